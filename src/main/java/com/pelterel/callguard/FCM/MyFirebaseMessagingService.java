/*
 * Handles Firebase Cloud Messaging callbacks. Each incoming data message is shown as a
 * notification that opens Last30DaysJunkBlocked, and each new registration token is broadcast
 * inside the app. onMessageReceived reads the "message" data entry and passes it to
 * sendNotification. sendNotification builds a pending intent, makes sure a notification channel
 * exists on Oreo and later, and posts the notification under a random id. onNewToken sends an
 * FCMBROADCAST intent, limited to this package, that carries REGISTRATION_COMPLETE and the token.
 */
package com.pelterel.callguard.FCM;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pelterel.callguard.R;
import com.pelterel.callguard.ui.home.Last30DaysJunkBlocked;
import com.priretec.vakalibrary.LogManager;

import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private final String TAG = "firebase";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from FCM.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // getData() holds the payload's key/value pairs. If no "message" key was sent, message is
        // null and is passed on to sendNotification as it is.
        String message = remoteMessage.getData().get("message");
        LogManager.d("CallGuardFCM", "onMessageReceived: " + remoteMessage.getMessageId() + ", message: " + message);

        sendNotification(message);
    }

    @Override
    public void onNewToken(String token) {
        LogManager.d(TAG, "onNewToken: " + token);
        // Only a non-null token is broadcast. The literal action and type key strings equal
        // MyFcmBroadcastType.FCMBROADCAST and FCMBROADCAST_TYPE.
        if (token != null) {
            Intent intent = new Intent("FCMBROADCAST");
            intent.putExtra("FCMBROADCAST_TYPE", MyFcmBroadcastType.REGISTRATION_COMPLETE);
            intent.putExtra(MyFcmBroadcastType.TOKEN, token);
            // setPackage delivers the broadcast only to receivers in this app's package.
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
            LogManager.d(TAG, "sendBroadcast");
        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody) {
        Intent intent;
        intent = new Intent(this, Last30DaysJunkBlocked.class);
        // Sets the static sFinishActivity flag on Last30DaysJunkBlocked to false as soon as a
        // notification is built, before the user taps it.
        Last30DaysJunkBlocked.sFinishActivity = false;

        // The opened screen can read the boolean extra fromPush as true.
        intent.putExtra("fromPush", true);
        // If the task already holds an instance of the screen, CLEAR_TOP finishes the activities
        // above it instead of stacking a new copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // All messages share this one pending intent, so it is not one-shot: each notification
            // opens the screen. FLAG_IMMUTABLE is required when targeting Android 12 and later.
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // This builder constructor takes no channel id. On Oreo and later, setChannelId further
        // down supplies one.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.icon)
                        .setContentTitle("Call Guard")
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            String channelId = "callguardFcmNotifId";
            // The channel is looked up first, so it is created only once; later notifications
            // reuse the existing channel and its settings.
            NotificationChannel channel = notificationManager.getNotificationChannel(channelId);
            if(channel == null) {
                channel = new NotificationChannel(channelId, "Call Guard", NotificationManager.IMPORTANCE_DEFAULT);
                channel.enableVibration(true);
                // The first value is the delay before vibrating, and the values after it alternate
                // on and off, in milliseconds: a 100 ms wait, then 200 on, 300 off, 400 on, and so
                // on. The whole pattern lasts 2800 ms.
                channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

                // Register the channel with the system. You can't change the importance
                // or other notification behaviors after this.
                notificationManager.createNotificationChannel(channel);
            }
            notificationBuilder.setChannelId(channelId);
        }

        Random rand = new Random();
        // A random id from 0 to 999999 means earlier notifications are not replaced, unless two
        // messages happen to draw the same id.
        int notificationId = rand.nextInt(1000000);
        // A NullPointerException thrown while posting is caught and printed, so it does not crash
        // the service.
        try {
            notificationManager.notify(notificationId, notificationBuilder.build());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
