/*
 * Opens every activity the package manager lists for the app, each with the extras its caller
 * would pass. It records any screen that throws while starting or that consumes a volume-up key.
 * All failures are gathered first and reported in one assertion, so one broken screen does not
 * hide the others.
 */
package com.pelterel.callguard;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.pelterel.callguard.ui.AddFromContactActivity;
import com.pelterel.callguard.ui.AddFromContactErrorActivity;
import com.pelterel.callguard.ui.block.BlackListRemoveAll;
import com.pelterel.callguard.ui.block.ExceptionalListRemoveAll;
import com.pelterel.callguard.ui.vip.WhiteListRemoveAll;
import com.pelterel.callguard.white.WhiteList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Every activity of the manifest opens with its layout: no missing resource or binding. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppTest {

    @Test
    public void everyActivityOpensWithItsLayout() throws Exception {
        App.freshCarrier();
        // GET_ACTIVITIES fills info.activities with the activities declared in the manifest.
        PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("com.pelterel.callguard", PackageManager.GET_ACTIVITIES);
        // The extras each screen's caller hands on.
        Map<String, Intent> extras = new HashMap<>();
        // Keys are full class names, matching ActivityInfo.name, so getOrDefault finds them.
        extras.put(LoginNowSelect.class.getName(), new Intent().putExtra("type", "nonsubscribe").putExtra("msisdn", "91234567"));
        extras.put(GeneralDisplayActivity.class.getName(), new Intent().putExtra("EXTRA_SET_VIEW", R.layout.subscription_callscreening));
        for (Class<?> c : new Class<?>[] {ExceptionalListRemoveAll.class, BlackListRemoveAll.class, WhiteListRemoveAll.class}) {
            extras.put(c.getName(), new Intent().putExtra("EXTRA_REMOVE_POSITION", 0));
        }
        extras.put(AddFromContactActivity.class.getName(), new Intent().putExtra("EXTRA_CLIST_T", 1));
        extras.put(AddFromContactErrorActivity.class.getName(), new Intent().putExtra("EXTRA_ERROR_MSG", "91234567").putExtra("EXTRA_ERROR_TITLE", "Title"));
        // A one-entry list in the JSON shape that WhiteList.setList reads; it is set again before
        // each screen.
        String whiteList = "{\"totalUnknown\":0,\"result\":[{\"unknown\":\"N\",\"name\":\"Amy\",\"msisdn\":\"91234567\",\"updatedOn\":\"\"}]}";
        // Called with no arguments, this registers the contacts provider with no rows.
        DeviceContacts.install();
        List<String> failed = new ArrayList<>();
        for (ActivityInfo a : info.activities) {
            // Screens without an entry get a bare intent.
            Intent intent = extras.getOrDefault(a.name, new Intent());
            // The list screens have loaded their lists before they open the next one.
            WhiteList.setList(whiteList);
            ((CallGuardApplication) RuntimeEnvironment.getApplication()).setBlockList(new ArrayList<>());
            try {
                Class<? extends Activity> c = Class.forName(a.name).asSubclass(Activity.class);
                // setup drives the screen through create, start and resume, so layout inflation
                // and view binding both run here.
                Activity screen = Robolectric.buildActivity(c, intent.setClassName(RuntimeEnvironment.getApplication(), a.name)).setup().get();
                // A volume key goes on to the system on every screen.
                if (screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP))) {
                    // dispatchKeyEvent returns true only when the screen consumed the key.
                    failed.add(a.name + ": volume key consumed");
                }
            } catch (Throwable e) {
                // Throwable is caught so a failing screen is recorded and the loop moves on to the
                // next.
                failed.add(a.name + ": " + e);
            }
        }
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }
}
