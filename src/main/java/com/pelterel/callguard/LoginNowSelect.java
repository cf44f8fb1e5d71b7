/*
 * Shows the login-now screen in one of three modes chosen by the "type" intent extra: a radio list
 * of numbers to pick from ("select"), a subscribe prompt for a non-subscriber ("nonsubscribe"), or
 * a message that, for "blocked", links to a store page shown in an in-screen WebView. onCreate
 * reads the extras and picks the page language, then setView switches layout visibility and fills
 * the texts. In select mode the Next button stores the chosen number with the token and server
 * date from the intent, returns RESULT_OK with EXTRA_LOGIN_NOW_SUCCEED and closes the screen; the
 * back button just finishes.
 */
package com.pelterel.callguard;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelterel.callguard.comm.API;
import com.pelterel.callguard.comm.CustomActivity;
import com.priretec.callguard.util.EncryptionUtil;
import com.priretec.vakalibrary.LogManager;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * This activity contains manually login.
 * The "type" extra decides how to display the page:
 * "select", "nonsubscribe", "blocked" or any other value.
 */
public class LoginNowSelect extends CustomActivity {
    @BindView(R.id.row1)
    TextView row1Text;

    @BindView(R.id.subscribeBtn)
    Button subscribeBtn;

    @BindView(R.id.row3)
    TextView row3Text;

    @BindView(R.id.goSubLayout)
    RelativeLayout goSubLayout;

    @BindView(R.id.login_now_message)
    TextView msgView;

    @BindView(R.id.login_now_message2)
    TextView msg2View;

    @BindView(R.id.login_now_message_layout)
    RelativeLayout msgLayout;

    @BindView(R.id.login_now_webview)
    WebView webView;

    @BindView(R.id.login_now_webview_layout)
    RelativeLayout webViewLayout;

    @BindView(R.id.msisdn_select_radioGroup)
    RadioGroup msisdnRadioGroup;

    @BindView(R.id.msisdn_select_layout)
    RelativeLayout msisdnSelectLayout;

    @BindView(R.id.titleView)
    ImageView appNameView;

    @BindView(R.id.btnBack)
    ImageView backBtn;



    @BindView(R.id.msisdn_select_desc)
    TextView selectMsisdnHintsView;

    @BindView(R.id.msisdn_select_btn)
    Button nextStpBtn;
    /**
     * Login token and server date from the intent; set only in select mode and read by nextOnClick
     * when saving the chosen number.
     */
    String token = null;
    String serverDate = null;
    /**
     * Number from the msisdn extra, or empty when the extra is absent; shown on the non-subscriber
     * page.
     */
    String nonSubMsisdn = null;
    /**
     * mType holds the type extra and decides which branch setView takes; msisdnArray holds the
     * numbers parsed from the msisdnArray JSON extra.
     */
    String mType, msisdnArray[];
    Spinner msisdn_spinner;
    /**
     * Index passed to getStringByLang: 2 selects a single-message layout, while other values show
     * the blocked message in two views using indexes 0 and 1.
     */
    private int pageLang = 0; // default English

