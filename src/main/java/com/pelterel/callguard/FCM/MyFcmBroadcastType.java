/*
 * Action and extra keys for the FCMBROADCAST intent. MyFirebaseMessagingService.onNewToken sends
 * that intent with FCMBROADCAST_TYPE set to REGISTRATION_COMPLETE and the new token stored under
 * TOKEN.
 */
package com.pelterel.callguard.FCM;

public class MyFcmBroadcastType {
    public static final String FCMBROADCAST = "FCMBROADCAST";
    public static final String FCMBROADCAST_TYPE = "FCMBROADCAST_TYPE";
    public static final String REGISTRATION_COMPLETE = "REGISTRATION_COMPLETE";
    public static final String REGISTRATION_FAILED = "REGISTRATION_FAILED";
    public static final String PROJECT_ID = "PROJECT_ID";
    public static final String TOKEN = "token";
    public static final String BUNDLE = "BUNDLE";
    public static final String MESSAGE_RECEIVED = "MESSAGE_RECEIVED";
}
