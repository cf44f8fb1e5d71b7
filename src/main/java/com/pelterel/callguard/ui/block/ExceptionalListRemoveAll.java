/*
 * Shows the exceptional list as checkable rows so the user can delete several numbers in one go.
 * onCreate binds views, reads the row to preselect and wires the header icons. onResume loads the
 * list, either from the application cache or through an API_getGrayList request whose result goes
 * first to updateFromDownload and then to finishDownloading; errorCode carries the outcome between
 * those two calls. Row taps come back through onChecked, the header tick toggles every row, and
 * the confirm icon opens a dialog before onRemoveBtnClick sends one delete request per checked
 * row. finishDownloading counts the replies and closes the screen once all have come back.
 */
package com.pelterel.callguard.ui.block;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelterel.callguard.R;
import com.pelterel.callguard.comm.GrayListObject;
import com.pelterel.callguard.service.ErrorManager;
import com.pelterel.callguard.service.reportJunkCall.BlockJunkCallsManager;
import com.pelterel.callguard.ui.BaseActivity;
import com.pelterel.callguard.ui.Loading;
import com.pelterel.callguard.ui.MessageDialog;
import com.pelterel.callguard.ui.RemoveAllCallBack;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Implements RemoveAllCallBack so that the adapter, which takes its callback from the activity
 * context, can report row taps here.
 */
