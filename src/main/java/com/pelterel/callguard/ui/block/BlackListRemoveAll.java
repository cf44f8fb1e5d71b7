/*
 * Lets the user check personal black-list entries and delete them, one request per entry. onResume
 * takes the list from the application's shared cache, or fetches it when the cache is empty or
 * stale, and setupBlockList rebuilds the adapter and preselects the row named by the launching
 * intent. Check changes come back through onChecked and the header icon, which keep the select-all
 * tick and the confirm icon in step with the rows' isChecked flags. Confirming sends one delete
 * per checked row. finishDownloading counts the replies, and the last one marks the cache stale
 * and closes the screen.
 */
package com.pelterel.callguard.ui.block;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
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
import com.pelterel.callguard.service.block.BlockListManager;
import com.pelterel.callguard.ui.BaseActivity;
import com.pelterel.callguard.ui.Loading;
import com.pelterel.callguard.ui.MessageDialog;
import com.pelterel.callguard.ui.RemoveAllCallBack;
import com.pelterel.callguard.ui.vip.WhiteListRemoveAllAdapter;

import java.util.ArrayList;

/**
 * Screen for picking personal black-list entries and deleting them. It shows the list with the
 * PhoneData remove-all adapter and is the RemoveAllCallBack that adapter reports to.
 */
public class BlackListRemoveAll extends BaseActivity implements RemoveAllCallBack {
    @BindView(R.id.title) TextView title;
    @BindView(R.id.back_btn) ImageView backBtn;
    @BindView(R.id.blackListRecyclerView) RecyclerView blackListRecyclerView;
    @BindView(R.id.block_list_btn) View blockListBtn;
    /**
     * Fetched in onResume, so it is only usable from then on; getBlackList and onRemoveBtnClick
     * both depend on it.
     */
    private BlockListManager blockListManager;
    /**
     * Once loaded this is the same object as the application's cached list, so isChecked flags set
     * here live on the cached entries too.
     */
    private ArrayList<PhoneData> blockList;

    /**
     * Written by updateFromDownload and read by finishDownloading for the same tag, so it relies
     * on the update call coming first.
     */
    private int errorCode;
    /**
     * Counts finished delete replies against numberToBeDeleted, which is fixed before any request
     * is sent.
     */
    private int deletedNumber;
    private int numberToBeDeleted;
    /**
     * Row index to preselect, or -1 for none.
     */
    private int checkedPosition;

    /**
     * Takes the PhoneData list directly; its last position is the remove row that onChecked
     * relabels.
     */
    private WhiteListRemoveAllAdapter blackListRemoveAllAdapter;

    @Override
    public void customBindView() {
        super.customBindView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_list);
        configureEdgeToEdge(R.id.layoutRoot);
        // Binding has to finish before the null check below reads backBtn.
        customBindView();
        ButterKnife.bind(this);

        if(backBtn !=null) {
            backBtn.setVisibility(View.VISIBLE);
            blockListBtn.setVisibility(View.GONE);
        }

        getBundleValues();
        // Starts empty so the adapter and the select-all handler have a list before onResume loads
        // the real one.
        blockList = new ArrayList<PhoneData>();
        setupRecyclerAdapter();

