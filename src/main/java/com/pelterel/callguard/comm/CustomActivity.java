/*
 * Activity base class that keeps process-wide static state for the UI language, roaming consent
 * and login, and provides busy spinners plus several alert dialog styles built on one reusable
 * mAlertDialog. Network work goes through requestAction, which may first stop at the roaming
 * dialog, and then runs CheckLanguageTask or the callApi hook. refreshApp applies the same roaming
 * gate, then loads user info and subscription status on a worker thread and reports back through
 * handleApiError or onPostpaidPass. The language is resolved from the server, a file in the app
 * files directory and the device resources, and UI strings are picked from string arrays by that
 * language index. Login data lives in APICaller's static fields and is mirrored into
 * SharedPreferences by saveLoginInfo and loadLoginInfo, while subclasses hook in by overriding the
 * empty callbacks such as onLanguageLoad, callApi, roamingYes, afterVersionCheck and
 * onPostpaidPass.
 */
package com.pelterel.callguard.comm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.activity.SystemBarStyle;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentActivity;

import com.pelterel.callguard.CallGuardApplication;
import com.pelterel.callguard.LoginNow;
import com.pelterel.callguard.R;
import com.pelterel.callguard.SplashActivity;
import com.pelterel.callguard.TransparentActivity;
import com.pelterel.callguard.service.network.DownloadCallback;
import com.pelterel.callguard.service.network.NetworkFragment;
import com.pelterel.callguard.ui.MessageDialog;
import com.pelterel.callguard.ui.home.Home;
import com.pelterel.callguard.white.WhiteList;
import com.priretec.callguard.util.EncryptionUtil;
import com.priretec.vakalibrary.LogManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * DownloadCallback is implemented for the NetworkFragment created in startTracking; the callback
 * methods near the end of the class do nothing with its replies.
 */
public class CustomActivity extends FragmentActivity implements DownloadCallback<String> {
  /**
   * ENGLISH and CHINESE double as positions in the string arrays read by getStringByApp, so index
   * 0 of each array is read for English and index 1 for Chinese. The one-argument getStringByApp
   * replaces JAPANESE and UNKNOWN before indexing.
   */
  public static final int ENGLISH = 0;
  public static final int CHINESE = 1;
  public static final int JAPANESE = 2;
  public static final int UNKNOWN = -1;

  public static final int ROAMING_ON = 2;
  /**
   * LANG_CHECK is the only value ever assigned to sNextLanguageAction, which
   * startLanguageLogic_omitRoaming tests before requesting a check.
   */
  private static final int LANG_CHECK = 0;

  /**
   * Cached by the first onCreate or by getCurrentStatus; because it is static, every instance and
   * the static helpers reach the same application object for refresh flags and network status.
   */
  protected static CallGuardApplication sApplication;

  public static String sNextTrackApi;

  /**
   * The action most recently passed to requestAction. The roaming dialog's Yes button reads it to
   * decide what to resume, so it has to be set before roamingValidation runs.
   */
  private static RequestType sRequestAction = RequestType.unknown;
  /**
   * Set once CheckLanguageTask finishes, whatever the outcome; resetAll clears it unless
   * sGotoSubscription is set.
   */
  protected static boolean sCheckedFirstLang = false;
  /**
   * When true, the next startCheckLanguageFlow asks the server for the language; when false, that
   * call goes straight to onLanguageLoad and sets it back to true, so a skip lasts for one check
   * only.
   */
  protected static boolean sIsComingOnStartLoadLanguage = true;

  public static boolean sIsPostpaid = false;

  private static boolean sRoamingRemindMe = false;
  private static boolean sRoamingFirstLoad = true;
  /**
   * Roaming answer shared across activities: -1 not yet asked, 0 the user chose to continue, 1 the
   * user declined. Only 0 lets requestAction and refreshApp pass the roaming gate without showing
   * the dialog again.
   */
  private static int sRoamingContinue = -1;

  /**
   * Set by CheckVersionTask when the priority reply contains "major"; a major upgrade ignores the
   * weekly snooze, and declining it quits the app.
   */
  private static boolean sIsMajorUpgrade = false;

  /**
   * Current UI language index. getStringByApp writes its resolved fallback back here, and resetAll
   * returns it to UNKNOWN.
   */
  private static int sLanguage = UNKNOWN;
  /**
   * Cached result of loadDeviceLanguage, filled lazily by getDeviceLanguage.
   */
  private static int sDeviceLanguage = UNKNOWN;

  private static int sNextLanguageAction = LANG_CHECK;
  private static boolean sIsFirstLanguageCheck = true;

  /**
   * When set before resetAll, that reset keeps the roaming and language state; resetAll clears the
   * flag afterwards, so it protects one reset only.
   */
  protected static boolean sGotoSubscription = false;

  /**
   * Files directory for version.dat and the ad files. It is assigned only in
   * CheckVersionTask.doInBackground, so the ad methods below depend on newVersionCheck having run
   * in this instance.
   */
  private File mFullDirPathFile;

  /**
   * Spinner for general work, kept apart from mLanguageBusyDialog so that dismissing one does not
   * hide the other.
   */
  protected Dialog mBusyDialog = null;

  protected Dialog mLanguageBusyDialog = null;

  /**
   * Shared by the with-finish, callback, white-view, one-button and two-button alerts, so showing
   * any of them replaces whichever of them was on screen.
   */
  protected Dialog mAlertDialog = null;
  protected Dialog mAlertWifi = null;

  protected Dialog mAlertRoaming = null;

  protected Dialog mAlertRoaming2 = null;

  private Dialog mAlertVersionCheck = null;

  protected Dialog mAlertNonCustomer = null;

  /**
   * Scratch Time reused by the midnight-based date math in the version and ad methods; each use
   * first calls set with the current time.
   */
  private Time mTimeNow = new Time();

  /**
   * Raw body of the last successful postpaid check, readable by subclasses.
   */
  protected String mCheckSubsStatusString = null;

  /**
   * SharedPreferences file and keys for the cached login: the base62 msisdn, the token and its
   * expiry in epoch milliseconds. The same file also holds the LOGIN_NOW_PAGE_ flags read by
   * checkLanguage.
   */
  private static final String SHARED_PREF_LOGIN = "SHARED_PREF_LOGIN";
  private static final String SHARED_PREF_MSISDN_ENCRYPTED = "SHARED_PREF_MSISDN_ENCRYPTED";
  private static final String SHARED_PREF_MSISDN_TOKEN = "SHARED_PREF_MSISDN_TOKEN";
  private static final String SHARED_PREF_TOKEN_EXPIRY_MS = "SHARED_PREF_TOKEN_EXPIRY_MS";

  /**
   * Protected and non-final, so a subclass can point the language check at another endpoint before
   * CheckLanguageTask runs.
   */
  protected String mApiCheckLanguage = API.API_CHECK_LANGUAGE;

  /**
   * Language codes matched against the start of the check-language reply and sent back through
   * mApiSetLanguage, which is used as a String.format pattern.
   */
  protected final String mApiLanguageChinese = "zh";
  protected final String mApiLanguageEnglish = "en";
  protected final String mApiSetLanguage = API.API_SET_LANGUAGE;

  /**
   * Last tracking request; onPause cancels it.
   */
  private NetworkFragment trackingFragment = null;

  /**
   * Tears down this activity's dialogs and drops process-wide caches (the white list and Home's
   * contact list). Roaming and language answers are reset as well unless sGotoSubscription is set.
   */
  protected void resetAll() {
    LogManager.d("PERSIST", "resetAll.");
    LogManager.w("CallGuard_smc", "reset all");
    dismissBusy();
    dismissLangBusy();

    dismissDialog(mAlertDialog);
    mAlertDialog = null;

    dismissDialog(mAlertWifi);
    mAlertWifi = null;

    dismissDialog(mAlertRoaming);
    mAlertRoaming = null;

    dismissDialog(mAlertRoaming2);
    mAlertRoaming2 = null;

    dismissDialog(mAlertVersionCheck);
    mAlertVersionCheck = null;

    // Restored even when sGotoSubscription is set, so the next startCheckLanguageFlow always
    // queries the server.
    sIsComingOnStartLoadLanguage = true;

    WhiteList.setList(null);

    Home.sContactList = null;


    if (!sGotoSubscription) {
      // don't reset when going to the subscription page
      sRoamingRemindMe = false;
      sRoamingFirstLoad = true;
      sRoamingContinue = -1;
      sCheckedFirstLang = false;
      sNextLanguageAction = LANG_CHECK;
      sIsFirstLanguageCheck = true;
      donotSkipNextLanguageCheck();
      sLanguage = UNKNOWN;
      sDeviceLanguage = UNKNOWN;
    }
    sGotoSubscription = false;
    // Only a hint to the runtime; nothing here depends on a collection actually happening.
    System.gc();
  }

  /**
   * Acts only on a non-null dialog that is showing; callers null their own field afterwards.
   */
  private void dismissDialog(Dialog dialog) {
    if (dialog != null) {
      if (dialog.isShowing()) {
        dialog.dismiss();
      }
    }
  }

