// Stand-in for the app maker's own library (cn.ixrira), which is not available: a splash screen.
// Once the content is set it fades the content in and runs the loader; subclasses act in the
// animation callbacks (this is the animation's listener) and the loader hooks.
package cn.ixrira.app.simple;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import cn.ixrira.app.BaseActivity;
import cn.ixrira.app.Loader;

public class StartUpActivity<Progress, Result> extends BaseActivity
        implements Animation.AnimationListener, Loader.Callbacks<Progress, Result> {
    private static final long SPLASH_DURATION = 2500;

    private final Loader<Progress, Result> mLoader = new Loader<Progress, Result>(this);

    @Override
    public void onSupportContentChanged() {
        super.onSupportContentChanged();
        Animation animation = new AlphaAnimation(0.3f, 1.0f);
        animation.setDuration(SPLASH_DURATION);
        animation.setAnimationListener(this);
        findViewById(android.R.id.content).startAnimation(animation);
        restartLoader();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLoader.destroy();
    }

    public void restartLoader() {
        mLoader.restart();
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public Result loadInBackground() throws Exception {
        return null;
    }

    @Override
    public void onLoadComplete(Result data) {
    }

    @Override
    public void onLoadFailure(Exception e) {
    }

    @Override
    public void onLoadProgressUpdate(Progress... values) {
    }
}
