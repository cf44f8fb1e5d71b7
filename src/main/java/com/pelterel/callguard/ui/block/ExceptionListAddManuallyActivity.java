/*
 * Adds a phone number and an optional name to the exception (gray) list. The screen works in two
 * modes. When opened from junk-call blocking, the number comes from the intent and cannot be
 * edited. Otherwise the user types it, and only plain digits are accepted. A tap validates the
 * number first. updateFromDownload stores the result string, and finishDownloading uses its first
 * character to decide whether to send the add request or show a matching message. A successful add
 * marks the exception and block lists for refresh and closes the screen.
 */
package com.pelterel.callguard.ui.block;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelterel.callguard.R;
import com.pelterel.callguard.service.ErrorManager;
import com.pelterel.callguard.service.reportJunkCall.BlockJunkCallsManager;
import com.pelterel.callguard.ui.BaseActivity;
import com.pelterel.callguard.ui.Loading;
import com.pelterel.callguard.ui.MessageDialog;
import com.priretec.vakalibrary.LogManager;

import java.net.URLEncoder;

public class ExceptionListAddManuallyActivity extends BaseActivity {

    @BindView(R.id.back_btn)
    ImageView backBtn;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.etPhone)
    EditText etPhone;
    @BindView(R.id.etName)
    EditText etName;
    @BindView(R.id.addLayout)
    LinearLayout addLayout;
    @BindView(R.id.exceptionalListAddLayout)
    RelativeLayout exceptionalListAddLayout;
    @BindView(R.id.tvNumber)
    TextView tvNumber;
    @BindView(R.id.tvName)
    TextView tvName;

    @BindView(R.id.exceptionalListAddBtnText)
    TextView exceptionalListAddBtnText; 

    private BlockJunkCallsManager blockJunkCallsManager;

    /**
     * String resource id of the error to show; 0 means no error.
     */
    private int errorCode;
    /**
     * Set again by setLayout on every resume from the intent extras.
     */
    private boolean isFromJunkBlock;
    /**
     * Raw number from the intent; it is sent even when the field shows the "unknown number" text
     * in its place.
     */
    private String targetPhone;
    /**
     * Validation result; only its first character is checked, as a status code.
     */
    private String validateResult;
    private boolean isUnknown;
    /**
     * Counter used by setFields for numbered test entries.
     */
    long num = 1;

    @Override
    public void customBindView(){
        super.customBindView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exceptional_list_add_manually);
        configureEdgeToEdge(R.id.layoutRoot);
        customBindView();
        ButterKnife.bind(this);

        if(backBtn != null)
            backBtn.setVisibility(View.VISIBLE);

        // INVISIBLE hides addLayout but keeps the space it takes in the layout.
        addLayout.setVisibility(View.INVISIBLE);
        exceptionalListAddLayout.setVisibility(View.VISIBLE);
    }

    private void setLayout(){
        Bundle extras = getIntent().getExtras();
        isFromJunkBlock = false;

        // The flag is assigned inside the condition, so extras without it, or no extras at all,
        // leave the screen in manual mode.
        if(extras != null && (isFromJunkBlock = extras.getBoolean("EXTRA_IS_FROM_JUNK_BLOCK", false))){
            targetPhone = extras.getString("EXTRA_JUNK_BLOCK_PHONE");
            // When the junk-block flag is set, the caller must also supply this string; a missing
            // value would make equals fail.
            isUnknown = (extras.getString("EXTRA_JUNK_BLOCK_PHONE_ISUNKNOWN")).equals("UNKNOWN");
            if(isUnknown){
                etPhone.setText(getStringByApp(R.array.unknown_number));
            }
            else {
                etPhone.setText(targetPhone);
            }

            // Locks the field, because the junk-block path sends targetPhone rather than the field
            // text.
            etPhone.setEnabled(false);
        }
    }

    protected void onResume() {
        super.onResume();

        blockJunkCallsManager = BlockJunkCallsManager.getBlockJunkCallsManager(this);

        // Runs on every resume, so the intent values are applied again after returning to the
        // screen.
        setLayout();
        setLayoutText();
    }

    private void setLayoutText() {
        title.setText(getStringByApp(R.array.block_exceptional_list));
        etPhone.setHint(getStringByApp(R.array.component_number));
        etName.setHint(getStringByApp(R.array.component_name));
        exceptionalListAddBtnText.setText(getStringByApp(R.array.ex_list_add));;
    }

    @OnClick(R.id.backDetect)
    public void onBackButtonClick(){
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @OnClick(R.id.exceptionalListAddBtn)
    public void exceptionalListAddBtnOnClick(){
        this.startTracking("81");

        String phone = etPhone.getText().toString();

        // Junk-block mode skips the digit check and passes true as the third argument.
        if(isFromJunkBlock) {
            Loading.show(this);
            blockJunkCallsManager.validateGrayList("API_validateGrayList", targetPhone, true);
        } else {
            // Accepts plain digits only, with no minus sign or decimal part, so "12.5", "" and
            // "+852..." are rejected.
            if(phone.matches("-?\\d+(\\.\\d+)?") &&
                    (!phone.contains("-")) && !phone.contains(".")) {
                Loading.show(this );
                blockJunkCallsManager.validateGrayList("API_validateGrayList", phone, false);
            } else {
                MessageDialog.show(this, getStringByApp(R.array.black_list_block_last_invalid1_others));
            }
        }
    }

    @Override
    public void updateFromDownload(String result, String apiName) {
        // Both values are reset for each response so a stale result cannot carry over into
        // finishDownloading.
        errorCode = 0;
        validateResult = null;

        switch (apiName){
            case "API_validateGrayList":
                // A null response records GL5_5, and validateResult stays null.
                if (result == null)
                    errorCode = R.string.ERR_API_GL5_5;
                else
                    validateResult = blockJunkCallsManager.getValidateGrayListResult(result);
                break;
            case "API_addGrayList":
                // Only failures are recorded; a successful add leaves errorCode at 0.
                if(ErrorManager.hasError(result)) {
                    errorCode = blockJunkCallsManager.getAddGrayListErrorCode(result);
                }
                break;
        }
    }

    private void setFields() {
         runOnUiThread(new Runnable() {
             @Override
             public void run() {
                 // Runs on the UI thread because it writes to the text fields and triggers the add
                 // flow.
                 LogManager.d("DEVLOG","sApplication.getBlockList().size(): " + sApplication.getBlockList().size());

                 // For num = 7 this gives "[DEVTEST] 007" and the phone "9346007".
                 String nameTest = String.format("[DEVTEST] %03d", num);
                 String phoneTest = String.format("9346%03d", num);
                 etName.setText(nameTest);
                 etPhone.setText(phoneTest);
                 exceptionalListAddBtnOnClick();
                 num++;
             }
         });
    }

    @Override
    public void finishDownloading(String apiId, boolean isSuccessful) {
        if(!isSuccessful){
            login(true);
        }
        else{
            switch (apiId){
                case "API_validateGrayList":
                    // Code "9" means the number is already blacklisted; in junk-block mode the add
                    // still goes ahead.
                    boolean blackCoexist = isFromJunkBlock && validateResult.indexOf("9") == 0;
                    // A result starting with "0" proceeds in both modes, e.g. "0..." adds while
                    // "4..." shows the list-full message.
                    if(validateResult.indexOf("0") == 0 || blackCoexist) {
                        String phone = isFromJunkBlock ? targetPhone : etPhone.getText().toString();
                        String name = etName.getText().toString();
                        try{
                            // URL-encodes the name, e.g. "Ann Lee" becomes "Ann+Lee"; if encoding
                            // fails, the name is sent unencoded.
                            name = URLEncoder.encode(name, "UTF-8");
                        } catch (Exception e){
                            e.printStackTrace();
                        }

                        // Loading stays visible until the add response arrives.
                        blockJunkCallsManager.addGrayList("API_addGrayList", phone, name);
                    } else {
                        // Every rejection closes the loading indicator before showing its dialog.
                        Loading.dismiss();
                        View.OnClickListener listener = getListener();

                        if (validateResult.indexOf("1") == 0) {
                            MessageDialog.showWithoutCancel(this, getStringByApp(R.array.gray_list_api_invalid), listener);
                        } else if (validateResult.indexOf("4") == 0) {
                            MessageDialog.showWithoutCancel(this, getStringByApp(R.array.gray_list_api_full), listener);
                        } else if (validateResult.indexOf("5") == 0) {
                            // The code is stored as well as shown, for codes 5, 7 and any code not
                            // listed.
                            errorCode = R.string.ERR_API_GL5_2;
                            MessageDialog.showWithoutCancel(this, ErrorManager.getAPIErrorMsg(this, R.string.ERR_API_GL5_2), listener);
                        } else if (validateResult.indexOf("7") == 0) {
                            errorCode = R.string.ERR_API_GL5_3;
                            MessageDialog.showWithoutCancel(this, ErrorManager.getAPIErrorMsg(this, R.string.ERR_API_GL5_3), listener);
                        } else if (validateResult.indexOf("8") == 0) {
                            MessageDialog.showWithoutCancel(this, getStringByApp(R.array.gray_list_api_duplicate), listener);
                        } else if (validateResult.indexOf("9") == 0) {
                            // Only manual entry reaches this branch, because junk-block mode sends
                            // "9" to the add path; this dialog offers a jump to the blacklist
                            // screen.
                            MessageDialog.show2Buttons(this, getStringByApp(R.array.grey_list_invalid_black_coexist),
                                    getStringByApp(R.array.go_blacklist),
                                    getStringByApp(R.array.component_cancel), true,
                                    new View.OnClickListener() {
                                        public void onClick(View view) {
                                            MessageDialog.dismiss();
                                            Intent intent = new Intent(ExceptionListAddManuallyActivity.this, BlackListActivity.class);
                                            startActivity(intent);
                                        }
                                    });
                        } else {
                            errorCode = R.string.ERR_API_GL5_4;
                            MessageDialog.showWithoutCancel(this, ErrorManager.getAPIErrorMsg(this, R.string.ERR_API_GL5_4), listener);
                        }
                    }
                    break;
                case "API_addGrayList":
                    View.OnClickListener listener = getListener();

                    if(errorCode == 0 ) {
                        Toast.makeText(this, getStringByApp(R.array.component_add_successfully), Toast.LENGTH_SHORT).show();
                        // Marks the exception list and the block list for reload, because adding a
                        // number can change both.
                        sApplication.setELNeedRefresh(true);
                        sApplication.setBLNeedRefresh(true);
                        finish();

                        // In junk-block mode the add ends by opening the exceptional list screen.
                        if(isFromJunkBlock) {
                            finish();
                            Intent intent = new Intent(this, ExceptionalListActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        MessageDialog.showWithoutCancel(this, ErrorManager.getAPIErrorMsg(this, errorCode), listener);
                    }
                    // Reached on both success and error, so the add response always closes the
                    // loading indicator.
                    Loading.dismiss();
                    break;
            }
        }
    }

    /**
     * In junk-block mode, closing a message dialog also closes the screen; in manual mode it only
     * closes the dialog, so the user can edit the input and try again.
     */
    private View.OnClickListener getListener() {
        View.OnClickListener listener;

        if(isFromJunkBlock) {
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MessageDialog.dismiss();
                    finish();
                }
            };
        } else {
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MessageDialog.dismiss();
                }
            };
        }
        return listener;
    }

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        // Back closes the screen and is reported as handled; every other key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }

        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
