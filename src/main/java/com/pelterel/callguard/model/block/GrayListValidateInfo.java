/*
 * Parses one graylist validation object into its valid code and misdn string; bad JSON or a
 * missing key is printed, leaves the later fields null, and the object is still returned.
 */
package com.pelterel.callguard.model.block;

import org.json.JSONArray;
import org.json.JSONObject;

public class GrayListValidateInfo {
	public String validateResult;
	public String misdn;
	public static GrayListValidateInfo parseGrayListValidateInfo(String jsonStr){
		
			GrayListValidateInfo grayListValidateInfo = new GrayListValidateInfo();
			try{
				JSONArray jasonarr = new JSONArray("["+jsonStr+"]");
				JSONObject json = (JSONObject) jasonarr.get(0);
				
				grayListValidateInfo.validateResult = json.getString("valid");
				grayListValidateInfo.misdn = json.getString("misdn");
							
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
			return grayListValidateInfo;
	}
}
