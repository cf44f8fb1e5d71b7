/*
 * Redeclares every HMSBROADCAST key from CommonHmsBroadcastType with identical values, which hides
 * the parent's fields. The class still inherits the parent's static hook methods.
 */
package com.pelterel.callguard.FCM;

public class MyHmsBroadcastType extends CommonHmsBroadcastType {
    public static final String HMSBROADCAST = "HMSBROADCAST";
    public static final String HMSBROADCAST_TYPE = "HMSBROADCAST_TYPE";
    public static final String REGISTRATION_COMPLETE = "REGISTRATION_COMPLETE";
    public static final String REGISTRATION_FAILED = "REGISTRATION_FAILED";
    public static final String PROJECT_ID = "PROJECT_ID";
    public static final String TOKEN = "token";
    public static final String BUNDLE = "BUNDLE";
    public static final String MESSAGE_RECEIVED = "MESSAGE_RECEIVED";
}
