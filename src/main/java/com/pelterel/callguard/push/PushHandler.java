/*
 * Keeps one device's push registration in SharedPreferences. Subclasses implement registerToken
 * and deregisterToken, and each subclass supplies its own preference key. The shared helpers save,
 * read and clear the token, device id, language and app version. They all use the one file
 * "GCMCallGuardPref", and every key ends with getPreferenceKey(), so two subclasses with different
 * keys keep separate records in that file. The getters return null until saveRegistrationDetails
 * has stored a value, and they return null again after clearRegistrationDetails.
 */
package com.pelterel.callguard.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.util.Log;

public abstract class PushHandler {
    protected Context mContext;
    /**
     * All subclasses share this one file name, so only the getPreferenceKey() suffix keeps their
     * entries apart.
     */
    protected final String PREFERENCE_FILE = "GCMCallGuardPref";
    protected final String TAG = "PushHandler";

    /**
     * Passed to registerToken together with the token.
     */
    public enum Platform {
        ANDROID,
        IOS,
        HMS
    }

    public abstract void registerToken(Platform platform, String token, String language, String msisdnPlain, String imsi, PushHandlerCallback callback);
    public abstract void deregisterToken(String deviceId, PushHandlerCallback listener);
    public abstract String getPreferenceKey();
    public abstract String getProjectID();
    public abstract String getProjectName();

    /**
     * Reads "DEVICE_ID_" plus the preference key. It returns null when nothing has been saved or
     * after the record is cleared.
     */
    public String getDeviceId() {
        final SharedPreferences prefs = mContext.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
        return prefs.getString("DEVICE_ID_" + getPreferenceKey(), null);
    }

    /**
     * Every preference read and write goes through this context, so it must be non-null before any
     * helper is called.
     */
    public PushHandler(Context context) {
        mContext = context;
    }

    /**
     * Writes the token, device id, language and current app version under the subclass's key. The
     * version is read from PackageManager, and any exception there leaves it as the empty string.
     */
    protected void saveRegistrationDetails(String regId, String deviceId, String language) {
        String key = getPreferenceKey();

        final SharedPreferences prefs = mContext.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.remove("REG_ID_" + key);
        editor.remove("DEVICE_ID_" + key);
        editor.remove("APP_VERSION_" + key);

        editor.putString("REG_ID_" + key, regId);
        editor.putString("DEVICE_ID_" + key, deviceId);
        editor.putString("LANGUAGE_" + key, language);

        String appVersion = "";
        try {
            PackageInfo pinfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            appVersion = pinfo.versionName;
        } catch (Exception ignored) {
        }
        editor.putString("APP_VERSION_" + key, appVersion);
        // commit writes synchronously, so the new values are on disk before the method returns.
        editor.commit();
        Log.d(TAG, "saveRegistrationDetails:REG_ID_" + key);
    }

    /**
     * Removes all four entries, LANGUAGE_ included, so getToken, getDeviceId and getLanguage all
     * return null afterwards.
     */
    protected void clearRegistrationDetails() {
        String key = getPreferenceKey();

        final SharedPreferences prefs = mContext.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.remove("REG_ID_" + key);
        editor.remove("DEVICE_ID_" + key);
        editor.remove("APP_VERSION_" + key);
        editor.remove("LANGUAGE_" + key);
        editor.commit();
        Log.d(TAG, "clearRegistrationDetails:REG_ID_" + key);
    }

    public String getToken() {
        String key = getPreferenceKey();
        final SharedPreferences prefs = mContext.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
        return prefs.getString("REG_ID_" + key, null);
    }

    public String getLanguage() {
        String key = getPreferenceKey();
        final SharedPreferences prefs = mContext.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
        return prefs.getString("LANGUAGE_" + key, null);
    }
}
