/*
 * Shows the exceptional list of phone numbers in a vertical RecyclerView and lets the user remove
 * entries through a server API. On each resume it reuses the list cached on sApplication, unless
 * that list is null or flagged for refresh; in that case it shows Loading and requests
 * API_getGrayList. Results come in two calls. updateFromDownload parses the data or records a code
 * in errorCode, then finishDownloading acts on that code. A successful delete starts a new list
 * fetch, and Loading is dismissed when that fetch completes.
 */
package com.pelterel.callguard.ui.block;

import android.app.DialogFragment;
import android.content.Intent;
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
import com.pelterel.callguard.comm.CommonUtil;
import com.pelterel.callguard.comm.GrayListObject;
import com.pelterel.callguard.service.ErrorManager;
import com.pelterel.callguard.service.reportJunkCall.BlockJunkCallsManager;
import com.pelterel.callguard.ui.BaseActivity;
import com.pelterel.callguard.ui.Loading;
import com.pelterel.callguard.ui.MessageDialog;
import com.priretec.vakalibrary.LogManager;

import java.util.ArrayList;

public class ExceptionalListActivity extends BaseActivity implements ExceptionalListRecyclerAdapter.RemoveExceptionalListCallBack {
    private BlockJunkCallsManager blockJunkCallsManager;

    /**
     * Holds the last menu shown by onEditExceptionalList. If none has been shown it is null, and
     * dismissDialogFragment catches and prints the resulting exception.
     */
    DialogFragment dialogFragment;

