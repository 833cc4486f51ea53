/*
 * Handles the signed-in trainer's account: login state, sign-up, login and logout, profile, bank
 * info and password changes, and settings such as receive time and training fields. Login is the
 * hub. It saves the credentials to AppConfig, passes any Set-Cookie header to ApiClient, sets the
 * push alias and the current User, then posts UserProfileChangedEvent. Sign-up and background
 * login both go through it, and logout undoes most of it. Write actions report through small
 * callback interfaces with success, server-failure (code and message) and request-error methods,
 * while plain reads return the API result directly.
 */
package com.calvidor.teacher.logic;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.calvidor.teacher.AppConfig;
import com.calvidor.teacher.api.ApiClient;
import com.calvidor.teacher.event.UserProfileChangedEvent;
import com.calvidor.teacher.model.ReceiveOrder;
import com.calvidor.teacher.model.Result;
import com.calvidor.teacher.model.TrainField;
import com.calvidor.teacher.model.User;
import com.calvidor.teacher.ui.LoginActivity;
import com.calvidor.teacher.util.ActivityUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

/**
 * 个人信息相关
 */
public class UserLogic {

    /*
    * 判断用户是否已经登录
    * */
    public static boolean checkIsLogged(Activity activity, boolean isGoToLoginPage) {
        // Being logged in means only that User.getCurrentUser() is not null, and no server check
        // is made. With isGoToLoginPage true, the login screen is also opened and false is still
        // returned.
        boolean result = true;
        if(User.getCurrentUser() == null) {
            if (isGoToLoginPage) {
                ActivityUtils.startActivity(activity, LoginActivity.class);
            }
            result = false;
        }
        return result;
    }

    /*
    * 用保存的用户名和密码在后台登录
    * */
    public static void loginInBackground(final LoginCallback callback, Context context) {
        // Relies on the credentials that login stores after each success and that changePassword
        // updates.
        String username = AppConfig.getUsername();
        String password = AppConfig.getPassword();
        if(!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            login(username, password, callback, context);
        } else {
            // When credentials are missing, failure is reported with code 0 and no request is
            // made, so callers can treat it like a server rejection.
            callback.onLoginFailure(0, "用户名及密码未保存");
        }
    }

    //注册回调
    public static interface SignUpCallback {
        /**
         * Receives the User from the automatic login that follows a successful sign-up, not from
         * the sign-up response.
         */
        public void onSignUpSuccess(User user);

        public void onSignUpFailure(int code, String msg);

        public void onSignUpError(Exception exception);
    }

