/*
 * Adds a phone number to the personal blacklist from a typed name and number. Either add button
 * checks that the number is digits only, shows a loading indicator and asks BlockListManager to
 * validate it. Each reply reaches updateFromDownload, which parses it into the fields
 * validateInfo, validateErrorMsg, errorCode and addSuccess. finishDownloading then reads those
 * fields, so it depends on running after updateFromDownload for the same urlType. A refused or
 * unusable validation shows a dialog; an accepted one sends the add request, and a successful add
 * flags the list for refresh and closes the screen.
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
import com.priretec.vakalibrary.LogManager;

import java.net.URLEncoder;

public class BlackListAddManuallyActivity extends BaseActivity {
    @BindView(R.id.back_btn)
    ImageView backBtn;
    @BindView(R.id.etName)
    EditText etName;
    @BindView(R.id.etPhone)
    EditText etPhone;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvNumber)
    TextView tvNumber;
    @BindView(R.id.addBtnText)
    TextView addBtnText;
    @BindView(R.id.cancelBtnText)
    TextView cancelBtnText;

    /**
     * Obtained in onResume, so the click handlers rely on the screen having resumed before they
     * call it.
     */
    private BlockListManager blockListManager;
    /**
     * Message from getValidateBlackListErrorMsg. Null or empty means the number passed validation.
     */
    private String validateErrorMsg;
    /**
     * Set by the validate reply of this attempt; cleared before each attempt, so a null result
     * leaves it null rather than the previous number's value.
     */
    private BlackListValidateInfo validateInfo = null;
    /**
     * True only when the add reply carried no error according to ErrorManager.hasError; reset at
     * each click.
     */
    private boolean addSuccess;
    /**
     * Reset to 0 on every reply. It is -1 when a validate reply could not be parsed, or holds the
     * code from getAddBlackListErrorCode, which ErrorManager.getAPIErrorMsg turns into a message.
     */
    private int errorCode;

    @Override
    public void customBindView() {
        super.customBindView();
    }

    /**
     * Binds the views, then shows exceptionalListAddLayout and hides addLayout, so the reachable
     * add action is exceptionalListAddBtn.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_black_list_add_manually);

        configureEdgeToEdge(R.id.layoutRoot);
        ButterKnife.bind(this);
        customBindView();

        if (backBtn != null) {
            backBtn.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.exceptionalListAddLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.addLayout).setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        blockListManager = BlockListManager.getBlockListManager(this);

        setLayoutText();
    }

    /**
     * Each label is read with getStringByApp from an array resource rather than from a plain
     * string resource.
     */
    private void setLayoutText() {
        title.setText(getStringByApp(R.array.block_personal_blacklist));
        tvName.setText(getStringByApp(R.array.component_name));
        tvNumber.setText(getStringByApp(R.array.component_number));
        etPhone.setHint(getStringByApp(R.array.component_number));
        etName.setHint(getStringByApp(R.array.component_name));
        addBtnText.setText(getStringByApp(R.array.component_add));
        cancelBtnText.setText(getStringByApp(R.array.component_cancel));
        ((TextView) findViewById(R.id.exceptionalListAddBtnText)).setText(getStringByApp(R.array.add_to_blacklist));
    }

    @OnClick(R.id.backDetect)
    public void onBackButtonClick() {
        finish();
    }

    /**
     * Back, the back area and Cancel all just finish, without a result or a confirmation.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @OnClick(R.id.cancelBtn)
    public void cancelBtnOnClick() {
        finish();
    }

    /**
     * Counter for setFields, starting at 60 and growing by one on each call.
     */
    long num = 60;
    /**
     * Validates the typed number, then requests the add once validation passes; the add itself
     * happens in finishDownloading.
     */
    @OnClick(R.id.addBtn)
    public void addBtnOnClick() {
        startTracking("87");

        // Clears the previous attempt's results so that a failed reply cannot reuse stale values.
        addSuccess = false;
        validateErrorMsg = null;
        validateInfo = null;

        String etPhoneString = etPhone.getText().toString();
        if (etPhoneString.length() > 0) {
            // The regex accepts an optional minus sign, digits and an optional decimal part, and
            // the two contains checks then reject '-' and '.', so only plain digit strings pass.
            // For example, "0912345678" passes, while "12.5" and "+886912" fail.
            if (!etPhoneString.matches("-?\\d+(\\.\\d+)?") || etPhoneString.contains("-") || etPhoneString.contains(".")) {
                String message = getStringByApp(R.array.black_list_block_last_invalid1_others);
                MessageDialog.show(BlackListAddManuallyActivity.this, message);
            } else {
                // The indicator stays up through validation and the add request. finishDownloading
                // dismisses it on a validation error or after the add reply.
                Loading.show(BlackListAddManuallyActivity.this);
                blockListManager.validateBlackList("API_validateBlackList", etPhoneString);
            }
        } else {
            // An empty field gets the same invalid-number message as a malformed one.
            String message = getStringByApp(R.array.black_list_block_last_invalid1_others);
            MessageDialog.show(BlackListAddManuallyActivity.this, message);
        }
    }

    /**
     * Runs the same steps as addBtnOnClick; this is the button that onCreate leaves visible.
     */
    @OnClick(R.id.exceptionalListAddBtn)
    public void exceptionalListAddBtnOnClick() {
        startTracking("87");

        addSuccess = false;
        validateErrorMsg = null;
        validateInfo = null;

        String etPhoneString = etPhone.getText().toString();
        if (etPhoneString.length() > 0) {
            if (!etPhoneString.matches("-?\\d+(\\.\\d+)?") || etPhoneString.contains("-") || etPhoneString.contains(".")) {
                String message = getStringByApp(R.array.black_list_block_last_invalid1_others);
                MessageDialog.show(BlackListAddManuallyActivity.this, message);
            } else {
                Loading.show(BlackListAddManuallyActivity.this);
                blockListManager.validateBlackList("API_validateBlackList", etPhoneString);
            }
        } else {
            String message = getStringByApp(R.array.black_list_block_last_invalid1_others);
            MessageDialog.show(BlackListAddManuallyActivity.this, message);
        }
    }

    @Override
    public void updateFromDownload(String result, String urlType) {
        LogManager.d("BENNNNNN", "urlType: " + urlType);
        LogManager.d("BENNNNNN", "result: " + result);

        errorCode = 0;
        switch (urlType){
            case "API_validateBlackList":
                // A null result leaves validateInfo at the null set by the click, which leads to
                // errorCode -1 below.
                if (result != null) {
                    validateInfo = BlackListValidateInfo.parseBlackListValidateInfo(result);
                }

                if (validateInfo != null) {
                    validateErrorMsg = blockListManager.getValidateBlackListErrorMsg(validateInfo, "", true, false);
                } else {
                    // Failure is signalled with -1 without touching validateErrorMsg, and
                    // finishDownloading then shows the general error instead of adding.
                    errorCode = -1;
                }
                break;
            case "API_addBlackList":
                // On an error reply the code comes from the manager; otherwise the add counts as
                // successful.
                if (ErrorManager.hasError(result)) {
                    errorCode = blockListManager.getAddBlackListErrorCode(result, false);
                } else {
                    addSuccess = true;
                }
                break;
        }
    }

    /**
     * Fills the fields from num and starts an add on the UI thread, then increments num. With num
     * 60 the name is "[SAMTEST] 060" and the number is "9344060".
     */
    private void setFields() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogManager.d("BENNNNNN", "sApplication.getBlockList().size(): " + sApplication.getBlockList().size());

                String name;
                String phoneNumber;

                name = String.format("[SAMTEST] %03d", num);
                phoneNumber = String.format("9344%03d", num);

                etName.setText(name);
                etPhone.setText(phoneNumber);
                addBtnOnClick();

                num ++;
            }
        });
    }

    @Override
    public void finishDownloading(String urlType, boolean result) {
        if (result == false) {
            login(true);
        } else {
            switch (urlType) {
                case "API_validateBlackList":
                    // A non-empty message means validation refused the number, and an error code
                    // means the reply could not be used; otherwise it may be added.
                    if (errorCode != 0 || validateErrorMsg != null && !validateErrorMsg.equals("")) {
                        Loading.dismiss();
                        if (errorCode != 0) {
                            String message = getStringByApp(R.array.general_error);
                            MessageDialog.show(this, message);
                        } else {
                            // The grey-list case is detected by comparing exact text with the same
                            // localized string. That case offers a second button that opens
                            // ExceptionalListActivity.
                            if (validateErrorMsg.equals(getStringByApp(R.array.black_list_invalid_grey_coexist))) {
                                MessageDialog.show2Buttons(BlackListAddManuallyActivity.this, validateErrorMsg, getStringByApp(R.array.go_greylist), getStringByApp(R.array.component_cancel),
                                        true, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                MessageDialog.dismiss();
                                                Intent intent = new Intent(BlackListAddManuallyActivity.this, ExceptionalListActivity.class);
                                                startActivity(intent);
                                            }
                                        });
                            } else {
                                // Any other refusal gets a single-button dialog that only closes
                                // itself.
                                MessageDialog.showWithoutCancel(BlackListAddManuallyActivity.this, validateErrorMsg, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        MessageDialog.dismiss();
                                    }
                                });
                            }
                        }
                    } else {
                        String name = etName.getText().toString();

                        try {
                            // The name is URL-encoded as UTF-8, so "A B" becomes "A+B". If
                            // encoding throws, the raw name is sent.
                            name = URLEncoder.encode(name, "UTF-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        String phoneNumber = etPhone.getText().toString();

                        // validateInfo was set by this attempt's validate response.
                        blockListManager.addBlackList("API_addBlackList", phoneNumber, name, validateInfo.isTargetPhoneUnknow);
                    }
                    break;
                case "API_addBlackList":
                    // On success the code shows a toast, sets the refresh flag and finishes.
                    // Otherwise it maps errorCode to an API error message.
                    if (addSuccess) {
                        Toast.makeText(BlackListAddManuallyActivity.this, getStringByApp(R.array.component_add_successfully), Toast.LENGTH_SHORT).show();
                        sApplication.setBLNeedRefresh(true);
                        finish();
                    } else {
                        MessageDialog.show(BlackListAddManuallyActivity.this, ErrorManager.getAPIErrorMsg(BlackListAddManuallyActivity.this, errorCode));
                    }

                    // Dismissed in both branches, so the indicator from the click never outlives
                    // the add reply.
                    Loading.dismiss();
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only Back is consumed, so other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }

        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
