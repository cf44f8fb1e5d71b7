/*
 * Exercises the personal black list screens under Robolectric, checking both what each screen
 * shows and what CarrierServer holds for LINE. Before each test signIn resets the carrier,
 * subscribes LINE and signs it in through Home. Actions go through tap, which first idles the main
 * looper and asserts the view is on screen, so each tap follows the UI work already queued. Waits
 * pair their condition with idle(), which is true only while Loading.busy is absent or hidden, so
 * checks run after a request's busy dialog has gone. messageDialog, message, refusal and row find
 * dialogs and list rows by their views and texts. Refusal tests call CarrierServer.unsubscribe
 * only after the screen has loaded, so that only the change is refused.
 */
package com.pelterel.callguard.ui.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.pelterel.callguard.App;
import com.pelterel.callguard.AppTest;
import com.pelterel.callguard.R;
import com.pelterel.callguard.comm.API;
import com.pelterel.callguard.comm.APICaller;
import com.pelterel.callguard.comm.PhoneData;
import com.pelterel.callguard.service.block.BlockListManager;
import com.pelterel.callguard.ui.Loading;
import com.pelterel.callguard.ui.home.HomeActivity;
import com.pelterel.callguard.ui.home.ReportJunkCallActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stub.carrier.CarrierServer;

/** The personal black list jobs, from their screens, against the stand-in with a subscribed line. */
@RunWith(RobolectricTestRunner.class)
public class BlackListJobsTest extends AppTest {

    /**
     * Used both as the signed-in msisdn and as the key for every CarrierServer query in this
     * class.
     */
    static final String LINE = "91234567"; // black: 23456789 (named), 31234567, 53456789 (unknown)

    /**
     * Set fresh by signIn before each test; the first test starts from it and the request test
     * passes it as the context for BlockListManager.
     */
    HomeActivity home;

    /**
     * The order matters: the carrier is reset and LINE subscribed before Home signs in, so Home
     * starts against a subscribed line.
     */
    @Before
    public void signIn() {
        App.freshCarrier();
        CarrierServer.subscribe(LINE);
        home = App.home(LINE);
    }

    @Test
    public void switchTurnsTheBlackListOffAndOnAndItsRowOpensTheList() {
        View blockTab = home.findViewById(R.id.block_btn);
        // The tab is driven by a raw touch event rather than performClick, and only ACTION_UP is
        // sent, at (1,1) with zero times.
        blockTab.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        tap(App.next(BlockActivityNew.class).findViewById(R.id.blockViewBtn3));
        BlackListToggleActivity screen = App.next(BlackListToggleActivity.class);
        SwitchCompat toggle = screen.findViewById(R.id.exceptionalListToggle);
        // The switch's first state comes from the carrier's reply, so the test waits for it
        // instead of asserting at once.
        App.waitUntil("switch shows the list on", toggle::isChecked);

        tap(toggle);
        // Requiring idle() as well as the carrier's value means the assertion below runs after the
        // app has handled the reply, not merely after the request arrived.
        App.waitUntil("list off", () -> idle() && "N".equals(CarrierServer.switchValue(LINE, "blacklist")));
        assertFalse(toggle.isChecked());
        tap(toggle);
        App.waitUntil("list on", () -> idle() && "Y".equals(CarrierServer.switchValue(LINE, "blacklist")));
        assertTrue(toggle.isChecked());

        tap(screen.findViewById(R.id.blockViewBtn2));
        App.next(BlackListActivity.class);
    }

    @Test
    public void switchRefusedByTheCarrierSnapsBackWithItsMessage() {
        // The screen is launched directly, skipping the Block tab; the unsubscribe waits until the
        // switch shows on, so the first read succeeds and only the change is refused.
        BlackListToggleActivity screen = App.launch(BlackListToggleActivity.class, new Intent());
        SwitchCompat toggle = screen.findViewById(R.id.exceptionalListToggle);
        App.waitUntil("switch shows the list on", toggle::isChecked);
        CarrierServer.unsubscribe(LINE);

        tap(toggle);
        App.waitUntil("refusal", () -> message() != null);
        // contains is used because the refusal carries the error code inside a longer text.
        assertTrue(message(), message().contains("API_HOME3_1"));
        // The switch returns to on and the carrier value stays Y, so a refused change leaves both
        // sides as they were.
        assertTrue(toggle.isChecked());
        assertEquals("Y", CarrierServer.switchValue(LINE, "blacklist"));
    }

