/*
 * Drives the Block tab and its switch screens under Robolectric, with CarrierServer reset before
 * every test. blockTab puts a line in a chosen state, signs it in through Home and returns
 * BlockActivityNew; click, on and shown act on or read views by id. Switch tests change a switch,
 * wait until CarrierServer records the new value, then call done so the switch is checked after
 * the app has handled the reply. message returns "" rather than null when no dialog text is
 * showing, so callers can use contains and startsWith directly.
 */
package com.pelterel.callguard.ui.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;


import com.pelterel.callguard.App;
import com.pelterel.callguard.AppTest;
import com.pelterel.callguard.R;
import com.pelterel.callguard.ui.Loading;
import com.pelterel.callguard.ui.home.Home;
import com.pelterel.callguard.ui.home.HomeActivity;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stub.carrier.CarrierServer;

/** The Block tab and its switches, against the carrier stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BlockJobsTest extends AppTest {

    @Before
    public void setUp() {
        App.freshCarrier();
    }

    /** The line signs in through Home on the phone's network (plan: null = the full plan) and opens the Block tab. */
    static BlockActivityNew blockTab(String msisdn, String plan) {
        // A null plan subscribes the line; otherwise the named plan is set instead.
        if (plan == null) {
            CarrierServer.subscribe(msisdn);
        } else {
            CarrierServer.setPlan(msisdn, plan);
        }
        HomeActivity home = App.home(msisdn);
        long t = SystemClock.uptimeMillis();
        // Only ACTION_UP is sent, stamped with the current uptime for both its down and event
        // times.
        home.findViewById(R.id.block_btn).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        return App.next(BlockActivityNew.class);
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Idling right after the click runs the work the click posted before the caller reads the
        // screen.
        ShadowLooper.idleMainLooper();
    }

    static boolean on(Activity screen, int id) {
        return ((Checkable) screen.findViewById(id)).isChecked();
    }

    static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The message of the dialog shown last. */
    static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : dialog.findViewById(R.id.message);
        // The latest dialog's text counts only while that dialog is showing; a dismissed dialog
        // yields "".
        return message != null && dialog.isShowing() ? message.getText().toString() : "";
    }

    /** Waits for the job's reply: the busy dialog goes. */
    static void done() {
        // Loading.busy is used without a null check, so a busy dialog must have been created
        // before this is called.
        App.waitUntil("loading gone", () -> !Loading.busy.isShowing());
    }

    @Test
    public void blockTabShowsEveryRowOfTheFullPlan() {
        BlockActivityNew tab = blockTab("91234567", null);
        // The tab lists the spaced number and the four row titles in order, with no row dimmed.
        assertTrue(App.texts(tab).contains("My number: 9123 4567\nBlock Junk Calls\nBlock Withheld Numbers\nPersonal Black List\nSend Blocked Calls to Voicemail"));
        for (int dim : new int[] {R.id.dimView1, R.id.dimView2, R.id.dimView3, R.id.dimView4}) {
            assertFalse(shown(tab, dim));
        }
        assertFalse(on(tab, R.id.voiceMailToggle));
    }

    @Test
    public void blockTabDimsJunkCallsWhileJunkBlockingIsOff() {
        // For this line only the junk calls row is dimmed, matching a line with junk blocking off.
        BlockActivityNew tab = blockTab("97890123", null);
        assertTrue(shown(tab, R.id.dimView2));
        assertFalse(shown(tab, R.id.dimView1) || shown(tab, R.id.dimView3) || shown(tab, R.id.dimView4));
    }

    @Test
    public void vipOnlyDimsEveryRowAndSaysWhy() {
        BlockActivityNew tab = blockTab("65556666", null);
        assertTrue(shown(tab, R.id.dimView1) && shown(tab, R.id.dimView2) && shown(tab, R.id.dimView3) && shown(tab, R.id.dimView4));
        // Every row is dimmed and the dialog explains that VIP Only is on.
        assertTrue(message().startsWith("VIP Only is on: only numbers in your VIP List can call you."));
    }

    @Test
    public void litePlanDimsTheFullPlanRowsAndOffersThePlan() {
        // Plan "50" leaves the first row usable and dims the other three; tapping a dimmed row
        // shows liteDialog.
        BlockActivityNew tab = blockTab("91234567", "50");
        assertFalse(shown(tab, R.id.dimView1));
        assertTrue(shown(tab, R.id.dimView2) && shown(tab, R.id.dimView3) && shown(tab, R.id.dimView4));
        click(tab, R.id.dimView3);
        assertTrue(shown(tab, R.id.liteDialog));
    }

    @Test
    public void voiceMailSwitchTurnsVoicemailOnAndOff() {
        BlockActivityNew tab = blockTab("91234567", null);
        click(tab, R.id.voiceMailToggle);
        App.waitUntil("voicemail on", () -> "Y".equals(CarrierServer.switchValue("91234567", "voicemail")));
        done();
        assertTrue(on(tab, R.id.voiceMailToggle));
        click(tab, R.id.voiceMailToggle);
        App.waitUntil("voicemail off", () -> "N".equals(CarrierServer.switchValue("91234567", "voicemail")));
        done();
        assertFalse(on(tab, R.id.voiceMailToggle));
    }

    @Test
    public void refusedVoiceMailChangeTurnsTheSwitchBackWithItsMessage() {
        BlockActivityNew tab = blockTab("91234567", null);
        // Unsubscribed after the tab has loaded, so only the voicemail change is refused.
        CarrierServer.unsubscribe("91234567");
        click(tab, R.id.voiceMailToggle);
        App.waitUntil("refusal shown", () -> message().contains("MANAGE_VOICE_MAIL_1"));
        assertFalse(on(tab, R.id.voiceMailToggle));
        // The switch reverts to off and the carrier keeps N.
        assertEquals("N", CarrierServer.switchValue("91234567", "voicemail"));
    }

    @Test
    public void voiceMailInfoPopsUp() {
        BlockActivityNew tab = blockTab("91234567", null);
        click(tab, R.id.voiceMailInfo);
        // The info text is read from the latest popup window, not from a dialog.
        TextView info = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.info);
        assertTrue(info.getText().toString().startsWith("When this is on, blocked callers are sent to your voicemail"));
    }

    @Test
    public void blockJunkCallsSwitchTurnsThePublicBlackListOffAndOn() {
        click(blockTab("91234567", null), R.id.blockViewBtn1);
        ExceptionalListToggleActivity junk = App.next(ExceptionalListToggleActivity.class);
        assertTrue(on(junk, R.id.exceptionalListToggle));
        click(junk, R.id.exceptionalListToggle);
        App.waitUntil("junk blocking off", () -> "N".equals(CarrierServer.switchValue("91234567", "globalblacklist")));
        done();
        assertFalse(on(junk, R.id.exceptionalListToggle));
        click(junk, R.id.exceptionalListToggle);
        App.waitUntil("junk blocking on", () -> "Y".equals(CarrierServer.switchValue("91234567", "globalblacklist")));
        done();
        assertTrue(on(junk, R.id.exceptionalListToggle));
    }

    @Test
    public void withheldNumbersLocallyThenFromOverseas() {
        click(blockTab("97890123", null), R.id.blockViewBtn4);
        BlockWithheldToggleActivity withheld = App.next(BlockWithheldToggleActivity.class);
        Resources r = withheld.getResources();
        // The overseas row's shown position is the page header height plus one menu row height;
        // before local blocking is on it sits above that.
        float overseasRowShown = r.getDimension(R.dimen.component_page_header_height) + r.getDimension(R.dimen.component_page_menu_height);
        View overseasRow = withheld.findViewById(R.id.blockViewBtn2);
        App.waitUntil("overseas row under the local one", () -> overseasRow.getY() < overseasRowShown);
        click(withheld, R.id.localToggle);
        App.waitUntil("local withheld blocked", () -> "Y".equals(CarrierServer.switchValue("97890123", "btb")));
        // The row has to settle exactly at that position, not just pass it.
        App.waitUntil("overseas row shown", () -> overseasRow.getY() == overseasRowShown);
        assertTrue(on(withheld, R.id.localToggle));
        click(withheld, R.id.overseasToggle);
        // The overseas switch is stored under its own key, separate from the local one.
        App.waitUntil("overseas withheld blocked", () -> "Y".equals(CarrierServer.switchValue("97890123", "intlBtb")));
        done();
        assertTrue(on(withheld, R.id.overseasToggle));
    }
}
