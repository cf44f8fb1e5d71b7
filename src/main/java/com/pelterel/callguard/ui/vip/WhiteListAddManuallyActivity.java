/*
 * A form that adds one name and phone number to the white list in two server steps. Tapping add
 * checks locally that the number is non-empty digits, then sends it for validation; only when
 * validation yields no message and no error is the name URL-encoded and the add request sent.
 * updateFromDownload parses each result into errorCode, validateInfo and validateErrorMsg, and
 * finishDownloading reads those fields for the same API name to choose between showing an error
 * and going on. A successful add flags the cached white list for refresh, so the list screen
 * reloads it on resume, and then closes this screen.
 */
package com.pelterel.callguard.ui.vip;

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
import com.pelterel.callguard.model.vip.WhiteListValidateInfo;
import com.pelterel.callguard.service.ErrorManager;
import com.pelterel.callguard.service.vip.WhiteListManager;
import com.pelterel.callguard.ui.BaseActivity;
import com.pelterel.callguard.ui.Loading;
import com.pelterel.callguard.ui.MessageDialog;
import com.priretec.vakalibrary.LogManager;

import java.net.URLEncoder;

/**
WhiteList add
 */

public class WhiteListAddManuallyActivity extends BaseActivity {

    @BindView(R.id.back_btn)
    ImageView backBtn;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.etName)
    EditText etName;
    @BindView(R.id.etPhone)
    EditText etPhone;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvNumber)
    TextView tvNumber;
    @BindView(R.id.addBtnText)
    TextView addBtnText;
    @BindView(R.id.cancelBtnText)
    TextView cancelBtnText;


    private WhiteListManager whiteListManager;
    /**
     * Parsed validation response; it is reset for every validation result, and null means the
     * response could not be read.
     */
    private WhiteListValidateInfo validateInfo = null;
    /**
     * Reset to 0 at the start of every updateFromDownload; -1 marks a validation response that was
     * null or could not be parsed.
     */
    int errorCode;
    /**
     * Message returned by validation; an empty or null value lets the add go ahead.
     */
    private String validateErrorMsg;

    @Override
    public void customBindView() {
        super.customBindView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_white_list_add_manually);
        this.configureEdgeToEdge(R.id.layoutRoot);
        customBindView();
        ButterKnife.bind(this);
        if (backBtn != null) {
            backBtn.setVisibility(View.VISIBLE);
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Obtained in onResume, so the click handlers rely on resume having run first.
        whiteListManager = WhiteListManager.getmWhiteListManager(this);
        setLayoutText();
    }

    private void setLayoutText(){
        title.setText(getStringByApp(R.array.white_list));
        tvName.setText(getStringByApp(R.array.component_name));
        tvNumber.setText(getStringByApp(R.array.component_number));
        etPhone.setHint(getStringByApp(R.array.component_number));
        etName.setHint(getStringByApp(R.array.component_name));
        addBtnText.setText(getStringByApp(R.array.component_add));
        cancelBtnText.setText(getStringByApp(R.array.component_cancel));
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

    @OnClick(R.id.addBtn)
    public void addBtnOnClick() {
        startTracking("94");
        // Cleared on each tap so that a message from an earlier attempt cannot block this one.
        validateErrorMsg = null;
        String phone = etPhone.getText().toString();

        if (phone.length() > 0) {
            // Accepts only digits: the pattern also allows a minus sign, but the minus is rejected
            // separately; e.g. "12345678" passes, "-123", "1234.5678" and "" are refused.
            if (!phone.matches("-?\\d+") || phone.contains("-")) {
                MessageDialog.show(WhiteListAddManuallyActivity.this, getStringByApp(R.array.white_list_check_invalid1_others));
                return;
            }

            // The loading indicator stays up through both validate and add; it is dismissed on a
            // validation failure or when the add finishes.
            Loading.show(WhiteListAddManuallyActivity.this);
            whiteListManager.validateWhiteList("API_validateWhiteList", phone);
        } else {
            MessageDialog.show(WhiteListAddManuallyActivity.this, getStringByApp(R.array.white_list_check_invalid1_others));
        }


    }

    @Override
    public void updateFromDownload(String result, String apiName) {
        // Cleared for every result so that each API's handling starts from no error.
        errorCode = 0;
        switch (apiName) {
            case "API_addWhiteList":

                if (ErrorManager.hasError(result)) {
                    errorCode = whiteListManager.getAddWhiteListErrCode(result);
                }
                break;
            case "API_validateWhiteList":
                // Example: a null result, or one that parses to null, sets errorCode to -1, which
                // finishDownloading shows as the general error.
                validateInfo = null;
                if (result != null) {
                    validateInfo = WhiteListValidateInfo.parseWhiteListValidateInfo(result);
                }

                if (validateInfo != null) {
                    validateErrorMsg = whiteListManager.getValidateWLErrMsg(validateInfo, "", false);
                } else {
                    errorCode = -1;
                }
                break;
        }
    }

    long num = 1;
    private void setFields() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogManager.d("DEVTAG","sApplication.getBlockList().size(): "+ sApplication.getBlockList().size());
        String name = String.format("[DEVTEST] %03d", num);
                String phone = String.format("9345%03d", num );
                etName.setText(name);
                etPhone.setText(phone);
                addBtnOnClick();
                num += 1;
            }
        });

    }

    @Override
    public void finishDownloading(String apiName, boolean success) {

        if (success== false){
            this.login(true);
            return;
        }

        switch (apiName) {
            case "API_validateWhiteList":
                // Example: a message of "" with errorCode 0 proceeds to the add; a non-empty
                // message is shown as it is; errorCode -1 shows the general error instead.
                if ((validateErrorMsg != null && !validateErrorMsg.equals("")) || errorCode != 0) {
                    Loading.dismiss();
                    if (errorCode == 0) {
                        MessageDialog.show(WhiteListAddManuallyActivity.this, validateErrorMsg);
                    }else{
                        MessageDialog.show(WhiteListAddManuallyActivity.this, getStringByApp(R.array.general_error));
                    }
                    return;
                }

                // The name is URL-encoded as UTF-8 before sending; if encoding throws, the raw
                // name is sent.
                String name = etName.getText().toString();
                try {
                    name = URLEncoder.encode(name, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The phone is read again from the field at this point, not kept from the click.
                String phone = etPhone.getText().toString();
                whiteListManager.addWhiteList("API_addWhiteList", phone, name);
                break;
            case "API_addWhiteList":

                // Flagging the list for refresh makes the list screen fetch it again on its next
                // resume.
                if (errorCode == 0) {
                    Toast.makeText(this, getStringByApp(R.array.component_add_successfully), Toast.LENGTH_SHORT).show();
                    sApplication.setWLNeedRefresh(true);
                    finish();
                } else {

                    MessageDialog.show(WhiteListAddManuallyActivity.this, ErrorManager.getAPIErrorMsg(WhiteListAddManuallyActivity.this, errorCode));
                }


                // Dismissed after both success and failure of the add.
                Loading.dismiss();
                break;
        }
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen and is reported as handled; other keys go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);

    }
}
