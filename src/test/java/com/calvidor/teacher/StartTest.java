/*
 * Robolectric tests for the app's start-up and sign-in screens: AppStart sends a visitor with no
 * user to login, and a signed-in user to the guide the first time and to home after that. They
 * also cover the guide's last-page button after recreation, the schedule tab's error when the
 * server is stopped, and the order in which the login form reports field errors. Starting,
 * recreating, signing in, waiting and the server all come from AppTestBase.
 */
package com.calvidor.teacher;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calvidor.teacher.model.User;
import com.calvidor.teacher.ui.GuidePageActivity;
import com.calvidor.teacher.ui.HTabHomeScheduleFragment;
import com.calvidor.teacher.ui.HomeActivity;
import com.calvidor.teacher.ui.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class StartTest extends AppTestBase {

    @Test
    public void withoutUserStartEndsInLogin() {
        // No signIn call precedes this, so there is no current user and AppStart is expected to
        // open LoginActivity.
        nextStarted(start(AppStart.class), LoginActivity.class);
    }

    @Test
    public void signedInUserSeesGuideOnFirstStartThenHome() throws Exception {
        signIn();
        // A restart: the current user is read back from the preferences.
        Field cached = User.class.getDeclaredField("sCurrentUser");
        // getDeclaredField plus setAccessible lets reflection write the field whatever its access
        // modifier.
        cached.setAccessible(true);
        // The null target means a static field; clearing it forces getCurrentUser to rebuild the
        // user instead of returning the cached one.
        cached.set(null, null);
        assertEquals("王建国", User.getCurrentUser().getName());

        // Both starts run in one test, so the first start must record that the guide was shown for
        // the second to go straight to HomeActivity.
        nextStarted(start(AppStart.class), GuidePageActivity.class);
        nextStarted(start(AppStart.class), HomeActivity.class);
    }

    @Test
    public void guideLastPageButtonGoesHome() {
        ActivityController<GuidePageActivity> controller = setup(GuidePageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GuidePageActivity.class));
        // Checked before recreation so a missing button after recreate can be told apart from one
        // that was never there.
        assertNotNull(lastPageButton(controller.get()));
        // Made anew, as after a rotation, the last page keeps its button and the button works.
        GuidePageActivity guide = recreate(controller);
        lastPageButton(guide).performClick();
        nextStarted(guide, HomeActivity.class);
    }

    /**
     * Scans every fragment of the guide and returns the R.id.button view of the last page, in list
     * order, whose button is VISIBLE; null entries in the list are skipped, and null is returned
     * when no page shows it.
     */
    private static View lastPageButton(GuidePageActivity guide) {
        View button = null;
        for (Fragment page : guide.getSupportFragmentManager().getFragments()) {
            View candidate = page == null ? null : page.getView().findViewById(R.id.button);
            if (candidate != null && candidate.getVisibility() == View.VISIBLE) {
                button = candidate;
            }
        }
        return button;
    }

    @Test
    public void homeTabsOpenWithoutServer() {
        signIn();
        // The user is signed in before the server stops, so only the schedule tab's own load meets
        // the missing server.
        server.stop();
        HomeActivity home = start(HomeActivity.class);
        HTabHomeScheduleFragment schedule = null;
        // The last HTabHomeScheduleFragment in the list wins; without one, schedule stays null.
        for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
            if (tab instanceof HTabHomeScheduleFragment) {
                schedule = (HTabHomeScheduleFragment) tab;
            }
        }
        final TextView error = (TextView) schedule.getView().findViewById(R.id.error);
        // The error view turns visible only after the failed load reports back, so the test polls
        // instead of checking once.
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(home.getString(R.string.network_not_connected), error.getText().toString());
    }

    @Test
    public void loginChecksFieldsInOrder() {
        LoginActivity login = start(LoginActivity.class);
        EditText mobile = (EditText) login.findViewById(R.id.mobile);
        EditText password = (EditText) login.findViewById(R.id.password);
        ViewGroup form = (ViewGroup) password.getParent();
        // The login button is found as the view right after the password field in the same parent,
        // so changing that layout order breaks this lookup.
        View loginButton = form.getChildAt(form.indexOfChild(password) + 1);

        // Each row holds the mobile text, the password text, which field must show the error and
        // the expected message. Emptiness is checked before format: with "123" and an empty
        // password, the password-required error wins over the bad phone.
        String[][] cases = {
                {"", "", "mobile", login.getString(R.string.error_required_phone)},
                {"123", "", "password", login.getString(R.string.error_required_password)},
                {"123", "abcdef", "mobile", login.getString(R.string.error_incorrect_phone)},
                {MOBILE, "12345", "password", login.getString(R.string.error_incorrect_password)},
        };
        for (String[] c : cases) {
            // Errors are cleared first so one case's message cannot leak into the next case's
            // assertNull.
            mobile.setError(null);
            password.setError(null);
            mobile.setText(c[0]);
            password.setText(c[1]);
            loginButton.performClick();
            EditText flagged = c[2].equals("mobile") ? mobile : password;
            EditText other = flagged == mobile ? password : mobile;
            // String.valueOf turns a missing error into "null", so the comparison fails cleanly
            // instead of throwing.
            assertEquals(c[3], String.valueOf(flagged.getError()));
            assertNull(other.getError());
        }
        // No case passes validation, so nobody is signed in afterwards.
        assertNull(User.getCurrentUser());
    }
}
