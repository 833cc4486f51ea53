// Stand-in for the app maker's own library (cn.ixrira), which is not available: logging through
// android.util.Log, with JSON text pretty-printed.
package cn.ixrira.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Log {
    private static final String TAG = "Log";

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    public static void json(String json) {
        try {
            android.util.Log.d(TAG, new JSONObject(json).toString(4));
        } catch (JSONException e) {
            android.util.Log.d(TAG, String.valueOf(json));
        }
    }
}
