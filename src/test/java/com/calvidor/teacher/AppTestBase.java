package com.calvidor.teacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calvidor.teacher.logic.UserLogic;
import com.calvidor.teacher.model.User;
import com.calvidor.teacher.util.ActivityUtils;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts a fresh stub server for each test and points the app's HTTP client at it through the
 * JVM's proxy properties; clears the app's static state afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public static final String MOBILE = "13800138000";
    public static final String PASSWORD = "123456";

    protected ApiServer server;

    @Before
    public void startServer() {
        // No pooled connection outlives the server it was opened to.
        System.setProperty("http.keepAlive", "false");
        server = ApiServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        ActivityUtils.appExit(null);
        User.setCurrentUser(null);
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Runs the main looper until the condition holds, giving the app's network threads time. */
    public static void waitFor(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 500; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    /** Signs the seeded coach in through the app's own login, as the sign-in screen does. */
    public static User signIn() {
        UserLogic.login(MOBILE, PASSWORD, new UserLogic.LoginCallback() {
            public void onLoginSuccess(User user) {
            }

            public void onLoginFailure(int code, String msg) {
                fail(msg);
            }

            public void onLoginError(Exception exception) {
                throw new AssertionError(exception);
            }
        }, RuntimeEnvironment.getApplication());
        waitFor(() -> User.getCurrentUser() != null);
        return User.getCurrentUser();
    }

    /** The stub server's stored orders, as the app's requests see them. */
    protected JSONArray serverOrders() throws Exception {
        Field field = ApiServer.class.getDeclaredField("mOrders");
        field.setAccessible(true);
        return (JSONArray) field.get(server);
    }

    /** Stores n copies of the stored order at index, with new ids. */
    protected JSONArray addOrders(int index, int n) throws Exception {
        JSONArray orders = serverOrders();
        for (int i = 0; i < n; i++) {
            JSONObject copy = (JSONObject) orders.getJSONObject(index).clone();
            copy.put("id_", 200 + orders.size());
            orders.add(copy);
        }
        return orders;
    }

    public static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return setup(cls, intent).get();
    }

    /** Starts the activity and hands back its controller, for tests that recreate it. */
    public static <T extends Activity> ActivityController<T> setup(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        controller.setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Destroys the activity and makes it anew from its saved state, as a rotation does. */
    public static <T extends Activity> T recreate(ActivityController<T> controller) {
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Fails when a line of the system log holds the text. */
    public static void assertNotLogged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, String.valueOf(item.msg).contains(text));
        }
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** A tap, and what it posts to the main looper run. */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the given one started; fails when it started none or another. */
    public static Intent nextStarted(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
