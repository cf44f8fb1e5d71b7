package com.pelterel.callguard.ui.block;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.pelterel.callguard.R;
import com.pelterel.callguard.model.home.SubscriptionStatusInfo;
import com.pelterel.callguard.service.ErrorManager;
import com.pelterel.callguard.service.block.BlockListManager;
import com.pelterel.callguard.service.home.HomeManager;
import com.pelterel.callguard.ui.BaseActivity;
import com.pelterel.callguard.ui.Loading;
import com.pelterel.callguard.ui.MessageDialog;

/**
 * Screen with a single switch that turns the personal black list on or off, and a row that opens
 * the list. It reuses the exceptional-list toggle layout.
 */
public class BlackListToggleActivity extends BaseActivity {
    @BindView(R.id.back_btn)
    ImageView backBtn;
    @BindView(R.id.exceptionalListToggle)
    SwitchCompat blackListToggle;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.tvExceptionalList1)
    TextView tvBlackList1;
    @BindView(R.id.tvExceptionalList2)
    TextView tvBlackList2;
    @BindView(R.id.dimView)
    View dimView;

    private HomeManager homeManager;
    private SubscriptionStatusInfo info;
    private BlockListManager blockListManager;
    /**
     * The last state the server reported. It flips only after a successful enable or disable
     * request.
     */
    private boolean isBlackList = false;
    /**
     * True while the switch is being set from code or a request is in flight, so those check
     * changes send no request.
     */
    private boolean settingBlackList = false;

    @Override
    public void customBindView(){
        super.customBindView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exceptional_list_toggle);
        configureEdgeToEdge(R.id.layoutRoot);
        customBindView();
        ButterKnife.bind(this);

        if (backBtn != null) {
            backBtn.setVisibility(View.VISIBLE);
        }

        // The block screen dims this row in the lite version, so the dim view is never needed here.
        dimView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        this.homeManager = HomeManager.getHomeManager(this);
        this.blockListManager = BlockListManager.getBlockListManager(this);
        // disable the toggle while loading data
        this.settingBlackList = true;

        setLayoutText();

        info = sApplication.getInfo();
        // Fetches again when nothing is cached or the cache is flagged stale. Otherwise the cached
        // info is used directly.
        if(info == null || sApplication.isSubNeedRefresh()) {
            Loading.show(this);
            this.homeManager.checkSubscriptionStatus("API_checkSubscriptionStatus");
        } else {
            // The flag must be set before the switch is updated, because setupBlackListToggle
            // copies it onto the switch.
            setUpToggleFlag();
            setupBlackListToggle();
        }
    }

    /**
     * setChecked fires blackListToggle while the guard is still set, so no request is sent.
     */
    private void setupBlackListToggle() {
        blackListToggle.setChecked(isBlackList);
        this.settingBlackList = false;
    }

    private void setLayoutText(){
        title.setText(getStringByApp(R.array.block_personal_blacklist));
        tvBlackList1.setText(getStringByApp(R.array.block_personal_blacklist));
        tvBlackList2.setText(getStringByApp(R.array.black_list_view_btn));
    }

    /**
     * Asks for the opposite of the last state the server reported, not of the switch's new value.
     */
    @OnCheckedChanged(R.id.exceptionalListToggle)
    public void blackListToggle() {
        // A tap while a request is in flight still moves the switch but sends nothing. The switch
        // is reset from isBlackList when the reply finishes.
        if (!settingBlackList) {
            settingBlackList = true;
            Loading.show(this);

            if (isBlackList) {
                // Enable and disable share one tag, so a single reply handler covers both.
                this.blockListManager.disableBlackList("API_enableBlackList");
            } else {
                this.blockListManager.enableBlackList("API_enableBlackList");
            }
        }
    }

    @OnClick(R.id.blockViewBtn2)
    public void blockViewBtn2Onclick() {
        startActivity(new Intent(this, BlackListActivity.class));
    }

    @OnClick(R.id.backDetect)
    public void onBackButtonClick() {
        finish();
    }

    private int errorCode = 0;

    @Override
    public void updateFromDownload(String result, String AOName) {
        super.updateFromDownload(result, AOName);
        // Reset on every reply before the tag is checked.
        this.errorCode = 0;

        switch (AOName) {
            case "API_checkSubscriptionStatus":
                // Cleared before parsing so a failed fetch leaves it null, which finishDownloading
                // uses to choose the error path.
                this.info = null;
                if (result == null) {
                    this.errorCode = homeManager.getCheckSubscriptionStatusErrorCode();
                } else {
                    this.info = SubscriptionStatusInfo.parseSubscriptionStatusInfo(result);
                    sApplication.setInfo(this.info);
                    sApplication.setSubNeedRefresh(false);
                }
                break;
            case "API_enableBlackList":
                // Marks the cached info stale whatever the outcome.
                sApplication.setSubNeedRefresh(true);
                if (ErrorManager.hasError(result)) {
                    this.errorCode = blockListManager.getManageBlackListErrorCode(result);
                } else {
                    this.isBlackList = !this.isBlackList;
                }
                break;
        }
    }

    @Override
    public void finishDownloading(String AOName, boolean b) {
        super.finishDownloading(AOName, b);

        // With no data, login(true) runs and the switch is not reset, so settingBlackList stays
        // set until the next onResume.
        if(!b){
            login(true);
            return;
        }

        switch (AOName) {
            case "API_checkSubscriptionStatus":
                if(this.info != null) {
                    setUpToggleFlag();
                    setupBlackListToggle();
                } else {
                    // The switch shows the last known state and takes taps again.
                    setupBlackListToggle();
                    MessageDialog.show(this, ErrorManager.getAPIErrorMsg(this, errorCode));
                }
                Loading.dismiss();
                break;
            case "API_enableBlackList":
                // After a failure the switch snaps back to the previous state.
                setupBlackListToggle();
                if (errorCode != 0) {
                    MessageDialog.show(this, ErrorManager.getAPIErrorMsg(this, errorCode));
                }
                Loading.dismiss();
                break;
        }
    }

    private void setUpToggleFlag(){
        // "Y" means on and any other value means off.
        this.isBlackList = info.blackList.equals("Y");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
