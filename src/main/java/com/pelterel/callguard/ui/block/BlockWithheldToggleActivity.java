/*
 * Shows two switches that turn blocking of withheld local and overseas numbers on or off. onResume
 * uses the cached subscription info, or fetches it when there is none or a refresh is due, and
 * copies its "Y" flags into the fields. It then sets the switches from those fields. A tap sends
 * an on or off request for that switch. updateFromDownload flips the matching flag only on
 * success, and finishDownloading then sets the switch from that flag, so a failed request moves
 * the switch back. The settingLocal and settingOverseas flags stop the switch listeners from
 * sending requests while the code itself is changing the switches or a request is pending.
 */
package com.pelterel.callguard.ui.block;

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
import com.pelterel.callguard.service.block.BlockWithheldNumbersManager;
import com.pelterel.callguard.service.home.HomeManager;
import com.pelterel.callguard.ui.BaseActivity;
import com.pelterel.callguard.ui.Loading;
import com.pelterel.callguard.ui.MessageDialog;

public class BlockWithheldToggleActivity extends BaseActivity {

    @BindView(R.id.tvWithheldLocal)
    TextView tvWithheldLocal;
    @BindView(R.id.tvWithheldOverseas)
    TextView tvWithheldOverseas;

    @BindView(R.id.back_btn)
    ImageView backBtn;
    @BindView(R.id.overseasToggle)
    SwitchCompat overseasToggle;
    @BindView(R.id.localToggle)
    SwitchCompat localToggle;
    @BindView(R.id.dimView)
    View dimView;
    @BindView(R.id.blockViewBtn2)
    RelativeLayout blockViewBtn2;
    @BindView(R.id.title)
    TextView title;

    private HomeManager homeManager;
    private BlockWithheldNumbersManager blockWithheldNumbersManager;

    private SubscriptionStatusInfo info;

    // Info
    private boolean isBlockJunkCall = false;
    /**
     * Mirrors the subscription's btb flag and flips after each successful local request.
     */
    private boolean isLocalWithheld = false;
    private boolean isOverseasWithheld = false;
    private boolean isBlackList = false;
    private boolean isWhiteList = false;
    private boolean isVoiceMail = false;

    /**
     * While true, a change to the local switch sends no request; it stays true from the tap until
     * the response has reset the switch.
     */
    private boolean settingLocal = false;
    /**
     * Same guard as settingLocal, for the overseas switch.
     */
    private boolean settingOverseas = false;
    /**
     * Error code from the last response, 0 when there is none; finishDownloading reads it, so it
     * is reset for every response.
     */
    private int errorCode = 0;

    /**
     * Overseas taps do anything only while this is true; it starts from btb and flips together
     * with isLocalWithheld, so it follows the local setting.
     */
    private boolean isOverseasWithheldEnabled = false;

    @Override
    public void customBindView() {
        super.customBindView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState );
        setContentView(R.layout.activity_block_withheld_toggle);
        configureEdgeToEdge(R.id.layoutRoot);
        ButterKnife.bind(this);
        // Runs after ButterKnife.bind, so the views are already assigned here.
        customBindView();

