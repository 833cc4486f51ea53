package com.calvidor.teacher.ui.base;

import android.app.ProgressDialog;

import cn.jpush.android.api.JPushInterface;

import com.tendcloud.tenddata.TCAgent;

/**
 * Base fragment: analytics pages and push paired in onResume/onPause under the runtime class
 * name, and one reusable progress dialog.
 */
public abstract class BaseFragment extends cn.ixrira.app.BaseFragment {
    private final String TAG = getClass().getSimpleName();
    protected ProgressDialog mProgressDialog;

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(getActivity(), TAG);
        JPushInterface.onFragmentResume(getActivity(), TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(getActivity(), TAG);
        JPushInterface.onFragmentPause(getActivity(), TAG);
    }

    protected void showProgressDialog(int resId) {
        showProgressDialog(getString(resId));
    }

    protected void showProgressDialog(String message) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
        }
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(message);
        mProgressDialog.show();
    }

    protected void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
