/*
 * Shared base for the app's screens. It keeps the application object, handles the tab bar and
 * settings button, sends tracking calls and runs the contacts-permission flow. A tab released
 * opens Home, Block, VIP-only or the overseas screen and sends a tracking id through a
 * NetworkFragment; in the lite version, VIP-only and overseas show the lite dialog instead. The
 * back key always opens Home with the activities above it cleared. tryGoAddContact and
 * onRequestPermissionsResult together open the add-from-contact screen once contacts permission is
 * held, choosing the list type from the subclass.
 */
package com.pelterel.callguard.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.pelterel.callguard.CallGuardApplication;
import com.pelterel.callguard.R;
import com.pelterel.callguard.comm.API;
import com.pelterel.callguard.comm.CommonUtil;
import com.pelterel.callguard.comm.Constants;
import com.pelterel.callguard.comm.CustomActivity;
import com.pelterel.callguard.service.network.DownloadCallback;
import com.pelterel.callguard.service.network.NetworkFragment;
import com.pelterel.callguard.ui.block.BlackListActivity;
import com.pelterel.callguard.ui.block.BlockActivityNew;
import com.pelterel.callguard.ui.block.ExceptionalListActivity;
import com.pelterel.callguard.ui.home.HomeActivity;
import com.pelterel.callguard.ui.oversea.OverseaCallActivity;
import com.pelterel.callguard.ui.setting.SettingActivity;
import com.pelterel.callguard.ui.vip.WhiteListActivity;
import com.priretec.vakalibrary.LogManager;

public class BaseActivity extends CustomActivity implements DownloadCallback<String> {

    /**
     * Set in onCreate, so it is null before super.onCreate has run in a subclass.
     */
    protected CallGuardApplication app;
    /**
     * Holds only the most recent tracking request; each startTracking call replaces it.
     */
    private NetworkFragment trackingFragment = null;


    @BindView(R.id.appName)
    TextView appName;
    @BindView(R.id.home)
    TextView home;
    @BindView(R.id.block)
    TextView block;

    @BindView(R.id.vipOnly)
    TextView vipOnly;

    @BindView(R.id.overseasCallNotification)
    TextView overseasCallNotification;


    /**
     * Empty hook that subclasses call before ButterKnife.bind.
     */
    public void customBindView(){
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogManager.d("BaseActivity.onCreate", "Activity: " + getClass().getName());
        app = (CallGuardApplication)getApplication();
    }

