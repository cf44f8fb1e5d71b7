/*
 * Tests adding device contacts to three lists: the black list, the VIP (white) list and the
 * exceptional (grey) list. signedIn prepares a subscriber, optionally pre-filling the black list
 * over direct HTTP calls, and installs contacts. menu opens a list screen's menu item, and
 * contacts also answers the permission request and waits for the picker to fill. tick and
 * tickNamed select rows, and addAndReadRefusals submits the choice and returns the error screen's
 * text. Results are checked against the carrier's lists, and each refusal message is matched by
 * its resource string followed by the refused number on its own line.
 */
package com.pelterel.callguard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelterel.callguard.App;
import com.pelterel.callguard.AppTest;
import com.pelterel.callguard.DeviceContacts;
import com.pelterel.callguard.R;
import com.pelterel.callguard.ui.block.BlackListActivity;
import com.pelterel.callguard.ui.block.ExceptionalListActivity;
import com.pelterel.callguard.ui.home.Home;
import com.pelterel.callguard.ui.vip.WhiteListActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stub.carrier.CarrierServer;

/** Adding numbers from the device's contacts to the black, VIP and exceptional lists. */
@RunWith(RobolectricTestRunner.class)
public class AddFromContactTest extends AppTest {
    /**
     * The subscriber number every test signs in with and whose lists are checked.
     */
    static final String M = "91234567";

    /**
     * The black list is filled before sign-in so the app sees its size from the start. Candidate
     * numbers count up from 22000000 until the list holds blackListSize entries; for example, 199
     * takes 199 calls when each add is accepted.
     */
    static void signedIn(int blackListSize) throws Exception {
        App.freshCarrier();
        CarrierServer.setNetworkLine(M);
        CarrierServer.subscribe(M);
        // the subscriber's black list filled up elsewhere (another phone of the account), before this one signs in
        JSONObject user = new JSONObject(get("getUserInfo"));
        for (int n = 22000000; CarrierServer.blackList(M).size() < blackListSize; n++) {
            get("addBlackList?number=" + n + "&unknown=N&msisdn_src=" + user.getString("msisdn") + "&token=" + user.getString("token"));
        }
        App.home(M);
        Home.sContactList = null; // the contacts read anew, as in a fresh process
        // Name and number alternate. Numbers are typed as on a phone, with spaces and a country
        // prefix, but the picker lists them as digits only: "+852 9876 5432" is ticked below as
        // 98765432. The five-digit number is there to be refused as invalid.
        DeviceContacts.install("Alice Chan", "6123 4567", "Mum", "+852 9876 5432", "Pizza Express", "2345 6789",
                "Bank Hotline", "2888 8888", "Short", "12345");
    }