        if(backBtn != null)
            backBtn.setVisibility(View.VISIBLE);
    }

    protected void onResume() {
        super.onResume();

        homeManager = HomeManager.getHomeManager(this );
        blockWithheldNumbersManager = BlockWithheldNumbersManager.getBlockWithheldNumbersManager(this);

        // Set before the switches are first set, so the setChecked calls below cannot send a
        // request.
        settingLocal = true;
        settingOverseas = true;

        setLayoutText();

        info = sApplication.getInfo();
        // With no cached info, or a refresh flagged by an earlier change, the switches are set
        // only when the subscription response arrives.
        if(info == null || sApplication.isSubNeedRefresh()) {
            Loading.show(this );
            homeManager.checkSubscriptionStatus("API_checkSubscriptionStatus" );
        } else {
            setUpToggleFlag();
            setupAllToggleButtons();
        }
    }

    private void setupAllToggleButtons() {
        setupLocalWithheldToggle();
        setupOverseasWithheldToggle();
        setupOverseasWithheldMask();
    }

    private void setupLocalWithheldToggle() {
        // A setChecked that changes the state fires the listener, which settingLocal still blocks;
        // clearing the flag afterwards lets the next user tap through.
        localToggle.setChecked(isLocalWithheld);
        this.settingLocal = false;
    }

    private void setupOverseasWithheldToggle() {
        overseasToggle.setChecked(isOverseasWithheld);
        this.settingOverseas = false;
    }

    private void setLayoutText(){
        title.setText(getStringByApp(R.array.block_block_withheld));

        tvWithheldLocal.setText(getStringByApp(R.array.block_block_withheld_local));
        tvWithheldOverseas.setText(getStringByApp(R.array.block_block_withheld_overseas));
    }

    private void setupOverseasWithheldMask() {
        // Enabled position is header plus menu height; the disabled position, yDistance2, is
        // higher by one block item height, e.g. 56 + 48 - 60 = 44 in pixel units.
        float yDistance = getResources().getDimension(R.dimen.component_page_header_height) + getResources().getDimension(R.dimen.component_page_menu_height);
        float yDistance2 = getResources().getDimension(R.dimen.component_page_header_height) + getResources().getDimension(R.dimen.component_page_menu_height) - getResources().getDimension(R.dimen.new_block_item_height);

        if(this.isOverseasWithheldEnabled) {
            blockViewBtn2.animate().y(yDistance);
        } else {
            blockViewBtn2.animate().y(yDistance2);
        }
    }

    @OnCheckedChanged(R.id.localToggle)
    public void localToggle() {
        if(!this.settingLocal) {
            this.settingLocal = true;

            Loading.show(this);

            // The request goes in the opposite direction of the stored flag, not of the switch's
            // new state.
            if(isLocalWithheld) {
                this.startTracking("66");
                blockWithheldNumbersManager.manageBTBOff("API_manageBTB");
            } else {
                this.startTracking("65");
                blockWithheldNumbersManager.manageBTBOn("API_manageBTB");
            }
        }
    }

    @OnCheckedChanged(R.id.overseasToggle)
    public void overseasToggle() {
        // When the overseas option is not enabled, the tap changes only the switch, and no request
        // is sent.
        if(!this.settingOverseas && this.isOverseasWithheldEnabled) {
            this.settingOverseas = true;

            Loading.show(this);

            if(isOverseasWithheld) {
                this.startTracking("68");
                // Both directions use the same response key, so one case in the callbacks handles
                // on and off.
                blockWithheldNumbersManager.disableBTBInter("API_enableBTBInter");
            } else {
                this.startTracking("67");
                blockWithheldNumbersManager.enableBTBInter("API_enableBTBInter");
            }
        }
    }

    @OnClick(R.id.backDetect)
    public void onBackButtonClick(){
        finish();
    }

    @Override
    public void updateFromDownload(String result, String apiName) {
        super.updateFromDownload(result, apiName);
        errorCode = 0;
        switch(apiName) {
            case "API_checkSubscriptionStatus":
                // Cleared first, so a failed fetch leaves info null for finishDownloading to
                // detect.
                info = null;
                if(result == null) {
                    errorCode = homeManager.getCheckSubscriptionStatusErrorCode();
                } else {
                    info = SubscriptionStatusInfo.parseSubscriptionStatusInfo(result);
                    sApplication.setInfo(info);

                    sApplication.setSubNeedRefresh(false);
                }
                break;
            case "API_manageBTB":
                // Any attempt, whether it succeeds or not, marks the cached subscription as stale,
                // so the next onResume fetches it again.
                sApplication.setSubNeedRefresh(true);
                if(ErrorManager.hasError(result)) {
                    errorCode = blockWithheldNumbersManager.getManageBTBErrorCode(result);
                } else {
                    // Flips only on success; on error the flag keeps its old value, and the switch
                    // later goes back to it.
                    this.isLocalWithheld = !this.isLocalWithheld;
                    this.isOverseasWithheldEnabled = !this.isOverseasWithheldEnabled;
                }
                break;
            case "API_enableBTBInter":
                sApplication.setSubNeedRefresh(true);
                if(ErrorManager.hasError(result)) {
                    errorCode = blockWithheldNumbersManager.getManageBTBInterErrorCode(result);
                } else {
                    this.isOverseasWithheld = !this.isOverseasWithheld;
                }
                break;
        }
    }
    @Override
    public void finishDownloading(String apiName, boolean isSuccessful) {
        super.finishDownloading(apiName, isSuccessful);

        if(!isSuccessful) {
            // A call that failed as a whole skips the toggle handling and leads to login.
            login(true);
        } else {
            switch(apiName) {
                case "API_checkSubscriptionStatus":
                    if(info != null) {
                        setUpToggleFlag();
                        setupAllToggleButtons();
                    } else {
                        // The switches show the last known state and take taps again.
                        setupAllToggleButtons();
                        MessageDialog.show(this, ErrorManager.getAPIErrorMsg(this, errorCode));
                    }
                    Loading.dismiss();
                    break;
                case "API_manageBTB":
                    if(errorCode == 0) {
                        // Both branches reset the switch from the flag; on error this moves it
                        // back. The mask follows the new enabled state.
                        setupLocalWithheldToggle();
                        setupOverseasWithheldMask();
                    } else {
                        setupLocalWithheldToggle();
                        setupOverseasWithheldMask();
                        MessageDialog.show(this, ErrorManager.getAPIErrorMsg(this, errorCode));
                    }
                    Loading.dismiss();
                    break;
                case "API_enableBTBInter":
                    if(errorCode == 0) {
                        // With settingOverseas still true, a reverting setChecked here sends no
                        // request.
                        setupOverseasWithheldToggle();
                    } else {
                        setupOverseasWithheldToggle();
                        MessageDialog.show(this, ErrorManager.getAPIErrorMsg(this, errorCode));
                    }
                    Loading.dismiss();
                    break;
            }
        }
    }

    private void setUpToggleFlag(){
        // Expects every one of these string fields to be non-null; only exactly "Y" counts as on.
        this.isBlockJunkCall = (info.globalBlackList.equals("Y"));
        this.isWhiteList = (info.whiteList.equals("Y"));
        this.isBlackList = (info.blackList.equals("Y"));
        this.isLocalWithheld = (info.btb.equals("Y"));
        this.isOverseasWithheld =(info.intlBtb.equals("Y"));
        this.isVoiceMail = (info.voicemail.equals("Y"));
        // Taken from btb, not from intlBtb, so overseas taps work only while local blocking is on.
        this.isOverseasWithheldEnabled = (info.btb.equals("Y"));
    }

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        // Back closes the screen and is reported as handled; every other key returns false.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    @OnClick(R.id.dimView)
    public void dimViewOnClick() {
    }
}