        ((ImageView) findViewById(R.id.removeIcon)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSelectAll();
            }
        });

        // Edit is swapped for confirm; refreshRemoveAllIcon hides confirm again once the rows are
        // known and none is checked.
        findViewById(R.id.editIcon).setVisibility(View.GONE);
        findViewById(R.id.confirmRemoveIcon).setVisibility(View.VISIBLE);
        findViewById(R.id.confirmRemoveIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MessageDialog.show(BlackListRemoveAll.this, getStringByApp(R.array.remove_confirm_general), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRemoveBtnClick();
                    }
                });
            }
        });
    }

    /**
     * Selects every row unless all are already checked, in which case it clears them all.
     */
    private void toggleSelectAll() {
        // With three rows of which two are checked, allSelected ends false and all three become
        // checked; with all three checked, they all clear. An empty list counts as all selected
        // and changes nothing.
        boolean allSelected = true;
        for (PhoneData item : blockList) {
            if (!item.isChecked) {
                allSelected = false;
                break;
            }
        }

        for (PhoneData item : blockList) {
            item.isChecked = !allSelected;
        }

        refreshRemoveAllIcon();
        // The flags changed on the shared items themselves, so every row has to be redrawn.
        blackListRemoveAllAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the tick only when every row is checked and hides the confirm icon when none is.
     */
    private void refreshRemoveAllIcon() {
        // On an empty list both flags stay true, which gives the tick icon with confirm hidden.
        boolean allSelected = true;
        boolean noneSelected = true;
        for (PhoneData item : blockList) {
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
        // Set by the long-pressed row in BlackListRecyclerAdapter. getExtras must be non-null
        // here, and a missing key reads as 0.
        this.checkedPosition = b.getInt("EXTRA_REMOVE_POSITION");
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.blockListManager = BlockListManager.getBlockListManager(this);
        this.title.setText(getStringByApp(R.array.block_personal_blacklist));
        // Runs on every resume, so coming back to this screen reloads the list and preselects
        // checkedPosition again.
        getBlackList();
    }

    private void setupRecyclerAdapter() {
        blackListRemoveAllAdapter = new WhiteListRemoveAllAdapter(this.blockList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        blackListRecyclerView.setLayoutManager(layoutManager);
        blackListRecyclerView.setAdapter(blackListRemoveAllAdapter);
    }

    @OnClick(R.id.backDetect)
    public void onBackButtonClick(){
        this.finish();
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

    /**
     * Reuses the cached list unless it is null or flagged stale.
     */
    private void getBlackList() {
        this.blockList = sApplication.getBlockList();
        // A cache hit sets up at once; otherwise the loading overlay stays until finishDownloading
        // handles API_getBlackList.
        if (this.blockList != null && !sApplication.isBLNeedRefresh()) {
            setupBlockList();
        } else {
            Loading.show(this);
            this.blockListManager.getBlackList("API_getBlackList");
        }
    }

    @Override
    public void updateFromDownload(String result, String apiTag) {
        switch (apiTag) {
            case "API_getBlackList":
                // Reset on each fetch so an earlier failure does not block a later successful
                // setup.
                this.errorCode = 0;
                if (result == null) {
                    this.errorCode = -1;
                } else {
                    // The parsed list replaces the cache and clears its stale flag, so later
                    // screens reuse it.
                    this.blockList = this.blockListManager.parseBlackList(result);
                    sApplication.setBlockList(this.blockList);
                    sApplication.setBLNeedRefresh(false);
                }
                break;
            case "API_deleteBlackListNumber":
                // Only the error code of a failing delete is kept; the reply still counts in
                // finishDownloading.
                if (ErrorManager.hasError(result)) {
                    this.errorCode = this.blockListManager.getDelALLBlackListErrorCode(result);
                }
                break;
        }
    }

    @Override
    public void finishDownloading(String apiTag, boolean hasData) {
        // Without data, neither tag is processed and login(true) takes over.
        if (!hasData) {
            login(true);
            return;
        }

        switch (apiTag) {
            case "API_getBlackList":
                if (this.errorCode == 0) {
                    setupBlockList();
                } else {
                    // A failed fetch leaves the adapter as it was and only reports a general
                    // error.
                    MessageDialog.show(this, getStringByApp(R.array.general_error));
                }
                Loading.dismiss();
                break;
            case "API_deleteBlackListNumber":
                // The screen closes after the last reply, and flags the cache stale so the list is
                // fetched again.
                this.deletedNumber++;
                if (this.deletedNumber == this.numberToBeDeleted) {
                    sApplication.setBLNeedRefresh(true);
                    Loading.dismiss();
                    this.finish();
                }
                break;
        }
    }

    private void setupBlockList() {
        if (blockList != null) {
            // Clears all rows first so checks from an earlier visit do not carry over.
            for (PhoneData item : this.blockList) {
                item.isChecked = false;
            }
            // Preselects the row named by the intent; with -1 no row is checked.
            if (this.checkedPosition != -1) {
                this.blockList.get(this.checkedPosition).isChecked = true;
            }

            // Rebuilt because blockList may now be a different object from the one the current
            // adapter holds.
            this.blackListRemoveAllAdapter = new WhiteListRemoveAllAdapter(this.blockList);
            this.blackListRecyclerView.setAdapter(this.blackListRemoveAllAdapter);
            if (checkedPosition != -1) {
                blackListRecyclerView.smoothScrollToPosition(checkedPosition);
            }
            refreshRemoveAllIcon();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen, and returning true stops any further handling of that key;
        // other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onChecked(int position) {
        // With every row checked the remove row reads remove-all; otherwise it reads remove.
        boolean allSelected = true;
        for (PhoneData item : blockList) {
            if (!item.isChecked) {
                allSelected = false;
                break;
            }
        }

        // Relabels the adapter's remove row when it is laid out.
        View lastView = blackListRecyclerView.getLayoutManager().findViewByPosition(blackListRemoveAllAdapter.getItemCount() - 1);
        // findViewByPosition gives null when that row is not laid out, and the label is then left
        // as it is.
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
        this.numberToBeDeleted = 0;
        this.deletedNumber = 0;

        // For example, with rows 0 and 2 of three checked, numberToBeDeleted becomes 2, two
        // requests go out with indexes 0 and 2, and the screen closes on the second reply.
        for (int i = 0; i < this.blockList.size(); ++i) {
            if (this.blockList.get(i).isChecked) {
                ++this.numberToBeDeleted;
            }
        }

        Loading.show(this);
        // Each request gets the whole list and one checked index, and every reply comes back under
        // the same tag.
        for (int i = 0; i < this.blockList.size(); ++i) {
            if (this.blockList.get(i).isChecked) {
                this.blockListManager.delBlackListSingle("API_deleteBlackListNumber", this.blockList, i);
            }
        }

        // With nothing selected no reply will come, so the screen finishes here.
        if (this.numberToBeDeleted == 0) {
            Loading.dismiss();
            finish();
        }
    }
}
