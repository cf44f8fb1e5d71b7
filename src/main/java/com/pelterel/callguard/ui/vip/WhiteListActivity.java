/*
 * Shows the user's white list of phone numbers in a vertical RecyclerView, removes entries on
 * request and opens a menu for adding new ones. On each resume it first makes sure a subscription
 * status is cached in sApplication, fetching it when missing or flagged stale, and only then loads
 * the list, again from the cache unless that is flagged for refresh. Requests are asynchronous:
 * updateFromDownload parses each result into the shared fields info, whiteList and errorCode, and
 * finishDownloading reads those fields for the same API name, so it relies on being called after
 * it. A delete chains into a fresh list fetch, and an empty list while the subscription reports
 * the white list as on triggers a disable request.
 */
package com.pelterel.callguard.ui.vip;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelterel.callguard.R;
import com.pelterel.callguard.comm.PhoneData;
import com.pelterel.callguard.model.home.SubscriptionStatusInfo;
import com.pelterel.callguard.service.ErrorManager;
import com.pelterel.callguard.service.home.HomeManager;
import com.pelterel.callguard.service.vip.WhiteListManager;
import com.pelterel.callguard.ui.BaseActivity;
import com.pelterel.callguard.ui.Loading;
import com.pelterel.callguard.ui.MessageDialog;

import java.util.ArrayList;

/**
 * Implements the adapter's removal callback, which is handled in onWhiteListRemove.
 */
public class WhiteListActivity extends BaseActivity implements WhiteListRecyclerAdapter.RemoveWhiteListCallBack {
    @BindView(R.id.whiteListRecyclerView)
    RecyclerView whiteListRecyclerView;
    @BindView(R.id.back_btn)
    ImageView backBtn;
    @BindView(R.id.title)
    TextView title;

    private HomeManager homeManager;
    private WhiteListManager whiteListManager;
    /**
     * Starts as an empty list in onCreate and is later replaced by the cached list or the freshly
     * parsed one; onWhiteListRemove indexes into it.
     */
    private ArrayList<PhoneData> whiteList;
    private WhiteListRecyclerAdapter whiteListRecyclerAdapter;


    /**
     * errorCode is written by updateFromDownload and read by finishDownloading, with 0 meaning no
     * error; positionToBeDeleted holds the adapter position of the row being removed.
     */
    private int errorCode, positionToBeDeleted;
    /**
     * Cached subscription status; it stays null after a failed status check, and finishDownloading
     * reports that as an error.
     */
    private SubscriptionStatusInfo info;
    /**
     * The add menu that was last shown, kept so that dismissDialogFragment can close it.
     */
    private DialogFragment dialogFragment;

    @Override
    public void customBindView() {
        super.customBindView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks up the bound views in it.
        setContentView(R.layout.activity_white_list);
        this.configureEdgeToEdge(R.id.layoutRoot);
        customBindView();
        ButterKnife.bind(this);
        if (backBtn != null) {
            backBtn.setVisibility(View.VISIBLE);
        }
        // Created before setupRecyclerAdapter because that method attaches the layout manager only
        // when whiteList is non-null.
        whiteList = new ArrayList<PhoneData>();
        setupRecyclerAdapter();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Managers and data are refreshed on every resume, so returning from the add screen, which
        // flags the list for refresh, reloads it.
        homeManager = HomeManager.getHomeManager(this);
        setLayoutText();
        whiteListManager = WhiteListManager.getmWhiteListManager(this);
        getSubscriptionStatus();
    }

    private void setLayoutText(){
        title.setText(getStringByApp(R.array.white_list));
    }

    private void getSubscriptionStatus() {
        info = sApplication.getInfo();
        // Uses the cache only when a status exists and is not flagged stale; otherwise it fetches,
        // and the result continues in updateFromDownload and finishDownloading.
        if (info != null && !sApplication.isSubNeedRefresh()) {
            getWhiteList();
        } else {
            Loading.show(WhiteListActivity.this);
            homeManager.checkSubscriptionStatus("API_checkSubscriptionStatus");
        }

    }


