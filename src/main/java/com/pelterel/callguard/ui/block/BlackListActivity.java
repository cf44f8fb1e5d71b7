/*
 * Shows the personal blacklist in a vertical RecyclerView and deletes single entries from it. On
 * every resume the list comes from the application cache, unless no list is cached or the refresh
 * flag is set, in which case BlockListManager fetches it. updateFromDownload parses each API
 * result into errorCode and the list, and finishDownloading then acts on those fields. Deletions
 * come through the adapter callbacks, either at once or after a confirmation dialog.
 * positionToBeDeleted is kept for the error parsing, and a successful delete reloads the list from
 * the server. The edit text opens the remove-all screen, and the menu button opens a dialog
 * fragment.
 */
package com.pelterel.callguard.ui.block;

import android.app.DialogFragment;
import android.content.Intent;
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
import com.pelterel.callguard.comm.CommonUtil;
import com.pelterel.callguard.comm.PhoneData;
import com.pelterel.callguard.service.ErrorManager;
import com.pelterel.callguard.service.block.BlockListManager;
import com.pelterel.callguard.ui.BaseActivity;
import com.pelterel.callguard.ui.Loading;
import com.pelterel.callguard.ui.MessageDialog;
import com.priretec.vakalibrary.LogManager;

import java.util.ArrayList;

public class BlackListActivity extends BaseActivity implements BlackListRecyclerAdapter.RemoveBlackListCallBack {

