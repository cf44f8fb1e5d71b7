package com.pelterel.callguard.model.vip;

import org.json.JSONArray;
import org.json.JSONObject;

public class WhiteListValidateInfo {
    public String unknown;
    public String targetPhone;
    public String validateResult;

    /**
     * Wraps the text in brackets so a single JSON object can be read as element 0 of an array. Any
     * parse failure is caught and an empty object with null fields is returned.
     */
    public static WhiteListValidateInfo parseWhiteListValidateInfo(String jsonStr) {
        WhiteListValidateInfo info = new WhiteListValidateInfo();
        try {
            JSONArray jsonArray = new JSONArray("[" + jsonStr + "]");
            JSONObject fromServer = (JSONObject) jsonArray.get(0);

            // The server can send the literal text "null" for msisdn, or leave it out; either way
            // targetPhone stays null.
            if (fromServer.optString("msisdn", "null") != null && !fromServer.optString("msisdn", "null").equals("null"))
                info.targetPhone = fromServer.getString("msisdn");
            info.validateResult = fromServer.getString("valid");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return info;
    }
}
