/*
 * Registration form with four text fields bound through @ViewById. onClickSignUp checks the input
 * in a fixed order and reports only the first problem, by setting an error on that field and
 * opening the keyboard there. When every check passes, it shows a progress dialog and calls
 * UserLogic.signUp with no avatar. Each of the three callbacks closes the progress dialog. Success
 * goes home to HomeActivity, while failure and error only report.
 */
package com.calvidor.teacher.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import cn.ixrira.annotation.ViewById;
import cn.ixrira.util.ActivityUtils;
import cn.ixrira.util.Keyboard;
import cn.ixrira.widget.Toaster;

import com.calvidor.teacher.R;
import com.calvidor.teacher.logic.HandleErrorsLogic;
import com.calvidor.teacher.logic.UserLogic;
import com.calvidor.teacher.model.User;
import com.calvidor.teacher.ui.base.BaseActivity;
import com.calvidor.teacher.util.TextUtils;
import com.calvidor.teacher.util.ViewUtils;

import java.io.File;

public class SignUpActivity extends BaseActivity implements UserLogic.SignUpCallback {

    @ViewById(R.id.mobile)
    private EditText mMobile;
    @ViewById(R.id.name)
    private EditText mName;
    @ViewById(R.id.password)
    private EditText mPassword;
    @ViewById(R.id.confirm_password)
    private EditText mConfirmPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // This screen reuses the change-password menu. Its action_ok item runs the same path as
        // the sign-up button.
        getMenuInflater().inflate(R.menu.menu_change_password, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        if (item.getItemId() == R.id.action_ok) {
            // null is passed because onClickSignUp never reads its view parameter.
            onClickSignUp(null);
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    public void onClickChangeAvatar(View view) {

    }

    public void onClickSignUp(View view) {
        // 头像不传
        File avatar = null;

        String mobile = mMobile.getText().toString();
        String name = mName.getText().toString();
        String password = mPassword.getText().toString();
        String confirmPassword = mConfirmPassword.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Checks for empty fields come before format and length checks. For example, an empty name
        // together with a four-character password reports only the name error.
        if (TextUtils.isEmpty(mobile)) {
            ViewUtils.setError(mMobile, getString(R.string.error_required_phone));
            focusView = mMobile;
            cancel = true;
        } else if (TextUtils.isEmpty(name)) {
            ViewUtils.setError(mName, getString(R.string.error_required_name));
            focusView = mName;
            cancel = true;
        } else if (TextUtils.isEmpty(password)) {
            ViewUtils.setError(mPassword, getString(R.string.error_required_password));
            focusView = mPassword;
            cancel = true;
        } else if (TextUtils.isEmpty(confirmPassword)) {
            ViewUtils.setError(mConfirmPassword, getString(R.string.error_required_confirm_password));
            focusView = mConfirmPassword;
            cancel = true;
        } else if (!TextUtils.isMobile(mobile)) {
            ViewUtils.setError(mMobile, getString(R.string.error_incorrect_phone));
            focusView = mMobile;
            cancel = true;
        } else if (password.length() < 6) {
            ViewUtils.setError(mPassword, getString(R.string.error_incorrect_password));
            focusView = mPassword;
            cancel = true;
        } else if (confirmPassword.length() < 6) {
            ViewUtils.setError(mConfirmPassword, getString(R.string.error_incorrect_confirm_password));
            focusView = mConfirmPassword;
            cancel = true;
        } else if (confirmPassword.length() < 6 || confirmPassword.length() > 32) {
            ViewUtils.setError(mConfirmPassword, getString(R.string.error_incorrect_confirm_password));
            focusView = mConfirmPassword;
            cancel = true;
        } else if (!password.equals(confirmPassword)) {
            ViewUtils.setError(mPassword, getString(R.string.error_confirm_password_not_match));
            focusView = mPassword;
            cancel = true;
        }

        // Every branch that sets cancel also sets focusView, so the field passed to showSoftInput
        // here is never null.
        if (cancel) {
            Keyboard.showSoftInput(focusView);
        } else {
            // The progress dialog is shown before the request starts, and each SignUpCallback
            // method dismisses it.
            showProgressDialog("正在注册");
            UserLogic.signUp(avatar, name, mobile, password, this);
        }
    }

    @Override
    public void onSignUpSuccess(User user) {
        dismissProgressDialog();
        // The returned User is not used here, and goHome opens HomeActivity.
        ActivityUtils.goHome(this, HomeActivity.class);
    }

    @Override
    public void onSignUpFailure(int errorCode, String errorMessage) {
        dismissProgressDialog();
        Toaster.showShort(this, errorMessage);
    }

    @Override
    public void onSignUpError(Exception error) {
        dismissProgressDialog();
        HandleErrorsLogic.def(this, error);
    }
}
