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
            JSONArray jsonArray1 = new JSONArray("[" + jsonStr + "]");
            JSONArray jsonArray2 = new JSONArray("[" + jsonStr + "]");
            JSONArray jsonArray3 = new JSONArray("[" + jsonStr + "]");
            JSONObject fromServer1 = (JSONObject) jsonArray1.get(0);
            JSONObject fromServer2 = (JSONObject) jsonArray2.get(0);
            JSONObject fromServer3 = (JSONObject) jsonArray3.get(0);

            // The server can send the literal text "null" for msisdn, or leave it out; either way
            // targetPhone stays null.
            if (fromServer3.optString("msisdn", "null") != null && !fromServer3.optString("msisdn", "null").equals("null"))
                info.targetPhone = fromServer3.getString("msisdn");
            info.validateResult = fromServer3.getString("valid");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return info;
    }
}
