/*
 * Parses a subscription status response into string fields: subscriber, status, payment, the value
 * of each list and feature key, and the raw subscription and current date strings. Every key
 * except voicemail is required.
 */
package com.pelterel.callguard.model.home;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubscriptionStatusInfo {

    public String subscriber;
    public String subscriptionDate;
    public String payment;
    public String subScriptionStatus;
    public String currentDate;
    public String blackList;
    public String whiteList;
    public String globalBlackList;
    public String privateList;
    public String globalBlackListPrivilege;
    public String btb;
    public String intlAlert;
    public String voicemail;
    public String intlBtb;

    /**
     * Unlike the list parsers, this returns null on any failure, including a single missing
     * required key, so callers never get a partly filled object but must handle null.
     */
    public static SubscriptionStatusInfo parseSubscriptionStatusInfo(String jsonStr){
        SubscriptionStatusInfo subscriptionStatusInfo = new SubscriptionStatusInfo();

        try{
            JSONArray jasonarr = new JSONArray("["+jsonStr+"]");
            JSONObject json = (JSONObject) jasonarr.get(0);
            subscriptionStatusInfo.subscriber= json.getString("subscriber");
            subscriptionStatusInfo.subScriptionStatus = json.getString("subscription_status");
            subscriptionStatusInfo.payment = json.getString("payment");
            subscriptionStatusInfo.blackList = json.getString("blacklist");
            subscriptionStatusInfo.whiteList = json.getString("whitelist");
            subscriptionStatusInfo.privateList = json.getString("privatelist");
            subscriptionStatusInfo.btb = json.getString("btb");
            subscriptionStatusInfo.globalBlackList = json.getString("globalblacklist");
            subscriptionStatusInfo.globalBlackListPrivilege = json.getString("globalblacklist_privilege");
            subscriptionStatusInfo.subscriptionDate= json.getString("subscription_date");
            subscriptionStatusInfo.currentDate= json.getString("current_date");
            subscriptionStatusInfo.intlBtb = json.getString("intlBtb");
            subscriptionStatusInfo.intlAlert = json.getString("intlAlert");
            // voicemail is optional and stays null when the key is absent.
            if(json.has("voicemail")){
                subscriptionStatusInfo.voicemail = json.getString("voicemail");
            }
            return subscriptionStatusInfo;
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

}
