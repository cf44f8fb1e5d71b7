/*
 * Fetches the Firebase messaging registration token asynchronously and shares it with the rest of
 * the app through a broadcast that only this package receives. register starts the request and
 * returns at once. When the request completes, the listener either logs the failure or sends an
 * "FCMBROADCAST" intent that carries the type and the token.
 */
package com.pelterel.callguard.FCM

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent

import com.google.firebase.messaging.FirebaseMessaging
import com.priretec.vakalibrary.LogManager

object FCMHandler {
    private val TAG = "FCMPushHandler"

    fun register(cw: ContextWrapper, c: Context) {
        LogManager.d("FCMHandler", "register...")
        // The listener runs after register has returned, so callers must get the token from the
        // broadcast and not from a return value.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                LogManager.e(
                    TAG,
                    "Fetching FCM registration token failed",
                    task.exception
                )
                // If the fetch fails, no broadcast is sent.
                return@addOnCompleteListener
            }

            // Get new FCM registration token
            val token = task.result
            LogManager.d("FCMHandler", "getToken: $token")
            // A null token also sends nothing.
            token?.let {
                val registrationComplete = Intent("FCMBROADCAST")
                // Receivers of the shared action tell what kind of event this is by this extra.
                registrationComplete.putExtra("FCMBROADCAST_TYPE", "REGISTRATION_COMPLETE")
                registrationComplete.putExtra("token", token)
                // Setting the package keeps the token broadcast within this app.
                registrationComplete.setPackage(c.packageName)
                c.sendBroadcast(registrationComplete)
                 LogManager.d("firebase","sendBroadcast")
            }
        }
    }
}