    @OnClick(R.id.backDetect)
    public void onBackButtonClick() {
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Same cache-or-fetch rule as getSubscriptionStatus, applied to the white list.
     */
    private void getWhiteList() {
        whiteList = sApplication.getWhiteList();
        if (whiteList != null && !sApplication.isWLNeedRefresh()) {
            setupWhiteList();
        } else {
            Loading.show(WhiteListActivity.this);
            whiteListManager.getWhiteList("API_getWhiteList");
        }
    }

    private void setupWhiteList() {
        // Builds a new adapter each time so the RecyclerView shows the current list object, which
        // may have been replaced since onCreate.
        if (whiteList != null && whiteList.size() >= 0) {
            whiteListRecyclerAdapter = new WhiteListRecyclerAdapter(whiteList);
            whiteListRecyclerView.setAdapter(whiteListRecyclerAdapter);
        }
    }

    private void setupRecyclerAdapter() {
        if (whiteList != null) {
            whiteListRecyclerAdapter = new WhiteListRecyclerAdapter(whiteList);
            LinearLayoutManager llm = new LinearLayoutManager(this);
            llm.setOrientation(RecyclerView.VERTICAL);

            whiteListRecyclerView.setLayoutManager(llm);
            whiteListRecyclerView.setAdapter(whiteListRecyclerAdapter);
        }
    }

    @Override
    public void updateFromDownload(String result, String apiName) {
        switch (apiName) {
            case "API_checkSubscriptionStatus":
                // Cleared first so that a failed call leaves info null, which finishDownloading
                // turns into an error message.
                info = null;

                // On a null result nothing is cached; the manager supplies the error code.
                if (result == null) {
                    errorCode = this.homeManager.getCheckSubscriptionStatusErrorCode();
                    return;
                }

                info = SubscriptionStatusInfo.parseSubscriptionStatusInfo(result);
                sApplication.setInfo(info);
                sApplication.setSubNeedRefresh(false);
                break;
            case "API_getWhiteList":
                // Reset so that an error from an earlier call does not carry over.
                errorCode = 0;
                if (result == null) {
                    errorCode = this.whiteListManager.getWhiteListErrorCode();
                    return;
                }

                // The parsed list replaces both the field and the app cache, and clearing the
                // refresh flag lets the next resume use the cache.
                whiteList = whiteListManager.parseWhiteList(result);
                sApplication.setWhiteList(whiteList);
                sApplication.setWLNeedRefresh(false);

                break;

            // The disable request sent from finishDownloading also reports under this name.
            case "API_enableWhiteList":
                errorCode = 0;
                if (ErrorManager.hasError(result)) {
                    errorCode = whiteListManager.getManageWhiteListErrorCode(result);
                } else {
                    // The white list's state changed on the server, so the cached subscription
                    // status is flagged for refetching.
                    sApplication.setSubNeedRefresh(true);
                }
                break;
            case "API_deleteWhiteList":
                errorCode = 0;
                if (ErrorManager.hasError(result)) {
                    errorCode = whiteListManager.getDelWLSpecificErrCode(result, false);

                }
                break;
        }
    }

    @Override
    public void finishDownloading(String apiName, boolean success) {

        // Any failed download goes to login, whatever the API name.
        if (success== false){
            this.login(true);
            return;
        }

        switch (apiName) {
            case "API_checkSubscriptionStatus":
                Loading.dismiss();
                // info is non-null only when the status call succeeded and was parsed.
                if (info != null) {
                    getWhiteList();
                } else {
                    MessageDialog.show(WhiteListActivity.this, ErrorManager.getAPIErrorMsg(WhiteListActivity.this, errorCode));
                }
                break;
            case "API_getWhiteList":
                Loading.dismiss();
                if (errorCode == 0) {
                    setupWhiteList();
                    // Example: the status reports whiteList "Y" and the fetched list has 0
                    // entries, so the user is told and a disable request is sent with the loading
                    // indicator shown again.
                    if (info != null&&whiteList.size()==0) {
                        if(info.whiteList.equals("Y")){
                            MessageDialog.show(WhiteListActivity.this, getStringByApp(R.array.white_empty_turn_off));
                            Loading.show(WhiteListActivity.this);
                            whiteListManager.disableWhiteList("API_enableWhiteList");
                        }

                    }
                } else {
                    MessageDialog.show(WhiteListActivity.this, ErrorManager.getAPIErrorMsg(WhiteListActivity.this, errorCode));
                    return;
                }
                break;
            case "API_enableWhiteList":
                // The loading indicator is dismissed whether or not the disable failed.
                if (errorCode != 0) {
                    MessageDialog.show(WhiteListActivity.this, ErrorManager.getAPIErrorMsg(WhiteListActivity.this, errorCode));
                }
                Loading.dismiss();
                break;
            case "API_deleteWhiteList":
                // On success the loading indicator stays up while the list is fetched again, and
                // that fetch's finish dismisses it.
                if (errorCode == 0) {
                    Toast.makeText(this, "Deleted", Toast.LENGTH_SHORT).show();
                    whiteListManager.getWhiteList("API_getWhiteList");
                } else {
                    Loading.dismiss();
                    MessageDialog.show(WhiteListActivity.this, ErrorManager.getAPIErrorMsg(WhiteListActivity.this, errorCode));
                }
                break;
        }
    }

    @OnClick(R.id.white_list_btn)
    public void onEditWhiteList() {
        // Uses the framework fragment manager because the menu extends android.app.DialogFragment.
        dialogFragment = WhiteListButtonMenuDialogFragment.newInstance();
        dialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CustomDialog);
        dialogFragment.show(getFragmentManager(), "");

    }

    public void dismissDialogFragment() {
        // Any exception, including the one raised when no menu has been shown yet and the field is
        // null, is caught and printed.
        try {
            dialogFragment.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWhiteListRemove(int position) {
        // The position indexes into whiteList, so it must match the list the current adapter was
        // built from; the phone of that entry is what gets deleted.
        positionToBeDeleted = position;
        Loading.show(this);
        whiteListManager.deleteWhiteListSpecific("API_deleteWhiteList", whiteList.get(positionToBeDeleted).phone);

    }

    /**
     * Consumes back only; other keys go on to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here by finishing the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);

    }
}