    @Test
    public void listShowsTheEntriesAndAnUnknownNumberByTheUnknownLabel() {
        // App.texts yields each row as its name line then its number line; the number is shown
        // with a space after four digits.
        BlackListActivity list = openList();
        String shown = App.texts(list);
        assertTrue(shown, shown.contains("Pizza Express Promo\n2345 6789\n"));
        // An entry without a name shows its number on both lines, while the unknown entry shows a
        // label with a count instead of its digits, which is why "5345" must not appear.
        assertTrue(shown, shown.contains("Unknown Number (1)\nUnknown Number\n"));
        assertTrue(shown, shown.contains("3123 4567\n3123 4567\n"));
        assertFalse(shown, shown.contains("5345"));
    }

    @Test
    public void addANumberByHand() {
        BlackListAddManuallyActivity add = openAddByHand();
        ((TextView) add.findViewById(R.id.etName)).setText("Plumber Spam");
        ((TextView) add.findViewById(R.id.etPhone)).setText("66778899");
        tap(add.findViewById(R.id.exceptionalListAddBtn));
        // Finishing the screen is the sign that the add succeeded; the name is then read back from
        // the carrier and the reopened list must show the formatted number.
        App.waitUntil("added and closed", add::isFinishing);
        assertEquals("Plumber Spam", CarrierServer.listedName(LINE, "black", "66778899"));
        assertTrue(App.texts(openList()).contains("Plumber Spam\n6677 8899\n"));
    }

    @Test
    public void addRefusesWithItsMessageAndOffersTheExceptionalList() throws Exception {
        BlackListAddManuallyActivity add = openAddByHand();
        String others = add.getStringByApp(R.array.black_list_block_last_invalid1_others);
        String cannot = add.getStringByApp(R.array.black_list_block_last_invalid1);
        // Each pair is the typed number and its expected message: empty and dashed input get only
        // the general text, the four-digit number gets the cannot text before it, 23456789 is
        // already on LINE's list, and 98765432 gets the same message as the VIP caller refused in
        // a later test.
        String[][] refusals = {
            {"", others},
            {"9123-4567", others},
            {"1234", cannot + others},
            {"23456789", add.getStringByApp(R.array.black_list_block_last_invalid2)},
            {"98765432", add.getStringByApp(R.array.black_list_block_last_invalid3)},
        };
        for (String[] r : refusals) {
            assertEquals(r[0], r[1], refusal(add, r[0]));
        }
        // None of the refused numbers reached the carrier: the list still holds exactly its three
        // starting entries, in this order.
        assertEquals(Arrays.asList("23456789", "31234567", "53456789"), CarrierServer.blackList(LINE));

        // A full list (the stand-in holds 200), filled with the app's own add call.
        for (int n = 60000000; CarrierServer.blackList(LINE).size() < 200; n++) {
            // The request template's ##1, ##2 and ##3 are filled with the number, "N" and an empty
            // string. Starting from three entries, the loop makes 197 calls, for 60000000 through
            // 60000196.
            APICaller.call(API.API_addBlackList.replace("##1", "" + n).replace("##2", "N").replace("##3", ""));
        }
        // With the list full, an otherwise valid new number gets the fourth message and is not
        // stored.
        assertEquals(add.getStringByApp(R.array.black_list_block_last_invalid4), refusal(add, "66778899"));
        assertFalse(CarrierServer.blackList(LINE).contains("66778899"));

        // In the exceptional list: the dialog's second button opens that list.
        assertEquals(add.getStringByApp(R.array.black_list_invalid_grey_coexist), refusal(add, "28888888"));
        // refusal leaves a dialog open unless its confirmLayout was visible, so messageDialog
        // still finds this dialog here and its second button can be read and tapped.
        Dialog offer = messageDialog();
        assertEquals(add.getStringByApp(R.array.go_greylist), text(offer, R.id.tvBtn2));
        tap(offer.findViewById(R.id.btn2));
        App.next(ExceptionalListActivity.class);
    }

