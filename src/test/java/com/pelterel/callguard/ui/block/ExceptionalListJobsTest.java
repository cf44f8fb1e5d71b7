/*
 * Drives the Exceptional List screens under Robolectric and checks both the screens and what
 * CarrierServer holds in the "grey" list of the line ME. Each test reaches the list through the
 * Block tab with exceptionalList. It then acts on rows, the add menu and fields through the static
 * helpers, alongside click, done, message and shown from BlockJobsTest. Several tests hold
 * AsyncTask work in a list through ShadowPausedAsyncTask.overrideExecutor and release it with
 * App.runHeld, so the test decides when each request reaches the carrier.
 */
package com.pelterel.callguard.ui.block;

import static com.pelterel.callguard.ui.block.BlockJobsTest.click;
import static com.pelterel.callguard.ui.block.BlockJobsTest.done;
import static com.pelterel.callguard.ui.block.BlockJobsTest.message;
import static com.pelterel.callguard.ui.block.BlockJobsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.pelterel.callguard.App;
import com.pelterel.callguard.AppTest;
import com.pelterel.callguard.R;
import com.pelterel.callguard.service.reportJunkCall.BlockJunkCallsManager;
import com.pelterel.callguard.ui.home.Last30DaysJunkBlocked;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stub.carrier.CarrierServer;

/** The exceptional list of 91234567 (Bank Hotline, 28888888), from Block, Block Junk Calls. */
@RunWith(RobolectricTestRunner.class)
public class ExceptionalListJobsTest extends AppTest {

    /**
     * The line every test signs in as; each CarrierServer call takes it to pick whose lists it
     * reads or changes.
     */
    static final String ME = "91234567";

    @Before
    public void setUp() {
        // The tests below count on the grey list starting with 28888888 alone, named Bank Hotline,
        // as the final assertion of editANumber shows.
        App.freshCarrier();
    }

    static ExceptionalListActivity exceptionalList() {
        // On the Block tab from BlockJobsTest.blockTab, blockViewBtn1 opens
        // ExceptionalListToggleActivity, whose blockViewBtn2 opens the list itself.
        click(BlockJobsTest.blockTab(ME, null), R.id.blockViewBtn1);
        click(App.next(ExceptionalListToggleActivity.class), R.id.blockViewBtn2);
        ExceptionalListActivity list = App.next(ExceptionalListActivity.class);
        // Waiting for "Bank Hotline" means the carrier's reply has filled the rows before any
        // caller looks for one or clicks it.
        App.waitUntil("the list", () -> App.texts(list).contains("Bank Hotline"));
        return list;
    }

    /** The row of a list that shows the text. */
    static View row(Activity screen, int list, String text) {
        // Only children the RecyclerView has laid out are scanned, so the text must sit in a row
        // on screen; the wait on the whole screen's text comes first so those rows exist.
        RecyclerView rows = screen.findViewById(list);
        App.waitUntil("row " + text, () -> App.texts(screen).contains(text));
        for (int i = 0; i < rows.getChildCount(); i++) {
            // A row matches when its name or its number reads exactly the text, e.g. "Bank
            // Hotline" or the formatted "3123 4567"; a row lacking one of these views gives null
            // there and is passed over.
            for (int id : new int[] {R.id.phoneName, R.id.phoneNumber}) {
                TextView t = rows.getChildAt(i).findViewById(id);
                if (t != null && t.getText().toString().equals(text)) {
                    // Returns the row's bgLayout, the view the tests click to act on the row,
                    // rather than the TextView that matched.
                    return rows.getChildAt(i).findViewById(R.id.bgLayout);
                }
            }
        }
        // Reached when the text is on screen but in no laid-out row's name or number, for instance
        // only as part of a longer string.
        throw new AssertionError("no row " + text);
    }