    @BindView(R.id.blackListRecyclerView)
    RecyclerView blackListRecyclerView;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.back_btn)
    ImageView backBtn;

    /**
     * Reset to 0 at the start of every updateFromDownload; -1 means the list fetch returned no
     * response.
     */
    private int errorCode;
    private BlockListManager blockListManager;
    private BlackListRecyclerAdapter blackListRecyclerAdapter;
    /**
     * Set only in onEditBlockList, so dismissDialogFragment can be called before the menu is
     * opened; the resulting exception is caught there.
     */
    private DialogFragment dialogFragment;
    /**
     * The same reference is handed to the adapter and to the application cache; each fetch
     * replaces it.
     */
    private ArrayList<PhoneData> blockList;
    /**
     * Index in blockList of the entry being deleted, passed to getDelBlackListSingleErrorCode; it
     * stays correct only while blockList has not been replaced.
     */
    private int positionToBeDeleted;
    @Override
    public void customBindView() {
        super.customBindView();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_list);
        configureEdgeToEdge(R.id.layoutRoot);
        ButterKnife.bind(this);
        customBindView();
        if (backBtn != null){
            backBtn.setVisibility(View.VISIBLE);
        }
        // An empty list lets setupRecyclerAdapter install the layout manager and an adapter now;
        // onResume later supplies the real list.
        blockList = new ArrayList<>();
        setupRecyclerAdapter();
        // hide the remove icons
        findViewById(R.id.removeIconView).setVisibility(View.GONE);
        findViewById(R.id.confirmRemoveIcon).setVisibility(View.GONE);
        findViewById(R.id.editIcon).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.editIcon)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes -1 under EXTRA_REMOVE_POSITION instead of a row index.
                startTracking("90");
                Intent intent =new Intent(BlackListActivity.this,BlackListRemoveAll.class);
                Bundle bundle = new Bundle();
                bundle.putInt("EXTRA_REMOVE_POSITION",-1);

                intent.putExtras(bundle);
                BlackListActivity.this.startActivity(intent);

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetched before getBlackList uses it on the same resume.
        blockListManager = BlockListManager.getBlockListManager(this);
        setLayoutText();
        // Running on every resume picks up changes made elsewhere, such as the refresh flag set
        // after a number is added.
        getBlackList();
    }

    private void setLayoutText(){
        title.setText(this.getStringByApp(R.array.block_personal_blacklist));
        ((TextView)findViewById(R.id.editIcon)).setText(this.getStringByApp(R.array.block_edit));
    }

    @OnClick(R.id.block_list_btn)
    public void onEditBlockList() {
        dialogFragment = BlackListButtonMenuDialogFragment.newInstance();
        dialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CustomDialog);
        dialogFragment.show(this.getFragmentManager(), "");
    }

    public void dismissDialogFragment() {
        try {
            dialogFragment.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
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
     * Example: with a cached list and the refresh flag false, the rows appear at once with no
     * loading indicator. After BlackBarLastAnsweredCallerActivity adds a number the flag is true,
     * so the list is fetched and the indicator stays up until finishDownloading.
     */
    private void getBlackList(){

        //Get black list
        blockList = sApplication.getBlockList();
        if (blockList != null && !sApplication.isBLNeedRefresh()) {
            setupBlockList();
        }
        else {
            Loading.show(this);
            blockListManager.getBlackList("API_getBlackList");
        }
    }

    private void setupBlockList() {
        // An empty list still gets an adapter, so an emptied blacklist clears the rows shown.
        if (blockList != null && blockList.size() >= 0) {
            // A new adapter is built for each list instead of updating the old one; the layout
            // manager from onCreate stays in place.
            blackListRecyclerAdapter = new BlackListRecyclerAdapter(blockList);
            blackListRecyclerView.setAdapter(blackListRecyclerAdapter);
        }
    }

    /**
     * Runs once from onCreate; it is the only place the vertical layout manager is set.
     */
    private void setupRecyclerAdapter() {
        if (blockList != null) {
            blackListRecyclerAdapter = new BlackListRecyclerAdapter(blockList);
            LinearLayoutManager linearLayoutManager =new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            blackListRecyclerView.setLayoutManager(linearLayoutManager);
            blackListRecyclerView.setAdapter(blackListRecyclerAdapter);

        }
    }



    @Override
    public void updateFromDownload(String response, String api_name) {
        errorCode = 0;
        switch (api_name){
            // A successful fetch both updates the application cache and clears its refresh flag,
            // so later resumes use the cache.
            case "API_getBlackList":
                if (response == null){
                    errorCode = -1;
                }
                else {
                    blockList = blockListManager.parseBlackList(response);
                    sApplication.setBlockList(blockList);
                    sApplication.setBLNeedRefresh(false);
                }
                break;
            case "API_deleteBlackListNumber":
                // The error code is computed only when hasError reports one, using the list and
                // index that were current when the delete was sent.
                if (ErrorManager.hasError(response)) {
                    errorCode = blockListManager.getDelBlackListSingleErrorCode(response, blockList, positionToBeDeleted);
                }
                break;
        }
    }

    @Override
    public void finishDownloading(String api_name, boolean success) {

        // A failed transfer hands off to login(true) and skips all result handling below.
        if (!success) {
            login(true);
            return;
        }

        switch (api_name) {
            case "API_getBlackList":
                if (errorCode == 0) {
                    setupBlockList();
                }
                else {
                    MessageDialog.show(this, this.getStringByApp(R.array.general_error));
                }
                Loading.dismiss();
                break;
            case "API_deleteBlackListNumber":
                // On success the loading indicator stays up through the reload; the
                // API_getBlackList branch dismisses it.
                if (errorCode == 0) {

                    Toast.makeText(this, "Deleted", Toast.LENGTH_SHORT).show();
                    // reload the black list after deleting
                    blockListManager.getBlackList("API_getBlackList");
                }
                else {
                    Loading.dismiss();
                    MessageDialog.show(this, ErrorManager.getAPIErrorMsg(this,errorCode));
                }
                break;
        }
    }

    /**
     * Deletes with no confirmation; the indicator shown here is dismissed after the reload, or at
     * once on an error.
     */
    @Override
    public void onBlackListRemove(int position) {
        positionToBeDeleted=position;
        Loading.show(this);
        blockListManager.delBlackListSingle("API_deleteBlackListNumber", blockList, position);
    }

    /**
     * Asks for confirmation first; the delete starts only when the dialog's button is pressed. The
     * "##1" in the message is replaced by the formatted number, or by the unknown-number text for
     * an entry marked unknown.
     */
    @Override
    public void onBlackListDirectRemove(final int position) {
        this.positionToBeDeleted=position;
        // Formatted even for unknown entries, though only the known-number case displays it.
        String targetNum = CommonUtil.changePhoneFormat(blockList.get(position).phone);

        String tarStrNum;
        if (blockList.get(position).is_unknown)
            tarStrNum = this.getStringByApp(R.array.unknown_number);
        else
            tarStrNum = targetNum;

        MessageDialog.show(this, this.getStringByApp(R.array.black_confirm_direct_remove).replace("##1", tarStrNum), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogManager.d("BlackList", "onclick");
                Loading.show(BlackListActivity.this);
                blockListManager.delBlackListSingle("API_deleteBlackListNumber", blockList, position);
                MessageDialog.dismiss();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen and is reported as handled; other keys, such as volume, go on to
        // the system's handling.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            finish();
        }
        return  keyCode == KeyEvent.KEYCODE_BACK;
    }

}
