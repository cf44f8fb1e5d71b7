/*
 * Screen for editing one whitelist entry, filled from the intent extras "name", "phone" and
 * "originalPhone". On save, a changed name with an unchanged number sends a single edit request. A
 * changed number runs a chain instead: validate the new number, delete the entry stored under
 * originalPhone, then add the new number with the typed name. Each reply goes to
 * updateFromDownload, which records errorCode or validateErrorMsg for that API id.
 * finishDownloading reads those fields to pick the next request or the message to show. For
 * example, changing A to B runs validate B, delete A, add B, then shows a toast and closes.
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

import java.net.URLEncoder;

public class WhiteListEditNumberActivity extends BaseActivity {
    /**
     * Replaced only when a validate reply is non-null, so a null reply reuses the previous value,
     * which starts as null.
     */
    private WhiteListValidateInfo validateInfo = null;
    private WhiteListManager whiteListManager;
    /**
     * Zero means the last reply had no error and is reset at every reply. It is -1 when a validate
     * reply could not be parsed.
     */
    private int errorCode;
    /**
     * Not reset between replies, but finishDownloading checks errorCode first, so a stale message
     * is ignored when parsing fails.
     */
    private String validateErrorMsg;
    @BindView(R.id.etName)
    EditText etName;
    @BindView(R.id.etPhone)
    EditText etPhone;

    private String name;
    private String phone;
    /**
     * The number the entry had when the screen opened. It identifies the stored entry for editing
     * and deleting. editBtnOnClick calls equals on it, so the extras must supply it.
     */
    private String originalPhone;
    @BindView(R.id.addBtnText)
    TextView addBtnText;
    @BindView(R.id.cancelBtnText)
    TextView cancelBtnText;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvNumber)
    TextView tvNumber;

    @BindView(R.id.back_btn)
    ImageView backBtn;

    @Override
    public void customBindView(){
        super.customBindView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_white_list_add_manually);
        customBindView();
        ButterKnife.bind(this);

        if(backBtn != null) {
            backBtn.setVisibility(View.VISIBLE);
        }
        Bundle extra = getIntent().getExtras();
        if(extra != null){
            name = extra.getString("name");
            phone = extra.getString("phone");
            originalPhone = extra.getString("originalPhone");
        }

        // Runs only at creation. onResume only resets labels and hints, so text typed into the
        // fields survives a pause and resume.
        setupPageView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetched on every resume, before any click on this screen can use it.
        whiteListManager = WhiteListManager.getmWhiteListManager(this);
        setLayoutText();
    }

    /**
     * Labels come from getStringByApp with array resource ids and are reapplied on every resume.
     */
    private void setLayoutText() {
        title.setText(getStringByApp(R.array.white_list));
        tvName.setText(getStringByApp(R.array.component_name));
        tvNumber.setText(getStringByApp(R.array.component_number));
        etPhone.setHint(getStringByApp(R.array.component_number));
        etName.setHint(getStringByApp(R.array.component_name));
        addBtnText.setText(getStringByApp(R.array.block_edit));
        cancelBtnText.setText(getStringByApp(R.array.component_cancel));
    }

    private void setupPageView() {
        addBtnText.setText(getStringByApp(R.array.block_edit));
        etName.setText(name);
        etPhone.setText(phone);
    }

    @OnClick(R.id.addBtn)
    public void editBtnOnClick(){
        startTracking("97");
        // phone is overwritten with the typed number, but name keeps the value from the extras so
        // the next check can see whether the name was changed.
        phone = etPhone.getText().toString();
        if(originalPhone.equals(phone)){
            //Only edit the name
            boolean isChanged = !etName.getText().toString().equals(name);
            if(isChanged){
                String Name = etName.getText().toString();
                try {
                    // Encodes the name as UTF-8 form text, so "Ann Lee" is sent as "Ann+Lee". If
                    // encoding throws, the raw text is sent.
                    Name = URLEncoder.encode(Name, "UTF-8");
                }catch (Exception e1){
                    e1.printStackTrace();
                }
                Loading.show(this);
                whiteListManager.editWhiteList("API_editWhiteList",originalPhone,Name);
            }else{
                // Neither number nor name changed, so the screen closes without a request.
                finish();
            }
        }else{
            // Matches an optional minus, digits and an optional fraction. "0912345678" passes, "09
            // 123" fails the pattern, and "-123" matches but is rejected for its minus sign.
            final boolean IsNumber = phone.matches("-?\\d+(\\.\\d+)?");
            // If phone number include "-"
            if(!IsNumber || phone.contains("-")){
                MessageDialog.show(this, getStringByApp(R.array.white_list_check_invalid1_others));
                return;
            }else{
                Loading.show(this);
                // Only starts the chain; the delete and the add are sent from finishDownloading
                // when each earlier step succeeds.
                whiteListManager.validateWhiteList("API_validateWhiteList",phone);
            }
        }

    }

    @OnClick(R.id.cancelBtn)
    public void cancelBtnOnClick(){
        finish();
    }

    @OnClick(R.id.backDetect)
    public void onBackButtonClick(){
        finish();
    }

    @Override
    public void updateFromDownload(String result, String id) {
        // Cleared first so a code from an earlier step in the chain does not carry into this one.
        errorCode = 0;
        switch (id) {
            case "API_addWhiteList":
                if(ErrorManager.hasError(result)){
                    errorCode = whiteListManager.getAddWhiteListErrCode(result);
                }
                break;
            case "API_deleteWhiteList":
                if(ErrorManager.hasError(result)){
                    errorCode = whiteListManager.getDelWLSpecificErrCode(result,true);
                }
                break;
            case "API_editWhiteList":
                if(ErrorManager.hasError(result)){
                    errorCode = whiteListManager.getEditWhiteListErrCode(result);
                }
                break;
            case "API_validateWhiteList":
                if (result != null)
                    validateInfo = WhiteListValidateInfo.parseWhiteListValidateInfo(result);
                if (validateInfo != null) {
                    // An empty or null message from this call is what finishDownloading treats as
                    // a passed validation.
                    validateErrorMsg = whiteListManager.getValidateWLErrMsg(validateInfo,originalPhone,true);
                } else {
                    errorCode = -1;
                }
                break;
        }
    }

    @Override
    public void finishDownloading(String apiName, boolean isSuccess) {
        // A failed download of any API goes to login(true) and leaves the loading indicator as it
        // is.
        if(isSuccess) {
            switch (apiName) {
                case "API_addWhiteList":
                    // The add is the last step of the number-change chain, so success closes the
                    // screen.
                    Loading.dismiss();
                    if(errorCode==0){
                        Toast.makeText(this, getStringByApp(R.array.component_updated), Toast.LENGTH_SHORT).show();
                        finish();
                    }else{
                        MessageDialog.show(this, ErrorManager.getAPIErrorMsg(this,errorCode));
                    }
                    break;
                case "API_deleteWhiteList":
                    if(errorCode!=0){
                        Loading.dismiss();
                        MessageDialog.show(this, ErrorManager.getAPIErrorMsg(this,errorCode));
                    }else{
                        // Set as soon as the delete succeeds and before the add is sent, so the
                        // list is marked for refresh even if the add then fails.
                        sApplication.setWLNeedRefresh(true);
                        // Name and number are read again from the fields at this point. The
                        // loading indicator stays up through the add.
                        String Name = etName.getText().toString();
                        try {
                            Name = URLEncoder.encode(Name, "UTF-8");
                        }catch (Exception e1){
                            e1.printStackTrace();
                        }
                        String phone = etPhone.getText().toString();
                        whiteListManager.addWhiteList("API_addWhiteList",phone,Name);
                    }
                    break;
                case "API_editWhiteList":
                    if(errorCode!=0){
                        MessageDialog.show(this, ErrorManager.getAPIErrorMsg(this,errorCode));
                    }else{
                        sApplication.setWLNeedRefresh(true);
                        Toast.makeText(this, getStringByApp(R.array.component_updated), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    // Runs after both branches; on success finish has already been called.
                    Loading.dismiss();
                    break;
                case "API_validateWhiteList":
                    // An empty or null message from a reply that could be read means the new
                    // number passed validation, so the old entry is deleted next.
                    if(errorCode==0 && (validateErrorMsg==null ||validateErrorMsg.equals(""))){
                        //call API delete from white list
                        whiteListManager.deleteWhiteListSpecific("API_deleteWhiteList",originalPhone);
                    }else{
                        Loading.dismiss();
                        // errorCode is non-zero only when parsing failed, and then the general
                        // error is shown, whatever validateErrorMsg holds.
                        if(errorCode!=0) {
                            MessageDialog.show(this, getStringByApp(R.array.general_error));
                        } else{
                            MessageDialog.show(this,validateErrorMsg);
                        }
                    }
                    break;

            }
        } else {
            login(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
        }
        // Back is consumed; keys other than back get the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }


}
