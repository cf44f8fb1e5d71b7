/*
 * Shows the white-list menu screen, and its one button runs a background API call before the
 * WhiteList screen opens. The button handler stores the next APIAction in a field, and callApi
 * hands that field to CallSubsAPITask. The task's result then opens WhiteList, shows an empty-list
 * alert or shows an error dialog. Results coming back from WhiteList set back_from_onActivity, so
 * the next onResume reapplies texts directly instead of starting the language check flow. Some of
 * those results also close this screen.
 */
package com.pelterel.callguard.white;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelterel.callguard.R;
import com.pelterel.callguard.comm.API;
import com.pelterel.callguard.comm.APIAction;
import com.pelterel.callguard.comm.APICaller;
import com.pelterel.callguard.comm.APIResult;
import com.pelterel.callguard.comm.CommonUtil;
import com.pelterel.callguard.comm.CustomActivity;
import com.priretec.vakalibrary.LogManager;

public class WhiteListMenu extends CustomActivity {
    /**
     * Set by onActivityResult and read by the next onResume, where true makes onResume call
     * onLanguageLoad directly before the flag is reset to false.
     */
    private boolean back_from_onActivity = false;

    private Dialog on_white_alert = null;

    private final String BTN_ON = "0";

    private final String BTN_OFF = "1";

    /**
     * The list button sets this just before checkNetworkStatus, and callApi reads it, so it must
     * hold the wanted action by then; the initial UNKNOWN makes the task return ON_ERR.
     */
    private APIAction next_api_action = APIAction.UNKNOWN;

    @BindView(R.id.btnBack)
    ImageView backBtn;

    @BindView(R.id.whiteList_menu_list_btn)
    Button addDelNumBtn;

    @BindView(R.id.btnBack_detect)
    ImageView backBtnWrapper;

    @BindView(R.id.whiteList_menu_desc)
    TextView whiteListDescView;

    @BindView(R.id.TextView01)
    ImageView titleView;

    public static boolean gotoAddNumberOnResume = false;

    /**
     * Only inflates and binds here; listeners are attached in setView, which onResume calls each
     * time the screen comes forward.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.white_list_menu);
        ButterKnife.bind(this);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-inflating replaces every view, so the ButterKnife fields are bound again and
        // listeners and texts applied again.
        setContentView(R.layout.white_list_menu);
        ButterKnife.bind(this);
        setView();
        onLanguageLoad();
    }

    @Override
    protected void callApi() {
        // A new task is made on each call because an AsyncTask instance can be executed only once.
        new CallSubsAPITask().execute(next_api_action);
    }

    @Override
    protected void onLanguageLoad() {

        // The list button reuses the black-list screen's button text resource.
        addDelNumBtn.setText(getStringByApp(R.array.black_list_view_btn));

        whiteListDescView.setText(getStringByApp(R.array.whiteListMenu_desc));

        // Picks the image drawables for the back button and title: "en" and "jp" each get their
        // own images, and any other value falls to the chi images.
        if (getStringByApp(R.array.current_lang).equals("en")){
            backBtn.setImageResource(R.drawable.btn_text_back_eng);
            titleView.setImageResource(R.drawable.title_whitelist_eng);
        }
        else if (getStringByApp(R.array.current_lang).equals("jp")){
            backBtn.setImageResource(R.drawable.btn_text_back_jp);
            titleView.setImageResource(R.drawable.title_whitelist_jp);
        }else{
            backBtn.setImageResource(R.drawable.btn_text_back_chi);
            titleView.setImageResource(R.drawable.title_whitelist_chi);
        }

        setButtonStatus();
    }

    @Override
    public void onResume() {
        super.onResume();
        setView();
        if (!back_from_onActivity) {
            super.startCheckLanguageFlow();
        } else {
            onLanguageLoad();
        }
        // Reset here so that only the first resume after a returned activity skips the language
        // check flow.
        back_from_onActivity = false;
    }

    /**
     * Runs one APIAction off the UI thread: onPreExecute sets busy state, doInBackground calls the
     * API and maps the reply to an APIResult, and onPostExecute acts on it on the UI thread.
     * mErrorCode carries the message resource for ON_ERR results from the worker thread to
     * onPostExecute.
     */
    private class CallSubsAPITask extends AsyncTask<APIAction, Void, APIResult> {
        private int mErrorCode = R.string.ERR_NONE;
        private APIAction mAction = APIAction.UNKNOWN;