    /** The add menu's choice (R.id.btn1 by hand, btn3 from the blocked calls). */
    static void addMenu(ExceptionalListActivity list, int choice) {
        click(list, R.id.exceptional_list_btn);
        // The menu is a dialog fragment whose view exists only once the fragment is created, so
        // the choice is looked up after this wait.
        App.waitUntil("add menu", () -> list.dialogFragment.getView() != null);
        list.dialogFragment.getView().findViewById(choice).performClick();
    }

    static ExceptionListAddManuallyActivity addByHand(ExceptionalListActivity list) {
        addMenu(list, R.id.btn1);
        return App.next(ExceptionListAddManuallyActivity.class);
    }

    /**
     * Writes straight into the field; the screen reads it when its button is clicked.
     */
    static void type(Activity screen, int field, String text) {
        ((TextView) screen.findViewById(field)).setText(text);
    }

    @Test
    public void viewTheList() {
        // The list shows each entry's name and formatted number on two lines, so 28888888 reads
        // "Bank Hotline\n2888 8888".
        assertTrue(App.texts(exceptionalList()).contains("Bank Hotline\n2888 8888"));
    }

    @Test
    public void addANumberByHand() {
        ExceptionalListActivity list = exceptionalList();
        ExceptionListAddManuallyActivity add = addByHand(list);
        type(add, R.id.etPhone, "35551234");
        type(add, R.id.etName, "Dr Chan");
        click(add, R.id.exceptionalListAddBtn);
        // The add screen finishes once the add went through; the carrier check then confirms the
        // name was stored in the grey list.
        App.waitUntil("added", add::isFinishing);
        assertEquals("Dr Chan", CarrierServer.listedName(ME, "grey", "35551234"));
        assertEquals("Added successfully.", ShadowToast.getTextOfLatestToast());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(list); // back on the list
        // The new entry is expected only after the list has been resumed, as it is when the user
        // comes back to it.
        App.waitUntil("shown in the list", () -> App.texts(list).contains("Dr Chan\n3555 1234"));
    }

    @Test
    public void addByHandRefusesWithItsMessage() {
        ExceptionListAddManuallyActivity add = addByHand(exceptionalList());
        // Each pair is the number typed and the message expected for it; the order matters because
        // only the last case fills the list, and 23456789 must already be in the black list.
        String[][] cases = {
            {"", "Please enter a valid phone number (digits only)."},
            {"1234", "This number is invalid. Please check it and try again."},
            {"28888888", "This number is already in your Exceptional List."},
            {"23456789", "This number is in your Black List. Please remove it from the Black List before adding it to the Exceptional List."},
            {"35551234", "Your Exceptional List is full. Please remove some numbers and try again."},
        };
        for (String[] c : cases) {
            if (c[0].equals("35551234")) {
                // Adds numbers counting up from 30000001 until the grey list holds 200 entries,
                // the size at which the add must be refused as full; with 28888888 already there,
                // 199 are added.
                for (int n = 30000001; CarrierServer.greyList(ME).size() < 200; n++) {
                    CarrierServer.addListed(ME, "grey", Integer.toString(n), "");
                }
            }
            type(add, R.id.etPhone, c[0]);
            click(add, R.id.exceptionalListAddBtn);
            // Waits until BlockJobsTest.message() reads this case's text, then dismisses the
            // dialog so that the next case's dialog becomes the latest one.
            App.waitUntil(c[1], () -> message().equals(c[1]));
            ShadowDialog.getLatestDialog().dismiss();
        }
        // Neither refused number reached the carrier: the full list did not take 35551234, and the
        // black-listed 23456789 stayed out of the grey list.
        assertNull(CarrierServer.listedName(ME, "grey", "35551234"));
        assertFalse(CarrierServer.greyList(ME).contains("23456789"));
    }

