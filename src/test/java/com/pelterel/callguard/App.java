package com.pelterel.callguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelterel.callguard.comm.CustomActivity;
import com.pelterel.callguard.service.CommonCallBack;
import com.pelterel.callguard.service.TrackingApiCallBack;
import com.pelterel.callguard.service.block.BlockListManager;
import com.pelterel.callguard.ui.home.Home;
import com.pelterel.callguard.ui.home.HomeActivity;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.carrier.CarrierServer;

/** Drives the app as a user would under Robolectric, against the carrier server stand-in. */
public final class App {

    private App() {
    }

    /**
     * The stand-in in its data file's state (nobody subscribed, signed in or registered), and the
     * app as a new process starts.
     */
    public static void freshCarrier() {
        CarrierServer.start();
        CarrierServer.reset();
        newProcess();
    }

    /**
     * The screens finish what they started: their network calls end and what those post runs, so
     * nothing of this test reaches the next one's main thread or the stand-in after its reset (10 s at most).
     */
    public static void settle() {
        // Ends after three quiet passes in a row, at least about 150 ms of sleep, or when 10 s
        // have passed.
        long end = System.currentTimeMillis() + 10000;
        for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end; ) {
            // Busy is sampled before idle runs. Work run in this pass may start more, so a busy
            // pass resets the count.
            boolean busy = appThreadRunning() || !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static boolean appThreadRunning() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            // The test thread is skipped: its own stack always holds com.pelterel frames, App
            // included.
            if (t.getKey() == Thread.currentThread()) {
                continue;
            }
            for (StackTraceElement frame : t.getValue()) {
                // Any other thread with a frame from the app or its library counts as busy.
                if (frame.getClassName().startsWith("com.pelterel.") || frame.getClassName().startsWith("com.priretec.")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The app as a new process starts it: its process-wide state reset the way Home's resetAll
     * leaves it when the app closes, and the Application's start (which drops the session in memory).
     */
    public static void newProcess() {
        try {
            java.lang.reflect.Method reset = CustomActivity.class.getDeclaredMethod("resetAll");
            reset.setAccessible(true);
            // A bare instance is enough to invoke resetAll; it is never attached to a window.
            CustomActivity any = new CustomActivity();
            reset.invoke(any);
            reset.invoke(any); // past a pending subscription page, which the first pass keeps
            java.lang.reflect.Field app = CustomActivity.class.getDeclaredField("sApplication");
            app.setAccessible(true);
            // sApplication is static, so the receiver is null.
            app.set(null, RuntimeEnvironment.getApplication());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // ButterKnife lets a tap through once the last one's re-enabling ran: an earlier test's never ran here.
        try {
            java.lang.reflect.Field tapsAllowed = DebouncingOnClickListener.class.getDeclaredField("enabled");
            tapsAllowed.setAccessible(true);
            tapsAllowed.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        SplashActivity.sFinishActivity = false;
        SplashActivity.nextIsBg = false;
        SplashActivity.IS_NEED_SHOW_ROAMING_PROMPT = true;
        SplashActivity.IS_NEED_CHECK_NOTIF = false;
        com.pelterel.callguard.ui.home.Last30DaysJunkBlocked.sFinishActivity = false;
        Home.sSetWhiteOff = false; // left set by the VIP list screens, it makes Home redraw before it signs in
        // Runs last, so the Application starts from the state reset above.
        RuntimeEnvironment.getApplication().onCreate();
    }

    /**
     * The phone on this mobile line starts the app's Home, which signs the line in and opens the
     * dashboard, and the dashboard's requests end: their end dismisses the app's one busy dialog,
     * which the next screen's request may be showing.
     */
    public static HomeActivity home(String line) {
        CarrierServer.setNetworkLine(line);
        launch(Home.class, new Intent());
        HomeActivity home = next(HomeActivity.class);
        // next has only opened the dashboard. settle waits for its requests and the dialogs they
        // close.
        settle();
        return home;
    }

    /** Runs the main looper, as the device would, until the condition holds (20 s at most). */
    public static void waitUntil(String what, BooleanSupplier condition) {
        waitUntil(() -> what, condition);
    }

    private static void waitUntil(java.util.function.Supplier<String> what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("never happened: " + what.get());
            }
            // Advances the main looper by 100 ms of its clock, then sleeps 10 ms of real time so
            // worker threads progress.
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits for the app to start the given screen, and opens it as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Class<T> screen) {
        Intent[] started = new Intent[1];
        StringBuilder others = new StringBuilder();
        waitUntil(() -> "start of " + screen.getSimpleName() + " (started instead:" + others + ")", () -> {
            Intent i;
            // Started intents are drained. Non-matching ones are consumed and only listed in the
            // failure text, so a later next cannot find them.
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                    started[0] = i;
                    return true;
                }
                others.append(' ').append(i.getComponent() != null ? i.getComponent().getShortClassName() : i.getAction());
            }
            return false;
        });
        // Built from the started intent, so the extras the app put in reach the screen.
        return Robolectric.buildActivity(screen, started[0]).setup().get();
    }

    /**
     * The system's request, which the screen started, is the next thing shown: the user allows it,
     * and the system answers through the screen's own dispatch, which ends the pending request.
     */
    public static void allowRequestedPermissions(Activity screen) {
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A missing request fails this assertion instead of throwing on getStringArrayExtra.
        assertEquals("the system's permission request", PackageManager.ACTION_REQUEST_PERMISSIONS, request == null ? null : request.getAction());
        String[] asked = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // new int[n] is all zeros, and 0 is PERMISSION_GRANTED: two asked permissions give {0, 0},
        // both granted.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[asked.length]));
    }

    /**
     * Runs the requests held back by ShadowPausedAsyncTask.overrideExecutor in the order they were
     * started, each on a worker thread, and forgets them.
     */
    public static void runHeld(List<Runnable> waiting) throws InterruptedException {
        for (Runnable r : waiting) {
            Thread worker = new Thread(r);
            worker.start();
            // Joining before the next start keeps the requests one at a time, in start order.
            worker.join();
        }
        waiting.clear();
    }

    /** Records each reply of the list managers' requests, in the order they come. */
    public static class Replies implements CommonCallBack, TrackingApiCallBack, BlockListManager.DeleteBlockListCallBack {
        /**
         * Synchronized, since replies may arrive on worker threads while the test reads.
         */
        public final List<String> replies = Collections.synchronizedList(new ArrayList<>());

        @Override
        public void onSuccess() {
            replies.add("done");
        }

        @Override
        public void onFail(int errType) {
            replies.add("failed " + errType);
        }
    }

    /** The texts a user sees on the screen. */
    public static String texts(Activity screen) {
        StringBuilder sb = new StringBuilder();
        collect(screen.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // Only VISIBLE counts. A visible child of an INVISIBLE or GONE parent is skipped with it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
