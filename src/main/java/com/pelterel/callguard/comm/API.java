/*
 * Builds the app's server URL strings once, when the class is first initialised. Private constants
 * hold base addresses for production, dev and staging, and the private sApply* fields pick one
 * base per host group, starting at the production values. The static block then calls defineAPI,
 * which joins each chosen base to an endpoint path and query string and stores the result in a
 * public static field. Many results still carry slots to fill before use: %s for String.format,
 * ##n, #n or <#n> tokens, or a trailing = or & where a value is appended.
 */
package com.pelterel.callguard.comm;

public class API {

    /**
     * service address below
     */
    private static final String PRODUCTION_PATH = "https://wap.carrier.example/callguard2/";

    /**
     * Holds the same string as PRODUCTION_PATH but seeds sApplyPath_s on its own, so the two bases
     * can be set apart without touching each other.
     */
    private static final String PRODUCTION_PATH_S = "https://wap.carrier.example/callguard2/";

    /**
     * Production base for JSP pages on the download host; it seeds both sApplyPath_jsp and
     * sApplyPath_jsp_for_tac_and_pp.
     */
    private static final String PRODUCTION_PATH_JSP = "https://download.carrier.example/jsp/callguard2/";

    /**
     * Production servlet base used for login and app-update requests through sApplyPath_appMan.
     */
    private static final String PRODUCTION_PATH_APP_MAN = "https://download.carrier.example/servlet/";

    /**
     * The dev main, S and JSP bases hold the same strings as production, so pointing at them
     * changes no built URL.
     */
    private static final String DEV_PATH = "https://wap.carrier.example/callguard2/";

    private static final String STAGING_PATH = "https://wap.carrier.example/staging/callguard2/";

    private static final String DEV_PATH_S = "https://wap.carrier.example/callguard2/";

    private static final String STAGING_PATH_S = "https://wap.carrier.example/staging/callguard2/";

    private static final String DEV_PATH_JSP = "https://download.carrier.example/jsp/callguard2/";

    private static final String STAGING_PATH_JSP = "https://download.carrier.example/jsp/callguard2/";

    /**
     * Unlike the other dev bases, the dev servlet base already uses the staging servlet path,
     * matching STAGING_PATH_APP_MAN rather than production.
     */
    private static final String DEV_PATH_APP_MAN = "https://wap.carrier.example/staging/servlet/";

    private static final String STAGING_PATH_APP_MAN = "https://wap.carrier.example/staging/servlet/";

    /**
     * Version-check addresses come in four pairs of Android or Huawei file with staging or
     * production folder; staging ones differ only by the extra staging folder segment.
     */
    public static String UPDATE_CHECK_PATH_ANDROID_STAGING = "https://download.carrier.example/appinfo/android/staging/callguard_version";

    public static String UPDATE_CHECK_PATH_ANDROID_PRODUCTION = "https://download.carrier.example/appinfo/android/callguard_version";

    public static String UPDATE_CHECK_PATH_HUAWEI_STAGING = "https://download.carrier.example/appinfo/android/staging/callguard_hw_version";

    public static String UPDATE_CHECK_PATH_HUAWEI_PRODUCTION = "https://download.carrier.example/appinfo/android/callguard_hw_version";

    public static String UPDATE_CHECK_PRIORITY_PATH_ANDROID_PRODUCTION = "https://download.carrier.example/appinfo/android/callguard_priority";

    public static String UPDATE_CHECK_PRIORITY_ANDROID_STAGING = "https://download.carrier.example/appinfo/android/staging/callguard_priority";

    public static String UPDATE_CHECK_PRIORITY_HUAWEI_STAGING = "https://download.carrier.example/appinfo/android/staging/callguard_hw_priority";

    public static String UPDATE_CHECK_PRIORITY_HUAWEI_PRODUCTION = "https://download.carrier.example/appinfo/android/callguard_hw_priority";

