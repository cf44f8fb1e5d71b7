/*
 * Lets the user pick white-list entries and delete them, then closes the screen. onCreate reads
 * the start position from the intent and attaches an empty adapter. onResume takes the list from
 * the application cache or requests it, and the reply reaches updateFromDownload and then
 * finishDownloading, which fills the rows or shows an error. The remove button sends one delete
 * request for each checked entry. Each finished request is counted, and when the count matches,
 * the cache is marked stale and the activity finishes. The adapter reports taps back through
 * onChecked and onRemoveBtnClick.
 */
package com.pelterel.callguard.ui.vip;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelterel.callguard.R;
import com.pelterel.callguard.comm.PhoneData;
import com.pelterel.callguard.service.ErrorManager;
import com.pelterel.callguard.service.vip.WhiteListManager;
import com.pelterel.callguard.ui.BaseActivity;
import com.pelterel.callguard.ui.Loading;
import com.pelterel.callguard.ui.MessageDialog;
import com.pelterel.callguard.ui.RemoveAllCallBack;

import java.util.ArrayList;

public class WhiteListRemoveAll extends BaseActivity implements RemoveAllCallBack {

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.back_btn)
    ImageView backBtn;

    @BindView(R.id.white_list_btn)
    ImageButton whiteListBtn;

    @BindView(R.id.whiteListRecyclerView)
    RecyclerView whiteListRecyclerView;

    /**
     * Assigned in onResume before getWhiteList runs, because both the fetch and the delete
     * requests go through it.
     */
    private WhiteListManager whiteListManager;

    private ArrayList<PhoneData> whiteList;

    private WhiteListRemoveAllAdapter whiteListRemoveAllAdapter;

    /**
     * Set in updateFromDownload and read in finishDownloading for the same request type; 0 means
     * the list loaded without error.
     */
    private int errorCode;

    /**
     * Comes from the intent. -1 pre-checks every entry; any other value pre-checks only that index
     * and must be a valid index into the list.
     */
    private int checkedPosition;

    /**
     * numberToBeDeleted is the number of delete requests sent, and deletedNumber counts successful
     * replies until the two are equal.
     */
    private int numberToBeDeleted;
    private int deletedNumber;

    @Override
    public void customBindView() {
        super.customBindView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_white_list);
        customBindView();
        ButterKnife.bind(this);

        if (backBtn != null) {
            backBtn.setVisibility(View.VISIBLE);
            whiteListBtn.setVisibility(View.GONE);
        }

        // getExtras must hold the bundle; a launch intent without extras fails here.
        getBundleValues();

        // Starts empty so setupRecyclerAdapter attaches the layout manager right away, with only
        // the button row showing until the real list arrives.
        whiteList = new ArrayList<PhoneData>();

        setupRecyclerAdapter();
    }

    private void getBundleValues() {
        Bundle bundle = getIntent().getExtras();
        checkedPosition = bundle.getInt("EXTRA_REMOVE_POSITION");
    }

    @Override
    protected void onResume() {
        super.onResume();
        setLayoutText();

        whiteListManager = WhiteListManager.getmWhiteListManager(this);

        //Get the whiteList here
        getWhiteList();
    }

    private void setLayoutText() {
        title.setText(getStringByApp(R.array.white_list));
    }

    @OnClick(R.id.back_btn)
    public void onBackButtonClick() {
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void getWhiteList () {
        whiteList = sApplication.getWhiteList();

        // A missing cache or the refresh flag forces a network fetch; otherwise the cached list is
        // shown at once.
        if (whiteList == null || sApplication.isWLNeedRefresh()) {

            Loading.show(this);

            whiteListManager.getWhiteList("API_getWhiteList");
        } else {
            setupWhiteList();
        }

    }

    private void setupWhiteList () {
        if (whiteList != null && whiteList.size() >= 0) {

            // With 5 entries and checkedPosition 2, all five are cleared, entry 2 is ticked, and
            // the list scrolls to row 2.
            if (checkedPosition == -1) {
                for (PhoneData p : whiteList) {
                    p.isChecked = true;
                }
            } else {
                for (PhoneData p : whiteList) {
                    p.isChecked = false;
                }
                whiteList.get(checkedPosition).isChecked = true;
            }

            // A new adapter is built because getWhiteList may have replaced whiteList with another
            // list instance.
            whiteListRemoveAllAdapter = new WhiteListRemoveAllAdapter(whiteList);

            whiteListRecyclerView.setAdapter(whiteListRemoveAllAdapter);

            if (checkedPosition != -1) {
                whiteListRecyclerView.smoothScrollToPosition(checkedPosition);
            }
        }
    }

    private void setupRecyclerAdapter() {
        if (whiteList != null) {
            whiteListRemoveAllAdapter = new WhiteListRemoveAllAdapter(whiteList);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);

            whiteListRecyclerView.setLayoutManager(linearLayoutManager);
            whiteListRecyclerView.setAdapter(whiteListRemoveAllAdapter);
        }
    }

    @Override
    public void updateFromDownload(String result, String APIType) {

        // Only parsing and caching happen here; the UI reacts later in finishDownloading, once the
        // request has ended.
        switch (APIType) {
            case "API_getWhiteList":
                errorCode = 0;
                if (result == null) {
                    errorCode = whiteListManager.getWhiteListErrorCode();
                } else {
                    // The parsed list is cached in the application and the refresh flag is
                    // cleared, so the next onResume skips the network.
                    whiteList = whiteListManager.parseWhiteList(result);

                    sApplication.setWhiteList(whiteList);

                    sApplication.setWLNeedRefresh(false);
                }

                break;
            case "API_deleteWhiteList":

                if(ErrorManager.hasError(result)) {
                    errorCode = whiteListManager.getDelWLSpecificErrCode(result, false);
                }

                break;
        }
    }

    @Override
    public void finishDownloading(String APIType, boolean isOK) {

        // A failed request sends the user to login and returns before any counting, so a failed
        // delete never adds to deletedNumber.
        if (!isOK) {
            login(true);
            return;
        }

        switch (APIType) {
            case "API_getWhiteList":

                Loading.dismiss();

                if(errorCode == 0){
                    setupWhiteList();
                }else{
                    MessageDialog.show(WhiteListRemoveAll.this, ErrorManager.getAPIErrorMsg(WhiteListRemoveAll.this, errorCode));
                }
                break;

            case "API_deleteWhiteList":

                // With 3 entries checked, the third successful reply matches numberToBeDeleted,
                // marks the cache for refresh and closes the screen.
                deletedNumber = deletedNumber + 1;

                if (deletedNumber == numberToBeDeleted) {
                    sApplication.setWLNeedRefresh(true);
                    Loading.dismiss();
                    finish();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed; every other key goes on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onChecked(int position) {

        //Check for select all
        boolean isAll = true;

        for (PhoneData p : whiteList) {
            if (!p.isChecked) {
                isAll = false;
                break;
            }
        }

        //Change the remove all button text
        View view = whiteListRecyclerView.getLayoutManager().findViewByPosition(whiteListRemoveAllAdapter.getItemCount()-1);

        if (view != null) {
            TextView removeAllBtnText = (TextView) view.findViewById(R.id.removeAllBtnText);

            if (removeAllBtnText != null) {
                if (isAll) {
                    removeAllBtnText.setText(getStringByApp(R.array.component_remove_all));
                } else {
                    removeAllBtnText.setText(getStringByApp(R.array.component_remove));
                }
            }
        }
    }

    @Override
    public void onRemoveBtnClick() {

        //Check how many to be deleted
        numberToBeDeleted = 0;
        deletedNumber = 0;

        // The total is counted before any request goes out, so finishDownloading can compare
        // against the full number when the first reply comes back.
        for (int i = 0; i < whiteList.size(); i++) {
            if (whiteList.get(i).isChecked) {
                numberToBeDeleted = numberToBeDeleted + 1;
            }
        }

        Loading.show(this);

        for (int i = 0; i < whiteList.size(); i++) {
            if (whiteList.get(i).isChecked) {
                whiteListManager.deleteWhiteListSpecific("API_deleteWhiteList", whiteList.get(i).phone);
            }
        }

        // With nothing checked, no request is sent and finishDownloading is never called, so the
        // screen closes here instead.
        if (numberToBeDeleted == 0) {
            Loading.dismiss();
            finish();
        }

    }
}
