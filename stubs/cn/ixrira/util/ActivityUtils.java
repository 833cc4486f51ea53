// Stand-in for the app maker's own library (cn.ixrira), which is not available: starts
// activities with extras and keeps a registry of open activities for goHome and appExit.
package cn.ixrira.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class ActivityUtils {
    /**
     * Weak keys, so a destroyed activity drops out without being removed.
     */
    private static final Set<Activity> sActivities = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

    public static void addActivity(Activity activity) {
        sActivities.add(activity);
    }

    public static void startActivity(Context context, Class<?> cls) {
        startActivity(context, cls, null);
    }

    public static void startActivity(Context context, Class<?> cls, HashMap<String, Object> extras) {
        context.startActivity(createIntent(context, cls, extras));
    }

    public static void startActivity(Activity activity, Class<?> cls, HashMap<String, Object> extras, int requestCode) {
        activity.startActivityForResult(createIntent(activity, cls, extras), requestCode);
    }

    public static void startActivity(Fragment fragment, Class<?> cls, HashMap<String, Object> extras, int requestCode) {
        fragment.startActivityForResult(createIntent(fragment.getActivity(), cls, extras), requestCode);
    }

    /**
     * Opens cls as the only screen of a new task and finishes every registered activity.
     */
    public static void goHome(Context context, Class<?> cls) {
        Intent intent = createIntent(context, cls, null);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        finishAll();
    }

    /**
     * Finishes every registered activity.
     */
    public static void appExit(Context context) {
        finishAll();
    }

    private static void finishAll() {
        for (Activity activity : new ArrayList<Activity>(sActivities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        sActivities.clear();
    }

    /**
     * Each extra goes in by its runtime type: a Parcelable as such, anything else (String, the
     * boxed int, boolean and the like) as Serializable, which getStringExtra, getIntExtra etc.
     * read back.
     */
    private static Intent createIntent(Context context, Class<?> cls, HashMap<String, Object> extras) {
        Intent intent = new Intent(context, cls);
        if (extras != null) {
            for (Map.Entry<String, Object> extra : extras.entrySet()) {
                if (extra.getValue() instanceof Parcelable) {
                    intent.putExtra(extra.getKey(), (Parcelable) extra.getValue());
                } else {
                    intent.putExtra(extra.getKey(), (Serializable) extra.getValue());
                }
            }
        }
        return intent;
    }
}