    /**
     * Starts at the Android production version file; being public and non-final, it can be
     * reassigned at runtime to any of the four UPDATE_CHECK_PATH constants.
     */
    public static String updateCheckpath = UPDATE_CHECK_PATH_ANDROID_PRODUCTION;

    /**
     * Priority-check counterpart of updateCheckpath, defaulting to the Android production priority
     * file.
     */
    public static String updateCheckPrioritypath = UPDATE_CHECK_PRIORITY_PATH_ANDROID_PRODUCTION;

    private static final String production_path_ad = "http://dndr.carrier.example/appinfo/MobileAds/";

    /**
     * Config bases for script files; the chosen one feeds API_tncConfig through sConfigPath.
     */
    public static final String DEV_CONFIG_PATH = "https://wap.carrier.example/callguard2/html5/js/";

    public static final String PRODUCTION_CONFIG_PATH = "https://wap.carrier.example/callguard2/html5/js/";

    public static final String STAGING_CONFIG_PATH = "https://wap.carrier.example/staging/callguard2/html5/js/";

    private static final String dev_path_ad = "https://dndr.carrier.example/appinfo/MobileAds/Staging/";

    private static final String staging_path_ad = "https://dndr.carrier.example/appinfo/MobileAds/Staging/";

    /**
     * Active main base for most endpoints. It is read only inside defineAPI, so changing it after
     * class initialisation leaves every already-built URL unchanged.
     */
    private static String sApplyPath = PRODUCTION_PATH;

    private static String sApplyPath_jsp = PRODUCTION_PATH_JSP;

    private static String sApplyPath_s = PRODUCTION_PATH_S;

    private static String sApplyPath_appMan = PRODUCTION_PATH_APP_MAN;

    private static String sApplyPath_ad = production_path_ad;

    /**
     * A separate JSP base that defineAPI uses only for the two info-page URLs
     * API_termsAndConditions2 and API_privacyPolicy2.
     */
    private static String sApplyPath_jsp_for_tac_and_pp = PRODUCTION_PATH_JSP;

    private static String sConfigPath = PRODUCTION_CONFIG_PATH;

    /**
     * This and the other API_ fields without an initialiser are null until the static block runs
     * defineAPI, which Java does on first use of the class.
     */
    public static String API_login;

    public static String API_login_v2;

    public static String API_loginNow;

    public static String API_loginNow_post;

    public static String API_loginOtpGet;

    public static String API_loginOtpVerify;

    public static String API_loginNow_returnUrl;

    public static String API_loginNow_returnUrl_post;

    public static String API_loginNow_nonSubWordings2;

    public static String API_tncConfig;

    public static String API_loginNow_redirectUrl;

    public static String API_forget_pin_eng;

    public static String API_forget_pin_chi;

    public static String API_forget_pin_jp;

    public static String url_web_subscribe;

    public static String API_postpaid;

    public static String API_getUserInfo;

    public static String wifi_msisdn_param_prefix;

    public static String API_checkSubscriptionStatus;

    public static String API_subscribe;

    public static String API_subscribe_web;

    public static String API_subscribe_web_jp;

    public static String API_subscribe_web_do;

    public static String API_enableBlackList;

    public static String API_enableWhiteList;

    public static String API_disableService;

    public static String API_getBlackList;

    public static String API_getWhiteList;

    public static String API_validateLastBlackList;

    public static String API_validateBlackList;

    public static String API_validateWhiteList;

    public static String API_deleteBlackList;

    public static String API_deleteWhiteList;

    public static String API_deleteUnknownBlackList;

    public static String API_addBlackList;

    public static String API_scheduleAddBlackList;

    public static String API_editBlackList;

    public static String API_addWhiteList;

    public static String API_editWhiteList;

    public static String API_addPublicBlackList;

    public static String API_managePublicBlackList;

    public static String API_managePrivateList;

    public static String API_manageBTB;

    public static String API_manageOverseasReminder;

    public static String API_getStatBlocked;

    public static String API_marketingText;

    public static String facebookShareBase;

