/*
 * An Intent whose filterEquals compares only the StatNotificationPublisher.NOTIFICATION_ID int
 * extra, ignoring action, data, type, component and categories; an intent without that extra
 * counts as id 0.
 */
package com.pelterel.callguard.comm;

import android.content.Context;
import android.content.Intent;

public class NotificationIntent extends Intent {

    public NotificationIntent(Context packageContext, Class<?> cls) {
        super(packageContext, cls);
    }

    @Override
    public boolean filterEquals(Intent other) {
        int notificationId1 = getIntExtra(StatNotificationPublisher.NOTIFICATION_ID, 0);
        int notificationId2 = other.getIntExtra(StatNotificationPublisher.NOTIFICATION_ID, 0);
        return notificationId1 == notificationId2;
    }
}
