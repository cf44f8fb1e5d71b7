/*
 * Lets the user change the name or the number of one exception-list entry, which arrives through
 * the intent extras "name" and "originalPhone". onCreate fills the two fields, and onResume
 * fetches the manager and sets the labels. The save button either updates the display name in
 * place or starts a validate, add, delete chain for a new number. For each reply,
 * updateFromDownload records errorCode or validateResult, and finishDownloading reads those values
 * to pick the next request or the message to show.
 */
package com.pelterel.callguard.ui.block;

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
import com.pelterel.callguard.service.ErrorManager;
import com.pelterel.callguard.service.reportJunkCall.BlockJunkCallsManager;
import com.pelterel.callguard.ui.BaseActivity;
import com.pelterel.callguard.ui.Loading;
import com.pelterel.callguard.ui.MessageDialog;

import java.net.URLEncoder;

public class ExceptionalListEditNumberActivity extends BaseActivity{
    /**
     * Entry name from the extras; comparing it with the name field tells a name-only change apart
     * from no change.
     */
    private String name;
    /**
     * Number the entry had when the screen opened; compared with the phone field, and deleted from
     * the list once a changed number has been added.
     */
    private String originalPhone;
    private BlockJunkCallsManager blockJunkCallsManager;

    /**
     * First-character code of the last validate reply; it is null when the reply was null or when
     * another API replied.
     */
    private String validateResult;
    /**
     * Stays 0 when the last reply had no error; otherwise it holds a code that
     * ErrorManager.getAPIErrorMsg turns into a message. The fallback values set in this class are
     * R.string ids.
     */
    private int errorCode;

    @BindView(R.id.back_btn) ImageView backBtn;
    @BindView(R.id.etName) EditText etName;
    @BindView(R.id.etPhone) EditText etPhone;
    @BindView(R.id.title) TextView title;
    @BindView(R.id.tvName) TextView tvName;
    @BindView(R.id.tvNumber) TextView tvNumber;
    @BindView(R.id.addBtnText) TextView addBtnText;
    @BindView(R.id.cancelBtnText) TextView cancelBtnText;

    @Override
    public void customBindView() {
        super.customBindView();

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exceptional_list_add_manually);

        customBindView();
        // Binding happens after setContentView so the annotated fields point at views in that
        // layout. The null check and setupPageView below rely on that.
        ButterKnife.bind(this);

        if (backBtn != null) {
            backBtn.setVisibility(View.VISIBLE);
        }