    @Test
    public void blockTheLastCaller() {
        ReportJunkCallActivity callers = openLastCallers();
        // Rows show callers with the 852 prefix and spaced digits; the bar screen fills etPhone
        // with the eight local digits only.
        tap(row(callers.findViewById(R.id.reportJunkRecyclerView), "852 3999 8888"));
        BlackBarLastAnsweredCallerActivity bar = App.next(BlackBarLastAnsweredCallerActivity.class);
        TextView phone = bar.findViewById(R.id.etPhone);
        App.waitUntil("caller validated", () -> idle() && phone.getText().toString().equals("39998888"));
        // The validated number cannot be edited before it is added.
        assertFalse(phone.isEnabled());

        tap(bar.findViewById(R.id.addBtn));
        App.waitUntil("added and closed", bar::isFinishing);
        assertTrue(CarrierServer.blackList(LINE).contains("39998888"));
        // The bar's result is handed to the callers screen by hand, with the bar's intent and
        // result code; the callers screen finishing shows that it closes after a successful block.
        shadowOf(callers).receiveResult(bar.getIntent(), shadowOf(bar).getResultCode(), null);
        assertTrue(callers.isFinishing());
    }

    @Test
    public void lastCallerHiddenIsAddedAsUnknownAndAVipCallerIsRefused() {
        ReportJunkCallActivity callers = openLastCallers();
        RecyclerView rows = callers.findViewById(R.id.reportJunkRecyclerView);
        tap(row(rows, "852 9876 5432"));
        BlackBarLastAnsweredCallerActivity vip = App.next(BlackBarLastAnsweredCallerActivity.class);
        App.waitUntil("refusal", () -> message() != null);
        assertEquals(vip.getStringByApp(R.array.black_list_block_last_invalid3), message());
        // btn3 closes both the refusal and the bar screen, and the VIP number stays off the
        // carrier's list.
        tap(messageDialog().findViewById(R.id.btn3));
        assertTrue(vip.isFinishing());
        assertFalse(CarrierServer.blackList(LINE).contains("98765432"));

        // The hidden caller's row is found by the report_junk_unknown label, since it has no
        // digits to show.
        tap(row(rows, vip.getStringByApp(R.array.report_junk_unknown)));
        BlackBarLastAnsweredCallerActivity hidden = App.next(BlackBarLastAnsweredCallerActivity.class);
        TextView phone = hidden.findViewById(R.id.etPhone);
        App.waitUntil("caller validated", () -> idle() && phone.getText().length() > 0);
        // For a hidden caller the phone field holds the unknown_number label instead of digits.
        assertEquals(hidden.getStringByApp(R.array.unknown_number), phone.getText().toString());
        tap(hidden.findViewById(R.id.addBtn));
        App.waitUntil("added and closed", hidden::isFinishing);
        // The count rises from (1) to (2): hidden callers are shown together under one label with
        // a count.
        assertTrue(App.texts(openList()).contains("Unknown Number (2)\nUnknown Number\n"));
    }

    @Test
    public void deleteOneEntryAfterItsConfirmDialog() {
        BlackListActivity list = openList();
        View unknownRow = row(list.findViewById(R.id.blackListRecyclerView), "Unknown Number (1)");
        tap(unknownRow.findViewById(R.id.removeBtnArea));
        // The prompt names the unknown entry by its label, while the named entry's prompt in the
        // next test uses its formatted number.
        assertEquals("Remove Unknown Number from the list?", message());
        tap(messageDialog().findViewById(R.id.btn1));
        App.waitUntil("deleted and shown", () -> idle() && !App.texts(list).contains("Unknown Number"));
        // Only the unknown entry went; the other two keep their order.
        assertEquals(Arrays.asList("23456789", "31234567"), CarrierServer.blackList(LINE));
        assertTrue(App.texts(list).contains("Pizza Express Promo\n2345 6789\n"));
    }

    @Test
    public void deleteRefusedByTheCarrierKeepsTheEntryAndShowsItsMessage() {
        BlackListActivity list = openList();
        // Unsubscribed after the list has loaded, so the list shows and only the delete is
        // refused.
        CarrierServer.unsubscribe(LINE);
        tap(row(list.findViewById(R.id.blackListRecyclerView), "Pizza Express Promo").findViewById(R.id.removeBtnArea));
        assertEquals("Remove 2345 6789 from the list?", message());
        tap(messageDialog().findViewById(R.id.btn1));
        App.waitUntil("refusal", () -> idle() && message() != null && message().contains("API_BLV1_1"));
        assertTrue(App.texts(list).contains("Pizza Express Promo\n"));
        // The carrier still holds all three entries.
        assertEquals(3, CarrierServer.blackList(LINE).size());
    }

