/*
 * Robolectric tests drive the VIP list and the overseas reminder tab from the home tab bar after a
 * fresh sign-in of a subscribed number. Each test opens a screen through the user's-steps helpers,
 * types or clicks, then waits with App.waitUntil until CarrierServer's stored numbers, names or
 * switch values and the screen's rows agree. Screens that started another are brought back with
 * back(), which resumes them by hand so they show the change. Messages are found by scanning shown
 * dialogs for a message view. busy() reads the static Loading.busy dialog to tell when a request
 * has finished. The last test holds AsyncTask work in a list, so several WhiteListManager requests
 * are queued before any of them runs.
 */
package com.pelterel.callguard.ui.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.test.platform.app.InstrumentationRegistry;

import com.pelterel.callguard.App;
import com.pelterel.callguard.AppTest;
import com.pelterel.callguard.R;
import com.pelterel.callguard.comm.API;
import com.pelterel.callguard.comm.APICaller;
import com.pelterel.callguard.comm.PhoneData;
import com.pelterel.callguard.service.vip.WhiteListManager;
import com.pelterel.callguard.white.WhiteList;
import com.pelterel.callguard.ui.Loading;
import com.pelterel.callguard.ui.home.HomeActivity;
import com.pelterel.callguard.ui.oversea.OverseaCallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stub.carrier.CarrierServer;

/** The VIP and overseas tabs, from the tab bar, against the stand-in with a subscribed number. */
@RunWith(RobolectricTestRunner.class)
public class VipJobsTest extends AppTest {
    /**
     * Subscribed number used by most tests; its starting VIP list, as asserted here, holds Mum at
     * 98765432 and Office at 21234567.
     */
    private static final String ME = "91234567";

    @Test
    public void vipTabShowsTheListAndAddsANumberByHand() {
        WhiteListActivity list = vipTab(ME);
        assertTrue(App.texts(list).contains("Mum\n") && App.texts(list).contains("Office\n"));
        WhiteListAddManuallyActivity add = addScreen(list);
        add.etName.setText("Amy");
        add.etPhone.setText("98887777");
        click(add.findViewById(R.id.addBtn));
        // Waiting for the add screen to finish lets the add request complete before CarrierServer
        // is read.
        App.waitUntil("add screen closes", add::isFinishing);
        assertEquals("Amy", CarrierServer.listedName(ME, "white", "98887777"));
        // back() resumes the list as it would be on returning from the closed add screen, and only
        // after that is Amy awaited in the rows.
        back(list);
        App.waitUntil("Amy listed", () -> App.texts(list).contains("Amy\n"));
    }

    @Test
    public void addByHandRefusesEachWithItsMessage() throws Exception {
        WhiteListAddManuallyActivity add = addScreen(vipTab(ME));
        // The not-a-number text is the common tail: empty and hyphenated input show it alone,
        // while the four-digit 1234 gets invalid1 put in front of it.
        String notNumber = add.getStringByApp(R.array.white_list_check_invalid1_others);
        refused(add, "", notNumber);
        refused(add, "9123-4567", notNumber);
        refused(add, "1234", add.getStringByApp(R.array.white_list_check_invalid1) + notNumber);
        // 98765432 is already listed as Mum, so it is refused with invalid2; 23456789 is refused
        // with invalid3.
        refused(add, "98765432", add.getStringByApp(R.array.white_list_check_invalid2));
        refused(add, "23456789", add.getStringByApp(R.array.white_list_check_invalid3));
        // With two entries listed, 198 more added directly through APICaller make 200, numbered
        // 50000000 to 50000197 with the name part replaced by an empty string; the next add must
        // then be refused with invalid4, and the count stays at 200.
        for (int i = 0; i < 198; i++) {
            APICaller.call(API.API_addWhiteList.replace("##1", String.format("5%07d", i)).replace("##2", ""));
        }
        refused(add, "98887777", add.getStringByApp(R.array.white_list_check_invalid4));
        assertEquals(200, CarrierServer.whiteList(ME).size());
        assertNull(CarrierServer.listedName(ME, "white", "98887777"));
    }

    @Test
    public void editsANameThenANumberButNotIntoAnotherVip() {
        WhiteListActivity list = vipTab(ME);
        WhiteListEditNumberActivity edit = edit(list, "Mum");
        edit.etName.setText("Mother");
        click(edit.findViewById(R.id.addBtn));
        App.waitUntil("renamed", edit::isFinishing);
        assertEquals("Mother", CarrierServer.listedName(ME, "white", "98765432"));
        back(list);
        App.waitUntil("Mother listed", () -> App.texts(list).contains("Mother\n"));

        WhiteListEditNumberActivity edit2 = edit(list, "Mother");
        // 21234567 is Office's number, so moving Mother onto it is refused with invalid2 before a
        // free number is tried.
        edit2.etPhone.setText("21234567");
        click(edit2.findViewById(R.id.addBtn));
        confirm(edit2.getStringByApp(R.array.white_list_check_invalid2));
        edit2.etPhone.setText("98765433");
        click(edit2.findViewById(R.id.addBtn));
        App.waitUntil("number changed", edit2::isFinishing);
        // The expected order puts the edited number last, after Office's untouched 21234567.
        assertEquals(Arrays.asList("21234567", "98765433"), CarrierServer.whiteList(ME));
        assertEquals("Mother", CarrierServer.listedName(ME, "white", "98765433"));
    }