    @BindView(R.id.exceptionalListRecyclerView)
    RecyclerView exceptionalListRecyclerView;
    @BindView(R.id.back_btn)
    ImageView backBtn;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.exDescText)
    TextView exDescText;


    @Override
    public void customBindView() {
        super.customBindView();

    }

    private ExceptionalListRecyclerAdapter exceptionalListRecyclerAdapter;

    private ArrayList<GrayListObject> exceptionalList;
    /**
     * Set by updateFromDownload and read by the next finishDownloading for the same API. Zero
     * means no error.
     */
    private int errorCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exceptional_list);

        this.configureEdgeToEdge(R.id.layoutRoot);
        this.customBindView();

        // Binding must follow setContentView, because it looks views up in the content that was
        // just set.
        ButterKnife.bind(this);

        if(backBtn!=null) {
            backBtn.setVisibility(View.VISIBLE);
        }

        // Starts with an empty list so that the adapter exists before onResume loads real data.
        exceptionalList = new ArrayList<>();
        setupRecyclerAdapter();

        findViewById(R.id.removeIconView).setVisibility(View.GONE);
        findViewById(R.id.confirmRemoveIcon).setVisibility(View.GONE);
        findViewById(R.id.editIcon).setVisibility(View.VISIBLE);

        findViewById(R.id.editIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startTracking("83");
                Intent intent = new Intent(ExceptionalListActivity.this, ExceptionalListRemoveAll.class);
                Bundle bundle = new Bundle();
                // The header edit button passes -1, a value no row index can take.
                bundle.putInt("EXTRA_REMOVE_POSITION", -1);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetched before getGrayList, which calls it. The download callbacks and remove handlers
        // call it as well.
        this.blockJunkCallsManager = BlockJunkCallsManager.getBlockJunkCallsManager(this);
        setLayoutText();
        getGrayList();
    }

    private void setLayoutText() {
        // Texts come from string arrays through getStringByApp and are set again on every resume.
        title.setText(getStringByApp(R.array.block_exceptional_list));
        exDescText.setText(getStringByApp(R.array.ex_list_desc));
        ((TextView)findViewById(R.id.editIcon)).setText(getStringByApp(R.array.block_edit));
    }

    private void setupRecyclerAdapter() {
        if(exceptionalList!=null) {
            exceptionalListRecyclerAdapter = new ExceptionalListRecyclerAdapter(exceptionalList);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            exceptionalListRecyclerView.setLayoutManager(linearLayoutManager);
            exceptionalListRecyclerView.setAdapter(exceptionalListRecyclerAdapter);
        }
    }

    @OnClick(R.id.backDetect)
    public void onBackButtonClick() {
        finish();
    }

    @OnClick(R.id.exceptional_list_btn)
    public void onEditExceptionalList() {
        dialogFragment = ExceptionalListButtonMenuDialogFragment.newInstance();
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

    @Override
    public void onBackPressed() {
        finish();
    }

    private void getGrayList() {
        exceptionalList = sApplication.getExceptionalList();
        // A null cache or a set refresh flag starts a network fetch under Loading. Otherwise the
        // cached list is shown at once with no request.
        if(exceptionalList == null || sApplication.isELNeedRefresh()==true) {
            Loading.show(this);
            blockJunkCallsManager.getGrayList("API_getGrayList");
        }else {
            setupGrayList();
        }
    }

    @Override
    public void updateFromDownload(String data, String api) {
        // Cleared first so that a code from an earlier response does not carry over to this one.
        errorCode = 0;
        switch (api) {
            case "API_getGrayList":
                if (data != null) {
                    // The parsed list is stored locally and in the app cache, and the refresh flag
                    // is cleared, so the next resume can skip the fetch.
                    exceptionalList = this.blockJunkCallsManager.parseGrayList(data);
                    sApplication.setExceptionalList(exceptionalList);
                    sApplication.setELNeedRefresh(false);
                } else {
                    // Null data means the fetch failed, and the manager supplies the code to
                    // report.
                    errorCode = this.blockJunkCallsManager.getGrayListErrorCode();
                }
                break;
            case "API_delGrayList":
                // A delete response carries no list, so only an error code is taken from it.
                if(ErrorManager.hasError(data)) {
                    errorCode = this.blockJunkCallsManager.getDelGrayListErrorCode(data, true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void finishDownloading(String api, boolean isSuccess) {
        if(!isSuccess) {
            // A failed download of either API goes to login(true) instead of the per-API handling
            // below.
            login(true);
        }else {
            switch (api) {
                case "API_getGrayList":
                    if (errorCode == 0) {
                        setupGrayList();
                    } else {
                        MessageDialog.show(this, ErrorManager.getAPIErrorMsg(this, errorCode));
                    }
                    Loading.dismiss();
                    break;
                case "API_delGrayList":
                    if (errorCode == 0) {
                        // Refetches so the list shows the deletion. Loading stays visible until
                        // that fetch reaches the API_getGrayList case and is dismissed there.
                        this.blockJunkCallsManager.getGrayList("API_getGrayList");
                    } else {
                        Loading.dismiss();
                        MessageDialog.show(this, ErrorManager.getAPIErrorMsg(this, errorCode));
                    }
                    break;
                default:
                    break;
            }
        }
    }
    private void setupGrayList() {
        if(exceptionalList!=null && exceptionalList.size()>=0) {
            // Builds a new adapter over the current list instead of updating the existing one.
            exceptionalListRecyclerAdapter = new ExceptionalListRecyclerAdapter(exceptionalList);
            exceptionalListRecyclerView.setAdapter(exceptionalListRecyclerAdapter);
        }
    }

    @Override
    public void onExceptionalListRemove(int position) {
        Loading.show(this);
        // Sends the row's phone number, not its position, and asks for no confirmation.
        this.blockJunkCallsManager.delGrayList("API_delGrayList", exceptionalList.get(position).phone);
    }

    @Override
    public void onExceptionalListDirectRemove(int position) {

        // The formatted number is used only in the prompt, where it replaces "##1". The
        // unformatted number is what gets deleted.
        String phone =  CommonUtil.changePhoneFormat(exceptionalList.get(position).phone);
        MessageDialog.show(this, getStringByApp(R.array.black_confirm_direct_remove).replace("##1",phone), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogManager.d("Grey List", "onclick");
                Loading.show(ExceptionalListActivity.this);
                // The position is captured when the dialog opens, but the list is read again when
                // the confirm button is tapped.
                blockJunkCallsManager.delGrayList("API_delGrayList", exceptionalList.get(position).phone);
                MessageDialog.dismiss();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode,
                             KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        // Consumes BACK only, so other keys reach the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

}
