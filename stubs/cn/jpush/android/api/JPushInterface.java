// Stand-in for the JPush push SDK's JPushInterface (cn.jpush.android.api), which is not rebuilt
// here: the action and extra names the receiver reads, and calls that register nothing.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";

    public static void init(Context context) {
    }

    public static void setDebugMode(boolean debug) {
    }

    /**
     * No push service to register with: reports success (0) for the alias at once.
     */
    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        callback.gotResult(0, alias, null);
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onFragmentResume(Context context, String name) {
    }

    public static void onFragmentPause(Context context, String name) {
    }
}