    /** A volume key on the edit and remove screens is left to the system. */
    @Test
    public void volumeKeysOnTheEditAndRemoveScreensGoToTheSystem() {
        WhiteListActivity list = vipTab(ME);
        assertFalse(edit(list, "Mum").dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertFalse(removeScreen(list, "Office", R.id.remove1).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
    }

    @Test
    public void removesOneFromTheLongPressPopUp() {
        WhiteListActivity list = vipTab(ME);
        // remove1 in the long-press popup leads to the remove screen; removeScreen then presses
        // the last row's button.
        WhiteListRemoveAll remove = removeScreen(list, "Office", R.id.remove1);
        App.waitUntil("removed", remove::isFinishing);
        assertEquals(Collections.singletonList("98765432"), CarrierServer.whiteList(ME));
        back(list);
        App.waitUntil("Office gone", () -> !App.texts(list).contains("Office\n"));
    }

    @Test
    public void removingAllWhileVipModeIsOnTurnsItOffWithItsMessage() {
        String vipOn = "96543210";
        WhiteListActivity list = vipTab(vipOn);
        // For 96543210, whose VIP mode is on, the remove2 choice empties the whole list.
        WhiteListRemoveAll remove = removeScreen(list, "Mum", R.id.remove2);
        App.waitUntil("all removed", remove::isFinishing);
        assertTrue(CarrierServer.whiteList(vipOn).isEmpty());
        back(list);
        // Back on the emptied list with VIP mode on, white_empty_turn_off is shown; confirming it
        // leads to whitelist becoming N, and busy() going false marks the request's end.
        confirm(list.getStringByApp(R.array.white_empty_turn_off));
        App.waitUntil("VIP mode off", () -> "N".equals(CarrierServer.switchValue(vipOn, "whitelist")) && !busy());
    }

    @Test
    public void overseasTabTurnsTheReminderOnAndOffOrSnapsBackWhenRefused() {
        OverseaCallActivity tab = overseasTab();
        SwitchCompat reminder = tab.findViewById(R.id.overseaCallToggle);
        assertFalse(reminder.isChecked());
        // Each click waits for both the carrier value and the busy dialog to clear, so the switch
        // is read only after the reply was applied.
        click(reminder);
        App.waitUntil("reminder on", () -> "Y".equals(CarrierServer.switchValue(ME, "intlAlert")) && !busy());
        assertTrue(reminder.isChecked());
        click(reminder);
        App.waitUntil("reminder off", () -> "N".equals(CarrierServer.switchValue(ME, "intlAlert")) && !busy());
        assertFalse(reminder.isChecked());

        // Unsubscribing makes the next request fail; the switch snaps back unchecked and intlAlert
        // stays N.
        CarrierServer.unsubscribe(ME);
        click(reminder);
        App.waitUntil("refusal shown", () -> message() != null && message().contains(tab.getString(R.string.ERR_API_HOME6_1)));
        assertFalse(reminder.isChecked());
        assertEquals("N", CarrierServer.switchValue(ME, "intlAlert"));
    }

    @Test
    public void requestsStartedBeforeTheFirstRunsEachSendTheirOwnNumberAndName() throws Exception {
        WhiteListActivity list = vipTab(ME);
        List<Runnable> waiting = new ArrayList<>();
        // overrideExecutor hands every AsyncTask's Runnable to the list instead of running it, so
        // both calls below are queued before either sends; App.runHeld then runs them.
        ShadowPausedAsyncTask.overrideExecutor(waiting::add); // each request waits, as behind a slower one
        WhiteListManager manager = WhiteListManager.getmWhiteListManager(list);
        App.Replies reply = new App.Replies();

        // A name with an ampersand must arrive whole at the carrier, as the assertion below
        // checks.
        manager.callAddWhiteListApi("98887777", "Amy & Ben", reply);
        manager.callAddWhiteListApi("98887766", "Carl", reply);
        // Both requests are queued before either runs, so each must carry its own number and name,
        // not the last ones passed in.
        App.runHeld(waiting);
        assertEquals("Amy & Ben", CarrierServer.listedName(ME, "white", "98887777"));
        assertEquals("Carl", CarrierServer.listedName(ME, "white", "98887766"));

        manager.callEditWhiteListApi("98887777", "Amy", reply);
        manager.callEditWhiteListApi("98887766", "Carlos", reply);
        App.runHeld(waiting);
        assertEquals("Amy", CarrierServer.listedName(ME, "white", "98887777"));
        assertEquals("Carlos", CarrierServer.listedName(ME, "white", "98887766"));

        manager.callDeleteWhiteListApi("98887777", false, reply);
        manager.callDeleteWhiteListApi("98887766", false, reply);
        App.runHeld(waiting);
        // Deleting both added numbers leaves the original two in their first order.
        assertEquals(Arrays.asList("98765432", "21234567"), CarrierServer.whiteList(ME));

        WhiteList.list = null; // the older list screen was not opened in this process
        // The delete-all call takes PhoneData rows; only phone is set here, copied from
        // CarrierServer's current list.
        ArrayList<PhoneData> all = new ArrayList<>();
        for (String phone : CarrierServer.whiteList(ME)) {
            all.add(new PhoneData());
            all.get(all.size() - 1).phone = phone;
        }
        manager.callDeleteAllWhiteListApi(all, reply);
        App.runHeld(waiting);
        assertEquals(Collections.emptyList(), CarrierServer.whiteList(ME));
        // Every reply gathered across the seven calls is done, eight in all, with no failure among
        // them.
        assertEquals(Collections.nCopies(8, "done"), reply.replies);
    }

    // ---- the user's steps

    private static HomeActivity signIn(String line) {
        // Resets the carrier and subscribes the line; no network line or push registration is set
        // up here.
        App.freshCarrier();
        CarrierServer.subscribe(line);
        return App.home(line);
    }

    private static WhiteListActivity vipTab(String line) {
        // touch sends a raw down and up pair instead of performClick, so the tab's touch handling
        // runs; the list counts as ready once no busy dialog shows and at least one row exists.
        touch(signIn(line).findViewById(R.id.vip_only_btn));
        WhiteListActivity list = App.next(WhiteListActivity.class);
        App.waitUntil("VIP list shown", () -> !busy() && rows(list).getChildCount() > 0);
        return list;
    }

    private static OverseaCallActivity overseasTab() {
        touch(signIn(ME).findViewById(R.id.oversea_call_noti_btn));
        OverseaCallActivity tab = App.next(OverseaCallActivity.class);
        App.waitUntil("status loaded", () -> !busy());
        return tab;
    }

    private static WhiteListAddManuallyActivity addScreen(WhiteListActivity list) {
        click(list.findViewById(R.id.white_list_btn));
        // The add button opens a choice dialog, and btn1 in it leads to adding by hand.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn1));
        return App.next(WhiteListAddManuallyActivity.class);
    }

    private static WhiteListEditNumberActivity edit(WhiteListActivity list, String name) {
        click(row(list, name));
        return App.next(WhiteListEditNumberActivity.class);
    }

    private static WhiteListRemoveAll removeScreen(WhiteListActivity list, String name, int choice) {
        row(list, name).performLongClick();
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(choice));
        WhiteListRemoveAll remove = App.next(WhiteListRemoveAll.class);
        ViewGroup rows = rows(remove);
        // The remove screen's rows load later, so more than one child is awaited before the last
        // row's removeAllBtn is clicked.
        App.waitUntil("rows to pick", () -> rows.getChildCount() > 1);
        click(rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.removeAllBtn));
        return remove;
    }

