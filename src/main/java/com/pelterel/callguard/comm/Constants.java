/*
 * Holds build-time settings and shared keys: intent extra names, preference and data file names,
 * numeric codes for list validation and contact list types, timing values, and debug switches.
 * Most members are static final primitives or strings, so the compiler can inline them and every
 * reader sees fixed values. Only debug_roaming_countdown and debug_hardcode_countdown are mutable
 * statics. ENABLE_EDGE_TO_EDGE is final but computed once, when the class loads.
 */
package com.pelterel.callguard.comm;

import android.os.Build;

public class Constants {

	/**
	 * CG_TOKEN_EXPIRY_INTERVAL below is thirty times this value.
	 */
	final public static int CG_SERVICE_INTERVAL = 86400000; //24 hours
	/**
	 * The long suffixes make 86400000 * 30 = 2592000000 evaluate in long; as an int it would
	 * exceed 2147483647 and wrap to a negative value.
	 */
	final public static long CG_TOKEN_EXPIRY_INTERVAL = 86400000L * 30L;  //30 days	

	final public static String sFreeTrialPref = "sFreeTrialPref";
	final public static String sBannerControl = "bannerControl.pref";
	final public static String sBannerControlFTime = "ftime";
	final public static String sBannerControlShowFrom = "showFrom";
	final public static String sBannerControlShowTo = "showTo";
	final public static String sDidAskPushPermission = "sDidAskPushPermission.pref";

	final public static String PREF_CALLGUARD_PUSH = "callguard_push";
	/**
	 * Same string as APICaller.TAG, so log lines from both classes share one tag filter.
	 */
	final public static String TAG = "CallGuard_smc";
    /**
     * Taken from the running device's SDK level when Constants loads, so it is true only on
     * VANILLA_ICE_CREAM or newer and cannot change during the process.
     */
    final static public boolean ENABLE_EDGE_TO_EDGE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM;
    public static final boolean FORCE_LITE_VERSION = false;
	public static final boolean FORCE_PREPAID = false;


	public static final int ContactInstructionPromptLifeTime = 3000;
	
	/**
	 * Equals 5 * 60 * 1000.
	 */
	public static final int wifi_login_expire = 300000;
	
	public static final String AD_BANNER_SID = "YOUR_AD_BANNER_SID";
	public static final String AD_CRAZY_SID = "YOUR_AD_CRAZY_SID";
	
	// ///////////////////////////////////////////
	// Config
	// ///////////////////////////////////////////
	public static final int PRODUCTION = 0, STAGING = 1, DEV = 2;
    /**
     * Being a constant, this fixes the chosen environment id (PRODUCTION, 0) at build time;
     * changing it needs a rebuild.
     */
    public static final int SERVER = PRODUCTION;
	public static final boolean PRINT_DDMS = false;
	public static final int SPASH_DELAY = 2000;
	/**
	 * 20000 milliseconds, that is, twenty seconds.
	 */
	public static final int SingleTryTimeoutMilliSeconds = 20000;
	public static final boolean enable_tracking_api_err = true;
	public static final boolean enable_refer_server_time = true;
	public static final boolean enable_secure_keyboard = false;
	public static final boolean SKIP_PLAY_SERVICE = false;
	public static final String GooglePlayDownloadLink = "market://details?id=com.pelterel.callguard";
	// ///////////////////////////////////////////
	// Version for App Management (Push notification distiction & API call)
	// ///////////////////////////////////////////
	public static final int GMS = 0;
	public static final int HMS = 1;
    /**
     * Selects GMS (0) rather than HMS (1); as a constant, the choice is made at build time.
     */
    public static final int PUSH_SERVICE = GMS;
	public static final boolean encrypt_msisdn = true;
	
	// ///////////////////////////////////////////
	// Listing
	// ///////////////////////////////////////////
	public static final String EXTRA_SHOW_WHITE_LIST = "EXTRA_SHOW_WHITE_LIST"; 
	public static final String EXTRA_SHOW_WHITE_LIST_FROM_CONTACT = "EXTRA_SHOW_WHITE_LIST_FROM_CONTACT"; 
	public static final String EXTRA_SHOW_BLACK_LIST = "EXTRA_SHOW_BLACK_LIST";
	public static final String EXTRA_SHOW_BLACK_LIST_FROM_CONTACT = "EXTRA_SHOW_BLACK_LIST_FROM_CONTACT";
	public static final String EXTRA_MSISDN = "EXTRA_MSISDN";

