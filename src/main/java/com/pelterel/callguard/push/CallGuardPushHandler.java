/*
 * Registers and deregisters this device's push token with two remote services, reading every
 * endpoint and credential from the production table. registerToken normalises the phone number on
 * the calling thread, then starts a background task. With no stored device id, the task registers
 * the device in two steps; with one, it updates device info in two steps. Each step posts form
 * parameters and needs a JSON status of "OK" before the next step runs. On success the token,
 * device id and language are saved through the inherited saveRegistrationDetails, and
 * onPostExecute reports to the callback on the main thread.
 */
package com.pelterel.callguard.push;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.pelterel.callguard.comm.APICaller;
import com.priretec.vakalibrary.LogManager;

import org.json.JSONObject;

public class CallGuardPushHandler extends PushHandler {
    /**
     * Prefix of the preference key, to which getPreferenceKey appends "PROD".
     */
    private static final String PREFERENCE_KEY_PREFIX = "CallGuard_";
    /**
     * Each table holds twelve entries in the order fixed by the INX_ constants below, so an entry
     * added or moved here must be matched there.
     */
    private static final String[] INFO_DEV =
            {
                    "CallGuard staging",
                    "YOUR_GCM_SENDER_ID",
                    "http://dev.vendor.example/apppush/pushApi/regDevice.do",
                    "http://dev.vendor.example/apppush/pushApi/regPnToken.do",
                    "http://dev.vendor.example/apppush/pushApi/deregPnToken.do",
                    "YOUR_APP_ID",
                    "YOUR_USERNAME",
                    "YOUR_API_KEY",
                    "https://uat.operator.example/apppush/pushApi/pushClicked.do",
                    "http://dev.vendor.example/callguard2/regDevice.do", // 9
                    "http://dev.vendor.example/callguard2/updateDeviceInfo.do",
                    "http://dev.vendor.example/apppush/pushApi/updateDeviceInfo.do", // 11

            };

    private static final String[] INFO_STAGING =
            {
                    "CallGuard staging",
                    "YOUR_GCM_SENDER_ID",
                    "https://uat.operator.example/apppush/pushApi/regDevice.do",
                    "https://uat.operator.example/apppush/pushApi/regPnToken.do",
                    "https://uat.operator.example/apppush/pushApi/deregPnToken.do",
                    "YOUR_APP_ID",
                    "YOUR_USERNAME",
                    "YOUR_API_KEY",
                    "https://uat.operator.example/apppush/pushApi/pushClicked.do",
                    "https://wap.operator.example/staging/callguard2/regDevice.do", // 9
                    "https://wap.operator.example/staging/callguard2/updateDeviceInfo.do",
                    "https://uat.operator.example/apppush/pushApi/updateDeviceInfo.do", // 11

            };

    /**
     * The only table read by the methods shown: getProjectName, getProjectID and both background
     * tasks all index into it.
     */
    private static final String[] INFO_PRODUCTION =
            {
                    "CallGuard production",
                    "YOUR_GCM_SENDER_ID",
                    "https://push.operator.example/apppush/pushApi/regDevice.do",
                    "https://push.operator.example/apppush/pushApi/regPnToken.do",
                    "https://push.operator.example/apppush/pushApi/deregPnToken.do",
                    "YOUR_APP_ID",
                    "YOUR_USERNAME",
                    "YOUR_API_KEY",
                    "https://push.operator.example/apppush/pushApi/pushClicked.do",
                    "https://wap.operator.example/callguard2/regDevice.do", // 9
                    "https://wap.operator.example/callguard2/updateDeviceInfo.do",
                    "https://push.operator.example/apppush/pushApi/updateDeviceInfo.do",
                    // 11
            };

    /**
     * Positions within the INFO_ tables; index 9 onward addresses the CallGuard server and the
     * apppush server in turn, as the trailing markers in the tables show.
     */
    private static final int INX_NAME = 0;
    private static final int INX_GCM_ID = 1;
    private static final int INX_PUSH_REG_DEVICE = 2;
    private static final int INX_PUSH_REG_PN_TOKEN = 3;
    private static final int INX_PUSH_DEREG_TOKEN = 4;
    private static final int INX_APP_ID = 5;
    private static final int INX_APP_USERNAME = 6;
    private static final int INX_APP_KEY = 7;
    private static final int INX_PUSH_CLICKED = 8;
    private static final int INX_CALLGUARD_REG_DEVICE = 9;
    private static final int INX_CALLGUARD_UPDATE_INFO = 10;
    private static final int INX_PUSH_UPDATE_INFO = 11;

