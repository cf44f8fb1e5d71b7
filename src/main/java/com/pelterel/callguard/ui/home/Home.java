/*
 * Runs the start-up sequence that leads from login to the main home screen. The superclass
 * callbacks (onPostpaidPass, onLanguageLoad, afterVersionCheck, roamingYes) each end in either
 * appInit or callApi, and callApi runs CallSubsAPITask off the main thread. That task reads the
 * subscription status into static flags shared with other screens, and for privileged subscribers
 * it also reads banner data and registers for push. On success, onPostExecute calls setHome and
 * then displayHome. displayHome starts six parallel downloads through the manager classes, and
 * HomeActivity is opened once every download has reported back through finishDownloading and
 * displayHome has run, in either order. Non-subscribers have their stored login cleared and are
 * sent to LoginNowSelect.
 */
package com.pelterel.callguard.ui.home;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.pelterel.callguard.FCM.FCMHandler;
import com.pelterel.callguard.LoginNowSelect;
import com.pelterel.callguard.R;
import com.pelterel.callguard.SplashActivity;
import com.pelterel.callguard.comm.API;
import com.pelterel.callguard.comm.APIAction;
import com.pelterel.callguard.comm.APICaller;
import com.pelterel.callguard.comm.APIResult;
import com.pelterel.callguard.comm.CommonUtil;
import com.pelterel.callguard.comm.CustomActivity;
import com.pelterel.callguard.comm.PhoneData;
import com.pelterel.callguard.comm.PhoneNumType;
import com.pelterel.callguard.model.home.SubscriptionStatusInfo;
import com.pelterel.callguard.push.CallGuardPushHandler;
import com.pelterel.callguard.push.PushHandlerCallback;
import com.pelterel.callguard.service.ErrorManager;
import com.pelterel.callguard.service.SettingManager;
import com.pelterel.callguard.service.block.BlockListManager;
import com.pelterel.callguard.service.home.HomeManager;
import com.pelterel.callguard.service.reportJunkCall.BlockJunkCallsManager;
import com.pelterel.callguard.service.vip.WhiteListManager;
import com.pelterel.callguard.ui.BaseActivity;
import com.pelterel.callguard.ui.Loading;
import com.pelterel.callguard.ui.MessageDialog;
import com.priretec.vakalibrary.LogManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Much of its state is public static, so other classes can read the subscription and feature flags
 * written here without holding an instance.
 */
public class Home extends BaseActivity {
  /**
   * Values for err_code: doInBackground resets it to NO_ERR and sets ERR_API on failure, while
   * onPostExecute checks for NO_ERR_FB and ERR_WHITE_ON_EMPTY.
   */
  private final int NO_ERR = 5;
  private final int ERR_ON_WHITE = 7;
  private final int ERR_ON_BLACK = 8;
  private final int ERR_API = 9;
  private final int ERR_WHITE_ON_EMPTY = 17;
  private final int NO_ERR_FB = 18;

  public static boolean sDebugSubsribed = false;

  public static final String FINISH_APP_BROADCAST = "com.pelterel.callguard.FINISH_APP_BROADCAST";

  /**
   * doInBackground derives these two flags from subscription_status, where "30" marks a
   * call-screening-only user and "20" an inactive subscription.
   */
  public static boolean sIsOnlyCallscreeningUser = false;
  public static boolean sIsSubscriptionInactive = false;

  /**
   * When this is true at onResume, the home layout is redrawn and the flag is cleared; it is
   * public static, so it can be set from outside this class.
   */
  public static boolean sSetWhiteOff = false;

  /**
   * Stays true from onCreate until displayHome first runs. While it is true,
   * onConfigurationChanged does not redraw, onResume skips the language flow, onLanguageLoad
   * proceeds to the version check instead of setHome, and appInit may call
   * donotSkipNextLanguageCheck.
   */
  private boolean mIsclassFirstLoad = false;
  /**
   * Only the first roamingYes goes through appInit; later calls go straight to callApi.
   */
  private boolean mIsFromOnCreate = true;
  /**
   * When true, the task's error dialog is shown only after dismissBusy at the end of
   * onPostExecute, and the earlier success and error branches there are skipped.
   */
  private boolean mIsShowErrAtPost = false;
  private int err_code = NO_ERR;

  /**
   * Written on the worker thread in doInBackground and read later on the main thread in
   * displayHome.
   */
  private boolean mNeedShowBanner = false;

  private BlockListManager blockListManager;
  private WhiteListManager whiteListManager;
  private BlockJunkCallsManager blockJunkCallsManager;
  private HomeManager homeManager;
  private SettingManager settingManager;

  public static boolean sIsSubscribed = false;
  public static boolean sPublicBlackGranted = false;
  public static boolean sIsProvisioningInProgress = false;
  /**
   * Completion flags for the six downloads started by getAllInfo, each set in finishDownloading;
   * dismissLoading proceeds only when all six are true.
   */
  private boolean isBlackFinish = false;
  private boolean isWhiteFinish = false;
  private boolean isExceptionalFinish = false;
  private boolean isSubscriptionFinish = false;
  private boolean isSMS = false;
  private boolean isAppPush = false;

  /**
   * Two gates for opening HomeActivity: isGotAllData is set when the downloads are done,
   * displayHomeToBot when displayHome has finished. Whichever becomes true second triggers
   * goToNextActivity.
   */
  private boolean isGotAllData = false;
  private boolean displayHomeToBot = false;

