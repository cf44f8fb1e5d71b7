/*
 * Shows and changes the user's app push, SMS and language settings, and opens terms and privacy
 * pages whose names and links come from a config fetched in the background. Each change goes
 * through SettingManager with a string id. updateFromDownload parses the reply for that id into
 * the state fields and errorCode, and finishDownloading turns those fields into views, dialogs and
 * a dismissed Loading. On resume the two switch states are either read from the application's
 * cache or checked with the server, and the switches are drawn only once both are known. The
 * settingAppPush and settingSMS flags stop a redraw of a switch from sending a change request.
 */
package com.pelterel.callguard.ui.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.pelterel.callguard.R;
import com.pelterel.callguard.comm.API;
import com.pelterel.callguard.comm.APICaller;
import com.pelterel.callguard.comm.CommonUtil;
import com.pelterel.callguard.push.CallGuardPushHandler;
import com.pelterel.callguard.push.PushHandler;
import com.pelterel.callguard.push.PushHandlerCallback;
import com.pelterel.callguard.service.ErrorManager;
import com.pelterel.callguard.service.SettingManager;
import com.pelterel.callguard.ui.BaseActivity;
import com.pelterel.callguard.ui.Loading;
import com.pelterel.callguard.ui.MessageDialog;
import com.pelterel.callguard.ui.PopUp;
import com.priretec.vakalibrary.LogManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity {
    /**
     * Language codes sent to the server by setLang; the id passed with each one tells
     * updateFromDownload and finishDownloading which language was asked for.
     */
    private final String apiLanguageChinese = "zh";
    private final String apiLanguageEnglish = "en";
    private SettingManager settingManager;

    @BindView(R.id.appName)
    TextView appName;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.languageText)
    TextView languageText;
    @BindView(R.id.languageImg)
    ImageView languageImg;
    @BindView(R.id.termsAndConditions)
    TextView termsAndConditions;
    @BindView(R.id.privacyPolicy)
    TextView privacyPolicy;
    @BindView(R.id.logoutBtn)
    TextView logoutBtn;

    @BindView(R.id.appPushToggle)
    SwitchCompat appPushToggle;
    @BindView(R.id.appPushText)
    TextView appPushText;
    @BindView(R.id.appPushOn)
    TextView appPushOn;
    @BindView(R.id.appPushToggleBarOn)
    ImageView appPushToggleBarOn;
    @BindView(R.id.appPushToggleOn)
    ImageView appPushToggleOn;
    @BindView(R.id.appPushInfo)
    ImageView appPushInfo;
    @BindView(R.id.appPushOff)
    TextView appPushOff;
    @BindView(R.id.appPushToggleBarOff)
    ImageView appPushToggleBarOff;
    @BindView(R.id.appPushToggleOff)
    ImageView appPushToggleOff;

    @BindView(R.id.smsToggle)
    SwitchCompat smsToggle;
    @BindView(R.id.SMSText)
    TextView SMSText;
    @BindView(R.id.SMSOn)
    TextView SMSOn;
    @BindView(R.id.SMSToggleBarOn)
    ImageView SMSToggleBarOn;
    @BindView(R.id.SMSToggleOn)
    ImageView SMSToggleOn;
    @BindView(R.id.SMSInfo)
    ImageView smsInfo;
    @BindView(R.id.SMSOff)
    TextView SMSOff;
    @BindView(R.id.SMSToggleBarOff)
    ImageView SMSToggleBarOff;
    @BindView(R.id.SMSToggleOff)
    ImageView SMSToggleOff;

    @BindView(R.id.back_btn)
    ImageView backBtn;

    /**
     * Terms config: an object "pp" for the privacy policy and an array "tnc" whose first two
     * entries fill the terms view, each with nameEn/nameZh and linkEn/linkZh. It stays null until
     * GetTncConfigTask parses a reply, so onResume keeps retrying the fetch until one succeeds.
     */
    private JSONObject tncJson = null;

    /**
     * Last known on/off state of each service. It is flipped only after the server accepts a
     * change, so a request always asks for the opposite of this value.
     */
    private boolean isAppPush = false;
    private boolean isSMS = false;

    // true while a switch is being set from code or a request is running, so its change handler ignores it
    private boolean settingAppPush = false;
    private boolean settingSMS = false;
    /**
     * Set to false while that service's check request is still open. The check reply that arrives
     * second sees the other flag true and draws both switches.
     */
    private boolean isAppPushFinish;
    private boolean isSMSFinish;
    /**
     * Error codes from the two check requests, collected so showErrorDialog can report both in one
     * dialog. They are reset to 0 on each getToggleStatus.
     */
    private int appPushErrorCode;
    private int smsErrorCode;
    /**
     * Error from the language and manage replies. updateFromDownload resets it to 0 and may set
     * it, and finishDownloading reads it for the same id.
     */
    private int errorCode;
    /**
     * Holds ENGLISH or CHINESE as returned by getLanguage. It picks the next language, the flag
     * image, and the En/Zh keys used to read the terms config.
     */
    private int language;

    @Override
    public void customBindView() {
        super.customBindView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before ButterKnife.bind, or the bound views would not be found.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);
        configureEdgeToEdge(R.id.layoutRoot);
        customBindView();
        ButterKnife.bind(this);

        if (backBtn != null) {
            backBtn.setVisibility(View.VISIBLE);
        }

        // The info icons show the help text for their service in a PopUp anchored to the tapped
        // icon.
        appPushInfo.setOnClickListener((View v) -> {
            startTracking("109");
            PopUp.show(SettingActivity.this, v, PopUp.Type.infoSetting, R.array.setting_app_push_info);
        });
        smsInfo.setOnClickListener((View v) -> {
            startTracking("110");
            PopUp.show(SettingActivity.this, v, PopUp.Type.infoSetting, R.array.setting_sms_info);
        });
        // Logging out reuses login(true), the same call used when a request fails.
        logoutBtn.setOnClickListener(v -> login(true));

        // the settings button is disabled while on the settings screen
        findViewById(R.id.settings_btn).setEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloaded on every resume so the flag image and texts follow a language change made
        // elsewhere.
        language = getLanguage();
        settingManager = SettingManager.getSettingManager(this);
        // Guards are raised before getToggleStatus so that setChecked in the later redraw does not
        // fire a change request. setupAppPushToggle and setupSMSToggle lower them again.
        settingAppPush = true;
        settingSMS = true;

        if (language == ENGLISH) {
            languageImg.setImageResource(R.drawable.lang_en);
        } else {
            languageImg.setImageResource(R.drawable.lang_ch);
        }

        getToggleStatus();
        setLayoutText();

        if (tncJson == null) {
            new GetTncConfigTask().execute();
        }
    }

    private void getToggleStatus() {
        // Both services start as done. Only one that needs a server check is marked open, so with
        // fresh cached values the switches are drawn at once below.
        isAppPushFinish = isSMSFinish = true;
        appPushErrorCode = smsErrorCode = 0;

        if (sApplication.isSMSNeedRefresh()) {
            isSMSFinish = false;
            // A refresh flag is set after every successful change and after a failed check, so the
            // next resume asks the server again instead of trusting the cache.
            settingManager.checkSMS("API_CHECK_SMS");
        } else {
            isSMS = sApplication.isSMSOn();
        }

        if (sApplication.isAppPushNeedRefresh()) {
            isAppPushFinish = false;
            settingManager.checkAppPush("API_CHECK_APP_PUSH");
        } else {
            isAppPush = sApplication.isAppPush();
        }

        // If either check is open, drawing waits for finishDownloading of the check that completes
        // last.
        if (isAppPushFinish && isSMSFinish) {
            setupAllToggleButtons();
        }
    }

    private void setLayoutText() {
        // Every label is read through getStringByApp with the current language. The three links
        // are wrapped in u tags so they show underlined.
        appName.setText(getStringByApp(R.array.component_app_name));
        title.setText(getStringByApp(R.array.setting));
        languageText.setText(getStringByApp(R.array.set_language));
        appPushText.setText(getStringByApp(R.array.setting_app_push));
        SMSText.setText(getStringByApp(R.array.setting_sms));
        termsAndConditions.setText(Html.fromHtml("<u>" + getStringByApp(R.array.setting_terms) + "</u>"));
        privacyPolicy.setText(Html.fromHtml("<u>" + getStringByApp(R.array.setting_privacy_policy) + "</u>"));
        logoutBtn.setText(Html.fromHtml("<u>" + getStringByApp(R.array.setting_logout) + "</u>"));
        appPushOn.setText(getStringByApp(R.array.component_on));
        appPushOff.setText(getStringByApp(R.array.component_off));
        SMSOn.setText(getStringByApp(R.array.component_on));
        SMSOff.setText(getStringByApp(R.array.component_off));
    }

    @OnClick(R.id.back_btn)
    public void onBackButtonClick() {
        // When the terms view is open, Back returns to the main view instead of closing the
        // screen.
        if (findViewById(R.id.tncView).getVisibility() == View.GONE) {
            finish();
        } else {
            findViewById(R.id.tncView).setVisibility(View.GONE);
            findViewById(R.id.mainView).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

    @OnClick(R.id.languageImg)
    public void languageBtnOnClick() {
        // The spinner stays up until finishDownloading handles the language reply.
        Loading.show(this);

        // The button switches to the other language: from English the Chinese code is sent,
        // otherwise English. The app's own language is changed only after the reply succeeds.
        if (language == ENGLISH) {



            settingManager.setLang("API_SET_LANGUAGE_ZH", apiLanguageChinese);


            startTracking("14");
        } else {

            startTracking("15");
            settingManager.setLang("API_SET_LANGUAGE_EN", apiLanguageEnglish);
        }
    }

    @OnCheckedChanged(R.id.appPushToggle)
    public void appPushToggle() {
        // Runs on every checked change, including those made by setChecked. When the guard is down
        // it raises it and requests the opposite of isAppPush, and the guard stays up until the
        // reply redraws the switch.
        if (!settingAppPush) {
            settingAppPush = true;

            Loading.show(this);
            if (isAppPush) {
                settingManager.manageAppPush("API_MANAGE_APP_PUSH", false);

                startTracking("104");
            } else {
                settingManager.manageAppPush("API_MANAGE_APP_PUSH", true);

                startTracking("103");
            }
        }
    }

    /**
     * The text tap sends a request without checking the guard, but raises it, so the reply's
     * redraw of the switch sends no change request of its own.
     */
    @OnClick(R.id.appPushOn)
    public void appPushBtnOnClick() {
        settingAppPush = true;
        Loading.show(this);

        if (isAppPush) {
            settingManager.manageAppPush("API_MANAGE_APP_PUSH", false);

            startTracking("104");
        } else {
            settingManager.manageAppPush("API_MANAGE_APP_PUSH", true);

            startTracking("103");
        }
    }

    @OnCheckedChanged(R.id.smsToggle)
    public void smsToggle() {
        if (!settingSMS) {
            settingSMS = true;

            Loading.show(this);
            if (isSMS) {
                settingManager.manageSMS("API_MANAGE_SMS", false);

                startTracking("106");
            } else {
                settingManager.manageSMS("API_MANAGE_SMS", true);

                startTracking("105");
            }
        }
    }

    @OnClick(R.id.SMSOn)
    public void SMSBtnOnClick() {
        // Like the app push text tap: raises the SMS guard without checking it, then requests the
        // opposite of isSMS.
        settingSMS = true;
        Loading.show(this);

        if (isSMS) {
            settingManager.manageSMS("API_MANAGE_SMS", false);

            startTracking("106");
        } else {
            settingManager.manageSMS("API_MANAGE_SMS", true);

            startTracking("105");
        }
    }

    @OnClick(R.id.termsAndConditions)
    public void termsAndConditionsOnClick() {

        startTracking("107");

        // Fills the terms view from tncJson first; if the config has not arrived yet, the view
        // opens with its layout defaults.
        refreshTncView();
        findViewById(R.id.mainView).setVisibility(View.GONE);
        findViewById(R.id.tncView).setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.privacyPolicy)
    public void privacyPolicyOnClick() {

        startTracking("108");

        try {
            if (tncJson != null) {
                JSONObject tncPpObj = tncJson.optJSONObject("pp");
                String url = null;

                if (tncPpObj != null) {
                    // Picks linkEn or linkZh by the current language. With a missing key,
                    // optString gives "" rather than null, so an intent is still started; any
                    // exception from building or starting it is caught and printed.
                    url = tncPpObj.optString(language == ENGLISH ? "linkEn" : "linkZh", "");
                }

                if (url != null) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when both check results are known, from getToggleStatus or from the check reply that
     * arrives last.
     */
    private void setupAllToggleButtons() {
        setupAppPushToggle();
        setupSMSToggle();
    }

    private void setupAppPushToggle() {
        // Each switch is drawn as a pair of bar and knob images; only the pair for the current
        // state is visible. INVISIBLE keeps the other pair's space in the layout.
        if (isAppPush) {
            appPushToggleBarOn.setVisibility(View.VISIBLE);
            appPushToggleOn.setVisibility(View.VISIBLE);
            appPushToggleBarOff.setVisibility(View.INVISIBLE);
            appPushToggleOff.setVisibility(View.INVISIBLE);
            appPushOn.setTextColor(ContextCompat.getColor(this, R.color.activity_block_on));
        } else {
            appPushToggleBarOn.setVisibility(View.INVISIBLE);
            appPushToggleOn.setVisibility(View.INVISIBLE);
            appPushToggleBarOff.setVisibility(View.VISIBLE);
            appPushToggleOff.setVisibility(View.VISIBLE);
            appPushOn.setTextColor(ContextCompat.getColor(this, R.color.activity_block_off));
        }
        // setChecked runs while the guard is still raised, so any checked-change event it fires is
        // ignored. The guard is lowered only afterwards, so the next user change is acted on.
        appPushToggle.setChecked(isAppPush);
        settingAppPush = false;
    }

    private void setupSMSToggle() {
        // Same drawing as setupAppPushToggle, using isSMS and the SMS views and guard.
        if (isSMS) {
            SMSToggleBarOn.setVisibility(View.VISIBLE);
            SMSToggleOn.setVisibility(View.VISIBLE);
            SMSToggleBarOff.setVisibility(View.INVISIBLE);
            SMSToggleOff.setVisibility(View.INVISIBLE);
            SMSOn.setTextColor(ContextCompat.getColor(this, R.color.activity_block_on));
        } else {
            SMSToggleBarOn.setVisibility(View.INVISIBLE);
            SMSToggleOn.setVisibility(View.INVISIBLE);
            SMSToggleBarOff.setVisibility(View.VISIBLE);
            SMSToggleOff.setVisibility(View.VISIBLE);
            SMSOn.setTextColor(ContextCompat.getColor(this, R.color.activity_block_off));
        }
        smsToggle.setChecked(isSMS);
        settingSMS = false;
    }

    @Override
    public void updateFromDownload(String responseString, String id) {
        // Cleared for each reply, so a leftover code from an earlier request cannot be shown for
        // this one.
        errorCode = 0;
        switch (id) {
            //Set Language
            case "API_SET_LANGUAGE_ZH":
                if (ErrorManager.hasError(responseString)) {
                    errorCode = settingManager.getSetLangErrorCode(responseString);
                }
                break;
            // The early return on error leaves the method just as the break in the Chinese case
            // does, since nothing follows the switch.
            case "API_SET_LANGUAGE_EN":
                if (ErrorManager.hasError(responseString)) {
                    errorCode = settingManager.getSetLangErrorCode(responseString);
                    return;
                }
                break;
           //Manage App Push
            case "API_MANAGE_APP_PUSH":
                // A null reply counts as a failure, and the error code comes from the manager
                // rather than from a reply body.
                if (responseString == null) {
                    errorCode = settingManager.getmanageAppPushErrorCode();
                } else {
                    String status = "";
                    try {
                        // If parsing fails, status stays "" and the reply is treated as an error
                        // below. The code field is read but not used.
                        JSONObject manageAppPushJSON = new JSONObject(responseString);
                        String code = manageAppPushJSON.getString("code");
                        status = manageAppPushJSON.getString("status");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // On "OK" the state flips, for example from off to on, and the cache is marked
                    // for a server check on the next resume.
                    if (status.equals("OK")) {
                        isAppPush = !(isAppPush);
                        sApplication.setAppPush(isAppPush);
                        sApplication.setAppPushNeedRefresh(true);
                    } else {
                        errorCode = settingManager.getmanageAppPushErrorCode();
                    }
                }
                break;
           //Check App Push
            case "API_CHECK_APP_PUSH":
                // A failed check keeps the refresh flag set so the next resume checks again;
                // isAppPush keeps its earlier value.
                if (responseString == null) {
                    appPushErrorCode = settingManager.getmanageAppPushErrorCode();
                    sApplication.setAppPushNeedRefresh(true);
                } else {
                    // Only the exact text "true", after trimming, means on; any other reply is
                    // stored as off.
                    if (responseString.trim().equals("true")) {
                        sApplication.setAppPush(true);
                        isAppPush = true;
                    } else {
                        sApplication.setAppPush(false);
                        isAppPush = false;
                    }
                    sApplication.setAppPushNeedRefresh(false);
                }
                // Marked done in both the success and failure paths, so the waiting side in
                // finishDownloading is never left blocked by this check.
                isAppPushFinish = true;
                break;
           //Manage SMS
            case "API_MANAGE_SMS":
                // On error the state is not flipped, so the redraw in finishDownloading puts the
                // switch back to its old position.
                if (ErrorManager.hasError(responseString)) {
                    errorCode = settingManager.getmanageSMSErrorCode(responseString);
                    return;
                }
                isSMS = !(isSMS);
                sApplication.setSMSOn(isSMS);
                sApplication.setSMSNeedRefresh(true);
                break;
            //Check SMS
            case "API_CHECK_SMS":
                if (responseString == null) {
                    // The error code is asked for with the null reply itself.
                    smsErrorCode = settingManager.getmanageSMSErrorCode(responseString);
                    sApplication.setSMSNeedRefresh(true);
                } else {
                    // For SMS a reply of "0", after trimming, means on; any other reply is stored
                    // as off.
                    if (responseString.trim().equals("0")) {
                        sApplication.setSMSOn(true);
                        isSMS = true;
                    } else {
                        sApplication.setSMSOn(false);
                        isSMS = false;
                    }
                    sApplication.setSMSNeedRefresh(false);
                }
                isSMSFinish = true;
                break;
            default:
                break;
        }
    }

    @Override
    public void finishDownloading(String id, boolean success) {
        // Any failed request, whatever its id, sends the user back to login. The rest of the
        // handling, including redrawing the switches and dismissing Loading, is skipped.
        if(!success){
            login(true);
            return;
        }
        switch (id) {
            case "API_SET_LANGUAGE_ZH":
                LogManager.d("DEVTEST", "setLangZh");
                // On success the app language, the stored language and the language field are all
                // updated before the texts are redrawn. The push token is then registered again so
                // the server has the new language.
                if (errorCode == 0) {
                    languageImg.setImageResource(R.drawable.lang_ch);
                    setAppLanguage(CHINESE);
                    setStoredLanguage(CHINESE);
                    language = getLanguage();
                    setLayoutText();
                    sApplication.setBLNeedRefresh(true);
                    LogManager.d("DEVTEST", "refreshDeviceInfo from setLangZh");
                        refreshDeviceInfo();
                } else {
                    LogManager.d("DEVTEST", "error from setLangEng");
                    MessageDialog.show(this, ErrorManager.getAPIErrorMsg(this, errorCode));
                }
                Loading.dismiss();
                break;
            case "API_SET_LANGUAGE_EN":
                LogManager.d("DEVTEST", "setLangEng");
                if (errorCode == 0) {
                    languageImg.setImageResource(R.drawable.lang_en);
                    setAppLanguage(ENGLISH);
                    setStoredLanguage(ENGLISH);
                    language = getLanguage();
                    setLayoutText();
                    sApplication.setBLNeedRefresh(true);
                    LogManager.d("DEVTEST", "refreshDeviceInfo from setLangEng");
                        refreshDeviceInfo();
                } else {
                    LogManager.d("DEVTEST", "error from setLangEng");
                        MessageDialog.show(this, ErrorManager.getAPIErrorMsg(this, errorCode));
                }

                Loading.dismiss();
                break;
            case "API_MANAGE_APP_PUSH":
                LogManager.d("DEVTEST", "manageAppPush");
                if (errorCode == 0) {
                    // Both branches redraw the switch, which lowers the guard. After a success
                    // isAppPush is already flipped; after an error it still holds the old state,
                    // so the switch goes back.
                    setupAppPushToggle();
                } else {
                    // the switch goes back to the unchanged setting, and its guard is lowered
                    setupAppPushToggle();
                    MessageDialog.show(this, ErrorManager.getAPIErrorMsg(this, errorCode));
                }
                Loading.dismiss();
                break;
            case "API_CHECK_APP_PUSH":
                LogManager.d("DEVTEST", "checkAppPush");
                // Only the second check to finish draws both switches, shows one dialog for any
                // check errors, and dismisses Loading.
                if (isSMSFinish) {
                    setupAllToggleButtons();
                    showErrorDialog();
                    Loading.dismiss();
                }
                break;
            case "API_MANAGE_SMS":
                LogManager.d("DEVTEST", "manageSMS");
                if (errorCode == 0) {
                    // Redraw after a change: on error isSMS is unchanged, so the switch goes back;
                    // either way the SMS guard is lowered.
                    setupSMSToggle();
                } else {
                    setupSMSToggle();
                    MessageDialog.show(this, ErrorManager.getAPIErrorMsg(this, errorCode));
                }
                Loading.dismiss();
                break;
            case "API_CHECK_SMS":
                LogManager.d("DEVTEST", "checkSMS");
                // Mirror of the app push check: drawing waits until the app push check is done as
                // well.
                if (isAppPushFinish) {
                    setupAllToggleButtons();
                    showErrorDialog();
                    Loading.dismiss();
                }
                break;
            default:
                break;
        }
    }

    private void refreshDeviceInfo() {
        LogManager.d("DEVTEST", "refreshDeviceInfo");

        // Registers the current push token with the server together with the language code ("zh"
        // only for CHINESE, otherwise "en"), the plain number when one is known, and the IMSI.
        CallGuardPushHandler pushHandler = new CallGuardPushHandler(getApplicationContext());
        String pushToken = pushHandler.getToken();
        LogManager.d("DEVTEST2", "getToken: " + pushToken);
        String lang = "en";
        if (getLanguage() == CHINESE) {
            lang = "zh";
        }
        String imsi = CommonUtil.getSubscriberId(this);
        LogManager.d("DEVTEST", "refreshDeviceInfo: platform: " + PushHandler.Platform.ANDROID + ", APICaller.wifi_msisdn_plain: " + APICaller.plainMsisdn + ", pushToken: " + pushToken);
        pushHandler.registerToken(
                PushHandler.Platform.ANDROID,
                pushToken,
                lang,
                APICaller.plainMsisdn != null && !APICaller.plainMsisdn.isEmpty() ? APICaller.plainMsisdn : "",
                imsi,
                new PushHandlerCallback() {
                    @Override
                    public void onRegistrationDone(String pushToken, String msg) {
                        LogManager.d("GCM", pushToken);
                    }

                    @Override
                    public void onDeregistrationDone(String pushToken) {
                    }

                    @Override
                    public void onClickCountUpdated(String count) {

                    }
                }
        );
        LogManager.d("DEVTEST", "refreshDeviceInfo finish");
    }

    private void showErrorDialog() {
        // Nothing is shown when both check calls succeeded.
        if (appPushErrorCode == 0 && smsErrorCode == 0) {
            return;
        }
        // Each nonzero code is used as a string resource id and formatted with error_code_format.
        // For example, with only an SMS error the dialog is the general error followed by the SMS
        // part alone.
        String appPushError = appPushErrorCode != 0 ? String.format(getStringByApp(R.array.error_code_format), getString(appPushErrorCode)) : "";
        String smsError = smsErrorCode != 0 ? String.format(getStringByApp(R.array.error_code_format), getString(smsErrorCode)) : "";
        MessageDialog.show(SettingActivity.this, getStringByApp(R.array.general_error) + appPushError + smsError);
    }

    /**
     * Only Back is acted on and consumed, closing the terms view first if it is open, otherwise
     * finishing; every other key goes on to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (findViewById(R.id.tncView).getVisibility() == View.GONE) {
                this.finish();
            } else {
                findViewById(R.id.tncView).setVisibility(View.GONE);
                findViewById(R.id.mainView).setVisibility(View.VISIBLE);
            }
        }
        // Returning true for Back stops the default handling from acting on the key a second time.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    private void refreshTncView() {
        // Returns before the views are touched or any listener is set while the config is missing.
        if (tncJson == null) {
            return;
        }

        JSONObject tncPpObj = tncJson.optJSONObject("pp");
        String filedName;

        if (tncPpObj != null) {
            filedName = language == ENGLISH ? "En" : "Zh";
            // The privacy link takes its name from nameEn or nameZh, and keeps its current text
            // when that key is absent.
            String name = tncPpObj.optString("name" + filedName, privacyPolicy.getText().toString());
            privacyPolicy.setText(Html.fromHtml("<u>" + name + "</u>"));
        }

        JSONArray tncArray = tncJson.optJSONArray("tnc");

        // Only the first two "tnc" entries are shown. An entry missing from the array leaves its
        // text view unchanged, and a missing name sets an empty underlined text.
        if (tncArray != null && tncArray.length() >= 1) {
            filedName = language == ENGLISH ? "En" : "Zh";
            String name = tncArray.optJSONObject(0).optString("name" + filedName, "");
            ((TextView) findViewById(R.id.tnc1Text)).setText(Html.fromHtml("<u>" + name + "</u>"));
        }

        if (tncArray != null && tncArray.length() >= 2) {
            filedName = language == ENGLISH ? "En" : "Zh";
            String name = tncArray.optJSONObject(1).optString("name" + filedName, "");
            ((TextView) findViewById(R.id.tnc2Text)).setText(Html.fromHtml("<u>" + name + "</u>"));
        }

        // The listeners read tncJson and language when tapped, not when set, so they follow the
        // current config and language.
        findViewById(R.id.tnc1Text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (tncJson != null) {
                        JSONArray tncArray = tncJson.optJSONArray("tnc");
                        String url = null;

                        if (tncArray != null && tncArray.length() >= 1) {
                            // Picks the link for the current language from the first entry. A
                            // missing key gives "", and the intent is still started; exceptions
                            // are caught and printed.
                            url = ((JSONObject) tncArray.get(0)).optString(language == ENGLISH ? "linkEn" : "linkZh", "");
                        }

                        if (url != null) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        findViewById(R.id.tnc2Text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (tncJson != null) {
                        JSONArray tncArray = tncJson.optJSONArray("tnc");
                        String url = null;

                        if (tncArray != null && tncArray.length() >= 2) {
                            // Same lookup as the first entry, using the second "tnc" entry.
                            url = ((JSONObject) tncArray.get(1)).optString(language == ENGLISH ? "linkEn" : "linkZh", "");
                        }

                        if (url != null) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private class GetTncConfigTask extends AsyncTask<Void, Void, String> {

        private int mErrorCode = R.string.ERR_NONE;

        @Override
        protected void onPreExecute() {
            // setBusy and the dismissBusy in onPostExecute bracket the fetch. dismissBusy runs
            // even when parsing fails.
            setBusy();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            try {
                // The config request is sent without the user's number. Any exception becomes an
                // empty result.
                return APICaller.callWithoutMsisdn(API.API_tncConfig);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }

        @Override
        protected void onPostExecute(String resultString) {
            try {
                // An empty or non-JSON result throws here, leaving tncJson null. The terms view is
                // then not filled, and onResume fetches the config again.
                tncJson = new JSONObject(resultString);

                refreshTncView();

            } catch (Exception e) {
                e.printStackTrace();
            }

            dismissBusy();
        }
    }
}
