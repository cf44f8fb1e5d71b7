/*
 * Runs the Home tab's screens against CarrierServer under Robolectric. Tests set a line's
 * subscription, plan, privilege or calls on CarrierServer, open Home for that line with App.home,
 * then tap through the dashboard, the 30-day history, the report screen and the share, info and
 * lite controls. They check both the text shown and what CarrierServer recorded. The private
 * helpers carry the shared steps: tap clicks only views that are shown, started drains the intents
 * the app asked to start since its last call, answer waits for the app's dialog and presses a
 * button, and reportRow opens a row's popup and picks Report. The tall screen lets every row of
 * the lists be laid out, so rows are read by child index.
 */
package com.pelterel.callguard.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelterel.callguard.App;
import com.pelterel.callguard.AppTest;
import com.pelterel.callguard.R;
import com.pelterel.callguard.ui.Loading;
import com.pelterel.callguard.ui.block.ExceptionListAddManuallyActivity;
import com.pelterel.callguard.ui.block.ExceptionalListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import stub.carrier.CarrierServer;

/** The Home tab's jobs, run from their screens against the carrier stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // a tall screen shows each list whole
public class HomeJobsTest extends AppTest {

    /**
     * The line most tests sign in as; CarrierServer calls take it to choose whose calls and lists
     * they touch.
     */
    private static final String ME = "91234567";

    @Before
    public void freshCarrier() {
        // Called before every test; the counts below assume the data file's calls and lists for
        // ME, unchanged.
        App.freshCarrier();
    }

    @Test
    public void dashboardShowsWhatTheCarrierCountedFromItsCalls() {
        CarrierServer.subscribe(ME);
        CarrierServer.addBlockedCall(ME, "66667777", 0, false, false);
        HomeActivity home = App.home(ME);
        // The data file's 10 blocked calls: 6 of ME's 7 in the last 30 days (one is 45 days old);
        // today the one at 08:05 (or just now), and those 25 minutes and 2 hours old once past
        // 00:25 and 02:00; yesterday the three at 1d@, and those two before then.
        int m = LocalTime.now().toSecondOfDay() / 60;
        int late = (m >= 25 ? 1 : 0) + (m >= 120 ? 1 : 0);
        // 11 is the data file's 10 blocked calls plus the one just added; 7 is ME's 6 within 30
        // days plus that one.
        App.waitUntil("the global count", () -> text(home, R.id.totalJunkNumber).equals("11"));
        assertEquals("7", text(home, R.id.junkNumber));
        assertEquals("11", text(home, R.id.totalGlobalValue));
        assertEquals((2 + late) + " calls", text(home, R.id.todayLabel1));
        assertEquals("Yesterday: " + (5 - late) + " calls", text(home, R.id.ystLabel1));
        assertEquals("My number: 9123 4567", text(home, R.id.nameCardText));
        // Without the public black list privilege the report button lies under an inert mask.
        View mask = home.findViewById(R.id.dimView);
        assertEquals(View.VISIBLE, mask.getVisibility());
        // Drains the intents started so far, so the next started() holds only what the tap on the
        // mask asked for; an empty list shows the mask took the tap and did nothing.
        started();
        tap(mask);
        assertEquals("[]", started().toString());
    }

    @Test
    public void homeOpensTheDashboardOnceWhenItComesBackToTheFront() {
        CarrierServer.subscribe(ME);
        CarrierServer.setNetworkLine(ME);
        // setup runs Home through create, start and resume, and Home then opens HomeActivity.
        ActivityController<Home> home = Robolectric.buildActivity(Home.class).setup();
        App.next(HomeActivity.class);
        App.waitUntil("the dashboard's figures", () -> !Loading.busy.isShowing());
        home.pause().stop().restart().start().resume(); // as when the dashboard closes
        // Two getPushSettings requests mark that Home asked once on its first start and once on
        // coming back.
        App.waitUntil("Home's requests", () -> CarrierServer.requests().stream().filter(r -> r.contains("getPushSettings")).count() == 2);
        App.waitUntil("their answers", () -> !Loading.busy.isShowing());
        // Counting only intents with a component leaves out implicit ones; exactly one screen was
        // started across both times Home came to the front.
        assertEquals(1, started().stream().filter(i -> i.getComponent() != null).count());
    }

    @Test
    public void historyListsTheBlockedCallsAndCallsOneBack() {
        CarrierServer.subscribe(ME);
        CarrierServer.addBlockedCall(ME, "66667777", 0, false, true);
        tap(App.home(ME).findViewById(R.id.last30DaysBox));
        Last30DaysJunkBlocked history = App.next(Last30DaysJunkBlocked.class);
        RecyclerView list = history.findViewById(R.id.last30DaysJunkRecyclerView);
        // Seven calls: ME's 6 within 30 days plus the one just added.
        App.waitUntil("the 7 calls", () -> list.getAdapter().getItemCount() == 7);
        // The rows are waited on as well, because the adapter's count is set before the
        // RecyclerView lays them out.
        App.waitUntil("the 7 rows", () -> list.getChildCount() == 7);
        assertEquals("5", text(history, R.id.inHKNumber));
        assertEquals("2", text(history, R.id.roamingNumber));
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(text(list.getChildAt(i), R.id.phoneNumber) + " " + text(list.getChildAt(i), R.id.phoneDate));
        }
        // Today shows the time, yesterday its word, two to six days back the weekday, older the date.
        int[] weekdays = {R.array.api_date_sunday, R.array.api_date_monday, R.array.api_date_tuesday,
                R.array.api_date_wednesday, R.array.api_date_thursday, R.array.api_date_friday, R.array.api_date_saturday};
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes
        // weekdays; three days before a Wednesday gives Sunday, index 0, api_date_sunday.
        String weekday = history.getStringByApp(weekdays[daysAgo(3).get(Calendar.DAY_OF_WEEK) - 1]);
        // The newest call comes first and, being today's, shows only the time in HH:mm.
        assertTrue(rows.toString(), rows.get(0).matches("6666 7777 \\d\\d:\\d\\d"));
        assertTrue(rows.toString(), rows.contains("3123 4567 Yesterday"));
        assertTrue(rows.toString(), rows.contains("3666 8888 " + weekday));
        // Twelve days back is more than six, so this row shows its date as dd/MM/yyyy.
        assertTrue(rows.toString(), rows.contains("2345 6789 " + new SimpleDateFormat("dd/MM/yyyy").format(daysAgo(12).getTime())));
        assertTrue(rows.toString(), rows.stream().anyMatch(r -> r.startsWith("Unknown Number ")));

        // Clears earlier starts so that started().get(0) below is the call intent.
        started();
        tap(list.getChildAt(0).findViewById(R.id.phoneNumber));
        // Tapping a number asks first; btn1 confirms, and the question names the formatted number.
        assertEquals("Call 6666 7777 now?", answer(R.id.btn1));
        Intent call = started().get(0);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:66667777", call.getDataString());
    }

    @Test
    public void unblockingACallAddsItsNumberToTheExceptionalList() {
        CarrierServer.subscribe(ME);
        CarrierServer.addBlockedCall(ME, "23456789", 0, false, false);
        // blockImg also opens Last30DaysJunkBlocked.
        tap(App.home(ME).findViewById(R.id.blockImg));
        Last30DaysJunkBlocked history = App.next(Last30DaysJunkBlocked.class);
        RecyclerView list = history.findViewById(R.id.last30DaysJunkRecyclerView);
        App.waitUntil("the calls", () -> list.getChildCount() == 7);
        // Row 0 is the newest call, from 23456789, whose unlock icon is tapped.
        tap(list.getChildAt(0).findViewById(R.id.unlockImg));
        // Accepting with btn1 opens the add screen with the number already filled in.
        assertTrue(answer(R.id.btn1).startsWith("Unblock 2345 6789?"));
        ExceptionListAddManuallyActivity add = App.next(ExceptionListAddManuallyActivity.class);
        assertEquals("23456789", text(add, R.id.etPhone));
        tap(add.findViewById(R.id.exceptionalListAddBtn));
        App.next(ExceptionalListActivity.class);
        assertTrue(CarrierServer.greyList(ME).contains("23456789"));
        assertFalse(CarrierServer.blackList(ME).contains("23456789"));
    }

    @Test
    public void historyLoadsItsCallsInPagesOf500() {
        Last30DaysJunkBlocked history = historyWithItsFirstPageOf500();
        RecyclerView list = history.findViewById(R.id.last30DaysJunkRecyclerView);
        // 502 is the 500 added calls plus the data file's 2, shown before the second page arrives.
        assertEquals("502", text(history, R.id.inHKNumber));
        // Scrolling to index 499, the last row of the first page, makes the list ask for page 2.
        list.scrollToPosition(499);
        App.waitUntil("the second page", () -> list.getAdapter().getItemCount() == 502);
        // Page 2 holds the last 2 calls and nothing follows, so there is exactly one page-2
        // request and none for page 3.
        assertEquals(1, CarrierServer.requests().stream().filter(r -> r.contains("currentPage=2&itemsPerPage=500")).count());
        assertEquals(0, CarrierServer.requests().stream().filter(r -> r.contains("currentPage=3")).count());
    }

    @Test
    public void historyAsksForEachPageOnceWhileItLoads() {
        Last30DaysJunkBlocked history = historyWithItsFirstPageOf500();
        RecyclerView list = history.findViewById(R.id.last30DaysJunkRecyclerView);
        // The user reaches the first page's end, scrolls away and back before the second page came.
        for (int row : new int[] {499, 0, 250, 499}) {
            list.scrollToPosition(row); // laid out at once, as the next frame would
            // Measuring and laying out at the list's own size lays out each scrolled position now,
            // so every position gets its own chance to trigger the page check.
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        }
        // Using >= lets a duplicated page pass the wait and be caught by the assertions below
        // instead of stalling here.
        App.waitUntil("the second page", () -> list.getAdapter().getItemCount() >= 502);
        App.settle();
        // Reaching row 499 twice still sent page 2 once and added its 2 rows once.
        assertEquals(1, CarrierServer.requests().stream().filter(r -> r.contains("currentPage=2&itemsPerPage=500")).count());
        assertEquals(502, list.getAdapter().getItemCount());
    }

    @Test
    public void reportingARecentCallerBlocksItThroughThePublicOrThePersonalList() {
        // The grant gives ME the public black list privilege that the report button needs.
        CarrierServer.grantPrivilege(ME);
        CarrierServer.addReceivedCall(ME, "36668888", 1, false); // one the public list leaves alone
        // Five recent callers: the data file's four plus 36668888.
        ReportJunkCallActivity report = reportScreen(ME, 5);
        List<String> rows = new ArrayList<>();
        RecyclerView list = report.findViewById(R.id.reportJunkRecyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(text(list.getChildAt(i), R.id.phoneNumber));
        }
        // Newest first, each number with 852 in front, and a caller without a number shown as
        // Unknown Number.
        assertEquals("[852 3666 8888, 852 9876 5432, 852 3999 8888, Unknown Number, 852 2123 4567]", rows.toString());

        // Row 2 is 3999 8888; answer presses btn1 on the question, then btn3 on the thank-you.
        reportRow(list, 2);
        assertEquals("Report 3999 8888 as a junk call?", answer(R.id.btn1));
        assertEquals("Thank you for your report. Calls from 39998888 will be blocked from now on.", answer(R.id.btn3));
        // The report reached the carrier and the number also joined the personal black list.
        assertEquals("[39998888]", CarrierServer.reports(ME).toString());
        assertTrue(CarrierServer.blackList(ME).contains("39998888"));

        reportRow(list, 0);
        assertEquals("Report 3666 8888 as a junk call?", answer(R.id.btn1));
        assertEquals("Thank you for your report. Calls from 36668888 will be blocked from now on.", answer(R.id.btn3));
        // No report is sent for 36668888, so reports still holds only 39998888, yet the number is
        // in the personal black list.
        assertEquals("[39998888]", CarrierServer.reports(ME).toString());
        assertTrue(CarrierServer.blackList(ME).contains("36668888"));
        reportRow(list, 0); // the personal list now holds it
        assertEquals("This number is already in your Black List.", answer(R.id.btn3));
    }

    @Test
    public void reportRefusalsShowTheirMessages() {
        CarrierServer.grantPrivilege(ME);
        CarrierServer.addReceivedCall(ME, "23456789", 1, false); // in the black list
        CarrierServer.addReceivedCall(ME, "28888888", 0, false); // in the exceptional list
        // Six callers: the data file's four plus the two added.
        ReportJunkCallActivity report = reportScreen(ME, 6);
        RecyclerView list = report.findViewById(R.id.reportJunkRecyclerView);
        // Row 1 is 23456789, already black-listed; the thank-you still shows, yet no report is
        // sent, as the last assertion shows.
        reportRow(list, 1);
        assertEquals("Thank you for your report. Calls from 23456789 will be blocked from now on.", answer(R.id.btn3));
        // Row 0 is 28888888, which is in the exceptional list; after the question the app offers
        // to go to that list, and btn2 goes there.
        reportRow(list, 0);
        assertEquals("Report 2888 8888 as a junk call?", answer(R.id.btn1));
        assertEquals(report.getStringByApp(R.array.global_list_exist_in_grey), answer(R.id.btn2)); // go to the list
        App.next(ExceptionalListActivity.class);
        assertTrue(CarrierServer.reports(ME).isEmpty());
    }

    @Test
    public void reportSendsTheCallerAskedAboutWhenTheListCameBackWithANewerCall() {
        CarrierServer.grantPrivilege(ME);
        HomeActivity home = App.home(ME);
        // Clears earlier starts so that the filter below finds the report screen's intent.
        started();
        tap(home.findViewById(R.id.reportJunkBtn));
        // The report screen is built from the intent Home asked to start, so the test owns its
        // controller and can pause and resume it.
        ActivityController<ReportJunkCallActivity> screen = Robolectric.buildActivity(ReportJunkCallActivity.class,
                started().stream().filter(i -> i.getComponent() != null).findFirst().get()).setup();
        RecyclerView list = screen.get().findViewById(R.id.reportJunkRecyclerView);
        // Four recent callers, all from the data file.
        App.waitUntil("the recent callers", () -> list.getAdapter().getItemCount() == 4 && list.getChildCount() == 4);
        reportRow(list, 1);
        App.waitUntil("the question", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.message) != null);
        Dialog question = ShadowDialog.getLatestDialog();
        assertEquals("Report 3999 8888 as a junk call?", text(question.findViewById(R.id.message)));
        // The user leaves with the question open; a call comes in; back, the list shows it first.
        screen.pause().stop();
        CarrierServer.addReceivedCall(ME, "36668888", 0, false);
        // Coming back reloads the list with 36668888 first, so row 1 now holds a different caller
        // than the one the question named.
        screen.restart().start().resume();
        App.waitUntil("the newer list", () -> list.getAdapter().getItemCount() == 5 && !Loading.busy.isShowing());
        // Confirming the question that was left open still reports 39998888, the number it asked
        // about, and not the caller now in row 1.
        tap(question.findViewById(R.id.btn1));
        assertEquals("Thank you for your report. Calls from 39998888 will be blocked from now on.", answer(R.id.btn3));
        assertEquals("[39998888]", CarrierServer.reports(ME).toString());
    }

    @Test
    public void keysOtherThanBackAreLeftToTheSystem() {
        CarrierServer.grantPrivilege(ME);
        KeyEvent volume = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
        HomeActivity home = App.home(ME);
        // false means the screen left the volume key unconsumed.
        assertFalse(home.dispatchKeyEvent(volume));
        tap(home.findViewById(R.id.reportJunkBtn));
        assertFalse(App.next(ReportJunkCallActivity.class).dispatchKeyEvent(volume));
        Home start = Robolectric.buildActivity(Home.class).setup().get(); // while it signs in
        assertFalse(start.dispatchKeyEvent(volume));
    }

    @Test
    public void reportWithNoRecentCallerSaysSo() {
        // 97890123 has no recent incoming calls, so the report screen's list stays empty.
        CarrierServer.grantPrivilege("97890123");
        reportScreen("97890123", 0);
        assertEquals("No recent incoming call record was found.", answer(R.id.btn3));
    }

    @Test
    public void shareOffersTheAppsTextWithTheCount() {
        CarrierServer.subscribe(ME);
        HomeActivity home = App.home(ME);
        // With nothing added, ME has 6 blocked calls in the last 30 days, and that count must
        // appear in the shared text.
        App.waitUntil("the 30-day count", () -> text(home, R.id.junkNumber).equals("6"));
        started();
        tap(home.findViewById(R.id.shareBtn));
        // The share button starts a chooser that wraps an ACTION_SEND carrying the text.
        Intent chooser = started().get(0);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("I have blocked 6 junk calls in the last 30 days with CallGuard. Protect yourself from junk calls too!\n\n"
                + "https://www.share-host.example/jsp/External/callguard2/fbShare.jsp?type=2&category=6&lang="));
    }

    @Test
    public void infoButtonsPopTheGlobalCountExplained() {
        CarrierServer.subscribe(ME);
        HomeActivity home = App.home(ME);
        tap(home.findViewById(R.id.totalJunkInfo2)); // the touch area over the info icon
        // The popup is found through the application's shadow as the latest PopupWindow shown.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        assertTrue(pop.getContentView().findViewById(R.id.bg).isShown());
    }

    @Test
    public void liteVersionShowsTheLiteLayoutAndDialog() {
        // This plan puts Home into its lite layout.
        CarrierServer.setPlan(ME, "50");
        HomeActivity home = App.home(ME);
        // Clears earlier starts so the check after the loop sees only what the tabs started.
        started();
        assertEquals(View.INVISIBLE, home.findViewById(R.id.midLayout).getVisibility());
        assertEquals("View history", text(home, R.id.last30DaysText2));
        for (int tab : new int[] {R.id.vip_only_btn, R.id.oversea_call_noti_btn}) {
            // the tabs act when the finger lifts
            home.findViewById(tab).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            assertEquals(View.VISIBLE, home.findViewById(R.id.liteDialog).getVisibility());
            assertEquals(home.getStringByApp(R.array.lite_box_title), text(home, R.id.liteDescText));
            tap(home.findViewById(R.id.liteDialogCloseBtn));
            assertEquals(View.GONE, home.findViewById(R.id.liteDialog).getVisibility());
        }
        // Neither tab started a screen; each only showed the lite dialog.
        assertEquals("[]", started().toString());
        tap(home.findViewById(R.id.dimView)); // the mask over the report button
        App.next(LiteVersionActivity.class);
        tap(home.findViewById(R.id.viewHistoryBtn));
        RecyclerView list = App.next(Last30DaysJunkBlocked.class).findViewById(R.id.last30DaysJunkRecyclerView);
        App.waitUntil("the calls", () -> list.getChildCount() == 6);
        // In the lite layout the history rows hide their unlock icon.
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.unlockImg).getVisibility());
    }

    // ---------------------------------------------------------------- helpers

    private static ReportJunkCallActivity reportScreen(String msisdn, int callers) {
        tap(App.home(msisdn).findViewById(R.id.reportJunkBtn));
        ReportJunkCallActivity report = App.next(ReportJunkCallActivity.class);
        RecyclerView list = report.findViewById(R.id.reportJunkRecyclerView);
        // Waits on both the adapter count and the laid-out children so rows can be read by index;
        // callers is the exact number expected.
        App.waitUntil("the recent callers", () -> list.getAdapter().getItemCount() == callers && list.getChildCount() == callers);
        return report;
    }

    /** Taps the row, then the Report it pops up. */
    private static void reportRow(RecyclerView list, int row) {
        tap(list.getChildAt(row).findViewById(R.id.bgLayout));
        // Tapping bgLayout pops a PopupWindow, and its report item is then tapped.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.report));
    }

    /** Waits for the app's message, presses one of its buttons and returns what it said. */
    private static String answer(int button) {
        // The latest dialog may be one already dismissed or one without a message view, so the
        // wait asks for a showing dialog that has one.
        App.waitUntil("a message", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.message) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        // The message is read before the tap because the button can close the dialog.
        String message = text(d.findViewById(R.id.message));
        tap(d.findViewById(button));
        return message;
    }

    private static Calendar daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        // Calendar.add rolls a negative day count back across month and year boundaries.
        c.add(Calendar.DAY_OF_MONTH, -days);
        return c;
    }

    /** The history of a line with 500 blocked calls beside the data file's 2, its first page loaded. */
    private static Last30DaysJunkBlocked historyWithItsFirstPageOf500() {
        String line = "92345678";
        CarrierServer.subscribe(line);
        for (int i = 0; i < 500; i++) {
            // The numbers run from 37770000 to 37770499, since i is zero-padded to four digits.
            CarrierServer.addBlockedCall(line, "3777" + String.format("%04d", i), i, false, false);
        }
        tap(App.home(line).findViewById(R.id.last30DaysBox));
        Last30DaysJunkBlocked history = App.next(Last30DaysJunkBlocked.class);
        RecyclerView list = history.findViewById(R.id.last30DaysJunkRecyclerView);
        App.waitUntil("the first page", () -> list.getAdapter().getItemCount() == 500);
        return history;
    }

    /** A tap on a view the user sees. */
    private static void tap(View v) {
        // Fails on a view that is hidden or sits under a hidden parent, so a test never clicks
        // what the user could not see.
        assertTrue(v.isShown());
        v.performClick();
    }

    /** The screens and apps the app asked to start since the last look. */
    private static List<Intent> started() {
        List<Intent> all = new ArrayList<>();
        // Each getNextStartedActivity call removes the intent it returns, so this also empties the
        // record; calling it alone throws away earlier starts.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            all.add(i);
        }
        return all;
    }

    private static String text(Activity screen, int id) {
        return text(screen.findViewById(id));
    }

    private static String text(View parent, int id) {
        return text(parent.findViewById(id));
    }

    private static String text(View view) {
        // Throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) view).getText().toString();
    }
}
