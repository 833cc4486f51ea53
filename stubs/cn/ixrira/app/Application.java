// Stand-in for the app maker's own library (cn.ixrira), which is not available: the application
// class that keeps its context for PreferenceUtils.
package cn.ixrira.app;

import android.content.Context;

public class Application extends android.app.Application {
    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
