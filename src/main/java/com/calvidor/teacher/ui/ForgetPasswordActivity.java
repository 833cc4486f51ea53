package com.calvidor.teacher.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.ixrira.annotation.ViewById;
import cn.ixrira.util.Keyboard;
import cn.ixrira.widget.Toaster;

import com.calvidor.teacher.R;
import com.calvidor.teacher.logic.HandleErrorsLogic;
import com.calvidor.teacher.logic.UserLogic;
import com.calvidor.teacher.ui.base.BaseActivity;
import com.calvidor.teacher.util.TextUtils;
import com.calvidor.teacher.util.ViewUtils;

/**
 * Resets a forgotten password: the server sends a code to the phone, and the code together with
 * a new password sets it. Success returns to the sign-in screen.
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener,
        UserLogic.ValidateSmsCallback, UserLogic.ResetPasswordCallback {
    public final static String TAG = ForgetPasswordActivity.class.getSimpleName();

    @ViewById(R.id.mobile)
    private EditText mMobile;
    @ViewById(R.id.code)
    private EditText mCode;
    @ViewById(R.id.new_password)
    private EditText mNewPassword;
    @ViewById(R.id.get_code)
    private Button mGetCode;
    @ViewById(R.id.reset_password)
    private Button mResetPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        mGetCode.setOnClickListener(this);
        mResetPassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.get_code) {
            requestCode();
        } else if (view.getId() == R.id.reset_password) {
            resetPassword();
        }
    }

    private void requestCode() {
        String mobile = mMobile.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            ViewUtils.setError(mMobile, getString(R.string.error_required_phone));
            Keyboard.showSoftInput(mMobile);
        } else if (!TextUtils.isMobile(mobile)) {
            ViewUtils.setError(mMobile, getString(R.string.error_incorrect_phone));
            Keyboard.showSoftInput(mMobile);
        } else {
            showProgressDialog("正在发送验证码...");
            UserLogic.validate_sms(mobile, this);
        }
    }

    private void resetPassword() {
        String mobile = mMobile.getText().toString();
        String code = mCode.getText().toString();
        String password = mNewPassword.getText().toString();
        View focusView = null;
        // Checks run in order: empty phone, empty code, empty password, phone format, then
        // password length. Only the first failure is flagged, and the keyboard opens on it.
        if (TextUtils.isEmpty(mobile)) {
            ViewUtils.setError(mMobile, getString(R.string.error_required_phone));
            focusView = mMobile;
        } else if (TextUtils.isEmpty(code)) {
            ViewUtils.setError(mCode, "请输入验证码");
            focusView = mCode;
        } else if (TextUtils.isEmpty(password)) {
            ViewUtils.setError(mNewPassword, getString(R.string.error_required_password));
            focusView = mNewPassword;
        } else if (!TextUtils.isMobile(mobile)) {
            ViewUtils.setError(mMobile, getString(R.string.error_incorrect_phone));
            focusView = mMobile;
        } else if (password.length() < 6) {
            ViewUtils.setError(mNewPassword, getString(R.string.error_incorrect_password));
            focusView = mNewPassword;
        }
        if (focusView != null) {
            Keyboard.showSoftInput(focusView);
        } else {
            showProgressDialog("正在重设密码...");
            UserLogic.resetPassword(mobile, code, password, this);
        }
    }

    @Override
    public void onValidateSmsSuccess() {
        dismissProgressDialog();
        Toaster.showShort(this, "验证码已发送");
        ViewUtils.focus(mCode);
    }

    @Override
    public void onValidateSmsFailure(int code, String msg) {
        dismissProgressDialog();
        Toaster.showShort(this, msg);
    }

    @Override
    public void onValidateSmsError(Exception exception) {
        dismissProgressDialog();
        HandleErrorsLogic.def(this, exception);
    }

    @Override
    public void onResetPasswordSuccess() {
        dismissProgressDialog();
        Toaster.showShort(this, "密码已重设，请重新登录");
        // Opened from the sign-in screen, so closing this screen goes back to it.
        finish();
    }

    @Override
    public void onResetPasswordFailure(int code, String msg) {
        dismissProgressDialog();
        Toaster.showShort(this, msg);
    }

    @Override
    public void onResetPasswordError(Exception exception) {
        dismissProgressDialog();
        HandleErrorsLogic.def(this, exception);
    }
}
