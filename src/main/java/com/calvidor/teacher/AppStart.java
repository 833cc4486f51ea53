/*
 * Splash activity that tries a background re-login with the stored credentials while the start-up
 * animation runs. When the animation ends, it routes to login, the guide pages or home. The
 * first-launch flag is read once when the activity is constructed, because
 * AppConfig.isFirstStart() clears it on every read.
 */
package com.calvidor.teacher;

import android.os.Bundle;
import android.view.animation.Animation;

import cn.ixrira.app.simple.StartUpActivity;
import cn.ixrira.util.ActivityUtils;

import com.calvidor.teacher.logic.UserLogic;
import com.calvidor.teacher.model.User;
import com.calvidor.teacher.ui.GuidePageActivity;
import com.calvidor.teacher.ui.HomeActivity;
import com.calvidor.teacher.ui.LoginActivity;
import com.calvidor.teacher.util.TextUtils;

public class AppStart extends StartUpActivity {

    /**
     * A field initializer, so the flag is consumed when the object is created, before onCreate;
     * any later read of AppConfig.isFirstStart() for this version would return false.
     */
    private final boolean isFirstStart = AppConfig.isFirstStart();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_start);
    }

    @Override
    public void onAnimationStart(Animation animation) {
        final String username = AppConfig.getUsername();
        final String password = AppConfig.getPassword();
        // A background login is attempted only when both a username and a password are stored. Its
        // callbacks are empty, so routing never waits for the login result.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            UserLogic.loginInBackground(new UserLogic.LoginCallback() {
                @Override
                public void onLoginSuccess(User user) {

                }

                @Override
                public void onLoginFailure(int code, String message) {

                }

                @Override
                public void onLoginError(Exception e) {

                }
            }, this);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        finish();
        // The route depends on User.getCurrentUser() when the animation ends. With no user it goes
        // to login; on a first launch of this version it shows the guide pages; otherwise it goes
        // home.
        if (User.getCurrentUser() == null) {
            ActivityUtils.startActivity(AppStart.this, LoginActivity.class);
        } else if (isFirstStart) {
            ActivityUtils.startActivity(AppStart.this, GuidePageActivity.class);
        } else {
            ActivityUtils.goHome(AppStart.this, HomeActivity.class);
        }
    }

}