	public static final String EXTRA_PHONE_NAME = "EXTRA_PHONE_NAME";
	public static final String EXTRA_PHONE_NUM = "EXTRA_PHONE_NUM";
	public static final String EXTRA_PHONE_UNKNOWN = "EXTRA_PHONE_UNKNOWN";
	public static final String EXTRA_PHONE_NUM_LIST = "EXTRA_PHONE_NUM_LIST";
	public static final String EXTRA_CONTACT_CANCEL = "EXTRA_CONTACT_CANCEL";
	public static final String EXTRA_PBM_SUBCAT = "EXTRA_PBM_SUBCAT";
	/**
	 * This key string starts with a space, as do the four EXTRA_EDIT_* keys below. Intent extras
	 * match by exact string, so senders and receivers should both use these constants rather than
	 * retyping the key.
	 */
	public static final String EXTRA_LIST_INX = " EXTRA_LIST_INX";
	public static final String EXTRA_REMOVE_POSITION = "EXTRA_REMOVE_POSITION";
	public static final String EXTRA_SET_VIEW = "EXTRA_SET_VIEW";
	public static final String EXTRA_EDIT_PHONE_ORIGINAL = " EXTRA_EDIT_PHONE_ORIGINAL";
	public static final String EXTRA_EDIT_NAME_ORIGINAL = " EXTRA_EDIT_NAME_ORIGINAL";
	public static final String EXTRA_EDIT_PHONE = " EXTRA_EDIT_PHONE";
	public static final String EXTRA_EDIT_NAME = " EXTRA_EDIT_NAME";

	public static final String EXTRA_ADD_PHONE = "EXTRA_ADD_PHONE";
	public static final String EXTRA_ADD_NAME = "EXTRA_ADD_NAME";
	public static final String EXTRA_BLACK_ADD = "EXTRA_BLACK_ADD";
	public static final String EXTRA_QUIT = "EXTRA_QUIT";

	public static final String EXTRA_BLACK = "EXTRA_BLACK";
	public static final String EXTRA_RAW_ID = "EXTRA_RAW_ID";
	public static final String EXTRA_BLACK_SELECT_LIST = "EXTRA_BLACK_SELECT_LIST";
	public static final String EXTRA_LOGIN_SUCCEED = "EXTRA_LOGIN_SUCCEED";
	public static final String EXTRA_LOGIN_NOW_SUCCEED = "EXTRA_LOGIN_NOW_SUCCEED";
	public static final String EXTRA_SUBS = "EXTRA_SUBS";
	public static final String EXTRA_GRAY_NUMBER = "EXTRA_GRAY_NUMBER";
	public static final String EXTRA_GRAY_UPDATED = "EXTRA_GRAY_UPDATED";
	public static final String EXTRA_GRAY_COMPANY = "EXTRA_GRAY_COMPANY";
	public static final String EXTRA_IS_FROM_NOTIFICATION = "EXTRA_IS_FROM_NOTIFICATION";
	public static final String EXTRA_IS_FROM_BAR_LAST_CALLER = "EXTRA_IS_FROM_BAR_LAST_CALLER";
	public static final String EXTRA_IS_FROM_EXCEPTIONAL_LIST = "EXTRA_IS_FROM_EXCEPTIONAL_LIST";
	public static final String EXTRA_IS_FROM_JUNK_BLOCK = "EXTRA_IS_FROM_JUNK_BLOCK";
	public static final String EXTRA_ERROR_MSG = "EXTRA_ERROR_MSG";
	public static final String EXTRA_ERROR_TITLE = "EXTRA_ERROR_TITLE";
	public static final String EXTRA_HOME = "EXTRA_HOME";
	public static final String EXTRA_SUBS_CS_CONFIRM = "EXTRA_SUBS_CS_CONFIRM";
	public static final String EXTRA_EXIT = "EXTRA_EXIT";
	public static final String EXTRA_LOGIN_EXIT = "EXTRA_LOGIN_EXIT";
	public static final String EXTRA_JUNK_BLOCK_PHONE = "EXTRA_JUNK_BLOCK_PHONE";
	public static final String EXTRA_JUNK_BLOCK_PHONE_ISUNKNOWN = "EXTRA_JUNK_BLOCK_PHONE_ISUNKNOWN";
	public static final String EXTRA_WEBVIEW_TNC = "EXTRA_WEBVIEW_TNC";
	public static final String EXTRA_WEBVIEW_PP = "EXTRA_WEBVIEW_PP";
	