    private class LoginNowWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading the URL into the same view keeps link navigation inside
            // the WebView instead of passing it to another app.
            view.loadUrl(url);
            return true;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_now_select);
        ButterKnife.bind(this);


        // setView calls equals on this value, so the type extra must be present.
        mType = getIntent().getStringExtra("type");
        nonSubMsisdn = getIntent().hasExtra("msisdn") ? getIntent().getStringExtra("msisdn") : "";
        Boolean isRelogin = getIntent().getBooleanExtra("isRelogin", false);
        //  Use stored language setting while relogin.
        if (isRelogin)
            pageLang = getStoredLanguage();
        else
            pageLang = getDeviceLanguage();

        // A language index of -1 falls back to the device language.
        if (pageLang == -1)
            pageLang = getDeviceLanguage();
        setView();

    }

    // setup all views
    public void setView() {

        // Any type other than "select" shows the message layout; for "nonsubscribe",
        // displayNonSubWordings then swaps it for goSubLayout.
        if (!mType.equals("select")) {
            msgLayout.setVisibility(View.VISIBLE);
            msisdnSelectLayout.setVisibility(View.GONE);
            goSubLayout.setVisibility(View.GONE);
            if (mType.equals("nonsubscribe")) {
                displayNonSubWordings();
            } else {
                int resId;
                //  For "blocked", the link text replaces "##1" in the message and is underlined.
                //  The store page is loaded in the webview when the message is clicked.
                if (mType.equals("blocked")) {
                    resId = R.array.loginNow_locked;
                } else {
                    resId = R.array.loginNow_blocked_error;
                }

                // With pageLang 2 only msgView is used, with string index 2, and msg2View is
                // hidden; otherwise index 0 fills msgView and, for "blocked", index 1 fills
                // msg2View, each view linking to its own store URL.
                if (pageLang == 2) {
                    String msg = getStringByLang(resId, 2);
                    if (mType.equals("blocked")) {
                        String url1 = getStringByLang(R.array.loginNow_locked_link, 2);
                        // The link text replaces the "##1" placeholder before underline searches for
                        // it, so the underline covers the inserted link.
                        msg = msg.replace("##1", url1);
                        msgView.setText(underline(msg, url1));
                        msgView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showWebView(API.API_loginNow_store_jpn);
                            }
                        });
                    } else {
                        msgView.setText(msg);
                    }
                    msg2View.setVisibility(View.GONE);
                } else {
                    if (mType.equals("blocked")) {
                        String msg = getStringByLang(resId, 0);
                        String url1 = getStringByLang(R.array.loginNow_locked_link, 0);
                        msg = msg.replace("##1", url1);
                        msgView.setText(underline(msg, url1));
                        msgView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showWebView(API.API_loginNow_store_eng);
                            }
                        });
                        String msg2 = getStringByLang(resId, 1);
                        String url2 = getStringByLang(R.array.loginNow_locked_link, 1);
                        msg2 = msg2.replace("##1", url2);
                        msg2View.setText(underline(msg2, url2));
                        msg2View.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showWebView(API.API_loginNow_store_chi);
                            }
                        });
                    } else {
                        String msg = getStringByLang(resId, 0);
                        msgView.setText(msg);
                    }
                }
            }
        } else {
            msgLayout.setVisibility(View.GONE);
            msisdnSelectLayout.setVisibility(View.VISIBLE);
            selectMsisdnHintsView.setText(getStringByApp(R.array.loginNow_selected_desc));
            // The JSON arrives as a string extra; a parse failure is only printed, leaving the
            // radio group empty and the Next button without its label or listener.
            try {

                token = getIntent().getStringExtra("loginToken");
                serverDate = getIntent().getStringExtra("serverDate");
                String msisdnJsonArray = getIntent().getStringExtra("msisdnArray");
                JSONArray msisdnJsonArrayObj = new JSONArray(msisdnJsonArray);
                msisdnArray = new String[msisdnJsonArrayObj.length()];
                for (int i = 0; i < msisdnJsonArrayObj.length(); i++) {
                    msisdnArray[i] = msisdnJsonArrayObj.getString(i);
                    // Buttons are added in array order and the first one is checked, so
                    // nextOnClick finds a checked button whenever the array is non-empty.
                    RadioButton rb = new RadioButton(this);
                    rb.setText(msisdnArray[i]);
                    rb.setTextColor(ContextCompat.getColor(this, R.color.white));
                    rb.setButtonDrawable(R.drawable.radio_btn_style);
                    msisdnRadioGroup.addView(rb, i);
                    if (i == 0) rb.setChecked(true);
                }
                nextStpBtn.setText(getStringByApp(R.array.loginNow_next));
                nextStpBtn.setOnClickListener(nextOnClick);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        backBtn.setOnClickListener(v -> finish());

        // pageLang 0 and 2 both use index 0 of component_app_name for the title; any other value
        // uses index 1.
        if (pageLang == 0) {
            TextView titleTextView = findViewById(R.id.title);
            titleTextView.setText(getStringByLang(R.array.component_app_name, 0));
        } else if (pageLang == 2) {
            TextView titleTextView = findViewById(R.id.title);
            titleTextView.setText(getStringByLang(R.array.component_app_name, 0));
        } else {
            TextView titleTextView = findViewById(R.id.title);
            titleTextView.setText(getStringByLang(R.array.component_app_name, 1));
        }

    }

    // setup view for non-subscriber
    private void displayNonSubWordings() {
        msgLayout.setVisibility(View.GONE);
        goSubLayout.setVisibility(View.VISIBLE);
        CallGuardApplication app = (CallGuardApplication) getApplication();
        // The application turns nonSubMsisdn (empty if no extra was passed) into display text via
        // getMobileMsisdnPlainDisplay, and that text replaces "##1" in nonsub_desc1.
        String msisdnText = app.getMobileMsisdnPlainDisplay(nonSubMsisdn);
        TextView row1Text = findViewById(R.id.row1);
        row1Text.setText(getStringByApp(R.array.nonsub_desc1).replace("##1", msisdnText));
        Button subB = findViewById(R.id.subscribeBtn);
        subB.setText(getStringByApp(R.array.nonsub_subbtn1));
        TextView row3Text = findViewById(R.id.row3);
        row3Text.setText(getStringByApp(R.array.nonsub_desc2));
        Button loginAnotherBtn = findViewById(R.id.loginAnotherNumBtn);
        loginAnotherBtn.setText(getStringByApp(R.array.nonsub_subbtn2));
        TextView row4Text = findViewById(R.id.row4);
        row4Text.setText(getStringByApp(R.array.nonsub_desc3));

        // Opens nonsub_url with ACTION_VIEW; any failure, such as no app handling the URI, is
        // caught and printed so the screen stays open.
        findViewById(R.id.subscribeBtn).setOnClickListener(view -> {
            try {
                Intent returnIntent = new Intent(
                        Intent.ACTION_VIEW, Uri
                        .parse(getStringByApp(R.array.nonsub_url)));
                startActivity(returnIntent);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        });
        findViewById(R.id.loginAnotherNumBtn).setOnClickListener(view -> {

            // Calls the inherited login with true, then closes this screen.
            login(true);
            finish();
        });

    }

    // if success login, store the login info.
    private void successLoginSetLoginInfo(String currentMsisdn, String loginToken, String serverDateTime) {
        try {
            long msisdnNumber = 0;
            // Numbers that start with 852 and are longer than 8 characters are kept; all others
            // get 852 prepended. Example: "91234567" becomes "85291234567", while "85212345" has
            // only 8 characters and becomes "85285212345".
            if (currentMsisdn.startsWith("852") && currentMsisdn.length() > 8) {
            } else {
                currentMsisdn = "852" + currentMsisdn;
            }
            // The number is parsed as a long and passed through EncryptionUtil.getBase62 before
            // saveLoginInfo stores it with the token and server date; non-digit text throws
            // NumberFormatException, which the catch below logs, and nothing is saved.
            msisdnNumber = Long.parseLong(currentMsisdn);
            saveLoginInfo(EncryptionUtil.getBase62(msisdnNumber), loginToken, serverDateTime);
            LogManager.d("PERSIST", "Login > Single msisdn: >" + currentMsisdn + "<");
        } catch (Exception e) {
            e.printStackTrace();
            LogManager.e("LoginNowSelect", "Login Ex2");

        }

    }

    //    The next button onClick
    View.OnClickListener nextOnClick = view -> {
        // Closes any inherited alert dialog still showing before the screen finishes.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
        int selectedId = msisdnRadioGroup.getCheckedRadioButtonId();
        // find the radiobutton by returned id
        RadioButton radioButton = findViewById(selectedId);
        // The checked button's text is the number exactly as it came from the JSON array.
        successLoginSetLoginInfo(radioButton.getText().toString(), token, serverDate);
        LogManager.d("PERSIST", "Issue setResult EXTRA_LOGIN_NOW_SUCCEED");
        Intent intent = new Intent();
        intent.putExtra("EXTRA_LOGIN_NOW_SUCCEED", true);
        // The caller learns of success through RESULT_OK and the EXTRA_LOGIN_NOW_SUCCEED extra.
        setResult(RESULT_OK, intent);
        finish(); // stop current activity;

    };

    // underline the link text in the string
    private SpannableString underline(String src, String link) {
        SpannableString content = new SpannableString(src);
        // Underlines the first occurrence of link; link must appear in src, since indexOf returns
        // -1 otherwise and setSpan rejects a negative start.
        int srcStartPointer = src.indexOf(link);
        content.setSpan(new UnderlineSpan(), srcStartPointer, srcStartPointer + link.length(), 0);
        return content;
    }

    // show webpage in webview .
    private void showWebView(String url) {
        // Hides both content layouts so only the WebView layout is visible; the client is set
        // before loadUrl so later link clicks also stay in the view.
        webViewLayout.setVisibility(View.VISIBLE);
        msgLayout.setVisibility(View.GONE);
        msisdnSelectLayout.setVisibility(View.GONE);
        webView.setWebViewClient(new LoginNowWebViewClient());
        webView.loadUrl(url);
    }


}
