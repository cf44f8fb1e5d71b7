package com.pelterel.callguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

import com.pelterel.callguard.ui.home.Home;
import com.pelterel.callguard.ui.home.HomeActivity;
import com.pelterel.callguard.ui.home.QuickTour;

import java.time.Duration;

import stub.carrier.CarrierServer;

/** The app's start: Splash's permission panels, the tour, Home's bootstrap and its subscription gate. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest extends AppTest {

    @Before
    public void fresh() {
        App.freshCarrier();
    }

    /** From the launcher on a first run: both permission panels answered, the tour skipped. */
    private static Home firstRun() {
        SplashActivity splash = App.launch(SplashActivity.class, new Intent());
        // Waits once, before the first panel only.
        App.waitUntil("the permission panel", () -> splash.findViewById(R.id.postPermissionView).getVisibility() == View.VISIBLE);
        for (int panel = 0; panel < 2; panel++) {
            splash.findViewById(R.id.permissionOkBtn).performClick();
            App.allowRequestedPermissions(splash);
        }
        App.next(QuickTour.class).findViewById(R.id.tourSkip).performClick();
        return App.next(Home.class);
    }

    @Test
    public void firstRunEndsOnTheNonSubscriberPageInTheLinesLanguage() {
        // An unsubscribed line, so the first run ends on the non-subscriber page.
        CarrierServer.setNetworkLine("92345678");
        firstRun();
        // The carrier keeps Chinese for this line; nobody has subscribed it.
        assertTrue(App.texts(App.next(LoginNowSelect.class)).contains("9234 5678尚未登記CallGuard服務。"));
    }

    /** The tour turns its pages by itself until it is closed, and not afterwards. */
    @Test
    public void theTourTurnsItsPagesUntilItIsClosed() {
        ActivityController<QuickTour> tour = Robolectric.buildActivity(QuickTour.class).setup();
        ViewPager pages = tour.get().findViewById(R.id.quick_tour_viewpager);
        // Five seconds of idling turns the tour to page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, pages.getCurrentItem());
        tour.get().findViewById(R.id.tourSkip).performClick();
        tour.pause().stop().destroy();
        // After close and destroy, ten more seconds must not turn the page again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, pages.getCurrentItem());
    }

    /** Left by Back before its first permission pass, the start screen opens nothing afterwards. */
    @Test
    public void theStartScreenLeftAtOnceOpensNothingLater() {
        // All three permissions are granted beforehand, so no system request is pending when Back
        // is pressed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS",
                "android.permission.CALL_PHONE", "android.permission.ACCESS_WIFI_STATE");
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, new Intent()).setup();
        splash.get().onBackPressed();
        assertTrue(splash.get().isFinishing());
        splash.pause().stop().destroy(); // as Android ends a finished screen
        // Three seconds lets any delayed start fire before the check.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void laterRunsGoStraightHomeOnTheSavedSession() throws Exception {
        long reset = System.currentTimeMillis(); // the carrier's data was loaded just before
        CarrierServer.subscribe("91234567");
        CarrierServer.setNetworkLine("91234567");
        firstRun();
        App.next(HomeActivity.class);
        // With no line, the number shown can only come from the saved session.
        CarrierServer.setNetworkLine(null); // on Wi-Fi: only the saved session says who the user is
        App.newProcess();
        App.launch(SplashActivity.class, new Intent()); // no panel, no tour
        App.next(Home.class);
        assertTrue(App.texts(App.next(HomeActivity.class)).contains("My number: 9123 4567"));
        // The next notification time kept is the banner's end: 48 hours after the data's load (carrier-data.txt).
        App.settle();
        String stat = new String(Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getFilesDir(), "widget_stat.dat").toPath()));
        SimpleDateFormat kept = new SimpleDateFormat("yyyy,MM,dd,HH,mm,'T'");
        // 48 × 3,600,000 ms = 172,800,000 ms, 48 hours after reset.
        long end = reset + 48 * 3600000L;
        // The load came just before reset, so the minute may be one earlier: a load at 09:59:59.9
        // with reset at 10:00:00.1 keeps 09:59, while reset formats 10:00.
        assertTrue(stat, stat.equals(kept.format(end)) || stat.equals(kept.format(end - 60000)));
    }

    @Test
    public void aNewerVersionIsOfferedAndAMajorOneMustBeTaken() {
        CarrierServer.setLatestVersion("1.1");
        // An unsubscribed line, so declining the update leads to the non-subscriber page.
        CarrierServer.setNetworkLine("97890123");
        App.launch(Home.class, new Intent());
        assertEquals("A new version of CallGuard is available.\nUpdate now?", updatePrompt().getText());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn2).performClick(); // not now
        App.next(LoginNowSelect.class);

        // Declined a week ago or not, a major version closes the app when declined.
        CarrierServer.setUpdatePriority("major");
        // Home is started again, now with a major update waiting.
        Home home = App.launch(Home.class, new Intent());
        updatePrompt();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn2).performClick();
        // The app closes by finishing Home with EXTRA_QUIT in its result.
        assertTrue(home.isFinishing() && shadowOf(home).getResultIntent().hasExtra("EXTRA_QUIT"));
    }

    private static TextView updatePrompt() {
        App.waitUntil("the update prompt", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Waits for a dialog with btn2, the decline button pressed after each prompt.
            return d != null && d.isShowing() && d.findViewById(R.id.btn2) != null;
        });
        return ShadowDialog.getLatestDialog().findViewById(R.id.message);
    }

    @Test
    public void theNonSubscriberPageLinksToSubscribeOrSignsInAnotherNumber() {
        CarrierServer.setNetworkLine("97890123");
        CarrierServer.subscribe("61234567");
        App.launch(Home.class, new Intent());
        LoginNowSelect page = App.next(LoginNowSelect.class);
        assertTrue(App.texts(page).contains("9789 0123 has not subscribed to CallGuard yet."));
        page.findViewById(R.id.subscribeBtn).performClick();
        // Subscribing opens the carrier's page as a started activity with a URL.
        assertEquals("https://download.carrier.example/jsp/callguard2/callguard_main.jsp?from=app&lang=en",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        page.findViewById(R.id.loginAnotherNumBtn).performClick();
        SignInJobsTest.choose(App.next(LoginNow.class), "61234567"); // this page has finished
        App.next(Home.class);
        assertTrue(App.texts(App.next(HomeActivity.class)).contains("My number: 6123 4567"));
    }
}