    static String get(String call) throws Exception {
        // The stream is closed by the try block, and the body is decoded as UTF-8.
        try (InputStream in = new URL("https://wap.carrier.example/callguard2/" + call).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static void tap(View v) {
        // Idles the main looper before clicking, so pending layout and adapter updates are done
        // and the view clicked is the current one.
        shadowOf(Looper.getMainLooper()).idle();
        v.performClick();
    }

    /** Opens the list screen and its menu's "from contacts" item. */
    static BaseActivity menu(Class<? extends BaseActivity> list, int menuButton, int fromContacts) {
        BaseActivity screen = App.launch(list, new Intent());
        // The list screen's menu button opens a dialog fragment, found by its tag, that offers the
        // ways to add.
        tap(screen.findViewById(menuButton));
        shadowOf(Looper.getMainLooper()).idle();
        // The item for adding from contacts differs by list: btn3 on the black list and btn2 on
        // the VIP and exceptional lists.
        tap(((DialogFragment) screen.getFragmentManager().findFragmentByTag("")).getDialog().findViewById(fromContacts));
        return screen;
    }

    static AddFromContactActivity contacts(Class<? extends BaseActivity> list, int menuButton, int fromContacts) {
        BaseActivity screen = menu(list, menuButton, fromContacts);
        // A permission is requested only while contacts are not yet allowed, so later opens in the
        // same test skip the grant.
        if (shadowOf(screen).getLastRequestedPermission() != null) {
            App.allowRequestedPermissions(screen);
        }
        AddFromContactActivity picker = App.next(AddFromContactActivity.class);
        // The picker reads the contacts in the background, so the test waits for a known name
        // before returning.
        App.waitUntil("contacts listed", () -> App.texts(picker).contains("Alice Chan"));
        return picker;
    }

    /** Ticks the contact row showing the number. */
    static void tick(Activity picker, String number) {
        RecyclerView rows = picker.findViewById(R.id.contactList);
        // Only bound rows are children, so positions are scrolled one at a time until a row
        // showing the number appears or the list ends.
        for (int p = 0; row(rows, number) == null && p < rows.getAdapter().getItemCount(); p++) {
            rows.scrollToPosition(p);
            shadowOf(Looper.getMainLooper()).idle();
        }
        tap(row(rows, number).findViewById(R.id.bgLayout));
    }

    /** Ticks the contact row showing the name. */
    static void tickNamed(Activity picker, String name) {
        // Unlike tick, this never scrolls; it checks only the rows laid out now and fails, listing
        // the screen's texts, when the name is not among them.
        ViewGroup rows = picker.findViewById(R.id.contactList);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView phoneName = rows.getChildAt(i).findViewById(R.id.phoneName);
            if (phoneName.isShown() && phoneName.getText().toString().equals(name)) {
                tap(rows.getChildAt(i).findViewById(R.id.bgLayout));
                return;
            }
        }
        throw new AssertionError(name + " not shown: " + App.texts(picker));
    }

    static View row(ViewGroup rows, String number) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView phone = rows.getChildAt(i).findViewById(R.id.phoneNumber);
            // Rows that are not shown, such as recycled ones, are skipped, so a stale row with the
            // same number is never returned.
            if (phone.isShown() && phone.getText().toString().equals(number)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    static String dialogText() {
        // Reads the latest dialog, so it must be called while that dialog is the one in question.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
    }

    static String addAndReadRefusals(AddFromContactActivity picker) {
        tap(picker.addBtn);
        // The error screen lists each refusal message followed by the refused numbers, one per
        // line.
        return App.texts(App.next(AddFromContactErrorActivity.class));
    }

    @Test
    public void blackListFromContacts() throws Exception {
        signedIn(0);
        AddFromContactActivity picker = contacts(BlackListActivity.class, R.id.block_list_btn, R.id.btn3);
        picker.search.setText("chan");
        // Searching is asynchronous; a name that does not match disappearing shows that the filter
        // has been applied.
        App.waitUntil("search", () -> !App.texts(picker).contains("Mum"));
        tick(picker, "61234567");
        // Clearing the search brings back every contact, so the other numbers can be ticked.
        picker.search.setText("");
        for (String n : new String[] {"98765432", "23456789", "12345"}) {
            tick(picker, n);
        }
        String refused = addAndReadRefusals(picker);
        assertEquals("Alice Chan", CarrierServer.listedName(M, "black", "61234567"));
        // The count includes what the carrier's data already lists, together with the one contact
        // accepted here; the other three are refused.
        assertEquals(4, CarrierServer.blackList(M).size());
        assertTrue(refused, refused.contains(picker.getStringByApp(R.array.contact_add_err_black_in_white) + "\n98765432\n"));
        assertTrue(refused, refused.contains(picker.getStringByApp(R.array.contact_add_err_white_in_black) + "\n23456789\n"));
        assertTrue(refused, refused.contains(picker.getStringByApp(R.array.contact_add_err_black_invalid) + "\n12345\n"));
    }

    @Test
    public void vipAndExceptionalListsFromContacts() throws Exception {
        signedIn(0);
        AddFromContactActivity picker = contacts(WhiteListActivity.class, R.id.white_list_btn, R.id.btn2);
        tick(picker, "61234567");
        tick(picker, "23456789");
        String refused = addAndReadRefusals(picker);
        assertEquals("Alice Chan", CarrierServer.listedName(M, "white", "61234567"));
        assertTrue(refused, refused.contains(picker.getStringByApp(R.array.contact_add_err_white_in_black) + "\n23456789\n"));

        // The exceptional list is kept by the carrier under the name grey.
        picker = contacts(ExceptionalListActivity.class, R.id.exceptional_list_btn, R.id.btn2);
        for (String n : new String[] {"61234567", "23456789", "28888888"}) {
            tick(picker, n);
        }
        refused = addAndReadRefusals(picker);
        assertEquals("Alice Chan", CarrierServer.listedName(M, "grey", "61234567"));
        assertTrue(refused, refused.contains(picker.getStringByApp(R.array.grey_list_invalid_black_coexist) + "\n23456789\n"));
        // 28888888 is refused as a duplicate, while 23456789 is refused because it cannot coexist
        // with the black list.
        assertTrue(refused, refused.contains(picker.getStringByApp(R.array.gray_list_api_duplicate) + "\n28888888\n"));
    }

    /** Contacts refused: the settings page offered. A list that would pass 200: nothing sent. */
    @Test
    public void refusedPermissionOrAFullListAddNothing() throws Exception {
        // With 199 entries and a limit of 200, one slot is left, so ticking two contacts is
        // refused before anything is sent.
        signedIn(199);
        BaseActivity list = menu(BlackListActivity.class, R.id.block_list_btn, R.id.btn3);
        String[] asked = shadowOf(list).getLastRequestedPermission().requestedPermissions;
        // Answers the contacts request with -1, which is Android's PERMISSION_DENIED, under the
        // request code the screen uses.
        list.onRequestPermissionsResult(1001, asked, new int[] {-1});
        assertEquals(list.getStringByApp(R.array.setting_to_allow_contact), dialogText());
        // The dialog's second button opens the app's details page in system settings.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn2));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(list).getNextStartedActivity().getAction());

        // The second try grants the permission and reaches the picker.
        AddFromContactActivity picker = contacts(BlackListActivity.class, R.id.block_list_btn, R.id.btn3);
        tick(picker, "61234567");
        tick(picker, "98765432");
        tap(picker.addBtn);
        // The message fills ## with the free slots: 200 - 199 = 1.
        assertEquals(picker.getStringByApp(R.array.contact_list_full_black).replace("##", "1"), dialogText());
        // The limit is checked on the device; no validation request reaches the carrier.
        assertFalse(String.join(" ", CarrierServer.requests()).contains("validateBlackListNo"));
        assertEquals(199, CarrierServer.blackList(M).size());
    }

    /**
     * A contact without a name is listed, sorted and searched past; leaving the picker and coming
     * back lists each contact once, with what was ticked still ticked; a volume key is left to the
     * system.
     */
    @Test
    public void contactsWithoutANameAndAfterReturningAreListedOnce() throws Exception {
        signedIn(0);
        // A contact without a name (null) is installed next to named ones; it is listed and found
        // by its number.
        DeviceContacts.install("Alice Chan", "6123 4567", null, "2111 1111", "Mum", "+852 9876 5432");
        BaseActivity list = menu(BlackListActivity.class, R.id.block_list_btn, R.id.btn3);
        if (shadowOf(list).getLastRequestedPermission() != null) {
            App.allowRequestedPermissions(list);
        }
        Intent[] started = new Intent[1];
        // The start intent is kept so that a controller can take the picker through its lifecycle
        // below.
        App.waitUntil("picker started", () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        ActivityController<AddFromContactActivity> controller = Robolectric.buildActivity(AddFromContactActivity.class, started[0]).setup();
        AddFromContactActivity picker = controller.get();
        App.waitUntil("contacts listed", () -> App.texts(picker).contains("Alice Chan") && App.texts(picker).contains("21111111"));
        RecyclerView rows = picker.findViewById(R.id.contactList);
        // The row count before leaving the picker, compared after returning.
        int listed = rows.getAdapter().getItemCount();
        tick(picker, "21111111");
        // Leaving the picker and returning must not list the contacts a second time.
        controller.pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(listed, rows.getAdapter().getItemCount());
        // Returning false means the picker did not handle the volume key.
        assertFalse(picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        picker.search.setText("chan");
        App.waitUntil("search", () -> !App.texts(picker).contains("Mum") && App.texts(picker).contains("Alice Chan"));
        picker.search.setText("");
        // The nameless contact ticked before leaving is still ticked, so two contacts are added.
        tick(picker, "61234567");
        int before = CarrierServer.blackList(M).size();
        tap(picker.addBtn);
        // The picker finishes once the adds are done, which ends the wait.
        App.waitUntil("both added", picker::isFinishing);
        assertEquals(before + 2, CarrierServer.blackList(M).size());
        assertTrue(CarrierServer.blackList(M).contains("21111111"));
    }

    /** The same number under two contacts: both pass the check, the carrier refuses the second add, and the user is told. */
    @Test
    public void aRefusedAddIsReported() throws Exception {
        signedIn(0);
        // Two contacts share one number; the picker lists both rows, and both are selected by
        // name, since tick would stop at the first row showing the number.
        DeviceContacts.install("Alice Chan", "6123 4567", "Alice Office", "6123 4567");
        AddFromContactActivity picker = contacts(BlackListActivity.class, R.id.block_list_btn, R.id.btn3);
        tickNamed(picker, "Alice Chan");
        tickNamed(picker, "Alice Office");
        int before = CarrierServer.blackList(M).size();
        String refused = addAndReadRefusals(picker);
        assertTrue(refused, refused.contains(picker.getStringByApp(R.array.contact_add_err_black_invalid) + "\n61234567\n"));
        // Only one of the two identical adds lands; the second is refused and listed with the
        // invalid-number message.
        assertEquals(before + 1, CarrierServer.blackList(M).size());
    }
}