	public static final String EXTRA_WIDGET_UPDATE_ACTION = "EXTRA_WIDGET_UPDATE_ACTION";
	/**
	 * The three list type values 1, 2 and 3 travel under the key string "EXTRA_CLIST_T", which
	 * differs from the constant's name, so refer to it through EXTRA_CONTACT_LIST_TYPE.
	 */
	public static final int EXTRA_CONTACT_LIST_TYPE_BLACK = 1;
	public static final int EXTRA_CONTACT_LIST_TYPE_WHITE = 2;
	public static final int EXTRA_CONTACT_LIST_TYPE_Exception = 3;
	public static final String EXTRA_CONTACT_LIST_TYPE = "EXTRA_CLIST_T";
	
	/**
	 * The black list codes skip 5 and 7. Codes 0 to 4 have the same names and values as the white
	 * list codes below, while 6 and 8 exist only here.
	 */
	public static final int api_validateBlack_valid = 0;
	public static final int api_validateBlack_incorrect_format = 1;
	public static final int api_validateBlack_exist_in_black = 2;
	public static final int api_validateBlack_exist_in_white = 3;
	public static final int api_validateBlack_list_full = 4;
	public static final int api_validateBlack_first_subscribe = 6;
	public static final int api_validateBlack_grey_coexist = 8;
	
	public static final int api_validateWhite_valid = 0;
	public static final int api_validateWhite_incorrect_format = 1;
	public static final int api_validateWhite_exist_in_black = 2;
	public static final int api_validateWhite_exist_in_white = 3;
	public static final int api_validateWhite_list_full = 4;

	// ///////////////////////////////////////////
	// AppMan
	// ///////////////////////////////////////////
	public static final String firstCheck_FileName = "initsetting.dat";
	/**
	 * These are bare file names with no directory part; the location comes from whatever code
	 * opens them.
	 */
	public static final String languageFile = "app_lang.dat";
	public static final String appManagement_FileName = "appMan.dat";
	public static final String versionCheck_FileName = "version.dat";
	public static final String apk_FileName = "CallScreening.apk";
	public static final String statistics_FileName = "stat.dat";
	public static final String widgetStatFile = "widget_stat.dat";
	public static final String adDuration_FileName = "ad_duration.dat";
	public static final String adCheckDuration_FileName = "ad_check_duration.dat";
	public static final int MAXIMUM_LIST_LENGTH = 200;
	/**
	 * 604800000 = 7 * 24 * 60 * 60 * 1000, seven days when read as milliseconds.
	 */
	public static final int AFTER7DATES = 604800000;
	public static final boolean enable_app_management = true;

	public static final boolean DEBUG_FORCE_INVALID_TOKEN = false;
	public static final boolean DEBUG_AUTO_ADD_CONTACTS = false;
	public static final boolean DEBUG_FORCE_SHOW_TOUR = false;

	public static final boolean HARDCODE_RUN = false;
	public static final boolean enable_setting_webview_zomming = false;
	
	// ///////////////////////////////////////////
	// Hardcode testing block code controller
	// ///////////////////////////////////////////
	public static final int debug_statistics_count = 0;
	public static final boolean debug_login_wifi_success = false;
	/**
	 * Among the debug_ flags in this block, this is the only boolean set to true.
	 */
	public static final boolean debug_disable_orientation = true;
	public static final boolean debug_on_wifi = false;
	/**
	 * Hardcode.getFakeValue returns the escape value whenever this flag is false, so no fake value
	 * is used while it stays false.
	 */
	public static final boolean debug_hardcode_checking = false;
	public static final boolean debug_roaming = false;
	/**
	 * Unlike the flags around it, this field is not final, so it can be changed at run time; it
	 * starts at 0.
	 */
	public static int debug_roaming_countdown = 0;
	public static final boolean debug_skip_language = false;
	public static final boolean debug_skip_wifi = false;
	
	public static final String debug_hardcode_msisdn = "";
	/**
	 * Also non-final and starting at 0, so code can change it at run time.
	 */
	public static int debug_hardcode_countdown = 0;
	
	public static final boolean debug_msisdn_return_empty = false;
	public static final boolean debug_hardcode_loginnow_result = false;
	public static final String debug_hardcode_loginnow_user = "";
	public static final String debug_hardcode_loginnow_pswd = "";
	public static final String debug_subscription_date = "";
	
	// ///////////////////////////////////////////
	// App Code For Device checking
	// ///////////////////////////////////////////
    public static final String HTC_ChaCha_Model = "HTC ChaCha A810e";
    
	// ///////////////////////////////////////////
	// Common Android Components
	// ///////////////////////////////////////////
    public static final int STAT_NOTIFICATION_ID = 798645612;
}