public class ExceptionalListRemoveAll extends BaseActivity
        implements RemoveAllCallBack {
    @BindView(R.id.title) TextView title;
    @BindView(R.id.back_btn) ImageView backBtn;
    @BindView(R.id.exceptionalListRecyclerView) RecyclerView exceptionalListRecyclerView;
    @BindView(R.id.exceptional_list_btn) ImageButton exceptionalListBtn;
    @BindView(R.id.exDescText) TextView exDescText;
    @BindView(R.id.exDesc) RelativeLayout exDesc;
    private BlockJunkCallsManager blockJunkCallsManager;
    /**
     * The selection state is the isChecked flag on these items, and the adapter holds this same
     * list instance. When the list comes from the cache, sApplication also holds it.
     */
    private ArrayList<GrayListObject> exceptionalList;

    /**
     * Written by updateFromDownload and read by finishDownloading for the same tag; 0 means
     * success.
     */
    private int errorCode;
    /**
     * Delete replies counted so far, checked against numberToBeDeleted in finishDownloading.
     */
    private int deletedNumber;
    private int numberToBeDeleted;
    /**
     * Row to preselect, taken from the launching intent; -1 means no row.
     */
    private int checkedPosition;

    private ExceptionalListRemoveAllAdapter exceptionalListRemoveAllAdapter;

    @Override
    public void customBindView() {
        super.customBindView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exceptional_list);
        configureEdgeToEdge(R.id.layoutRoot);
        customBindView();
        ButterKnife.bind(this);

        // Only the back arrow is shown on this screen; the button that opens the list is hidden.
        if(backBtn !=null) {
            backBtn.setVisibility(View.VISIBLE);
            exceptionalListBtn.setVisibility(View.GONE);
        }

        exDesc.setVisibility(View.VISIBLE);
        getBundleValues();
        // Starts empty so the adapter can be built now; onResume replaces it with the real data.
        exceptionalList = new ArrayList<GrayListObject>();
        setupRecyclerAdapter();

        ((ImageView) findViewById(R.id.removeIcon)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSelectAll();
            }
        });

        // Editing is hidden here. The confirm icon starts out visible, and refreshRemoveAllIcon
        // hides it later if no row is checked.
        findViewById(R.id.editIcon).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.confirmRemoveIcon)).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.confirmRemoveIcon)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is deleted until the user accepts the confirmation dialog.
                MessageDialog.show(ExceptionalListRemoveAll.this, getStringByApp(R.array.remove_confirm_general), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRemoveBtnClick();
                    }
                });

            }
        });
    }

    /**
     * Unchecks every row if all are already checked; otherwise checks them all. For example, with
     * 3 rows and 2 checked, all 3 become checked, and a second press clears them. On an empty list
     * allSelected stays true, so the new state is false and nothing changes.
     */
    private void toggleSelectAll() {
        boolean allSelected = true;
        for (GrayListObject item : exceptionalList) {
            if (!item.isChecked) {
                allSelected = false;
                break;
            }
        }

        boolean newState = !allSelected;
        for (GrayListObject item : exceptionalList) {
            item.isChecked = newState;
        }

        refreshRemoveAllIcon();
        exceptionalListRemoveAllAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the tick icon only when every row is checked, and hides the confirm icon when none is.
     * An empty list counts as both, so it shows the tick and hides confirm.
     */
    private void refreshRemoveAllIcon() {
        boolean allSelected = true;
        boolean noneSelected = true;
        for (GrayListObject item : exceptionalList) {
            if (!item.isChecked) {
                allSelected = false;
            } else {
                noneSelected = false;
            }
        }

        ((ImageView) findViewById(R.id.removeIcon)).setImageResource(allSelected ? R.drawable.icn_tick : R.drawable.icn_untick);
        findViewById(R.id.confirmRemoveIcon).setVisibility(noneSelected ? View.GONE : View.VISIBLE);
    }

    private void getBundleValues() {
        Bundle b = getIntent().getExtras();
        // Bundle.getInt returns 0 when the key is missing, so in that case the first row gets
        // preselected.
        this.checkedPosition = b.getInt("EXTRA_REMOVE_POSITION");

    }

    @Override
    protected void onResume() {
        super.onResume();
        this.blockJunkCallsManager = BlockJunkCallsManager.getBlockJunkCallsManager(this);
        setLayoutText();
        // Runs on every resume, so setupGrayList resets the checks each time the screen comes
        // back.
        getGrayList();

    }

    private void setLayoutText(){
        this.title.setText(getStringByApp(R.array.block_exceptional_list));
        this.exDescText.setText(getStringByApp(R.array.ex_list_desc));

    }

    private void setupRecyclerAdapter() {
        if(this.exceptionalList!=null){
            exceptionalListRemoveAllAdapter = new ExceptionalListRemoveAllAdapter(this.exceptionalList);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            exceptionalListRecyclerView.setLayoutManager(layoutManager);
            exceptionalListRecyclerView.setAdapter(exceptionalListRemoveAllAdapter);
        }
    }


    @OnClick(R.id.back_btn)
    public void onBackButtonClick(){
        this.finish();
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

    /**
     * Reuses the cached list unless it is null or flagged stale. Otherwise the spinner stays up
     * until finishDownloading handles API_getGrayList, and the list shown stays in use until then.
     */
    private void getGrayList() {
        // The cached list is used as the same instance, so checking rows also changes the flags on
        // the cached items.
        if (this.sApplication.getExceptionalList() != null && !sApplication.isELNeedRefresh()) {
            this.exceptionalList = this.sApplication.getExceptionalList();
            setupGrayList();
        } else {
            Loading.show(this);
            // The reply arrives under this tag in updateFromDownload and then in
            // finishDownloading, which dismisses the spinner.
            this.blockJunkCallsManager.getGrayList("API_getGrayList");
        }
    }

    @Override
    public void updateFromDownload(String result, String apiTag) {
        switch (apiTag) {
            case "API_getGrayList":
                // Reset first so an error from an earlier request does not leak into this result.
                this.errorCode = 0;
                if(result==null) {
                    this.errorCode = this.blockJunkCallsManager.getGrayListErrorCode();

                } else {
                    this.exceptionalList = this.blockJunkCallsManager.parseGrayList(result);
                    sApplication.setExceptionalList(this.exceptionalList);
                    // Clearing the stale flag lets the next getGrayList reuse this parsed list
                    // without asking the server again.
                    sApplication.setELNeedRefresh(false);
                }
                break;
            case "API_delGrayList":
                if(ErrorManager.hasError(result)) {
                    // Only the error code is recorded; finishDownloading still counts this reply
                    // as one finished delete.
                    this.errorCode = this.blockJunkCallsManager.getDelGrayListErrorCode(result, true);

                }
                break;
        }

    }

    @Override
    public void finishDownloading(String apiTag, boolean hasData) {
        if (!hasData) {
            // Without data no tag is processed and login(true) is called instead.
            login(true);
        } else {
            switch (apiTag) {
                case "API_getGrayList":
                    if (this.errorCode == 0) {
                        setupGrayList();
                    } else {
                        MessageDialog.show(this, ErrorManager.getAPIErrorMsg(this, this.errorCode));
                    }
                    Loading.dismiss();
                    break;
                case "API_delGrayList":
                    // Every delete reply counts, whether or not it failed. With 3 checked rows, 3
                    // requests go out and the screen closes on the third reply, after the cache is
                    // flagged stale so the list is fetched again next time.
                    this.deletedNumber++;
                    if (this.deletedNumber == this.numberToBeDeleted) {
                        sApplication.setELNeedRefresh(true);
                        Loading.dismiss();
                        this.finish();
                    }
                    break;
            }
        }
    }

    private void setupGrayList() {
        if (exceptionalList != null && exceptionalList.size() >= 0) {

            // Clears all rows first so checks from an earlier visit do not carry over. If the
            // passed position is not -1 and still in the list, that row is then checked.
            if(this.checkedPosition==-1){
                for (GrayListObject item : this.exceptionalList) {
                    item.isChecked=false;
                }

            } else {
                for (GrayListObject item : this.exceptionalList) {
                    item.isChecked=false;
                }

                // A preselect position past the end, such as 5 in a 3-row list, leaves every row
                // unchecked.
                if (this.checkedPosition < this.exceptionalList.size()) {
                    this.exceptionalList.get(this.checkedPosition).isChecked = true;
                }
            }

            // A new adapter is needed because exceptionalList may now point to the cached or
            // freshly parsed list, while the old adapter still holds the earlier instance.
            this.exceptionalListRemoveAllAdapter = new ExceptionalListRemoveAllAdapter(this.exceptionalList);
            this.exceptionalListRecyclerView.setAdapter(this.exceptionalListRemoveAllAdapter);
            if (checkedPosition != -1) {
                exceptionalListRecyclerView.smoothScrollToPosition(checkedPosition);
            }
            refreshRemoveAllIcon();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        // Only Back is consumed; other keys get the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    /**
     * The adapter calls this after it has flipped a row's flag. The position is not used; the
     * state is read again from the whole list.
     */
    @Override
    public void onChecked(int position) {
        // Check current status of all items
        boolean allSelected = true;
        for (GrayListObject item : exceptionalList) {
            if (!item.isChecked) {
                allSelected = false;
                break;
            }
        }

        // Update the remove button text on the last row
        RecyclerView.LayoutManager lm = exceptionalListRecyclerView.getLayoutManager();
        // findViewByPosition only returns a row that is currently laid out, so if the last row is
        // off screen the label is left unchanged.
        View lastView = lm.findViewByPosition(exceptionalListRemoveAllAdapter.getItemCount() - 1);
        if (lastView != null) {
            TextView btnText = (TextView) lastView.findViewById(R.id.removeAllBtnText);
            if (btnText != null) {
                if (allSelected) {
                    btnText.setText(getStringByApp(R.array.component_remove_all));
                } else {
                    btnText.setText(getStringByApp(R.array.component_remove));
                }
            }
        }

        refreshRemoveAllIcon();
    }

    @Override
    public void onRemoveBtnClick() {
        // Both counters are reset and the total is counted before any request goes out, so
        // finishDownloading never compares against a total that is still growing.
        this.numberToBeDeleted = 0;
        this.deletedNumber = 0;

        for (int i = 0; i < this.exceptionalList.size(); ++i) {
            if (this.exceptionalList.get(i).isChecked) {
                ++this.numberToBeDeleted;
            }
        }

        Loading.show(this);
        for (int i = 0; i < this.exceptionalList.size(); ++i) {
            if (this.exceptionalList.get(i).isChecked) {
                this.blockJunkCallsManager.delGrayList("API_delGrayList", this.exceptionalList.get(i).phone);
            }
        }

        // With nothing checked no request is sent and finishDownloading never runs, so the spinner
        // is dismissed and the screen closed here.
        if (this.numberToBeDeleted == 0) {
            Loading.dismiss();
            finish();
        }
    }
}