  /**
   * Feature switches parsed from the subscription status response, where "Y" turns a switch on and
   * any other value turns it off.
   */
  public static boolean sOverseaOn = false;
  public static boolean sWhiteOn = false;
  public static boolean sBlackOn = false;
  public static boolean sPublicBlackOn = false;
  public static boolean sBTBOn = false;
  public static boolean sBTBInterOn = false;

  /**
   * doInBackground sets this to false while parsing; displayHome shows the trial message only
   * while it is true.
   */
  public static boolean sShowFreeTrial = false;

  // for push
  private CallGuardPushHandler mPushHandler = null;

  /**
   * The push callback only logs the registration id and ignores the click count and deregistration
   * events.
   */
  private PushHandlerCallback mPushHandlerCallback = new PushHandlerCallback() {
    @Override
    public void onRegistrationDone(String regId, String extra) {
      LogManager.d("GCM", regId);
    }

    @Override
    public void onClickCountUpdated(String count) {
    }

    @Override
    public void onDeregistrationDone(String regId) {
    }
  };

  /**
   * Request code passed to the Play services error dialog; onActivityResult finishes Home when
   * this request returns RESULT_OK.
   */
  public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1234455;

  // for Contact
  public static ArrayList<PhoneData> sContactList;
  public static ArrayList<PhoneNumType> sPhoneNumTypeList;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    LogManager.d("PERSIST", "SP 3. Home onCreate");
    super.onCreate(savedInstanceState);

    // Set first, because the lifecycle and language callbacks that follow branch on it.
    mIsclassFirstLoad = true;
    // Stores the version name in APICaller before any API call is made.
    setVersionName();
    loadLoginInfo();

    // A stored token that is non-null and non-empty leads to refreshApp(false); a missing or empty
    // token leads to refreshApp(true).
    if (APICaller.loginToken != null && APICaller.loginToken.length() != 0) {
      refreshApp(false);
    } else {
      refreshApp(true);
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    int nowOrientation = getResources().getConfiguration().orientation;
    // Only a home already shown is redrawn: before displayHome the subscription check decides.
    if (!mIsclassFirstLoad) {
      setHome();
    }
  }

  /**
   * On the first pass (sCheckedFirstLang false) this runs the language flow, which comes back
   * through onLanguageLoad; otherwise it goes straight to newVersionCheck.
   * donotSkipNextLanguageCheck is requested only on the first load, and only when landscape is
   * forced or both orientations are allowed.
   */
  private void appInit() {
    if (!sCheckedFirstLang) {
      Configuration config = new Configuration();
      config.setToDefaults();
      Configuration myConfig = getResources().getConfiguration();

      if (CommonUtil.forceLandscapeOrientation() && mIsclassFirstLoad) {
        donotSkipNextLanguageCheck();
      } else if (CommonUtil.enableBothOrientation(myConfig) && mIsclassFirstLoad) {
        donotSkipNextLanguageCheck();
      }

      startCheckLanguageFlow();

    } else {
      Log.v("CallGuard_smc", "Version Check #1");
      newVersionCheck();
    }
  }

  @Override
  protected void onPostpaidPass() {
    appInit();
  }

  @Override
  protected void onLanguageLoad() {
    // On first load the chain continues through newVersionCheck, afterVersionCheck,
    // loadSubscriptionStatus and callApi; after that, a language change only redraws the home.
    // Exceptions are logged and not rethrown.
    LogManager.i("CallGuard_smc", "home onLangLoad");

    try {

      if (mIsclassFirstLoad) {// prevent go back to home page
        Log.v("CallGuard_smc", "Version Check #2");
        newVersionCheck();
      } else {
        setHome();
      }
    } catch (Exception e) {
      e.printStackTrace();
      Log.e("CallGuard_smc", "err:" + e.getMessage());
    }
  }

  @Override
  protected void onShowAlertDialogCallback() {
    // Sets sFinishActivity and starts SplashActivity with CLEAR_TOP, then closes Home. The same
    // restart appears in onActivityResult and onKeyDown.
    Intent intent = new Intent(this, SplashActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    SplashActivity.sFinishActivity = true;
    startActivity(intent);

    Home.this.finish();
  }

  protected void setVersionName() {
    APICaller.version_name = CommonUtil.getVersionName(this);
  }

  @Override
  public void onDestroy() {
    Log.v("CallGuard_smc", "Home Destroy");
    Log.v("PERSIST", "Home Destroy");
    // nextIsBg is set before resetAll and super.onDestroy run.
    SplashActivity.nextIsBg = true;
    super.resetAll();
    super.onDestroy();
  }

  /**
   * True between onStop and onStart; being static, isStopped() can be read without a Home
   * instance.
   */
  private static boolean sIsStopped = false;

  public static boolean isStopped() {
    return sIsStopped;
  }

  @Override
  public void onStop() {
    super.onStop();
    sIsStopped = true;
  }

  @Override
  public void onStart() {
    super.onStart();
    sIsStopped = false;
  }

  @Override
  public void onResume() {
    super.onResume();

    // Once the home has been shown, each resume re-runs the language flow.
    if (!mIsclassFirstLoad) {
      startCheckLanguageFlow();
    }

    if (sSetWhiteOff) {
      setHome();
      sSetWhiteOff = false;
    }
  }

  @Override
  protected void afterVersionCheck() {
    // The version check is followed by the subscription check.
    loadSubscriptionStatus();
  }

  private void loadSubscriptionStatus() {
    callApi();
  }

  @Override
  protected void roamingYes() {
    if (mIsFromOnCreate) {
      appInit();
      mIsFromOnCreate = false;
    } else {
      callApi();
    }
  }

  /**
   * Builds an ARGB_8888 bitmap of the source's width and the given height, paints an opaque
   * rounded-rectangle mask, then draws the source with SRC_IN so it shows only inside the mask. A
   * null rect means the whole output area. The type argument squares off corners by filling a
   * strip 10*density px tall: with density 2, height 120 and type 2, the rows from y=100 to 120
   * are filled, so the bottom corners come out square.
   */
  public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels, int type, int height,
      float density, Rect rect) {

    Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), height, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(output);