  /**
   * Subclasses call through here: it enables edge-to-edge when configured, caches the application
   * in sApplication and picks the requested orientation.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (Constants.ENABLE_EDGE_TO_EDGE) {
      LogManager.d("CustomActivity", "EdgeToEdge.enable");
      EdgeToEdge.enable(this, SystemBarStyle.dark(Color.TRANSPARENT));
    }

    if (sApplication == null) {
      sApplication = (CallGuardApplication) getApplication();
    }
    DisplayMetrics dm = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(dm);

    Configuration config = new Configuration();
    config.setToDefaults();
    Configuration currentConfig = getResources().getConfiguration();

    // Orientation priority: forced landscape first, then a fixed list of device models and devices
    // allowed both orientations get free rotation, and all others are held in portrait.
    if (CommonUtil.forceLandscapeOrientation()) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    } else if (Build.MODEL.equals("GT-N7000") || Build.MODEL.equals("GT-N7005")
            || Build.MODEL.equals("GT-N7100") || Build.MODEL.equals("GT-N7105")
            || Build.MODEL.equals("LG-P895") || Build.MODEL.equals("C6603")) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    } else {
      if (com.pelterel.callguard.comm.CommonUtil.enableBothOrientation(currentConfig)) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
      } else {
        // Build.VERSION.RELEASE is parsed as a double: "4.4" gives 4.4 and "10" gives 10.0, both
        // at least 3.0, so sensor portrait is used. A three-part string such as "4.4.2" throws,
        // leaves 0 and falls back to fixed portrait.
        double android_version = 0;

        try {
          android_version = Double.parseDouble(Build.VERSION.RELEASE);
        } catch (NumberFormatException nExc) {
        }

        if (android_version >= 3.0) {
          setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
          setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
      }
    }
  }

  /**
   * Call after setContentView, since findViewById needs the inflated layout. The view with
   * layoutId then pads itself by the system bar insets each time the insets change.
   */
  public void configureEdgeToEdge(int layoutId) {
    if (Constants.ENABLE_EDGE_TO_EDGE) {
      LogManager.d("BaseActivity", "Configure EdgeToEdge");
      ViewCompat.setOnApplyWindowInsetsListener(findViewById(layoutId), new OnApplyWindowInsetsListener() {
        @Override
        public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
          Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
          v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
          // The insets are returned unconsumed, so child views still receive them.
          return insets;
        }
      });
      // From Android Q the system can draw a contrast scrim behind a transparent navigation bar;
      // turning enforcement off keeps the bar transparent.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        getWindow().setNavigationBarContrastEnforced(false);
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onRestart() {
    super.onRestart();
  }

  /**
   * show the busy dialog
   */
  protected void setBusy() {
    // The stack-frame lookup only feeds this log line. The dialog is built once per instance and
    // made non-cancelable so Back cannot hide it, and it is shown only if not already visible, so
    // repeated calls do not stack.
    Log.v("CallGuard_smc", "setBusy call by:" + Thread.currentThread().getStackTrace()[3].getMethodName());
    if (mBusyDialog == null) {
      mBusyDialog = new Dialog(CustomActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
      mBusyDialog.setContentView(R.layout.progress_layout);
      mBusyDialog.setCancelable(false);
    }
    if (!mBusyDialog.isShowing()) {
      mBusyDialog.show();
    }
  }

  /**
   * Same pattern as setBusy but on its own dialog, used by CheckLanguageTask, so the language
   * spinner and the general spinner are shown and dismissed independently.
   */
  protected void setLangBusy() {
    Log.v("CallGuard_smc", "setLangBusy call by:" + Thread.currentThread().getStackTrace()[3].getMethodName());
    if (mLanguageBusyDialog == null) {
      mLanguageBusyDialog = new Dialog(CustomActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
      mLanguageBusyDialog.setContentView(R.layout.progress_layout);
      mLanguageBusyDialog.setCancelable(false);
    }
    if (!mLanguageBusyDialog.isShowing()) {
      mLanguageBusyDialog.show();
    }
  }

  /**
   * dismiss the busy dialog
   */
  protected void dismissBusy() {
    // Cancels and then drops the dialog so the next setBusy builds a fresh one; if cancel throws,
    // the reference is dropped anyway.
    if (mBusyDialog != null) {
      try {
        if (mBusyDialog.isShowing()) {
          mBusyDialog.cancel();
        }
        mBusyDialog = null;
      } catch (Exception e) {
        e.printStackTrace();
        mBusyDialog = null;
      }
    }
  }

  protected void dismissLangBusy() {
    if (mLanguageBusyDialog != null) {
      try {
        if (mLanguageBusyDialog.isShowing()) {
          mLanguageBusyDialog.cancel();
        }
        mLanguageBusyDialog = null;
      } catch (Exception e) {
        e.printStackTrace();
        mLanguageBusyDialog = null;
      }
    }
  }

  /**
   * Two chained messages with no cancel option: OK on the first replaces it with the second, and
   * OK on the second quits through quitApp.
   */
  protected void showNonCustomerAlertDialog() {
    MessageDialog.showWithoutCancel(CustomActivity.this, getStringByApp(R.array.non_customer1), new OnClickListener() {
      @Override
      public void onClick(View v) {
        MessageDialog.dismiss();
        MessageDialog.showWithoutCancel(CustomActivity.this, getStringByApp(R.array.non_customer2), new OnClickListener() {
          @Override
          public void onClick(View v) {
            quitApp();
          }
        });
      }
    });
  }

  /**
   * Quits by returning to SplashActivity. The static flag is set before the start so
   * SplashActivity can read it, FLAG_ACTIVITY_CLEAR_TOP closes the activities stacked above an
   * existing splash instance, and this activity finishes itself too.
   */
  private void quitApp() {
    Intent splashIntent = new Intent(CustomActivity.this, SplashActivity.class);
    splashIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    SplashActivity.sFinishActivity = true;
    startActivity(splashIntent);
    finish();
  }

  /**
   * show alert dialog box
   */
  protected void showAlertDialog(String title, String msg) {
    MessageDialog.show(this, msg);
  }

  /**
   * When the dialog is built here, its OK button calls onDialogFinish, dismisses and then finishes
   * this activity. A showing instance is cancelled and refilled with the new message.
   */
  protected void showAlertDialogWithFinish(String title, String msg) {
    if (mAlertDialog != null) {
      if (mAlertDialog.isShowing()) {
        mAlertDialog.cancel();
      }
    } else {
      mAlertDialog = new Dialog(CustomActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
      mAlertDialog.setContentView(R.layout.message_prompt);
      mAlertDialog.findViewById(R.id.Button01).setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View v) {
          onDialogFinish();
          mAlertDialog.dismiss();
          finish();
        }
      });
    }
    ((TextView) mAlertDialog.findViewById(R.id.message)).setText(msg);
    ((Button) mAlertDialog.findViewById(R.id.Button01)).setText(getStringByApp(R.array.ok_btn));
    // Button02 is hidden, leaving OK as the only choice.
    mAlertDialog.findViewById(R.id.Button02).setVisibility(View.GONE);
    if (!mAlertDialog.isShowing()) {
      mAlertDialog.show();
    }
  }

  /**
   * show alert dialog box
   * and dismiss dialog will come to onShowAlertDialogCallback();
   */
  protected void showAlertDialogAndCallback(String title, String msg) {
    // When the dialog is built here, OK dismisses first and then calls onShowAlertDialogCallback,
    // so the hook runs with the dialog already closed.
    if (mAlertDialog != null) {
      if (mAlertDialog.isShowing()) {
        mAlertDialog.cancel();
      }
    } else {
      mAlertDialog = new Dialog(CustomActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
      mAlertDialog.setContentView(R.layout.message_prompt);
      mAlertDialog.findViewById(R.id.Button01).setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          mAlertDialog.dismiss();
          onShowAlertDialogCallback();
        }
      });
    }
    ((TextView) mAlertDialog.findViewById(R.id.message)).setText(msg);
    ((Button) mAlertDialog.findViewById(R.id.Button01)).setText(getStringByApp(R.array.ok_btn));
    mAlertDialog.findViewById(R.id.Button02).setVisibility(View.GONE);
    if (!mAlertDialog.isShowing()) {
      mAlertDialog.show();
    }
  }

  protected void onShowAlertDialogCallback() {

  }

  /**
   * show alert dialog box
   * and dismissing it quits the app
   */
  protected void showAlertDialogAndQuit(String title, String msg, final String btnTitle) {
    // The only way out of this dialog is its button, which runs quitApp.
    MessageDialog.showWithoutCancel(this, msg, new OnClickListener() {
      @Override
      public void onClick(View v) {
        quitApp();
      }
    });
  }

  /**
   * When built here, OK dismisses and opens WhiteList with FLAG_ACTIVITY_CLEAR_TOP, so an existing
   * WhiteList instance in the task is brought back with the screens above it closed.
   */
  protected void showAlertDialogAndGotoWhiteView(String title, String msg) {
    if (mAlertDialog != null) {
      if (mAlertDialog.isShowing()) {
        mAlertDialog.cancel();
      }
    } else {
      mAlertDialog = new Dialog(CustomActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
      mAlertDialog.setContentView(R.layout.message_prompt);
      mAlertDialog.findViewById(R.id.Button01).setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          mAlertDialog.dismiss();
          Intent whiteListIntent = new Intent(CustomActivity.this, WhiteList.class);
          whiteListIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          startActivity(whiteListIntent);
        }
      });
    }

    ((TextView) mAlertDialog.findViewById(R.id.message)).setText(msg);
    ((Button) mAlertDialog.findViewById(R.id.Button01)).setText(getStringByApp(R.array.ok_btn));
    mAlertDialog.findViewById(R.id.Button02).setVisibility(View.GONE);
    if (!mAlertDialog.isShowing()) {
      mAlertDialog.show();
    }
  }

  /**
   * Empty hook called just before finish() from the OK of showAlertDialogWithFinish and from the
   * No button of the roaming dialog.
   */
  protected void onDialogFinish() {

  }

  /**
   * show alert dialog (binary option dialog)
   * - option2 dismisses the alert dialog when no callback is given
   */
  protected void showAlertDialogWithTwoButtons(final String title, final String msg, final String option1, final String option2, OnClickListener callbackOption1, OnClickListener callbackOption2) {

    // The default second-button handler cancels mAlertDialog and clears the field. It reads the
    // field at click time, so it closes whichever dialog the field holds then.
    if (callbackOption2 == null) {
      callbackOption2 = new OnClickListener() {

        @Override
        public void onClick(View v) {
          mAlertDialog.cancel();
          mAlertDialog = null;
        }
      };
    }

    // This always discards the previous dialog and builds a new one, so the caller's two listeners
    // are always the ones attached.
    if (mAlertDialog != null) {
      if (mAlertDialog.isShowing()) {
        mAlertDialog.cancel();
      }
      mAlertDialog = null;
    }

    mAlertDialog = new Dialog(CustomActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
    mAlertDialog.setContentView(R.layout.message_prompt);
    mAlertDialog.findViewById(R.id.Button01).setOnClickListener(callbackOption1);
    mAlertDialog.findViewById(R.id.Button02).setOnClickListener(callbackOption2);

    ((TextView) mAlertDialog.findViewById(R.id.message)).setText(msg);
    ((Button) mAlertDialog.findViewById(R.id.Button01)).setText(option1);
    ((Button) mAlertDialog.findViewById(R.id.Button01)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.common_fontsize));
    ((Button) mAlertDialog.findViewById(R.id.Button02)).setText(option2);
    ((Button) mAlertDialog.findViewById(R.id.Button02)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.common_fontsize));
    ((TextView) mAlertDialog.findViewById(R.id.message)).setGravity(Gravity.LEFT);
    ((TextView) mAlertDialog.findViewById(R.id.message)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.common_fontsize));
    // Button02 is made visible explicitly because the same layout is also used with it hidden.
    mAlertDialog.findViewById(R.id.Button02).setVisibility(View.VISIBLE);
    if (!mAlertDialog.isShowing()) {
      mAlertDialog.show();
    }
  }

  /**
   * show alert dialog (single option dialog)
   * - option1 dismisses the alert dialog when no callback is given
   */
  protected void showAlertDialogWithOneButton(final String title, final String msg, final String option1, OnClickListener callbackOption1) {

    // Same rebuild-every-time pattern as the two-button dialog. Here the sizes come from
    // getDimension, a float, while the two-button version uses getDimensionPixelOffset, an int, so
    // the two can differ by a fraction of a pixel.
    if (mAlertDialog != null) {
      if (mAlertDialog.isShowing()) {
        mAlertDialog.cancel();
      }
      mAlertDialog = null;
    }

    if (callbackOption1 == null) {
      callbackOption1 = new OnClickListener() {

        @Override
        public void onClick(View v) {
          mAlertDialog.dismiss();
          mAlertDialog = null;
        }
      };
    }

    mAlertDialog = new Dialog(CustomActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
    mAlertDialog.setContentView(R.layout.message_prompt);
    mAlertDialog.findViewById(R.id.Button01).setOnClickListener(callbackOption1);

    ((TextView) mAlertDialog.findViewById(R.id.message)).setText(msg);
    ((TextView) mAlertDialog.findViewById(R.id.message)).setGravity(Gravity.LEFT);
    ((Button) mAlertDialog.findViewById(R.id.Button01)).setText(option1);
    ((TextView) mAlertDialog.findViewById(R.id.message)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.common_fontsize));
    ((Button) mAlertDialog.findViewById(R.id.Button01)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.common_fontsize));
    mAlertDialog.findViewById(R.id.Button02).setVisibility(View.GONE);
    if (!mAlertDialog.isShowing()) {
      mAlertDialog.show();
    }
  }

  /**
   * Roaming is judged from the mobile network entry alone; when the device reports no mobile
   * network info the result is false.
   */
  protected boolean isRomaing(Context context) {
    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
    NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

    if (mobile != null && mobile.isRoaming()) {
      Log.v("CallGuard_smc", "roaming detected");
      return true;
    } else {
      return false;
    }
  }

  /**
   * unknown until the first requestAction; checkLanguage resumes CheckLanguageTask and others
   * resumes callApi, or roamingYes after roaming consent.
   */
  public enum RequestType {unknown, checkLanguage, others}

  /**
   * Goes through requestAction so the roaming gate runs before the subclass's callApi hook.
   */
  protected void checkNetworkStatus() {
    requestAction(RequestType.others);
  }

  /**
   * Empty hook for subclasses; requestAction calls it for RequestType.others once roaming has been
   * accepted or does not apply.
   */
  protected void callApi() {

  }

  /**
   * Starts LoginNow for a login or relogin. Every application cache is flagged stale first, and
   * for a relogin the known plain msisdn is put into the intent before the cached login is cleared
   * below.
   */
  protected void login(boolean isRelogin) {
    Intent i = new Intent(this, LoginNow.class);
    i.putExtra("isRelogin", isRelogin);
    i.putExtra("lang", getStoredLanguage());
    // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing LoginNow instance in the task forward
    // instead of stacking a second one.
    i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

    setAllNeedRefresh();

    LogManager.d("PERSIST", "Common.login() > plain msisdn ? " + APICaller.plainMsisdn);
    if (isRelogin) {
      if (APICaller.plainMsisdn != null && !APICaller.plainMsisdn.equals("")) {
        i.putExtra("msisdn", APICaller.plainMsisdn + "");
      }
    }
    // Cached login is wiped before LoginNow starts so a stale token is not reused; null clears it
    // as LoginNow does (an empty string would be saved as the number "8520").
    saveLoginInfo(null, "", "");
    // Request code 2899 is used when this screen was launched with the fromPush extra, 1
    // otherwise; onActivityResult here does not look at the code.
    startActivityForResult(i, getIntent().getBooleanExtra("fromPush", false) ? 2899 : 1);
  }

  /**
   * Marks each list cached in the application object for reload and clears the login-bypass flag.
   */
  private void setAllNeedRefresh() {
    sApplication.setBLNeedRefresh(true);
    sApplication.setELNeedRefresh(true);
    sApplication.setWLNeedRefresh(true);
    sApplication.setSubNeedRefresh(true);
    sApplication.setJBLNeedRefresh(true);
    sApplication.setSMSNeedRefresh(true);
    sApplication.setAppPushNeedRefresh(true);
    sApplication.setByPassLoginAgain(false);
  }

  /**
   * Passes a successful login down the stack: any result carrying EXTRA_LOGIN_SUCCEED is re-sent
   * as RESULT_OK with that extra and this activity finishes, so each activity of this type in the
   * chain unwinds in turn.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (data != null && data.hasExtra("EXTRA_LOGIN_SUCCEED")) {
      Intent i = new Intent();
      i.putExtra("EXTRA_LOGIN_SUCCEED", true);
      setResult(RESULT_OK, i);
      finish();
    }
  }

  /**
   * Shows the roaming consent dialog and returns false every time; the answer arrives later
   * through its buttons. The listeners are created only with the dialog, so they keep the
   * isFromRefreshApp and refreshUserInfo of the call that built it until resetAll clears
   * mAlertRoaming.
   */
  protected boolean roamingValidation(final boolean isFromRefreshApp, final boolean refreshUserInfo) {
    if (mAlertRoaming == null) {
      mAlertRoaming = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
      mAlertRoaming.setContentView(R.layout.component_message_dialog_large);
      mAlertRoaming.findViewById(R.id.btn1).setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          // 0 records consent so that requestAction and refreshApp pass the gate next time. The
          // resumed work depends on sRequestAction first; isFromRefreshApp is consulted only while
          // that is still unknown.
          sRoamingContinue = 0;
          mAlertRoaming.cancel();
          if (sRequestAction == RequestType.checkLanguage) {
            // CheckLanguageTask is started directly rather than through requestAction, so
            // IS_NEED_SHOW_ROAMING_PROMPT is not cleared on this path.
            new CheckLanguageTask().execute();
          } else if (sRequestAction == RequestType.others) {
            roamingYes();
          } else if (isFromRefreshApp) {
            refreshApp(refreshUserInfo);
          }
          sRoamingFirstLoad = false;
        }
      });

      mAlertRoaming.findViewById(R.id.btn2).setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          Log.v("CallGuard_smc", "choosed no");
          // 1 records refusal; the EXTRA_QUIT result is handed to the caller and then this
          // activity finishes.
          sRoamingContinue = 1;
          sRoamingFirstLoad = false;
          mAlertRoaming.cancel();
          Intent result = new Intent();
          result.putExtra("EXTRA_QUIT", true);
          setResult(Activity.RESULT_OK, result);
          onDialogFinish();
          finish();
        }
      });
    }

    ((TextView) mAlertRoaming.findViewById(R.id.message)).setText(getStringByApp(R.array.downloadRoamingtTitle) + "\n" + getStringByApp(R.array.downloadRoamingPrompt));
    ((TextView) mAlertRoaming.findViewById(R.id.message)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dialog_roaming_text_size));

    ((TextView) mAlertRoaming.findViewById(R.id.tvBtn1)).setText(getStringByApp(R.array.yes));
    ((TextView) mAlertRoaming.findViewById(R.id.tvBtn2)).setText(getStringByApp(R.array.no));

    if (!mAlertRoaming.isShowing()) {
      mAlertRoaming.show();
    }
    return false;
  }

  /**
   * Empty hook run when the user accepts roaming while the pending request is RequestType.others.
   */
  protected void roamingYes() {

  }

  /**
   * Replaces the "##1" placeholder in the banner-control URL with the "ftime" value saved in
   * bannerControl.pref; a missing value substitutes an empty string.
   */
  protected String getBannerControlApi() {
    SharedPreferences installationTracking = getSharedPreferences("bannerControl.pref", MODE_PRIVATE);
    String install_time = installationTracking.getString("ftime", "");
    return API.API_bannerControl.replace("##1", install_time);
  }

  /**
   * Starts CheckVersionTask, which ends either in the update dialog or in afterVersionCheck.
   */
  protected void newVersionCheck() {
    new CheckVersionTask().execute();
  }

  /**
   * Empty hook reached when no update prompt is needed or the user snoozes a minor update.
   */
  protected void afterVersionCheck() {

  }

  @Override
  protected void onPause() {
    super.onPause();
    // Cancels an in-flight tracking request so its callback does not arrive at a paused activity.
    if (trackingFragment != null) {
      trackingFragment.cancelDownload();
    }
  }

  /**
   * Sends a tracking hit by appending param to the tracking URL, for example "16" from the update
   * dialog's Yes button; the fragment is kept so that onPause can cancel it.
   */
  private void startTracking(String param) {
    String fullUrl = API.API_TRACKING + param;
    trackingFragment = NetworkFragment.tracking(getFragmentManager(), this, fullUrl, "API_TRACKING");
    trackingFragment.startDownload();
  }

  /**
   * Makes the next startCheckLanguageFlow, from whichever activity calls it, skip the server and
   * go straight to onLanguageLoad; onKeyDown uses this when Back finishes a screen.
   */
  protected void skipNextLanguageCheck() {
    sIsComingOnStartLoadLanguage = false;
  }

  protected void donotSkipNextLanguageCheck() {
    sIsComingOnStartLoadLanguage = true;
  }

  /**
   * Empty hook run once the UI language is settled: after CheckLanguageTask succeeds, or at once
   * when a check is skipped.
   */
  protected void onLanguageLoad() {
  }

  /**
   * Entry point of the language check. If a check is due it goes through
   * startLanguageLogic_omitRoaming to requestAction, so the roaming gate applies; if it was
   * skipped, the flag is re-armed and onLanguageLoad runs immediately.
   */
  protected void startCheckLanguageFlow() {
    Log.v("CallGuard_smc", "startCheckLanguageFlow, " + sIsComingOnStartLoadLanguage);
    sNextLanguageAction = LANG_CHECK;
    if (sIsComingOnStartLoadLanguage) {
      sIsFirstLanguageCheck = false;
      startLanguageLogic_omitRoaming();
      return;
    } else {
      sIsComingOnStartLoadLanguage = true;
      onLanguageLoad();
    }
  }

  /**
   * Acts only when sNextLanguageAction is LANG_CHECK, the only value this class assigns. Either
   * branch leaves sIsComingOnStartLoadLanguage true, so the next flow checks again.
   */
  private void startLanguageLogic_omitRoaming() {
    LogManager.i("startLanguageLogic_omitRoaming", "CustomActivity.next_language_action " + sNextLanguageAction);
    if (sNextLanguageAction == LANG_CHECK) {
      if (sIsComingOnStartLoadLanguage) {
        requestAction(RequestType.checkLanguage);
        sIsComingOnStartLoadLanguage = true;
      } else {
        onLanguageLoad();
        sIsComingOnStartLoadLanguage = true;
      }
    }
  }

  /**
   * Overridable; the base version only records the index in sLanguage.
   */
  protected void setAppLanguage(int lang) {
    sLanguage = lang;
  }


  /**
   * Subclasses can return false to skip the server language check; CheckLanguageTask then falls
   * back to the device language and reports failure, which shows the quit dialog.
   */
  protected boolean isManagePelteRelInLanguageAllow() {
    return true;
  }


  /**
   * Runs the banner refresh and checkLanguage off the main thread, between showing and dismissing
   * the language spinner.
   */
  public class CheckLanguageTask extends AsyncTask<Void, Void, Boolean> {

    @Override
    protected void onPreExecute() {
      setLangBusy();
    }

    @Override
    protected Boolean doInBackground(Void... args) {
      LogManager.i("CheckLanguageTask", "doInBG");

      // The banner call runs only when the splash requests a notification check, a subscription
      // date is known and Home reports a subscription. Any failure is logged and the language
      // check still runs.
      if (SplashActivity.IS_NEED_CHECK_NOTIF) {
        if (CommonUtil.sSubscriptionDate != null) {
          if (Home.sIsSubscribed) {
            try {
              final String res = APICaller.call(getBannerControlApi());
              // The reply is wrapped in brackets so that a single JSON object can be read as
              // element 0 of a JSONArray; loadUserInfo and checkSubscriptionStatus use the same
              // trick.
              JSONArray jarray = new JSONArray("[" + res + "]");
              JSONObject responseJson = (JSONObject) jarray.get(0);
              CommonUtil.setNextNotificationPeriod(getFilesDir() + "/widget_stat.dat", getFilesDir().toString(),
                      responseJson.getString("nextNotiDate"));
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        }
      }


      if (isManagePelteRelInLanguageAllow()) {
        checkLanguage();
        return true;
      } else {
        // When the check is not allowed, only an unresolved language is replaced, with the
        // device's.
        if (sLanguage == UNKNOWN) {
          LogManager.i("CheckLanguageTask", "language is UNKNOWN, use device language");
          useDeviceLanguage();
        }
        return false;
      }
    }

    @Override
    protected void onPostExecute(Boolean result) {
      try {
        // Set whatever the outcome, so the first-language check counts as done even when the quit
        // dialog follows.
        sCheckedFirstLang = true;
        if (result) {
          dismissLangBusy();
          onLanguageLoad();
        } else {

          Log.d("CallGuard_smc", "lang onPost return false");
          dismissLangBusy();
          // false comes only from the disallowed branch of doInBackground and ends in a no-network
          // quit dialog.
          showAlertDialogAndQuit("", getStringByApp(R.array.no_network_err), getStringByApp(R.array.quit));
        }

      } catch (Exception e) {
        e.printStackTrace();
      }
    }

  }

  @Override
  public void onUserInteraction() {
    super.onUserInteraction();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    Log.d("CallGuard_smc", "onConfigurationChanged");
    super.onConfigurationChanged(newConfig);
    if (Build.MODEL.equals("C6903")) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    // Every configuration change this activity receives locks it to portrait, replacing the
    // orientation chosen in onCreate.
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
  }


  /**
   * Reorders contacts so that names starting with a Latin letter come first, sorted
   * case-insensitively, followed by all other entries in their original order. The passed list is
   * modified and keeps only the non-Latin entries.
   */
  public ArrayList<PhoneData> retrieveContactList(ArrayList<PhoneData> list) {
    ArrayList<PhoneData> tmpAlphabetList = new ArrayList<PhoneData>();

    for (int i = 0; i < list.size(); i++) {
      //move names starting with a Latin letter into a separate list
      if (list.get(i).name != null && list.get(i).name.length() != 0) {
        // Only the first code point is tested: 65 to 90 are A to Z and 97 to 122 are a to z, so a
        // name such as "9Lives", or one starting with an accented letter, stays in the original
        // list.
        int codepoint = Character.codePointAt(list.get(i).name, 0);
        if ((codepoint >= 65 && codepoint <= 90) || (codepoint >= 97 && codepoint <= 122)) {
          //is English
          tmpAlphabetList.add(list.get(i));
          // After a removal, i is stepped back so the element that slid into position i is
          // examined too.
          list.remove(i);
          i--;
        }
      }
    }

    //ordering by head character
    for (int j = 0; j < tmpAlphabetList.size(); j++) {
      // Groups names by initial: an entry is moved in front of the first earlier entry that shares
      // its upper-cased first character.
      for (int k = 0; k < j; k++) {
        if (tmpAlphabetList.get(k).name.toUpperCase().charAt(0) == tmpAlphabetList.get(j).name.toUpperCase().charAt(0)) {
          PhoneData tmpPD = tmpAlphabetList.get(j);
          tmpAlphabetList.remove(j);
          tmpAlphabetList.add(k, tmpPD);
          break;
        }
      }
    }

    //ordering by name character
    for (int m = 0; m < tmpAlphabetList.size(); m++) {
      // A selection-style pass: any later name comparing lower than the one at m is moved to m, so
      // when the inner loop ends, position m holds the smallest remaining name. For "bob", "Amy",
      // "carl" the result is "Amy", "bob", "carl".
      for (int n = m + 1; n < tmpAlphabetList.size(); n++) {
        if (tmpAlphabetList.get(n).name.toUpperCase().compareToIgnoreCase(tmpAlphabetList.get(m).name) < 0) {
          PhoneData tmpPD = tmpAlphabetList.get(n);
          tmpAlphabetList.remove(n);
          tmpAlphabetList.add(m, tmpPD);
        }
      }
    }
    // The non-Latin names, and any null or empty ones, are appended after the sorted block.
    for (int l = 0; l < list.size(); l++) {
      tmpAlphabetList.add(list.get(l));
    }

    return tmpAlphabetList;
  }


  /**
   * R.string.language resolves through the locale-specific resources, so it reports which resource
   * set the device locale selected. "jp" maps to ENGLISH and anything unrecognised to UNKNOWN.
   */
  public static int loadDeviceLanguage(Context context) {
    final String lang = context.getString(R.string.language);
    if (lang.equals("en")) {
      return ENGLISH;
    } else if (lang.equals("zh")) {
      return CHINESE;
    } else if (lang.equals("jp")) {
      return ENGLISH;
    } else {
      return UNKNOWN;
    }
  }

  public int loadDeviceLanguage() {
    return loadDeviceLanguage(this);
  }

  /**
   * Rebuilds Home's shared type list with seven entries whose labels come from getStringByApp at
   * call time, so the list has to be rebuilt to relabel it after a language change.
   */
  protected void initPhoneNumType1(Context context) {
    Home.sPhoneNumTypeList = new ArrayList<PhoneNumType>();
    PhoneNumType pt = new PhoneNumType();
    pt.name = getStringByApp(R.array.p_mobile);
    pt.type = Phone.TYPE_MOBILE;
    Home.sPhoneNumTypeList.add(pt);

    pt = new PhoneNumType();
    pt.name = getStringByApp(R.array.p_home);
    pt.type = Phone.TYPE_HOME;
    Home.sPhoneNumTypeList.add(pt);

    pt = new PhoneNumType();
    pt.name = getStringByApp(R.array.p_work);
    pt.type = Phone.TYPE_WORK;
    Home.sPhoneNumTypeList.add(pt);

    pt = new PhoneNumType();
    pt.name = getStringByApp(R.array.p_work_fax);
    pt.type = Phone.TYPE_FAX_WORK;
    Home.sPhoneNumTypeList.add(pt);

    pt = new PhoneNumType();
    pt.name = getStringByApp(R.array.p_home_fax);
    pt.type = Phone.TYPE_FAX_HOME;
    Home.sPhoneNumTypeList.add(pt);

    pt = new PhoneNumType();
    pt.name = getStringByApp(R.array.p_pager);
    pt.type = Phone.TYPE_PAGER;
    Home.sPhoneNumTypeList.add(pt);

    pt = new PhoneNumType();
    pt.name = getStringByApp(R.array.p_other);
    pt.type = Phone.TYPE_OTHER;
    Home.sPhoneNumTypeList.add(pt);
  }

  /**
   * The fuller variant with twelve entries. It has no Phone.TYPE_OTHER entry, but
   * getPhoneNumberType falls back to the same "other" label for any type that is not listed.
   */
  protected void initPhoneNumType2(Context context) {
    Home.sPhoneNumTypeList = new ArrayList<PhoneNumType>();
    PhoneNumType pt = new PhoneNumType();
    pt.name = getStringByApp(R.array.p_mobile);
    pt.type = Phone.TYPE_MOBILE;
    Home.sPhoneNumTypeList.add(pt);

    pt = new PhoneNumType();
    pt.name = getStringByApp(R.array.p_home);
    pt.type = Phone.TYPE_HOME;
    Home.sPhoneNumTypeList.add(pt);

    pt = new PhoneNumType();
    pt.name = getStringByApp(R.array.p_work);
    pt.type = Phone.TYPE_WORK;
    Home.sPhoneNumTypeList.add(pt);

    pt = new PhoneNumType();
    pt.name = getStringByApp(R.array.p_work_fax);
    pt.type = Phone.TYPE_FAX_WORK;
    Home.sPhoneNumTypeList.add(pt);

    pt = new PhoneNumType();
    pt.name = getStringByApp(R.array.p_home_fax);
    pt.type = Phone.TYPE_FAX_HOME;
    Home.sPhoneNumTypeList.add(pt);

    pt = new PhoneNumType();
    pt.name = getStringByApp(R.array.p_pager);
    pt.type = Phone.TYPE_PAGER;
    Home.sPhoneNumTypeList.add(pt);

    pt = new PhoneNumType();
    pt.name = getStringByApp(R.array.p_car);
    pt.type = Phone.TYPE_CAR;
    Home.sPhoneNumTypeList.add(pt);

    pt = new PhoneNumType();
    pt.name = getStringByApp(R.array.p_company_main);
    pt.type = Phone.TYPE_COMPANY_MAIN;
    Home.sPhoneNumTypeList.add(pt);

    pt = new PhoneNumType();
    pt.name = getStringByApp(R.array.p_main);
    pt.type = Phone.TYPE_MAIN;
    Home.sPhoneNumTypeList.add(pt);

    pt = new PhoneNumType();
    pt.name = getStringByApp(R.array.p_mms);
    pt.type = Phone.TYPE_MMS;
    Home.sPhoneNumTypeList.add(pt);

    pt = new PhoneNumType();
    pt.name = getStringByApp(R.array.p_radio);
    pt.type = Phone.TYPE_RADIO;
    Home.sPhoneNumTypeList.add(pt);

    pt = new PhoneNumType();
    pt.name = getStringByApp(R.array.p_assistant);
    pt.type = Phone.TYPE_ASSISTANT;
    Home.sPhoneNumTypeList.add(pt);
  }

  /**
   * Accepts only strings made entirely of characters that Character.isDigit accepts, which
   * includes non-ASCII Unicode digits; a plus sign, spaces or dashes fail. An empty string passes
   * because the loop never runs.
   */
  public static boolean isValidPhoneNumber(String phone) {
    if (phone == null) {
      return false;
    }
    for (int i = 0; i < phone.length(); i++) {
      if (!Character.isDigit(phone.charAt(i))) {
        return false;
      }
    }
    return true;
  }

  public ArrayList<PhoneNumType> getPhoneNumType(Context context) {

    return Home.sPhoneNumTypeList;
  }

  /**
   * Rewrites numeric type codes to labels in place, both on each contact and in element 1 of each
   * phoneList entry; for example a type of "2", Phone.TYPE_MOBILE, becomes the mobile label. A
   * contact whose type is not a number, such as one already converted, is logged and skipped
   * together with its phoneList, so a second call changes nothing.
   */
  protected ArrayList<PhoneData> convertPhoneNumberType(ArrayList<PhoneData> list) {
    Context context = getApplicationContext();
    for (int i = 0; i < list.size(); i++) {
      PhoneData pd = list.get(i);
      try {
        pd.type = getPhoneNumberType(Integer.parseInt(list.get(i).type), context);
        if (pd.phoneList != null) {
          for (int j = 0; j < pd.phoneList.size(); j++) {
            String[] s = pd.phoneList.get(j);

            try {
              s[1] = getPhoneNumberType(Integer.parseInt(s[1]), context);
              pd.phoneList.set(j, s);

            } catch (NumberFormatException ex) {
              LogManager.w("CallGuard_smc", "sublist: " + s[1]);
            }
          }
        }
        list.set(i, pd);
      } catch (NumberFormatException ex) {
        LogManager.w("CallGuard_smc", "convertPhoneNumberType: " + list.get(i).type);
      }

    }
    LogManager.w("CallGuard_smc", "convertPhoneNumber list: " + list);


    return list;
  }

  /**
   * Linear search of the shared list. A code absent from it, such as 99, yields the localized
   * "other" label through the two-argument getStringByApp.
   */
  protected String getPhoneNumberType(int type, Context context) {
    for (int i = 0; i < Home.sPhoneNumTypeList.size(); i++) {
      if (Home.sPhoneNumTypeList.get(i).type == type) {
        return Home.sPhoneNumTypeList.get(i).name;
      }
    }
    return getStringByApp(R.array.p_other, context);
  }

  /**
   * Returns the first line of ad_duration.dat parsed as a long, or 10000 when the file does not
   * exist; setAdDuration writes that file.
   */
  protected long getAdDuration() {

    String fileName = (mFullDirPathFile + "/ad_duration.dat");
    File file = new File(fileName);
    long duration = 10000;


    if (file.exists()) {
      mTimeNow.set(System.currentTimeMillis());
      mTimeNow.minute = 0;
      mTimeNow.hour = 0;
      mTimeNow.second = 0;

      BufferedReader buffreader = null;
      try {
        buffreader = new BufferedReader(new FileReader(file));
        String line = buffreader.readLine();

        // An empty file or a non-numeric first line throws NumberFormatException, which is not
        // caught here.
        duration = Long.parseLong(line);

      } catch (FileNotFoundException e) {
        Log.e("CallGuard_smc", e.toString());
      } catch (IOException e) {
        Log.e("CallGuard_smc", e.toString());
      } finally {
        try {
          buffreader.close();
        } catch (IOException e) {
          Log.e("CallGuard_smc", e.toString());
        }
      }
    }
    return duration;
  }

  /**
   * Overwrites ad_duration.dat with the given text and a newline; getAdDuration parses that text
   * as a long when it reads it.
   */
  protected void setAdDuration(String duration) {

    String fileName = (mFullDirPathFile + "/ad_duration.dat");
    File file = new File(fileName);
    BufferedWriter buffWriter = null;

    try {
      buffWriter = new BufferedWriter(new FileWriter(file));
      buffWriter.write(duration + "\n");
    } catch (FileNotFoundException e) {
      Log.e("CallGuard_smc", e.toString());
    } catch (IOException e) {
      Log.e("CallGuard_smc", e.toString());
    } finally {
      try {
        buffWriter.close();
      } catch (IOException e) {
        Log.e("CallGuard_smc", e.toString());
      }
    }
  }

  /**
   * Stores local midnight seven days ahead: the current time is truncated to 00:00:00 today and
   * 604,800,000 ms are added. isNeedCheckAdDuration compares against this value.
   */
  protected void setAdNextCheckTime() {

    String fileName = (mFullDirPathFile + "/ad_check_duration.dat");
    File file = new File(fileName);
    BufferedWriter buffWriter = null;

    try {
      buffWriter = new BufferedWriter(new FileWriter(file));
      mTimeNow.set(System.currentTimeMillis());
      mTimeNow.minute = 0;
      mTimeNow.hour = 0;
      mTimeNow.second = 0;
      // 7 * 24 * 60 * 60 * 1000 is 604,800,000, small enough for int arithmetic before it is added
      // to the long.
      mTimeNow.set(mTimeNow.toMillis(false) + 7 * 24 * 60 * 60 * 1000);
      buffWriter.write(Long.toString(mTimeNow.toMillis(false)) + "\n");
    } catch (FileNotFoundException e) {
      Log.e("CallGuard_smc", e.toString());
    } catch (IOException e) {
      Log.e("CallGuard_smc", e.toString());
    } finally {
      try {
        buffWriter.close();
      } catch (IOException e) {
        Log.e("CallGuard_smc", e.toString());
      }
    }
  }

  /**
   * True when no check time is stored or today's midnight has reached it. If the file was written
   * on day D it holds midnight of D+7; on D+6 the check is skipped, and from D+7 on it is needed
   * again.
   */
  protected boolean isNeedCheckAdDuration() {

    String fileName = (mFullDirPathFile + "/ad_check_duration.dat");
    File file = new File(fileName);

    boolean isNeed = true;
    if (file.exists()) {
      mTimeNow.set(System.currentTimeMillis());
      mTimeNow.minute = 0;
      mTimeNow.hour = 0;
      mTimeNow.second = 0;

      BufferedReader buffreader = null;
      try {
        buffreader = new BufferedReader(new FileReader(file));
        String line = buffreader.readLine();
        if (mTimeNow.toMillis(false) < Long.parseLong(line)) {
          isNeed = false;
        }
      } catch (FileNotFoundException e) {
        Log.e("CallGuard_smc", e.toString());
      } catch (IOException e) {
        Log.e("CallGuard_smc", e.toString());
      } finally {
        try {
          buffreader.close();
        } catch (IOException e) {
          Log.e("CallGuard_smc", e.toString());
        }
      }

    }

    return isNeed;
  }

  /**
   * doInBackground returns a non-null string, so onPostExecute always dismisses the spinner and
   * opens TransparentActivity with that value as EXTRA_MSISDN, request code 1.
   */
  public class Prmopt3GTask extends AsyncTask<Void, Void, String> {
    @Override
    protected void onPreExecute() {
      setBusy();
    }

    @Override
    protected String doInBackground(Void... arg0) {
      return "";
    }

    @Override
    protected void onPostExecute(String result) {
      try {
        dismissBusy();
        if (result != null) {
          Log.v("CallGuard_smc", "prompt 3g");
          Intent i = new Intent(CustomActivity.this, TransparentActivity.class);
          i.putExtra("EXTRA_MSISDN", result);
          i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          startActivityForResult(i, 1);
        }

      } catch (Exception e) {
        e.printStackTrace();
        Log.e("CallGuard_smc", "err: " + e.getMessage());
      }
    }
  }

  /**
   * Static connectivity snapshot for the roaming gates: on_wifi means Wi-Fi is connected, and the
   * two roaming flags come from the Wi-Fi and mobile entries; a missing entry leaves its fields
   * untouched. It also seeds sApplication when no activity has done so yet.
   */
  public static Status getCurrentStatus(Context context, CallGuardApplication application) {
    LogManager.w("[Network]", "CusAct.getCurrentStatus");
    if (sApplication == null) {
      sApplication = application;
    }
    Status currentStatus = new Status();

    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
    NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

    if (wifi != null && wifi.isRoaming()) {
      currentStatus.on_wifi_roaming = true;
    }
    if (wifi != null && wifi.isConnected()) {
      currentStatus.on_wifi = true;
    }
    LogManager.w("[Network]", "   on_wifi: " + currentStatus.on_wifi);
    if (mobile != null && mobile.isRoaming()) {
      currentStatus.on_3g_roaming = true;
    }


    LogManager.i("getCurrentStatus", currentStatus.toString());

    return currentStatus;
  }

  public interface LoginCallBack {
    public void doLogin();
  }

  /**
   * Reloads the login and subscription state. While the splash's roaming prompt is pending and the
   * device roams without prior consent, it shows the roaming dialog instead, whose Yes calls
   * refreshApp again if no other request is pending; otherwise the work runs on a new thread.
   */
  protected void refreshApp(final boolean refreshUserInfo) {
    LogManager.d("PERSIST", "SP 3.1 CustomAct.refreshApp. refresh user info ? " + refreshUserInfo);
    Status stat = CustomActivity.getCurrentStatus(this, sApplication);
    if (SplashActivity.IS_NEED_SHOW_ROAMING_PROMPT
            && (stat.on_3g_roaming || stat.on_wifi_roaming)) {
      if (sRoamingContinue == 0) {
        // continue
      } else {
        // Cleared before the dialog is shown, so a later refreshApp call skips the roaming gate
        // even if the user has not answered yet.
        SplashActivity.IS_NEED_SHOW_ROAMING_PROMPT = false;
        roamingValidation(true, refreshUserInfo);
        return;
      }
    }
    new Thread(
            new Runnable() {
              @Override
              public void run() {
                if (refreshUserInfo) {
                  LogManager.i("PERSIST", "SP 3.1a to loadUserInfo");
                  // loadUserInfo returns R.string.ERR_NONE on success or an error string resource
                  // id; an error goes to handleApiError on the UI thread and stops the refresh.
                  int res = loadUserInfo();
                  if (res != R.string.ERR_NONE) {
                    handleApiError(res, true);
                    return;
                  } else {
                    // Success without a msisdn, which can happen on Wi-Fi because loadUserInfo
                    // then returns at once without fetching one, sends the user to login.
                    if (APICaller.plainMsisdn == null || APICaller.plainMsisdn.length() == 0) {
                      LogManager.i("PERSIST", "SP 3.1b no msisdn, go login.");
                      runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                          login(true);
                        }
                      });
                      return;
                    }
                  }
                }

                LogManager.i("PERSIST", "SP 3.2 to check subscription.");
                // The subscription check runs whether or not user info was refreshed;
                // onPostpaidPass is called only when it succeeds.
                int res2 = checkSubscriptionStatus();
                if (res2 != R.string.ERR_NONE) {
                  handleApiError(res2, true);
                  return;
                }

                runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    onPostpaidPass();
                  }
                });
              }
            }).start();
  }

  /**
   * Empty hook run on the UI thread after refreshApp's subscription check succeeds; sIsPostpaid
   * and mCheckSubsStatusString are already updated by then.
   */
  protected void onPostpaidPass() {

  }

  /**
   * Records the action, then applies the roaming gate: while the splash's roaming prompt is
   * pending, the device roams and consent (sRoamingContinue 0) has not been given, the dialog is
   * shown and the action waits for its Yes button.
   */
  protected void requestAction(RequestType action) {
    LogManager.d("PERSIST", "requestAction ? " + action);
    sRequestAction = action;
    Status stat = CustomActivity.getCurrentStatus(this, sApplication);

    if (SplashActivity.IS_NEED_SHOW_ROAMING_PROMPT
            && (stat.on_3g_roaming || stat.on_wifi_roaming)) {
      if (sRoamingContinue == 0) {
        // continue
      } else {
        roamingValidation(false, false);
        return;
      }
    }

    // Reached only after the gate was passed, so the prompt flag is cleared and later calls skip
    // the gate entirely.
    SplashActivity.IS_NEED_SHOW_ROAMING_PROMPT = false;


    // An action of unknown dispatches nothing.
    if (sRequestAction == RequestType.checkLanguage) {
      new CheckLanguageTask().execute();
    } else {
      if (sRequestAction == RequestType.others) {
        callApi();
      }
    }
  }

  /**
   * Blocking network call, run from CheckLanguageTask's background thread. A stored JAPANESE skips
   * the server entirely; otherwise the reply sets the language, a pending choice made on the
   * LoginNow page is pushed to the server, and UNKNOWN is replaced by ENGLISH at the end.
   */
  public void checkLanguage() {
    LogManager.d("SYNC_LANG", "checkLanguage");
    if (getStoredLanguage() != JAPANESE) {
      // The device resource language, used as the fallback when
      // the server replies with neither "zh" nor "en" or the call throws.
      int deviceLang = loadDeviceLanguage();
      LogManager.v("checkLanguage", "stored_language: " + deviceLang);

      String respon = null;
      try {

        SharedPreferences prefs = this.getSharedPreferences(SHARED_PREF_LOGIN, Context.MODE_PRIVATE);
        // The login-page flags live in the same preferences file as the cached login; a missing
        // language defaults to ENGLISH.
        boolean isFromLoginNowPage = prefs.getBoolean("LOGIN_NOW_PAGE_REDIRECT", false);
        int loginNowPageLang = prefs.getInt("LOGIN_NOW_PAGE_LANG", ENGLISH);
        LogManager.d("SYNC_LANG", "isFromLoginNowPage = " + isFromLoginNowPage + ", lang = " + loginNowPageLang);

        respon = APICaller.callGet(mApiCheckLanguage, true);

        // A null reply leaves sLanguage as it was.
        if (respon != null) {
          // A reply of -999 starts a relogin and returns without touching sLanguage or the
          // redirect flag.
          if (respon.trim().equals("-999")) {
            login(true);
            return;
          }

          // indexOf(...) == 0 tests that the reply starts with the code, so a reply such as "en\n"
          // still selects ENGLISH.
          if (respon.indexOf(mApiLanguageChinese) == 0) {
            sLanguage = CHINESE;
            setAppLanguage(CHINESE);
            setStoredLanguage(CHINESE);
          } else if (respon.indexOf(mApiLanguageEnglish) == 0) {
            sLanguage = ENGLISH;
            setAppLanguage(ENGLISH);
            setStoredLanguage(ENGLISH);
          } else {
            sLanguage = deviceLang;
            setAppLanguage(deviceLang);
            setStoredLanguage(deviceLang);
          }
        }

        // clear the login page redirect flag
        SharedPreferences.Editor prefsEditor = getSharedPreferences(SHARED_PREF_LOGIN, Context.MODE_PRIVATE).edit();
        // Cleared inside the try after the reply, so if callGet throws, the flag stays set and the
        // sync is retried on the next check.
        prefsEditor.putBoolean("LOGIN_NOW_PAGE_REDIRECT", false);
        prefsEditor.commit();

        if (isFromLoginNowPage) {
          // The server's language is overridden only when it differs from the one picked on the
          // login page; any value other than ENGLISH is sent as "zh".
          if (sLanguage != loginNowPageLang) {
            String lang = "";
            if (loginNowPageLang == ENGLISH) {
              lang = "en";
            } else {
              lang = "zh";
            }


            respon = APICaller.callGet(String.format(mApiSetLanguage, lang), true);

            LogManager.d("SYNC_LANG", "returned : " + respon);
            // Only a reply equal to "0" counts as success; otherwise the server's language stays
            // in effect.
            if (respon != null && CommonUtil.isEqualTo(respon, "0")) {
              LogManager.d("SYNC_LANG", "set lang");
              sLanguage = loginNowPageLang;
              setAppLanguage(loginNowPageLang);
              setStoredLanguage(loginNowPageLang);
            }
          }
        }

      } catch (Exception e) {
        Log.e("CallGuard_smc", "checkLanguage ex, use stored language");
        e.printStackTrace();
        // The exception path sets only sLanguage; the stored file and setAppLanguage are left
        // unchanged.
        sLanguage = deviceLang;
      }
      if (sLanguage == UNKNOWN) {
        //use English as default
        sLanguage = ENGLISH;
      }
      LogManager.v("checkLanguage", "returned: " + respon + ", language:" + sLanguage);
    } else {
      // JAPANESE is kept as is; the one-argument getStringByApp substitutes another index when it
      // looks up text.
      sLanguage = JAPANESE;
    }
  }

  public int getLanguage() {
    return sLanguage;
  }

  protected int getStoredLanguage() {

    // UNKNOWN is returned when the file is absent; an empty or non-numeric file throws
    // NumberFormatException, which is not caught here.
    int lang = UNKNOWN;
    // Reads the first line of app_lang.dat, the file setStoredLanguage writes.
    String fileName = (getFilesDir() + "/app_lang.dat");
    File file = new File(fileName);

    if (file.exists()) {
      BufferedReader buffreader = null;
      try {
        buffreader = new BufferedReader(new FileReader(file));
        lang = Integer.parseInt(buffreader.readLine());

      } catch (FileNotFoundException e) {
        Log.e("CallGuard_smc", e.toString());
      } catch (IOException e) {
        Log.e("CallGuard_smc", e.toString());
      } finally {
        try {
          buffreader.close();
        } catch (IOException e) {
          Log.e("CallGuard_smc", e.toString());
        }
      }
    }
    return lang;
  }

  /**
   * Writes the index as decimal text with no newline, replacing earlier content; the result is
   * false if opening or writing throws.
   */
  protected boolean setStoredLanguage(int lang) {
    String fileName = (getFilesDir() + "/app_lang.dat");
    File file = new File(fileName);

    Log.d("CallGuard_smc", "fileName: " + fileName);
    BufferedWriter buffWriter = null;
    boolean result = false;
    try {
      buffWriter = new BufferedWriter(new FileWriter(file));
      buffWriter.write(lang + "");
      Log.d("CallGuard_smc", "store language: " + lang);
      result = true;
    } catch (FileNotFoundException e) {
      Log.e("CallGuard_smc", e.toString());
    } catch (IOException e) {
      Log.e("CallGuard_smc", e.toString());
    } finally {
      try {
        buffWriter.close();
      } catch (IOException e) {
        Log.e("CallGuard_smc", e.toString());
      }
    }
    return result;
  }

  /**
   * Caches the device language after the first lookup; resetAll sets it back to UNKNOWN, so a
   * locale change is picked up after a reset.
   */
  protected int getDeviceLanguage() {
    if (sDeviceLanguage == UNKNOWN) {
      Log.d("CallGuard_smc", "lang unknown");
      sDeviceLanguage = loadDeviceLanguage();
    }
    return sDeviceLanguage;
  }

  /**
   * Unlike getDeviceLanguage, this always re-reads the resources and does not update the cache.
   */
  public void useDeviceLanguage() {
    sLanguage = loadDeviceLanguage();
  }


  /**
   * Looks up one entry of a per-language string array. An UNKNOWN or JAPANESE index falls back to
   * the stored language, then to the device language, and the index finally used is written into
   * sLanguage. With sLanguage UNKNOWN and app_lang.dat holding 1, res[1] is returned and sLanguage
   * becomes CHINESE.
   */
  public String getStringByApp(int strArrId) {
    String[] res = getResources().getStringArray(strArrId);
    int lang = getLanguage();
    if (lang == UNKNOWN || lang == JAPANESE) {
      lang = getStoredLanguage();
    }
    if (lang == UNKNOWN || lang == JAPANESE) {
      lang = getDeviceLanguage();
    }
    String result = res[lang];
    sLanguage = lang;
    return result;
  }

  /**
   * Same lookup against another context's resources, but only UNKNOWN triggers the fallbacks;
   * JAPANESE is used as index 2 directly.
   */
  protected String getStringByApp(int strArrId, Context context) {
    String[] res = context.getResources().getStringArray(strArrId);
    int lang = getLanguage();
    if (lang == UNKNOWN) {
      lang = getStoredLanguage();
    }
    if (lang == UNKNOWN) {
      lang = getDeviceLanguage();
    }
    String result = res[lang];
    sLanguage = lang;
    return result;
  }

  /**
   * No fallback: lang is used as the array index exactly as given.
   */
  protected String getStringByLang(int strArrId, int lang) {
    String[] res = getResources().getStringArray(strArrId);
    return res[lang];
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back finishes the screen and marks the next language check to be skipped, so the screen
    // underneath resumes without a server round trip.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      skipNextLanguageCheck();
      finish();
      return true;
    }
    // Other keys return false without calling super, so they are reported as unhandled.
    return false;
  }


  /**
   * Maps an error string resource id to a message. Three ids have their own texts; ERR_NONE and
   * every other id get the general error, and those other ids also append their own string through
   * error_code_format.
   */
  protected String getAPIErrorMsg(int errorCode) {

    String result;
    if (errorCode == R.string.ERR_NONE) {
      result = getStringByApp(R.array.general_error);
    } else if (errorCode == R.string.ERR_API_BL1_13) {
      result = getStringByApp(R.array.black_list_block_last_invalid4);
    } else if (errorCode == R.string.ERR_API_GL6_13) {
      result = getStringByApp(R.array.gray_list_api_full);
    } else if (errorCode == R.string.ERR_API_WL4_13) {
      result = getStringByApp(R.array.white_list_check_invalid4);
    } else {
      result = getStringByApp(R.array.general_error) + " "
              + String.format(getStringByApp(R.array.error_code_format), getString(errorCode));
    }

    return result;
  }

  /**
   * None of the DownloadCallback methods use the tracking result here.
   */
  @Override
  public NetworkInfo getActiveNetworkInfo() {
    return null;
  }


  @Override
  public void updateFromDownload(String result, String event) {
  }

  @Override
  public void finishDownloading(String result, boolean isSuccess) {

  }


  /**
   * On Wi-Fi it returns success at once without calling the API, leaving the cached login as it
   * is. Otherwise it fetches the user info without authentication and saves the returned msisdn,
   * token and current_date through saveLoginInfo; any failure becomes the error id from
   * CommonUtil.getExceptionType.
   */
  private int loadUserInfo() {
    try {
      Log.e("PERSIST", "[loadUserInfo]");
      if (sApplication.getCurrentStatus(getApplicationContext()).on_wifi) {
        Log.e("PERSIST", "[loadUserInfo] direct go to wifi flow.");
        return R.string.ERR_NONE;
      }
      String res = "";
      try {
        res = APICaller.callWithoutAuth(API.API_getUserInfo, false);
      } catch (Exception ex) {
        ex.printStackTrace();
        Log.e("PERSIST", "DEBUG FORCE msisdn null!");
        return CommonUtil.getExceptionType(ex);
      }
      JSONArray jarray;
      JSONObject responseJson;

      jarray = new JSONArray("[" + res + "]");
      responseJson = (JSONObject) jarray.get(0);

      saveLoginInfo(responseJson.getString("msisdn"), responseJson.getString("token"), responseJson.getString("current_date"));

      return R.string.ERR_NONE;
    } catch (Exception ex) {
      Log.e("CallGuard_smc", "err:" + ex.getMessage(), ex);
      return CommonUtil.getExceptionType(ex);
    }
  }

  /**
   * Restores the cached login into APICaller only when the msisdn and token are non-empty and the
   * expiry is still ahead; otherwise APICaller's fields are left as they were. The plain number is
   * rebuilt by decoding the stored base62 value.
   */
  protected void loadLoginInfo() {
    String encryptedMsisdn = "";
    String token = "";
    long expiryTime = 0;

    SharedPreferences prefs = this.getSharedPreferences(
            SHARED_PREF_LOGIN, Context.MODE_PRIVATE);
    encryptedMsisdn = prefs.getString(SHARED_PREF_MSISDN_ENCRYPTED, "");
    token = prefs.getString(SHARED_PREF_MSISDN_TOKEN, "");
    expiryTime = prefs.getLong(SHARED_PREF_TOKEN_EXPIRY_MS, 0);

    if (encryptedMsisdn.length() == 0 || token.length() == 0 || expiryTime < System.currentTimeMillis()) {
      LogManager.d("PERSIST", "loadLoginInfo: expired ? " + (expiryTime < System.currentTimeMillis()));
    } else {
      APICaller.plainMsisdn = EncryptionUtil.getLongFromBase62(encryptedMsisdn) + "";
      APICaller.encryptedMsisdn = encryptedMsisdn;
      APICaller.loginToken = token;
      APICaller.tokenExpiryTime = expiryTime;
    }
    // The token is masked as *** so it does not reach the log.
    LogManager.d("PERSIST", "loadLoginInfo: " + APICaller.encryptedMsisdn + " / " + "***" + " / " + APICaller.tokenExpiryTime);
  }


  /**
   * A null msisdn, or the text "null", clears the login and stores an expiry of 0, which
   * loadLoginInfo treats as expired. Otherwise the number is decoded from base62, normalised to
   * carry the 852 prefix and re-encoded, so the stored value can differ from the one passed in.
   */
  protected void saveLoginInfo(String encryptedMsisdn, String token, String currentDate) {
    LogManager.d("PERSIST", "  > saveLoginInfo: " + encryptedMsisdn + " | " + "***" + "|" + currentDate);

    long expiryTime = 0;

    if (encryptedMsisdn == null || encryptedMsisdn.equals("null")) {
      // clear all login info
      APICaller.clearLoginToken();
    } else {
      String msisdn = EncryptionUtil.getLongFromBase62(encryptedMsisdn) + "";
      // The number is kept as is only when it starts with 852 and has more than eight digits:
      // "85291234567" is unchanged, "91234567" becomes "85291234567", and an eight-digit
      // "85212345" becomes "85285212345".
      APICaller.plainMsisdn = msisdn.startsWith("852")  && msisdn.length() > 8? msisdn:"852" + msisdn;
      APICaller.encryptedMsisdn = EncryptionUtil.getBase62(Long.parseLong(APICaller.plainMsisdn));
      APICaller.loginToken = token;

      long now = System.currentTimeMillis();
      try {
        // Expiry is counted from the server's current_date in yyyy-MM-dd HH:mm:ss, read in the
        // device's default time zone; if it cannot be parsed, the device clock is used.
        now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(currentDate).getTime();
      } catch (Exception e) {
        e.printStackTrace();
      }

      // The L suffix keeps this in long arithmetic: 30 days is 2,592,000,000 ms, more than an int
      // can hold.
      expiryTime = now + 30 * 24 * 60 * 60 * 1000L; // expires after 30 days
    }


    SharedPreferences.Editor editor = this.getSharedPreferences(
            SHARED_PREF_LOGIN, Context.MODE_PRIVATE).edit();
    // In the clearing path this writes whatever APICaller.encryptedMsisdn holds after
    // clearLoginToken.
    editor.putString(SHARED_PREF_MSISDN_ENCRYPTED, APICaller.encryptedMsisdn);
    editor.putString(SHARED_PREF_MSISDN_TOKEN, token);

    LogManager.d("PERSIST", "  > saveLoginInfo: " + encryptedMsisdn + " | " + "***" + "|" + expiryTime);

    editor.putLong(SHARED_PREF_TOKEN_EXPIRY_MS, expiryTime);
    APICaller.tokenExpiryTime = expiryTime;

    // commit writes synchronously and returns only after the preferences are saved.
    editor.commit();
  }

  /**
   * res[0] is the reply body and res[1] a flag. A null body maps to ERR_API_POST_2, a blank one to
   * ERR_API_MSISDN_3, which handleApiError turns into a relogin, and a flag other than "Y" to
   * ERR_INVALID_TOKEN. This method sets sIsPostpaid to true when payment is "POST" and never back
   * to false.
   */
  private int checkSubscriptionStatus() {
    try {
      String[] res = APICaller.callJsonResultWithAuth(API.API_postpaid);

      if (res[0] == null) {
        return R.string.ERR_API_POST_2;
      } else if (res[0].trim().length() == 0) {
        return R.string.ERR_API_MSISDN_3;
      } else if (!res[1].equals("Y")) {
        return R.string.ERR_INVALID_TOKEN;
      } else {
        JSONArray jarray = new JSONArray("[" + res[0] + "]");
        JSONObject responseJson = (JSONObject) jarray.get(0);

        if (responseJson.getString("payment").equals("POST"))
          sIsPostpaid = true;
        Log.e("POSTPAID", "1 =" + sIsPostpaid);
      }
      mCheckSubsStatusString = res[0];
      return R.string.ERR_NONE;
    } catch (Exception ex) {
      Log.e("CallGuard_smc", "err:" + ex.getMessage(), ex);
      return CommonUtil.getExceptionType(ex);
    }
  }


  /**
   * Callable from any thread; the reaction runs on the UI thread after the general spinner is
   * dismissed. A missing msisdn leads to a relogin, an invalid token clears the login and restarts
   * Home with FROM_INVALID_TOKEN set, and any other error shows its text with a quit button.
   */
  private void handleApiError(final int res, final boolean needSync) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        LogManager.i("PERSIST", "loadUserInfo error");
        dismissBusy();
        if (res == R.string.ERR_API_MSISDN_3) {
          login(true);

          return;
        } else if (res == R.string.ERR_INVALID_TOKEN) {
          LogManager.d("PERSIST", "handleApiError: ERR_INVALID_TOKEN");
          saveLoginInfo(null, "", "");
          Intent home = new Intent(getApplicationContext(), Home.class);
          home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          home.putExtra("FROM_INVALID_TOKEN", "Y");
          startActivity(home);
          finish();
          return;
        } else {
          if (needSync) {
            showAlertDialogAndQuit("", getAPIErrorMsg(res), getStringByApp(R.array.quit));
          } else {
            showAlertDialogAndQuit("", getAPIErrorMsg(res), getStringByApp(R.array.quit));
          }
        }
      }
    });
  }

  /**
   * Decides in the background whether to prompt for an update and shows the prompt on the UI
   * thread; any exception during the check counts as no update.
   */
  public class CheckVersionTask extends AsyncTask<Void, Void, Boolean> {
    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Boolean doInBackground(Void... arg0) {
      Boolean isUpdate = true;

      // Reset before each check so a previous major result does not carry into this one.
      sIsMajorUpgrade = false;
      try {

        // The current time as a query parameter makes each request URL distinct. A reply
        // containing "<html>" counts as no update; otherwise only the text before the first comma
        // is compared, so "2.3.1,notes" is checked as "2.3.1".
        String result = APICaller.callWithoutMsisdn(API.updateCheckpath + "?d=" + System.currentTimeMillis());


        if (result.indexOf("<html>") == -1) {
          String newVersionInfo = result;

          if (newVersionInfo.indexOf(",") != -1) {
            newVersionInfo = newVersionInfo.substring(0,
                    newVersionInfo.indexOf(","));
          }

          isUpdate = CommonUtil.needVersionUpdate(APICaller.version_name, newVersionInfo);
        } else {
          isUpdate = false;
        }

        if (mFullDirPathFile == null) {
          mFullDirPathFile = getFilesDir();
        }


        if (isUpdate) {
          // check version priority
          String priority = APICaller.callWithoutMsisdn(API.updateCheckPrioritypath + "?d=" + System.currentTimeMillis());
          // Priority is matched case-insensitively: any reply containing "major", such as "MAJOR",
          // marks the update major.
          priority = priority.toLowerCase(Locale.ENGLISH);
          final String LEVEL_MAJOR = "major";


          if (priority.indexOf(LEVEL_MAJOR) != -1) {
            sIsMajorUpgrade = true;
          }

        }

        // Only minor updates honour the snooze in version.dat: while today's midnight is still
        // before the stored time, no prompt is shown. A major update always prompts.
        if (isUpdate && !sIsMajorUpgrade) {
          String fileName;

          fileName = (mFullDirPathFile + "/version.dat");


          File file = new File(fileName);
          if (file.exists()) {
            mTimeNow.set(System.currentTimeMillis());
            mTimeNow.minute = 0;
            mTimeNow.hour = 0;
            mTimeNow.second = 0;

            BufferedReader buffreader = null;
            try {
              buffreader = new BufferedReader(new FileReader(file));
              String line = buffreader.readLine();

              if (mTimeNow.toMillis(false) < Long.parseLong(line)) {
                isUpdate = false;
              }

            } catch (FileNotFoundException e) {
              Log.e("CallGuard_smc", e.toString());
            } catch (IOException e) {
              Log.e("CallGuard_smc", e.toString());
            } finally {
              try {
                buffreader.close();
              } catch (IOException e) {
                Log.e("CallGuard_smc", e.toString());
              }
            }
          }


        }
        Log.v("CallGuard_smc", "update needed? " + isUpdate);
      } catch (Exception e) {
        Log.v("CallGuard_smc", "Cannot Download latest version 1");
        Log.e("CallGuard_smc", "E", e);
        isUpdate = false;
      }

      return isUpdate;
    }

    @Override
    protected void onPostExecute(Boolean result) {
      if (result.booleanValue()) {
        // The dialog and its listeners are built once per instance; the texts are refreshed on
        // every show.
        if (mAlertVersionCheck == null) {
          mAlertVersionCheck = new Dialog(CustomActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
          mAlertVersionCheck.setContentView(R.layout.component_message_dialog);
          mAlertVersionCheck.findViewById(R.id.btn1).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
              // Yes records tracking event "16", snoozes a minor update for a week just as No
              // does, opens the store page and flags the splash to finish before closing this
              // activity.
              startTracking("16");
              mAlertVersionCheck.dismiss();

              if (!sIsMajorUpgrade) {
                String fileName;

                fileName = (mFullDirPathFile + "/version.dat");


                File file = new File(fileName);
                BufferedWriter buffWriter = null;
                try {
                  buffWriter = new BufferedWriter(new FileWriter(file));
                  mTimeNow.set(System.currentTimeMillis());
                  mTimeNow.minute = 0;
                  mTimeNow.hour = 0;
                  mTimeNow.second = 0;
                  mTimeNow.set(mTimeNow.toMillis(false) + 7 * 24 * 60 * 60 * 1000);
                  buffWriter.write(Long.toString(mTimeNow.toMillis(false)) + "\n");
                } catch (FileNotFoundException e) {
                  Log.e("CallGuard_smc", e.toString());
                } catch (IOException e) {
                  Log.e("CallGuard_smc", e.toString());
                } finally {
                  try {
                    buffWriter.close();
                  } catch (IOException e) {
                    Log.e("CallGuard_smc", e.toString());
                  }
                }
              }

              Uri marketUri = Uri.parse("market://details?id=com.pelterel.callguard");
              Intent i = new Intent(Intent.ACTION_VIEW, marketUri);
              startActivity(i);
              SplashActivity.sFinishActivity = true;
              finish();
            }
          });
          mAlertVersionCheck.findViewById(R.id.btn2).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
              // No always writes the week-long snooze. For a major update it then quits by
              // returning EXTRA_QUIT and flagging the splash; otherwise it continues with
              // afterVersionCheck.
              mAlertVersionCheck.dismiss();
              String fileName;

              fileName = (mFullDirPathFile + "/version.dat");


              File file = new File(fileName);
              BufferedWriter buffWriter = null;
              try {
                buffWriter = new BufferedWriter(new FileWriter(file));
                mTimeNow.set(System.currentTimeMillis());
                mTimeNow.minute = 0;
                mTimeNow.hour = 0;
                mTimeNow.second = 0;
                mTimeNow.set(mTimeNow.toMillis(false) + 7 * 24 * 60 * 60 * 1000);
                buffWriter.write(Long.toString(mTimeNow.toMillis(false)) + "\n");
              } catch (FileNotFoundException e) {
                Log.e("CallGuard_smc", e.toString());
              } catch (IOException e) {
                Log.e("CallGuard_smc", e.toString());
              } finally {
                try {
                  buffWriter.close();
                } catch (IOException e) {
                  Log.e("CallGuard_smc", e.toString());
                }
              }

              if (sIsMajorUpgrade) {
                SplashActivity.sFinishActivity = true;
                //quit app
                Intent result = new Intent();
                result.putExtra("EXTRA_QUIT", true);
                setResult(Activity.RESULT_OK, result);
                finish();
              } else {
                afterVersionCheck();
              }
            }
          });
        }

        ((TextView) mAlertVersionCheck.findViewById(R.id.message)).setText(getStringByApp(R.array.versionUpdate) + "\n" + getStringByApp(R.array.versionUpdateClick));
        ((TextView) mAlertVersionCheck.findViewById(R.id.tvBtn1)).setText(getStringByApp(R.array.yes));
        ((TextView) mAlertVersionCheck.findViewById(R.id.tvBtn2)).setText(getStringByApp(R.array.no));

        // A dialog already on screen is closed and reopened.
        if (mAlertVersionCheck.isShowing()) {
          mAlertVersionCheck.cancel();
        }
        mAlertVersionCheck.show();

      } else {
        afterVersionCheck();
      }
    }
  }

}
