/*
 * Holds update-related constants and a version name field. Its three methods do no work and return
 * null, nothing or false, so no update is ever reported or installed.
 */
package com.priretec.vakalibrary;

public class PelterelManager {
	public final String versionCheck_FileName = "version.dat";
	public static final String apk_FileName = "CoverCam.apk";
	public static final int AFTER7DATES = 604800000;
	private static final String sLogMethodName = "PelterelManager";

	public static String version_name = null;

	public String getUserAgent(String platformName) {

		return null;
	}

	public void installNewVersion(String apkFileName) {

	}

	public boolean isNewVersionAvailable(String apkPackageName) {
		return false;
	}
}
