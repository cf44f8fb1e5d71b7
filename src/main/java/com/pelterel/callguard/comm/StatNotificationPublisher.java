package com.pelterel.callguard.comm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelterel.callguard.R;

/**
 * Receives the statistics alarm (a NotificationIntent, see CommonUtil.cancelNotification) and posts
 * the notification built by CommonUtil.getNotification.
 */
public class StatNotificationPublisher extends BroadcastReceiver {
    /**
     * Int extra naming the notification; NotificationIntent compares alarms by it. A missing id
     * posts under Constants.STAT_NOTIFICATION_ID.
     */
    public static final String NOTIFICATION_ID = "notification_id";

    @Override
    public void onReceive(Context context, Intent intent) {
        int notificationId = intent.getIntExtra(NOTIFICATION_ID, Constants.STAT_NOTIFICATION_ID);

        // "#1" takes the blocked-call total, as in the home statistics banner.
        String content = CommonUtil.getStringByApp(context, R.array.statistics_home)
                .replace("#1", CommonUtil.sTotalBlockedCalls + "");
        // The total is read when the alarm fires, so the text shows the current in-memory count,
        // not the count when the alarm was set.
        Notification notification = CommonUtil.getNotification(context, content);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting again with the same id replaces the earlier statistics notification rather than
        // adding another.
        notificationManager.notify(notificationId, notification);
    }
}
