/*
 * Drives the sign-in page through Robolectric and checks where each outcome lands. Every test
 * starts from App.freshCarrier, reaches LoginNow by launching Home, fills the page through type
 * and follows each started screen with App.next. Outcomes are read from four places: Home then
 * HomeActivity showing the number, a dialog's text read by message, the non-subscriber page, or an
 * intent started outside the app. The helpers signIn and choose are package-static so other tests
 * reuse them; StartJobsTest calls choose. choose depends on returnResult, which hands the select
 * screen's result back to the page by hand.
 */
package com.pelterel.callguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.pelterel.callguard.ui.home.Home;
import com.pelterel.callguard.ui.home.HomeActivity;
import com.pelterel.callguard.ui.setting.SettingActivity;

import java.util.concurrent.TimeUnit;

import stub.carrier.CarrierServer;

/** The sign-in page (LoginNow) and the session it gives: password, one-time code, skip, sign out. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest extends AppTest {

    @Before
    public void fresh() {
        // Runs before every test, so each one starts from App.freshCarrier's state and not from
        // numbers an earlier test subscribed, lines it set or clocks it moved.
        App.freshCarrier();
    }

    /** The app's start without a line the network names: Home sends the user to sign in. */
    private LoginNow signInPage() {
        App.launch(Home.class, new Intent());
        // Fails the test unless the next screen Home starts is LoginNow.
        return App.next(LoginNow.class);
    }

    static void signIn(LoginNow page, String user, String password) {
        // Selecting the password tab first makes the second field take a password; the
        // one-time-code tests call type directly and never touch this tab.
        page.findViewById(R.id.loginTabWithPass).performClick();
        type(page, user, password);
    }

    /**
     * The second field takes either a password or a one-time code, depending on the tab or on
     * whether a code was requested. The login button is pressed only after both fields hold their
     * text.
     */
    private static void type(LoginNow page, String user, String passwordOrCode) {
        ((EditText) page.findViewById(R.id.loginNow_userName_input_edit)).setText(user);
        ((EditText) page.findViewById(R.id.loginNow_password_input_edit)).setText(passwordOrCode);
        page.findViewById(R.id.loginNow_login_btn).performClick();
    }

    /** The message the page shows, read and closed with its button. */
    private static String message() {
        // Waits for a dialog that is showing and has btn3, so a dialog without that button, such
        // as a busy indicator that is still latest, is not read by mistake.
        App.waitUntil("a message", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.btn3) != null;
        });
        Dialog d = ShadowDialog.getLatestDialog();
        // The dialog is closed before its text is read; the views stay reachable through the
        // dialog object, and the page is then free for the next attempt.
        d.findViewById(R.id.btn3).performClick();
        return ((TextView) d.findViewById(R.id.message)).getText().toString();
    }

    /** Android hands the finished screen's result to the one that started it. */
    private static void returnResult(Activity from, Activity to) {
        // Only a finishing screen has a final result to hand over, so the transfer is refused
        // otherwise.
        assertTrue(from.isFinishing());
        // Gives the starting screen the finished screen's own intent, result code and result data,
        // through Robolectric's receiveResult.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    @Test
    public void oneNumberSignsInAndGoesHome() {
        CarrierServer.subscribe("92345678");
        signIn(signInPage(), "92345678", "Pass5678");
        App.next(Home.class);
        // The home screen groups the eight digits as four and four, so 92345678 reads as 9234
        // 5678.
        assertTrue(App.texts(App.next(HomeActivity.class)).contains("My number: 9234 5678"));
    }

    /** Wherever sign-in was opened (here Home, then Settings' Log Out), Home starts for the chosen number. */
    @Test
    public void severalNumbersAreChosenFrom() {
        // Only one of the account's two numbers is subscribed, so choosing the other one later
        // must end on the non-subscriber page.
        CarrierServer.subscribe("61234567");
        choose(signInPage(), "61234567");
        App.next(Home.class);
        HomeActivity dashboard = App.next(HomeActivity.class);
        assertTrue(App.texts(dashboard).contains("6123 4567"));
        dashboard.findViewById(R.id.settings_btn).performClick();
        // Log Out in Settings leads back to LoginNow, which is where the second choice is made.
        App.next(SettingActivity.class).findViewById(R.id.logoutBtn).performClick();
        choose(App.next(LoginNow.class), "91234567");
        App.next(Home.class);
        // 91234567 was never subscribed, so Home sends it to the non-subscriber page instead of
        // HomeActivity.
        assertTrue(App.texts(App.next(LoginNowSelect.class)).contains("9123 4567 has not subscribed to CallGuard yet."));
    }

    /** Signs in to the account of two numbers and chooses one. */
    static void choose(LoginNow page, String number) {
        // This sign-in belongs to an account with two numbers, so it leads to LoginNowSelect
        // rather than Home.
        signIn(page, "chan.taiman", "Guard2024");
        LoginNowSelect select = App.next(LoginNowSelect.class);
        RadioGroup numbers = select.findViewById(R.id.msisdn_select_radioGroup);
        // The row order is not assumed: the first row is used if its text matches, otherwise the
        // second. For example, choosing 91234567 when the first row shows 61234567 gives n = 1.
        int n = ((TextView) numbers.getChildAt(0)).getText().toString().equals(number) ? 0 : 1;
        // Checks that the chosen row really shows the number, so an account listing other numbers
        // fails here and not later.
        assertEquals(number, ((TextView) numbers.getChildAt(n)).getText());
        numbers.getChildAt(n).performClick();
        select.findViewById(R.id.msisdn_select_btn).performClick();
        // The select screen has finished; its result goes back to the page that opened it, which
        // then starts Home.
        returnResult(select, page);
    }

    @Test
    public void refusedSignInsSayWhy() {
        LoginNow page = signInPage();
        // An empty user name is caught on the page itself, and the page stays open for the next
        // attempt.
        signIn(page, "", "Pass5678");
        assertEquals("Please enter your username.", message());
        signIn(page, "92345678", "");
        assertEquals("Please enter your password.", message());
        // A locked account does not raise a dialog; it goes to LoginNowSelect, which shows the
        // lock text.
        signIn(page, "wong.mei", "Mei12345");
        assertTrue(App.texts(App.next(LoginNowSelect.class)).contains("Your account has been locked"));
        // The first two wrong passwords each give the same message and keep the user on the page.
        for (int attempt = 1; attempt <= 2; attempt++) {
            signIn(page, "92345678", "Pass1234");
            assertEquals("Login failed. Please check your username and password and try again.", message());
        }
        // The third failure sends the user to the carrier's recovery page, and only there.
        signIn(page, "92345678", "Pass1234");
        // Waits until some screen has been started, which is the recovery page opened by the third
        // failure.
        App.waitUntil("the recovery page", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // Runs one more second of the main loop, so that a second start, if any, would be queued
        // before the check that follows.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(started.toString(), String.valueOf(started.getData()).contains("type=loginFail"));
        assertTrue(started.toString(), String.valueOf(started.getData()).contains("&username=92345678&"));
        // After the recovery page is taken from the queue, nothing else may have been started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void oneTimeCodeSignsIn() {
        CarrierServer.subscribe("92345678");
        LoginNow page = signInPage();
        ((EditText) page.findViewById(R.id.loginNow_userName_input_edit)).setText("92345678");
        View getCode = page.findViewById(R.id.loginGetOtp);
        getCode.performClick();
        // The get-code button hides once the code is sent, and stays hidden while the countdown
        // runs.
        App.waitUntil("the code sent", () -> getCode.getVisibility() == View.GONE);
        // The button is still hidden after 59 more seconds and shows again after the 60th.
        ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
        assertEquals(View.GONE, getCode.getVisibility());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, getCode.getVisibility());

        // Reads the code the carrier issued to that number, so the test needs no fixed code.
        String code = CarrierServer.lastOtp("92345678");
        // Adding a digit makes the code wrong; the dialog that follows keeps the page open, and
        // the right code is then accepted on the same page.
        type(page, "92345678", code + "0");
        assertEquals("The verification code is incorrect or has expired. Please try again.", message());
        type(page, "92345678", code);
        App.next(Home.class);
        assertTrue(App.texts(App.next(HomeActivity.class)).contains("My number: 9234 5678"));
    }

    /** The number as typed, here with a space the keyboard left after it, is the number signed in. */
    @Test
    public void oneTimeCodeSignsInTheNumberAsTyped() {
        CarrierServer.subscribe("92345678");
        LoginNow page = signInPage();
        ((EditText) page.findViewById(R.id.loginNow_userName_input_edit)).setText("92345678 ");
        page.findViewById(R.id.loginGetOtp).performClick();
        App.waitUntil("the code sent", () -> page.findViewById(R.id.loginGetOtp).getVisibility() == View.GONE);
        type(page, "92345678 ", CarrierServer.lastOtp("92345678"));
        App.next(Home.class);
        assertTrue(App.texts(App.next(HomeActivity.class)).contains("My number: 9234 5678"));
    }

    @Test
    public void enteringWithoutSigningInUsesTheLineAndThePagesLanguage() {
        CarrierServer.subscribe("91234567");
        LoginNow page = signInPage();
        // The language is switched before entering, so Home must pick it up from the page.
        page.findViewById(R.id.langBtn).performClick(); // 中文
        // The line is set only after the page is showing, so this entry, and not the app's start,
        // is what finds the number.
        CarrierServer.setNetworkLine("91234567"); // the user turns on mobile data
        // This button enters without credentials, relying on the network line.
        page.findViewById(R.id.loginNowLoginCheckBtn).performClick();
        App.next(Home.class);
        assertTrue(App.texts(App.next(HomeActivity.class)).contains("我的號碼：9123 4567"));
        // The language chosen on the page is also saved with the carrier, as the line's lang
        // switch.
        assertEquals("zh", CarrierServer.switchValue("91234567", "lang"));
    }

    @Test
    public void theSignInPageSwitchesLanguageAndShowsThePrivacyPolicy() {
        LoginNow page = signInPage();
        // The terms text arrives after the page opens, so the test waits for it before switching
        // language.
        App.waitUntil("the carrier's terms", () -> App.texts(page).contains("Privacy Policy"));
        page.findViewById(R.id.langBtn).performClick();
        assertTrue(App.texts(page).contains("登入以管理你的來電攔截設定"));
        page.findViewById(R.id.loginPp2).performClick(); // 私隱政策
        WebView web = page.findViewById(R.id.login_now_webview);
        // The privacy link opens the page's own WebView layout instead of starting another screen.
        assertEquals(View.VISIBLE, page.findViewById(R.id.login_now_webview_layout).getVisibility());
        assertEquals("https://download.carrier.example/jsp/callguard2/callguard_info.jsp?code=privacy&lang=0",
                shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void signingOutFromSettingsReturnsToSignIn() {
        CarrierServer.subscribe("92345678");
        CarrierServer.setNetworkLine("92345678");
        // With a line the network names and subscribed, Home goes straight to HomeActivity without
        // the sign-in page.
        App.launch(Home.class, new Intent());
        App.next(HomeActivity.class).findViewById(R.id.settings_btn).performClick();
        App.next(SettingActivity.class).findViewById(R.id.logoutBtn).performClick();
        LoginNow page = App.next(LoginNow.class);
        // After Log Out, the sign-in page shows the number that was signed in.
        assertEquals("92345678", ((EditText) page.findViewById(R.id.loginNow_userName_input_edit)).getText().toString());
        // The default "?" tells an empty saved token apart from a missing one; the test requires
        // it to be present and empty.
        assertEquals("", page.getSharedPreferences("SHARED_PREF_LOGIN", 0).getString("SHARED_PREF_MSISDN_TOKEN", "?"));
    }

    @Test
    public void aSessionLastsThirtyDaysFromTheCarriersDate() {
        CarrierServer.subscribe("92345678");
        // Session age is counted from the carrier's date, so a date 31 days back gives a token
        // that is already more than 30 days old.
        CarrierServer.setClockBehind(31); // the carrier dates the session 31 days back
        signIn(signInPage(), "92345678", "Pass5678");
        App.next(Home.class);
        App.next(Home.class); // refused at once: the token is past its 30 days
        LoginNow again = App.next(LoginNow.class);
        // At 29 days back the token is still inside its 30 days, so this sign-in reaches
        // HomeActivity.
        CarrierServer.setClockBehind(29);
        signIn(again, "92345678", "Pass5678");
        App.next(Home.class);
        App.next(HomeActivity.class);
    }

    @Test
    public void aSessionTheCarrierEndedSendsTheUserToSignIn() {
        CarrierServer.subscribe("92345678");
        signIn(signInPage(), "92345678", "Pass5678");
        App.next(Home.class);
        App.next(HomeActivity.class);
        // The carrier now refuses the saved session, but the running app still holds it.
        CarrierServer.expireSessions("92345678");
        // A new process makes the next launch check the saved session from scratch.
        App.newProcess();
        App.launch(Home.class, new Intent()); // the saved session, refused: validToken "N"
        App.next(Home.class);
        App.next(LoginNow.class);
    }
}
