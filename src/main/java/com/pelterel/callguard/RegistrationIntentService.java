/*
 * Fetches a GCM registration token on the IntentService worker thread for the app id passed in
 * EXTRA_GCM_APP_ID, then reports the outcome to the app as a GCMBROADCAST intent:
 * REGISTRATION_COMPLETE with the token, or REGISTRATION_FAILED if any exception is thrown.
 */
package com.pelterel.callguard;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

public class RegistrationIntentService extends IntentService {
    private static final String TAG = "RegIntentService";
    public static final String EXTRA_GCM_APP_ID = "EXTRA_GCM_APP_ID";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String token;
        try {
            // The lock is the constant TAG string, a single interned object, so it is shared by
            // all instances of this service.
            synchronized (TAG) {
                String gcmAppId = intent.getStringExtra(EXTRA_GCM_APP_ID);
                // In the (unlikely) event that multiple refresh operations occur simultaneously,
                // ensure that they are processed sequentially.
                InstanceID instanceID = InstanceID.getInstance(this);
                token = instanceID.getToken(
                        gcmAppId
                        , GoogleCloudMessaging.INSTANCE_ID_SCOPE
                        , null);
                Log.i(TAG, "GCM Registration Token: " + token);
            }
        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);

            Intent bi = new Intent(MyGcmBroadcastType.GCMBROADCAST);
            bi.setPackage(getPackageName());
            bi.putExtra(MyGcmBroadcastType.GCMBROADCAST_TYPE, MyGcmBroadcastType.REGISTRATION_FAILED);
            sendBroadcast(bi);
            // Returning here keeps the failure path from also sending REGISTRATION_COMPLETE.
            return;
        }

        Intent bi = new Intent(MyGcmBroadcastType.GCMBROADCAST);
        // Both broadcasts are restricted to this app's package.
        bi.setPackage(getPackageName());
        bi.putExtra(MyGcmBroadcastType.GCMBROADCAST_TYPE, MyGcmBroadcastType.REGISTRATION_COMPLETE);
        bi.putExtra(MyGcmBroadcastType.TOKEN, token);
        sendBroadcast(bi);
    }
}