    /*
    * 注册，成功后用新账号登录
    * */
    public static void signUp(final File avatar,
                              final String name,
                              final String mobile,
                              final String password,
                              final SignUpCallback callback) {
        // The avatar is attached only when it is an existing regular file; otherwise null is
        // passed in its place.
        TypedFile image = null;
        if(avatar != null && avatar.isFile() && avatar.exists()) {
            image = new TypedFile("application/octet-stream", avatar);
        }
        ApiClient.getApi().signup(image, name, mobile, password, new Callback<Result<User>>() {
            @Override
            public void success(Result<User> result, Response response) {
                if (result.isSuccess()) {
                    // Sign-up logs in right away, with the mobile number as the username. A login
                    // failure after a successful sign-up still reaches the caller as a sign-up
                    // failure or error, and success comes only once the session, cookie and
                    // current user are set. The application context from AppConfig is used because
                    // signUp takes no Context.
                    login(mobile, password, new LoginCallback() {
                        @Override
                        public void onLoginSuccess(User user) {
                            callback.onSignUpSuccess(user);
                        }

                        @Override
                        public void onLoginFailure(int code, String msg) {
                            callback.onSignUpFailure(code, msg);
                        }

                        @Override
                        public void onLoginError(Exception exception) {
                            callback.onSignUpError(exception);
                        }
                    }, AppConfig.getContext());
                } else {
                    // A rejected sign-up reports the server's code and message and makes no login
                    // attempt.
                    callback.onSignUpFailure(result.getCode(), result.getMsg());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                callback.onSignUpError(error);
            }
        });
    }

    //登录回调
    public interface LoginCallback {
        public void onLoginSuccess(User user);

        public void onLoginFailure(int code, String msg);

        public void onLoginError(Exception exception);
    }
    /*
    * 登陆
    * */
    public static void login(final String mobile, final String password, final LoginCallback callback, final Context context) {
        // Describes the device as version name, model and SDK level joined by " | ", for example
        // "2.1 | Nexus 5 | 19", and sends it with the login request.
        String device = AppConfig.getPackageInfo().versionName + " | " + android.os.Build.MODEL + " | " + android.os.Build.VERSION.SDK_INT;
        // Logs that device string at error level on every login.
        Log.e("UserLogic", device);
        ApiClient.getApi().login(mobile, password, device, new Callback<Result<User>>() {

            @Override
            public void success(Result<User> result, Response response) {
                if (result.isSuccess()) {
                    // Credentials are stored only after the server accepts them, and these stored
                    // values are what loginInBackground later reads.
                    AppConfig.setUsername(mobile);
                    AppConfig.setPassword(password);
                    List<Header> headers = response.getHeaders();
                    // Every Set-Cookie header in the response is handed to ApiClient in header
                    // order. Headers with a null name are skipped, and the name is compared
                    // ignoring case.
                    for (Header header : headers) {
                        if(header != null && header.getName() != null && header.getName().equalsIgnoreCase("Set-Cookie")) {
                            ApiClient.setCookie(header.getValue());
                        }
                    }
                    // The push alias is "teacher_" followed by the user id, so id 42 gives
                    // teacher_42, and its result callback ignores the outcome.
                    JPushInterface.setAlias(context,
                            String.format("%s%d", "teacher_", result.getData().getId_() ),
                            new TagAliasCallback() {
                                @Override
                                public void gotResult(int i, String s, Set<String> strings) {

                                }
                            });
                    // The current user is set before the callback runs and before the event is
                    // posted, so both the caller and any subscriber see the new user.
                    User.setCurrentUser(result.getData());
                    callback.onLoginSuccess(result.getData());
                    EventBus.getDefault().post(new UserProfileChangedEvent());
                } else {
                    callback.onLoginFailure(result.getCode(), result.getMsg());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // The stack trace is printed and the same RetrofitError is passed on as the error.
                error.printStackTrace();
                callback.onLoginError(error);
            }
        });
    }

    //注销回调
    public static interface LogoutCallback {
        public void onLogoutSuccess();

        public void onLogoutFailure(int code, String msg);

        public void onLogoutError(Exception exception);
    }
    /*
    * 退出登录
    * 清除应用程序设置，只保留用户名
    * */
    public static void logout(final LogoutCallback callback, final Context context) {
        // Local state is cleared only after the server confirms the logout, so a failure or error
        // leaves the user logged in locally.
        ApiClient.getApi().logout(new Callback<Result>() {
            @Override
            public void success(Result result, Response response) {
                if(result.isSuccess()) {
                    // The username is read first because AppConfig.clear() follows, and it is
                    // written back afterwards so it survives the clear. The password, set to null
                    // just before, is not restored.
                    String userName = AppConfig.getUsername();
                    AppConfig.setUsername(null);
                    AppConfig.setPassword(null);
                    User.setCurrentUser(null);
                    AppConfig.clear();
                    AppConfig.setUsername(userName);
                    // Replaces the push alias set at login with an empty string, and the result
                    // callback again ignores the outcome.
                    JPushInterface.setAlias(context,
                            "",
                            new TagAliasCallback() {

                                @Override
                                public void gotResult(int i, String s, Set<String> strings) {

                                }
                            });
                    // Unlike login, no UserProfileChangedEvent is posted here, so the callback is
                    // the only signal.
                    callback.onLogoutSuccess();
                } else {
                    callback.onLogoutFailure(result.getCode(), result.getMsg());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                callback.onLogoutError(error);
            }
        });
    }

    //修改资料回调
    public static interface ModifyProfileCallback {
        public void onModifyProfileSuccess();

        public void onModifyProfileFailure(int code, String msg);

        public void onModifyProfileError(Exception exception);
    }
    /*
     * 修改资料
     * */
    public static void modifyProfile(final File avatar,
                                     final String name,
                                     final String motto,
                                     final ModifyProfileCallback callback) {
        TypedFile image = null;
        // Same avatar rule as signUp: only an existing regular file is sent.
        if(avatar != null && avatar.isFile() && avatar.exists()) {
            image = new TypedFile("application/octet-stream", avatar);
        }
        ApiClient.getApi().modify_profile(image, name, motto, new Callback<Result<User>>() {
            @Override
            public void success(Result<User> result, Response response) {
                if(result.isSuccess()) {
                    // The User returned by the server replaces the current user before the
                    // callback runs, and the event is posted after it so subscribers can refresh.
                    User.setCurrentUser(result.getData());
                    callback.onModifyProfileSuccess();
                    EventBus.getDefault().post(new UserProfileChangedEvent());
                } else {
                    callback.onModifyProfileFailure(result.getCode(), result.getMsg());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                callback.onModifyProfileError(error);
            }
        });
    }

    /*
     * 修改信息：银行卡等信息
     * */
    public static void modifyInfo(final String bank_name,
                                  final String bank_card,
                                  final String bank_account_name,
                                  final int tech_type,
                                  final ModifyProfileCallback callback) {
        // Reuses ModifyProfileCallback but, unlike modifyProfile, leaves the current user
        // untouched and posts no event; the response is read as a plain Result.
        ApiClient.getApi().update_info(bank_name, bank_card, bank_account_name, tech_type, new Callback<Result>() {
            @Override
            public void success(Result result, Response response) {
                if(result.isSuccess()) {
                    callback.onModifyProfileSuccess();
                } else {
                    callback.onModifyProfileFailure(result.getCode(), result.getMsg());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                callback.onModifyProfileError(error);
            }
        });
    }

    //修改密码回调
    public static interface ChangePasswordCallback {
        public void onChangePasswordSuccess();

        public void onChangePasswordFailure(int code, String msg);

        public void onChangePasswordError(Exception exception);
    }
    /*
    * 修改密码
    * */
    public static void changePassword(final String oldPassword, final String newPassword, final ChangePasswordCallback callback) {
        ApiClient.getApi().modifypassword(oldPassword, newPassword, new Callback<Result>() {
            @Override
            public void success(Result result, Response response) {
                if(result.isSuccess()) {
                    // The new password is saved only on success, so the next background login uses
                    // it rather than the old one.
                    AppConfig.setPassword(newPassword);
                    callback.onChangePasswordSuccess();
                } else {
                    callback.onChangePasswordFailure(result.getCode(), result.getMsg());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                callback.onChangePasswordError(error);
            }
        });
    }

    //个人中心，工作台接口
    public static Result<ReceiveOrder> receiveOrder() {
        // Returns the workbench data directly, with no callback, and the other plain reads below
        // work the same way.
        return ApiClient.getApi().receiveorder();
    }

    //设置出车时间回调
    public interface SettingTimeCallback {
        public void onSettingTimeSuccess();

        public void onSettingTimeFailure(int code, String msg);

        public void onSettingTimeError(Exception exception);
    }
    /*
    * 设置出车时间
    * */
    public static void setReceiveTime(final String setting_time, final SettingTimeCallback callback) {
        // The setting string is wrapped in a TypedString, a text/plain typed value in Retrofit,
        // and its contents are passed through unchecked.
        ApiClient.getApi().setreceivetime(new TypedString(setting_time) , new Callback<Result>() {
            @Override
            public void success(Result result, Response response) {
                if(result.isSuccess()) {
                    callback.onSettingTimeSuccess();
                } else {
                    callback.onSettingTimeFailure(result.getCode(), result.getMsg());
                }
            }
            @Override
            public void failure(RetrofitError error) {
                callback.onSettingTimeError(error);
            }
        });
    }

    /*
    * 获取个人信息
    * */
    public static Result<User> userInfo() {
        // Calls the userinfo endpoint. getUserInfo further down calls a separate user_info
        // endpoint and returns the same type.
        return ApiClient.getApi().userinfo();
    }

    //获取参加过的培训场
    public static Result<ArrayList<TrainField>> getTrainField() {
        // Lists the fields the trainer has joined, while getFieldList lists those that can be
        // chosen. addTrainField and deleteTrainField change the first list by id.
        return  ApiClient.getApi().train_fields();
    }

    //获取可以选择的教练场
    public static Result<ArrayList<TrainField>> getFieldList() {
        return  ApiClient.getApi().field_list();
    }

    //添加、删除培训场回调
    public interface TrainFieldCallback {
        /**
         * Both add and delete pass on the TrainField from the response data, which is whatever the
         * server returned for that id.
         */
        public void onTrainFieldSuccess(TrainField trainField);

        public void onTrainFieldFailure(int code, String msg);

        public void onTrainFieldError(Exception exception);
    }
    /*
    * 添加训练场
    * */
    public static void addTrainField(int train_field_id, final TrainFieldCallback callback) {
        ApiClient.getApi().add_train_field(train_field_id, new Callback<Result<TrainField>>() {
            @Override
            public void success(Result<TrainField> result, Response response) {
                if(result.isSuccess()) {
                    callback.onTrainFieldSuccess(result.getData());
                } else {
                    callback.onTrainFieldFailure(result.getCode(), result.getMsg());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                callback.onTrainFieldError(error);
            }
        });
    }

    /*
    * 删除训练场
    * */
    public static void deleteTrainField(int train_field_id, final TrainFieldCallback callback) {
        // Mirrors addTrainField, including the callback and the handling of a server failure.
        ApiClient.getApi().delete_train_field(train_field_id, new Callback<Result<TrainField>>() {
            @Override
            public void success(Result<TrainField> result, Response response) {
                if(result.isSuccess()) {
                    callback.onTrainFieldSuccess(result.getData());
                } else {
                    callback.onTrainFieldFailure(result.getCode(), result.getMsg());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                callback.onTrainFieldError(error);
            }
        });
    }

    /*
    * 获取用户信息
    * */
    public static Result<User> getUserInfo() {
        return ApiClient.getApi().user_info();
    }

    //验证手机回调
    public interface ValidateSmsCallback {
        public void onValidateSmsSuccess();

        public void onValidateSmsFailure(int code, String msg);

        public void onValidateSmsError(Exception exception);
    }
    /*
    * 验证手机
    * */
    public static void validate_sms(String mobile, final ValidateSmsCallback callback) {
        // Asks the server to validate the mobile number by SMS, and success means only that the
        // server accepted the request.
        ApiClient.getApi().validate_sms(mobile, new Callback<Result>() {
            @Override
            public void success(Result result, Response response) {
                if(result.isSuccess()) {
                    callback.onValidateSmsSuccess();
                } else {
                    callback.onValidateSmsFailure(result.getCode(), result.getMsg());
                }
            }
            @Override
            public void failure(RetrofitError error) {
                callback.onValidateSmsError(error);
            }
        });
    }

    //重设密码回调
    public interface ResetPasswordCallback {
        public void onResetPasswordSuccess();
        public void onResetPasswordFailure(int code, String msg);

        public void onResetPasswordError(Exception exception);
    }
    /*
    * 重设密码
    * */
    public static void resetPassword(String mobile, String code, String new_password, final ResetPasswordCallback callback) {
        // Unlike changePassword, a successful reset does not update the saved password, so
        // background login keeps using the old stored one until the next login.
        ApiClient.getApi().reset_password(mobile, code, new_password, new Callback<Result>() {
            @Override
            public void success(Result result, Response response) {
                if(result.isSuccess()) {
                    callback.onResetPasswordSuccess();
                } else {
                    callback.onResetPasswordFailure(result.getCode(), result.getMsg());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                callback.onResetPasswordError(error);
            }
        });
    }
}
