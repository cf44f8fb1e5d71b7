/*
 * Allows both orientations on large or extra-large screens, and otherwise only for six exact
 * Build.MODEL strings.
 */
package com.pelterel.callguard.comm;

import android.content.res.Configuration;
import android.os.Build;

public class CommonUtilSdk4Up {

	public static boolean enableBothOrientation(Configuration config) {
		// Masking keeps only the size bits; the size values rise from small to xlarge, so >= LARGE
		// accepts both large and xlarge.
		if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
			return true;
		} else {
			if (Build.MODEL.equals("SM-N900")
					|| Build.MODEL.equals("SM-N9002")
					|| Build.MODEL.equals("SM-N9005")
					|| Build.MODEL.equals("SM-N9006")
					|| Build.MODEL.equals("HTC One max")
					|| Build.MODEL.equals("LG-D958")) {
				return true;
			} else {
				return false;
			}
		}
	}
}
