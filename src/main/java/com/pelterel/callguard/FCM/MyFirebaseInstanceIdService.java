/*
 * Responds to a Firebase token refresh by reading the new token and, only when it is non-null,
 * starting FcmRegistrationIntentService.
 */
package com.pelterel.callguard.FCM;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.priretec.vakalibrary.LogManager;

public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {

        String token = FirebaseInstanceId.getInstance().getToken();
        LogManager.d("firebase", "token = " + token);
        if(token != null) {
            // The service rereads the token itself and broadcasts it, so it is not passed in the
            // intent.
            Intent intent = new Intent(this, FcmRegistrationIntentService.class);
            startService(intent);
        }
    }
}
