package com.calvidor.teacher.ui.base;

import cn.ixrira.app.Loader;

import com.calvidor.teacher.logic.HandleErrorsLogic;

/**
 * A fragment with a loader: restartLoader runs loadInBackground off the main thread, and
 * onLoadComplete or onLoadFailure on it. Failures go to HandleErrorsLogic unless overridden.
 */
public abstract class LoaderFragment<Progress, Result> extends BaseFragment
        implements Loader.Callbacks<Progress, Result> {
    private final Loader<Progress, Result> mLoader = new Loader<Progress, Result>(this);

    @Override
    public void onDestroy() {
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
        HandleErrorsLogic.def(getActivity(), e);
    }

    @Override
    public void onLoadProgressUpdate(Progress... values) {
    }
}
