/*
 * Runs the login screen, where a user signs in either with a one-time code sent to a phone number
 * or with a username and password, using language index 0, 1 or 2. displayLogin builds the native
 * form and wires its buttons. Each request button starts an AsyncTask that posts to the server off
 * the main thread and acts on the JSON reply in onPostExecute. A successful single-number login
 * saves the login info, writes the page language and a redirect flag to the SHARED_PREF_LOGIN
 * preferences and starts Home; several numbers go to LoginNowSelect first, and failures show a
 * dialog, a blocked page or a server-supplied page in the browser. A WebView covers the form for
 * local login pages, whose script calls back through LoginJavaScriptInterface, and for privacy
 * pages; pageLang, isShowingOtp and mLoginUsername are shared by the handlers and tasks.
 */
package com.pelterel.callguard;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelterel.callguard.comm.API;
import com.pelterel.callguard.comm.APICaller;
import com.pelterel.callguard.comm.CommonUtil;
import com.pelterel.callguard.comm.CustomActivity;
import com.pelterel.callguard.ui.MessageDialog;
import com.pelterel.callguard.ui.home.Home;
import com.pelterel.callguard.white.WhiteList;
import com.priretec.callguard.util.EncryptionUtil;
import com.priretec.vakalibrary.LogManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * sApplication, the busy indicator, the language helpers and saveLoginInfo used throughout come
 * from the CustomActivity superclass chain, not from this class.
 */
public class LoginNow extends CustomActivity {
   /**
    * Container shown over the form by showWebView and hidden by hideWebView; onKeyDown checks its
    * visibility to decide whether a page is open.
    */
   RelativeLayout webviewLayout;
   WebView webView;

   ImageView loginBtn;
   EditText userNameInput;
   EditText passwordInput;

   TextView forgotIdEng;
   TextView userNameLabel;
   TextView passwordLabel;
   TextView loginDescView;
   TextView loginHintView;
   TextView title;

   /**
    * Request codes for LoginNowSelect; onActivityResult acts only on REQUEST_MSISDN_LIST, so
    * results from the other started screens are ignored.
    */
   private int REQUEST_MSISDN_LIST = 1;
   private int REQUEST_NONSUB = 2;
   private int REQUEST_BLOCKED = 3;
   private int REQUEST_SUB = 4;
   /**
    * JSON text of the number list from the last password-login reply, handed to
    * GetSetupPageURLTask when the account still needs setup.
    */
   private String msisdnList = "";
   /**
    * Username of the last password login; GetSetupPageURLTask sends it, so a page requested before
    * any password attempt sends an empty username.
    */
   private String mLoginUsername = "";
   /**
    * True while the one-time-code tab is active; the form opens on that tab because setWordings
    * ends by applying this value.
    */
   private boolean isShowingOtp = true;
   /**
    * Set while a privacy page fills the WebView so the back key closes that page instead of
    * leaving the screen.
    */
   private boolean isShowingPP = false;

   /**
    * Wording language: 0 is English and 1 Chinese per the toggle handler, while 2 gets separate
    * label handling in setWordings; the toggle itself only ever sets 0 or 1.
    */
   private int pageLang = 0;
   /**
    * Terms config fetched in onResume; it stays null until a reply parses, and until then the
    * privacy links do nothing.
    */
   private JSONObject tncJson = null;

   /**
    * Only URLs under this asset folder get the script bridge; see isLoginPage.
    */
   private static final String LOGIN_PAGE_PREFIX = "file:///android_asset/login/";
   /**
    * Name under which the bridge object is visible to page script.
    */
   private static final String JS_INTERFACE_NAME = "android";

   /**
    * Setup page kinds; their name() is posted as the type parameter to the return-URL service.
    */
   public enum SetupPageType {
      forgotPin,
      forgotUsername,
      loginFail,
      changePin,
      setupAcc,
      serviceHotline
   }

   /**
    * Must run after setContentView because the lookups need the inflated layout; each rebuild
    * calls it again, rebinding the fields to the new views.
    */
   private void customBindView() {
      webviewLayout = findViewById(R.id.login_now_webview_layout);
      webView = findViewById(R.id.login_now_webview);

      loginBtn = findViewById(R.id.loginNow_login_btn);
      userNameInput = findViewById(R.id.loginNow_userName_input_edit);
      passwordInput = findViewById(R.id.loginNow_password_input_edit);

      forgotIdEng = findViewById(R.id.forgotIdEng);
      userNameLabel = findViewById(R.id.loginNow_userName_input_label);
      passwordLabel = findViewById(R.id.loginNow_password_input_label);
      loginDescView = findViewById(R.id.loginNow_desc);
      loginHintView = findViewById(R.id.loginNow_hint);

      title = findViewById(R.id.title);
   }

