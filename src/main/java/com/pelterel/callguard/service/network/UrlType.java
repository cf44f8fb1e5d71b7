/*
 * Defines the string tags that name each server request. A caller passes one as urlType to
 * NetworkFragment, which hands it back in updateFromDownload and finishDownloading so the host
 * activity can tell which request a reply belongs to. NetworkFragment also switches on twelve of
 * these tags: checkSub, getGrayList, validateGrayList, getWhiteList, validateWhiteList,
 * getBlackList, validateLastBlackList, getJunkBlockedList, getReceivedCall, manageAppPush,
 * validateBlackList and getTotalJunkBlocked. Their replies are retried until they parse as JSON,
 * and their token validity comes from a validToken field, with a missing field counting as valid.
 * Replies for other tags count as token-valid unless the body is "-999".
 */
package com.pelterel.callguard.service.network;

/**
 * Each field must stay a compile-time constant, because NetworkFragment uses these fields as case
 * labels. The switched tags also need distinct values, since duplicate labels do not compile.
 */
public class UrlType {
    // Get/Check
    public static final String checkSub = "API_checkSubscriptionStatus";
    public static final String checkAppPush = "API_CHECK_APP_PUSH";
    public static final String checkSMS = "API_CHECK_SMS";
    public static final String manageSMS = "API_MANAGE_SMS";
    public static final String getGrayList = "API_getGrayList";
    public static final String getWhiteList = "API_getWhiteList";
    public static final String manageWhiteList = "API_enableWhiteList";
    public static final String getBlackList = "API_getBlackList";
    public static final String getJunkBlockedList = "API_GET_JUNK_BLOCKED_LIST";
    public static final String getTotalJunkBlocked = "API_TOTAL_JUNK_BLOCKED";
    public static final String getReceivedCall = "API_GET_RECEIVED_CALL";
    public static final String setLangEng = "API_SET_LANGUAGE_EN";
    public static final String setLangZh = "API_SET_LANGUAGE_ZH";
    public static final String tracking = "API_TRACKING";

    // Voice Mail
    public static final String manageVoiceMail = "API_MANAGE_VOICE_MAIL";

    // Overseas Reminder
    public static final String manageOverseasReminder = "API_manageOverseasReminder";

    // App Push
    public static final String manageAppPush = "API_MANAGE_APP_PUSH";

    // Public Black List
    public static final String managePublicBlackList = "API_managePublicBlackList";
    public static final String validateBlackList = "API_validateBlackList";
    public static final String validateBlackListDirectAdd = "validateBlackListDirectAdd";
    public static final String addPublicBlackList = "API_addPublicBlackList";

    // Black List
    public static final String addBlackList = "API_addBlackList";
    public static final String deleteBlackListNumber = "API_deleteBlackListNumber";
    public static final String enableBlackList = "API_enableBlackList";
    public static final String editBlackList = "API_editBlackList";
    public static final String scheduleAddBlackList = "API_scheduleAddBlackList";
    public static final String validateLastBlackList = "API_validateLastBlackList";

    // White List
    public static final String addWhiteList = "API_addWhiteList";
    public static final String delWhiteList = "API_deleteWhiteList";
    public static final String editWhiteList = "API_editWhiteList";
    public static final String validateWhiteList = "API_validateWhiteList";

    // Gray List
    public static final String addGrayList = "API_addGrayList";
    public static final String delGrayList = "API_delGrayList";
    public static final String updateGrayList = "API_updateGrayList";
    public static final String validateGrayList = "API_validateGrayList";

    // BTB
    public static final String manageBTB = "API_manageBTB";
    public static final String manageBTBInter = "API_enableBTBInter";
}
