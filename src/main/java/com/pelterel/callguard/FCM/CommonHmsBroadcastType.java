/*
 * String constants for an HMSBROADCAST intent: the action, the type extra key, the registration
 * and message type values, and the token, project id and bundle extra keys. The four static hooks
 * have empty bodies here, and hasHuaweiServices returns false for any activity.
 */
package com.pelterel.callguard.FCM;

import android.app.Activity;

import com.pelterel.callguard.CallGuardApplication;
import com.pelterel.callguard.ui.home.HomeActivity;

public class CommonHmsBroadcastType {
    public static final String HMSBROADCAST = "HMSBROADCAST";
    public static final String HMSBROADCAST_TYPE = "HMSBROADCAST_TYPE";
    public static final String REGISTRATION_COMPLETE = "REGISTRATION_COMPLETE";
    public static final String REGISTRATION_FAILED = "REGISTRATION_FAILED";
    public static final String PROJECT_ID = "PROJECT_ID";
    /**
     * The value is the lowercase "token", the same as MyFcmBroadcastType.TOKEN, so either constant
     * reads the same extra.
     */
    public static final String TOKEN = "token";
    public static final String BUNDLE = "BUNDLE";
    public static final String MESSAGE_RECEIVED = "MESSAGE_RECEIVED";

    public static void registerHMS(HomeActivity homeActivity){}

    public static void registerHCM(Activity activity){}

    public static void initHuawei(CallGuardApplication application){};
    public static boolean hasHuaweiServices(Activity activity){return false;};
}
