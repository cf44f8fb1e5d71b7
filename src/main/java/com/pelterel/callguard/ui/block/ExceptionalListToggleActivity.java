/*
 * An Android screen with one switch that turns junk-call blocking on or off, and a button that
 * opens ExceptionalListActivity. On each resume the switch is set either from subscription info
 * cached in sApplication or after HomeManager checks the subscription status again. A flip of the
 * switch asks BlockJunkCallsManager to turn the public black list on or off. Every request answers
 * through updateFromDownload, which parses the result and records info and errorCode, and then
 * through finishDownloading, which reads those fields to update the switch and dismiss the loading
 * indicator. The settingExceptionalList flag keeps changes made by code, and taps made during a
 * request, from starting a new request.
 */
package com.pelterel.callguard.ui.block;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.pelterel.callguard.R;
import com.pelterel.callguard.model.home.SubscriptionStatusInfo;
import com.pelterel.callguard.service.ErrorManager;
import com.pelterel.callguard.service.home.HomeManager;
import com.pelterel.callguard.service.reportJunkCall.BlockJunkCallsManager;
import com.pelterel.callguard.ui.BaseActivity;
import com.pelterel.callguard.ui.Loading;
import com.pelterel.callguard.ui.MessageDialog;

public class ExceptionalListToggleActivity extends BaseActivity {
    @BindView(R.id.back_btn)
    ImageView backBtn;
    @BindView(R.id.exceptionalListToggle)
    SwitchCompat exceptionalListToggle;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.tvExceptionalList1)
    TextView tvExceptionalList1;
    @BindView(R.id.tvExceptionalList2)
    TextView tvExceptionalList2;
    @BindView(R.id.dimView)
    View dimView;
    @BindView(R.id.liteDescText)
    TextView liteDescText;
    @BindView(R.id.liteDialog)
    RelativeLayout liteDialog;
    @BindView(R.id.liteDialogDesc1)
    TextView liteDialogDesc1;
    @BindView(R.id.liteDialogDesc2)
    TextView liteDialogDesc2;
    @BindView(R.id.liteDialogDesc3)
    TextView liteDialogDesc3;
    @BindView(R.id.liteDialogDesc4)
    TextView liteDialogDesc4;
    @BindView(R.id.liteDialogDesc5)
    TextView liteDialogDesc5;
    @BindView(R.id.liteDialogDesc6)
    TextView liteDialogDesc6;
    @BindView(R.id.liteDialogDesc7)
    TextView liteDialogDesc7;
    @BindView(R.id.liteDialogDesc8)
    TextView liteDialogDesc8;
    @BindView(R.id.liteDialogDesc9)
    TextView liteDialogDesc9;

    private HomeManager homeManager;
    private SubscriptionStatusInfo info;
    private BlockJunkCallsManager blockJunkCallsManager;
    /**
     * The blocking state last confirmed by the server or subscription info; the switch is always
     * reset to this value, never to what the user tapped.
     */
    private boolean isBlockJunkCall = false;
    private boolean isLocalWithheld = false;
    private boolean isOverseasWithheld = false;
    private boolean isBlackList = false;
    private boolean isWhiteList = false;
    private boolean isVoiceMail = false;
    /**
     * While true, blackListToggle ignores checked changes; it is set before each request and
     * cleared only in setupBlockJunkToggle.
     */
    private boolean settingExceptionalList = false;

    @Override
    public void customBindView(){
        super.customBindView();
    }

    @OnClick(R.id.liteDialog)
    public void liteDialogOnclick(){

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before binding so every bound view can be found.
        setContentView(R.layout.activity_exceptional_list_toggle);
        configureEdgeToEdge(R.id.layoutRoot);
        customBindView();
        ButterKnife.bind(this);

        if (backBtn != null) {
            backBtn.setVisibility(View.VISIBLE);
        }

        // In the lite version a visible dimView sits over the screen and turns taps into the lite
        // dialog.
        if(app.isLiteVersion()){
            dimView.setVisibility(View.VISIBLE);
        }else {
            dimView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fetched again on every resume; the string passed with each request comes back as apiName
        // in the download callbacks.
        this.homeManager = HomeManager.getHomeManager(this);
        this.blockJunkCallsManager = BlockJunkCallsManager.getBlockJunkCallsManager(this);
        // disable all toggle buttons while loading data
        this.settingExceptionalList = true;

        setLayoutText();

        info = sApplication.getInfo();
        // Cached info is used only if present and not flagged stale; a toggle request sets that
        // flag, so the next resume refetches.
        if(info == null || sApplication.isSubNeedRefresh()) {
            Loading.show(this);
            this.homeManager.checkSubscriptionStatus("API_checkSubscriptionStatus");
        } else {
            setUpToggleFlag();
            setupAllToggleButtons();
        }

    }

    private void setupAllToggleButtons() {
        setupBlockJunkToggle();
    }

    /**
     * setChecked fires onCheckedChanged and so blackListToggle, which returns early because the
     * flag is still true; clearing the flag must come after.
     */
    private void setupBlockJunkToggle() {
        exceptionalListToggle.setChecked(isBlockJunkCall);

        // restore all toggle's click event
        this.settingExceptionalList = false;
    }

    @Override
    protected void showLiteDialog() {
        // Fills the dialog's texts from the app-specific string arrays and then shows it;
        // liteDialogDesc2 is left as the layout has it.
        liteDescText.setText(getStringByApp(R.array.lite_box_title));
        liteDialogDesc1.setText(getStringByApp(R.array.lite_box_desc1));
        liteDialogDesc3.setText(getStringByApp(R.array.lite_box_desc3));
        liteDialogDesc4.setText(getStringByApp(R.array.lite_box_desc4));
        liteDialogDesc5.setText(getStringByApp(R.array.lite_box_desc5));
        liteDialogDesc6.setText(getStringByApp(R.array.lite_box_desc6));
        liteDialogDesc7.setText(getStringByApp(R.array.lite_box_desc7));
        liteDialogDesc8.setText(getStringByApp(R.array.lite_box_desc8));
        liteDialogDesc9.setText(getStringByApp(R.array.lite_box_desc9));
        liteDialog.setVisibility(View.VISIBLE);
    }

    private void setLayoutText(){

        title.setText(getStringByApp(R.array.block_block_junk_calls));
        tvExceptionalList1.setText(getStringByApp(R.array.block_block_junk_calls));
        tvExceptionalList2.setText(getStringByApp(R.array.block_exceptional_list));
    }

    @OnClick(R.id.dimView)
    public void dimViewOnclick(){
        showLiteDialog();
    }

    @OnClick(R.id.liteDialogCloseBtn)
    public void closeLiteDialogBtn(){
        liteDialog.setVisibility(View.GONE);
    }

    @OnCheckedChanged(R.id.exceptionalListToggle)
    public void blackListToggle() {

        // Taps while a request or load is pending change only the switch's look; the next
        // setupBlockJunkToggle sets it back.
        if (!settingExceptionalList) {

            settingExceptionalList = true;
            Loading.show(this);

            // The request follows the confirmed state, not the new checked value: if blocking is
            // confirmed on, any flip sends the off request.
            if(isBlockJunkCall){
                startTracking("63");
                this.blockJunkCallsManager.managePublicBlackListOff("API_managePublicBlackList");
            }else {
                startTracking("62");
                this.blockJunkCallsManager.managePublicBlackListOn("API_managePublicBlackList");
            }
        }
    }

    @OnClick(R.id.blockViewBtn2)
    public void blockViewBtn2Onclick() {
        startTracking("64");
        startActivity(new Intent(this, ExceptionalListActivity.class));
    }

    @OnClick(R.id.backDetect)
    public void onBackButtonClick() {
        finish();
    }

    private int errorCode = 0;

    @Override
    public void updateFromDownload(String result, String apiName) {
        super.updateFromDownload(result, apiName);

        // Cleared so that an error from an earlier request is not reported again for this one.
        this.errorCode = 0; // reset

        switch (apiName) {
            case "API_checkSubscriptionStatus":
                // Cleared first so a failed check leaves info null, and finishDownloading then
                // shows the error.
                this.info = null;
                if (result == null) {
                    this.errorCode = homeManager.getCheckSubscriptionStatusErrorCode();
                } else {
                    this.info = SubscriptionStatusInfo.parseSubscriptionStatusInfo(result);
                    sApplication.setInfo(this.info);
                    sApplication.setSubNeedRefresh(false);
                }
                break;
            case "API_managePublicBlackList":
                sApplication.setSubNeedRefresh(true);
                // On error isBlockJunkCall stays as it was, so the switch snaps back: off, user
                // flips on, server error, then setChecked(false).
                if (ErrorManager.hasError(result)) {
                    this.errorCode = blockJunkCallsManager.getmanagePublicBlackListErrorCode(result);
                } else {
                    // change toggle status
                    this.isBlockJunkCall = !this.isBlockJunkCall;
                }
                break;
        }
    }

    @Override
    public void finishDownloading(String apiName, boolean success) {
        super.finishDownloading(apiName, success);

        // On an unsuccessful download login(true) is called and none of the switch updates below
        // run.
        if(!success){
            login(true);
            return;
        }

        switch (apiName) {
            case "API_checkSubscriptionStatus"://refresh subcription api
                // A null info here means the check failed, and errorCode holds the reason shown in
                // the dialog.
                if(this.info != null) {
                    setUpToggleFlag();
                    setupAllToggleButtons();
                } else {
                    // The switch shows the last known state and takes taps again.
                    setupAllToggleButtons();
                    // show error
                    MessageDialog.show(this, ErrorManager.getAPIErrorMsg(this, errorCode));
                }
                Loading.dismiss();
                break;
            case "API_managePublicBlackList":
                // Both outcomes resync the switch with isBlockJunkCall and re-enable taps; only an
                // error adds the message.
                if (errorCode == 0) {
                    setupBlockJunkToggle();
                } else {
                    setupBlockJunkToggle();
                    // show error
                    MessageDialog.show(this, ErrorManager.getAPIErrorMsg(this, errorCode));
                }
                Loading.dismiss();
                break;
        }
    }

    private void setUpToggleFlag(){
        // A value counts as on only if it is exactly "Y"; each field must be non-null, since
        // equals is called on it.
        this.isBlockJunkCall = info.globalBlackList.equals("Y");
        this.isWhiteList = info.whiteList.equals("Y");
        this.isBlackList = info.blackList.equals("Y");
        this.isLocalWithheld = info.btb.equals("Y");
        this.isOverseasWithheld = info.intlBtb.equals("Y");
        this.isVoiceMail = info.voicemail.equals("Y");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the lite dialog if it is open, and only otherwise finishes. Only back
        // is reported as handled; other keys reach the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(liteDialog.getVisibility() == View.VISIBLE) {
                closeLiteDialogBtn();
            } else {
                finish();
            }
        }
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
