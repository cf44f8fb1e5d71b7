/*
 * Checks push in two parts: registering the device for push, and turning a delivered message into
 * a notification whose tap opens the blocked calls. registerForPush follows the registration's own
 * path: FCMHandler registers and sends an FCMBROADCAST intent of type REGISTRATION_COMPLETE, and
 * the token it carries is then registered for the number through CallGuardPushHandler. It waits on
 * each step with App.waitUntil. Tests check the results in the carrier's device records, in the
 * NotificationManager's channels and notifications, and in the screen each tap starts. The message
 * tests sign in first through SettingsTest.signedIn.
 */
package com.pelterel.callguard.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessaging;
import com.pelterel.callguard.App;
import com.pelterel.callguard.AppTest;
import com.pelterel.callguard.FCM.FCMHandler;
import com.pelterel.callguard.FCM.MyFirebaseMessagingService;
import com.pelterel.callguard.MyGcmListenerService;
import com.pelterel.callguard.ui.home.HomeActivity;
import com.pelterel.callguard.ui.home.Last30DaysJunkBlocked;
import com.pelterel.callguard.ui.setting.SettingsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.Map;

import stub.carrier.CarrierServer;

/** Push: the token registration with both push hosts, and a message delivered to the app. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTest {
    /**
     * The subscriber number that every test in this class signs in or registers with.
     */
    static final String M = "91234567";

    /**
     * What HomeActivity's FCM receiver does on REGISTRATION_COMPLETE, which it is registered for only
     * where Play services exist: FCMHandler's token registered for the number with CallGuardPushHandler.
     */
    public static CallGuardPushHandler registerForPush(String msisdn) {
        // Other tests call this too, so it works only with the application context and never with
        // a screen.
        Application app = RuntimeEnvironment.getApplication();
        FCMHandler.INSTANCE.register(app, app);
        // A one-element array lets the lambda keep the broadcast it found, which the steps below
        // read.
        Intent[] complete = new Intent[1];
        App.waitUntil("REGISTRATION_COMPLETE", () -> (complete[0] = broadcast("FCMBROADCAST")) != null);
        // The broadcast must report completion, because its token extra is what gets registered.
        assertEquals("REGISTRATION_COMPLETE", complete[0].getStringExtra("FCMBROADCAST_TYPE"));
        CallGuardPushHandler handler = new CallGuardPushHandler(app);
        // Set from the callback, and read by the wait at the end of this method.
        boolean[] done = new boolean[1];
        handler.registerToken(PushHandler.Platform.ANDROID, complete[0].getStringExtra("token"), "en", msisdn, "",
                new PushHandlerCallback() {
                    // Only the registration callback ends the wait; the other two are ignored
                    // here.
                    public void onRegistrationDone(String msg, String deviceId) {
                        done[0] = true;
                    }

                    public void onDeregistrationDone(String msg) {
                    }

                    public void onClickCountUpdated(String count) {
                    }
                });
        App.waitUntil("registration", () -> done[0]);
        // The handler is returned so callers can compare its device id and token with the
        // carrier's records.
        return handler;
    }

    static Intent broadcast(String action) {
        // Returns the first recorded broadcast with the action, or null when none was sent; that
        // null is what the no-Play-services test expects.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                return i;
            }
        }
        return null;
    }

    /** Job: HomeActivity, where play-services-base finds no Play services (as under Robolectric). */
    @Test
    public void homeWithoutPlayServicesShowsTheirDialogAndRegistersNothing() {
        HomeActivity home = SettingsTest.signedIn(M, false);
        // Robolectric has no Play services, so the home screen shows the Play services dialog in
        // place of registering.
        String shown = String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(shown, shown.contains("Google Play services"));
        // The dialog's action opens the Play services store page for a result.
        assertEquals("market://details?id=com.google.android.gms",
                shadowOf(home).getNextStartedActivityForResult().intent.getDataString());
        assertEquals(null, broadcast("FCMBROADCAST"));
        // No registration was attempted, so the carrier has no device for the number.
        assertTrue(CarrierServer.devices(M).isEmpty());
    }

    @Test
    public void registrationCompleteRegistersTheDeviceOnBothPushHosts() {
        // This test signs nobody in, so it resets the carrier's data itself.
        App.freshCarrier();
        CallGuardPushHandler handler = registerForPush(M);
        // Exactly one device is recorded for the number, and it is the one the handler reports.
        assertEquals(Collections.singletonList(handler.getDeviceId()), CarrierServer.devices(M));
        Map<String, String> device = CarrierServer.device(handler.getDeviceId());
        // The push token stored with the carrier is the one FirebaseMessaging hands out.
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), device.get("pnToken"));
        assertEquals("Y", device.get("pushRegistered"));
        assertEquals("en", device.get("lang"));
        assertEquals(device.get("pnToken"), handler.getToken());
        // The completion broadcast is limited to the app's own package.
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), broadcast("FCMBROADCAST").getPackage());
    }

    /** Job: a push message becomes a notification on the app's channel; tapping it opens the blocked calls. */
    @Test
    public void pushMessageNotifiesAndItsTapOpensTheBlockedCalls() throws Exception {
        SettingsTest.signedIn(M, false);
        Application app = RuntimeEnvironment.getApplication();
        FirebaseMessaging.deliver(app, "m1", Collections.singletonMap("message", "3 junk calls blocked for you"));
        // The delivery queues a service start; that intent is run through
        // MyFirebaseMessagingService's create and onStartCommand, with flags 0 and start id 1.
        Robolectric.buildService(MyFirebaseMessagingService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Notification n = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("callguardFcmNotifId", n.getChannelId());
        assertEquals("Call Guard", manager.getNotificationChannel("callguardFcmNotifId").getName());
        assertEquals("3 junk calls blocked for you", shadowOf(n).getContentText());
        // Sending the tap's intent should start the blocked-calls screen, which the next line
        // takes up.
        n.contentIntent.send();
        Last30DaysJunkBlocked screen = App.next(Last30DaysJunkBlocked.class);
        // The list loads after the screen opens, so the test waits for a number the carrier's data
        // lists as blocked.
        App.waitUntil("the blocked calls", () -> App.texts(screen).contains("2345 6789"));
    }

    /** Two messages, by either push service: each is shown on a channel, and each tap opens the blocked calls. */
    @Test
    public void eachOfTwoMessagesNotifiesAndOpensTheBlockedCalls() throws Exception {
        SettingsTest.signedIn(M, false);
        Application app = RuntimeEnvironment.getApplication();
        // Each of the two messages goes through both services, so four notifications are expected.
        for (String id : new String[] {"m1", "m2"}) {
            FirebaseMessaging.deliver(app, id, Collections.singletonMap("message", "junk calls blocked for you"));
            Robolectric.buildService(MyFirebaseMessagingService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
            Intent gcm = new Intent().putExtra("from", "callguard").putExtra("message", "junk calls blocked for you");
            Robolectric.buildService(MyGcmListenerService.class, gcm).create().startCommand(0, 1);
        }
        // Empties the queue of screens the sign-in started, so each tap's start below is the next
        // one read.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the sign-in started
        }
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertEquals(4, shadowOf(manager).getAllNotifications().size());
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            // Every notification's channel must exist in the manager, whichever service posted it.
            assertTrue(manager.getNotificationChannel(String.valueOf(n.getChannelId())) != null);
            n.contentIntent.send();
            assertEquals(Last30DaysJunkBlocked.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
