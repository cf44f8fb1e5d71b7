/*
 * An IntentService whose worker thread is named by TAG and whose onHandleIntent has an empty body.
 * The two EXTRA_ keys name a token extra and an app id extra.
 */
package com.pelterel.callguard.FCM;

import android.app.IntentService;
import android.content.Intent;

public class HmsRegistrationIntentService extends IntentService {

    public static final String EXTRA_HMS_TOKEN = "EXTRA_HMS_TOKEN";
    public static final String EXTRA_HMS_APP_ID = "EXTRA_HMS_APP_ID";
    private static final String TAG = "HmsRegIntentService";

    public HmsRegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent){}
}