    @Test
    public void removeSelectedEntries() {
        tap(openList().findViewById(R.id.editIcon));
        BlackListRemoveAll remove = App.next(BlackListRemoveAll.class);
        View confirm = remove.findViewById(R.id.confirmRemoveIcon);
        // The confirm icon stays GONE while nothing is selected, which here also marks that the
        // list has loaded with no selection.
        App.waitUntil("list shown, none selected", () -> idle() && confirm.getVisibility() == View.GONE);
        String shown = App.texts(remove);
        assertTrue(shown, shown.contains("Unknown Number (1)\nUnknown Number\n") && !shown.contains("53456789"));
        RecyclerView rows = remove.findViewById(R.id.blackListRecyclerView);
        tap(remove.findViewById(R.id.removeIcon)); // all
        // On this screen the row is found by the unspaced number, unlike the spaced form on the
        // list screen.
        tap(row(rows, "31234567").findViewById(R.id.bgLayout)); // but this one

        tap(confirm);
        assertEquals(remove.getStringByApp(R.array.remove_confirm_general), message());
        tap(messageDialog().findViewById(R.id.btn1));
        App.waitUntil("removed and closed", remove::isFinishing);
        // Every entry but the one deselected was removed.
        assertEquals(Arrays.asList("31234567"), CarrierServer.blackList(LINE));
        assertFalse(App.texts(openList()).contains("Pizza"));
    }

    @Test
    public void longPressOpensRemovalWithThatEntrySelected() {
        BlackListActivity list = openList();
        View entry = row(list.findViewById(R.id.blackListRecyclerView), "3123 4567");
        // A long click is sent directly because tap would perform an ordinary click.
        idleAndCheckShown(entry).performLongClick();
        BlackListRemoveAll remove = App.next(BlackListRemoveAll.class);
        View confirm = remove.findViewById(R.id.confirmRemoveIcon);
        // The confirm icon showing without any tap means the long-pressed entry arrived already
        // selected.
        App.waitUntil("entry selected", () -> idle() && confirm.getVisibility() == View.VISIBLE);
        tap(confirm);
        tap(messageDialog().findViewById(R.id.btn1));
        App.waitUntil("removed and closed", remove::isFinishing);
        assertEquals(Arrays.asList("23456789", "53456789"), CarrierServer.blackList(LINE));
    }

    @Test
    public void requestsStartedBeforeTheFirstRunsEachSendTheirOwnNumberAndName() throws Exception {
        List<Runnable> waiting = new ArrayList<>();
        // Each AsyncTask lands in waiting instead of running, so both calls of a pair are made
        // before either runs, and App.runHeld runs them afterwards. If the manager read the number
        // or name from state shared between calls when a task ran, the second call's values would
        // reach the carrier for both and the assertions below would fail.
        ShadowPausedAsyncTask.overrideExecutor(waiting::add); // each request waits, as behind a slower one
        BlockListManager manager = BlockListManager.getBlockListManager(home);
        App.Replies reply = new App.Replies();

        // A name containing & must reach the carrier exactly as given.
        manager.callAddBlackListApi("66778899", "Jack & Jill Ltd", false, false, reply);
        manager.callAddBlackListApi("66778800", "Plumber", false, false, reply);
        App.runHeld(waiting);
        assertEquals("Jack & Jill Ltd", CarrierServer.listedName(LINE, "black", "66778899"));
        assertEquals("Plumber", CarrierServer.listedName(LINE, "black", "66778800"));

        manager.callEditBlackListApi("66778899", "Jack and Jill", false, reply);
        manager.callEditBlackListApi("66778800", "Painter", false, reply);
        App.runHeld(waiting);
        assertEquals("Jack and Jill", CarrierServer.listedName(LINE, "black", "66778899"));
        assertEquals("Painter", CarrierServer.listedName(LINE, "black", "66778800"));

        manager.callDeleteSpecificBlackListNumberApi(false, "66778899", reply);
        manager.callDeleteSpecificBlackListNumberApi(false, "66778800", reply);
        App.runHeld(waiting);
        ArrayList<PhoneData> rows = new ArrayList<>(Arrays.asList(entry("23456789"), entry("31234567")));
        // These deletes take a row list and an index; rows 0 and 1 remove 23456789 and 31234567.
        manager.callDeleteSingleBlackListApi(rows, 0, reply);
        manager.callDeleteSingleBlackListApi(rows, 1, reply);
        App.runHeld(waiting);
        assertEquals(Arrays.asList("53456789"), CarrierServer.blackList(LINE));
        // Eight calls were made (two adds, two edits, two deletes by number, two by row), each
        // replying "done".
        assertEquals(Collections.nCopies(8, "done"), reply.replies);
    }