    public CallGuardPushHandler(Context context) {
        super(context);
    }


    @Override
    public String getProjectName() {
        return INFO_PRODUCTION[INX_NAME];
    }

    @Override
    public String getProjectID() {
        return INFO_PRODUCTION[INX_GCM_ID];
    }

    /**
     * Returns "CallGuard_PROD", which pairs with the production table used everywhere else.
     */
    @Override
    public String getPreferenceKey() {
        return PREFERENCE_KEY_PREFIX + "PROD";
    }

    /**
     * Returns at once after starting the task, so the outcome arrives only through
     * callback.onRegistrationDone. The integer result code is not passed on, so the caller can
     * tell success only from the device id it receives.
     */
    @Override
    public void registerToken(final Platform platform, final String token, final String language, final String msisdnPlain, final String imsi, PushHandlerCallback callback) {
        // Final copies let the anonymous AsyncTask below capture these arguments.
        final Platform curPlatform = platform;
        final String curLang = language;
        final String curIMSI = imsi;
        String msisdn = msisdnPlain;
        LogManager.d("KIMTEST5", "registerToken: " + String.format("platform: %s, token: %s, language: %s, msisdn_plain: %s, imsi: %s", platform, token, language, msisdnPlain, imsi));
        // A null msisdn returns without starting the task; the callback still hears of it, with no
        // message and the stored device id.
        if (msisdn == null) {
            // Nothing is sent to a server here, so the device id passed on is whatever was stored
            // before.
            LogManager.d("KIMTEST6", "BLANK BLANK BLANK BLANK BLANK");
            callback.onRegistrationDone(null, getDeviceId());
            return;
        }
        LogManager.d("GCM/HMS", "token = " + token + "\n");
        LogManager.d("GCM/HMS", "msisdn_plain = " + msisdn + "\n");
        // Prepends the country code unless the number already starts with it and is longer than
        // eight characters: "91234567" becomes "85291234567", "85291234567" stays as is, and
        // "8521234" (seven characters) becomes "8528521234".
        if (!(msisdn.startsWith("852") && msisdn.length() > 8)) {
            msisdn = "852" + msisdn;
        }
        // The normalised number must be final to be captured by the task, because msisdn itself
        // may have been reassigned above.
        final String fMsisdn = msisdn;

        final PushHandlerCallback fCallback = callback;

        // Result codes: 0 for success, -1 when a server reply has a status other than "OK", and -2
        // when any exception is thrown.
        new AsyncTask<String, Void, Integer>() {
            // Never assigned here, because this addMsg only logs, so onRegistrationDone always
            // receives null as its message.
            private String msg = null;

            private void addMsg(String m) {
                LogManager.d("GCM/HMS", m + "\n");
            }

            @Override
            protected void onPreExecute() {

            }

            @Override
            protected Integer doInBackground(String... param) {
                addMsg("[Server] register token...");
                try {
                    // The table is taken afresh inside the background thread, but it is a constant
                    // array, so both branches use production endpoints.
                    final String[] curInfo = INFO_PRODUCTION;
                    // The stored device id picks the branch: empty or null means first
                    // registration, and any other value means an update of existing details.
                    final String deviceId = getDeviceId();

                    // Maps ANDROID to "Android", IOS to "Ios" and any other platform, including
                    // null, to "HMS".
                    final String platform = (curPlatform == Platform.ANDROID ? "Android" : (curPlatform == Platform.IOS ? "Ios" : "HMS"));
                    if (deviceId == null || deviceId.length() == 0) {
                        LogManager.d("GCM/HMS", "deviceId null, regDevice");
                        // register device
                        // STEP 1: Register Device (to CallGuard server)
                        String api = curInfo[INX_CALLGUARD_REG_DEVICE];

                        // Parameters go to APICaller as name/value pairs, and the order here is
                        // the order of the log text built from them.
                        String params[][] = {
                                {"platform", platform},
                                {"msisdn", fMsisdn},
                                {"lang", curLang},
                                {"appVer", "1.0"},
                                {"osVersion", Build.VERSION.RELEASE},
                                {"imsi", curIMSI}
                        };

                        String strParams = "";
                        for (String p[] : params) {
                            strParams += "   " + p[0] + " : " + p[1] + "\n";
                        }
                        LogManager.d("KIMTEST", "call result" + api);

                        // Step one must succeed first because the CallGuard server generates the
                        // deviceId that step two sends to the apppush server.
                        String result = APICaller.callPostWithoutAuth(api, params);
                        LogManager.d("KIMTEST", "called");
                        addMsg("API: " + api);
                        addMsg("params: " + strParams);
                        addMsg("result:\n" + result);

                        // A reply that is not a JSON object, or that lacks "status" or "deviceId",
                        // throws inside the try, and the task then returns -2 instead of -1.
                        JSONObject jsonObj = new JSONObject(result);
                        if (!"OK".equals(jsonObj.get("status"))) {
                            LogManager.d("KIMTEST", "status not OK");
                            return -1;
                        }
                        // toString() accepts a numeric or string deviceId alike; this value is
                        // what later gets stored.
                        String generatedDeviceId = jsonObj.get("deviceId").toString();
                        LogManager.d("KIMTEST", "deviceId: " + generatedDeviceId);

                        // STEP 2: Register Device (to apppush server)

                        api = curInfo[INX_PUSH_REG_DEVICE];

                        // Unlike step one, this call also carries the push token and the app id,
                        // username and key from the table.
                        String params2[][] = {
                                {"deviceId", generatedDeviceId},
                                {"platform", platform},
                                {"imsi", curIMSI},
                                {"msisdn", fMsisdn},
                                {"lang", curLang},
                                {"appVer", "1.0"},
                                {"osVersion", Build.VERSION.RELEASE},
                                {"pnToken", token},
                                {"appId", curInfo[INX_APP_ID]},
                                {"username", curInfo[INX_APP_USERNAME]},
                                {"key", curInfo[INX_APP_KEY]}
                        };

                        strParams = "\n\n";
                        // only the first six parameters are logged
                        for (int i = 0; i < 6; i++) {
                            strParams += "   " + params2[i][0] + " : " + params2[i][1] + "\n";
                        }
                        LogManager.d("KIMTEST", "call apppush result " + api);
                        // If this step fails, the CallGuard server has already issued a device id
                        // but nothing is saved. The next call still sees an empty id and repeats
                        // both steps.
                        result = APICaller.callPostWithoutAuth(api, params2);
                        LogManager.d("KIMTEST", "called");
                        addMsg("API: " + api);
                        addMsg("params: " + strParams);
                        addMsg("result:\n" + result);

                        jsonObj = new JSONObject(result);
                        if (!"OK".equals(jsonObj.get("status"))) {
                            LogManager.d("KIMTEST", "status no OK");
                            return -1;
                        }
                        LogManager.d("KIMTEST", "save");
                        // Saving happens only after both servers answered "OK", so a stored device
                        // id means both registrations succeeded.
                        saveRegistrationDetails(token, generatedDeviceId, curLang);
                        LogManager.d("KIMTEST", "saved");
                        LogManager.d("KIMTEST", "regDevice Finished");
                        return 0;
                    } else {
                        // Sends the same device data, keyed by the stored deviceId, so a changed
                        // number, language, IMSI or token reaches both servers.
                        LogManager.d("GCM/HMS", "has deviceId, updateDeviceInfo");
                        // update device info
                        String api = curInfo[INX_CALLGUARD_UPDATE_INFO];
                        // Same fields as the registration call plus the existing deviceId, because
                        // the server issues no new id on update.
                        String params[][] = {
                                {"platform", platform},
                                {"deviceId", deviceId},
                                {"msisdn", fMsisdn},
                                {"lang", curLang},
                                {"appVer", "1.0"},
                                {"osVersion", Build.VERSION.RELEASE},
                                {"imsi", curIMSI}
                        };

                        String strParams = "";
                        for (String p[] : params) {
                            strParams += "   " + p[0] + " : " + p[1] + "\n";
                        }
                        LogManager.d("KIMTEST", "call result: " + api);

                        String result = APICaller.callPostWithoutAuth(api, params);
                        LogManager.d("KIMTEST", "called");
                        addMsg("\nAPI: " + api);
                        addMsg("params: " + strParams);
                        addMsg("result:\n" + result);

                        // A failure here returns -1 before the apppush server is contacted, and
                        // the stored details stay as they were.
                        JSONObject jsonObj = new JSONObject(result);
                        if (!"OK".equals(jsonObj.get("status"))) {
                            LogManager.d("KIMTEST", "status no OK");
                            return -1;
                        }

                        // STEP 2: Update Info (to apppush server)

                        api = curInfo[INX_PUSH_UPDATE_INFO];

                        // Carries the current token, so a refreshed token reaches the apppush
                        // server along this path as well.
                        String params2[][] = {
                                {"deviceId", deviceId},
                                {"platform", platform},
                                {"imsi", curIMSI},
                                {"msisdn", fMsisdn},
                                {"lang", curLang},
                                {"appVer", "1.0"},
                                {"osVersion", Build.VERSION.RELEASE},
                                {"pnToken", token},
                                {"appId", curInfo[INX_APP_ID]},
                                {"username", curInfo[INX_APP_USERNAME]},
                                {"key", curInfo[INX_APP_KEY]}
                        };

                        strParams = "\n\n";
                        // the API key is masked before the parameters are logged
                        for (String p[] : params2) {
                            strParams += "   " + p[0] + " : " + ("key".equals(p[0]) ? "****" : p[1]) + "\n";
                        }
                        LogManager.d("KIMTEST", "call apppush result: " + api);

                        // Every parameter from params2 is posted, key included; only the logged
                        // copy is masked.
                        result = APICaller.callPostWithoutAuth(api, params2);
                        LogManager.d("KIMTEST", "called");
                        addMsg("API: " + api);
                        addMsg("params: " + strParams);
                        addMsg("result:\n" + result);

                        jsonObj = new JSONObject(result);
                        if (!"OK".equals(jsonObj.get("status"))) {
                            LogManager.d("KIMTEST", "status no OK");
                            return -1;
                        }

                        // Stores the new token and language against the unchanged device id.
                        saveRegistrationDetails(token, deviceId, curLang);
                        return 0;
                    }

                } catch (Exception e) {
                    // Any exception, including network and JSON errors, ends both branches with
                    // -2, and the callback still runs in onPostExecute.
                    e.printStackTrace();
                    addMsg("ERR:" + e.getMessage());
                    return -2;
                }
            }

            @Override
            protected void onPostExecute(Integer result) {
                // Runs on the main thread after doInBackground. It reads the device id again, so
                // after success it reflects whatever saveRegistrationDetails stored.
                fCallback.onRegistrationDone(msg, getDeviceId());
            }
        }.execute();
        LogManager.d("GCM/HMS", "task executed");
    }

