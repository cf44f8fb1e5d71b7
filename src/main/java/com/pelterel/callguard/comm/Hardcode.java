package com.pelterel.callguard.comm;

import com.priretec.vakalibrary.LogManager;

public class Hardcode {
	//Only set 'fake value' and 'id', do not modify anything else
	public static final HardcodeObject FAKE_VALIDATE_BLACK_RESULT = new HardcodeObject(1000, HardcodeObject.FAKE_YES, "8");
	public static final HardcodeObject FAKE_VALIDATE_GREY_RESULT = new HardcodeObject(1000, HardcodeObject.FAKE_YES, "9");
	
	/**
	 * Returns escapeValue unless faking is active; id 1000 falls through and also gets
	 * escapeValue.
	 */
	public static Object getFakeValue(HardcodeObject fakeTask, String escapeValue){
		if(!Constants.debug_hardcode_checking ||
			fakeTask.isFake == HardcodeObject.FAKE_USE_ORIGINAL){
			LogManager.e("HARDCODE", "USE ORIGINAL");
			return escapeValue;
		}else if(fakeTask.isFake == HardcodeObject.FAKE_YES){
			if(fakeTask.hardcodeId == 1000){
				//Code here for id = 1000, use id to identify each fake value
			}else{
				LogManager.e("HARDCODE", "FAKE");
				return fakeTask.theValue;
			}
		}
		LogManager.e("HARDCODE", "USE ORIGINAL");
		return escapeValue;
	}
}