    @Test
    public void addFromTheBlockedCalls() {
        // btn3 opens the blocked calls of the last 30 days to pick a number from.
        addMenu(exceptionalList(), R.id.btn3);
        Last30DaysJunkBlocked blocked = App.next(Last30DaysJunkBlocked.class);
        row(blocked, R.id.last30DaysJunkRecyclerView, "3123 4567").performClick();
        ExceptionListAddManuallyActivity add = App.next(ExceptionListAddManuallyActivity.class);
        // A number picked from the blocked calls arrives filled in and can't be edited.
        assertFalse(add.findViewById(R.id.etPhone).isEnabled());
        click(add, R.id.exceptionalListAddBtn);
        // This add ends by starting a new ExceptionalListActivity, which is waited on for the
        // entry.
        ExceptionalListActivity list = App.next(ExceptionalListActivity.class);
        App.waitUntil("shown in the list", () -> App.texts(list).contains("3123 4567"));
        assertTrue(CarrierServer.greyList(ME).contains("31234567"));
        // Afterwards the number is in the grey list and not in the black list.
        assertFalse(CarrierServer.blackList(ME).contains("31234567"));
    }

    @Test
    public void editAName() {
        row(exceptionalList(), R.id.exceptionalListRecyclerView, "Bank Hotline").performClick();
        ExceptionalListEditNumberActivity edit = App.next(ExceptionalListEditNumberActivity.class);
        type(edit, R.id.etName, "HSBC");
        // On the edit screen addBtn saves the change; the screen finishing marks that the carrier
        // took it.
        click(edit, R.id.addBtn);
        App.waitUntil("renamed", edit::isFinishing);
        assertEquals("HSBC", CarrierServer.listedName(ME, "grey", "28888888"));
        assertEquals("Updated successfully.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editANumber() {
        row(exceptionalList(), R.id.exceptionalListRecyclerView, "Bank Hotline").performClick();
        ExceptionalListEditNumberActivity edit = App.next(ExceptionalListEditNumberActivity.class);
        type(edit, R.id.etPhone, "28888899");
        click(edit, R.id.addBtn);
        App.waitUntil("renumbered", edit::isFinishing);
        // Changing the number replaces the entry: 28888888 is gone, the list holds only 28888899,
        // and the name moved with it.
        assertEquals(Collections.singletonList("28888899"), CarrierServer.greyList(ME));
        assertEquals("Bank Hotline", CarrierServer.listedName(ME, "grey", "28888899"));
    }

    @Test
    public void removeSelectedEntries() {
        CarrierServer.addListed(ME, "grey", "36668888", "Clinic");
        CarrierServer.addListed(ME, "grey", "37778888", "Dentist");
        ExceptionalListActivity list = exceptionalList();
        // editIcon opens the removal screen, where clicking a row selects it.
        click(list, R.id.editIcon);
        ExceptionalListRemoveAll remove = App.next(ExceptionalListRemoveAll.class);
        row(remove, R.id.exceptionalListRecyclerView, "Clinic").performClick();
        row(remove, R.id.exceptionalListRecyclerView, "Dentist").performClick();
        click(remove, R.id.confirmRemoveIcon);
        // btn1 of the confirmation dialog goes ahead with removing the selected rows.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn1).performClick();
        App.waitUntil("removed", remove::isFinishing);
        done();
        // Both selected entries are gone and the unselected 28888888 stays.
        assertEquals(Arrays.asList("28888888"), CarrierServer.greyList(ME));
    }

    @Test
    public void twoRemovalsStartedBeforeTheFirstRunsRemoveBoth() throws Exception {
        CarrierServer.addListed(ME, "grey", "36668888", "Clinic");
        CarrierServer.addListed(ME, "grey", "37778888", "Dentist");
        ExceptionalListActivity list = exceptionalList();
        List<Runnable> waiting = new ArrayList<>();
        // Every AsyncTask started from here is kept in waiting instead of run, so both deletes are
        // queued before either reaches the carrier.
        ShadowPausedAsyncTask.overrideExecutor(waiting::add); // each request waits, as behind a slower one
        App.Replies reply = new App.Replies();
        BlockJunkCallsManager manager = BlockJunkCallsManager.getBlockJunkCallsManager(list);
        // Both deletes are issued back to back on the same manager, and both report to the same
        // App.Replies.
        manager.callDelGrayListApi("36668888", false, reply);
        manager.callDelGrayListApi("37778888", false, reply);
        // Runs the held requests; each must remove only its own number, leaving 28888888 alone,
        // and each must answer "done" once.
        App.runHeld(waiting);
        assertEquals(Arrays.asList("28888888"), CarrierServer.greyList(ME));
        assertEquals(Arrays.asList("done", "done"), reply.replies);
    }

    @Test
    public void editANumberWhoseSecondChangeIsRefusedKeepsTheEntry() throws InterruptedException {
        row(exceptionalList(), R.id.exceptionalListRecyclerView, "Bank Hotline").performClick();
        ExceptionalListEditNumberActivity edit = App.next(ExceptionalListEditNumberActivity.class);
        type(edit, R.id.etPhone, "28888899");
        List<Runnable> waiting = new ArrayList<>();
        // Holding the tasks lets the test release the edit's requests one batch at a time: first
        // the check, then the first list change, then the second.
        ShadowPausedAsyncTask.overrideExecutor(waiting::add); // the requests run one step at a time
        click(edit, R.id.addBtn);
        runWaiting(waiting); // the check of the new number
        runWaiting(waiting); // the first change of the list
        // Then the line's subscription ends, so the stand-in refuses the second change.
        CarrierServer.unsubscribe(ME);
        // Releases the second change after the unsubscribe, so the carrier refuses it.
        runWaiting(waiting);
        App.waitUntil("refusal shown", () -> !message().isEmpty());
        // Whichever of the two changes went through, Bank Hotline must still be listed under the
        // old number or the new one; on failure the message shows the grey list.
        assertTrue(CarrierServer.greyList(ME).toString(), "Bank Hotline".equals(CarrierServer.listedName(ME, "grey", "28888888"))
                || "Bank Hotline".equals(CarrierServer.listedName(ME, "grey", "28888899")));
        // A refused edit leaves the edit screen open for another try.
        assertFalse(edit.isFinishing());
    }

    /** Runs the requests that wait, each on a worker thread, then what their replies post. */
    private static void runWaiting(List<Runnable> waiting) throws InterruptedException {
        App.runHeld(waiting);
        // Idling the main looper delivers what the workers posted before the next batch is
        // released.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The remove screen opened by a long press on the second row, shown again in a new process
     * after that row went from the list: it shows the list with nothing selected.
     */
    @Test
    public void removeScreenOfARowNoLongerListed() {
        CarrierServer.subscribe(ME);
        App.home(ME);
        // The screen is launched straight from an intent carrying position 1; with only 28888888
        // listed, index 0 is the sole entry and position 1 names no row.
        ExceptionalListRemoveAll remove = App.launch(ExceptionalListRemoveAll.class, new Intent().putExtra("EXTRA_REMOVE_POSITION", 1));
        App.waitUntil("the list", () -> App.texts(remove).contains("Bank Hotline"));
        done();
        // With nothing selected the confirm icon stays hidden.
        assertFalse(shown(remove, R.id.confirmRemoveIcon));
    }

    @Test
    public void volumeKeysAreLeftToTheSystemOnTheEditAndRemoveScreens() {
        ExceptionalListActivity list = exceptionalList();
        row(list, R.id.exceptionalListRecyclerView, "Bank Hotline").performClick();
        ExceptionalListEditNumberActivity edit = App.next(ExceptionalListEditNumberActivity.class);
        // false means the screen did not consume the volume key and left it to the system.
        assertFalse(edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        // The list's editIcon is clicked while the edit screen is still open; both screens must
        // stay open after their key presses.
        click(list, R.id.editIcon);
        ExceptionalListRemoveAll remove = App.next(ExceptionalListRemoveAll.class);
        assertFalse(remove.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertFalse(edit.isFinishing() || remove.isFinishing());
    }
}
