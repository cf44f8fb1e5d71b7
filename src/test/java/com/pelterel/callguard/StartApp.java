package com.pelterel.callguard;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.pelterel.callguard.ui.home.Home;
import com.pelterel.callguard.ui.home.QuickTour;

import java.io.FileOutputStream;

/**
 * The README's start command: runs the app in its host, Robolectric, from its launcher against the
 * carrier server stand-in, as a user's first run: both permission panels allowed, the tour
 * skipped, each system request answered through the screen's own dispatch. Prints each step,
 * writes the screen the app ends on to target/screen.png and prints its visible texts. The phone
 * has no line the network names, so that is the sign-in page; with a line that is not subscribed
 * it would be the non-subscriber page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-hdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        App.freshCarrier();
        SplashActivity splash = App.launch(SplashActivity.class, new Intent());
        // Each of the two panels is waited for, because the second appears only after the first
        // system request is answered.
        for (int panel = 0; panel < 2; panel++) {
            App.waitUntil("the permission panel", () -> splash.findViewById(R.id.postPermissionView).getVisibility() == View.VISIBLE);
            splash.findViewById(R.id.permissionOkBtn).performClick();
            App.allowRequestedPermissions(splash);
            System.out.println("Permission panel " + (panel + 1) + ", then the system's request: allowed");
        }
        ((QuickTour) nextScreen(QuickTour.class)).findViewById(R.id.tourSkip).performClick();
        nextScreen(Home.class);
        // Any screen is accepted here; the checks below decide whether it is the last one.
        Activity shown = nextScreen(Activity.class);
        // No dialog at all also counts as loaded, since not every screen shows a busy dialog.
        App.waitUntil("its data", () -> {
            Dialog busy = ShadowDialog.getLatestDialog();
            return busy == null || !busy.isShowing();
        });
        assertFalse("Home started again", shown instanceof Home);
        // Nothing else is queued, so the screen drawn is the one the app stays on.
        assertNull("a screen after " + shown, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        View root = shown.getWindow().getDecorView();
        // The decor view has a size only after layout, which setup() has done.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; target/ must exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + shown.getClass().getSimpleName() + " (target/screen.png)");
        // (?m)^ matches at every line start, indenting each text by two spaces.
        System.out.print(App.texts(shown).replaceAll("(?m)^", "  "));
    }

    /** The very next screen the app starts, which must be of the given kind, opened as Android would. */
    private static Activity nextScreen(Class<? extends Activity> kind) throws Exception {
        // A one-element array lets the lambda set the value, since captured locals must be
        // effectively final.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each screen is seen once.
        App.waitUntil("the next screen", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Class<? extends Activity> screen = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
        assertTrue(screen.getSimpleName() + " instead of " + kind.getSimpleName(), kind.isAssignableFrom(screen));
        System.out.println("Started: " + screen.getSimpleName());
        // Built from the started intent, so its extras reach the screen.
        return Robolectric.buildActivity(screen, next[0]).setup().get();
    }
}
