/*
 * Sends language, SMS notification and app push settings to the server and maps failing result
 * codes to string resources. Callers fetch one shared instance with getSettingManager, which binds
 * it to the calling activity. Each request builds a URL, or a form body for app push, and passes
 * it with the caller's tag to a NetworkFragment on that activity's fragment manager. The
 * get...ErrorCode methods are meant for results already known to be errors, because they never
 * return a success value.
 */
package com.pelterel.callguard.service;

import com.pelterel.callguard.R;
import com.pelterel.callguard.comm.API;
import com.pelterel.callguard.comm.CommonUtil;
import com.pelterel.callguard.comm.CustomActivity;
import com.pelterel.callguard.push.CallGuardPushHandler;
import com.pelterel.callguard.service.network.NetworkFragment;

import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONObject;

public class SettingManager {
    private CustomActivity mContext;
    private CustomActivity getmContext() {
        return mContext;
    }
    private void setmContext(CustomActivity mContext) {
        this.mContext = mContext;
    }
    private static SettingManager mSettingManager;
    /**
     * Creates the instance only on the first call. Every call, the first included, replaces the
     * bound activity, so later requests use whichever activity called most recently.
     */
    public static SettingManager getSettingManager(CustomActivity context){
        if(mSettingManager ==null){
            mSettingManager = new SettingManager();

        }
        mSettingManager.setmContext(context);
        return mSettingManager;
    }

    /**
     * Holds only the fragment from the latest request; each request method overwrites it.
     */
    private NetworkFragment mNetworkFragment;

    public void setLang(String tag, String lang){
        // API_SET_LANGUAGE is a format string, and lang fills its placeholder.
        String url = String.format(API.API_SET_LANGUAGE, lang);

        mNetworkFragment = NetworkFragment.getInstance(getmContext().getFragmentManager(), url, tag, getmContext());
        mNetworkFragment.startDownload();
    }
    /**
     * Result "1" maps to ERR_API_LANG1_1. Any other result, "0" included, maps to ERR_API_LANG1_2.
     */
    public int getSetLangErrorCode(String result){
        int errCode;
        if(CommonUtil.isEqualTo(result,"1")){
            errCode = R.string.ERR_API_LANG1_1;
        }else {
            errCode = R.string.ERR_API_LANG1_2;
        }
        return errCode;
    }

    //SMS
    public void manageSMS(String tag, boolean isChecked){
        String isCheckedString;
        if(isChecked == true){
            isCheckedString = "Y";
        }else {
            isCheckedString= "N";
        }
        // The flag becomes a single letter at the end of the URL. For example, isChecked true
        // gives a URL ending in "Y".
        String url = API.API_MANAGE_SMS_NOTIFICATION+ isCheckedString;

        mNetworkFragment = NetworkFragment.getInstance(getmContext().getFragmentManager(), url, tag, getmContext());
        mNetworkFragment.startDownload();
    }

    public void checkSMS(String tag){

        String url = API.API_CHECK_SMS_NOTIFICATION;

        mNetworkFragment = NetworkFragment.getInstance(getmContext().getFragmentManager(), url, tag, getmContext());
        mNetworkFragment.startDownload();
    }

    /**
     * Same split as the language codes: "1" gives ERR_MANAGE_SMS_1, and anything else gives
     * ERR_MANAGE_SMS_2.
     */
    public int getmanageSMSErrorCode(String result){
        int errCode;
        if(CommonUtil.isEqualTo(result,"1")){
            errCode = R.string.ERR_MANAGE_SMS_1;
        }else {
            errCode = R.string.ERR_MANAGE_SMS_2;
        }
        return errCode;
    }

    public void manageAppPush(String tag, boolean isChecked){
        //get device id
        CallGuardPushHandler callGuardPushHandler = new CallGuardPushHandler(mContext);
        // The device id comes from the push handler's stored registration, and this request sends
        // it in a POST form body rather than in the URL.
        String deviceId = callGuardPushHandler.getDeviceId();
        String url = API.API_MANAGE_APP_PUSH;
        JSONObject jsonObject= new JSONObject();
        // Stays empty if building the body throws. In that case the POST is still sent, with an
        // empty body.
        String postDataString="";
        try {
            jsonObject.put("deviceId", deviceId);
            String isCheckedYorN;
            if(isChecked){
                isCheckedYorN = "Y";
            }else {
                isCheckedYorN = "N";
            }
            jsonObject.put("allowPush", isCheckedYorN);//change boolean into Y or N string
            postDataString = getPostDataString(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This overload of getInstance also takes the HTTP method and the form body.
        mNetworkFragment = NetworkFragment.getInstance(getmContext().getFragmentManager(), url, tag, "POST",
                getmContext(), postDataString);
        mNetworkFragment.startDownload();
    }

    public void checkAppPush(String tag){
        //get device id
        CallGuardPushHandler callGuardPushHandler = new CallGuardPushHandler(mContext);
        String deviceId = callGuardPushHandler.getDeviceId();
        // The device id is appended to the URL as it is, with no encoding.
        String url = API.API_CHECK_APP_PUSH+deviceId;
        mNetworkFragment = NetworkFragment.getInstance(getmContext().getFragmentManager(), url, tag,  getmContext());
        mNetworkFragment.startDownload();
    }

    /**
     * Joins each JSON entry as URL-encoded key=value pairs separated by "&", in the order keys()
     * returns them. For example, deviceId "a b" and allowPush "Y" give "deviceId=a+b&allowPush=Y".
     */
    private String getPostDataString(JSONObject params) throws Exception {

        StringBuilder result = new StringBuilder();
        boolean first = true;

        Iterator<String> itr = params.keys();

        while(itr.hasNext()){

            String key= itr.next();
            Object value = params.get(key);

            // The first pair gets no "&" in front of it; every later pair does.
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(key, "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(value.toString(), "UTF-8"));

        }
        return result.toString();
    }

    /**
     * Always returns ERR_MANAGE_PUSH_NOTI_1, whatever the server returned.
     */
    public int getmanageAppPushErrorCode(){
        return R.string.ERR_MANAGE_PUSH_NOTI_1;
    }
}
