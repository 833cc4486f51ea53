/*
 * Drives the sign-in, forgot-password, sign-up, settings and change-password screens under
 * Robolectric against the stub server. Each test checks what the screen shows and what the server
 * now accepts. fill, click, clearErrors and assertError work the forms by id or shown text. logIn
 * signs in through UserLogic directly to learn whether the server takes a password. Server replies
 * arrive off the main thread, so each step that depends on them goes through waitFor.
 */
package com.calvidor.teacher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calvidor.teacher.api.ApiClient;
import com.calvidor.teacher.api.URLs;
import com.calvidor.teacher.logic.UserLogic;
import com.calvidor.teacher.model.User;
import com.calvidor.teacher.ui.BrowserActivity;
import com.calvidor.teacher.ui.ChangePasswordActivity;
import com.calvidor.teacher.ui.ForgetPasswordActivity;
import com.calvidor.teacher.ui.HomeActivity;
import com.calvidor.teacher.ui.LoginActivity;
import com.calvidor.teacher.ui.SettingsActivity;
import com.calvidor.teacher.ui.SignUpActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestBase {

    @Test
    public void signInRefusedThenSavesAndGoesHome() {
        LoginActivity login = start(LoginActivity.class);
        fill(login, R.id.mobile, MOBILE, R.id.password, "654321");
        click(login, R.string.login);
        // The first try uses a wrong password; the refusal comes back as a toast and no user is
        // set.
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(User.getCurrentUser());

        fill(login, R.id.password, PASSWORD);
        click(login, R.string.login);
        waitFor(() -> User.getCurrentUser() != null);
        assertEquals(MOBILE, AppConfig.getUsername());
        assertEquals(PASSWORD, AppConfig.getPassword());
        // The sign-in must leave a session cookie in ApiClient.
        assertTrue(ApiClient.getCookie().startsWith("session="));
        assertEquals("王建国", User.getCurrentUser().getName());
        nextStarted(login, HomeActivity.class);
        assertTrue(login.isFinishing());
    }

    @Test
    public void signInScreenLinks() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.string.forgot_password);
        nextStarted(login, ForgetPasswordActivity.class);
        click(login, R.string.sign_up_form);
        // The sign-up-form link has no id, so click finds it by its text; it opens the browser
        // screen with extra_url set to URLs.COACH_LEAGUE.
        assertEquals(URLs.COACH_LEAGUE, nextStarted(login, BrowserActivity.class).getStringExtra("extra_url"));
        Toolbar toolbar = (Toolbar) login.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_sign_up, 0);
        nextStarted(login, SignUpActivity.class);
    }

    @Test
    public void forgotPasswordWrongCodeThenReset() {
        ForgetPasswordActivity forget = start(ForgetPasswordActivity.class);
        fill(forget, R.id.mobile, MOBILE);
        click(forget, R.id.get_code);
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        String code = server.lastCode(MOBILE);

        // Picks a code sure to differ from the one the server sent: 111111 if that code is 000000,
        // otherwise 000000.
        fill(forget, R.id.code, code.equals("000000") ? "111111" : "000000", R.id.new_password, "654321");
        click(forget, R.id.reset_password);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        fill(forget, R.id.code, code);
        click(forget, R.id.reset_password);
        waitFor(forget::isFinishing);
        // A fresh sign-in that succeeds shows the server stored the new password.
        assertEquals("success", logIn(MOBILE, "654321"));
    }

    @Test
    public void signUpSignsInAndGoesHomeExistingMobileRefused() {
        SignUpActivity signUp = start(SignUpActivity.class);
        fill(signUp, R.id.mobile, MOBILE, R.id.name, "赵新", R.id.password, "abcdef", R.id.confirm_password, "abcdef");
        click(signUp, R.string.sign_up);
        // MOBILE is already registered on the stub server, so the first try is refused.
        waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));

        fill(signUp, R.id.mobile, "13700000001");
        click(signUp, R.string.sign_up);
        waitFor(() -> User.getCurrentUser() != null);
        assertEquals("赵新", User.getCurrentUser().getName());
        assertEquals("13700000001", AppConfig.getUsername());
        nextStarted(signUp, HomeActivity.class);
        assertEquals("success", logIn("13700000001", "abcdef"));
    }

    @Test
    public void signUpChecksStopAtFirstFailure() {
        SignUpActivity signUp = start(SignUpActivity.class);
        // Each row holds mobile, name, password and confirm, then the field that must carry an
        // error and its message. Required checks come first for every field, then format checks,
        // then the match check. Row 5's ten-digit mobile passes the required check but fails the
        // format one. The last row's mismatch is shown on the password field.
        Object[][] cases = {
                {"", "", "", "", R.id.mobile, R.string.error_required_phone},
                {MOBILE, "", "", "", R.id.name, R.string.error_required_name},
                {MOBILE, "赵", "", "", R.id.password, R.string.error_required_password},
                {MOBILE, "赵", "12345", "", R.id.confirm_password, R.string.error_required_confirm_password},
                {"1380013800", "赵", "12345", "1", R.id.mobile, R.string.error_incorrect_phone},
                {"13700000002", "赵", "12345", "1", R.id.password, R.string.error_incorrect_password},
                {"13700000002", "赵", "123456", "1", R.id.confirm_password, R.string.error_incorrect_confirm_password},
                {"13700000002", "赵", "123456", "123457", R.id.password, R.string.error_confirm_password_not_match},
        };
        for (Object[] c : cases) {
            // Errors stay set between clicks, so each round clears them; otherwise an older error
            // would fail assertError.
            clearErrors(signUp, R.id.mobile, R.id.name, R.id.password, R.id.confirm_password);
            fill(signUp, R.id.mobile, c[0], R.id.name, c[1], R.id.password, c[2], R.id.confirm_password, c[3]);
            click(signUp, R.string.sign_up);
            assertError(signUp, (Integer) c[4], (Integer) c[5], R.id.mobile, R.id.name, R.id.password, R.id.confirm_password);
        }
        assertNull(User.getCurrentUser());
        // No row reached the server: the last row's number is still unregistered.
        assertEquals("fail 该手机号未注册", logIn("13700000002", "123456"));
    }

    @Test
    public void signOutEndsSessionKeepsMobileOnly() {
        signIn();
        // Kept to prove afterwards that the server, and not only the app, ended the session.
        String cookie = ApiClient.getCookie();
        SettingsActivity settings = start(SettingsActivity.class);
        click(settings, R.string.settings_logout);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(settings::isFinishing);

        nextStarted(settings, LoginActivity.class);
        assertNull(User.getCurrentUser());
        assertEquals(MOBILE, AppConfig.getUsername());
        // Sign-out clears the stored password and cookie but keeps the mobile for the next
        // sign-in.
        assertEquals("", AppConfig.getPassword());
        assertEquals("", ApiClient.getCookie());
        ApiClient.setCookie(cookie);
        // When the old cookie is put back, the server answers with 401.
        assertEquals(401, UserLogic.userInfo().getCode());
    }

    @Test
    public void changePasswordChecksThenServer() {
        signIn();
        ChangePasswordActivity change = start(ChangePasswordActivity.class);
        // Rows hold the old, new and confirm passwords, then the field with the error and its
        // message. The 33-character confirm is too long. The last row's mismatch is shown on the
        // new password field.
        Object[][] cases = {
                {"", "", "", R.id.old_password, R.string.error_required_old_password},
                {"12345", "", "", R.id.old_password, R.string.error_incorrect_old_password},
                {PASSWORD, "", "", R.id.new_password, R.string.error_required_new_password},
                {PASSWORD, "12345", "", R.id.new_password, R.string.error_incorrect_new_password},
                {PASSWORD, "654321", "", R.id.confirm_password, R.string.error_required_confirm_password},
                {PASSWORD, "654321", "123456789012345678901234567890123", R.id.confirm_password,
                        R.string.error_incorrect_confirm_password},
                {PASSWORD, "654321", "654322", R.id.new_password, R.string.error_confirm_password_not_match},
        };
        for (Object[] c : cases) {
            clearErrors(change, R.id.old_password, R.id.new_password, R.id.confirm_password);
            fill(change, R.id.old_password, c[0], R.id.new_password, c[1], R.id.confirm_password, c[2]);
            // OK is a toolbar menu item, so it is clicked through the shadow's menu call.
            shadowOf(change).clickMenuItem(R.id.action_ok);
            assertError(change, (Integer) c[3], (Integer) c[4], R.id.old_password, R.id.new_password, R.id.confirm_password);
        }
        // No row reached the server, so the original password still works.
        assertEquals("success", logIn(MOBILE, PASSWORD));

        // The new password is not filled here and keeps 654321 from the last row, so confirm is
        // set to match. The old password is wrong on purpose.
        fill(change, R.id.old_password, "000000", R.id.confirm_password, "654321");
        shadowOf(change).clickMenuItem(R.id.action_ok);
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));

        fill(change, R.id.old_password, PASSWORD);
        shadowOf(change).clickMenuItem(R.id.action_ok);
        waitFor(change::isFinishing);
        // The app stores the new password once the server accepts it.
        assertEquals("654321", AppConfig.getPassword());
        assertEquals("success", logIn(MOBILE, "654321"));
    }

    /** Sets each (id, text) pair. */
    private static void fill(Activity activity, Object... idsAndTexts) {
        // Arguments alternate id and text. The text is cast to String, so the Object cells of the
        // case tables fit.
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((EditText) activity.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    private static void clearErrors(Activity activity, int... ids) {
        for (int id : ids) {
            ((EditText) activity.findViewById(id)).setError(null);
        }
    }

    /** Only the expected field carries the expected error. */
    private static void assertError(Activity activity, int field, int message, int... ids) {
        for (int id : ids) {
            CharSequence error = ((EditText) activity.findViewById(id)).getError();
            // The expected field must carry exactly the expected message, and every other listed
            // field must carry none.
            assertEquals(id == field ? activity.getString(message) : null, error == null ? null : error.toString());
        }
    }

    /** Clicks the view with this id, or the clickable view showing this string resource. */
    private static void click(Activity activity, int idOrText) {
        // When no view has this id, as for a string resource, the decor view's tree is searched
        // for the text.
        View view = activity.findViewById(idOrText);
        if (view == null) {
            view = find(activity.getWindow().getDecorView(), activity.getString(idOrText));
        }
        // performClick returns true only when a click listener ran; the idle then runs whatever
        // the click posted.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        // The search is depth-first and returns the first match in child order. Labels without a
        // click listener are skipped even when their text matches.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Signs in through UserLogic.login: "success" or "fail " and the server's message. */
    private static String logIn(String mobile, String password) {
        // A one-element array, so the anonymous callback can write the outcome.
        String[] outcome = new String[1];
        UserLogic.login(mobile, password, new UserLogic.LoginCallback() {
            public void onLoginSuccess(User user) {
                outcome[0] = "success";
            }

            public void onLoginFailure(int code, String msg) {
                outcome[0] = "fail " + msg;
            }

            public void onLoginError(Exception exception) {
                outcome[0] = "error " + exception;
            }
        }, RuntimeEnvironment.getApplication());
        // Waits for any of the three callbacks, e.g. "fail 该手机号未注册" for an unknown mobile.
        waitFor(() -> outcome[0] != null);
        return outcome[0];
    }
}