    /**
     * Unencoded share-page address with four <#n> tokens for type, category, language and an extra
     * d value.
     */
    public static final String facebookShareParamReVamp = "https://www.carrier.example/jsp/External/callguard2/fbShare.jsp?type=<#1>&category=<#2>&lang=<#3>&d=<#4>";

    /**
     * Percent-encoded form of the share address (%3F is ?, %3D is =, %26 is &), so it can sit
     * inside another URL's query as one value; it has no <#4> slot.
     */
    public static final String facebookShareParam = "https://www.carrier.example/jsp/External/callguard2/fbShare.jsp%3Ftype%3D<#1>%26category%3D<#2>%26lang%3D<#3>";

    private static final String staging_facebookShareParam = "https://wap.carrier.example/staging/callguard2/html5/";

    private static final String production_facebookShareParam = "https://www.carrier.example/jsp/External/callguard2/";

    public static String API_TNC1Eng;

    public static String API_TNC1Chi;

    public static String API_TNC2Eng;

    public static String API_TNC2Chi;

    public static String API_loginNow_store_chi;

    public static String API_loginNow_store_eng;

    public static String API_loginNow_store_jpn;

    public static String API_getOptOutIndustries;

    public static String API_getOptOutCompanies;

    public static String API_addOptOutCompany;

    public static String API_deleteOptOutCompany;

    public static String API_getGrayList;

    public static String API_getGrayListV2;

    public static String API_validateGrayList;

    public static String API_addGrayList;

    public static String API_delGrayList;

    public static String API_updateGrayList;

    public static String API_enableBTBInter;

    public static String API_disableBTBInter;

    public static String API_bannerControl;

    public static String API_termsAndConditions;

    public static String API_termsAndConditions2;

    public static String API_privacyPolicy;

    public static String API_privacyPolicy2;

    /**
     * Page-tracking URLs for whitelist and blacklist screens; each is a fixed GET address with no
     * slot to fill.
     */
    public static String API_TRACK_wlAddInput;
    public static String API_TRACK_wlAddContact;
    public static String API_TRACK_wlView;
    public static String API_TRACK_wlViewAdd;
    public static String API_TRACK_wlViewDel;
    public static String API_TRACK_wlViewAddContact;
    public static String API_TRACK_blAddLast;
    public static String API_TRACK_blAddInput;
    public static String API_TRACK_blAddContact;
    public static String API_TRACK_blView;
    public static String API_TRACK_blViewAdd;
    public static String API_TRACK_blViewDel;
    public static String API_TRACK_pblAddLast;

    public static String API_TRACK_toZh;
    public static String API_TRACK_toEn;
    public static String API_TRACK_toJp;

    public static String API_TRACK_grayAbout;
    public static String API_TRACK_grayAdd;
    public static String API_TRACK_grayDel;
    public static String API_TRACK_grayAddCompany;

    public static String API_TRACK_BTB_international;
    public static String API_TRACK_UNBAR_JUNK;

    public static String API_TRACK_HOME_PAGE;
    public static String API_TRACK_fbShareGBL;
    public static String API_TRACK_fbShareBlocked;

    public static String GOOGLE_PLAY_DOWNLOAD_LINK;

    public static String API_appManagement;

    public static String API_BANNER_AD_DURATION;

    public static String API_CHECK_LANGUAGE;

    public static String API_SET_LANGUAGE;

    public static String API_MANAGE_VOICE_MAIL;

    public static String API_GET_RECEIVED_CALL;

    public static String API_GET_JUNK_BLOCKED_LIST;

    public static String API_MANAGE_APP_PUSH;

    public static String API_CHECK_APP_PUSH;

    public static String API_MANAGE_SMS_NOTIFICATION;

    public static String API_CHECK_SMS_NOTIFICATION;

    public static String API_GET_TOTAL_JUNK_BLOCKED;

    /**
     * Fixed addresses not built from any base, so they stay the same whichever environment the
     * sApply* fields select; lang=1 and lang=0 follow the same pattern as the API_TNC1 pair.
     */
    public static String TNC_LITE_EN = "https://download.carrier.example/jsp/callguard2/callguard_info.jsp?code=tc_site_lite&lang=1";

