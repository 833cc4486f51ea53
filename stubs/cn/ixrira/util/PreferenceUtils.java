// Stand-in for the app maker's own library (cn.ixrira), which is not available: the application's
// default SharedPreferences behind static getters and setters.
package cn.ixrira.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cn.ixrira.app.Application;

public class PreferenceUtils {

    public static Context getContext() {
        return Application.getContext();
    }

    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(getContext());
    }

    public static String getString(String key, String defValue) {
        return preferences().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return preferences().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public static void clear() {
        preferences().edit().clear().apply();
    }
}
