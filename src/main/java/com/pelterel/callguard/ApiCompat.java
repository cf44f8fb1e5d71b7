/*
 * Thin static wrappers around platform calls. One builds a NotificationChannel from an id, name
 * and importance. Three overloads pass a receiver, filter and flags to registerReceiver on a given
 * activity and return the platform's result.
 */
package com.pelterel.callguard;

import android.app.NotificationChannel;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import com.pelterel.callguard.ui.AddFromContactActivity;
import com.pelterel.callguard.ui.home.HomeActivity;

public final class ApiCompat {
    public static NotificationChannel createNotificationChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }

    /**
     * NotificationChannel and the registerReceiver overload that takes flags both need newer
     * Android levels. SplashActivity calls this overload only on Android 13 and later, passing
     * RECEIVER_NOT_EXPORTED.
     */
    public static Intent registerReceiver(SplashActivity splashActivity, BroadcastReceiver receiver, IntentFilter intentFilter, int flags) {
        return splashActivity.registerReceiver(receiver, intentFilter, flags);
    }

    public static Intent registerReceiver(AddFromContactActivity addFromContactActivity, BroadcastReceiver receiver, IntentFilter intentFilter, int flags) {
        return addFromContactActivity.registerReceiver(receiver, intentFilter, flags);
    }

    public static Intent registerReceiver(HomeActivity homeActivity, BroadcastReceiver receiver, IntentFilter intentFilter, int flags) {
        return homeActivity.registerReceiver(receiver, intentFilter, flags);
    }
}
