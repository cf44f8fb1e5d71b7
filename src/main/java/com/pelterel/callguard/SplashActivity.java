/*
 * Splash screen that shows the app icon and version, asks for notification permission and then for
 * call and Wi-Fi permissions, and finally hands off to the quick tour on first run or to Home
 * otherwise. handleRequestPermissions works as a small step machine: step 0 checks notification
 * permission, step 1 asks for it, and step 2 checks or asks for the call permissions. The system's
 * answers re-enter the machine through onRequestPermissionsResult. One Handler built in setView
 * carries both the delayed first pass and the SplashRunnable hand-off, so onStop and onDestroy
 * cancel pending work through it. Two preference flags remember whether each explanation screen
 * was acknowledged, and a broadcast receiver lets another component close this screen.
 */
package com.pelterel.callguard;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.caverock.androidsvg.SVGImageView;
import com.pelterel.callguard.comm.CommonUtil;
import com.pelterel.callguard.comm.CustomActivity;
import com.pelterel.callguard.ui.MessageDialog;
import com.pelterel.callguard.ui.home.Home;
import com.pelterel.callguard.ui.home.Last30DaysJunkBlocked;
import com.pelterel.callguard.ui.home.QuickTour;
import com.priretec.vakalibrary.LogManager;

import java.io.File;
import java.util.List;

public class SplashActivity extends Activity {
    TextView versionNameView;
    LinearLayout iconContainer;
    /**
     * Created in setView, which onCreate calls before anything is posted, so it is set before any
     * callback uses it; both the permission pass and the hand-off run on it.
     */
    private Handler splashHandler = null;
    /**
     * Cleared in onStart when a return from background has already started a permission pass, so
     * the delayed pass from onCreate does not run it a second time.
     */
    boolean continuePermissionCheckOnCreate = true;
    private SplashRunnable splashRunnable = null;
    /**
     * Result code from Home that makes this screen finish in onActivityResult.
     */
    public static final int RESULT_PLAY_SERVICE_CANCEL = 243;
    /**
     * Request codes that route the system's answers in onRequestPermissionsResult: this one for
     * the call and Wi-Fi request, the next for notifications.
     */
    private final int PERMISSION_INTENT_READ_PHONE = 1000;
    private final int PERMISSION_INTENT_POST_NOTIFICATION = 1002;
    /**
     * Set by onNewIntent and consumed by the next onStart, which then restarts the permission pass
     * from step 0.
     */
    private boolean isFromBg = false;

    /**
     * When set, onCreate skips the permission pass, and onStart clears it, passes it on to
     * Last30DaysJunkBlocked and finishes.
     */
    public static boolean sFinishActivity = false;
    /**
     * Static counterpart of isFromBg, also consumed and cleared by onStart.
     */
    public static boolean nextIsBg = false;
    /**
     * This class only writes these two flags, resetting both to true on every start.
     */
    public static boolean IS_NEED_SHOW_ROAMING_PROMPT = true;
    public static boolean IS_NEED_CHECK_NOTIF = false;
    
    private void customBindView() {
        iconContainer = findViewById(R.id.icon_container);
        versionNameView = findViewById(R.id.versionName);
    }
    