   @Override
   public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      int pageMode = this.getResources().getConfiguration().orientation;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      initPage();
   }

   /**
    * The EXIT extra makes an instance close at once; onKeyDown relies on this to clear the task
    * during a relogin.
    */
   private void initPage() {
      if (getIntent().getBooleanExtra("EXIT", false)) {
         finish();
         return;
      }
      displayLogin();
   }

   /**
    * Loads the local login page for getLanguage 1, 0 or 2 into the WebView, which gets the script
    * bridge since the path is under LOGIN_PAGE_PREFIX; any other value loads nothing.
    */
   private void displayLoginWithSecureKB() {
      setContentView(R.layout.activity_login);
      configureEdgeToEdge(R.id.layoutRoot);
      this.customBindView();

      webviewLayout.setVisibility(View.VISIBLE);
      LogManager.i("displayLoginWithSecureKB", "lang:" + getLanguage());
      getStringByLang(R.array.current_lang, pageLang);
      if (getLanguage() == 1) {
         showWebView("file:///android_asset/login/Chi.html");
      } else if (getLanguage() == 0) {
         showWebView("file:///android_asset/login/Eng.html");
      } else if (getLanguage() == 2) {
         showWebView("file:///android_asset/login/Jpn.html");
      }
   }

   private void displayLogin() {
      setContentView(R.layout.activity_login);
      configureEdgeToEdge(R.id.layoutRoot);
      this.customBindView();
      WhiteList.setList(null);

      // A relogin keeps the stored language and a fresh login follows the device; a stored value
      // of -1 also falls back to the device language.
      boolean isRelogin = getIntent().getBooleanExtra("isRelogin", false);
      if (isRelogin) {
         pageLang = getStoredLanguage();
         LogManager.d("31259", "relogin - pageLang:" + pageLang);
      } else {
         pageLang = getDeviceLanguage();
         LogManager.d("31259", "NOT relogin - pageLang:" + pageLang);
      }

      if (pageLang == -1) {
         pageLang = getDeviceLanguage();
         LogManager.d("31259", "unknown - pageLang:" + pageLang);
      }

      ((TextView)findViewById(R.id.loginTabWithCode)).setOnClickListener(v -> { setLoginTab(true); });
      ((TextView)findViewById(R.id.loginTabWithPass)).setOnClickListener(v -> { setLoginTab(false); });
      // Requests a code for the typed number, sending it as both username and msisdn; lang is 'tc'
      // for every non-zero pageLang, so index 2 also gets 'tc'.
      findViewById(R.id.loginGetOtp).setOnClickListener(v -> {
         if (!isShowingOtp) return;
         String username = userNameInput.getText().toString();
         if (username.trim().length() == 0) {
            MessageDialog.loginShow(LoginNow.this, getStringByLang(R.array.loginNow_msisdn_invalid, pageLang), getStringByLang(R.array.loginNow_confirm2, pageLang));
            return;
         }
         new GetOtpApiTask().execute(username, username, pageLang != 0 ? "tc" : "en");
      });
      // One button serves both tabs: code mode verifies the code and password mode runs the
      // password login. Both reject blank or whitespace-only fields with a dialog before any
      // request is sent.
      loginBtn.setOnClickListener(v -> {
         if (isShowingOtp) {
            String username = userNameInput.getText().toString();
            String password = passwordInput.getText().toString();

            if (username.trim().length() == 0) {
               MessageDialog.loginShow(LoginNow.this, getStringByLang(R.array.loginNow_msisdn_invalid, pageLang), getStringByLang(R.array.loginNow_confirm2, pageLang));
               return;
            }
            if (password.trim().length() == 0) {
               MessageDialog.loginShow(LoginNow.this, getStringByLang(R.array.loginNow_code_invalid, pageLang), getStringByLang(R.array.loginNow_confirm2, pageLang));
               return;
            }
            // Flags every cached list for reload before the request, so data from an earlier
            // account is fetched again after this login.
            setAllNeedRefresh();
            new VerifyOtpApiTask().execute(username, username, password);
         } else {
            String username = userNameInput.getText().toString();
            String password = passwordInput.getText().toString();

            if (username.trim().length() == 0) {
               MessageDialog.loginShow(LoginNow.this, getStringByLang(R.array.loginNow_username_invalid, pageLang), getStringByLang(R.array.loginNow_confirm2, pageLang));
               return;
            }
            if (password.trim().length() == 0) {
               MessageDialog.loginShow(LoginNow.this, getStringByLang(R.array.loginNow_password_invalid, pageLang), getStringByLang(R.array.loginNow_confirm2, pageLang));
               return;
            }
            setAllNeedRefresh();
            // Kept for GetSetupPageURLTask, which sends it if the reply leads to a setup page.
            mLoginUsername = username;
            new CallSubsAPITask().execute(username, password);
         }
      });

      // Opens the forgot-PIN page in the browser with lang 'C' for any non-English pageLang and
      // 'E' otherwise.
      forgotIdEng.setOnClickListener(v -> {
         String lang = pageLang != 0 ? "C" : "E";
         new GetSetupPageURLTask(true).execute(SetupPageType.forgotPin.name(), "N", lang);
      });
      ((TextView)findViewById(R.id.langBtn)).setOnClickListener(v -> {
         // Toggles between 0 and 1, and 2 goes to 0. The new value is applied to the app and
         // stored, and the wording is redone in place without rebuilding the layout.
         if (pageLang == 0) pageLang = 1;
         else pageLang = 0;

         if (pageLang == 0) { // if current lang is english
            setAppLanguage(0);
            setStoredLanguage(0);
         } else {   // if current lang is chinese
            setAppLanguage(1);
            setStoredLanguage(1);
         }
         setWordings();
      });
      ((ImageView)findViewById(R.id.loginNowLoginCheckBtn)).setOnClickListener(v -> {
         LogManager.d("PERSIST", "Issue setResult EXTRA_RETRY_USERINFO");
         this.saveLoginInfo(null, "", "");
         Intent intent = new Intent(this.getApplicationContext(), Home.class);
         intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
         // commit writes synchronously, so the language and redirect flag are stored before Home
         // starts.
         SharedPreferences.Editor editor = getSharedPreferences("SHARED_PREF_LOGIN", MODE_PRIVATE).edit();
         editor.putInt("LOGIN_NOW_PAGE_LANG", pageLang);
         editor.putBoolean("LOGIN_NOW_PAGE_REDIRECT", true);
         editor.commit();
         startActivity(intent);
         finish();
      });
      ((TextView)findViewById(R.id.loginPp)).setOnClickListener(v -> {
         // English privacy link: loads the pp.linkEn URL from the terms config in the WebView and
         // marks the page as open for the back key; nothing happens before the config arrives.
         try {
            if (tncJson != null) {
               JSONObject jpp = tncJson.optJSONObject("pp");
               String url = null;
               if (jpp != null) {
                  url = jpp.optString("linkEn");
               }
               if (url != null) {
                  isShowingPP = true;
                  showWebView(url);
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      });
      ((TextView)findViewById(R.id.loginPp2)).setOnClickListener(v -> {
         // Chinese counterpart, reading pp.linkZh with an empty default.
         try {
            if (tncJson != null) {
               JSONObject jpp = tncJson.optJSONObject("pp");
               String url = null;
               if (jpp != null) {
                  url = jpp.optString("linkZh", "");
               }
               if (url != null) {
                  isShowingPP = true;
                  showWebView(url);
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      });

      // Wording is set before the fields are cleared and prefilled. setWordings also reapplies the
      // current tab, which empties the password field.
      setWordings();
      userNameInput.setText("");
      passwordInput.setText("");

      if ((getIntent() != null) && getIntent().hasExtra("msisdn")) {
         // Prefill the username with the given msisdn, without its 852 prefix.
         String intentMsisdn;
         intentMsisdn = getIntent().getStringExtra("msisdn");
         // Example: '85291234567' becomes '91234567'; a bare '852' is kept because the length must
         // exceed 3.
         if (intentMsisdn != null && intentMsisdn.startsWith("852") && intentMsisdn.length() > 3) {
            intentMsisdn = intentMsisdn.substring(3);
         }
         userNameInput.setText(intentMsisdn);
      }
   }

   /**
    * Marks all cached lists and settings as needing a refresh.
    */
   private void setAllNeedRefresh() {
      sApplication.setBLNeedRefresh(true);
      sApplication.setELNeedRefresh(true);
      sApplication.setWLNeedRefresh(true);
      sApplication.setSubNeedRefresh(true);
      sApplication.setJBLNeedRefresh(true);
      sApplication.setSMSNeedRefresh(true);
      sApplication.setAppPushNeedRefresh(true);
   }

   /**
    * Fills the labels from the string arrays for pageLang, and the language toggle runs it again.
    */
   private void setWordings() {
      findViewById(R.id.testDimen).setVisibility(View.GONE);
      findViewById(R.id.testDimen2).setVisibility(View.GONE);

      title.setText(getStringByLang(R.array.component_app_name, pageLang));

      LogManager.i("CallGuard_smc", "login: " +
           getStringByLang(R.array.current_lang, pageLang));
      String text1 = getStringByLang(R.array.login_desc1, pageLang);
      SpannableString word = new SpannableString(text1);
      loginDescView.setText(word);
      String loginHint = getStringByLang(R.array.login_desc2, pageLang);
      loginHintView.setText(loginHint);

      ((TextView)findViewById(R.id.descUnderLogin)).setText(getStringByLang(R.array.loginNow_desc_under_login, pageLang));
      ((TextView)findViewById(R.id.orLbl)).setText(getStringByLang(R.array.or_lbl, pageLang));
      ((TextView)findViewById(R.id.loginTabWithCode)).setText(getStringByLang(R.array.login_with_otp, pageLang));
      ((TextView)findViewById(R.id.loginTabWithPass)).setText(getStringByLang(R.array.login_with_pass, pageLang));

      // Any index other than 2 gets labels, the forgot link, check text, button text and one
      // privacy link; the forgot link uses index 1 for every non-English value.
      if (pageLang != 2) {
         userNameLabel.setText(getStringByLang(R.array.login_username, pageLang));
         passwordLabel.setText(getStringByLang(R.array.login_password, pageLang));

         int langIdx = pageLang != 0 ? 1 : 0;
         forgotIdEng.setText(underline(getStringByLang(R.array.loginNow_forgot_username, langIdx)));
         forgotIdEng.setVisibility(View.VISIBLE);

         ((TextView)findViewById(R.id.loginCheckText)).setText(getStringByLang(R.array.login_check, pageLang));
         ((TextView)findViewById(R.id.loginBtn)).setText(getStringByLang(R.array.login_login_btn, pageLang));

         TextView loginPp = ((TextView)findViewById(R.id.loginPp));
         TextView loginPp2 = ((TextView)findViewById(R.id.loginPp2));
         // Only one privacy link shows: loginPp for English and loginPp2 for the others.
         if (pageLang != 0) {
            loginPp.setVisibility(View.GONE);
            loginPp2.setVisibility(View.VISIBLE);
         } else {
            loginPp2.setVisibility(View.GONE);
            loginPp.setVisibility(View.VISIBLE);
         }
      } if (pageLang == 2) {
         userNameLabel.setText(getStringByLang(R.array.loginNow_username, 2));
         passwordLabel.setText(getStringByLang(R.array.loginNow_password, 2));
      }

      ((TextView)findViewById(R.id.langBtn)).setText(
              getStringByLang(pageLang == 1 ? R.array.login_lang_eng : R.array.login_lang_chi, pageLang));
      ((TextView)findViewById(R.id.loginGetOtp)).setText(
              getStringByLang(R.array.login_get_code, pageLang));

      // Runs last, so its tab-specific field labels replace the labels set above; it also empties
      // the password field.
      setLoginTab(isShowingOtp);
   }

   /**
    * Switches the form between code and password mode. The password field is emptied on every
    * switch, so text typed for one mode is not carried into the other.
    */
   private void setLoginTab(boolean isOtp) {
      this.isShowingOtp = isOtp;
      ((TextView)findViewById(R.id.loginTabWithCode)).setSelected(isOtp);
      ((TextView)findViewById(R.id.loginTabWithPass)).setSelected(!isOtp);
      ((EditText)findViewById(R.id.loginNow_password_input_edit)).setText("");

      // Code mode: a phone keyboard for the number, visible text for the code, the get-code button
      // at its dimension width, the forgot link hidden and the privacy links at the code-mode top
      // margin.
      if (isOtp) {
         ((EditText)findViewById(R.id.loginNow_password_input_edit)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
         ((EditText)findViewById(R.id.loginNow_userName_input_edit)).setInputType(InputType.TYPE_CLASS_PHONE);
         findViewById(R.id.loginGetOtp).setVisibility(View.VISIBLE);
         findViewById(R.id.forgotIdEng).setVisibility(View.GONE);

         RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)findViewById(R.id.loginGetOtp).getLayoutParams();
         layoutParams.width = (int) getResources().getDimension(R.dimen.login_get_otp_width);
         findViewById(R.id.loginGetOtp).setLayoutParams(layoutParams);

         ((TextView)findViewById(R.id.loginNow_userName_input_label)).setText(
                 getStringByLang(R.array.login_otp_username, pageLang));
         ((TextView)findViewById(R.id.loginNow_password_input_label)).setText(
                 getStringByLang(R.array.login_enter_code, pageLang));
         ((EditText)findViewById(R.id.loginNow_password_input_edit)).setHint("");

         RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) findViewById(R.id.loginPp).getLayoutParams();
         RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) findViewById(R.id.loginPp2).getLayoutParams();
         params1.setMargins(params1.leftMargin, (int) getResources().getDimension(R.dimen.login_pp_top_otp),
                 params1.rightMargin, params1.bottomMargin);
         params2.setMargins(params2.leftMargin, (int) getResources().getDimension(R.dimen.login_pp_top_otp),
                 params2.rightMargin, params2.bottomMargin);
         findViewById(R.id.loginPp).setLayoutParams(params1);
         findViewById(R.id.loginPp2).setLayoutParams(params2);
      } else {
         ((EditText)findViewById(R.id.loginNow_userName_input_edit)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
         ((EditText)findViewById(R.id.loginNow_password_input_edit)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
         ((EditText)findViewById(R.id.loginNow_password_input_edit)).setCursorVisible(true);
         ((EditText)findViewById(R.id.loginNow_password_input_edit)).setTypeface(
                 ((EditText)findViewById(R.id.loginNow_userName_input_edit)).getTypeface());

         // Password mode: width 0 plus INVISIBLE collapse the get-code button, the password field
         // masks input and copies the username field's typeface, and the forgot link shows.
         RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)findViewById(R.id.loginGetOtp).getLayoutParams();
         layoutParams.width = 0;
         findViewById(R.id.loginGetOtp).setLayoutParams(layoutParams);

         ((TextView)findViewById(R.id.loginNow_userName_input_label)).setText(
                 getStringByLang(R.array.login_username, pageLang));
         ((TextView)findViewById(R.id.loginNow_password_input_label)).setText(
                 getStringByLang(R.array.login_password, pageLang));
         findViewById(R.id.loginGetOtp).setVisibility(View.INVISIBLE);
         findViewById(R.id.forgotIdEng).setVisibility(View.VISIBLE);

         RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) findViewById(R.id.loginPp).getLayoutParams();
         RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) findViewById(R.id.loginPp2).getLayoutParams();
         params1.setMargins(params1.leftMargin, (int) getResources().getDimension(R.dimen.login_pp_top_password),
                 params1.rightMargin, params1.bottomMargin);
         params2.setMargins(params2.leftMargin, (int) getResources().getDimension(R.dimen.login_pp_top_password),
                 params2.rightMargin, params2.bottomMargin);
         findViewById(R.id.loginPp).setLayoutParams(params1);
         findViewById(R.id.loginPp2).setLayoutParams(params2);
      }
   }

   /**
    * Underlines the whole text with one span running from 0 to its length.
    */
   private SpannableString underline(String msg) {
      SpannableString content = new SpannableString(msg);
      content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
      return content;
   }

   /**
    * Called after tncJson is set. It swaps both privacy link texts for the pp names wrapped in u
    * tags, keeping the current text when a name is missing, and leaves them alone when pp is
    * absent.
    */
   private void refreshTncView() {
      JSONObject jpp = tncJson.optJSONObject("pp");
      TextView loginPp = ((TextView)findViewById(R.id.loginPp));
      TextView loginPp2 = ((TextView)findViewById(R.id.loginPp2));
      if (jpp != null) {
         loginPp.setText(Html.fromHtml("<u>" + jpp.optString("nameEn", loginPp.getText().toString()) + "</u>"));
         loginPp2.setText(Html.fromHtml("<u>" + jpp.optString("nameZh", loginPp.getText().toString()) + "</u>"));
      }
   }

   /**
    * Saves login info only when the list holds exactly one number. That number is put into its 852
    * form, parsed as a long and stored through EncryptionUtil.getBase62 with the token and server
    * date. Example: '91234567' (8 digits) becomes '85291234567'. An empty list throws on
    * getString(0) and non-digits throw on parseLong; both are caught and logged, and nothing is
    * saved.
    */
   private void successLoginSetLoginInfo(JSONArray msisdnList, String loginToken, String serverDate) {
      if (null != msisdnList) {
         try {
            String msisdn = msisdnList.getString(0);
            if (msisdnList.length() == 1) {
               if ((!msisdn.startsWith("852")) || (msisdn.length() <= 8)) {
                  msisdn = "852" + msisdn;
               }
               this.saveLoginInfo(EncryptionUtil.getBase62(Long.parseLong(msisdn)), loginToken, serverDate);
               LogManager.d("PERSIST", "Login > Single msisdn: >" + msisdn + "<");
            }
         } catch (JSONException e) {
            e.printStackTrace();
            LogManager.e("LoginNow", "Login Ex1 > "+e.toString());
         } catch (Exception e) {
            e.printStackTrace();
            LogManager.e("LoginNow", "Login Ex2");
         }
      }
   }

   private void showSubscribeMsgPage(JSONArray msisdnList) {
      String msisdn = "";
      try {
         msisdn = msisdnList.getString(0);
         // Same 852 rule as successLoginSetLoginInfo; if reading fails, msisdn stays empty.
         if ((!msisdn.startsWith("852")) || (msisdn.length() <= 8)) {
            msisdn = "852" + msisdn;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      // Type 'nonsubscribe' with the number is sent to LoginNowSelect; its result code is not
      // acted on here.
      Intent intent = new Intent(this, LoginNowSelect.class);
      intent.putExtra("type", "nonsubscribe");
      intent.putExtra("msisdn", msisdn);
      startActivityForResult(intent, REQUEST_NONSUB);
   }

   /**
    * Hands the whole list, token and date to LoginNowSelect; a RESULT_OK from it is handled in
    * onActivityResult.
    */
   private void showMsisdnList(JSONArray msisdnList, String loginToken, String serverDate) {
      Intent intent = new Intent(this, LoginNowSelect.class);
      intent.putExtra("type","select");
      intent.putExtra("msisdnArray", msisdnList.toString());
      intent.putExtra("loginToken", loginToken);
      intent.putExtra("serverDate", serverDate);
      startActivityForResult(intent, REQUEST_MSISDN_LIST);
   }

   /**
    * CallSubsAPITask passes 'blocked' or 'blocked6M' as the page type.
    */
   private void showBlockedPage(String blockType) {
      Intent intent = new Intent(this, LoginNowSelect.class);
      intent.putExtra("type", blockType);
      startActivityForResult(intent, REQUEST_BLOCKED);
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      // Back closes an open privacy page first. Otherwise a relogin starts a new LoginNow in a
      // cleared task with EXIT set, which finishes at once in initPage. A first login instead
      // returns RESULT_CANCELED with EXTRA_LOGIN_EXIT to the caller.
      if (keyCode == KeyEvent.KEYCODE_BACK) {
         if (isShowingPP) {
            hideWebView();
            isShowingPP = false;
            return true;
         }

         if (webviewLayout.getVisibility() == View.VISIBLE) {
            LogManager.d("LoginNow", "back key, webview going back");
            webView.goBack();
         }

         LogManager.d("LoginNow", "back key, isRelogin?" + getIntent().getBooleanExtra("isRelogin", false));
         if (getIntent().getBooleanExtra("isRelogin", false)) {
            skipNextLanguageCheck();
            Intent backToLogin = new Intent(this, LoginNow.class);
            backToLogin.putExtra("EXIT", true);
            backToLogin.putExtra("lang", getStoredLanguage());
            backToLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(backToLogin);
         } else {
            skipNextLanguageCheck();
            Intent loginExit = new Intent();
            loginExit.putExtra("EXTRA_LOGIN_EXIT", true);
            setResult(RESULT_CANCELED, loginExit);
            finish();
         }
         return true;
      }
      return false;
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Only the number-picker result is handled; any other request code returns here.
      if (!(requestCode == REQUEST_MSISDN_LIST)) return;

      LogManager.i("LoginNow", "onActivityResult: requestCode " + requestCode + ", resultCode " + resultCode);
      switch (resultCode){
         case RESULT_OK:
            // A number was chosen and saved: Home starts for it, as after a single-number login.
            SharedPreferences.Editor editor = getSharedPreferences("SHARED_PREF_LOGIN", MODE_PRIVATE).edit();
            editor.putInt("LOGIN_NOW_PAGE_LANG", pageLang);
            editor.putBoolean("LOGIN_NOW_PAGE_REDIRECT", true);
            editor.commit();
            Intent intent = new Intent(getApplicationContext(), Home.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            this.finish();
            break;
      }
   }

   private void hideWebView() {
      webviewLayout.setVisibility(View.GONE);
      findViewById(R.id.loginNow_mainLayout).setVisibility(View.VISIBLE);
      findViewById(R.id.loginNow_banner).setVisibility(View.VISIBLE);
   }

   /**
    * Swaps the form for the WebView. The bridge is added for local login pages and removed for any
    * other URL before loadUrl, so a login page's script finds it from the start; file access is
    * turned off in both cases.
    */
   private void showWebView(String url) {
      webviewLayout.setVisibility(View.VISIBLE);
      findViewById(R.id.loginNow_mainLayout).setVisibility(View.GONE);
      findViewById(R.id.loginNow_banner).setVisibility(View.GONE);

      webView.setWebViewClient(new LoginNowWebViewClient());
      webView.getSettings().setAllowFileAccess(false);
      if (isLoginPage(url)) {
         webView.addJavascriptInterface(new LoginJavaScriptInterface(), JS_INTERFACE_NAME);
      } else {
         webView.removeJavascriptInterface(JS_INTERFACE_NAME);
      }
      webView.getSettings().setJavaScriptEnabled(true);
      webView.loadUrl(url);
   }

   /**
    * Null-safe prefix check on the URL.
    */
   private static boolean isLoginPage(String url) {
      return url != null && url.startsWith(LOGIN_PAGE_PREFIX);
   }

   @Override
   protected void onResume() {
      super.onResume();
      // Marks the login screen as in the foreground, and onPause clears the mark.
      sApplication.setLoginShowing(true);
      // Fetched on every resume until a reply parses, so a failed fetch is retried the next time
      // the screen returns.
      if (tncJson == null) {
         new GetTncConfigTask().execute();
      }
   }

   @Override
   protected void onPause() {
      super.onPause();
      sApplication.setLoginShowing(false);
   }

   /**
    * Keeps link navigation inside the WebView and drops the bridge when a link leads outside the
    * local login pages.
    */
   class LoginNowWebViewClient extends WebViewClient {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
         if (!isLoginPage(url)) {
            view.removeJavascriptInterface(JS_INTERFACE_NAME);
         }
         view.loadUrl(url);
         return true;
      }

      @Override
      public void onPageFinished(WebView view, String url) {
         super.onPageFinished(view, url);
         LogManager.i("getSetupPageURLTask", "onPageFinished:" + url);
      }

      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
         super.onPageStarted(view, url, favicon);
         LogManager.i("getSetupPageURLTask", "onPageStarted:" + url);
         // Reaching the redirect URL or the fixed returnToApp page hides the WebView and rebuilds
         // the whole form through initPage.
         if (url.startsWith(API.API_loginNow_redirectUrl) || url.equals("http://test-server.example/test/returnToApp.jsp")) {
            webviewLayout.setVisibility(View.GONE);
            initPage();
         }
      }

      @Override
      public void onReceivedError(WebView view,int errorCode,String description,String failingUrl){
         super.onReceivedError(view, errorCode, description, failingUrl);
         LogManager.i("getSetupPageURLTask", "onReceivedError:" + errorCode + ", " + description);
      }
   }

   /**
    * Methods callable from local login page script through the object named by JS_INTERFACE_NAME.
    */
   final class LoginJavaScriptInterface {
      @JavascriptInterface
      public void  login(String loginUsername, String loginPassword) {
         if (loginUsername.trim().length() == 0) {
            MessageDialog.loginShow(LoginNow.this, getStringByLang(R.array.loginNow_username_invalid, pageLang), getStringByLang(R.array.loginNow_confirm, pageLang));
            return;
         }
         if (loginPassword.trim().length() == 0) {
            MessageDialog.loginShow(LoginNow.this, getStringByLang(R.array.loginNow_password_invalid, pageLang), getStringByLang(R.array.loginNow_confirm, pageLang));
            return;
         }
         mLoginUsername = loginUsername;
         new CallSubsAPITask().execute(loginUsername, loginPassword);
      }

      @JavascriptInterface
      public void onForgotClick(String lang) {
         LogManager.d("LoginJSInterface", "onForgotClick");
         if (lang.equals("en")) {
            new GetSetupPageURLTask(true).execute(SetupPageType.forgotUsername.name(), "N", "E");
         } else if (lang.equals("zh")) {
            new GetSetupPageURLTask(true).execute(SetupPageType.forgotUsername.name(), "N", "C");
         }
      }

      @JavascriptInterface
      public void callLog(String text) {
         LogManager.d("LoginJSInterface", text);
      }
   }

   /**
    * Fetches the terms config. On failure it returns an empty string, which fails JSON parsing in
    * onPostExecute and leaves tncJson null.
    */
   private class GetTncConfigTask extends AsyncTask<Void, Void, String> {
      private int mErrorCode = R.string.ERR_NONE;

      @Override
      protected void onPreExecute() {
         setBusy();
      }

      @Override
      protected String doInBackground(Void... voids) {
         try{
            return APICaller.callWithoutMsisdn(API.API_tncConfig);
         }catch(Exception e){
            e.printStackTrace();
            return "";
         }
      }

      @Override
      protected void onPostExecute(String result){
         try {
            tncJson = new JSONObject(result);
            refreshTncView();
         } catch (Exception e) {
            e.printStackTrace();
         }
         dismissBusy();
      }
   }

   /**
    * Appends params[0] to the tracking endpoint and calls it without waiting on a result; failures
    * are only printed.
    */
   class CallTrackAPITask extends AsyncTask<String, Void, Void> {
      @Override
      protected Void doInBackground(String... params) {
         String track = params[0];
         try {
            String param = API.API_TRACKING + track;
            APICaller.callWithoutMsisdn(param);
         } catch (Exception e) {
            e.printStackTrace();
         }
         return null;
      }

      @Override
      protected void onPostExecute(Void aVoid) {
         super.onPostExecute(aVoid);
      }
   }

   /**
    * Asks the server for a setup page URL and opens it in the browser. The parameters are the
    * type, the exitApp flag and an optional link language.
    */
   class GetSetupPageURLTask extends AsyncTask<String, Void, String> {
      private int mErrorCode = R.string.ERR_NONE;
      private String msisdnList = "";
      private String linkLang = "";
      boolean isBrowser = false;

      public GetSetupPageURLTask() {}

      public GetSetupPageURLTask(String list) {
         this.msisdnList = list;
      }

      public GetSetupPageURLTask(boolean isBrowser) {
         this.isBrowser = isBrowser;
      }

      @Override
      protected void onPreExecute() {
         setBusy();
      }

      @Override
      protected String doInBackground(String... setupType) {
         LogManager.i("getSetupPageURLTask", "doinbg");

         String username = mLoginUsername;
         String jsonstring = "";
         try {
            if (APICaller.encryptedMsisdn != null && APICaller.encryptedMsisdn != "") {
               checkLanguage();
            }
            LogManager.i("getSetupPageURLTask", "doinbg type:" + setupType[0] + " username:" + username);
            // mLoginUsername is read here, on the background thread, when the task runs rather
            // than when it was created.
            String[][] params = {
                    {"origin", "ANDROID"},
                    {"username", username},
                    {"type", setupType[0]},
                    {"exitApp",setupType[1]}};
            jsonstring = APICaller.callPostWithoutAuth(API.API_loginNow_returnUrl_post, params);
            Log.d("CallGuard_smc", "return:" + jsonstring);
         } catch (Exception e) {
            e.printStackTrace();
         }
         // An empty or absent third parameter leaves linkLang empty, and onPostExecute then picks
         // it from getLanguage.
         if (setupType.length > 2) {
            this.linkLang = setupType[2];
         } else {
            this.linkLang = "";
         }
         return jsonstring;
      }

      @Override
      protected void onPostExecute(String result) {
         String apiurl = "";
         try {
            JSONObject urlJson = new JSONObject(result);
            apiurl = urlJson.getString("url");
            // getLanguage 0 or 2 gives 'E' and 1 gives 'C'; any other value leaves it empty.
            if (linkLang.equals("")) {
               if (getLanguage() == 0) {
                  linkLang = "E";
               } else if (getLanguage() == 2) {
                  linkLang = "E";
               } else if (getLanguage() == 1) {
                  linkLang = "C";
               }
            }
            // %23LANG%23 is the URL-encoded form of #LANG#. For example, '...?lang=%23LANG%23'
            // with 'C' becomes '...?lang=C'.
            apiurl = apiurl.replace("%23LANG%23", linkLang);
            LogManager.i("getSetupPageURLTask", "url:" + apiurl);

            // A reply that is not JSON or lacks 'url' throws before the browser starts; then only
            // the busy indicator is dismissed.
            Intent browser = new Intent(Intent.ACTION_VIEW);
            browser.setData(Uri.parse(apiurl));
            startActivity(browser);
         } catch (JSONException e) {
            e.printStackTrace();
         }
         dismissBusy();
      }
   }

   /**
    * Password login, posted with checkSubscription 'Y'.
    */
   class CallSubsAPITask extends AsyncTask<String, Void, String> {
      private int mErrorCode = R.string.ERR_NONE;

      @Override
      protected void onPreExecute() {
         setBusy();
      }

      @Override
      protected String doInBackground(String... params) {
         try {
            String username = params[0];
            String password = params[1];

            String[][] paramList = {
                    {"origin", "ANDROID"},
                    {"username", username},
                    {"password", password},
                    {"checkSubscription", "Y"}
            };
            String jsonstring = APICaller.callPostWithoutAuth(API.API_loginNow_post, paramList);
            Log.d("CallGuard_smc", "login return received");
            // A null reply becomes '-1' and an exception becomes '3'. Neither is a JSON object, so
            // onPostExecute keeps status 99 and shows the general error.
            if (jsonstring == null) {
               jsonstring = "-1";
            }
            return jsonstring;
         } catch (Exception e) {
            this.mErrorCode = CommonUtil.getExceptionType(e);
            Log.e("CallGuard_smc", "err:" + e.getMessage());
            return "3";
         }
      }

      /**
       * A reply without msisdnList yields an empty array, which status 1 turns into the general
       * error.
       */
      private JSONArray getMsisdnList(JSONObject jsonObject) {
         JSONArray list = null;
         try {
            list = jsonObject.getJSONArray("msisdnList");
         } catch (JSONException e) {
            e.printStackTrace();
            list = new JSONArray();
         }
         return list;
      }

      @Override
      protected void onPostExecute(String result) {
         JSONArray msisdnList = null;
         // 99 matches only the final branch, so a reply without loginStatus ends in the general
         // error dialog.
         int status = 99;
         String loginToken = "";
         String serverDate = "";

         String smcCode = "";
         // Fields are read in order, and the first missing one stops parsing. Values read before
         // it are kept and later ones keep their defaults. Example: loginStatus 1 with no smc_code
         // leaves msisdnList null and shows the general error.
         try {
            JSONObject jsonObject = new JSONObject(result);
            loginToken = jsonObject.getString("token");
            serverDate = jsonObject.getString("current_date");
            status = jsonObject.getInt("loginStatus");
            smcCode = jsonObject.getString("smc_code");
            boolean isSubscriber = jsonObject.getString("isSubscriber").equals("Y");
            boolean isDisplayPrompt = jsonObject.getString("displayPrompt").equals("Y");
            boolean isDisplayCloseBtn = jsonObject.getString("displayCloseBtn").equals("Y");
            int usernameType = jsonObject.getInt("usernameType");
            msisdnList = getMsisdnList(jsonObject);
            LoginNow.this.msisdnList = msisdnList.toString();
            LogManager.i("LoginNow", "status:" + status);
         } catch (JSONException e) {
            // fields that are missing keep their defaults
         }
         // smc_code 6M is checked before the status. The status then selects: -2 blocked page, -1
         // login-fail page, 6 change-PIN page, 2 or 3 account setup page, any other value up to 0
         // a failure dialog, 1 success, and anything else the general error.
         if (smcCode.equals("6M")) {
            showBlockedPage("blocked6M");
         } else {
            if (status == -2) {
               showBlockedPage("blocked");
            } else if (status == -1) {
               new GetSetupPageURLTask().execute(SetupPageType.loginFail.name(), "N", "");
            } else if (status == 6) {
               new GetSetupPageURLTask().execute(SetupPageType.changePin.name(), "N", "");
            } else if (status == 2 || status == 3) {
               new GetSetupPageURLTask(LoginNow.this.msisdnList).execute(SetupPageType.setupAcc.name(), "N", "");
            } else if (status <= 0) {
               // Both fields are cleared so the user types them again.
               MessageDialog.loginShow(LoginNow.this, getStringByLang(R.array.loginNow_prompt_login_fail, pageLang), getStringByLang(R.array.loginNow_confirm, pageLang));
               userNameInput.setText("");
               passwordInput.setText("");
            } else if (status == 1) {
               // Status 1: no numbers is an error, several go to the picker, and exactly one is
               // saved and leads to Home.
               if ((msisdnList == null) || (msisdnList.length() == 0)) {
                  MessageDialog.loginShow(LoginNow.this, getStringByLang(R.array.loginNow_general_error, pageLang), getStringByLang(R.array.loginNow_confirm, pageLang));
               } else if (msisdnList.length() > 1) {
                  showMsisdnList(msisdnList, loginToken, serverDate);
               } else {
                  successLoginSetLoginInfo(msisdnList, loginToken, serverDate);
                  LogManager.d("PERSIST", "Issue setResult EXTRA_LOGIN_NOW_SUCCEED");
                  SharedPreferences.Editor editor = getSharedPreferences("SHARED_PREF_LOGIN", MODE_PRIVATE).edit();
                  editor.putInt("LOGIN_NOW_PAGE_LANG", pageLang);
                  editor.putBoolean("LOGIN_NOW_PAGE_REDIRECT", true);
                  editor.commit();
                  Intent intent = new Intent(LoginNow.this.getApplicationContext(), Home.class);
                  intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                  startActivity(intent);
                  finish();
               }
            } else {
               MessageDialog.loginShow(LoginNow.this, getStringByLang(R.array.loginNow_general_error, pageLang), getStringByLang(R.array.loginNow_confirm, pageLang));
            }
         }

         dismissBusy();
      }
   }

   /**
    * Requests a one-time code; the params are username, msisdn and lang in that order.
    */
   class GetOtpApiTask extends AsyncTask<String, Void, String> {
      private int mErrorCode = R.string.ERR_NONE;

      @Override
      protected void onPreExecute() {
         setBusy();
      }

      @Override
      protected String doInBackground(String... params) {
         try {
            String username = params[0];
            String msisdn = params[1];
            String lang = params[2];

            String[][] args = {
                    {"origin", "ANDROID"},
                    {"username", username},
                    {"msisdn", msisdn},
                    {"lang", lang},
            };
            String postResult = APICaller.callPostWithoutAuth(API.API_loginOtpGet, args);
            Log.d("CallGuard_smc", "login return:" + postResult);
            return postResult;
         } catch (Exception e) {
            this.mErrorCode = CommonUtil.getExceptionType(e);
            Log.e("CallGuard_smc", "err:" + e.getMessage());
            return null;
         }
      }

      @Override
      protected void onPostExecute(String result) {
         // Dismissed first so the early returns below also clear the indicator.
         dismissBusy();
         if (result == null) {
            MessageDialog.loginShow(LoginNow.this, getStringByLang(R.array.general_error, pageLang), getStringByLang(R.array.loginNow_confirm, pageLang));
            userNameInput.setText("");
            passwordInput.setText("");
            return;
         }
         try {
            JSONObject jsonObject = new JSONObject(result);
            String status = jsonObject.optString("status", "_");
            // Any status other than OK is an error that clears both fields, including a missing
            // status defaulted to '_'.
            if (!status.equals("OK")) {
               MessageDialog.loginShow(LoginNow.this, getStringByLang(R.array.general_error, pageLang), getStringByLang(R.array.loginNow_confirm, pageLang));
               userNameInput.setText("");
               passwordInput.setText("");
               return;
            } else {
               // Hides the get-code button for 60000 ms (one minute). The Handler is created here
               // on the main thread, and the button returns only if the code tab is still active
               // then.
               findViewById(R.id.loginGetOtp).setVisibility(View.GONE);
               // let the user request another code after a minute
               new Handler().postDelayed(new Runnable() {
                  @Override
                  public void run() {
                     if (isShowingOtp) {
                        findViewById(R.id.loginGetOtp).setVisibility(View.VISIBLE);
                     }
                  }
               }, 60000L);
            }
         } catch (JSONException e) {
            e.printStackTrace();
         }

         dismissBusy();
      }
   }

   /**
    * Verifies the code; the params are username, msisdn and code, and a null result means the
    * request threw.
    */
   class VerifyOtpApiTask extends AsyncTask<String, Void, String> {
      private int mErrorCode = R.string.ERR_NONE;

      @Override
      protected void onPreExecute() {
         setBusy();
      }

      @Override
      protected String doInBackground(String... params) {
         try {
            String username = params[0];
            String msisdn = params[1];
            String code = params[2];

            String[][] args = {
                    {"origin", "ANDROID"},
                    {"username", username},
                    {"msisdn", msisdn},
                    {"code", code},
            };
            String postResult = APICaller.callPostWithoutAuth(API.API_loginOtpVerify, args);
            Log.d("CallGuard_smc", "login return received");
            return postResult;
         } catch (Exception e) {
            this.mErrorCode = CommonUtil.getExceptionType(e);
            Log.e("CallGuard_smc", "err:" + e.getMessage());
            return null;
         }
      }

      @Override
      protected void onPostExecute(String result) {
         dismissBusy();
         if (result == null) {
            MessageDialog.loginShow(LoginNow.this, getStringByLang(R.array.general_error, pageLang), getStringByLang(R.array.loginNow_confirm, pageLang));
            userNameInput.setText("");
            passwordInput.setText("");
            return;
         }

         try {
            JSONObject jsonObject = new JSONObject(result);
            String status = jsonObject.optString("status", "_");
            String loginToken = jsonObject.optString("token", "_");
            String isSubscriber = jsonObject.optString("isSubscriber", "_");
            String serverDate = jsonObject.optString("current_date", "");
            // Only status OK logs in; the token defaults to '_' and the date to '' when absent.
            if (!status.equals("OK")) {
               MessageDialog.loginShow(LoginNow.this, getStringByLang(R.array.loginNow_prompt_otp_fail, pageLang), getStringByLang(R.array.loginNow_confirm, pageLang));
               userNameInput.setText("");
               passwordInput.setText("");
               return;
            } else {
               JSONArray msisdnList = new JSONArray();
               // The verified number is taken from the input field at the moment the reply
               // arrives, as its digits only (without spaces, dashes or '+'), then normalised to
               // its 852 form in successLoginSetLoginInfo.
               msisdnList.put(userNameInput.getText().toString().replaceAll("[^0-9]", ""));
               successLoginSetLoginInfo(msisdnList, loginToken, serverDate);
               LogManager.d("PERSIST", "Issue setResult EXTRA_LOGIN_NOW_SUCCEED2");
               Intent intent = new Intent(getApplicationContext(), Home.class);
               intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
               SharedPreferences.Editor editor = getSharedPreferences("SHARED_PREF_LOGIN", MODE_PRIVATE).edit();
               editor.putInt("LOGIN_NOW_PAGE_LANG", pageLang);
               editor.putBoolean("LOGIN_NOW_PAGE_REDIRECT", true);
               editor.commit();
               startActivity(intent);
               finish();
            }
         } catch (Exception e) {
            // A failure anywhere in the success path, including starting Home, is printed, and the
            // screen stays as it is.
            e.printStackTrace();
         }

         dismissBusy();
      }
   }
}
