/*
 * Keeps the session's phone number, login token, token expiry and app version in static fields,
 * and builds request URLs from them. Authenticated calls append the encrypted number after
 * API.wifi_msisdn_param_prefix and the token from getValidLoginToken, then fetch through
 * CommonUtil.getUrlData. The other calls send the URL as given or post form pairs. Apart from
 * clearLoginToken and the lazy version lookup, nothing here assigns these fields, so callers set
 * the public fields directly.
 */
package com.pelterel.callguard.comm;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.priretec.vakalibrary.LogManager;

import org.json.JSONObject;

public class APICaller {

    public static final String TAG = "CallGuard_smc";

	private static final String user_agent = "CallGuard/SMC/Android/";
	private static final String user_agent_app_man = "CallGuard/Android/";

    public static String encryptedMsisdn = "";
    public static String plainMsisdn = "";
	public static String loginToken = "";
	public static long tokenExpiryTime = 0;
	public static String version_name;
	
	public static final String user_agent_param = "user-agent";
	
	//Low Level API
	public static String call(String url) throws Exception{
		hardcodeMsisdnIfSet();
		LogManager.d("PERSIST", "[API Call] APICaller.call(url, ua).");
		// An expired or never-set token still adds the parameter, as "&token=" with nothing after
		// it.
		url = url + API.wifi_msisdn_param_prefix + APICaller.encryptedMsisdn + "&token=" + APICaller.getValidLoginToken();
		return CommonUtil.getUrlData(url);
	}
	
	public static String callWithoutAuth(String url, boolean withMsisdn) throws Exception{
        hardcodeMsisdnIfSet();
        LogManager.d("PERSIST", "[API Call] APICaller.callWithoutAuth(url, ua).");
        // With withMsisdn false, the URL is fetched unchanged.
        url = url + (withMsisdn ? (API.wifi_msisdn_param_prefix + APICaller.encryptedMsisdn) : "");
        return CommonUtil.getUrlData(url);
    }
	
	public static String[] callNumberResultWithAuth(String url) throws Exception{
		LogManager.d("PERSIST", "[API Call] APICaller.call.");
		hardcodeMsisdnIfSet();
		String[] result = new String[2];
		result[0] = CommonUtil.getUrlData(url + API.wifi_msisdn_param_prefix + APICaller.encryptedMsisdn + "&token=" + APICaller.getValidLoginToken());
		result[1] = "N";
		// Y only for a non-blank body other than exactly "-999": null, "  " and "-999" give N,
		// while "12" gives Y. The equals check is on the untrimmed body, so " -999" also gives Y.
		if(result[0] != null && result[0].trim().length() > 0){
			if(!result[0].equals("-999")){
				result[1] = "Y";
			}
		}
		return result;
	}

	public static String[] callJsonResultWithAuth(String url) throws Exception{

		LogManager.d("PERSIST", "[API Call] APICaller.call.");
		hardcodeMsisdnIfSet();
		String[] result = new String[2];
		result[0] = CommonUtil.getUrlData(url + API.wifi_msisdn_param_prefix + APICaller.encryptedMsisdn + "&token=" + APICaller.getValidLoginToken());
		// Starts at Y, so a null or blank body reports Y. A non-blank body must parse as a JSON
		// object or the JSONException propagates, and a missing validToken defaults to N.
		result[1] = "Y";
		if(result[0] != null && result[0].trim().length() > 0){
			JSONObject json = new JSONObject(result[0]);
			String validToken = json.optString("validToken", "N");
			if(!(validToken.equals("Y"))){
				result[1] = "N";
			}
		}
		return result;
	}


	public static String callGet(String url, boolean tokenFlag) throws Exception{
		LogManager.d("PERSIST", "[API Call] APICaller.callGet.");
		hardcodeMsisdnIfSet();
		// msisdn_src is appended with a leading "&", so url should already carry a query string;
		// with tokenFlag false the URL is fetched as passed.
		if(tokenFlag)
			url = url + "&msisdn_src=" + encryptedMsisdn + "&token=" + APICaller.getValidLoginToken();
		return CommonUtil.getUrlData(url);
	}
	
	public static String getValidLoginToken(){
		 // The strict less-than means that at the exact expiry millisecond the token is still
		 // returned. The initial expiry of 0 makes every call return empty until an expiry is
		 // assigned.
		 if(tokenExpiryTime < System.currentTimeMillis()){
			 LogManager.d("PERSIST", "getValidLoginToken: = empty");
			 return "";
		 }else{
				 LogManager.d("PERSIST", "getValidLoginToken: = loginToken");
				 return loginToken;
			 }
        }
	
	public static void clearLoginToken(){
		LogManager.d("PERSIST", "clearLoginToken (cache)");
		// Because the number fields are cleared too, authenticated calls made afterwards send
		// empty msisdn and token values.
		APICaller.tokenExpiryTime = 0;
		APICaller.loginToken = "";
		APICaller.plainMsisdn = "";
		APICaller.encryptedMsisdn = "";
	}

	public static String callPostWithoutAuth(String url,String params[][] ) throws Exception{

		return CommonUtil.doPost(url,params);
	}
	//Platform API
	public static String call(String url, String userAgent) throws Exception{
		hardcodeMsisdnIfSet();
		// Neither the number nor the token is appended; userAgent is passed through to
		// CommonUtil.getUrlData.
		return CommonUtil.getUrlData(url, userAgent);
	}
	
	//Caller General API
	
	public static String callWithoutMsisdn(String url) throws Exception{
		hardcodeMsisdnIfSet();
		return CommonUtil.getUrlData(url);
	}

	public static void hardcodeMsisdnIfSet() {
    }

	public static String getUserAgentString(){
		// version_name is filled only by getAppManUserAgentString, so before that runs the
		// concatenation puts the text null into this string.
		return user_agent + Build.MODEL + "/" + APICaller.version_name + "/";
	}

	public static String getAppManUserAgentString(Context context){
		//update version
		if(APICaller.version_name == null){
			APICaller.version_name = CommonUtil.getVersionName(context);
			Log.d("CallGuard_smc", "v:" + APICaller.version_name);
		}
		return user_agent_app_man + Build.MODEL + "/" + APICaller.version_name + "/";
	}

}
