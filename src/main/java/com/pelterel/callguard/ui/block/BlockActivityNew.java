/*
 * Shows the call-blocking settings screen: it takes the subscription status from the application's
 * cache or fetches it again, turns its Y/N fields into boolean flags, and uses them to set the
 * voice-mail switch and the dim overlays that cover rows the user cannot change. Network results
 * arrive in two steps: updateFromDownload parses the reply and records errorCode, then
 * finishDownloading redraws the switch, shows any error and dismisses the loading indicator. The
 * settingToggle flag is shared by onResume, voiceMailBtn and setupVoiceMailToggle. It ensures that
 * a user's tap on the switch sends a voice-mail request, and a programmatic setChecked does not.
 * In the lite version three overlays stay up, and tapping any of them opens the lite dialog.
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
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.pelterel.callguard.CallGuardApplication;
import com.pelterel.callguard.R;
import com.pelterel.callguard.model.home.SubscriptionStatusInfo;
import com.pelterel.callguard.service.ErrorManager;
import com.pelterel.callguard.service.block.BlockListManager;
import com.pelterel.callguard.service.home.HomeManager;
import com.pelterel.callguard.ui.BaseActivity;
import com.pelterel.callguard.ui.Loading;
import com.pelterel.callguard.ui.MessageDialog;
import com.pelterel.callguard.ui.PopUp;

public class BlockActivityNew extends BaseActivity {
    /**
     * These flags mirror the subscription status fields and are set only by setUpToggleFlag;
     * isVoiceMail is also flipped after a successful voice-mail request.
     */
    private boolean isBlockJunkCall = false;
    private boolean isLocalWithheld = false;
    private boolean isOverseasWithheld = false;
    private boolean isBlackList = false;
    private boolean isWhiteList = false;
    private boolean isVoiceMail = false;
    /**
     * True while the switch is being set from code or a voice-mail request is in flight;
     * voiceMailBtn ignores check changes while it is true.
     */
    private boolean settingToggle = false;
    private HomeManager homeManager;
    private BlockListManager blockListManager;
    private SubscriptionStatusInfo info;
    /**
     * Error code of the latest reply, reset to 0 by each updateFromDownload and read by
     * finishDownloading; 0 means no error to show.
     */
    private int errorCode = 0;
    TextView overseasCallNotificationText;
    TextView block;
    TextView itemBlockJunk;
    TextView itemBlockWithheld;
    TextView itemBlackList;
    TextView itemVoiceMail;
    TextView vipOnlyText;
    SwitchCompat voiceMailToggle;
    View dimView1;
    View dimView2;
    View dimView3;
    View dimView4;

    RelativeLayout liteDialog;

    TextView liteDialogDesc1;
    TextView liteDialogDesc2;
    TextView liteDialogDesc3;
    TextView liteDialogDesc4;
    TextView liteDialogDesc5;
    TextView liteDialogDesc6;
    TextView liteDialogDesc7;
    TextView liteDialogDesc8;
    TextView liteDialogDesc9;
    TextView liteDescText;
    ImageView menuBtn2;
    ImageView voiceMailInfo;

    @Override
    public void customBindView(){
        super.customBindView();
        voiceMailInfo = findViewById(R.id.voiceMailInfo);
        menuBtn2 = findViewById(R.id.menuBtn2);
        block = (TextView) findViewById(R.id.block);
        itemBlockJunk = (TextView) findViewById(R.id.itemBlockJunk);
        itemBlockWithheld = (TextView) findViewById(R.id.itemBlockWithheld);
        itemBlackList = (TextView) findViewById(R.id.itemBlackList);
        itemVoiceMail = (TextView) findViewById(R.id.itemVoiceMail);
        voiceMailToggle = (SwitchCompat) findViewById(R.id.voiceMailToggle);
        dimView1 = findViewById(R.id.dimView1);
        dimView2 = findViewById(R.id.dimView2);
        dimView3 = findViewById(R.id.dimView3);
        dimView4 = findViewById(R.id.dimView4);

        liteDescText = (TextView) findViewById(R.id.liteDescText);
        liteDialog = (RelativeLayout) findViewById(R.id.liteDialog);
        liteDialogDesc1 = (TextView) findViewById(R.id.liteDialogDesc1);
        liteDialogDesc2 = (TextView) findViewById(R.id.liteDialogDesc2);
        liteDialogDesc3 = (TextView) findViewById(R.id.liteDialogDesc3);
        liteDialogDesc4 = (TextView) findViewById(R.id.liteDialogDesc4);
        liteDialogDesc5 = (TextView) findViewById(R.id.liteDialogDesc5);
        liteDialogDesc6 = (TextView) findViewById(R.id.liteDialogDesc6);
        liteDialogDesc7 = (TextView) findViewById(R.id.liteDialogDesc7);
        liteDialogDesc8 = (TextView) findViewById(R.id.liteDialogDesc8);
        liteDialogDesc9 = (TextView) findViewById(R.id.liteDialogDesc9);

        vipOnlyText = (TextView) findViewById(R.id.vipOnly);
        overseasCallNotificationText = (TextView) findViewById(R.id.overseasCallNotification);

        // blockViewBtn1 and blockViewBtn3 get their listeners here by hand, while blockViewBtn4 is
        // bound through its @OnClick annotation.
        findViewById(R.id.blockViewBtn1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTracking("111");
                Intent i = new Intent(BlockActivityNew.this, ExceptionalListToggleActivity.class);
                startActivity(i);
            }
        });

        findViewById(R.id.blockViewBtn3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTracking("112");
                Intent i = new Intent(BlockActivityNew.this, BlackListToggleActivity.class);
                startActivity(i);
            }
        });
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before customBindView, because findViewById finds nothing without
        // it; ButterKnife.bind comes after so the annotated listeners attach to the same views.
        setContentView(R.layout.activity_block_new);
        configureEdgeToEdge(R.id.activity_black_list);
        customBindView();
        ButterKnife.bind(this);

        menuBtn2.setVisibility(View.VISIBLE);
        block.setTextColor(ContextCompat.getColor(this, R.color.component_menu_color));
        voiceMailInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTracking("73");
                PopUp.show(BlockActivityNew.this, v, PopUp.Type.infoVoiceMail, R.array.block_voice_mail_info);
            }
        });

        // block_btn is disabled here, so tapping it on this screen does nothing.
        findViewById(R.id.block_btn).setEnabled(false);

        setLiteLayout();
    }

    private void setLiteLayout() {
        if (app.isLiteVersion()) {
            vipOnlyText.setTextColor(ContextCompat.getColor(this, R.color.lite_text));
            overseasCallNotificationText.setTextColor(ContextCompat.getColor(this, R.color.lite_text));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        homeManager = HomeManager.getHomeManager(this);
        blockListManager = BlockListManager.getBlockListManager(this);
        // Raised before the status is known, so no check change can send a request until
        // setupVoiceMailToggle has set the switch from real data.
        settingToggle = true;

        setLayoutText();

        info = sApplication.getInfo();
        // check subscribe status
        if (info == null || sApplication.isSubNeedRefresh()) {
            Loading.show(this);
            homeManager.checkSubscriptionStatus("API_checkSubscriptionStatus");
        } else {
            // With a cached status the flags and the screen are set at once, without a loading
            // indicator.
            setUpToggleFlag();
            setupAllToggleButtons();
        }
    }

    private void setupAllToggleButtons() {
        setupVoiceMailToggle();
        setupMask();
    }

    private void setupVoiceMailToggle() {
        // settingToggle is still true here, so if setChecked changes the state and fires the
        // listener, voiceMailBtn ignores it; clearing the flag afterwards lets the next user tap
        // send a request.
        voiceMailToggle.setChecked(isVoiceMail);
        settingToggle = false;
    }

    private void setupMask(){
        // All overlays are hidden first, so each path below only shows the ones it needs. In lite
        // only dimView1 stays hidden. Otherwise, whitelist on covers all four rows and shows a
        // message every time this runs. With it off, only dimView2 depends on the junk-call flag.
        clearAllMask();
        if(app.isLiteVersion()) {
            setupLiteMask();
        } else {
            if (isWhiteList) {
                setupWhiteListMask();
                MessageDialog.show(this, getStringByApp(R.array.block_vip_is_on));
            } else {
                setupBlockJunkMask();
            }
        }
    }

    private void clearAllMask(){
        dimView1.setVisibility(View.INVISIBLE);
        dimView2.setVisibility(View.INVISIBLE);
        dimView3.setVisibility(View.INVISIBLE);
        dimView4.setVisibility(View.INVISIBLE);
    }
    private void setupWhiteListMask(){
        if(isWhiteList){
            dimView1.setVisibility(View.VISIBLE);
            dimView2.setVisibility(View.VISIBLE);
            dimView3.setVisibility(View.VISIBLE);
            dimView4.setVisibility(View.VISIBLE);
        } else {
            dimView1.setVisibility(View.INVISIBLE);
            dimView2.setVisibility(View.INVISIBLE);
            dimView3.setVisibility(View.INVISIBLE);
            dimView4.setVisibility(View.INVISIBLE);
        }
    }
    private void setupLiteMask(){
        dimView1.setVisibility(View.INVISIBLE);
        dimView2.setVisibility(View.VISIBLE);
        dimView3.setVisibility(View.VISIBLE);
        dimView4.setVisibility(View.VISIBLE);
    }
    private void setupBlockJunkMask(){
        // Junk-call blocking on (globalBlackList is "Y") leaves dimView2 hidden; off covers that
        // row.
        if(isBlockJunkCall){
            dimView2.setVisibility(View.INVISIBLE);
        } else {
            dimView2.setVisibility(View.VISIBLE);
        }
    }

    private void setLayoutText() {
        itemBlockJunk.setText(getStringByApp(R.array.block_block_junk_calls));
        itemBlockWithheld.setText(getStringByApp(R.array.block_block_withheld));
        itemBlackList.setText(getStringByApp(R.array.block_personal_blacklist));
        itemVoiceMail.setText(getStringByApp(R.array.block_voice_mail));

        String msisdn = ((CallGuardApplication)this.getApplication()).getMobileMsisdnPlainDisplay();
        // The name card text changes only for a non-empty number; otherwise it keeps what it
        // showed before. The "##1" marker in the title string is where the number goes.
        if(msisdn != null && msisdn.length() >0){
            String nameCardTitle = getStringByApp(R.array.name_card_title).replace("##1",msisdn);
            TextView nameCardText = (TextView) findViewById(R.id.nameCardText);
            nameCardText.setText(nameCardTitle);
        }
    }

    /**
     * The empty handler still makes the overlay clickable, so taps on it are consumed instead of
     * reaching the control beneath.
     */
    @OnClick(R.id.dimView1)
    public void dimView1OnClick() {
    }

    @OnClick(R.id.dimView2)
    public void dimView2OnClick() {
        // dimView2 to dimView4 are shown in lite by setupLiteMask, and a tap on any of them opens
        // the lite dialog; in the full version these taps do nothing.
        if(app.isLiteVersion()){
            showLiteDialog();
        }
    }

    @OnClick(R.id.dimView3)
    public void dimView3OnClick() {
        if(app.isLiteVersion()){
            showLiteDialog();
        }
    }

    @OnClick(R.id.dimView4)
    public void dimView4OnClick() {
        if(app.isLiteVersion()){
            showLiteDialog();
        }
    }

    @OnCheckedChanged(R.id.voiceMailToggle)
    public void voiceMailBtn() {
        // Setting settingToggle here blocks further taps until finishDownloading resets the switch
        // through setupVoiceMailToggle.
        if (!settingToggle) {
            Loading.show(this);
            settingToggle = true;
            // The request asks for the opposite of the last confirmed state, not the switch's new
            // value: with isVoiceMail false a tap sends true, and isVoiceMail changes only when
            // the reply succeeds.
            if (isVoiceMail) {
                startTracking("72");
                blockListManager.manageVoiceMail("API_MANAGE_VOICE_MAIL", false);
            } else {
                startTracking("71");
                blockListManager.manageVoiceMail("API_MANAGE_VOICE_MAIL", true);
            }
        }
    }

    @OnClick(R.id.blockViewBtn4)
    public void blockViewBtn4OnClick() {
        startTracking("113");
        Intent i = new Intent(this, BlockWithheldToggleActivity.class);
        startActivity(i);
    }

    @Override
    public void updateFromDownload(String result, String apiName) {
        super.updateFromDownload(result, apiName);
        // Reset so that an earlier failure is not reported again for this reply.
        errorCode = 0;
        switch (apiName) {
            case "API_checkSubscriptionStatus":
                // info is cleared first, so a failed fetch leaves it null. finishDownloading then
                // shows the error, with the switch at its last known state.
                info = null;
                if (result == null) {
                    errorCode = homeManager.getCheckSubscriptionStatusErrorCode();
                } else {
                    info = SubscriptionStatusInfo.parseSubscriptionStatusInfo(result);
                    sApplication.setInfo(info);
                    sApplication.setSubNeedRefresh(false);
                }
                break;
            case "API_MANAGE_VOICE_MAIL":
                // Any voice-mail reply, success or failure, marks the cached status stale, so the
                // next onResume fetches it again.
                sApplication.setSubNeedRefresh(true);
                if (ErrorManager.hasError(result)) {
                    errorCode = blockListManager.getmanageVoiceMailErrorCode(result);
                } else {
                    // Success flips the confirmed state; finishDownloading then moves the switch
                    // to it.
                    isVoiceMail = !isVoiceMail;
                }
            break;
        }
    }

    /**
     * The empty handler makes the dialog background clickable, so taps inside it do not fall
     * through to the overlays beneath.
     */
    @OnClick(R.id.liteDialog)
    public void liteDialogOnclick() {
        // Do nothing
    }

    @OnClick(R.id.liteDialogCloseBtn)
    public void closeLiteDialogBtn() {
        liteDialog.setVisibility(View.GONE);
    }

    @OnClick(R.id.liteDialogCloseBtnDetectArea)
    public void closeLiteDialogBtn2() {
        liteDialog.setVisibility(View.GONE);
    }

    @Override
    protected void showLiteDialog(){

        // The texts are reloaded each time the dialog opens; it stays visible until a close button
        // or back hides it.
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

    /**
     * Back closes the lite dialog when it is shown. Otherwise it goes to the normal handling.
     * Only back is reported as handled; other keys go on to the system's handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(liteDialog.getVisibility() == View.VISIBLE){
                closeLiteDialogBtn();
            } else {
                super.onKeyDown(keyCode, event);
            }
        }
        // Whatever super.onKeyDown returns is not passed on.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }


    @Override
    public void finishDownloading(String apiName, boolean result) {
        super.finishDownloading(apiName, result);
        // A failed call, for either API, goes to login(true) and skips the handling below, where
        // the switch is reset and the loading indicator dismissed.
        if (!result) {
            login(true);
        } else {
            switch (apiName) {
                case "API_checkSubscriptionStatus":
                    // info is non-null only when updateFromDownload parsed a reply.
                    if (info != null) {
                        setUpToggleFlag();
                        setupAllToggleButtons();
                    } else {
                        // The switch shows the last known state and takes taps again.
                        setupVoiceMailToggle();
                        MessageDialog.show(this, ErrorManager.getAPIErrorMsg(this, errorCode));
                    }
                    Loading.dismiss();
                    break;
                case "API_MANAGE_VOICE_MAIL":
                    // Both branches reset the switch: on success to the flipped state, on failure
                    // back to the unchanged state, which undoes the user's tap. Both also clear
                    // settingToggle, so the switch takes taps again.
                    if (errorCode == 0) {
                        setupVoiceMailToggle();
                    } else {
                        setupVoiceMailToggle();
                        MessageDialog.show(this, ErrorManager.getAPIErrorMsg(this, errorCode));
                    }
                    Loading.dismiss();
                    break;
            }
        }
    }

    private void setUpToggleFlag() {
        // Each flag is true only for an exact "Y"; "y", "N" or an empty value give false. info and
        // all six fields must be non-null, since equals is called on each field.
        isBlockJunkCall = info.globalBlackList.equals("Y") ? true : false;
        isWhiteList = info.whiteList.equals("Y") ? true : false;
        isBlackList = info.blackList.equals("Y") ? true : false;
        isLocalWithheld = info.btb.equals("Y") ? true : false;
        isOverseasWithheld = info.intlBtb.equals("Y") ? true : false;
        isVoiceMail = info.voicemail.equals("Y") ? true : false;
    }

}
