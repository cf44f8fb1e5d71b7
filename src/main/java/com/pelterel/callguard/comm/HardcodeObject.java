/*
 * Bundles an id, a mode (FAKE_USE_ORIGINAL, FAKE_YES or FAKE_NO) and a value for
 * Hardcode.getFakeValue to read.
 */
package com.pelterel.callguard.comm;

public class HardcodeObject {
	public static final int FAKE_USE_ORIGINAL = -1;
	public static final int FAKE_YES = 0;
	public static final int FAKE_NO = 1;
	
	public int hardcodeId;
	public int isFake;
	public Object theValue;
	
	public HardcodeObject(int id, int isFake, Object value){
		hardcodeId = id;
		this.isFake = isFake;
		theValue = value;
	}
}