    private static void refused(WhiteListAddManuallyActivity add, String number, String why) {
        add.etPhone.setText(number);
        click(add.findViewById(R.id.addBtn));
        confirm(why);
    }

    /** Waits for the message, and the user taps its button. */
    private static void confirm(String text) {
        // Compared with equals, so the message shown must be exactly this text, not merely contain
        // it.
        App.waitUntil("message: " + text, () -> text.equals(message()));
        click(shownMessage().findViewById(R.id.btn3));
    }

    /** The screen shows again when the one it opened closes. */
    private static void back(Activity screen) {
        // Resumes the screen through Instrumentation without pausing or stopping it first, so only
        // its resume path runs.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
    }

    // ---- what the screen shows

    private static ViewGroup rows(Activity screen) {
        return screen.findViewById(R.id.whiteListRecyclerView);
    }

    private static View row(WhiteListActivity list, String name) {
        ViewGroup rows = rows(list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Matches the whole phoneName text; a missing name fails with every listed text in the
            // error, to show what was on screen.
            if (((TextView) rows.getChildAt(i).findViewById(R.id.phoneName)).getText().toString().equals(name)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError(name + " not listed: " + App.texts(list));
    }

    /** The message dialog on screen, or null. */
    private static Dialog shownMessage() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.message) != null) {
                return d;
            }
        }
        return null;
    }

    private static String message() {
        Dialog d = shownMessage();
        return d == null ? null : ((TextView) d.findViewById(R.id.message)).getText().toString();
    }

    private static boolean busy() {
        // Loading.busy is a single static slot, so this sees whichever screen's busy dialog was
        // shown last.
        return Loading.busy != null && Loading.busy.isShowing();
    }

    private static void click(View v) {
        v.performClick();
        // Idling after the click runs work posted by the click handler before the next step.
        ShadowLooper.idleMainLooper();
    }

    private static void touch(View v) {
        // Both events use time 0 and position 0,0, and no main looper idle follows, unlike click.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }
}