        @Override
        protected void onPreExecute(){
            setBusy();
        }

        @Override
        protected APIResult doInBackground(APIAction... input) {
            // Only the first argument is read; callApi passes exactly one.
            mAction = input[0];
            String rsp = null;

            try {
                // GO_TO_WHITE_LIST only reports the view to the tracking API: reply "0" leaves the
                // if chain and reaches SUCCEED at the end, "1" maps to ERR_TRK_WL5_1, and any
                // other reply maps to ERR_TRK_WL5_2.
                if (mAction == APIAction.GO_TO_WHITE_LIST) {
                    rsp = APICaller.call(API.API_TRACK_wlView);

                    if (CommonUtil.isEqualTo(rsp, "0")) {
                    } else {
                        if (CommonUtil.isEqualTo(rsp, "1")) {
                            mErrorCode = R.string.ERR_TRK_WL5_1;
                        } else {
                            mErrorCode = R.string.ERR_TRK_WL5_2;
                        }
                        return APIResult.ON_ERR;
                    }
                }
                else if (mAction == APIAction.GET_LIST) {
                    // The reply is handed to WhiteList.setList; a false result or a null reply
                    // gives ERR_API_WL1_4, and a loaded but empty list returns WHITE_EMPTY so the
                    // screen alerts instead of opening.
                    rsp = APICaller.call(API.API_getWhiteList);
                    if (WhiteList.setList(rsp) && rsp != null) {

                        if (WhiteList.isListEmpty()) {
                            LogManager.i("WhiteListMenu", "isListEmpty");
                            return APIResult.WHITE_EMPTY;
                        }
                        return APIResult.SUCCEED;
                    } else {
                        mErrorCode = R.string.ERR_API_WL1_4;
                        return APIResult.ON_ERR;
                    }
                }
                else {
                    // Any other action, such as the initial UNKNOWN, gives ON_ERR while mErrorCode
                    // is still ERR_NONE.
                    return APIResult.ON_ERR;
                }
            } catch (Exception e) {
                // Any exception from the call is turned into an error code, so onPostExecute still
                // receives ON_ERR with a message to show.
                mErrorCode = CommonUtil.getExceptionType(e);
                Log.v("CallGuard_smc", "err:" + e.getMessage());
                return APIResult.ON_ERR;
            }
            return APIResult.SUCCEED;
        }

        @Override
        protected void onPostExecute(APIResult result) {
            // SUCCEED and WHITE_NOT_EMPTY both call skipNextLanguageCheck and then open WhiteList
            // with request code 1, and that screen's result returns through onActivityResult.
            if (result == APIResult.SUCCEED) { // succeed
                skipNextLanguageCheck();
                Intent myIntent = new Intent(WhiteListMenu.this, WhiteList.class);
                startActivityForResult(myIntent, 1);
            } else if (result == APIResult.WHITE_EMPTY) { // white list is empty, alert
                alertEmptyWhiteOn();
            } else if (result == APIResult.WHITE_NOT_EMPTY) {
                skipNextLanguageCheck();
                Intent myIntent = new Intent(WhiteListMenu.this, WhiteList.class);
                startActivityForResult(myIntent, 1);
            } else { // fail screen
                showAlertDialog("", getAPIErrorMsg(mErrorCode));
            }
            // Busy state is cleared on every branch, after the dialog is shown or the activity is
            // started.
            dismissBusy();
        }
    }

