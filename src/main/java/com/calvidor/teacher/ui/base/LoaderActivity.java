package com.calvidor.teacher.ui.base;

import cn.ixrira.app.Loader;

import com.calvidor.teacher.logic.HandleErrorsLogic;

/**
 * A screen with a loader: restartLoader runs loadInBackground off the main thread, and
 * onLoadComplete or onLoadFailure on it. Failures go to HandleErrorsLogic unless overridden.
 */
public abstract class LoaderActivity<Progress, Result> extends BaseActivity
        implements Loader.Callbacks<Progress, Result> {
    private final Loader<Progress, Result> mLoader = new Loader<Progress, Result>(this);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLoader.destroy();
    }

    public void restartLoader() {
        mLoader.restart();
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoadComplete(Result data) {
    }

    @Override
    public void onLoadFailure(Exception e) {
        HandleErrorsLogic.def(this, e);
    }

    @Override
    public void onLoadProgressUpdate(Progress... values) {
    }
}
