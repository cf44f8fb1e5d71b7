/*
 * Handles incoming GCM messages: it logs each data entry, rebroadcasts the message inside the app
 * as a GCMBROADCAST intent of type MESSAGE_RECEIVED, then posts a system notification with the
 * "message" value. Tapping the notification opens Last30DaysJunkBlocked.
 */
package com.pelterel.callguard;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;
import com.pelterel.callguard.ui.home.Last30DaysJunkBlocked;
import com.priretec.vakalibrary.LogManager;

import java.util.Random;

public class MyGcmListenerService extends GcmListenerService {

    private static final String TAG = "MyGcmListenerService";

    @Override
    public void onMessageReceived(String from, Bundle data) {

        Log.v(TAG, "onMessageReceived from (" + from + ")");

        // Each value is read with getString and logged; a failure on one key is printed and the
        // loop moves on to the next key.
        if (data != null && !data.isEmpty()) {
            for (String key : data.keySet()) {
                try {
                    LogManager.v(TAG, "   " + key + ":" + data.getString(key));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        Intent bi = new Intent(MyGcmBroadcastType.GCMBROADCAST);
        // setPackage limits delivery of the broadcast to receivers in this app.
        bi.setPackage(getPackageName());
        bi.putExtra(MyGcmBroadcastType.GCMBROADCAST_TYPE, MyGcmBroadcastType.MESSAGE_RECEIVED);
        bi.putExtra(MyGcmBroadcastType.PROJECT_ID, from);
        bi.putExtra(MyGcmBroadcastType.BUNDLE, data);
        sendBroadcast(bi);


        // The notification text is the "message" entry; it is null when the entry is absent.
        String message = data.getString("message");

        sendNotification(message);
    }

    /**
     * Create and show a simple notification containing the received GCM message.
     * @param message GCM message received.
     */
    private void sendNotification(String message) {
        Intent intent = new Intent(this, Last30DaysJunkBlocked.class);

        // If Last30DaysJunkBlocked is already in the task, the activities above it are cleared
        // when the notification is tapped.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_IMMUTABLE is required for PendingIntents on newer Android versions. All messages
        // share this one pending intent, so it is not one-shot: each notification opens the screen.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_IMMUTABLE);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // BigTextStyle lets long messages expand beyond the single line of content text.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle("CallGuard")
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Since Android Oreo a notification needs a channel; creating an existing one changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel("callguardGcmNotifId", "CallGuard", NotificationManager.IMPORTANCE_DEFAULT));
            notificationBuilder.setChannelId("callguardGcmNotifId");
        }

        Random r = new Random();

        // A random id from 0 to 999999 keeps each message as a separate notification; two messages
        // that draw the same id replace one another.
        int notificationID = r.nextInt(1000000);

        notificationManager.notify(notificationID, notificationBuilder.build());
    }
}