    private void alertEmptyWhiteOn() {
        super.showAlertDialog("", getStringByApp(R.array.black_list_empty_white));
    }

    /**
     * Runs on every onResume and after a configuration change, because re-inflated views come
     * without the listeners set here.
     */
    private void setView() {
        backBtnWrapper.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The back wrapper shows the pressed image on DOWN and the released one on OUTSIDE
                // or UP, and only UP finishes with RESULT_OK and an empty intent. Returning true
                // consumes every event, so the wrapper keeps receiving the rest of the gesture.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    backBtn.setBackgroundResource(R.drawable.image_back_on);
                } else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    backBtn.setBackgroundResource(R.drawable.image_back_off);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    backBtn.setBackgroundResource(R.drawable.image_back_off);
                    skipNextLanguageCheck();
                    Intent resultIntent = new Intent();
                    setResult(RESULT_OK, resultIntent);
                    finish();
                }
                return true;
            }
        });

        addDelNumBtn.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                // When WhiteList holds no list yet, GET_LIST fetches it; otherwise
                // GO_TO_WHITE_LIST only tracks the view before the existing list is opened.
                if (WhiteList.isListNull()) {
                    next_api_action = APIAction.GET_LIST;
                    checkNetworkStatus();
                } else {
                    next_api_action = APIAction.GO_TO_WHITE_LIST;
                    checkNetworkStatus();
                }
            }
        });
    }

    private void setButtonStatus() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results without an intent, or with EXTRA_LOGIN_SUCCEED, are ignored and leave
        // back_from_onActivity false, so the next onResume runs the language check flow.
        if ((intent != null) && (intent.hasExtra("EXTRA_LOGIN_SUCCEED") == false)) {
            back_from_onActivity = true;

            if (resultCode == RESULT_OK) {
                // Extras are checked in order and the first match wins. EXIT and QUIT finish with
                // RESULT_OK and a result intent, and HOME finishes without setting a result, so
                // the caller sees RESULT_CANCELED. The two SHOW extras reopen WhiteList.
                if (intent.hasExtra("EXTRA_EXIT")) {
                    skipNextLanguageCheck();
                    Intent resultIntent = new Intent();
                    setResult(RESULT_OK, resultIntent);
                    resultIntent.putExtra("EXTRA_EXIT", true);
                    finish();
                } else if (intent.hasExtra("EXTRA_HOME")) {
                    skipNextLanguageCheck();
                    finish();
                } else if (intent.hasExtra("EXTRA_QUIT")) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("EXTRA_QUIT", true);
                    setResult(RESULT_OK, resultIntent);
                    finish();
                } else if (intent.hasExtra("EXTRA_SHOW_WHITE_LIST")) {
                    skipNextLanguageCheck();
                    Intent myIntent = new Intent(this, WhiteList.class);

                    // The phone number is forwarded only when present, but the name is always put,
                    // as null when the returned intent has none.
                    if (intent.hasExtra("EXTRA_PHONE_NUM")) {
                        myIntent.putExtra("EXTRA_PHONE_NUM", intent.getStringExtra("EXTRA_PHONE_NUM"));
                    }
                    myIntent.putExtra("EXTRA_PHONE_NAME", intent.getStringExtra("EXTRA_PHONE_NAME"));
                    skipNextLanguageCheck();
                    startActivityForResult(myIntent, 1);
                } else if (intent.hasExtra("EXTRA_SHOW_WHITE_LIST_FROM_CONTACT")) {
                    skipNextLanguageCheck();
                    Intent myIntent = new Intent(this, WhiteList.class);

                    myIntent.putExtra("EXTRA_SHOW_WHITE_LIST_FROM_CONTACT", true);
                    skipNextLanguageCheck();
                    startActivityForResult(myIntent, 1);
                }
            }
        }
    }
}
