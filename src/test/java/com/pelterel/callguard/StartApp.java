package com.pelterel.callguard;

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
 * skipped. Writes the screen the app ends on to target/screen.png and prints its visible texts.
 * Without a subscription (a test's own call) that is the sign-in page, or the non-subscriber
 * page when the network names the phone's line.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-hdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        App.freshCarrier();
        SplashActivity splash = App.launch(SplashActivity.class, new Intent());
        for (int panel = 0; panel < 2; panel++) {
            App.waitUntil("the permission panel", () -> splash.findViewById(R.id.postPermissionView).getVisibility() == View.VISIBLE);
            splash.findViewById(R.id.permissionOkBtn).performClick();
            App.allowRequestedPermissions(splash);
        }
        App.next(QuickTour.class).findViewById(R.id.tourSkip).performClick();
        App.next(Home.class);

        Intent[] next = new Intent[1];
        App.waitUntil("the screen after Home", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Class<? extends Activity> screen = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
        Activity shown = Robolectric.buildActivity(screen, next[0]).setup().get();
        App.waitUntil("its data", () -> {
            Dialog busy = ShadowDialog.getLatestDialog();
            return busy == null || !busy.isShowing();
        });

        View root = shown.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + screen.getSimpleName() + " (target/screen.png)");
        System.out.print(App.texts(shown).replaceAll("(?m)^", "  "));
    }
}
