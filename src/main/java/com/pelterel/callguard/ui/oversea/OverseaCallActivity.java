package com.pelterel.callguard.ui.oversea;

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
import com.pelterel.callguard.service.home.HomeManager;
import com.pelterel.callguard.service.oversea.OverseaManager;
import com.pelterel.callguard.ui.BaseActivity;
import com.pelterel.callguard.ui.Loading;
import com.pelterel.callguard.ui.MessageDialog;

/**
 * Overseas tab: a single switch for the overseas-call reminder. Its state is intlAlert in the
 * subscription status, and the switch is only re-synced from the flag updated by the reply.
 */
public class OverseaCallActivity extends BaseActivity {
    /**
     * Set by ButterKnife.bind from the generated binding; null again after unbind.
     */
    @BindView(R.id.back_btn)
    ImageView backBtn;
    @BindView(R.id.overseaCallToggle)
    SwitchCompat overseaCallToggle;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.tvOverseaCall)
    TextView tvOverseaCall;

    /**
     * Both managers are fetched again on every resume.
     */
    private HomeManager homeManager;
    private OverseaManager overseaManager;
    private SubscriptionStatusInfo info;
    /**
     * The last state the server reported. It changes only in setUpToggleFlag and on a successful
     * reminder reply.
     */
    private boolean isOverseaAlert = false;
    /**
     * True while the switch is being set from code or a request is in flight, so those check
     * changes send no request.
     */
    private boolean settingOverseaAlert = false;
    /**
     * Zero means no error. Every reply resets it, so an older reply's error is never shown.
     */
    private int errorCode = 0;

    @Override
    public void customBindView(){
        super.customBindView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oversea_call_toggle);
        configureEdgeToEdge(R.id.layoutRoot);
        customBindView();
        ButterKnife.bind(this);

        if (backBtn != null) {
            backBtn.setVisibility(View.VISIBLE);
        }

        // This screen's own tab stays disabled, as block_btn does on the block screen.
        findViewById(R.id.oversea_call_noti_btn).setEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        this.homeManager = HomeManager.getHomeManager(this);
        this.overseaManager = OverseaManager.getOverseaManager(this);
        // disable the toggle while loading data
        this.settingOverseaAlert = true;

        setLayoutText();

        info = sApplication.getInfo();
        // A reminder reply always marks the cache stale. The next resume then asks the server
        // again instead of trusting the cached intlAlert.
        if(info == null || sApplication.isSubNeedRefresh()) {
            Loading.show(this);
            this.homeManager.checkSubscriptionStatus("API_checkSubscriptionStatus");
        } else {
            setUpToggleFlag();
            setupOverseaAlertToggle();
        }
    }

    /**
     * setChecked fires overseaCallToggle while the guard is still set, so no request is sent.
     */
    private void setupOverseaAlertToggle() {
        // CompoundButton calls its listener only when the checked state actually changes. Setting
        // the value it already has fires nothing.
        overseaCallToggle.setChecked(isOverseaAlert);
        this.settingOverseaAlert = false;
    }

    private void setLayoutText(){
        title.setText(getStringByApp(R.array.component_menu_overseas));
        tvOverseaCall.setText(getStringByApp(R.array.component_menu_overseas));
    }

    /**
     * Asks for the opposite of the last state the server reported, not of the switch's new value.
     */
    @OnCheckedChanged(R.id.overseaCallToggle)
    public void overseaCallToggle() {
        // A tap while a request is in flight sends nothing. The switch moves, but it is reset when
        // the reply ends.
        if (!settingOverseaAlert) {
            settingOverseaAlert = true;
            Loading.show(this);

            if (isOverseaAlert) {
                this.overseaManager.manageOverseasReminderOff("API_manageOverseasReminder");
            } else {
                this.overseaManager.manageOverseasReminderOn("API_manageOverseasReminder");
            }
        }
    }

    @OnClick(R.id.backDetect)
    public void onBackButtonClick() {
        finish();
    }

    @Override
    public void updateFromDownload(String result, String AOName) {
        super.updateFromDownload(result, AOName);
        this.errorCode = 0;

        switch (AOName) {
            case "API_checkSubscriptionStatus":
                // Cleared first, so that a failed status reply reaches the error branch in
                // finishDownloading.
                this.info = null;
                if (result == null) {
                    this.errorCode = homeManager.getCheckSubscriptionStatusErrorCode();
                } else {
                    this.info = SubscriptionStatusInfo.parseSubscriptionStatusInfo(result);
                    sApplication.setInfo(this.info);
                    sApplication.setSubNeedRefresh(false);
                }
                break;
            case "API_manageOverseasReminder":
                // Marks the cached info stale whatever the outcome.
                sApplication.setSubNeedRefresh(true);
                if (ErrorManager.hasError(result)) {
                    this.errorCode = overseaManager.getManageOverseasReminderErrorCode(result);
                } else {
                    // Flipped only on success. The setChecked that follows then shows the server's
                    // state either way.
                    this.isOverseaAlert = !this.isOverseaAlert;
                }
                break;
        }
    }

    @Override
    public void finishDownloading(String AOName, boolean b) {
        super.finishDownloading(AOName, b);

        // On false this returns before Loading.dismiss and before setupOverseaAlertToggle. The
        // guard is left set.
        if(!b){
            login(true);
            return;
        }

        switch (AOName) {
            case "API_checkSubscriptionStatus":
                if(this.info != null) {
                    setUpToggleFlag();
                    setupOverseaAlertToggle();
                } else {
                    // The switch shows the last known state and takes taps again.
                    setupOverseaAlertToggle();
                    MessageDialog.show(this, ErrorManager.getAPIErrorMsg(this, errorCode));
                }
                Loading.dismiss();
                break;
            case "API_manageOverseasReminder":
                // After a failure the switch snaps back to the previous state.
                setupOverseaAlertToggle();
                if (errorCode != 0) {
                    MessageDialog.show(this, ErrorManager.getAPIErrorMsg(this, errorCode));
                }
                Loading.dismiss();
                break;
        }
    }

    /**
     * Needs info and info.intlAlert to be non-null; equals is called on intlAlert itself.
     */
    private void setUpToggleFlag(){
        // "Y" means on and any other value means off.
        this.isOverseaAlert = info.intlAlert.equals("Y");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        // Back is consumed after finish, and every other key goes to the base class.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
