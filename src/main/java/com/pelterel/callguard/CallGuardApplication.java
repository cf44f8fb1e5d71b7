/*
 * Process-wide Application object that holds in-memory copies of the block, exception, white and
 * junk-blocked lists, subscription info and SMS and push settings. Each of these has a "need
 * refresh" flag that callers read and set to decide when to reload it. When the process starts,
 * Huawei push is initialised before onCreate, and onCreate clears the plain MSISDN and login token
 * held statically in APICaller. The class also builds a network status snapshot, formats phone
 * numbers for display, and runs a repeating timer once initClearMsisdnMechanism is called.
 */
package com.pelterel.callguard;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.pelterel.callguard.FCM.MyHmsBroadcastType;
import com.pelterel.callguard.comm.APICaller;
import com.pelterel.callguard.comm.GrayListObject;
import com.pelterel.callguard.comm.PhoneData;
import com.pelterel.callguard.comm.Status;
import com.pelterel.callguard.model.home.BlockedPhoneData;
import com.pelterel.callguard.model.home.SubscriptionStatusInfo;
import com.priretec.callguard.util.EncryptionUtil;
import com.priretec.vakalibrary.LogManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CallGuardApplication extends Application {

	/**
	 * Each cached value stays null until a setter stores it, and its paired refresh flag starts
	 * true so the first check reports that a load is needed.
	 */
	private ArrayList<PhoneData> blockList = null;
	private boolean isBLNeedRefresh = true;
	private ArrayList<GrayListObject> exceptionalList = null;
	private boolean isELNeedRefresh = true;
	private SubscriptionStatusInfo info = null;
	private boolean isSubNeedRefresh = true;

	private ArrayList<PhoneData> whiteList = null;
	private boolean isWLNeedRefresh = true;

	private List<BlockedPhoneData> junkBlockedList = null;
	private boolean isJBLNeedRefresh = true;

	private boolean isSMSOn = false;
	private boolean isSMSNeedRefresh = true;

	private boolean isAppPush = false;
	private boolean isAppPushNeedRefresh = true;

	/**
	 * Starts empty rather than null, so getImsi returns "" until setImsi is called.
	 */
	private String imsi = "";
	private int last30Total = 0;

	private boolean firstStart = true;

	private boolean isLoginShowing = false;

	/**
	 * Stays null until setLast30ApiDate is called; callers must handle null.
	 */
	private Date last30ApiDate = null;

	private boolean byPassLoginAgain = false;

	private boolean isLiteVersion = false;

	// self-rescheduling MSISDN timer
	private final long MSISDN_TIMER = 5 * (60 * 1000);  // 5min
	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the Application,
	 * which is the main thread, so the runnable runs there.
	 */
	private Handler msisdnHandler = new Handler();
	/**
	 * run only posts itself again every MSISDN_TIMER ms (5 × 60 × 1000 = 300000). After one call
	 * to initClearMsisdnMechanism it repeats for the life of the process, and each further call
	 * adds another chain.
	 */
	private Runnable msisdnRunnable = new Runnable() {
		@Override
		public void run() {
			msisdnHandler.postDelayed(msisdnRunnable, MSISDN_TIMER);
		}
	};

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// attachBaseContext runs before onCreate, so Huawei initialisation happens before the
		// APICaller state is cleared.
		initHuawei();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogManager.d("PERSIST", "App - Start. Clean stuff.");

		// These values are static in APICaller and survive between uses within one process, so
		// they are reset here when the process starts.
		APICaller.plainMsisdn = null;
		APICaller.clearLoginToken();
	}

	/**
	 * Starts the periodic MSISDN timer.
	 */
	public void initClearMsisdnMechanism() {
		msisdnHandler.postDelayed(msisdnRunnable, MSISDN_TIMER);
	}

	/**
	 * Initialize Huawei Service.
	 */
	public void initHuawei() {
		MyHmsBroadcastType.initHuawei(this);
	}

	/**
	 * Formats in the device's default time zone. Locale.ENGLISH keeps the digits ASCII, and a new
	 * formatter is made per call because SimpleDateFormat is not thread-safe. For example, 1000 ms
	 * in a UTC zone gives "1970-01-01 00:00:01".
	 */
	public String millisecToDateString(long ms) {
		Date result = new Date(ms);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		return sdf.format(result);
	}
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		LogManager.w("CallGuardApplication", "onLowMemory()");
	}
	@Override
	public void onTerminate() {
		super.onTerminate();
		LogManager.w("CallGuardApplication", "onTerminate()");
	}
	/**
	 * Returns a new Status and only ever sets its flags to true. Wi-Fi contributes both roaming
	 * and connected, while mobile contributes only roaming.
	 */
	public Status getCurrentStatus(Context context) {
		LogManager.w("[Network]", "app.getCurrentStatus");

		Status currentStatus = new Status();

		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// getNetworkInfo returns null on devices without that network type, hence the null checks
		// below.
		NetworkInfo info3G = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo infoWiFi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		// WiFi
		if (infoWiFi != null && infoWiFi.isRoaming()) {
			currentStatus.on_wifi_roaming = true;
		}
		if (infoWiFi != null && infoWiFi.isConnected()) {
			currentStatus.on_wifi = true;
		}

		LogManager.w("[Network]","   on_wifi: "+currentStatus.on_wifi);

		// 3G
		if (info3G != null && info3G.isRoaming()) {
			currentStatus.on_3g_roaming = true;
		}

		LogManager.i("getCurrentStatus", currentStatus.toString());

		return currentStatus;
	}


	/**
	 * Treats the first task returned by getRunningTasks as the top one and compares its package
	 * with this app's, ignoring case.
	 */
	private boolean isAppRunningForegroud() {
		ActivityManager am = (ActivityManager) getSystemService(
				Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(Integer.MAX_VALUE);
		return taskInfo.get(0).topActivity.getPackageName()
				.equalsIgnoreCase(getPackageName());
	}

	/**
	 * Plain accessors follow. The lists are returned and stored as the same references, so changes
	 * a caller makes to a returned list are seen by every other caller.
	 */
	public ArrayList<PhoneData> getBlockList() {
		return blockList;
	}

	public void setBlockList(ArrayList<PhoneData> blockList) {
		this.blockList = blockList;
	}

	public ArrayList<GrayListObject> getExceptionalList() {
		return exceptionalList;
	}

	public void setExceptionalList(ArrayList<GrayListObject> exceptionalList) {
		this.exceptionalList = exceptionalList;
	}

	public boolean isBLNeedRefresh() {
		return isBLNeedRefresh;
	}

	public void setBLNeedRefresh(boolean isBLNeedRefresh) {
		this.isBLNeedRefresh = isBLNeedRefresh;
	}

	public boolean isELNeedRefresh() {
		return isELNeedRefresh;
	}

	public void setELNeedRefresh(boolean isELNeedRefresh) {
		this.isELNeedRefresh = isELNeedRefresh;
	}

	public SubscriptionStatusInfo getInfo() {
		return info;
	}

	public void setInfo(SubscriptionStatusInfo info) {
		this.info = info;
	}


	public boolean isSubNeedRefresh() {
		return isSubNeedRefresh;
	}

	public void setSubNeedRefresh(boolean isSubNeedRefresh) {
		this.isSubNeedRefresh = isSubNeedRefresh;
	}

	public ArrayList<PhoneData> getWhiteList() {
		return whiteList;
	}

	public void setWhiteList(ArrayList<PhoneData> whiteList) {
		this.whiteList = whiteList;
	}

	public boolean isWLNeedRefresh() {
		return isWLNeedRefresh;
	}

	public void setWLNeedRefresh(boolean isWLNeedRefresh) {
		this.isWLNeedRefresh = isWLNeedRefresh;
	}

	public List<BlockedPhoneData> getJunkBlockedList() {
		return junkBlockedList;
	}

	public void setJunkBlockedList(List<BlockedPhoneData> junkBlockedList) {
		this.junkBlockedList = junkBlockedList;
	}

	public boolean isJBLNeedRefresh() {
		return isJBLNeedRefresh;
	}

	public void setJBLNeedRefresh(boolean isJBLNeedRefresh) {
		this.isJBLNeedRefresh = isJBLNeedRefresh;
	}

	public boolean isSMSOn() {
		return isSMSOn;
	}

	public void setSMSOn(boolean isSMSOn) {
		this.isSMSOn = isSMSOn;
	}

	public boolean isSMSNeedRefresh() {
		return isSMSNeedRefresh;
	}

	public void setSMSNeedRefresh(boolean isSMSNeedRefresh) {
		this.isSMSNeedRefresh = isSMSNeedRefresh;
	}

    public boolean isAppPush() {
        return isAppPush;
    }

    public void setAppPush(boolean isAppPush) {
        this.isAppPush = isAppPush;
    }

    public boolean isAppPushNeedRefresh() {
        return isAppPushNeedRefresh;
    }

    public void setAppPushNeedRefresh(boolean isAppPushNeedRefresh) {
        this.isAppPushNeedRefresh = isAppPushNeedRefresh;
    }

	/**
	 * Example: "85212345678" loses its leading "852" to give "12345678", then becomes "1234 5678".
	 * Values shorter than 8 digits after stripping, such as "1234567", come back without a space.
	 * Null or empty input gives "".
	 */
	public String getMobileMsisdnPlainDisplay(String msisdn) {
		if (msisdn == null || msisdn.length() == 0) {
			return "";
		}
		if (msisdn.startsWith("852")) { // Remove 852
			msisdn = msisdn.substring(3);
		}
		// 12345678 --> 1234 5678
		if (msisdn.length() >= 8) {
			msisdn = msisdn.substring(0, 4) + " " + msisdn.substring(4);
		}

		return msisdn;
	}
	public String getMobileMsisdnPlainDisplay() {
		// The number is decoded from APICaller.encryptedMsisdn by EncryptionUtil.getLongFromBase62
		// and then formatted the same way as in the one-argument overload.
		String msisdn = String.valueOf(EncryptionUtil.getLongFromBase62(APICaller.encryptedMsisdn));
		LogManager.d("20230111-msisdn", "getMobileMsisdnPlainDisplay: " +msisdn);
		if (msisdn == null || msisdn.length() == 0) {
			return "";
		}

		if (msisdn.startsWith("852")) { // Remove 852
			msisdn = msisdn.substring(3);
		}
		// 12345678 --> 1234 5678
		if (msisdn.length() >= 8) {
			msisdn = msisdn.substring(0, 4) + " " + msisdn.substring(4);
		}

		return msisdn;
	}

	public boolean isFirstStart() {
		return firstStart;
	}

	public void setFirstStart(boolean firstStart) {
		this.firstStart = firstStart;
	}

	public boolean isLoginShowing() {
		return isLoginShowing;
	}

	public void setLoginShowing(boolean loginShowing) {
		isLoginShowing = loginShowing;
	}


	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}


	public Date getLast30ApiDate() {
		return last30ApiDate;
	}

	public void setLast30ApiDate(Date last30ApiDate) {
		this.last30ApiDate = last30ApiDate;
	}

	public boolean isByPassLoginAgain() {
		return byPassLoginAgain;
	}

	public void setByPassLoginAgain(boolean byPassLoginAgain) {
		this.byPassLoginAgain = byPassLoginAgain;
	}

	public int getLast30Total() {
		return last30Total;
	}

	public void setLast30Total(int last30Total) {
		this.last30Total = last30Total;
	}

	public boolean isLiteVersion() {
		return isLiteVersion;
	}

	public void setLiteVersion(boolean isLiteVersion) {
		this.isLiteVersion = isLiteVersion;
	}
}
