/*
 * Shows running totals of blocked junk calls and handles the links to the history, report and
 * share screens. On each resume it first shows the global total saved in SharedPreferences. It
 * then starts two HomeManager requests, one for the caller's 30-day blocked count and one for the
 * global totals. Each result comes back through updateFromDownload, which parses it into fields
 * and sets errorCode, and then through finishDownloading, which reads that errorCode and sets a
 * finish flag. Once both flags are set, setUpAnimation counts the display up from the saved total
 * to the server total and stores the new value. On create it also checks Google Play services and
 * registers a local receiver that passes the FCM push token, with language, MSISDN and IMSI, to
 * CallGuardPushHandler.
 */
package com.pelterel.callguard.ui.home;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.pelterel.callguard.CallGuardApplication;
import com.pelterel.callguard.FCM.FCMHandler;
import com.pelterel.callguard.FCM.MyHmsBroadcastType;
import com.pelterel.callguard.R;
import com.pelterel.callguard.SplashActivity;
import com.pelterel.callguard.comm.APICaller;
import com.pelterel.callguard.comm.CommonUtil;
import com.pelterel.callguard.model.home.BlockedPhoneData;
import com.pelterel.callguard.model.home.SubscriptionStatusInfo;
import com.pelterel.callguard.push.CallGuardPushHandler;
import com.pelterel.callguard.push.PushHandler;
import com.pelterel.callguard.push.PushHandlerCallback;
import com.pelterel.callguard.service.ErrorManager;
import com.pelterel.callguard.service.home.HomeManager;
import com.pelterel.callguard.ui.BaseActivity;
import com.pelterel.callguard.ui.Loading;
import com.pelterel.callguard.ui.MessageDialog;
import com.pelterel.callguard.ui.PopUp;
import com.priretec.vakalibrary.LogManager;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Set;

/**
 * Home screen activity; BaseActivity supplies app, sApplication, getStringByApp, getLanguage,
 * login and the download callbacks overridden below.
 */
public class HomeActivity extends BaseActivity {

    ImageView menuBtn1;
    TextView home;

    TextView junkTitle,
            junkNumber,
            last30DaysText,
            totalJunkText,
            totalJunkText2,
            reportJunkText,
            totalJunkNumber;

    /**
     * Overlay views whose visibility refreshLayout and setReportJunkMask switch between the lite
     * and full layouts.
     */
    View overseaDimView,
            dimView,
            blockDimView,
            vipDimView,
            totalJunkTextEmptyView;

    RelativeLayout reportJunkLayout,
            midLayout,
            midLayout2;

    TextView last30DaysText2,
            blockText,
            vipOnlyText,
            overseasCallNotificationText,
            liteDescText,
            liteDialogDesc1,
            liteDialogDesc2,
            liteDialogDesc3,
            liteDialogDesc4,
            liteDialogDesc5,
            liteDialogDesc6,
            liteDialogDesc7,
            liteDialogDesc8,
            liteDialogDesc9;
    /**
     * Panel that showLiteDialog fills and shows; the back key and both close controls hide it
     * again.
     */
    RelativeLayout liteDialog;

    ImageView totalJunkInfo;

    private HomeManager homeManager;

    /**
     * errorCode is shared by both API results and is reset at the start of every
     * updateFromDownload, so finishDownloading reads the code left by the most recent result.
     * last30Total starts at 0 and is shown until the blocked-list response arrives.
     */
    private int errorCode,
            last30Total;
    /**
     * Both are reset to false when the two requests start, and setUpAnimation runs only when
     * finishDownloading has set both to true, whichever request finishes last.
     */
    private boolean getJunkListFinish,
            getTotalJunkFinish;
    private List<BlockedPhoneData> junkBlockedList;

    /**
     * Created once in onCreate, before the FCM receiver is registered, so the receiver can use it
     * when a registration broadcast arrives.
     */
    private CallGuardPushHandler mPushHandler = null;

