// Stand-in for the app maker's own library (cn.ixrira), which is not available: the loader behind
// the library's and the app's screens. It runs loadInBackground on its own thread and hands the
// result or the failure to the main thread; a restart or destroy drops the result of a load still
// running.
package cn.ixrira.app;

import android.os.Handler;
import android.os.Looper;

public class Loader<Progress, Result> {

    public interface Callbacks<Progress, Result> {
        void onLoadStart();

        Result loadInBackground() throws Exception;

        void onLoadComplete(Result data);

        void onLoadFailure(Exception e);

        void onLoadProgressUpdate(Progress... values);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Callbacks<Progress, Result> mCallbacks;
    private int mGeneration;

    public Loader(Callbacks<Progress, Result> callbacks) {
        mCallbacks = callbacks;
    }

    public void restart() {
        final int generation = ++mGeneration;
        mCallbacks.onLoadStart();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Result result = null;
                Exception error = null;
                try {
                    result = mCallbacks.loadInBackground();
                } catch (Exception e) {
                    error = e;
                }
                deliver(generation, result, error);
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    private void deliver(final int generation, final Result result, final Exception error) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (generation != mGeneration) {
                    return;
                }
                if (error != null) {
                    mCallbacks.onLoadFailure(error);
                } else {
                    mCallbacks.onLoadComplete(result);
                }
            }
        });
    }

    public void destroy() {
        mGeneration++;
    }
}
