/*
 * Fetches the current Firebase instance ID token on IntentService's background worker thread and,
 * when one exists, broadcasts it as an "FCMBROADCAST" intent typed REGISTRATION_COMPLETE, with the
 * token in the "token" extra.
 */
package com.pelterel.callguard.FCM;

import android.app.IntentService;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.priretec.vakalibrary.LogManager;

public class FcmRegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    public static final String EXTRA_GCM_APP_ID = "EXTRA_GCM_APP_ID";

    public FcmRegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String token = FirebaseInstanceId.getInstance().getToken();
        LogManager.d("PAULTEST3", "getToken: "+token);
        // A null token means none is available yet, so nothing is broadcast and receivers hear
        // only about real tokens.
        if(token != null) {
            // Announce the new token to registered receivers
            Intent registrationComplete = new Intent("FCMBROADCAST");
            // Setting the package limits delivery to receivers inside this app.
            registrationComplete.setPackage(getPackageName());
            registrationComplete.putExtra("FCMBROADCAST_TYPE", "REGISTRATION_COMPLETE");
            registrationComplete.putExtra("token", token);
            sendBroadcast(registrationComplete);
            LogManager.d("firebase", "sendBroadcast");
        }
   }
}
