/*
 * Screen for adding one phone number to the personal blacklist after validating it. onResume reads
 * the "phone" and "isUnknown" extras, labels the form and asks BlockListManager to validate the
 * number. Each API result arrives in two steps: updateFromDownload parses the response into
 * errorCode, validateErrorMsg and validateInfo, and finishDownloading then reads those fields for
 * the same API name. On a pass the number is shown read-only; any failure shows a dialog that
 * closes the screen. The add button sends the URL-encoded name, and on success the cached
 * blacklist is flagged stale, RESULT_OK is set and the screen closes.
 */
package com.pelterel.callguard.ui.block;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelterel.callguard.R;
import com.pelterel.callguard.model.block.BlackListValidateInfo;
import com.pelterel.callguard.service.ErrorManager;
import com.pelterel.callguard.service.block.BlockListManager;
import com.pelterel.callguard.ui.BaseActivity;
import com.pelterel.callguard.ui.Loading;
import com.pelterel.callguard.ui.MessageDialog;

import java.net.URLEncoder;

public class BlackBarLastAnsweredCallerActivity extends BaseActivity{

    private BlockListManager blockListManager;
    private String targetPhone;          //目標電話
    private boolean isUnknown;           //是否為unknown number
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.back_btn)
    ImageView backBtn;
    @BindView(R.id.etName)
    EditText etName;
    @BindView(R.id.etPhone)
    EditText etPhone;
    @BindView(R.id.addBtnText)
    TextView addBtnText;
    @BindView(R.id.cancelBtnText)
    TextView cancelBtnText;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvNumber)
    TextView tvNumber;
    /**
     * Text from getValidateBlackListErrorMsg; null or empty counts as a passed validation in
     * finishDownloading.
     */
    private String validateErrorMsg;
    /**
     * Reset to 0 at the start of every updateFromDownload. Set to -1 when a validate response is
     * null or does not parse; for an add, set to the code from getAddBlackListErrorCode.
     */
    private int errorCode;
    /**
     * Parsed validate response, replaced for each validate result; the last-number branch of
     * finishDownloading takes the phone to display from it.
     */
    private BlackListValidateInfo validateInfo = null;

    @Override
    public void customBindView() {
        super.customBindView();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_list_add_manually);
        ButterKnife.bind(this);
        customBindView();

        if (backBtn != null){
            backBtn.setVisibility(View.VISIBLE);
        }
        customBindView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetched on every resume, before validateNum below uses it.
        blockListManager = BlockListManager.getBlockListManager(this);

        //get intent
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            targetPhone = extras.getString("phone");
            // Only the exact string "Y" marks the number as unknown; any other value treats it as
            // a real number.
            isUnknown = extras.getString("isUnknown").equals("Y");
            setLayoutText();
            validateNum();  //to validate input number before our api call
        }
        else
            finish();
    }

    /**
     * The loading indicator shown here is dismissed in the API_validateBlackList branch of
     * finishDownloading, on both pass and fail.
     */
    private void validateNum(){
        //indicate we are starting to validate black list number for API:validateBlackListNum
        Loading.show(this);
        blockListManager.validateBlackList("API_validateBlackList", targetPhone);
    }

    /**
     * Sends no phone number; on a pass, the number to display comes back in validateInfo instead
     * of from the intent.
     */
    private void validateLastNum(){
        //indicate we are starting to validate the last black list number
        Loading.show(this);
        blockListManager.validateLastBlackList("API_validateLastBlackList");
    }

    /**
     * Every label and hint comes from getStringByApp with an array resource rather than from fixed
     * strings.
     */
    private void setLayoutText(){
        title.setText(this.getStringByApp(R.array.block_personal_blacklist));
        tvName.setText(this.getStringByApp(R.array.component_name));
        tvNumber.setText(this.getStringByApp(R.array.component_number));
        etPhone.setHint(this.getStringByApp(R.array.component_number));
        etName.setHint(this.getStringByApp(R.array.component_name));
        addBtnText.setText(this.getStringByApp(R.array.component_add));
        cancelBtnText.setText(this.getStringByApp(R.array.component_cancel));
    }

    @OnClick(R.id.backDetect)
    public void onBackButtonClick() {
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @OnClick(R.id.cancelBtn)
    public void cancelBtnOnClick() {
        finish();
    }

    /**
     * The name is URL-encoded as UTF-8, so "Ann Lee" is sent as "Ann+Lee"; if encoding throws, the
     * unencoded text is sent. The phone and isUnknown values are the ones read from the intent in
     * onResume.
     */
    @OnClick(R.id.addBtn)
    public void addBtnOnClick() {
        startTracking("87");
        String name = etName.getText().toString();
        try {
            name = URLEncoder.encode(name, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        blockListManager.addBlackList("API_addBlackList", targetPhone, name, isUnknown);
    }

    /**
     * Only parses and records results; every UI reaction waits for finishDownloading. For an add,
     * errorCode changes only when ErrorManager.hasError reports one. Both validate cases parse the
     * same way, and a null or unparseable response sets errorCode to -1 while leaving
     * validateErrorMsg from any earlier result in place.
     */
    @Override
    public void updateFromDownload(String response, String api_name) {
        errorCode = 0;
        switch (api_name){
            case "API_addBlackList":
                if (ErrorManager.hasError(response))
                    errorCode = blockListManager.getAddBlackListErrorCode(response, false);
                break;
            case "API_validateBlackList":
                validateInfo = null;

                //parse validate blacklist response
                if (response != null)
                    validateInfo = BlackListValidateInfo.parseBlackListValidateInfo(response);
                if (validateInfo != null){
                    validateErrorMsg = blockListManager.getValidateBlackListErrorMsg(validateInfo, "", true, false);
                }
                else {
                    errorCode = -1;
                }
                break;
            case "API_validateLastBlackList":
                validateInfo = null;

                //parse validate blacklist response
                if (response != null)
                    validateInfo = BlackListValidateInfo.parseBlackListValidateInfo(response);
                if (validateInfo != null){
                    validateErrorMsg = blockListManager.getValidateBlackListErrorMsg(validateInfo, "", true, false);
                }
                else {
                    errorCode = -1;
                }
                break;
        }
    }

    @Override
    public void finishDownloading(String api_name, boolean success) {
        // A failed transfer hands off to login(true) and skips all result handling below.
        if (!success) {
            login(true);
            return;
        }
        switch (api_name){
            case "API_addBlackList":
                Loading.dismiss();

                //no error, line added to black list success
                if (errorCode == 0) {
                    Toast.makeText(this, this.getStringByApp(R.array.component_add_successfully), Toast.LENGTH_SHORT).show();
                    // Marks the cached list stale, so BlackListActivity.getBlackList fetches from
                    // the server on its next resume instead of using the cache.
                    sApplication.setBLNeedRefresh(true);
                    setResult(RESULT_OK);
                    finish();
                }
                //有错
                else {
                    MessageDialog.showWithoutCancel(this, ErrorManager.getAPIErrorMsg(this, errorCode),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MessageDialog.dismiss();
                                    BlackBarLastAnsweredCallerActivity.this.finish();
                                }
                            });
                }
                break;
            case "API_validateBlackList":
                //no validation error, show the number
                if ((validateErrorMsg == null || validateErrorMsg.equals("")) && errorCode == 0) {
                    etPhone.setEnabled(false);

                    if (isUnknown)
                        etPhone.setText(this.getStringByApp(R.array.unknown_number));
                    else
                        etPhone.setText(targetPhone);

                    Loading.dismiss();
                }
                //error downloading validate response
                else {
                    Loading.dismiss();
                    //common errors
                    if (errorCode != 0) {
                        MessageDialog.showWithoutCancel(this, this.getStringByApp(R.array.general_error),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        MessageDialog.dismiss();
                                        BlackBarLastAnsweredCallerActivity.this.finish();
                                    }
                                });
                    }
                    // errorCode = 0, only validateErrorMsg might be having errors
                    else {
                        MessageDialog.showWithoutCancel(this, validateErrorMsg,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The match is exact string equality with the localized
                                        // grey-coexist text, so it works only if
                                        // getValidateBlackListErrorMsg returns that same text. On
                                        // a match the exceptional list opens and this screen
                                        // closes; any other message just closes the screen.
                                        if (validateErrorMsg.equals(BlackBarLastAnsweredCallerActivity.this.getStringByApp(R.array.black_list_invalid_grey_coexist))){
                                            MessageDialog.dismiss();
                                            //Jump to exceptional list
                                            Intent intent = new Intent(BlackBarLastAnsweredCallerActivity.this, ExceptionalListActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                        else {
                                            MessageDialog.dismiss();
                                            BlackBarLastAnsweredCallerActivity.this.finish();
                                        }
                                    }
                                });
                    }
                }
                break;
            case "API_validateLastBlackList":
                //no validation error, show the number
                if ((validateErrorMsg == null || validateErrorMsg.equals("")) && errorCode == 0) {
                    etPhone.setEnabled(false);

                    // In this branch the displayed number and its unknown flag come from the
                    // server response, not from the intent extras.
                    if (validateInfo.isTargetPhoneUnknow) {
                        etPhone.setText(this.getStringByApp(R.array.unknown_number));
                    }
                    else {
                        etPhone.setText(validateInfo.targetPhone);
                    }

                    Loading.dismiss();
                }
                //error downloading validate response
                else {
                    Loading.dismiss();
                    //common errors
                    if (errorCode != 0) {
                        MessageDialog.showWithoutCancel(this, this.getStringByApp(R.array.general_error),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        MessageDialog.dismiss();
                                        BlackBarLastAnsweredCallerActivity.this.finish();
                                    }
                                });
                    }
                    // errorCode = 0, only validateErrorMsg might be having errors
                    else {
                        MessageDialog.showWithoutCancel(this, validateErrorMsg,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        MessageDialog.dismiss();
                                        BlackBarLastAnsweredCallerActivity.this.finish();
                                    }
                                });
                    }
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen and is reported as handled; other keys go on to the system's
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            finish();
        }
        return  keyCode == KeyEvent.KEYCODE_BACK;
    }
}