    /**
     * Deregistration is skipped with result 0 when no device id is stored; otherwise it posts one
     * request and clears the stored details.
     */
    @Override
    public void deregisterToken(String token, PushHandlerCallback callback) {
        final PushHandlerCallback fCallback = callback;
        new AsyncTask<String, Void, Integer>() {
            // Unlike the registration task, this one builds its messages into text that is
            // returned to the caller.
            String msg = null;

            // Starts from an empty string on first use, so after the first call msg is never null
            // and each message ends with a newline.
            private void addMsg(String m) {
                if (msg == null) {
                    msg = "";
                }
                msg = msg + m + "\n";
            }

            @Override
            protected Integer doInBackground(String... param) {
                addMsg("[server] unregister...");
                try {
                    String[] curInfo = INFO_PRODUCTION;
                    String deviceId = getDeviceId();
                    // Nothing to deregister without an id; the message still says so, so the
                    // callback hears of it.
                    if (deviceId == null || deviceId.length() == 0) {
                        addMsg("\nNo deviceId, stop.");
                        return 0;
                    } else {
                        String api = curInfo[INX_PUSH_DEREG_TOKEN];

                        // Only the device id and app credentials are sent; the token argument is
                        // not part of the request.
                        String params[][] = {
                                {"deviceId", deviceId},
                                {"username", curInfo[INX_APP_USERNAME]},
                                {"key", curInfo[INX_APP_KEY]},
                                {"appId", curInfo[INX_APP_ID]}
                        };

                        String strParams = "";
                        for (String p[] : params) {
                            strParams += "   " + p[0] + " : " + p[1] + "\n";
                        }

                        // The reply is recorded but not parsed, so the stored details are cleared
                        // whatever status the server returns.
                        String result = APICaller.callPostWithoutAuth(api, params);
                        addMsg("\nAPI: " + api);
                        addMsg("params: " + strParams);
                        addMsg("result:\n" + result);
                        // Reached only when the post did not throw; on an exception the stored
                        // details are kept and -2 is returned.
                        clearRegistrationDetails();
                        return 0;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    addMsg("ERR:" + e.getMessage());
                    return -2;
                }
            }

            @Override
            protected void onPostExecute(Integer result) {
                // doInBackground calls addMsg before anything else, so msg is set here and the
                // callback fires on each path, with the failure text when an error occurred.
                if (msg != null) {
                    fCallback.onDeregistrationDone(msg);
                }
            }
        }.execute();
    }
}
