/*
 * Robolectric tests drive the older white-list screens: a menu, the list, add and edit forms, and
 * a check screen that each form starts before it closes. Each test signs in, clears the static
 * WhiteList.list, launches the menu and opens the list from it, then walks through an add, edit,
 * delete or delete-all while CarrierServer's stored list is asserted. returns() waits for a child
 * screen to finish and hands its result code and intent to the screen that opened it through
 * ShadowActivity.receiveResult. Results go back one level at a time: check to form, then form to
 * list. Messages are confirmed by matching their exact text among shown dialogs and pressing
 * Button01.
 */
package com.pelterel.callguard.white;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelterel.callguard.App;
import com.pelterel.callguard.AppTest;
import com.pelterel.callguard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;

import stub.carrier.CarrierServer;

/** The older white-list screens' own chain, opened directly (nothing in the app routes to them). */
@RunWith(RobolectricTestRunner.class)
public class WhiteListChainTest extends AppTest {
    /**
     * Subscribed number whose list, as asserted here, starts with 98765432 and 21234567 and shows
     * Mum and Office.
     */
    private static final String ME = "91234567";

    @Test
    public void menuOpensTheListWhichAddsANumberThroughTheCheck() {
        WhiteList list = openList(ME);
        assertTrue(App.texts(list).contains("Mum\n") && App.texts(list).contains("Office\n"));
        click(list.findViewById(R.id.btnAdd));
        WhiteListAdd add = App.next(WhiteListAdd.class);
        ((EditText) add.findViewById(R.id.EditText01)).setText("Amy");
        ((EditText) add.findViewById(R.id.EditText02)).setText("98887777");
        touch(add.findViewById(R.id.btnDone_detect));
        // The check screen's result goes to the add form first, and the add form's own result then
        // goes to the list.
        returns(App.next(WhiteListCheck.class), add);
        returns(add, list);
        assertEquals("Amy", CarrierServer.listedName(ME, "white", "98887777"));
        // A newly added row shows the added_indication text on the line after the name.
        App.waitUntil("Amy marked added", () -> App.texts(list).contains("Amy\n" + list.getStringByApp(R.array.added_indication)));
    }

    @Test
    public void addRefusesAnEmptyADuplicateOrABlackListedNumber() {
        WhiteList list = openList(ME);
        click(list.findViewById(R.id.btnAdd));
        WhiteListAdd add = App.next(WhiteListAdd.class);
        EditText number = add.findViewById(R.id.EditText02);
        // Parallel arrays of input and expected message; the empty number is refused on the add
        // form itself, so only the other two start the check screen.
        String[] numbers = {"", "98765432", "23456789"};
        int[] why = {R.array.white_list_check_invalid1_others, R.array.white_list_check_invalid2, R.array.white_list_check_invalid3};
        for (int i = 0; i < numbers.length; i++) {
            number.setText(numbers[i]);
            touch(add.findViewById(R.id.btnDone_detect));
            Activity check = i == 0 ? null : App.next(WhiteListCheck.class);
            confirm(add.getStringByApp(why[i]));
            if (check != null) {
                returns(check, add);
            }
            // The add form stays open after each refusal, so the next number can be tried on it.
            assertFalse(add.isFinishing());
        }
        // Nothing was added: the list still holds only its two starting numbers.
        assertEquals(Arrays.asList("98765432", "21234567"), CarrierServer.whiteList(ME));
    }

    @Test
    public void editsANumberThroughTheCheckThenDeletesIt() {
        WhiteList list = openList(ME);
        click(row(list, "Office").findViewById(R.id.LinearLayout01));
        WhiteListEdit edit = App.next(WhiteListEdit.class);
        ((EditText) edit.findViewById(R.id.EditText02)).setText("21234568");
        touch(edit.findViewById(R.id.btnDone_detect));
        returns(App.next(WhiteListCheck.class), edit);
        returns(edit, list);
        assertEquals("Office", CarrierServer.listedName(ME, "white", "21234568"));
        // The edit replaces the number rather than adding one: the name moved to 21234568 and
        // 21234567 is gone.
        assertNull(CarrierServer.listedName(ME, "white", "21234567"));

        // Delete mode first, then the row's ImageButton01, then its delBtn, with the row looked up
        // anew before each click.
        click(list.findViewById(R.id.btnDel));
        click(row(list, "Office").findViewById(R.id.ImageButton01));
        click(row(list, "Office").findViewById(R.id.delBtn));
        App.waitUntil("Office deleted", () -> CarrierServer.whiteList(ME).equals(Collections.singletonList("98765432")));
        App.waitUntil("Office gone", () -> !App.texts(list).contains("Office\n"));
    }