    @OnTouch({R.id.home_btn, R.id.block_btn, R.id.vip_only_btn, R.id.oversea_call_noti_btn})
    public boolean onTabBtnTouch(View v, MotionEvent event) {

        // Down, outside and move events are ignored; only release navigates.
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            Intent intent;
            // Tracking ids: "58" for home, "59" for block, "60" for VIP-only and "61" for
            // overseas.
            switch (v.getId()) {
                case R.id.home_btn:
                    intent = new Intent(this, HomeActivity.class);
                    startTracking("58");
                    startActivity(intent);
                    break;
                case R.id.block_btn:
                    intent = new Intent(this, BlockActivityNew.class);
                    startTracking("59");
                    startActivity(intent);
                    break;
                case R.id.vip_only_btn:

                    // In the lite version this tab only calls showLiteDialog, so no tracking call
                    // is sent.
                    if(app.isLiteVersion()){
                        showLiteDialog();
                    }else {
                        intent = new Intent(this, WhiteListActivity.class);
                        startTracking("60");
                        startActivity(intent);
                    }
                    break;
                case R.id.oversea_call_noti_btn:


                    if(app.isLiteVersion()){
                        showLiteDialog();
                    }else {
                        intent = new Intent(this, OverseaCallActivity.class);
                        startTracking("61");
                        startActivity(intent);
                    }
                    break;
            }
        }
        // Returns true for every event, so the tab consumes all touches and no separate click is
        // raised.
        return true;
    }

    @OnClick(R.id.settings_btn)
    public void onSettingsBtnClick(View v){
        Intent intent;
        intent = new Intent(this, SettingActivity.class);
        startActivity(intent);
        startTracking("57");
    }




    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {

        // Back on any of these screens opens HomeActivity with CLEAR_TOP. An existing Home
        // instance then has the activities above it removed. Back is consumed; every other key,
        // such as volume, goes on to the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            Intent intent = new Intent(this, HomeActivity.class);
    // clear all activity except home
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onPause(){
        super.onPause();
        // Cancels the pending tracking request when the screen loses focus; only the latest one
        // can be cancelled.
        if(trackingFragment != null){
            trackingFragment.cancelDownload();

        }
    }

    @Override
    protected void onStop(){
        super.onStop();
    }


    @Override
    protected void onResume() {
        super.onResume();

        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        setLayoutText();

        String imsi = CommonUtil.getSubscriberId(this);
        // Writes the subscriber id to the application only when it differs from the stored value.
        if(!app.getImsi().equals(imsi)){
            app.setImsi(imsi);
        }

    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A result other than OK closes the screen only when it was opened with the "fromPush"
        // extra set to true.
        if (requestCode == 2899) {

            if(resultCode != Activity.RESULT_OK) {
                if (getIntent().getBooleanExtra("fromPush", false)) {
                    finish();
                }
            }
        }

    }


    /**
     * Appends the id to the tracking path, for example "58" for the home tab.
     */
    public void startTracking(String id){
        String api = API.API_TRACKING + id;
        trackingFragment = NetworkFragment.tracking(getFragmentManager(), this, api, "API_TRACKING");
        trackingFragment.startDownload();

    }

    /**
     * Empty by default; subclasses may override it to show something.
     */
    protected void showLiteDialog(){}

    /**
     * Sets all seven refresh flags on sApplication to true.
     */
    private void setAllNeedRefresh(){
        //need refresh
        sApplication.setBLNeedRefresh(true);
        sApplication.setELNeedRefresh(true);
        sApplication.setWLNeedRefresh(true);
        sApplication.setSubNeedRefresh(true);


        sApplication.setJBLNeedRefresh(true);

        sApplication.setSMSNeedRefresh(true);
        //need refresh
        sApplication.setAppPushNeedRefresh(true);

    }

    private void setLayoutText(){

        // Only home is checked; the other four labels are expected to be present whenever home is,
        // since all five are optional bindings.
        if(home != null) {
            appName.setText(getStringByApp(R.array.component_app_name));
            home.setText(getStringByApp(R.array.component_menu_home));
            block.setText(getStringByApp(R.array.component_menu_block));
            vipOnly.setText(getStringByApp(R.array.component_menu_vip));
            overseasCallNotification.setText(getStringByApp(R.array.component_menu_overseas));
        }
    }

    /**
     * These callbacks do nothing, so tracking replies are ignored here.
     */
    @Override
    public void updateFromDownload(String result, String apiName) {
    }

    @Override
    public void finishDownloading(String apiName, boolean hasNext) {
    }

    @Override
    public NetworkInfo getActiveNetworkInfo() {
        // getActiveNetworkInfo returns null when no network is active.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo();


    }

    /**
     * Returns true only when permission was already granted and the contact screen was started.
     * Otherwise it requests the permission and returns false, and the flow goes on in
     * onRequestPermissionsResult.
     */
    public boolean tryGoAddContact(final String id, final int pageType){

        if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, AddFromContactActivity.PERMISSION_READ_CONTACT);
        }else{
            startTracking(id);
            Intent intent = new Intent(this, AddFromContactActivity.class);
            intent.putExtra("EXTRA_CLIST_T", pageType);
            startActivity(intent);
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the contacts request is handled; other request codes just go to the superclass.
        if(requestCode == AddFromContactActivity.PERMISSION_READ_CONTACT){
            boolean allPermitted = true;
            for(int i=0; i< permissions.length; i++){
                LogManager.d("Permission","p:"+permissions[i]+":"+grantResults[i]);
                if(grantResults.length > i){
                    // A grantResults array shorter than permissions counts as denied.
                    if(grantResults[i] != PackageManager.PERMISSION_GRANTED){
                        allPermitted = false;
                    }
                }else{
                    allPermitted = false;
                }

            }


            // On denial, the subclass dialog is closed and a two-button dialog offers to open this
            // app's settings page.
            if(!allPermitted){
                LogManager.d("Permission WLA","not all permitted, do nothing.");

                if(this instanceof WhiteListActivity){
                    ((WhiteListActivity) this).dismissDialogFragment();
                }else if(this instanceof BlackListActivity){
                    ((BlackListActivity) this).dismissDialogFragment();
                }else if(this instanceof ExceptionalListActivity){
                    ((ExceptionalListActivity) this).dismissDialogFragment();
                }

                String desc = getStringByApp(R.array.setting_to_allow_contact);

                MessageDialog.show2Buttons(this, desc, getStringByApp(R.array.component_settingnow), getStringByApp(R.array.component_cancel), false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MessageDialog.dismiss();
                        Intent intent = new Intent( Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null));
                        // NEW_TASK is added to the intent that opens the system's app-details
                        // settings page.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }

                },null, true);


            }else{
                // On grant, each subclass uses its own fixed tracking id ("2", "9" or "77") and
                // list type, not the id given to tryGoAddContact; other subclasses do nothing.
                if(this instanceof WhiteListActivity){
                    startTracking("2");
                    Intent intent = new Intent(this, AddFromContactActivity.class);
                    intent.putExtra("EXTRA_CLIST_T", Constants.EXTRA_CONTACT_LIST_TYPE_WHITE);
                    startActivity(intent);
                    ((WhiteListActivity) this).dismissDialogFragment();
                }else if(this instanceof BlackListActivity){
                    startTracking("9");
                    Intent intent = new Intent(this, AddFromContactActivity.class);
                    intent.putExtra("EXTRA_CLIST_T", Constants.EXTRA_CONTACT_LIST_TYPE_BLACK);
                    startActivity(intent);
                    ((BlackListActivity) this).dismissDialogFragment();
                }else if(this instanceof ExceptionalListActivity){
                    startTracking("77");
                    Intent intent = new Intent(this, AddFromContactActivity.class);
                    intent.putExtra("EXTRA_CLIST_T", Constants.EXTRA_CONTACT_LIST_TYPE_Exception);
                    startActivity(intent);
                    ((ExceptionalListActivity) this).dismissDialogFragment();
                }

            }

        }
    }

}