    /**
     * Finishes this screen when a FINISH_APP_BROADCAST reaches it; registered in onCreate and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver mCloseMyselfReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            LogManager.d("Splash Activity", "CloseMyselfReceiver");
            try {
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // On Android 13 and later the receiver is registered as not exported, so broadcasts from
        // other apps cannot reach it; older levels use the plain overload.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ApiCompat.registerReceiver(this, mCloseMyselfReceiver, new IntentFilter(
                            "com.pelterel.callguard.FINISH_APP_BROADCAST"),
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mCloseMyselfReceiver, new IntentFilter(
                    "com.pelterel.callguard.FINISH_APP_BROADCAST"));
        }
        LogManager.d("PERSIST", "SP 1.onCreate");

        int currentOrientation = getResources().getConfiguration().orientation;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        final Configuration config = new Configuration();
        config.setToDefaults();
        final Configuration configuration = getResources().getConfiguration();
        // Orientation is locked before the layout is inflated: landscape when CommonUtil forces
        // it, the current orientation for the listed models or when both orientations are allowed,
        // and portrait otherwise. For example, a listed model held sideways stays landscape.
        if (CommonUtil.forceLandscapeOrientation()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (Build.MODEL.equals("GT-N7000") || Build.MODEL.equals("GT-N7005")
                || Build.MODEL.equals("GT-N7100") || Build.MODEL.equals("GT-N7105")
                || Build.MODEL.equals("LG-P895")) {
            if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            if (CommonUtil.enableBothOrientation(configuration)) {
                if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        // setView also creates splashHandler and splashRunnable, so it must run before the
        // postDelayed below.
        setView();
        // Any widget_stat.dat left in the app's files directory is removed on every creation.
        File widget_stat = new File(getFilesDir() + "/widget_stat.dat");
        if (widget_stat.exists())
            widget_stat.delete();

        // A pending finish request skips the permission pass, and onStart then finishes the
        // activity.
        if (sFinishActivity) {
            return;
        }
        continuePermissionCheckOnCreate = true;
        // The first permission pass starts 2 seconds after creation. It is skipped if onStart has
        // already started one after a return from background, and dropped in onDestroy if the
        // screen is gone by then.
        splashHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogManager.d("Permission", "[1001]");
                if (continuePermissionCheckOnCreate) {
                    handleRequestPermissions(0);
                }
            }


        }, 2000);
    }

    /**
     * Runs one permission step. Step 0 treats POST_NOTIFICATIONS as granted below Android 13 and
     * either moves on to step 2 or shows the explanation screen. Step 1 asks the system for
     * notification permission. Step 2 posts the hand-off when the call and Wi-Fi permissions are
     * held, and otherwise shows the screen or requests them. Steps 0 and 2 rebind the OK button,
     * so the button continues whichever of those steps last set it.
     */
    private void handleRequestPermissions(int step) {
        // Both acknowledgement flags, sDidAskPushPermission and didAskCall, live in this one
        // preference file as Y or N strings and read as N when absent.
        SharedPreferences sSharedPref =
                getSharedPreferences("sDidAskPushPermission.pref", Context.MODE_PRIVATE);
        // lang indexes the localised string arrays and picks the explanation images; 0 selects
        // English images and any other value the Chinese ones.
        final int lang = CustomActivity.loadDeviceLanguage(SplashActivity.this);
        if (step == 0) {
            // step 1: check if has post notif permission
            boolean hasPostNotifPermission = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                int permission = ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS");
                hasPostNotifPermission = (permission == PackageManager.PERMISSION_GRANTED);
                LogManager.d("Permission", "hasPostNotifPermission2 ? " + hasPostNotifPermission);
            }

            // 5th: show permission screen and ask post notif permission
            TextView okBtn = findViewById(R.id.permissionOkBtn);
            // OK on the notification screen records that the screen was seen, so later passes go
            // straight to the system prompt, and then asks.
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogManager.d("Permission", "[1004]");
                    SharedPreferences sSharedPref =
                            getSharedPreferences("sDidAskPushPermission.pref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor ePref = sSharedPref.edit();
                    ePref.putString("sDidAskPushPermission", "Y");
                    // commit writes synchronously, so the flag is stored before step 1 makes the
                    // request.
                    ePref.commit();
                    handleRequestPermissions(1);
                }
            });

            String sDidAskPushPermission = sSharedPref.getString("sDidAskPushPermission", "N");
            boolean shouldShowScreen = sDidAskPushPermission.equals("Y") ? true : false;
            if (hasPostNotifPermission) {
                // 2nd: if it's post-notif version and has permission, ask next
                LogManager.d("Permission", "[1002]");
                handleRequestPermissions(2);
            } else {
                // First time without the permission: only the explanation screen is shown, and the
                // flow waits for OK.
                if (!shouldShowScreen) {
                    // 3rd: if it's post-notif version but hasn't shown post notif screen,
                    // then show first time permission screen first.
                    LogManager.d("Permission", "postPermissionView set visible, stop.");
                    ImageView content = findViewById(R.id.permissionContentImg);
                    int res = R.drawable.callguard_push_notif_en;
                    if (lang != 0) {
                        res = R.drawable.callguard_push_notif_zh;
                    }
                    content.setImageResource(res);
                    RelativeLayout ppv = findViewById(R.id.postPermissionView);
                    ppv.setVisibility(View.VISIBLE);
                } else {
                    // 4th: if it's post-notif version but showed post notif screen,
                    // ask permission here
                    LogManager.d("Permission", "postPermissionView set visible, then ask.");
                    // Screen already acknowledged: it is shown behind the system prompt, and the
                    // request is made at once.
                    ImageView content = findViewById(R.id.permissionContentImg);
                    int res = R.drawable.callguard_push_notif_en;
                    if (lang != 0) {
                        res = R.drawable.callguard_push_notif_zh;
                    }
                    content.setImageResource(res);
                    RelativeLayout ppv = findViewById(R.id.postPermissionView);
                    ppv.setVisibility(View.VISIBLE);

                    handleRequestPermissions(1);
                }
            }
        } else if (step == 1) {
            // 6th: ask post notif permission
            String[] permissionList = { "android.permission.POST_NOTIFICATIONS" };
            // The answer, granted or not, arrives in onRequestPermissionsResult under
            // PERMISSION_INTENT_POST_NOTIFICATION.
            LogManager.d("Permission", "ask POST_NOTIFICATIONS");
            ActivityCompat.requestPermissions(this, permissionList,
                    PERMISSION_INTENT_POST_NOTIFICATION);
        } else if (step == 2) {
            // step 8: check if has call & wifi permission
            String sDidAskCallPermission = sSharedPref.getString("didAskCall", "N");
            // didAskCall becomes Y once the user presses OK on the call-permission screen.
            boolean didAskCallPermission = sDidAskCallPermission.equals("Y") ? true : false;
            LogManager.d("Permission", "[b001] " + didAskCallPermission);

            // 9th: show permission screen for call & network permission
            TextView okBtn = findViewById(R.id.permissionOkBtn);
            // OK here records the acknowledgement and reruns step 2, which then takes the direct
            // request branch.
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogManager.d("Permission", "[1007]");
                    SharedPreferences sSharedPref =
                            getSharedPreferences("sDidAskPushPermission.pref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor ePref = sSharedPref.edit();
                    ePref.putString("didAskCall", "Y");
                    ePref.commit();
                    handleRequestPermissions(2);
                }
            });

            //check runtime permission
            if (ContextCompat.checkSelfPermission(this, "android.permission.CALL_PHONE") == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, "android.permission.CALL_PHONE") == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_WIFI_STATE") == PackageManager.PERMISSION_GRANTED) {
                // 10th: if has the permissions, go on
                LogManager.d("Permission", "[b005] ");
                // With all permissions held, the hand-off is queued on the shared handler rather
                // than run inline, so onStop can still cancel it.
                splashHandler.postDelayed(splashRunnable, 0);
            } else {
                LogManager.d("Permission", "[b002] ");
                // Missing permissions: choose the call-permission image, with lang 0 giving
                // English.
                ImageView content = findViewById(R.id.permissionContentImg);
                int res = R.drawable.callguard_call_permission_zh;
                if (lang == 0) {
                    res = R.drawable.callguard_call_permission_en;
                }
                content.setImageResource(res);
                // If the screen was already acknowledged, ask the system directly; otherwise show
                // the screen and wait for OK.
                if (didAskCallPermission) {
                    LogManager.d("Permission", "[b003] ");
                    String[] permissionList = {
                            "android.permission.ACCESS_NETWORK_STATE",
                            "android.permission.CALL_PHONE",
                            "android.permission.ACCESS_WIFI_STATE"
                    };
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        permissionList = new String[] {
                                "android.permission.ACCESS_NETWORK_STATE",
                                "android.permission.CALL_PHONE",
                                "android.permission.ACCESS_WIFI_STATE"
                        };
                        LogManager.d("Permission", "ask permission plus");
                    }
                    // The answer arrives under PERMISSION_INTENT_READ_PHONE.
                    ActivityCompat.requestPermissions(this, permissionList,
                            PERMISSION_INTENT_READ_PHONE);
                } else {
                    LogManager.d("Permission", "[b004] ");
                    RelativeLayout ppv = findViewById(R.id.postPermissionView);
                    ppv.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Starts true and drops to false on any entry that has no matching result or is not
        // granted.
        boolean isGranted = true;
        switch (requestCode) {
            // The notification answer never blocks the flow: granted or denied, the pass continues
            // to step 2.
            case PERMISSION_INTENT_POST_NOTIFICATION: {
                for (int i = 0; i < permissions.length; i++) {
                    LogManager.d("Permission", "p:" + permissions[i] + ":" + grantResults[i]);
                    if (grantResults.length <= i ||
                            grantResults[i] != PackageManager.PERMISSION_GRANTED)
                        isGranted = false;
                }
                if (isGranted) {
                    LogManager.d("Permission", "[1003]");
                    handleRequestPermissions(2);
                } else {
                    // step 7: skip post notif, ask call & network permission without retry
                    LogManager.d("Permission", "skip push. go next.");
                    handleRequestPermissions(2);
                }
            }
                return;
            // Call permissions: if all are granted, the hand-off is posted. Any denial shows a
            // two-button dialog; one button opens this app's system settings page and the other
            // just closes, and both finish the splash screen.
            case PERMISSION_INTENT_READ_PHONE: {
                // If request is cancelled, the result arrays are empty.
                for (int i = 0; i < permissions.length; i++) {
                    LogManager.d("Permission", "p:" + permissions[i] + ":" + grantResults[i]);
                    if (grantResults.length <= i ||
                            grantResults[i] != PackageManager.PERMISSION_GRANTED)
                        isGranted = false;
                }
                if (isGranted) {
                    splashHandler.postDelayed(splashRunnable, 0);
                } else {
                    LogManager.d("Permission", "ask to go setting");
                    final int lang = CustomActivity.loadDeviceLanguage(SplashActivity.this);
                    // Message and button texts come from arrays indexed by the same lang value.
                    final String msg = this.getResources()
                            .getStringArray(R.array.setting_to_allow_call)[lang];
                    String ok = this.getResources().getStringArray(R.array.component_settingnow)[lang];
                    String cancel = this.getResources().getStringArray(R.array.component_cancel)[lang];
                    MessageDialog.show2Buttons(SplashActivity.this, msg, ok, cancel, false, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MessageDialog.dismiss();
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", getPackageName(), null));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MessageDialog.dismiss();
                            finish();
                        }
                    }, true);
                }
            }
            return;
        }
    }

    /**
     * Builds the handler and hand-off runnable, inflates the layout with the permission view
     * hidden, adds the SVG icon sized to the screen width, and fills in the version text and the
     * OK button label.
     */
    public void setView() {
        splashHandler = new Handler();
        splashRunnable = new SplashRunnable();
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        setContentView(R.layout.spash);
        customBindView();

        RelativeLayout ppv = findViewById(R.id.postPermissionView);
        ppv.setVisibility(View.GONE);


        SVGImageView svgView = new SVGImageView(this);
        svgView.setImageAsset("img/splashscreen_icon_chi.svg");
        svgView.setAdjustViewBounds(true);
        svgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The icon spans the full width at an 800:300 ratio; a 1080-pixel-wide screen gives 1080 *
        // 300 / 800.0 = 405 pixels of height.
        iconContainer.addView(svgView, new LinearLayout.LayoutParams(width,
                (int) (width * 300 / 800.0)));

        // Bottom padding is 5% of screen height with integer division; a 2400-pixel-high screen
        // gives 2400 * 5 / 100 = 120 pixels.
        int padding_bottom = height * 5 / 100;
        iconContainer.setPadding(0, 0, 0, padding_bottom);

        String versionName = "";
        try {
            // Shows the version name and then the version code, each prefixed with V and separated
            // by two spaces; if the package lookup fails, the text stays empty.
            versionName = "V" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            versionName += "  V" + getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "";
        }

        versionNameView.setText(versionName);

        final int lang = CustomActivity.loadDeviceLanguage(SplashActivity.this);
        // The OK button label is the btn_got_it entry for the current language.
        String[] permissions = getResources().getStringArray(R.array.btn_got_it);
        TextView okBtn = findViewById(R.id.permissionOkBtn);
        okBtn.setText(permissions[lang]);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Both prompt flags are re-armed on every start, including returns from background.
        IS_NEED_SHOW_ROAMING_PROMPT = true;
        IS_NEED_CHECK_NOTIF = true;

        LogManager.d("PERSIST", "SP onStart");
        // The finish request is handed on to Last30DaysJunkBlocked and cleared here, so it acts
        // only once.
        if (sFinishActivity) {
            LogManager.d("PERSIST", "sFinishActivity");
            Last30DaysJunkBlocked.sFinishActivity = true;
            sFinishActivity = false;
            finish();
            return;
        }

        LogManager.d("PERSIST", "isFromBg: " + isFromBg);
        // Back from background, through onNewIntent or the static nextIsBg: both flags are
        // consumed, the permission pass restarts at step 0 at once, and the delayed pass from
        // onCreate is told to skip.
        if (isFromBg || nextIsBg) { // from bg
            isFromBg = false;
            nextIsBg = false;
            LogManager.d("Permission", "[1005]");
            handleRequestPermissions(0);
            continuePermissionCheckOnCreate = false;
        }
    }

    /**
     * Reports whether the top activity of the most recent running task belongs to this package;
     * getRunningTasks(1) returns at most one entry, and an empty list gives false.
     */
    public boolean isActivityInForeground() {
        ActivityManager activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> forgroundAct = activityManager.getRunningTasks(1);
        if (forgroundAct.size() > 0) {
            if (forgroundAct.get(0).topActivity.getPackageName().equals(getPackageName()))
                return true;
        }
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Picked up by the next onStart to rerun the permission pass.
        isFromBg = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only a pending hand-off is dropped here; a delayed permission pass posted by onCreate
        // stays queued. A return through onNewIntent reruns the pass, which posts the hand-off
        // again.
        splashHandler.removeCallbacks(splashRunnable);
    }

    private void showQuickTour() {
        Intent intent = new Intent(this, QuickTour.class);
        // CLEAR_TOP: if QuickTour is already in the task, the activities above it are removed
        // instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void gotoFirstActivity() {
        LogManager.d("PERSIST", "     2.2 go Home");
        Intent intent = new Intent(getApplicationContext(), Home.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Started for a result so that onActivityResult can finish this screen on
        // RESULT_PLAY_SERVICE_CANCEL; the permission view is hidden so it is not visible if the
        // user comes back here.
        startActivityForResult(intent, 34324);
        RelativeLayout ppv = findViewById(R.id.postPermissionView);
        ppv.setVisibility(View.GONE);
    }


    /**
     * Hand-off posted once permissions are settled. The QuickTour flag first defaults to true, so
     * the first run goes to the quick tour and stores false, and later runs go to Home.
     */
    private class SplashRunnable implements Runnable {

        @Override
        public void run() {
            LogManager.d("PERSIST", "SP 2. SplashRunnable");
            SharedPreferences settings = getSharedPreferences("QuickTour", Context.MODE_PRIVATE);
            boolean first = settings.getBoolean("first", true);
            if (first) {
                CallGuardApplication app = (CallGuardApplication) getApplication();
                try {
                    LogManager.d("PERSIST", "     2.1-1 go QuickTour");
                    showQuickTour();
                    SharedPreferences.Editor edit = settings.edit();
                    edit.putBoolean("first", false);
                    edit.apply();
                    // Only this path finishes the splash screen; apply stores the flag in the
                    // background.
                    finish();
                } catch (Exception e) {
                    // If starting the tour or finishing throws, the app is marked not lite and the
                    // tour is started again and the flag stored, without finishing.
                    app.setLiteVersion(false);
                    showQuickTour();
                    SharedPreferences.Editor edit = settings.edit();
                    edit.putBoolean("first", false);
                    edit.apply();
                }
            } else {
                gotoFirstActivity();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        this.unregisterReceiver(mCloseMyselfReceiver);
        // Drops the delayed permission pass and any hand-off still pending.
        splashHandler.removeCallbacksAndMessages(null);
        Runtime.getRuntime().gc();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_PLAY_SERVICE_CANCEL) {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
