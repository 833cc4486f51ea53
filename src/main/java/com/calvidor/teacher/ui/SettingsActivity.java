/*
 * Settings screen whose handlers open the profile and password screens, open the about page
 * through JumpToLogic, and log the user out. Logging out first asks for confirmation in an
 * AlertDialog, and only the positive button calls UserLogic.logout with this activity as both
 * context and callback. A successful logout sends the user to LoginActivity through
 * ActivityUtils.goHome, while a failure or an error only shows a toast.
 */
package com.calvidor.teacher.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import cn.ixrira.util.ActivityUtils;
import cn.ixrira.widget.Toaster;

import com.calvidor.teacher.R;
import com.calvidor.teacher.logic.JumpToLogic;
import com.calvidor.teacher.logic.UserLogic;
import com.calvidor.teacher.ui.base.BaseActivity;

public class SettingsActivity extends BaseActivity implements UserLogic.LogoutCallback {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
    }

    /**
     * These public methods take a single View, which is the signature Android requires for
     * android:onClick handlers declared in a layout. No code in this class calls them.
     */
    public void onClickModifyProfile(View view) {
        ActivityUtils.startActivity(this, ModifyProfileActivity.class);
    }

    public void onClickChangePassword(View view) {
        ActivityUtils.startActivity(this, ChangePasswordActivity.class);
    }

    public void onClickEncourageUs(View view) {

    }

    public void onClickFeedback(View view) {

    }

    public void onClickAboutUs(View view) {
        JumpToLogic.jumpToUrl(this, "http://www.app.example/api/v2/about", getString(R.string.about_us));
    }

    public void onClickLogout(View view) {
        logoutDialog();
    }

    @Override
    public void onLogoutSuccess() {
        Toaster.showShort(this, "退出成功");
        // After logging out, the user lands on the login screen through goHome.
        ActivityUtils.goHome(this, LoginActivity.class);
    }

    @Override
    public void onLogoutFailure(int errorCode, String errorMessage) {
        Toaster.showShort(this, errorMessage);
    }

    @Override
    public void onLogoutError(Exception error) {
        Toaster.showShort(this, error.getMessage());
    }

    /**
     * 退出登录
     */
    private void logoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("退出登陆");
        builder.setMessage("确定要退出登录？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The confirmation dialog closes right after the request starts. The outcome
                // arrives later through the LogoutCallback methods.
                UserLogic.logout(SettingsActivity.this, SettingsActivity.this);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