    // Auto Increase Total Number
    private static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * apiTotalJunk stays -1 until a global total is parsed; setUpAnimation uses that value to skip
     * saving. The two yesterday values come from the same response, and localTotalJunkCount holds
     * the total last saved on the device.
     */
    private int apiTotalJunk = -1,
            apiGlobalYstOnly = 0,
            apiGlobalYstTotal = 0,
            localTotalJunkCount = 0;
    /**
     * Key under which the last shown global total is stored in the "TotalJunkNumber" preferences
     * file.
     */
    public static final String localJunkString  = "localTotalJunk";
    /**
     * Assigned in setLocalTotalJunk during onResume, before any request starts, so setUpAnimation
     * can always call edit on it.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    /**
     * Looks up every view by id and attaches the click handlers. It runs from onCreate right after
     * setContentView, because findViewById needs the inflated layout.
     */
    @Override
    public void customBindView() {
        super.customBindView();

        menuBtn1 = (ImageView) findViewById(R.id.menuBtn1);
        home = (TextView) findViewById(R.id.home);

        totalJunkInfo = (ImageView) findViewById(R.id.totalJunkInfo);

        junkTitle = (TextView) findViewById(R.id.junkTitle);
        junkNumber = (TextView) findViewById(R.id.junkNumber);
        last30DaysText = (TextView) findViewById(R.id.last30DaysText);
        totalJunkText = (TextView) findViewById(R.id.totalJunkText);
        totalJunkText2 = (TextView) findViewById(R.id.totalJunkText2);
        reportJunkText = (TextView) findViewById(R.id.reportJunkText);
        totalJunkNumber = (TextView) findViewById(R.id.totalJunkNumber);

        dimView = findViewById(R.id.dimView);
        blockDimView = findViewById(R.id.blockDimView);
        vipDimView = findViewById(R.id.vipDimView);
        overseaDimView = findViewById(R.id.overseaDimView);

        totalJunkTextEmptyView = findViewById(R.id.totalJunkTextEmptyView);

        reportJunkLayout = (RelativeLayout) findViewById(R.id.reportJunkLayout);
        midLayout = (RelativeLayout) findViewById(R.id.midLayout);
        midLayout2 = (RelativeLayout) findViewById(R.id.midLayout2);

        last30DaysText2 = (TextView) findViewById(R.id.last30DaysText2);
        blockText = (TextView) findViewById(R.id.block);
        vipOnlyText = (TextView) findViewById(R.id.vipOnly);
        overseasCallNotificationText = (TextView) findViewById(R.id.overseasCallNotification);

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

        findViewById(R.id.last30DaysBox).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                last30DaysBoxOnclick();
            }
        });

        findViewById(R.id.viewHistoryBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickViewHistory();
            }
        });

        // The block image opens the same 30-day history as the box around it.
        findViewById(R.id.blockImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                last30DaysBoxOnclick();
            }
        });

        findViewById(R.id.reportJunkBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickReportJunk();
            }
        });

        findViewById(R.id.shareBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the tracking event, then sets the application's bypass-login flag before
                // the share chooser opens.
                startTracking("17");
                sApplication.setByPassLoginAgain(true);
                shareToFacebook();
            }
        });

        // Consume clicks so they do not reach the views behind the dialog
        findViewById(R.id.liteDialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        findViewById(R.id.liteDialogCloseBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeLiteDialogBtn();
            }
        });

        // A larger touch area around the close button that hides the panel directly, with the same
        // effect as closeLiteDialogBtn.
        findViewById(R.id.liteDialogCloseBtnDetectArea).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                liteDialog.setVisibility(View.GONE);
            }
        });

        // The dim view is clickable because of this listener, so it absorbs taps meant for the
        // controls it covers; onClickDimView acts only in the lite version.
        findViewById(R.id.dimView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickDimView();
            }
        });

    }

    public void closeLiteDialogBtn() {
        liteDialog.setVisibility(View.GONE);
    }

	/**
	 * Opens LiteVersionActivity from a dimmed area, but only in the lite version. In the full
	 * version the tap is absorbed with no action.
	 */
	public void onClickDimView() {
    	if (app.isLiteVersion()) {
			startActivity(new Intent(this, LiteVersionActivity.class));
		}
	}

    /**
     * Opens the 30-day history with the notification extra set to false, marking it as opened from
     * inside the app.
     */
    public void last30DaysBoxOnclick() {
        startTracking("53");
        Intent intent = new Intent(this, Last30DaysJunkBlocked.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("EXTRA_IS_FROM_NOTIFICATION", false);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void onClickReportJunk() {
        startTracking("56");
        startActivity(new Intent(this, ReportJunkCallActivity.class));
    }

    /**
     * Opens the same history screen with the same extras as last30DaysBoxOnclick.
     */
    public void onClickViewHistory() {
        startTracking("53");
        Intent intent = new Intent(this, Last30DaysJunkBlocked.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("EXTRA_IS_FROM_NOTIFICATION", false);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Inflates the layout, binds the views, sets up push registration, and marks the menu bar for
     * the home screen. Data loading is left to onResume so it repeats each time the screen comes
     * back.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogManager.i("HomeActivity", "onCreate");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);
        configureEdgeToEdge(R.id.activity_white_list);
        customBindView();
        ButterKnife.bind(this);

        if (mPushHandler == null) {
            mPushHandler = new CallGuardPushHandler(this);
        }

        // The receiver is registered before registerFCM so that a registration broadcast sent soon
        // after the request still finds a listener. RECEIVER_NOT_EXPORTED limits it to broadcasts
        // from inside this app. Without Play services the Play services store page is opened
        // instead.
        if (hasPlayServices(this)) {
            ContextCompat.registerReceiver(this, mGCMBroadcastReceiver, new IntentFilter("FCMBROADCAST"), ContextCompat.RECEIVER_NOT_EXPORTED);
            registerFCM();
        }
        else {
            callMarketPlace();
        }

        menuBtn1.setVisibility(View.VISIBLE);
        home.setTextColor(ContextCompat.getColor(this, R.color.component_menu_color));

        totalJunkInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startTracking("55");
                PopUp.show(HomeActivity.this, view, PopUp.Type.infoHome, R.array.home_info);
            }
        });

		// The second info icon shows the same popup as totalJunkInfo.
		findViewById(R.id.totalJunkInfo2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startTracking("55");
				PopUp.show(HomeActivity.this, view, PopUp.Type.infoHome, R.array.home_info);
			}
		});


        // Disables the shared menu's home button while this screen is showing, and clears the
        // first-start flag on the application.
        findViewById(R.id.home_btn).setEnabled(false);
        sApplication.setFirstStart(false);

    }

    /**
     * The new intent is not passed to setIntent, so getIntent still returns the intent that
     * created this activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Shows the stored total at once, so the counter has a value while the requests run. The
     * stored value defaults to 0 when the key is absent. DecimalFormat "#,###" groups thousands,
     * so 1234567 shows as "1,234,567". The yesterday label here uses the unformatted
     * apiGlobalYstOnly, which is 0 before the first response and afterwards keeps the last parsed
     * value.
     */
    private void setLocalTotalJunk() {
        prefs = getSharedPreferences("TotalJunkNumber", Context.MODE_PRIVATE);
        LogManager.d("setUpAnimation", "contains : " + prefs.contains(localJunkString) );
        localTotalJunkCount = prefs.getInt(localJunkString, 0);
        LogManager.d("setUpAnimation", "setLocalTotalJunk : " + localTotalJunkCount );
        final DecimalFormat formatter = new DecimalFormat("#,###");
        String totalString = formatter.format(localTotalJunkCount);
        totalJunkNumber.setText(totalString);

        TextView totalGlobalValue = findViewById(R.id.totalGlobalValue);
        totalGlobalValue.setText(totalString);

        TextView ystLabel1 = findViewById(R.id.ystLabel1);
        String apiYstLabel1 = getStringByApp(R.array.home_yst_label1);
        // "##1" in the localized template is replaced with the yesterday-only count.
        apiYstLabel1 = apiYstLabel1.replace("##1", "" + apiGlobalYstOnly);
        ystLabel1.setText(apiYstLabel1);

    }

    /**
     * Runs on every return to the screen: it gets the HomeManager, shows the stored total, starts
     * both requests, and then refreshes text, layout and the report mask.
     */
    @Override
    protected void onResume() {
        super.onResume();
        homeManager = HomeManager.getHomeManager(this);
        // setReportJunkMask is called after refreshLayout, which hides dimView in both branches,
        // so the mask over the report button follows the public black list privilege.

        LogManager.d("setUpAnimation", "onResume : " + localTotalJunkCount);
        // This must run before getJunkBlockedList, because setUpAnimation reads prefs and
        // localTotalJunkCount when the requests finish.
        setLocalTotalJunk();

        getJunkBlockedList();
        setLayoutText();
        refreshLayout();
        setReportJunkMask();
    }

    /**
     * Both branches hide all four dim overlays. The lite version shows midLayout2 over midLayout,
     * and the full version does the reverse. INVISIBLE rather than GONE keeps the hidden layout's
     * space, so the shown one keeps its position.
     */
    private void refreshLayout() {
        if (app.isLiteVersion()) {
            dimView.setVisibility(View.GONE);
            blockDimView.setVisibility(View.GONE);
            vipDimView.setVisibility(View.GONE);
            overseaDimView.setVisibility(View.GONE);

            midLayout.setVisibility(View.INVISIBLE);
            midLayout2.setVisibility(View.VISIBLE);

            vipOnlyText.setTextColor(ContextCompat.getColor(this, R.color.lite_text));
            overseasCallNotificationText.setTextColor(ContextCompat.getColor(this, R.color.lite_text));
        } else {
            dimView.setVisibility(View.GONE);
            blockDimView.setVisibility(View.GONE);
            vipDimView.setVisibility(View.GONE);
            overseaDimView.setVisibility(View.GONE);

            reportJunkLayout.setVisibility(View.VISIBLE);
            midLayout.setVisibility(View.VISIBLE);

            midLayout2.setVisibility(View.INVISIBLE);

            blockText.setTextColor(ContextCompat.getColor(this, R.color.black));
            vipOnlyText.setTextColor(ContextCompat.getColor(this, R.color.black));
            overseasCallNotificationText.setTextColor(ContextCompat.getColor(this, R.color.black));
        }
    }

    /**
     * dimView covers the area only when the subscription info is missing or
     * globalBlackListPrivilege is not exactly "Granted".
     */
    private void setReportJunkMask() {
        SubscriptionStatusInfo info = sApplication.getInfo();
        if (info != null && info.globalBlackListPrivilege != null && info.globalBlackListPrivilege.equals("Granted")) {
            dimView.setVisibility(View.GONE);
        } else {
            dimView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Marks the junk list for refresh on the application before this screen goes away.
     */
    @Override
    protected void onDestroy() {
        sApplication.setJBLNeedRefresh(true);

        // The receiver is registered in onCreate only when Play services were available.
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, so the call is wrapped.
        try {
            unregisterReceiver(mGCMBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Shows the loading indicator and starts both requests together. The API name strings passed
     * here are the keys that updateFromDownload and finishDownloading switch on. The order in
     * which the two finish is not fixed, hence the two flags.
     */
    private void getJunkBlockedList() {
        junkBlockedList = sApplication.getJunkBlockedList();
        if (junkBlockedList == null || sApplication.isJBLNeedRefresh()) {
        }

        Loading.show(this);
        // The flags are cleared before the calls start, so a result from this round cannot see a
        // stale true left by the previous resume.
        getJunkListFinish = false;
        getTotalJunkFinish = false;
        homeManager.getJunkBlockedList("API_GET_JUNK_BLOCKED_LIST", "1", "0");
        homeManager.getTotalJunkBlocked("API_TOTAL_JUNK_BLOCKED");
    }

    /**
     * Sets all localized labels. It is called once on resume and again when the blocked-list
     * request succeeds, so junkNumber shows the new last30Total.
     */
    private void setLayoutText() {
        junkTitle.setText(getStringByApp(R.array.home_junk_call_blocked));
        last30DaysText.setText(getStringByApp(R.array.home_last_30_days));
        last30DaysText2.setText(getStringByApp(R.array.lite_view_history));
        totalJunkText.setText(getStringByApp(R.array.home_total_junk));
        totalJunkText2.setText(getStringByApp(R.array.home_total_junk2));
        reportJunkText.setText(getStringByApp(R.array.home_report_junk));
        // Language 0 hides the second total label, uses the _eng number size and shows a spacer
        // view; other languages show the label and use the _chi size.
        if (this.getLanguage() == 0) {
            totalJunkText2.setVisibility(View.GONE);
            totalJunkNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.home_total_junk_box_number_text_size_eng));
            totalJunkTextEmptyView.setVisibility(View.VISIBLE);
        } else {
            totalJunkText2.setVisibility(View.VISIBLE);
            totalJunkNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.home_total_junk_box_number_text_size_chi));
            totalJunkTextEmptyView.setVisibility(View.GONE);
        }

        junkNumber.setText(last30Total + "");

        TextView todayTitle = findViewById(R.id.todayLabel2);
        String todayTitleString = getStringByApp(R.array.home_today_label2);
        todayTitle.setText(todayTitleString);


        TextView ystTitle = findViewById(R.id.ystTodayTitle);
        ystTitle.setText(getStringByApp(R.array.yst_today_title));

        if (this.getLanguage() == 1) {

            ystTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.home_title_text_size));
        } else {
            ystTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.home_title_text_size_b));
        }

        // The name card text is set only for a non-empty MSISDN; "##1" in the template is replaced
        // with the number.
        String mobileNo = ((CallGuardApplication) getApplication()).getMobileMsisdnPlainDisplay();
        if (mobileNo != null && mobileNo.length() > 0) {
            String card_title = getStringByApp(R.array.name_card_title);
            String card_Name = card_title.replace("##1", mobileNo);
            TextView nameCard = findViewById(R.id.nameCardText);
            nameCard.setText(card_Name);
        }

    }

    /**
     * Counts the displayed global total from firstValue up to firstValue + lastValue over 2000 ms.
     * Example: saved 1200 and server 1250 give ofInt(0, 50), so the text steps from "1,200" to
     * "1,250". Each frame also updates today's label as the current value minus apiGlobalYstTotal:
     * with yesterday's total at 1180, the final frame shows 70.
     */
    private void setTextAnimation(final int firstValue, int lastValue) {
        final DecimalFormat formatter = new DecimalFormat("#,###");

        ValueAnimator animator = ValueAnimator.ofInt(0, lastValue);
        animator.setDuration(2000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue() + firstValue;
                String totalString = formatter.format(value);
                totalJunkNumber.setText(totalString);

                TextView totalGlobalValue = findViewById(R.id.totalGlobalValue);
                totalGlobalValue.setText(totalString);

                // ********************************************************************Today Label*******************

                TextView todayLabel1 = findViewById(R.id.todayLabel1);
                int todayValue = value - apiGlobalYstTotal;
                String todayTotalString = formatter.format(todayValue);
                String apiTodayLabel = getStringByApp(R.array.home_today_label1);
                apiTodayLabel = apiTodayLabel.replace("##1", "" + todayTotalString);
                todayLabel1.setText(apiTodayLabel);

                // Language 1 always uses the 1c size. In language 0, formatted strings longer than
                // 7 characters, such as "1,000,000" (9 characters), use the smaller 1b size;
                // "999,999" is exactly 7 and keeps the default.
                if (getLanguage() == 1) {
                    todayLabel1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.home_today_yst_text_size1c));
                } else if (todayTotalString.length() > 7 && getLanguage() == 0) {
                    todayLabel1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.home_today_yst_text_size1b));
                } else {
                    todayLabel1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.home_today_yst_text_size1));
                }

                // ****************************************************************Today Label*******************
            }
        });
        animator.start();
    }

    /**
     * Builds the share text from the localized description with "##1" replaced by the 30-day
     * count. The link's placeholders are then filled in order: <#1> with the fixed type 2, <#2>
     * with last30Total, <#3> with the current language code, and <#4> with the current time in
     * milliseconds. The send intent is wrapped in a chooser.
     */
    private void shareToFacebook() {
        String shareDesc = getStringByApp(R.array.home_share_desc);
        shareDesc = shareDesc.replace("##1", last30Total + "");
        shareDesc += "\n\n";
        String url = "https://www.share-host.example/jsp/External/callguard2/fbShare.jsp?type=<#1>&category=<#2>&lang=<#3>&d=<#4>";
        url = url.replace("<#1>", "2");
        url = url.replace("<#2>", last30Total + "");
        url = url.replace("<#3>", getStringByApp(R.array.current_lang));
        url = url.replace("<#4>", System.currentTimeMillis() + "");
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_SEND, uri);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, getStringByApp(R.array.component_app_name));
        // The link follows the text: share targets read the text, not the intent's data.
        intent.putExtra(Intent.EXTRA_TEXT, shareDesc + url);
        intent = Intent.createChooser(intent, getStringByApp(R.array.component_share));
        startActivity(intent);
    }

    /**
     * Parses each raw result into fields and records any error code for finishDownloading. A null
     * result means the request failed, and the code is taken from HomeManager instead. Fields from
     * the other request are left unchanged.
     */
    @Override
    public void updateFromDownload(String result, String api) {
        errorCode = 0;
        switch (api) {
            case "API_GET_JUNK_BLOCKED_LIST":
                if (result == null) {
                    errorCode = homeManager.getJunkBlockedListErrorCode();
                } else {
                    last30Total = BlockedPhoneData.parseBlockedPhoneDataCount(result);
                    sApplication.setLast30Total(last30Total);
                }
                break;

            case "API_TOTAL_JUNK_BLOCKED":
                if (result == null) {
                    errorCode = homeManager.getTotalJunkBlockedErrorCode();
                } else {
                    // The parsed array holds the global total at index 0, yesterday-only at 1 and
                    // yesterday's running total at 2. The animation and the today and yesterday
                    // labels read these.
                    int[] globalTotal = homeManager.parseTotalJunkBlock(result);
                    apiTotalJunk = globalTotal[0];
                    apiGlobalYstOnly = globalTotal[1];
                    apiGlobalYstTotal = globalTotal[2];
                }
                break;
        }
    }

    /**
     * On failure it calls login(true) and returns before setting any flag, so setUpAnimation does
     * not run for that round. On success it marks the request finished, then starts the animation
     * only when both flags are true.
     */
    @Override
    public void finishDownloading(String api, boolean success) {
        if (!success) {
            login(true);
            return;
        }
        switch (api) {
            case "API_GET_JUNK_BLOCKED_LIST":
                getJunkListFinish = true;
                // Only an error-free list result refreshes the text. A nonzero code shows its
                // message, and the flag still counts as finished.
                if (errorCode == 0) {
                    setLayoutText();
                } else {
                    MessageDialog.show(this, ErrorManager.getAPIErrorMsg(this, errorCode));
                }

                if (getJunkListFinish && getTotalJunkFinish) {
                    setUpAnimation();
                }
                break;
            case "API_TOTAL_JUNK_BLOCKED":
                getTotalJunkFinish = true;
                if (errorCode != 0) {
                    MessageDialog.show(this, ErrorManager.getAPIErrorMsg(this, errorCode));
                }

                if (getJunkListFinish && getTotalJunkFinish) {
                    setUpAnimation();
                }
                break;

        }

    }

    /**
     * apiDiff is the distance from the saved total to the server total; for example 1250 - 1200 =
     * 50 is the range setTextAnimation counts through. Loading is dismissed here because this is
     * the first point at which both requests have finished.
     */
    private void setUpAnimation() {
        int apiDiff = apiTotalJunk - localTotalJunkCount;
        Loading.dismiss();

        LogManager.d("setUpAnimation", localTotalJunkCount + " : " + apiTotalJunk);


        // The total is saved only when a server value was received and it is larger than the saved
        // one, so the stored count never goes down. The next resume then starts counting from the
        // saved figure.
        if (apiTotalJunk != -1 && localTotalJunkCount < apiTotalJunk) {
            editor = prefs.edit();
            editor.putInt(localJunkString, apiTotalJunk);
            LogManager.d("setUpAnimation", "putInt : " + apiTotalJunk);
            editor.apply();
        }
        setTextAnimation(localTotalJunkCount, apiDiff);
        final DecimalFormat formatter = new DecimalFormat("#,###");
        // The yesterday-only count is formatted here with thousands separators and replaces the
        // unformatted value that setLocalTotalJunk wrote earlier. It uses the same three text
        // sizes and the same 7-character rule as today's label.
        String ystTotalString = formatter.format(apiGlobalYstOnly);
        TextView ystLabel1 = findViewById(R.id.ystLabel1);
        String apiYstLabel1 = getStringByApp(R.array.home_yst_label1);
        apiYstLabel1 = apiYstLabel1.replace("##1", "" + ystTotalString);
        ystLabel1.setText(apiYstLabel1);
        if (getLanguage() == 1) {
            ystLabel1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.home_today_yst_text_size1c));
        } else if (ystTotalString.length() > 7 && getLanguage() == 0) {
            ystLabel1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.home_today_yst_text_size1b));
        } else {
            ystLabel1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.home_today_yst_text_size1));
        }
    }

    /**
     * Back closes the lite dialog when it is open. Otherwise it returns to SplashActivity with the
     * flag set and finishes this screen. Any other key gets the base class result, so keys such as
     * volume reach the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (liteDialog.getVisibility() == View.VISIBLE) {
                closeLiteDialogBtn();
            } else {
                Intent intent = new Intent(this, SplashActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                SplashActivity.sFinishActivity = true;
                startActivity(intent);
                finish();
            }
            // Returning true in both branches stops the default back handling, so the screen
            // closes only through the finish call above.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Overrides the base activity's hook; the base class decides when it is called. The texts are
     * filled before the panel becomes visible, so it never shows stale strings.
     */
    @Override
    protected void showLiteDialog() {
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
     * On Android 13 (TIRAMISU) and later, FCM registration needs the POST_NOTIFICATIONS runtime
     * permission; earlier versions grant it at install, so it is treated as held. Without it
     * nothing is registered on this create. The FCM token comes back as the "FCMBROADCAST"
     * broadcast handled by mGCMBroadcastReceiver.
     */
    private void registerFCM() {

        boolean hasPermission;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            hasPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
            LogManager.d("Permission", "hasPostNotifPermission2 ? " + hasPermission);
        }
        else {
            hasPermission = true;
        }
        if (hasPermission) {
            LogManager.d("[FCM]", "registerFCM");
            FCMHandler.INSTANCE.register(this, this);
        }
        else {
            LogManager.d("[FCM]", "registerFCM: no permission.");
        }

    }

    private void registerHMS() {
        MyHmsBroadcastType.registerHMS(this);
    }

    /**
     * Returns true only when Google Play services reports SUCCESS. For errors the user can
     * resolve, it first shows Google's error dialog with request code 9000. It still returns false
     * in that case, so onCreate also opens the store page.
     */
    public static boolean hasPlayServices(Activity activity) {

        LogManager.d("KINNNNNN", "hasPlayServices");

        GoogleApiAvailability api = GoogleApiAvailability.getInstance();

        int code = api.isGooglePlayServicesAvailable(activity);
        if (code != ConnectionResult.SUCCESS) {

            if (api.isUserResolvableError(code)) {
                api.getErrorDialog(activity, code, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }

            return false;
        }

        return true;
    }

    /**
     * Passes the Huawei services check to MyHmsBroadcastType.
     */
    public static boolean hasHuaweiServices(Activity activity) {
        return MyHmsBroadcastType.hasHuaweiServices(activity);
    }

    /**
     * Opens the Play services store page through the market scheme. When no activity handles that
     * scheme, startActivityForResult throws, and the same page is opened through its web address
     * instead.
     */
    private void callMarketPlace() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms"));
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms"));
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Handles the app's "FCMBROADCAST" messages, with the kind carried in the FCMBROADCAST_TYPE
     * extra. A completed registration passes the token, language, MSISDN and IMSI to the push
     * handler with Platform.ANDROID. A failure is only logged, and a received message is logged
     * key by key. Broadcasts without a type are ignored.
     */
    private BroadcastReceiver mGCMBroadcastReceiver = new BroadcastReceiver() {
        // The callback only logs the display text of a finished registration; click-count and
        // deregistration events are ignored.
        private PushHandlerCallback mPushHandlerCallback = new PushHandlerCallback() {
            @Override
            public void onRegistrationDone(String displayStr, String rawData) {
                LogManager.d("GCM", displayStr);
            }

            @Override
            public void onClickCountUpdated(String messageId) {
            }

            @Override
            public void onDeregistrationDone(String displayStr) {
            }
        };

        @Override
        public void onReceive(Context context, Intent intent) {

            LogManager.d("firebase", "mFCMBroadcastReceiver");

            String type = intent.getStringExtra("FCMBROADCAST_TYPE");
            LogManager.d("firebase", "type:" + type);
            if (type != null) {

                if ("REGISTRATION_COMPLETE".equals(type)) {
                    LogManager.d("[GCM]", "registration done.");

                    String token = intent.getStringExtra("token");

                    // Language 1 is sent as "zh" and any other value as "en".
                    String lang = HomeActivity.this.getLanguage() == 1 ? "zh" : "en";

                    String imsi = CommonUtil.getSubscriberId(HomeActivity.this);
                    LogManager.d("hms", "will registerToken");

                    mPushHandler.registerToken(PushHandler.Platform.ANDROID, token, lang, APICaller.plainMsisdn, imsi, mPushHandlerCallback);

                    LogManager.d("hms", "called registerToken");
                }
                else if ("REGISTRATION_FAILED".equals(type)) {
                    LogManager.d("[GCM]", "registration failed.");
                }
                else if ("MESSAGE_RECEIVED".equals(type)) {

                    Bundle bundle = intent.getBundleExtra("BUNDLE");
                    String projectId = intent.getStringExtra("PROJECT_ID");

                    // The message is logged only when both the bundle and the sender project id
                    // are present.
                    if (bundle != null && projectId != null) {

                        String msg = "From:" + projectId + "\n";
                        if (bundle != null && !bundle.isEmpty()) {

                            Set<String> keys = bundle.keySet();
                            for (String key : keys) {
                                msg += "   " + key + ":" + bundle.getString(key) + "\n";
                            }
                        }

                        LogManager.d("[GCM]", " message received :\n" + msg);
                    }

                }

            }
        }
    };

    /**
     * Works like mGCMBroadcastReceiver but reads the HMSBROADCAST_TYPE extra and registers the
     * token with Platform.HMS.
     */
    private BroadcastReceiver mHMSBroadcastReceiver = new BroadcastReceiver() {
        private PushHandlerCallback mPushHandlerCallback = new PushHandlerCallback() {
            @Override
            public void onRegistrationDone(String displayStr, String rawData) {
                LogManager.d("HMS", displayStr);
            }

            @Override
            public void onClickCountUpdated(String messageId) {
            }

            @Override
            public void onDeregistrationDone(String displayStr) {
            }
        };

        @Override
        public void onReceive(Context context, Intent intent) {

            LogManager.d("hms", "mHmsBroadcastReceiver");

            String type = intent.getStringExtra("HMSBROADCAST_TYPE");
            LogManager.d("hms", "type:" + type);
            if (type != null) {

                if ("REGISTRATION_COMPLETE".equals(type)) {
                    LogManager.d("[HMS]", "registration done.");

                    String token = intent.getStringExtra("token");

                    String lang = HomeActivity.this.getLanguage() == 1 ? "zh" : "en";
                    String imsi = CommonUtil.getSubscriberId(HomeActivity.this);
                    LogManager.d("hms", "will registerToken");
                    mPushHandler.registerToken(PushHandler.Platform.HMS, token, lang, APICaller.plainMsisdn, imsi, mPushHandlerCallback);

                    LogManager.d("hms", "called registerToken");
                } else if ("REGISTRATION_FAILED".equals(type)) {
                    LogManager.d("[HMS]", "registration failed.");
                } else if ("MESSAGE_RECEIVED".equals(type)) {

                    Bundle bundle = intent.getBundleExtra("BUNDLE");
                    String projectId = intent.getStringExtra("PROJECT_ID");

                    // As in the FCM receiver, messages without a bundle or project id are not
                    // logged.
                    if (bundle != null && projectId != null) {

                        String msg = "From:" + projectId + "\n";
                        if (bundle != null && !bundle.isEmpty()) {

                            Set<String> keys = bundle.keySet();
                            for (String key : keys) {
                                msg += "   " + key + ":" + bundle.getString(key) + "\n";
                            }
                        }

                        LogManager.d("[HMS]", " message received :\n" + msg);
                    }

                }

            }
        }
    };

}