    final Paint paint = new Paint();
    Rect source = new Rect(0, 0, bitmap.getWidth(), height);
    if (rect == null) rect = source;
    final RectF rectF = new RectF(rect);
    final float roundPx = pixels;

    paint.setAntiAlias(true);
    // Clears the canvas to fully transparent, so everything outside the rounded mask ends up with
    // alpha 0.
    canvas.drawARGB(0, 0, 0, 0);
    // Only the mask's alpha matters to SRC_IN; anti-aliasing leaves partly transparent pixels
    // along the rounded edges.
    paint.setColor(0xff424242);
    canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

    Log.d("CallGuard_smc", "roundPx:" + roundPx);

    // type 1: square top corners, type 2: square bottom corners, type 3: both
    if (type == 1 || type == 3) canvas.drawRect(new Rect(0, 0, bitmap.getWidth(), (int) (10 * density)), paint);

    if (type == 2 || type == 3)
      canvas.drawRect(new Rect(0, height - (int) (10 * density), bitmap.getWidth(), height), paint);

    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    canvas.drawBitmap(bitmap, rect, rect, paint);
    return output;
  }

  /**
   * Marks the user as subscribed before drawing, because the redraw paths (onConfigurationChanged,
   * onResume, onLanguageLoad) come through here.
   */
  private void setHome() {
    sIsSubscribed = true;
    displayHome();
  }

  class DisplayHomeRunnable implements Runnable {
    @Override
    public void run() {
      displayHome();
    }
  }

  private void displayHome() {
    // Cleared first, so that later configuration changes and resumes redraw instead of restarting
    // the subscription check.
    mIsclassFirstLoad = false;

    Configuration config = new Configuration();
    config.setToDefaults();
    Configuration myConfig = getResources().getConfiguration();

    // Locks the screen to portrait unless CommonUtil allows both orientations for this
    // configuration.
    if (CommonUtil.enableBothOrientation(myConfig)) {
      Log.v("CallGuard_smc",
          "displayHome : " + getResources().getConfiguration().orientation + "/" + Configuration.ORIENTATION_LANDSCAPE);
    } else {
      Log.v("CallGuard_smc",
          "CommonUtil.enableBothOrientation(myConfig):" + CommonUtil.enableBothOrientation(myConfig));
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    DisplayMetrics metrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(metrics);

    Log.v("PERSIST", "Home > getAllRequireInformation");
    // Starts the six downloads now; they may finish before or after the rest of this method, which
    // is why displayHomeToBot and isGotAllData gate the hand-off.
    getAllRequireInformation();

    try {
      final String need_set_str1 = "<BIG>";
      final String need_set_str2 = "</BIG>";

      // Runs only when doInBackground found the current time inside the stored banner window. The
      // banner's end time is read back from preferences and turned into milliseconds from now; for
      // example, an end ten minutes ahead gives 600000, logged as 600 seconds. A parse failure is
      // caught below and logged, and the method continues.
      if (mNeedShowBanner) {

        String ss = getStringByApp(R.array.statistics_home).replace("#1",
            need_set_str1 + CommonUtil.sTotalBlockedCalls + need_set_str2);

        @SuppressWarnings("unused")
        Spanned sp = Html.fromHtml(ss);

        SharedPreferences prefs = getSharedPreferences("bannerControl.pref", Context.MODE_PRIVATE);
        String mShowFrom = prefs.getString("showFrom", "");
        String mShowTo = prefs.getString("showTo", "");
        if (!mShowFrom.equals("") && !mShowTo.equals("")) {
          SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
          Date date = simpleDateFormat.parse(mShowTo);
          Calendar cal = Calendar.getInstance();
          cal.setTime(date);

          Date dateToCompare = new Date();
          Calendar calObject = Calendar.getInstance();
          calObject.setTime(dateToCompare);
          long duration = cal.getTimeInMillis() - calObject.getTimeInMillis();
          Log.v("CallGuard_smc", "display banner gap : " + duration / 1000 + "seconds");

          Handler h = new Handler();
          h.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
          }, duration);
        }
      }

      int screenWidth = 0;
      Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
      screenWidth = display.getWidth();

      String home_white_list_btn = getStringByApp(R.array.home_white_list_btn);
      String home_black_list_btn = getStringByApp(R.array.home_black_list_btn);
      String home_public_black_list_btn = getStringByApp(R.array.home_public_black_list);
      String btb_list_btn = getStringByApp(R.array.btb_list);

      if (screenWidth > 480 || CommonUtil.forceLandscapeOrientation()) {
        home_white_list_btn.replace("\n", "");
        home_black_list_btn.replace("\n", "");
        btb_list_btn.replace("\n", "");
      }
    } catch (Exception e) {
      e.printStackTrace();
      Log.e("CallGuard_smc", "err:" + e.getMessage());
    }

    setOverseaRowView();
    setButtonStatus();

    // show the free trial message on first entry only
    if (sShowFreeTrial) {
      SharedPreferences prefs = getSharedPreferences("sFreeTrialPref", 0);
      String freeTrialFirstTime = prefs.getString("freeTrial", "N");

      if (!freeTrialFirstTime.equals("Y")) {
        MessageDialog.show(this, getStringByApp(R.array.msg_free_trial));
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("freeTrial", "Y");
        editor.commit();
      }
    }
    // Marks layout as done; if the downloads have already finished, hand off now, otherwise
    // dismissLoading does it when the last one completes.
    displayHomeToBot = true;

    if (isGotAllData) {
      goToNextActivity();
    }
  }

  private void setOverseaRowView() {
    String homePageOverseaHintButton = getStringByApp(R.array.home_oversea_hint_btn);

    if (getLanguage() != 1) {
      getLanguage();
    }
    DisplayMetrics metrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(metrics);
  }

  // *************************** API Code *************************** //
  @Override
  protected void callApi() {
    // Clears four completion flags and isSMS before the check; getAllInfo clears all the flags
    // again before its own download round.
    isBlackFinish = false;
    isWhiteFinish = false;
    isExceptionalFinish = false;
    isSubscriptionFinish = false;

    isSMS = false;

    // doInBackground does not read its parameters and always calls the subscription status API.
    new CallSubsAPITask().execute(new APIAction[] {APIAction.CHECK_SUBS});
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    LogManager.d("PERSIST", "Home onActivityResult: " + requestCode + " = " + resultCode);
    Log.d("CallGuard_smc", "Home onActivityResult, result:" + resultCode + ", requets:" + requestCode);

    // EXTRA_LOGIN_EXIT restarts from SplashActivity whatever the result code; the other extras are
    // acted on only with RESULT_OK. EXTRA_LOGIN_SUCCEED refreshes the app, and
    // EXTRA_LOGIN_NOW_SUCCEED re-enters appInit.
    if (data != null && data.hasExtra("EXTRA_LOGIN_EXIT")) {
      Log.d("CallGuard_smc", "Home onActivityResult, data.hasExtra(EXTRA_LOGIN_EXIT) ");
      Intent intent = new Intent(this, SplashActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      SplashActivity.sFinishActivity = true;
      startActivity(intent);
      finish();
    } else if (resultCode == RESULT_OK && data != null) {
      if (data.hasExtra("EXTRA_EXIT")) {
        Log.d("CallGuard_smc", "Home onActivityResult, data.hasExtra(Constants.EXTRA_EXIT) ");
      } else if (data.hasExtra("EXTRA_LOGIN_SUCCEED")) {
        Log.d("CallGuard_smc", "Home onActivityResult, data.hasExtra(LOGIN_SUCCEED) ");
        refreshApp(false);
      } else if (data.hasExtra("EXTRA_QUIT")) {
        Log.d("CallGuard_smc", "Home onActivityResult, data.hasExtra(EXTRA_QUIT) ");
        Intent intent = new Intent(this, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        SplashActivity.sFinishActivity = true;
        startActivity(intent);
        finish();
      } else if (data.hasExtra("EXTRA_HOME")) {
        Log.d("CallGuard_smc", "Home onActivityResult, data.hasExtra(EXTRA_HOME) ");
      } else if (data.hasExtra("EXTRA_LOGIN_NOW_SUCCEED")) {
        Log.d("CallGuard_smc", "Home onActivityResult, data.hasExtra(EXTRA_LOGIN_NOW_SUCCEED) ");
        LogManager.d("PERSIST", "    > EXTRA_LOGIN_NOW_SUCCEED. go appInit.");
        appInit();
      }
    }

    // Checked separately from the extras above, so it applies regardless of which branch ran.
    if (requestCode == PLAY_SERVICES_RESOLUTION_REQUEST && resultCode == RESULT_OK) {
      finish();
    }
  }

  /**
   * check subecription status.
   */
  private class CallSubsAPITask extends AsyncTask<APIAction, Void, APIResult> {
    /**
     * ERR_NONE means success; any other string id is the error to show, or ERR_INVALID_TOKEN to
     * trigger a re-login.
     */
    private int mErrorCode = R.string.ERR_NONE;

    /**
     * onPostExecute shows junk_err_msg when last_junk_result is LAST_JUNK_ERROR.
     */
    private APIResult last_junk_result;

    private String junk_err_msg;

    @Override
    protected void onPreExecute() {
      // Reset for each run, so a flag left over from an earlier failure does not hide this run's
      // result.
      mIsShowErrAtPost = false;
      setBusy();
    }

    @Override
    protected APIResult doInBackground(APIAction... params) {
      // Runs off the main thread but writes outer fields and static flags; onPostExecute reads
      // them afterwards on the main thread.
      err_code = NO_ERR;

      try {
        // The result array holds the response body at [0] and the token-validity marker at [1],
        // where "Y" means the token was accepted.
        String[] subStatus = APICaller.callJsonResultWithAuth(API.API_checkSubscriptionStatus);

        String STR = subStatus[0];

        // API fail
        if (STR == null) {
          // A null body is an API failure, shown after the busy indicator is dismissed.
          mErrorCode = R.string.ERR_API_CHK_1;
          err_code = ERR_API;
          mIsShowErrAtPost = true;
          return APIResult.ON_ERR;

          // success, handle result
        } else {
          // if token fail from api level
          if (!subStatus[1].equals("Y")) {
            // An invalid token leaves mIsShowErrAtPost false, so onPostExecute sends the user to
            // handleTokenInvalid instead of showing a message.
            mErrorCode = R.string.ERR_INVALID_TOKEN;
            return APIResult.ON_ERR;
          }
        }

        mCheckSubsStatusString = null;

        LogManager.d("HOME", "check sub status: " + STR);
        // Wrapping the body in brackets lets JSONArray parse it as one object; a body that is not
        // a JSON object throws, and the throw is caught below as ERR_API.
        JSONArray jArray = new JSONArray("[" + STR + "]");
        JSONObject json_data = jArray.getJSONObject(0);

        sIsSubscribed = false;
        sWhiteOn = false;
        sBlackOn = false;

        if (json_data.getString("whitelist").equals("Y")) {
          sWhiteOn = true;
        }

        if (json_data.getString("blacklist").equals("Y")) {
          sBlackOn = true;
        }

        if (json_data.getString("subscriber").equals("Y")) {
          sIsSubscribed = true;
        }

        // The has() guard makes a missing status count as not lite, and only the exact value "50"
        // enables lite mode.
        if (json_data.has("subscription_status")
            && "50".equals(json_data.getString("subscription_status"))) {
          sApplication.setLiteVersion(true);
          LogManager.d("lite", "it is lite account");
        } else {
          LogManager.d("lite", "not lite account");
          sApplication.setLiteVersion(false);
        }

        // reset the subscription flags before reading the full status
        sWhiteOn = false;
        sIsSubscribed = false;
        CustomActivity.sIsPostpaid = false;
        sPublicBlackOn = false;
        sBTBOn = false;
        sIsSubscriptionInactive = false;
        sIsOnlyCallscreeningUser = false;
        sOverseaOn = false;

        if (json_data.getString("whitelist").equals("Y")) {
          sWhiteOn = true;
        }
        if (json_data.getString("subscriber").equals("Y")) {
          sIsSubscribed = true;
        }
        if (json_data.getString("payment").equals("POST")) {
          CustomActivity.sIsPostpaid = true;
        }
        Log.e("POSTPAID", "2 =" + CustomActivity.sIsPostpaid);
        // getString throws when a key is missing, which fails the whole check as ERR_API;
        // intlAlert uses optString, so a missing value just turns overseas alerts off.
        if (json_data.getString("globalblacklist").equals("Y")) {
          sPublicBlackOn = true;
        } else {
          sPublicBlackOn = false;
        }
        if (json_data.getString("globalblacklist_privilege").equals("Granted")) {
          sPublicBlackGranted = true;
        } else {
          sPublicBlackGranted = false;
        }

        if (json_data.getString("btb").equals("Y")) {
          sBTBOn = true;
        } else {
          sBTBOn = false;
        }

        if (json_data.getString("intlBtb").equals("Y")) {
          sBTBInterOn = true;
        } else {
          sBTBInterOn = false;
        }

        if (json_data.optString("intlAlert").equals("Y")) {
          sOverseaOn = true;
        } else {
          sOverseaOn = false;
        }

        sShowFreeTrial = false;

        CommonUtil.sSubscriptionDate = json_data.getString("subscription_date");

        sIsProvisioningInProgress = false;
        sIsSubscriptionInactive = false;
        sIsOnlyCallscreeningUser = false;
        // Status "10" means provisioning, "20" inactive and "30" call-screening only; any other
        // value leaves all three false. With "20" and subscriber "Y", for example, the home is
        // still shown, because only provisioning blocks setHome.
        if (json_data.getString("subscription_status").equals("10")) {
          sIsProvisioningInProgress = true;
        } else if (json_data.getString("subscription_status").equals("20")) {
          sIsSubscriptionInactive = true;
        } else if (json_data.getString("subscription_status").equals("30")) {
          sIsOnlyCallscreeningUser = true;
        }

        // Home Banner
        if (sPublicBlackGranted && sIsSubscribed && !sIsProvisioningInProgress) {

          String current = json_data.getString("current_date");
          if (current != null && !current.equals("")) {
            sApplication.getCurrentStatus(getApplicationContext());
          }

          String[] banners = null;

          banners = APICaller.callJsonResultWithAuth(getBannerControlApi());
          STR = banners[0];

          // invalid token
          if (!banners[1].equals("Y")) {
            mErrorCode = R.string.ERR_INVALID_TOKEN;
            return APIResult.ON_ERR;
          }

          JSONArray jArray1 = new JSONArray("[" + STR + "]");
          JSONObject json_data1 = jArray1.getJSONObject(0);

          CommonUtil.cancelNotification(getApplicationContext());
          String mTotalCount = json_data1.optString("totalCount", "0");
          String mShowFrom = (json_data1.optString("bannerShowFrom") == null ? ""
              : json_data1.optString("bannerShowFrom"));
          String mShowTo =
              (json_data1.optString("bannerShowTo") == null ? "" : json_data1.optString("bannerShowTo"));
          mNeedShowBanner = false;
          // The window includes both ends: a current time equal to bannerShowFrom or bannerShowTo
          // still counts. The times are parsed in the device's default time zone and saved to
          // preferences before the check, so displayHome can read the end time.
          if (!mShowFrom.equals("") && !mShowTo.equals("")) {
            SharedPreferences prefs = getSharedPreferences("bannerControl.pref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("showFrom", mShowFrom);
            editor.putString("showTo", mShowTo);
            editor.commit();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = simpleDateFormat.parse(mShowFrom);
            Date date2 = simpleDateFormat.parse(mShowTo);
            Date dateToCompare = new Date();
            if (dateToCompare.compareTo(date) >= 0 && date2.compareTo(dateToCompare) >= 0) {
              mNeedShowBanner = true;
            }
          }

          if (mNeedShowBanner) {
            try {
              // A non-numeric count fails the task with ERR_API_HOME2_1. mIsShowErrAtPost is left
              // false, so the message is shown in onPostExecute's first error branch.
              CommonUtil.sTotalBlockedCalls = Integer.parseInt(mTotalCount);
            } catch (Exception e) {
              mErrorCode = R.string.ERR_API_HOME2_1;
              return APIResult.ON_ERR;
            }
          }

          Log.d("CallGuard_smc", "CommonUtil.sTotalBlockedCalls = " + CommonUtil.sTotalBlockedCalls);
          // Called on the worker thread; checkPlayServices posts any dialog back to the UI thread.
          registerGCM();

        }
      }

      catch (Exception e) {
        // Any exception is converted to an error id by CommonUtil and shown after the busy
        // indicator is dismissed.
        mErrorCode = CommonUtil.getExceptionType(e);
        err_code = ERR_API;
        mIsShowErrAtPost = true;
        Log.e("CallGuard_smc", "" + e.getMessage());
        e.printStackTrace();

        mCheckSubsStatusString = null;
        return APIResult.ON_ERR;
      }
      return APIResult.VALID;
    }

    @Override
    protected void onPostExecute(APIResult result) {

      LogManager.d("PERSIST", "Home onPostExecute > " + mErrorCode);

      // For NO_ERR_FB, this builds an already URL-encoded share target from the type, blocked-call
      // count, language and current time in milliseconds (so each URL differs), puts it into
      // API.facebookShareBase at "##", and opens it in a browser.
      if (err_code == NO_ERR_FB) {

        String tUrl =
            "https://www.operator.example/jsp/External/callguard2/fbShare.jsp%3Ftype%3D<#1>%26category%3D<#2>%26lang%3D<#3>"
                .replace("<#1>", "2")
                .replace("<#2>", CommonUtil.sTotalBlockedCalls + "")
                .replace("<#3>", getStringByApp(R.array.current_lang))
                + "%26d%3D" + System.currentTimeMillis();

        String url = API.facebookShareBase.replace("##", tUrl);

        LogManager.w("CallGuard_smc", url);
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        startActivity(intent);
      } else if (mErrorCode == R.string.ERR_INVALID_TOKEN) {
        handleTokenInvalid();
        return;
      }

      if (last_junk_result == APIResult.LAST_JUNK_ERROR) {
        MessageDialog.show(Home.this, junk_err_msg);
      }

      // An error flagged for after the task is shown once, below.
      if (mErrorCode != R.string.ERR_NONE && !mIsShowErrAtPost) {
        MessageDialog.show(Home.this, ErrorManager.getAPIErrorMsg(Home.this, mErrorCode));
      } else if (!mIsShowErrAtPost) {
        // success

        Log.e("POSTPAID", "Home CallSubsApiTask Post =" + CustomActivity.sIsPostpaid);
        // onPostExecute already runs on the UI thread, so runOnUiThread runs setHome immediately.
        if (sIsSubscribed && !sIsProvisioningInProgress) {
          runOnUiThread(new Runnable() {

            @Override
            public void run() {
              setHome();
            }
          });
        } else {
          // String concatenation turns a null plainMsisdn into the text "null".
          String t = APICaller.plainMsisdn + "";

          // Non-subscribers, or users still being provisioned, have their stored login cleared and
          // are sent to LoginNowSelect tagged "nonsubscribe"; Home then closes.
          saveLoginInfo(null, null, null);

          Intent intent = new Intent(Home.this, LoginNowSelect.class);
          intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          intent.putExtra("type", "nonsubscribe");
          intent.putExtra("msisdn", t);
          startActivity(intent);
          sGotoSubscription = true;

          Home.this.finish();
        }
      }

      dismissBusy();

      // Errors flagged for after the task are shown once the busy indicator is gone;
      // ERR_WHITE_ON_EMPTY gets the empty-whitelist message instead of the API error text.
      if (mIsShowErrAtPost) {
        if (err_code == ERR_WHITE_ON_EMPTY) {
          alertEmptyWhiteOn();
        } else {
          MessageDialog.show(Home.this, ErrorManager.getAPIErrorMsg(Home.this, mErrorCode));
        }
      }
    }
  }

  private void alertEmptyWhiteOn() {
    String message =
        getStringByApp(R.array.white_list_on_empty);
    MessageDialog.show(Home.this, message);
  }

  /**
   * Runs only when the whitelist is on, building the background in three corner styles:
   * bottom-square (type 2), fully square (type 3) and top-square (type 1). The corner radius is 12
   * by default, or 5, 7 or 9 for the listed models, and is scaled by density: at density 2 the
   * default gives a 24 px radius on a 120 px tall view.
   */
  protected void setButtonStatus() {

    DisplayMetrics metrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(metrics);
    float density = metrics.scaledDensity;
    if (getLanguage() != 1) {
      getLanguage();
    }

    if (sWhiteOn) {

      int viewHeight = (int) (density * 60);
      int rCorner = 12;

      if (Build.MODEL.equals("GT-P6800") || Build.MODEL.equals("GT-P7500")) {
        rCorner = 5;
      } else if (Build.MODEL.equals("GT-N7000") || Build.MODEL.equals("GT-N7005")) {
        rCorner = 7;
      } else if (Build.MODEL.equals("GT-I9500") || Build.MODEL.equals("SM-A5000")
          || Build.MODEL.equals("unknown")) {
        rCorner = 9;
      }

      Bitmap green_bg = BitmapFactory.decodeResource(getResources(), R.drawable.bg_home_dimeffect);
      BitmapDrawable drawable =
          new BitmapDrawable(getRoundedCornerBitmap(green_bg, (int) (rCorner * density), 2, viewHeight,
              metrics.scaledDensity, null));
      BitmapDrawable drawable_green =
          new BitmapDrawable(getRoundedCornerBitmap(green_bg, (int) (rCorner * density), 3, viewHeight,
              metrics.scaledDensity, null));
      BitmapDrawable drawable_green2 =
          new BitmapDrawable(getRoundedCornerBitmap(green_bg, (int) (rCorner * density), 1, viewHeight,
              metrics.scaledDensity, null));

      // Requests garbage collection after the large bitmaps have been decoded and copied.
      Runtime.getRuntime().gc();

    }
  }

  /**
   * Invalid tokens from both the subscription task and the downloads end up in login(true).
   */
  private void handleTokenInvalid() {
    LogManager.d("PERSIST", "Home > handleTokenInvalid");

    login(true);
  }

  /**
   * The push handler is created once and reused. On Android 13 and later, FCM registration happens
   * only if POST_NOTIFICATIONS is already granted; this method does not ask for it.
   */
  private void registerGCM() {
    LogManager.d("[FCM]", "Home: Going to register FCM");
    if (mPushHandler == null) {
      mPushHandler = new CallGuardPushHandler(Home.this);
    }
    if (checkPlayServices()) {
      boolean hasPostNotifPermission = true;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // 33 대응
        hasPostNotifPermission = ContextCompat.checkSelfPermission(Home.this,
            Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
        LogManager.d("Permission", "hasPostNotifPermission2 ? " + hasPostNotifPermission);
      }
      if (hasPostNotifPermission) {
        LogManager.d("[FCM]", "Register FCM2");
        FCMHandler.INSTANCE.register(this, this);
      } else {
        LogManager.d("[FCM]", "Register FCM2: no permission");
      }
    }
  }

  /**
   * Returns true only when Play services report SUCCESS. For a recoverable error, a resolution
   * dialog is shown on the UI thread; cancelling it sets RESULT_PLAY_SERVICE_CANCEL and closes
   * Home.
   */
  private boolean checkPlayServices() {
    LogManager.d("PLAYCHECK", "checkPlayServices");
    int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(Home.this);
    if (resultCode != ConnectionResult.SUCCESS) {
      if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            GooglePlayServicesUtil
                .getErrorDialog(resultCode, Home.this, PLAY_SERVICES_RESOLUTION_REQUEST,
                    new DialogInterface.OnCancelListener() {
                      @Override
                      public void onCancel(DialogInterface dialog) {
                        Home.this.setResult(SplashActivity.RESULT_PLAY_SERVICE_CANCEL);
                        Home.this.finish();
                      }
                    }).show();

          }
        });
        LogManager.i("[GCM]", "checkPlayServices: UserRecoverableError: code " + resultCode);
      } else {
        LogManager.i("[GCM]", "checkPlayServices:UserNotRecoverableError: code " + resultCode);
      }
      return false;
    }
    return true;
  }

  @Override
  protected void onDialogFinish() {
    // Restarts from SplashActivity like the other exits, but does not call finish on Home here.
    Intent intent = new Intent(this, SplashActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    SplashActivity.sFinishActivity = true;
    startActivity(intent);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back does not simply pop Home: it restarts SplashActivity with sFinishActivity set, closes
    // Home and consumes the key.
    if (keyCode == KeyEvent.KEYCODE_BACK) {

      Intent intent = new Intent(this, SplashActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      SplashActivity.sFinishActivity = true;
      startActivity(intent);

      Home.this.finish();
      return true;

    }
    // Any other key gets the superclass's result, so keys it does not handle are not consumed.
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Loads the Verdana asset on each call and carries over the button's current bold and italic
   * style, falling back to NORMAL when the button has no typeface.
   */
  private void setArial(Button button) {

    Typeface oldTypeface = button.getTypeface();

    Typeface newTypeface = Typeface.createFromAsset(getAssets(), "fonts/verdana.ttf");

    int typefaceStyle = Typeface.NORMAL;
    if (oldTypeface != null) {
      if (oldTypeface.isBold() && oldTypeface.isItalic()) {
        typefaceStyle = Typeface.BOLD_ITALIC;
      } else if (oldTypeface.isBold()) {
        typefaceStyle = Typeface.BOLD;
      } else if (oldTypeface.isItalic()) {
        typefaceStyle = Typeface.ITALIC;
      }
    }

    button.setTypeface(newTypeface, typefaceStyle);

  }

  /**
   * Computes the physical screen size from pixels and dpi. For example, 1080x1920 px at 480 dpi on
   * both axes gives 2.25 by 4 inches and a diagonal of about 4.59, so orientation change is
   * reported as disallowed, since it needs a diagonal of at least 5 and under 7.
   */
  private void showDebugMessage() {
    DisplayMetrics metrics = new DisplayMetrics();
    this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    int nowOrientation = getResources().getConfiguration().orientation;
    float dX = metrics.widthPixels;
    float dY = metrics.heightPixels;
    float dX2 = dX / metrics.xdpi;
    float dY2 = dY / metrics.ydpi;
    double diag_inch = Math.sqrt(dX2 * dX2 + dY2 * dY2);
    String debugMessage =
        "Orien:" + nowOrientation + " (land=" + Configuration.ORIENTATION_LANDSCAPE + "). density:("
            + metrics.xdpi + "," + metrics.ydpi + "), size:(";
    debugMessage += dX + "x" + dY + "), inch: (" + dX2 + "," + dY2 + "), diagonal_inch:" + diag_inch
        + ". Allow orien change? " + (diag_inch >= 5 && diag_inch < 7);
    super.showAlertDialog("", debugMessage);
  }

  private void getAllRequireInformation() {
    initAllManager();
    getAllInfo();
  }

  /**
   * Each manager is obtained through its static getter with this activity. Each request's tag
   * string comes back in updateFromDownload and finishDownloading, so the tags in getAllInfo must
   * match the case labels there.
   */
  private void initAllManager() {
    blockListManager = BlockListManager.getBlockListManager(this);
    whiteListManager = WhiteListManager.getmWhiteListManager(this);
    blockJunkCallsManager = BlockJunkCallsManager.getBlockJunkCallsManager(this);
    homeManager = HomeManager.getHomeManager(this);
    settingManager = SettingManager.getSettingManager(this);

  }

  private void getAllInfo() {
    // A new round: the flags of the last one would open HomeActivity again at once.
    isBlackFinish = isWhiteFinish = isExceptionalFinish = isSubscriptionFinish = isSMS = isAppPush = isGotAllData = false;
    // The loading indicator stays up until dismissLoading sees all six completion flags.
    Loading.show(this);

    blockListManager.getBlackList("API_getBlackList");
    whiteListManager.getWhiteList("API_getWhiteList");
    blockJunkCallsManager.getGrayList("API_getGrayList");
    homeManager.checkSubscriptionStatus("API_checkSubscriptionStatus");
    settingManager.checkSMS("API_CHECK_SMS");
    settingManager.checkAppPush("API_CHECK_APP_PUSH");
    startTracking("30");

  }

  /**
   * Acts only on the last completion. With five downloads done and app push still pending, nothing
   * happens; the sixth dismisses the loader, sets isGotAllData and, if displayHome has already
   * run, starts the clear-msisdn mechanism and opens HomeActivity.
   */
  private void dismissLoading() {
    if (isBlackFinish && isWhiteFinish && isExceptionalFinish && isSubscriptionFinish && isSMS
        && isAppPush) {
      Loading.dismiss();
      isGotAllData = true;
      if (displayHomeToBot) {
        sApplication.initClearMsisdnMechanism();
        goToNextActivity();
      }
    }
  }

  private void goToNextActivity() {
    goToNewHomeActivity();
  }

  private void showQuickTour() {
    final Intent intent = new Intent(this, QuickTour.class);
    startActivity(intent);
  }

  private void goToNewHomeActivity() {
    final Intent intent = new Intent(this, HomeActivity.class);
    startActivity(intent);
  }

  /**
   * Stores each parsed result in the application object and clears that list's refresh flag. A
   * null result leaves both the old data and the flag unchanged. SMS is on when the trimmed reply
   * is "0", and app push is on when it is "true".
   */
  @Override
  public void updateFromDownload(String result, String tag) {

    switch (tag) {
      case "API_getBlackList":
        if (result != null) {
          sApplication.setBlockList(blockListManager.parseBlackList(result));
          sApplication.setBLNeedRefresh(false);
        }

        break;
      case "API_getGrayList":

        if (result != null) {
          sApplication.setExceptionalList(blockJunkCallsManager.parseGrayList(result));
          sApplication.setELNeedRefresh(false);
        }

        break;
      case "API_getWhiteList":

        if (result != null) {
          sApplication.setWhiteList(whiteListManager.parseWhiteList(result));
          sApplication.setWLNeedRefresh(false);
        }

        break;
      case "API_checkSubscriptionStatus":

        if (result != null) {
          sApplication.setInfo(SubscriptionStatusInfo.parseSubscriptionStatusInfo(result));
          sApplication.setSubNeedRefresh(false);
        }

        break;

      case "API_CHECK_SMS":

        if (result != null) {
          if (result.trim().equals("0")) {
            sApplication.setSMSOn(true);
          } else {
            sApplication.setSMSOn(false);
          }
          sApplication.setSMSNeedRefresh(false);
        }

        break;

      case "API_CHECK_APP_PUSH":

        if (result != null) {
          if (result.trim().equals("true")) {
            sApplication.setAppPush(true);
          } else {
            sApplication.setAppPush(false);
          }
          sApplication.setAppPushNeedRefresh(false);
        }

        break;

      default:
        break;
    }
  }

  @Override
  public void finishDownloading(String tag, boolean need_process) {
    // need_process false triggers a re-login and returns without setting the completion flag, so
    // dismissLoading cannot proceed for that round.
    if (!need_process) {
      login(true);
      return;
    }

    switch (tag) {
      case "API_getBlackList":
        isBlackFinish = true;
        dismissLoading();
        break;
      case "API_getGrayList":
        isExceptionalFinish = true;
        dismissLoading();
        break;
      case "API_getWhiteList":
        isWhiteFinish = true;
        dismissLoading();
        break;

      case "API_checkSubscriptionStatus":
        isSubscriptionFinish = true;
        dismissLoading();
        break;

      case "API_CHECK_SMS":

        isSMS = true;
        dismissLoading();
        break;

      case "API_CHECK_APP_PUSH":

        isAppPush = true;
        dismissLoading();
        break;


      default:
        break;
    }
  }


}
