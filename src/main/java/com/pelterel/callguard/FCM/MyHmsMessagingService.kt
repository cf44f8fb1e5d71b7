/*
 * Stores a temporary push token in shared preferences under the "MyHmsMessagingService" file and
 * "token" key. The companion functions read and write it, so they can be called with any Context
 * and need no service instance.
 */
package com.pelterel.callguard.FCM

import android.app.IntentService
import android.content.Context
import android.content.Intent

import com.priretec.vakalibrary.CommonUtil

class MyHmsMessagingService : IntentService("MyHmsMessagingService") {
    companion object {
        /**
         * Falls back to "" when no token has been stored.
         */
        fun getTempToken(context: Context): String {
            return CommonUtil.getStringFromSharePref(
                context,
                "MyHmsMessagingService",
                "token",
            ) ?: ""
        }

        /**
         * Overwrites any earlier value under the same key that getTempToken reads.
         */
        fun saveTempToken(context: Context, token: String) {
            CommonUtil.putStringToSharePref(
                context,
                "MyHmsMessagingService",
                "token",
                token
            )
        }
    }

    private val TAG = "hms"

    fun onMessageReceived(remoteMessage: Any?) {
    }

    fun onNewToken(token: String?) {
    }

    private fun sendNotification(messageBody: String) {
    }

    override fun onHandleIntent(intent: Intent?) {
    }

}
