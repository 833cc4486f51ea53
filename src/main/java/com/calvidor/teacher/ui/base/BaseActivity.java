/*
 * Each subclass screen is fixed to portrait and handed to ActivityUtils when created, and reports
 * every resume and pause to TCAgent and JPushInterface after the framework's own callback. A
 * single ProgressDialog is made on first use and reused after that.
 */
package com.calvidor.teacher.ui.base;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.calvidor.teacher.util.ActivityUtils;
import com.tendcloud.tenddata.TCAgent;

/**
 * Base screen: portrait, registered with ActivityUtils, analytics and push paired in
 * onResume/onPause, and one reusable progress dialog.
 */
public abstract class BaseActivity extends cn.ixrira.app.BaseActivity {
    /**
     * Null until the first showProgressDialog call; later calls only change its message.
     */
    protected ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ActivityUtils.addActivity(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onResume(this);
        JPushInterface.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPause(this);
        JPushInterface.onPause(this);
    }

    protected void showProgressDialog(int resId) {
        showProgressDialog(getString(resId));
    }

    protected void showProgressDialog(String message) {
        if (mProgressDialog == null)
            mProgressDialog = new ProgressDialog(this);
        // The dialog cannot be cancelled, so each show needs a matching dismissProgressDialog.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(message);
        mProgressDialog.show();
    }

    protected void dismissProgressDialog() {
        // Does nothing when no dialog was ever made or it is already closed.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
