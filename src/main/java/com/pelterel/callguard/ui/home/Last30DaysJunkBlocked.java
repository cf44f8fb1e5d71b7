/*
 * Shows the junk calls blocked in the last 30 days as a paged list, with in-HK and roaming counts
 * above it. Each onResume starts again from page 1. getJunkBlockedList resets the list when needed
 * and runs CheckSubsTask, which may refresh the app's lite flag in the background and then asks
 * HomeManager for one page of 500 rows. The reply arrives through updateFromDownload, which
 * appends rows, recomputes the counts and sets errorCode. finishDownloading then reads that
 * errorCode to either rebuild the list or show an error, so both must run in that order for the
 * same id. While binding rows, the adapter calls back into shouldHideToTop and loadPaging, and
 * loadPaging requests the later pages.
 */
package com.pelterel.callguard.ui.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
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
import com.pelterel.callguard.comm.API;
import com.pelterel.callguard.comm.APICaller;
import com.pelterel.callguard.comm.CommonUtil;
import com.pelterel.callguard.comm.CustomActivity;
import com.pelterel.callguard.model.home.BlockedPhoneData;
import com.pelterel.callguard.service.ErrorManager;
import com.pelterel.callguard.service.home.HomeManager;
import com.pelterel.callguard.ui.BaseActivity;
import com.pelterel.callguard.ui.Loading;
import com.pelterel.callguard.ui.MessageDialog;
import com.priretec.vakalibrary.LogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Last30DaysJunkBlocked extends BaseActivity implements Last30DaysJunkRecyclerAdapter.JunkCallback {

    @BindView(R.id.back_btn)
    ImageView backBtn;
    @BindView(R.id.toTopBtn)
    ImageView toTopBtn;
    @BindView(R.id.last30DaysJunkRecyclerView)
    RecyclerView last30DaysJunkRecyclerView;
    @BindView(R.id.title)
    TextView title;
    /**
     * Header counts; setLayoutText fills them from inHK and roaming, and updateFromDownload
     * shrinks their text size for four-digit values.
     */
    @BindView(R.id.inHKNumber)
    TextView inHKNumber;
    @BindView(R.id.roamingNumber)
    TextView roamingNumber;
    @BindView(R.id.inHKText)
    TextView inHKText;
    @BindView(R.id.roamingText)
    TextView roamingText;

    private Last30DaysJunkRecyclerAdapter last30DaysJunkRecyclerAdapter;
    /**
     * isFromNotification defaults to true when the intent has no extras, so back then opens
     * HomeActivity. isFromExceptionalList is passed to the adapter to choose what a row tap does.
     */
    private boolean isFromNotification, isFromExceptionalList;
    /**
     * Rows loaded so far across all pages. It is replaced when page 1 is requested and appended to
     * by updateFromDownload, and the same list is handed to sApplication and the adapter.
     */
    private List<BlockedPhoneData> junkBlockedList;
    private HomeManager homeManager;
    /**
     * Zero means the last reply for the list was received; a nonzero value makes finishDownloading
     * show an error dialog instead of the list.
     */
    private int errorCode;
    /**
     * last30Total is the server's count of all rows, and loadPaging compares it with the list size
     * to tell whether more pages exist. inHK is derived as last30Total minus roaming.
     */
    private int inHK = 0, roaming = 0, last30Total = 0;

    /**
     * Page size sent to the server as text. ITEMS_PER_PAGE_INT carries the same number for the
     * paging arithmetic here and in the adapter, so the two must stay equal.
     */
    private final String ITEMS_PER_PAGE = "500";
    public static final int ITEMS_PER_PAGE_INT = 500;
    /**
     * Position restored after the adapter is rebuilt: the first row of the page last requested,
     * for example 1000 for page 3.
     */
    private int scrollToItem = 0;
    /**
     * Set while a later page is being fetched, so binding the boundary row again meanwhile does not
     * ask for the same page twice.
     */
    private boolean isLoadingPage = false;

    @Override
    public void customBindView() {
        super.customBindView();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_last_30_junk_blocked);
        configureEdgeToEdge(R.id.layoutRoot);
        customBindView();
        ButterKnife.bind(this);

        // Starts hidden; the adapter shows it once a row at position 10 or later is bound.
        toTopBtn.setVisibility(View.INVISIBLE);

        if (backBtn != null) {
            backBtn.setVisibility(View.VISIBLE);
        }

        // Must exist before setupRecyclerAdapter, which skips all setup when the list is null.
        junkBlockedList = new ArrayList<>();
        setupRecyclerAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The static close request is consumed here, so the screen closes once and the flag is
        // cleared for the next instance.
        if(sFinishActivity) {
            sFinishActivity = false;
            finish();
            return;
        }

        homeManager = HomeManager.getHomeManager(this);
        getBundles();
        setLayoutText();
        // Loading from page 1 on every resume discards any later pages and the scroll position.
        getJunkBlockedList("1");
    }

    private void getBundles(){
        Bundle mBundle = getIntent().getExtras();
        isFromNotification = true;
        isFromExceptionalList = false;
        if (mBundle != null) {
            isFromNotification = mBundle.getBoolean("EXTRA_IS_FROM_NOTIFICATION", true);
            isFromExceptionalList = mBundle.getBoolean("EXTRA_IS_FROM_EXCEPTIONAL_LIST", false);
        }
    }

    private void setLayoutText() {
        title.setText(getStringByApp(R.array.home_junk_call_blocked_title));
        inHKNumber.setText(inHK + "");
        roamingNumber.setText(roaming + "");
        inHKText.setText(getStringByApp(R.array.blocked_record_hk));
        roamingText.setText(getStringByApp(R.array.blocked_record_roaming));
    }

    /**
     * Same branching as onBackPressed and onKeyDown: coming from a notification opens HomeActivity
     * without finishing this screen.
     */
    @OnClick(R.id.backDetect)
    public void onBackButtonClick(){
        if(isFromNotification) {
            Intent locationHome = new Intent(this, HomeActivity.class);
            startActivity(locationHome);
        }
        else {
            finish();
        }
    }

    @OnClick(R.id.toTopBtn)
    public void toTopBtnOnClick(){
        last30DaysJunkRecyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void onBackPressed() {
        if(isFromNotification) {
            Intent locationHome = new Intent(this, HomeActivity.class);
            startActivity(locationHome);
        }
        else {
            finish();
        }
    }

    /**
     * The page number is compared as text: "1" starts a fresh list and scrolls to the top, while
     * any other page appends to the rows already held.
     */
    private void getJunkBlockedList(String pageNum){
        LogManager.d("last 30", "getJunkBlockedList. " + junkBlockedList);
        if(pageNum.equals("1")) {
            junkBlockedList = new ArrayList<>();
            scrollToItem = 0;
        }
        new CheckSubsTask(pageNum).execute();
    }

    /**
     * Builds a new adapter over the whole list after every page rather than notifying the old one,
     * then jumps back to scrollToItem. A fromPush intent extra starts the language check after
     * each page load, not only the first.
     */
    private void setupJunkBlockedList() {
        if (junkBlockedList != null) {
            if (junkBlockedList.size() >= 0) {
                last30DaysJunkRecyclerAdapter = new Last30DaysJunkRecyclerAdapter(junkBlockedList, isFromExceptionalList);
                last30DaysJunkRecyclerView.setAdapter(last30DaysJunkRecyclerAdapter);
                last30DaysJunkRecyclerView.scrollToPosition(scrollToItem);
            }
        }

        boolean isFromPush = getIntent().getBooleanExtra("fromPush", false);
        LogManager.d("last 30", "setupJunkBlockedList. " + CommonUtil.sSubscriptionDate + ", isFromPush:"+ isFromPush);
        if(isFromPush) {
            new CustomActivity.CheckLanguageTask().execute();
        }
    }

    @Override
    protected void onLanguageLoad() {
        setLayoutText();
    }

    /**
     * The initial empty adapter always has isFromExceptionalList false; it is replaced once the
     * first page arrives.
     */
    private void setupRecyclerAdapter(){

        if (junkBlockedList != null) {
            last30DaysJunkRecyclerAdapter = new Last30DaysJunkRecyclerAdapter(junkBlockedList);

            LinearLayoutManager llm = new LinearLayoutManager(this);
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            last30DaysJunkRecyclerView.setLayoutManager(llm);
            last30DaysJunkRecyclerView.setAdapter(last30DaysJunkRecyclerAdapter);
        }
    }

    /**
     * A null reply records homeManager's error code and marks the list as needing a refresh.
     * Otherwise the parsed rows are appended, and a null or empty parse adds nothing. The counts
     * come from the reply's own totals, not from the list size: total 1500 with roaming 200 gives
     * inHK 1300, which gets the small text size.
     */
    @Override
    public void updateFromDownload(String response, String id) {
        errorCode = 0;
        List<BlockedPhoneData> junkBlockedListTemp;
        switch (id) {
            case "API_GET_JUNK_BLOCKED_LIST":
                if(response == null) {
                    errorCode = homeManager.getJunkBlockedListErrorCode();
                    sApplication.setJBLNeedRefresh(true);
                }
                else {
                    junkBlockedListTemp = BlockedPhoneData.parseBlockedPhoneData(this, response);
                    if(junkBlockedListTemp != null) {
                        if (junkBlockedListTemp.size() > 0) {
                            junkBlockedList.addAll(junkBlockedListTemp);
                        }
                    }
                    sApplication.setJunkBlockedList(junkBlockedList);
                    sApplication.setJBLNeedRefresh(false);

                    roaming = 0;
                    inHK = 0;

                    last30Total = BlockedPhoneData.parseBlockedPhoneDataCount(response);
                    roaming = BlockedPhoneData.parseBlockedPhoneDataTotalRoaming(response);
                    inHK = last30Total - roaming;
                    // Counts above 999 use the smaller dimension so that four digits fit.
                    if(roaming > 999) {
                        roamingNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.last_30_title_item_text_size_small));
                    }
                    else {
                        roamingNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.last_30_title_item_text_size));
                    }

                    if(inHK > 999) {
                        inHKNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.last_30_title_item_text_size_small));
                    }
                    else {
                        inHKNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.last_30_title_item_text_size));
                    }
                }
                break;
        }
    }

    @Override
    public void finishDownloading(String id, boolean apiSuccess){
        // A failed call logs in again and returns before the id switch, so neither the list nor
        // the error dialog is shown.
        if (!apiSuccess) {
            login(true);
            return;
        }

        switch (id) {
            case "API_GET_JUNK_BLOCKED_LIST":
                // Cleared on success and on error alike, so that a later boundary row can ask for
                // a page again.
                isLoadingPage = false;
                if(errorCode == 0 && junkBlockedList != null) {
                    setupJunkBlockedList();
                    setLayoutText();
                }
                else {
                    errorCode = homeManager.getJunkBlockedListErrorCode();
                    MessageDialog.show(this, ErrorManager.getAPIErrorMsg(this, errorCode));
                }

                // Matches Loading.show in CheckSubsTask.onPreExecute, which shows the loading
                // indicator only when the subscription check runs.
                Loading.dismiss();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent mEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(isFromNotification) {
                Intent locationHome = new Intent(this, HomeActivity.class);
                startActivity(locationHome);
            }
            else {
                finish();
            }
        }
        // Only back is consumed; every other key goes on to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    @Override
    public void shouldHideToTop(boolean shouldHideToTop) {
        if(shouldHideToTop) {
            toTopBtn.setVisibility(View.INVISIBLE);
        }
        else {
            toTopBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * pages is the page after the boundary row just bound. With last30Total 1200 and 500 rows
     * held, binding row 499 passes 2: 2*500 = 1000 > 500, so page 2 is requested with scrollToItem
     * 500.
     */
    @Override
    public void loadPaging(int pages) {
        if(last30Total != junkBlockedList.size()) {
            // At most four pages (2000 rows) are ever requested. The size check stops a page being
            // fetched again once it has loaded, and isLoadingPage while it is still on its way, when
            // the same boundary row is bound more than once.
            if(!isLoadingPage && pages < 5 && (pages * ITEMS_PER_PAGE_INT) > junkBlockedList.size()) {
                isLoadingPage = true;
                scrollToItem = (pages - 1) * ITEMS_PER_PAGE_INT;
                getJunkBlockedList(pages + "");
            }
        }
    }

    /**
     * Carries the page number through a subscription check and then requests that page. The check
     * is skipped when a subscription date is held and Home.sIsSubscribed is set.
     */
    public class CheckSubsTask extends AsyncTask<Void, Void, Boolean> {
        String currentPage;

        public CheckSubsTask(String pageNum) {
            currentPage = pageNum;
        }
        @Override
        protected void onPreExecute() {
            if (CommonUtil.sSubscriptionDate == null || !Home.sIsSubscribed) {
                Loading.show(Last30DaysJunkBlocked.this);
            }
        }
        @Override
        protected Boolean doInBackground(Void... params) {
            LogManager.i("CheckSubsTask", "doInBG");
            if (CommonUtil.sSubscriptionDate != null && Home.sIsSubscribed) {
                LogManager.i("CheckSubsTask", "no need to check. skip.");
                return true;
            }

            String response;
            try {
                // Status "50" sets the lite flag. A null, empty or unparsable reply clears it, and
                // an exception from the call itself leaves it unchanged.
                response = APICaller.call(API.API_checkSubscriptionStatus);
                LogManager.d("CheckSubsTask", "response = " + response);
                try {
                    if(response == null || response.equals("")) {
                        app.setLiteVersion(false);
                    }
                    else{
                        JSONObject respData = new JSONObject(response);
                        String subscription_status = respData.getString("subscription_status");
                        if(subscription_status.equals("50")) {
                            app.setLiteVersion(true);
                        }
                        else {
                            app.setLiteVersion(false);
                        }
                    }
                } catch (Exception e) {
                    app.setLiteVersion(false);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }
        @Override
        protected void onPostExecute(Boolean result) {
            boolean needReload = false;
            if(junkBlockedList != null){
                if(sApplication.isJBLNeedRefresh()){
                    needReload = true;
                }
            }

            if(needReload) {
                // Issued on the UI thread after the check, so the lite flag the adapter reads at
                // bind time is already set when this page's rows arrive.
                homeManager.getJunkBlockedList("API_GET_JUNK_BLOCKED_LIST", currentPage, ITEMS_PER_PAGE);
            }
            else {
                homeManager.getJunkBlockedList("API_GET_JUNK_BLOCKED_LIST", currentPage, ITEMS_PER_PAGE);
            }
        }
    }


    /**
     * Checked and cleared by onResume; setting it makes the next resume close the screen.
     */
    public static boolean sFinishActivity = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogManager.i("Last 30 days" , "onActivityResult: requestCode " + requestCode + ", resultCode "+ resultCode);
    }

}