    @Test
    public void volumeKeysAreLeftToTheSystemOnTheListAndItsAddScreen() {
        BlackListActivity list = openList();
        // false means the screen did not consume the key, so the system handles volume itself.
        assertFalse(list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        BlackListAddManuallyActivity add = openAddByHand();
        assertFalse(add.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        // Neither screen closed because of the key.
        assertFalse(list.isFinishing() || add.isFinishing());
    }

    // ---- helpers

    private static PhoneData entry(String phone) {
        // Only phone is set, the single field these tests give to callDeleteSingleBlackListApi.
        PhoneData p = new PhoneData();
        p.phone = phone;
        return p;
    }

    private BlackListActivity openList() {
        BlackListActivity list = App.launch(BlackListActivity.class, new Intent());
        // The wait needs at least one laid-out row, so opening a list with no entries would never
        // finish waiting.
        App.waitUntil("list shown", () -> idle() && ((RecyclerView) list.findViewById(R.id.blackListRecyclerView)).getChildCount() > 0);
        return list;
    }

    private BlackListAddManuallyActivity openAddByHand() {
        // block_list_btn opens a menu dialog: btn2 leads to adding by hand and btn1 to the last
        // callers.
        tap(openList().findViewById(R.id.block_list_btn));
        // The latest dialog is checked for btn2 so the wait skips any dialog shown earlier.
        App.waitUntil("menu", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn2) != null);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn2));
        return App.next(BlackListAddManuallyActivity.class);
    }

    private ReportJunkCallActivity openLastCallers() {
        tap(openList().findViewById(R.id.block_list_btn));
        App.waitUntil("menu", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn1) != null);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn1));
        ReportJunkCallActivity callers = App.next(ReportJunkCallActivity.class);
        App.waitUntil("callers shown", () -> idle() && ((RecyclerView) callers.findViewById(R.id.reportJunkRecyclerView)).getChildCount() > 0);
        // The title confirms the callers screen was opened from the black list menu.
        assertEquals(callers.getStringByApp(R.array.component_bar_last_call_title), text(callers.getWindow().getDecorView(), R.id.title));
        return callers;
    }

    /** Types the number on the add screen, taps add and reads the refusal, which it then closes. */
    private static String refusal(BlackListAddManuallyActivity add, String number) {
        ((TextView) add.findViewById(R.id.etPhone)).setText(number);
        tap(add.findViewById(R.id.exceptionalListAddBtn));
        App.waitUntil("refusal of " + number, () -> idle() && message() != null);
        String shown = message();
        Dialog d = messageDialog();
        // Only a dialog with a visible confirmLayout is closed, through btn3; other dialogs stay
        // open so the caller can use their buttons.
        if (d.findViewById(R.id.confirmLayout).getVisibility() == View.VISIBLE) {
            tap(d.findViewById(R.id.btn3));
        }
        return shown;
    }

    /** A user's tap: some time passes, and the view is on the screen. */
    private static void tap(View v) {
        idleAndCheckShown(v).performClick();
    }

    private static View idleAndCheckShown(View v) {
        // Idling first runs queued main-looper work, and the isShown check catches taps on hidden
        // views, which performClick would otherwise carry out.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("not on the screen: " + v, v.isShown());
        return v;
    }

    private static boolean idle() {
        // busy is null until a loading dialog has been created.
        return Loading.busy == null || !Loading.busy.isShowing();
    }

    /** The app's message dialog on show, or null. */
    private static Dialog messageDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Scans from the newest shown dialog back, skipping dismissed dialogs and those without a
        // message view, such as the block list menu.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(R.id.message) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    private static String message() {
        Dialog d = messageDialog();
        return d == null ? null : text(d, R.id.message);
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The list's row showing the text. */
    private static View row(RecyclerView list, String text) {
        // Only the rows currently laid out are searched, so a row scrolled out of view is not
        // found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private static boolean shows(View v, String text) {
        // A row matches when any TextView inside it, searched depth first, shows exactly the text.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
