/*
 * Parses one blacklist validation response object into the valid code, the target number, and
 * unknown and bypass flags set from "Y" values. A parse failure is printed and leaves the
 * remaining fields at their defaults.
 */
package com.pelterel.callguard.model.block;

import com.pelterel.callguard.comm.Hardcode;

import org.json.JSONArray;
import org.json.JSONObject;

public class BlackListValidateInfo {
	public String validateResult;
	public String targetPhone;
	public boolean isTargetPhoneUnknow;
	public boolean isByPass;
    public boolean isReturnNullMsisdn = false;
	public static BlackListValidateInfo parseBlackListValidateInfo(String jsonStr){
		BlackListValidateInfo blackListValidateInfo = new BlackListValidateInfo();
		try{
			// Brackets let JSONArray read a single object; empty input gives "[]", and get(0)
			// throws into the catch.
			JSONArray jasonarr = new JSONArray("["+jsonStr+"]");
			JSONObject json = (JSONObject) jasonarr.get(0);
			blackListValidateInfo.validateResult = json.getString("valid");
            if (json.getString("msisdn") != null) {
                // A literal "null" string marks an absent number, so targetPhone stays null and
                // isReturnNullMsisdn is set.
                if(!json.getString("msisdn").equals("null")){
                    blackListValidateInfo.targetPhone = json.getString("msisdn");
                }else{
                    blackListValidateInfo.isReturnNullMsisdn = true;
                }
            }
			if(json.getString("unknown").equals("Y"))
				blackListValidateInfo.isTargetPhoneUnknow=true;
			else
				blackListValidateInfo.isTargetPhoneUnknow=false;
			blackListValidateInfo.isByPass = json.getString("gbl_bypass").equals("Y");

		}catch(Exception e)
		{
			e.printStackTrace();
		}
		// Runs after the catch, so validateResult passes through Hardcode.getFakeValue even when
		// parsing failed and it is still null.
		blackListValidateInfo.validateResult= (String)Hardcode.getFakeValue(Hardcode.FAKE_VALIDATE_BLACK_RESULT,blackListValidateInfo.validateResult);
		return blackListValidateInfo;

	}
	
}
