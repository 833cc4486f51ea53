/*
 * Signs a user in with a mobile number and password. onCreate prefills the mobile field with the
 * saved username and places the cursor at its end. onClickLogin validates the input in a fixed
 * order and either puts the keyboard on the first bad field or shows a progress dialog and calls
 * UserLogic.login with this activity as the callback. On success it posts UserProfileChangedEvent
 * and goes home; a failure or an error dismisses the dialog and shows a toast. Back and the
 * toolbar home item exit the app.
 */
package com.calvidor.teacher.ui;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.ixrira.annotation.ViewById;
import cn.ixrira.util.Keyboard;
import cn.ixrira.widget.Toaster;

import com.calvidor.teacher.AppConfig;
import com.calvidor.teacher.R;
import com.calvidor.teacher.event.UserProfileChangedEvent;
import com.calvidor.teacher.logic.UserLogic;
import com.calvidor.teacher.model.User;
import com.calvidor.teacher.ui.base.BaseActivity;
import com.calvidor.teacher.util.ActivityUtils;
import com.calvidor.teacher.util.TextUtils;
import com.calvidor.teacher.util.ViewUtils;
import com.umeng.update.UmengUpdateAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class LoginActivity extends BaseActivity implements UserLogic.LoginCallback, View.OnClickListener {
    public final static String TAG = LoginActivity.class.getSimpleName();

    @ViewById(R.id.toolbar)
    private Toolbar toolbar;
    @ViewById(R.id.mobile)
    private EditText mMobile;
    @ViewById(R.id.password)
    private EditText mPassword;
    @ViewById(R.id.forgot_password)
    private TextView mForgetPassword;
    @ViewById(R.id.sign_up)
    private Button mSignUp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e(TAG, ">>>onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(null);
        getSupportActionBar().setTitle(null);
        mForgetPassword.setOnClickListener(this);
        mSignUp.setOnClickListener(this);
        // Setting the flags directly underlines the forgot-password text.
        mForgetPassword.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        //check update
        UmengUpdateAgent.forceUpdate(this);

        if (!TextUtils.isEmpty(AppConfig.getUsername())) {
            mMobile.setText(AppConfig.getUsername());
        }
        // The selection index equals the text length, so the cursor lands after the prefilled
        // number, or at 0 when the field is empty.
        mMobile.setSelection(mMobile.getText().toString().length());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_login, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_sign_up) {
            ActivityUtils.startActivity(this, SignUpActivity.class);
        } else if (item.getItemId() == android.R.id.home) {
            Log.e(TAG, ">>>onOptionsItemSelected");
            // The home item exits the whole app rather than going up a level.
            ActivityUtils.appExit(LoginActivity.this);
        }
        return super.onOptionsItemSelected(item);
    }

    public void onClickLogin(View view) {
        Log.e(TAG, ">>>onClickLogin");
        String mobile = mMobile.getText().toString();
        String password = mPassword.getText().toString();
        boolean cancel = false;
        View focusView = null;
        // Checks run in order: empty mobile, empty password, mobile format, then password length.
        // Only the first failure is marked; for example, a valid number with the password "abc" (3
        // characters) fails only the last check.
        if (TextUtils.isEmpty(mobile)) {
            ViewUtils.setError(mMobile, getString(R.string.error_required_phone));
            focusView = mMobile;
            cancel = true;
        } else if (TextUtils.isEmpty(password)) {
            ViewUtils.setError(mPassword, getString(R.string.error_required_password));
            focusView = mPassword;
            cancel = true;
        } else if (!TextUtils.isMobile(mobile)) {
            ViewUtils.setError(mMobile, getString(R.string.error_incorrect_phone));
            focusView = mMobile;
            cancel = true;
        } else if (password.length() < 6) {
            ViewUtils.setError(mPassword, getString(R.string.error_incorrect_password));
            focusView = mPassword;
            cancel = true;
        }
        if (cancel) {
            // The keyboard opens on the field that failed, so the user can correct it straight
            // away.
            Keyboard.showSoftInput(focusView);
        } else {
            showProgressDialog(R.string.msg_logging_in);
            // The activity fills both trailing arguments because it implements LoginCallback, and
            // the progress dialog is dismissed in each of the three callbacks.
            UserLogic.login(mobile, password, this, this);
        }
    }

    @Override
    public void onLoginSuccess(User user) {
        dismissProgressDialog();
        // The profile event is posted before navigating so that registered subscribers can refresh
        // from the newly signed-in user.
        EventBus.getDefault().post(new UserProfileChangedEvent());
        ActivityUtils.goHome(this, HomeActivity.class);
    }

    @Override
    public void onLoginFailure(int errorCode, String errorMessage) {
        dismissProgressDialog();
        Toaster.showShort(this, errorMessage);
    }

    @Override
    public void onLoginError(Exception error) {
        dismissProgressDialog();
        Log.e(TAG, ">>>" + error.getMessage());
        // Exceptions get a fixed network-failure toast, while server failures show the message the
        // server returned.
        Toaster.showShort(this, "网络连接失败，请检查网络设置");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.forgot_password) {
            ActivityUtils.startActivity(this, ForgetPasswordActivity.class);
        } else if (view.getId() == R.id.sign_up) {
            // The sign-up button opens a fixed web form in BrowserActivity, while the sign-up menu
            // item opens SignUpActivity.
            ActivityUtils.startActivity(this, BrowserActivity.class, new HashMap<String, Object>() {
                {
                    put("extra_url", "https://jinshuju.net/f/k2xsbu");
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back exits the app instead of returning to any earlier screen.
        ActivityUtils.appExit(this);
    }


}