        Bundle extras = getIntent().getExtras();
        if(extras!=null){
            name = extras.getString("name");
            originalPhone = extras.getString("originalPhone");
        }
        setupPageView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The manager is fetched again and the labels are set again on every resume, not only once
        // in onCreate. The manager is therefore set before any button click can use it.
        blockJunkCallsManager = BlockJunkCallsManager.getBlockJunkCallsManager(this);
        setLayoutText();
    }

    private void setLayoutText(){
        title.setText(getStringByApp(R.array.block_exceptional_list));
        tvName.setText(getStringByApp(R.array.component_name));
        tvNumber.setText(getStringByApp(R.array.component_number));
        addBtnText.setText(getStringByApp(R.array.block_edit));
        cancelBtnText.setText(getStringByApp(R.array.component_cancel));
    }

    private void setupPageView(){
        // setLayoutText sets this same label again on every resume.
        addBtnText.setText(getStringByApp(R.array.block_edit));

        etName.setText(name);
        etPhone.setText(originalPhone);
    }

    @OnClick(R.id.addBtn)
    public void editBtnOnClick(){
        startTracking("75");
        // The number is compared as typed, so "0912" and " 0912" count as different numbers and go
        // through validation.
        String phone = etPhone.getText().toString();
        // A name-only change updates the entry in place; a changed number goes through validate,
        // then add, then delete.
        if (originalPhone.equals(phone) && !etName.getText().toString().equals(name)){
            String display = etName.getText().toString();
            try {
                // A failed encoding leaves the raw text to be sent. For example, "Ann Lee" becomes
                // "Ann+Lee".
                display = URLEncoder.encode(display, "UTF-8");
            }catch (Exception e){
                e.printStackTrace();
            }

            Loading.show(this);
            // The loading indicator stays up until finishDownloading handles the update reply.
            blockJunkCallsManager.updateGrayList("API_updateGrayList", phone, display);

        }else if (!originalPhone.equals(phone)) {

            // The pattern allows a leading minus sign and one decimal part, and the contains checks
            // reject both, so "123.45", "-123" and "12a" fail.
            if (phone.matches("-?\\d+(\\.\\d+)?") && !phone.contains("-") && !phone.contains(".")) {
                Loading.show(this);
                blockJunkCallsManager.validateGrayList("API_validateGrayList", phone, false);
            } else {
                // An invalid number sends no request and shows no loading indicator.
                MessageDialog.show(this, getStringByApp(R.array.black_list_block_last_invalid1_others));
            }
        }else{
            // The number and the name both match what was opened, so the screen closes without a
            // request.
            finish();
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
    public void updateFromDownload(String response, String apiName) {
        // Both values are reset for every reply, so an error or a result from an earlier request
        // does not carry over.
        errorCode = 0;
        validateResult = null;
        switch (apiName){
            case "API_addGrayList":
            {
                if (ErrorManager.hasError(response)){
                    // The error code is set only when ErrorManager reports an error, so a clean
                    // add reply leaves it at 0.
                    errorCode = blockJunkCallsManager.getAddGrayListErrorCode(response);
                }
            }
            break;
            case "API_updateGrayList":
            {
                if (ErrorManager.hasError(response)){
                    errorCode = blockJunkCallsManager.getUpdateGrayListErrorCode(response);
                }
            }
            break;
            case "API_delGrayList":
            {
                if (ErrorManager.hasError(response)){
                    errorCode = blockJunkCallsManager.getDelGrayListErrorCode(response,false);
                }
            }
            break;
            case "API_validateGrayList":
                // A null response for validate is treated as a failure and never reaches
                // getValidateGrayListResult.
                if (response==null)
                    errorCode = R.string.ERR_API_GL5_5;
                else
                    validateResult = blockJunkCallsManager.getValidateGrayListResult(response);
                break;
        }
    }

    @Override
    public void finishDownloading(String apiName, boolean successful) {
        // A failed download of any of the four requests goes to login(true), and none of the
        // per-API handling below runs.
        if (!successful){
            login(true);
        }else{
            switch (apiName){
                case "API_addGrayList":
                {
                    // Second step of the number change: the old entry is deleted only once the
                    // new one is in, so an error here leaves the list as it was.
                    if (errorCode == 0){
                        // The refresh flag is set before the delete is sent, so the list reloads
                        // even if the delete then fails.
                        sApplication.setELNeedRefresh(true);
                        blockJunkCallsManager.delGrayList("API_delGrayList", originalPhone);
                    }else{
                        Loading.dismiss();
                        MessageDialog.show(this,ErrorManager.getAPIErrorMsg(this,errorCode));
                    }
                }
                break;
                case "API_updateGrayList":
                {
                    if (errorCode == 0){
                        sApplication.setELNeedRefresh(true);
                        Toast.makeText(this,getStringByApp(R.array.component_updated),Toast.LENGTH_SHORT).show();
                        finish();
                    }else{
                        MessageDialog.show(this,ErrorManager.getAPIErrorMsg(this,errorCode));
                    }
                    // The indicator is dismissed on both the success path and the error path of
                    // the update.
                    Loading.dismiss();
                }
                break;
                case "API_delGrayList":
                {
                    // Last step of the number change: the new entry was added before this delete,
                    // so an error here leaves both entries in the list.
                    Loading.dismiss();
                    if (errorCode == 0){
                        Toast.makeText(this,getStringByApp(R.array.component_updated),Toast.LENGTH_SHORT).show();
                        finish();
                    }else{
                        MessageDialog.show(this,ErrorManager.getAPIErrorMsg(this,errorCode));
                    }
                }
                break;
                case "API_validateGrayList":
                // The reply is read by its first character only. "0" allows the change and starts
                // adding the new number, and the loading indicator stays up through the add and the
                // delete of originalPhone. With a null validateResult this line throws.
                if (validateResult.indexOf("0") == 0) {
                    // The add takes the current field values, so edits made while validate ran
                    // are included.
                    String phone = etPhone.getText().toString();
                    String display = etName.getText().toString();
                    try {
                        display = URLEncoder.encode(display, "UTF-8");
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    blockJunkCallsManager.addGrayList("API_addGrayList", phone, display);
                }else{
                    Loading.dismiss();
                    // Each check matches only the leading character. For example, "12" shows the
                    // invalid message, "45" shows the full message, and an empty reply falls
                    // through to ERR_API_GL5_4.
                    if (validateResult.indexOf("1") == 0){
                        MessageDialog.show(this,getStringByApp(R.array.gray_list_api_invalid));
                    }else if(validateResult.indexOf("4") == 0){
                        MessageDialog.show(this,getStringByApp(R.array.gray_list_api_full));
                    }else if(validateResult.indexOf("5") == 0){
                        // errorCode is set only for the 5, 7 and fallback cases, which go through
                        // ErrorManager. The 1, 4, 8 and 9 cases show their own texts.
                        errorCode = R.string.ERR_API_GL5_2;
                        MessageDialog.show(this,ErrorManager.getAPIErrorMsg(this,R.string.ERR_API_GL5_2));
                    }else if(validateResult.indexOf("7") == 0){
                        errorCode = R.string.ERR_API_GL5_3;
                        MessageDialog.show(this,ErrorManager.getAPIErrorMsg(this,R.string.ERR_API_GL5_3));
                    }else if(validateResult.indexOf("8") == 0){
                        MessageDialog.show(this,getStringByApp(R.array.gray_list_api_duplicate));
                    }else if(validateResult.indexOf("9") == 0){
                        MessageDialog.show(this,getStringByApp(R.array.grey_list_invalid_black_coexist));
                    }else{
                        errorCode = R.string.ERR_API_GL5_4;
                        MessageDialog.show(this,ErrorManager.getAPIErrorMsg(this,R.string.ERR_API_GL5_4));
                    }
                }
                break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // The back key closes the screen the same way the cancel and back buttons do.
                finish();
                break;
            }
        }
        // Only the back key reports the event as handled; any other key returns false.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

}
