/*
 * Static preference accessors for app settings. They cover the saved login username and password
 * and one-shot first-launch flags, all built on the inherited
 * getString/putString/getBoolean/putBoolean helpers and getContext(). The first-launch checks key
 * their flag by the installed versionCode, so after an update each check reports true once more.
 */
package com.calvidor.teacher;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.ixrira.util.PreferenceUtils;

public class AppConfig extends PreferenceUtils {


    public static final boolean D = BuildConfig.DEBUG;

    public static final boolean UM_ANALYTICS = true;

    /**
     * Asks the PackageManager for this app's own package info. If the lookup fails, it returns an
     * empty PackageInfo instead of null, so callers can read versionCode (then 0) without a null
     * check.
     */
    public static PackageInfo getPackageInfo() {
        PackageInfo pi = null;
        try {
            PackageManager pm = getContext().getPackageManager();
            pi = pm.getPackageInfo(getContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
        }
        if (pi == null) {
            pi = new PackageInfo();
        }
        return pi;
    }


    public static String getUsername() {
        return getString("username", "");
    }

    public static void setUsername(String username) {
        putString("username", username);
    }

    public static String getPassword() {
        return getString("password", "");
    }

    public static void setPassword(String password) {
        putString("password", password);
    }


    /**
     * One-shot check that reads the flag with a default of true and then stores false. Only the
     * first call for a given versionCode returns true; for example, versionCode 12 uses key
     * "first_start_ver_12".
     */
    public static boolean isFirstStart() {
        String key = String.format("first_start_ver_%d", getPackageInfo().versionCode);
        boolean isFirstStart = getBoolean(key, true);
        putBoolean(key, false);
        return isFirstStart;
    }

    /**
     * Same read-then-clear logic as isFirstStart, but the key has a leading underscore, so the two
     * flags are consumed independently.
     */
    public static boolean isFirstLetterOpen() {
        String key = String.format("_first_start_ver_%d", getPackageInfo().versionCode);
        boolean isFirstStart = getBoolean(key, true);
        putBoolean(key, false);
        return isFirstStart;
    }

}