    public static String TNC_LITE_ZH = "https://download.carrier.example/jsp/callguard2/callguard_info.jsp?code=tc_site_lite&lang=0";

    public static String API_TRACKING;

    static {
        defineAPI();
    }

    /**
     * Assigns every derived URL in one pass from the current sApply* values; it is private and
     * called only from the static block, so within this class it runs once.
     */
    private static void defineAPI() {

        // Two %s slots, msisdn first and password second; String.format(API_login, "91234567",
        // "pw") yields "...pgAuth?msisdn=91234567&passwd=pw".
        API_login = sApplyPath_appMan + "pgAuth?msisdn=%s&passwd=%s";

        // Uses a fixed host, so changing sApplyPath_appMan does not move this endpoint.
        API_login_v2 = "https://203.0.113.10/servlet/pgAuth2";

        // Three %s slots in order: username, password, then the checkSubscription value.
        API_loginNow = sApplyPath + "lnAuth?origin=ANDROID&username=%s&password=%s&checkSubscription=%s";

        // Bare path with no query string, for sending the same login fields as a POST body.
        API_loginNow_post = sApplyPath + "lnAuth";

        API_loginOtpGet = sApplyPath + "requestNoSubscriptionOtp";

        API_loginOtpVerify = sApplyPath + "verifyNoSubscriptionOtp";

        API_loginNow_returnUrl = sApplyPath + "setLoginNowReturnUrl?origin=ANDROID&username=%s&type=%s&exitApp=%s";

        API_loginNow_returnUrl_post = sApplyPath + "setLoginNowReturnUrl";

        API_loginNow_redirectUrl = sApplyPath + "html5/returnToApp.jsp";

        // Ends with lang= so the caller appends the language code directly.
        API_loginNow_nonSubWordings2 = sApplyPath + "message?id=4&lang=";

        // Built from sConfigPath, not sApplyPath, so it follows the config base.
        API_tncConfig = sConfigPath + "tncConfig.js?app=android";

        // Ends with subr_num= for appending the subscriber number; the Japanese variant below has
        // no such slot.
        API_forget_pin_eng = "https://myaccount.carrier.example/jsp/mya/mya_forPwd.jsp?language=E&sid=1&subr_num=";

        API_forget_pin_chi = "https://myaccount.carrier.example/jsp/mya/mya_forPwd.jsp?language=C&sid=1&subr_num=";

        API_forget_pin_jp = "https://myaccount.jp.carrier.example/jsp/mya/mya_forPwd.jsp?language=J";

        url_web_subscribe = "https://wap.carrier.example/notice";

        API_postpaid = sApplyPath + "checkSubscriptionStatus?origin=ANDROID&flag=2";

        // Ends with ? so parameters can be appended; wifi_msisdn_param_prefix starts with & and so
        // fits after one such parameter.
        API_getUserInfo = sApplyPath + "getUserInfo?";

        wifi_msisdn_param_prefix = "&msisdn_src=";

        API_checkSubscriptionStatus = sApplyPath
                + "checkSubscriptionStatus?origin=ANDROID&checkPayment=n&flag=2";

        // Ends with plan= while btb= stays empty; the plan value is appended last.
        API_subscribe = sApplyPath + "subscribe?origin=ANDROID&flag=2&btb=&plan=";

        API_subscribe_web = sApplyPath_jsp + "callguard_main.jsp?from=app";

        API_subscribe_web_jp = sApplyPath_jsp + "callguard_main_jap.jsp?from=app";

        API_subscribe_web_do = sApplyPath + "html5/subscribe.do";

        // This and the other manage or enable URLs end with enable= and take their flag value
        // appended.
        API_enableBlackList = sApplyPath + "manageBlackList?origin=ANDROID&flag=2&enable=";

        API_enableWhiteList = sApplyPath + "manageWhiteList?origin=ANDROID&flag=2&enable=";

        API_disableService = sApplyPath + "disableService?origin=ANDROID&flag=2";

        API_getBlackList = sApplyPath + "getBlackList?origin=ANDROID&flag=2";

        API_getWhiteList = sApplyPath + "getWhiteList?origin=ANDROID&flag=2";

        API_validateLastBlackList = sApplyPath + "validateBlackListNo?origin=ANDROID&flag=2";

        API_validateBlackList = sApplyPath + "validateBlackListNo?origin=ANDROID&flag=2&MSISDN=";

        API_validateWhiteList = sApplyPath + "validateWhiteListNo?origin=ANDROID&flag=2&MSISDN=";

        // Differs from API_deleteUnknownBlackList only in type=BL against type=UBL; the number is
        // appended after number=.
        API_deleteBlackList = sApplyPath + "deleteBlackList?origin=ANDROID&flag=2&type=BL&number=";

        API_deleteWhiteList = sApplyPath + "deleteWhiteList?origin=ANDROID&flag=2&number=";

        API_deleteUnknownBlackList = sApplyPath + "deleteBlackList?origin=ANDROID&flag=2&type=UBL&number=";

        // ##1, ##2 and ##3 tokens for number, unknown flag and name; String.format leaves # alone,
        // so these must be replaced by text substitution.
        API_addBlackList = sApplyPath + "addBlackList?origin=ANDROID&flag=2&number=##1&unknown=##2&name=##3";

        API_editBlackList = sApplyPath + "updateBlackList?origin=ANDROID&flag=2&number=##1&unknown=##2&name=##3";

        API_addWhiteList = sApplyPath + "addWhiteList?origin=ANDROID&flag=2&number=##1&name=##2";

        API_editWhiteList = sApplyPath + "updateWhiteList?origin=ANDROID&flag=2&number=##1&name=##2";

        API_addPublicBlackList = sApplyPath + "addPublicBlackList?reviewFlag=1&origin=ANDROID&flag=2&number=##1&unknown=##2";

        API_managePublicBlackList = sApplyPath + "managePublicBlackList?origin=ANDROID&flag=2&enable=";

        API_managePrivateList = sApplyPath + "managePrivateList?origin=ANDROID&flag=2&enable=";

        API_manageBTB = sApplyPath + "manageBTB?origin=ANDROID&flag=2&enable=";

        API_manageOverseasReminder = sApplyPath + "manageIntlAlert?origin=ANDROID&flag=2&enable=";

        API_getStatBlocked = sApplyPath + "getStatBlocked?origin=ANDROID&flag=2";

        // Uses single-# tokens unlike its neighbours; replacing "#1" in a "##1" string would leave
        // a stray '#', for example number=#123.
        API_scheduleAddBlackList = sApplyPath + "scheduleAddBlackList?origin=ANDROID&flag=2&number=#1&unknown=#2&full=#3";

        API_marketingText = sApplyPath + "message?id=3&flag=2";

        // The ## after href= takes the share address, which is why facebookShareParam is kept
        // percent-encoded.
        facebookShareBase = "https://www.facebook.com/dialog/share?app_id=YOUR_FACEBOOK_APP_ID&display=popup&href=##&redirect_uri=http%3A%2F%2Fwap.carrier.example";

        API_TNC1Eng = "https://download.carrier.example/jsp/callguard2/callguard_info.jsp?code=tc_v007&lang=1";

        API_TNC1Chi = "https://download.carrier.example/jsp/callguard2/callguard_info.jsp?code=tc_v007&lang=0";

        API_TNC2Eng = "https://download.carrier.example/jsp/callguard2/callguard_info.jsp?code=tc_v008&lang=1";

        API_TNC2Chi = "https://download.carrier.example/jsp/callguard2/callguard_info.jsp?code=tc_v008&lang=0";

        API_loginNow_store_chi = "https://www.carrier.example/jsp/mobile/help/shop_location/tchinese/shop_V4.jsp";

        API_loginNow_store_eng = "https://www.carrier.example/jsp/mobile/help/shop_location/english/shop_V4.jsp";

        API_loginNow_store_jpn = "https://www.carrier.example/jsp/mobile/help/shop_location/english/shop_V4.jsp";

        API_getOptOutIndustries = sApplyPath + "getOptOutIndustries?origin=ANDROID";

        API_getOptOutCompanies = sApplyPath + "getOptOutCompaniesV2?origin=ANDROID&industryId=-1";

        API_addOptOutCompany = sApplyPath + "addOptOutCompany?origin=ANDROID&companyId=";

        API_deleteOptOutCompany = sApplyPath + "deleteOptOutCompany?origin=ANDROID&companyId=";

        API_getGrayList = sApplyPath + "getGreyList?origin=ANDROID&flag=2";

        API_getGrayListV2 = sApplyPath + "getGreyListV2?origin=ANDROID&flag=2&lang=";

        API_validateGrayList = sApplyPath + "validateGreyListNo?origin=ANDROID&flag=2&MSISDN=";

        API_addGrayList = sApplyPath + "addGreyList?origin=ANDROID&flag=2&number=##1&name=##2";

        API_delGrayList = sApplyPath + "deleteGreyList?origin=ANDROID&flag=2&number=";

        API_updateGrayList = sApplyPath + "updateGreyList?origin=ANDROID&flag=2&number=##1&name=##2";

        API_enableBTBInter = sApplyPath + "/manageIntlBTB?origin=ANDROID&enable=Y";

        API_disableBTBInter = sApplyPath + "/manageIntlBTB?origin=ANDROID&enable=N";

        // The ##1 token after fTime= is filled by the caller.
        API_bannerControl = sApplyPath + "/checkBannerNotiStatus?origin=ANDROID&fTime=##1";

        API_termsAndConditions = sApplyPath + "message?type=tnc&id=monthly&lang=";

        // #1 takes the language; the back value is already percent-encoded so it passes as a
        // single query parameter.
        API_termsAndConditions2 = sApplyPath_jsp_for_tac_and_pp + "callguard_info.jsp?code=tc_site&lang=#1&back=http%3A%2F%2F203.0.113.20%2Fcallguard%2FbackSetting&titlebar=N";

        API_privacyPolicy = sApplyPath + "message?type=privacy&lang=";

        API_privacyPolicy2 = sApplyPath_jsp_for_tac_and_pp + "callguard_info.jsp?code=privacy&lang=#1&back=http%3A%2F%2F203.0.113.20%2Fcallguard%2FbackSetting&titlebar=N";

        API_TRACK_wlAddInput = sApplyPath + "/html/wlAddInput.do?origin=ANDROID&flag=2";
        API_TRACK_wlAddContact = sApplyPath + "/html/wlAddContact.do?origin=ANDROID&flag=2";
        API_TRACK_wlView = sApplyPath + "/html/wlView.do?origin=ANDROID&flag=2";
        API_TRACK_wlViewAdd = sApplyPath + "/html/wlViewAdd.do?origin=ANDROID&flag=2";
        API_TRACK_wlViewDel = sApplyPath + "/html/wlViewDel.do?origin=ANDROID&flag=2";
        API_TRACK_wlViewAddContact = sApplyPath + "/html/wlViewAddContact.do?origin=ANDROID&flag=2";
        API_TRACK_blAddLast = sApplyPath + "/html/blAddLast.do?origin=ANDROID&flag=2";
        API_TRACK_blAddInput = sApplyPath + "/html/blAddInput.do?origin=ANDROID&flag=2";
        API_TRACK_blAddContact = sApplyPath + "/html/blAddContact.do?origin=ANDROID&flag=2";
        API_TRACK_blView = sApplyPath + "/html/blView.do?origin=ANDROID&flag=2";
        API_TRACK_blViewAdd = sApplyPath + "/html/blViewAdd.do?origin=ANDROID&flag=2";
        API_TRACK_blViewDel = sApplyPath + "/html/blViewDel.do?origin=ANDROID&flag=2";
        API_TRACK_pblAddLast = sApplyPath + "/html/pblAddLast.do?origin=ANDROID&flag=2";

        API_TRACK_toZh = sApplyPath + "/html/toZh.do?origin=ANDROID&flag=2";
        API_TRACK_toEn = sApplyPath + "/html/toEn.do?origin=ANDROID&flag=2";
        // Unlike the Chinese and English tracking URLs, this one carries no flag=2.
        API_TRACK_toJp = sApplyPath + "/html/toJp.do?origin=ANDROID";

        // These share one pageViewGen endpoint and differ only in the fixed item number.
        API_TRACK_grayAbout = sApplyPath + "/html/pageViewGen.do?origin=ANDROID&item=22";
        API_TRACK_grayAdd = sApplyPath + "/html/pageViewGen.do?origin=ANDROID&item=21";
        API_TRACK_grayDel = sApplyPath + "/html/pageViewGen.do?origin=ANDROID&item=24";
        API_TRACK_grayAddCompany = sApplyPath + "/html/pageViewGen.do?origin=ANDROID&item=20";
        API_TRACK_BTB_international = sApplyPath + "/html/pageViewGen.do?origin=ANDROID&item=25";
        API_TRACK_UNBAR_JUNK = sApplyPath + "/html/pageViewGen.do?origin=ANDROID&item=21";

        API_TRACK_HOME_PAGE = sApplyPath + "/html/pageViewGen.do?origin=ANDROID&item=30";

        API_TRACK_fbShareGBL = sApplyPath + "/html/fbShareGBL.do?origin=ANDROID&flag=2";
        API_TRACK_fbShareBlocked = sApplyPath + "/html/fbShareBlocked.do?origin=ANDROID&flag=2";

        GOOGLE_PLAY_DOWNLOAD_LINK = "market://details?id=com.pelterel.callguard";

        // Only ##1, ##4 and ##5 appear, for the device identifier, device name and version; there
        // is no ##2 or ##3.
        API_appManagement = sApplyPath_appMan
                + "appupdate?imei=##1&app=CallGuard2&os=Android&device=##4&version=##5";

        // The only URL built from sApplyPath_ad.
        API_BANNER_AD_DURATION = sApplyPath_ad + "show_duration";

        // Ends with & so further parameters can be appended without adding a separator.
        API_CHECK_LANGUAGE = sApplyPath + "manageSmcInLanguage?type=check&flag=2&";

        // One %s slot for the language code passed to String.format.
        API_SET_LANGUAGE = sApplyPath + "manageSmcInLanguage?type=update&lang=%s";

        API_MANAGE_VOICE_MAIL = sApplyPath + "manageVoicemail?origin=ANDROID&flag=2&enable=";

        // Four ## tokens for the date range start, its end, the page index and the page size.
        API_GET_JUNK_BLOCKED_LIST = sApplyPath + "getBlockedJunkCallList?origin=ANDROID&since=##1&until=##2&currentPage=##3&itemsPerPage=##4";

        API_GET_RECEIVED_CALL = sApplyPath + "getLastCallerList?origin=ANDROID&reviewFlag=1";

        // Ends with ? so query parameters are appended directly.
        API_MANAGE_APP_PUSH = sApplyPath + "updateDeviceInfo.do?";

        API_CHECK_APP_PUSH = sApplyPath + "getPushSettings?deviceId=";

        API_MANAGE_SMS_NOTIFICATION = sApplyPath + "manageSmsNoti?origin=ANDROID&enable=";

        API_CHECK_SMS_NOTIFICATION = sApplyPath + "getSmsNotiSetting?";

        API_GET_TOTAL_JUNK_BLOCKED = sApplyPath + "getGlobalBlockCount.do?origin=ANDROID";

        // Ends with item= for appending the page number, a general form of the fixed pageViewGen
        // URLs above.
        API_TRACKING = sApplyPath + "/html/pageViewGen.do?origin=ANDROID&item=";
    }
}