    @Test
    public void deleteAllTurnsTheWhiteListOffWithItsMessage() {
        String vipOn = "96543210";
        WhiteList list = openList(vipOn);
        click(list.findViewById(R.id.deleteAllBtn));
        // No wait follows OK, so the list is expected already emptied and the switch off, with the
        // screen finishing, once the message is dismissed.
        confirm(list.getStringByApp(R.array.white_empty_turnoff_list));
        assertTrue(CarrierServer.whiteList(vipOn).isEmpty());
        assertEquals("N", CarrierServer.switchValue(vipOn, "whitelist"));
        assertTrue(list.isFinishing());
    }

    /** After a configuration change the menu shows its texts and its list button opens the list. */
    @Test
    public void menuWorksAfterAConfigurationChange() {
        App.freshCarrier();
        CarrierServer.subscribe(ME);
        App.home(ME);
        // Clearing the static list keeps data from an earlier test from being shown by the menu or
        // the list.
        WhiteList.list = null;
        WhiteListMenu menu = App.launch(WhiteListMenu.class, new Intent());
        // Calls the handler directly with a copy of the current configuration, then idles so
        // anything it posted has run before the button label is read.
        menu.onConfigurationChanged(new Configuration(menu.getResources().getConfiguration()));
        ShadowLooper.idleMainLooper();
        assertEquals(menu.getStringByApp(R.array.black_list_view_btn), ((TextView) menu.findViewById(R.id.whiteList_menu_list_btn)).getText().toString());
        click(menu.findViewById(R.id.whiteList_menu_list_btn));
        WhiteList list = App.next(WhiteList.class);
        App.waitUntil("list shown", () -> ((ViewGroup) list.findViewById(R.id.ListView01)).getChildCount() > 0);
    }

    // ---- the user's steps

    /** Signs in, then opens the menu (as a fresh process, no list loaded yet) and its list button. */
    private static WhiteList openList(String line) {
        App.freshCarrier();
        CarrierServer.subscribe(line);
        App.home(line);
        WhiteList.list = null;
        WhiteListMenu menu = App.launch(WhiteListMenu.class, new Intent());
        click(menu.findViewById(R.id.whiteList_menu_list_btn));
        WhiteList list = App.next(WhiteList.class);
        App.waitUntil("list shown", () -> ((ViewGroup) list.findViewById(R.id.ListView01)).getChildCount() > 0);
        return list;
    }

    /** The screen closes and hands its result to the one that opened it. */
    private static void returns(Activity child, Activity to) {
        App.waitUntil(child.getClass().getSimpleName() + " closes", child::isFinishing);
        // The child's own starting intent is passed as the request, together with the result code
        // and data the child set.
        shadowOf(to).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the message, and the user taps OK. */
    private static void confirm(String text) {
        Dialog[] shown = new Dialog[1];
        // The loop keeps the last shown dialog whose message equals the text; shown is a one-slot
        // array so the lambda can write to it.
        App.waitUntil("message: " + text, () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView m = d.isShowing() ? d.findViewById(R.id.message) : null;
                shown[0] = m != null && m.getText().toString().equals(text) ? d : shown[0];
            }
            return shown[0] != null;
        });
        click(shown[0].findViewById(R.id.Button01));
    }

    private static View row(WhiteList list, String name) {
        ViewGroup rows = list.findViewById(R.id.ListView01);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Matches a row by the whole text of its TextView01; a missing name fails with all
            // listed texts.
            if (((TextView) rows.getChildAt(i).findViewById(R.id.TextView01)).getText().toString().equals(name)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError(name + " not listed: " + App.texts(list));
    }

    private static void click(View v) {
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void touch(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // This touch idles afterwards, so a screen started by the tap exists before App.next looks
        // for it.
        ShadowLooper.idleMainLooper();
    }
}
