/*
 * Robolectric tests drive the settings screen as a user would: a subscriber is signed in at home
 * through CarrierServer, the settings button is clicked, and switches, labels and links are then
 * tapped while the tests wait until the screen and CarrierServer's recorded values agree. tap
 * idles the main looper before each click, so work already queued has run before the next user
 * step. Request counts come from CarrierServer's request log matched by prefix. Dialog texts are
 * read from the latest dialog or from any dialog still showing. signedIn is public and static, so
 * it can be called from outside this class.
 */
package com.pelterel.callguard.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.pelterel.callguard.App;
import com.pelterel.callguard.AppTest;
import com.pelterel.callguard.LoginNow;
import com.pelterel.callguard.R;
import com.pelterel.callguard.push.PushTest;
import com.pelterel.callguard.ui.Loading;
import com.pelterel.callguard.ui.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import stub.carrier.CarrierServer;

/** The settings screen, opened from its button, against the carrier stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTest {
    /**
     * Number signed in by every test here; settings(...) makes it the phone's own network line
     * before subscribing it.
     */
    static final String M = "91234567";
    /**
     * Prefix of the links the terms and privacy items open; the tests append a document code and a
     * language parameter to it.
     */
    static final String TNC = "https://download.carrier.example/jsp/callguard2/callguard_info.jsp?code=";

    /** A subscriber on the phone's own line signed in at home; with push, its device registered first. */
    public static HomeActivity signedIn(String msisdn, boolean push) {
        // The carrier is reset before the line is set and subscribed, so the subscription and any
        // push registration apply to the state this test starts from.
        App.freshCarrier();
        CarrierServer.setNetworkLine(msisdn);
        CarrierServer.subscribe(msisdn);
        if (push) {
            // Registration comes before sign-in, so the settings screen later finds one device for
            // the number, read back as devices(M).get(0).
            PushTest.registerForPush(msisdn);
        }
        return App.home(msisdn);
    }

    static SettingActivity settings(boolean push) {
        // App.next is given the expected class, and its result is the screen every test here works
        // on.
        signedIn(M, push).findViewById(R.id.settings_btn).performClick();
        return App.next(SettingActivity.class);
    }

    static void tap(View v) {
        // Idling first runs everything queued on the main looper, so a click never lands before
        // earlier replies are handled; no idle follows the click, which is why the tests wait with
        // App.waitUntil afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        v.performClick();
    }

    static long count(String request) {
        // Matches log entries that start with the method, host and path, so anything after the
        // path still counts; two manageSmsNoti calls with different parameters give 2.
        return CarrierServer.requests().stream().filter(r -> r.startsWith(request)).count();
    }

    static String dialogText() {
        // No dialog yet, or a dialog without a message view, gives an empty string, so waitUntil
        // predicates can call this repeatedly without throwing.
        TextView message = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    @Test
    public void settingsChangeWhatTheCarrierKeeps() throws Exception {
        SettingActivity s = settings(true);
        // Taken before any change, so the later lookups follow this one registration by its
        // identifier.
        String device = CarrierServer.devices(M).get(0);
        assertTrue(s.appPushToggle.isChecked());
        assertTrue(s.smsToggle.isChecked());
        tap(s.appPushInfo);
        TextView info = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.info);
        // The expected text is read through the activity's getStringByApp, so it follows the
        // screen's current language.
        assertEquals(s.getStringByApp(R.array.setting_app_push_info), info.getText().toString());

        tap(s.languageImg);
        // Waiting on the title lets the language request and its reply finish; the carrier's
        // stored lang and a single device refresh on each host are then checked.
        App.waitUntil("relabelled in Chinese", () -> s.title.getText().toString().equals("設定"));
        assertEquals("zh", CarrierServer.switchValue(M, "lang"));
        App.waitUntil("device refreshed", () -> count("POST push.operator.example /apppush/pushApi/updateDeviceInfo.do") == 1);
        assertEquals(1, count("POST wap.operator.example /callguard2/updateDeviceInfo.do"));
        assertEquals("zh", CarrierServer.device(device).get("lang"));

        // Push is kept per device as allowPush and SMS per number as smsNoti, so each is checked
        // where the carrier stores it.
        tap(s.appPushToggle);
        App.waitUntil("push off at the carrier", () -> "N".equals(CarrierServer.device(device).get("allowPush")));
        tap(s.smsToggle);
        App.waitUntil("SMS off at the carrier", () -> "N".equals(CarrierServer.switchValue(M, "smsNoti")));
        // The off labels showing confirms the screen redrew after both replies, not just that the
        // switches changed.
        App.waitUntil("both shown off", () -> s.appPushToggleOff.isShown() && s.SMSToggleOff.isShown());

        tap(s.termsAndConditions);
        assertEquals(View.VISIBLE, s.findViewById(R.id.tncView).getVisibility());
        assertEquals("條款及細則", ((TextView) s.findViewById(R.id.tnc1Text)).getText().toString());
        tap(s.findViewById(R.id.tnc1Text));
        // With the screen labelled in Chinese, the terms link carries the tc_v007 code and lang=0;
        // the privacy link uses the same lang.
        assertEquals(TNC + "tc_v007&lang=0", shadowOf(s).getNextStartedActivity().getDataString());
        tap(s.privacyPolicy);
        assertEquals(TNC + "privacy&lang=0", shadowOf(s).getNextStartedActivity().getDataString());

        tap(s.findViewById(R.id.back_btn));
        // A second language tap switches back, so the carrier value is rewritten to en and the
        // title returns.
        tap(s.languageImg);
        App.waitUntil("back in English", () -> s.title.getText().toString().equals("Settings"));
        assertEquals("en", CarrierServer.switchValue(M, "lang"));
    }

    /** The On labels beside the switches change the setting once, and the switch follows without a second request. */
    @Test
    public void onLabelsChangeTheSettingOnce() {
        SettingActivity s = settings(true);
        String device = CarrierServer.devices(M).get(0);
        tap(s.SMSOn);
        App.waitUntil("SMS off", () -> !s.smsToggle.isChecked() && "N".equals(CarrierServer.switchValue(M, "smsNoti")));
        tap(s.appPushOn);
        App.waitUntil("push off", () -> !s.appPushToggle.isChecked() && "N".equals(CarrierServer.device(device).get("allowPush")));
        // A 1.5 second wait leaves time for any duplicate request to arrive before the counts
        // below are taken.
        long until = System.currentTimeMillis() + 1500;
        App.waitUntil("a while", () -> System.currentTimeMillis() > until);
        // Exactly one request each: the label changes the setting, and the switch following it
        // must not send another.
        assertEquals(1, count("GET wap.carrier.example /callguard2/manageSmsNoti"));
        assertEquals(1, count("POST wap.carrier.example /callguard2/updateDeviceInfo.do"));
        assertEquals("N", CarrierServer.switchValue(M, "smsNoti"));
    }

    /** Without a push registration the push switch is refused; with the session lapsed a switch leads to sign-in. */
    @Test
    public void refusedSwitches() {
        SettingActivity s = settings(false);
        assertFalse(s.appPushToggle.isChecked());
        tap(s.appPushToggle);
        App.waitUntil("push error", () -> dialogText().contains("MANAGE_PUSH_NOTI_1"));
        assertTrue(CarrierServer.devices(M).isEmpty());
        // With sessions expired, the SMS tap leads to LoginNow, and smsNoti staying Y shows the
        // rejected request changed nothing.
        CarrierServer.expireSessions(M);
        tap(s.smsToggle);
        App.next(LoginNow.class);
        assertEquals("Y", CarrierServer.switchValue(M, "smsNoti"));
        assertEquals(Collections.emptyList(), CarrierServer.devices(M));
    }

    /**
     * Returns the first dialog still showing whose message contains the text, or null; dismissed
     * dialogs remain in ShadowDialog's list, so isShowing filters them out.
     */
    static Dialog showing(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView m = d.isShowing() ? d.findViewById(R.id.message) : null;
            if (m != null && m.getText().toString().contains(text)) {
                return d;
            }
        }
        return null;
    }

    /**
     * A switch the carrier refuses goes back to the setting it keeps and can be flipped again; of
     * two error messages open, each one's OK closes that one.
     */
    @Test
    public void refusedSwitchesGoBackAndEachMessageClosesItself() {
        // The push switch is refused without registration; unsubscribing next makes the SMS
        // request fail too, so two error dialogs end up open at once.
        SettingActivity s = settings(false);
        tap(s.appPushToggle);
        App.waitUntil("push error", () -> showing("MANAGE_PUSH_NOTI_1") != null);
        Dialog pushError = showing("MANAGE_PUSH_NOTI_1");
        // Unchecked again after the refusal: the switch shows what the carrier keeps, not the tap.
        assertFalse(s.appPushToggle.isChecked());
        CarrierServer.unsubscribe(M);
        tap(s.smsToggle);
        App.waitUntil("SMS error", () -> showing("MANAGE_SMS_1") != null);
        Dialog smsError = showing("MANAGE_SMS_1");
        assertTrue(s.smsToggle.isChecked());
        assertEquals("Y", CarrierServer.switchValue(M, "smsNoti"));

        // Closing the older dialog first checks that each OK button dismisses its own dialog and
        // not just the latest one.
        tap(pushError.findViewById(R.id.btn3));
        assertFalse(pushError.isShowing());
        assertTrue(smsError.isShowing());
        tap(smsError.findViewById(R.id.btn3));
        assertFalse(smsError.isShowing());

        // A second tap must reach the carrier again (two manageSmsNoti requests in total) and be
        // refused again, leaving the switch on.
        tap(s.smsToggle);
        App.waitUntil("SMS asked again", () -> count("GET wap.carrier.example /callguard2/manageSmsNoti") == 2);
        App.waitUntil("SMS error again", () -> showing("MANAGE_SMS_1") != null);
        assertTrue(s.smsToggle.isChecked());
    }

    /** Home's busy dialog is closed once the settings screen shows its own; a volume key is left to the system. */
    @Test
    public void busyDialogOfTheLastScreenAndVolumeKeys() {
        HomeActivity home = signedIn(M, false);
        // Loading.busy is static, so home's busy dialog stays reachable after settings opens; the
        // language tap makes settings show its own, after which home's is expected closed.
        Loading.show(home);
        Dialog homeBusy = Loading.busy;
        home.findViewById(R.id.settings_btn).performClick();
        SettingActivity s = App.next(SettingActivity.class);
        tap(s.languageImg);
        App.waitUntil("relabelled in Chinese", () -> s.title.getText().toString().equals("設定"));
        assertFalse(homeBusy.isShowing());
        // false from dispatchKeyEvent means the screen did not consume the volume key.
        assertFalse(s.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }
}
