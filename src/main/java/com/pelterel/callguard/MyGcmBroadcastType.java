/*
 * Names shared by the GCM service classes: the GCMBROADCAST action, the extra holding the event
 * type, extras for sender id, data bundle and token, and the three event types.
 */
package com.pelterel.callguard;

public class MyGcmBroadcastType {
	public static final String GCMBROADCAST = "GCMBROADCAST";
	public static final String GCMBROADCAST_TYPE = "GCMBROADCAST_TYPE";
	public static final String PROJECT_ID = "PROJECT_ID";
	public static final String BUNDLE = "BUNDLE";
	public static final String TOKEN = "token";
	public static final String REGISTRATION_COMPLETE = "REGISTRATION_COMPLETE";
	public static final String REGISTRATION_FAILED = "REGISTRATION_FAILED";
	public static final String MESSAGE_RECEIVED = "MESSAGE_RECEIVED";


}
