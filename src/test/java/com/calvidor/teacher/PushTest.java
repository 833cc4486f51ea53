/*
 * Checks how the push receiver and the push dialog screen turn push payloads into app actions.
 * push() sends broadcasts the way the push service does and first asserts that the manifest routes
 * them to JPushReceiver. Whether the app counts as in the foreground comes from the running-task
 * list set by setForeground, and the outcome splits on it: in the foreground the receiver posts a
 * JPushEvent on the default EventBus; in the background it shows a notification or opens the
 * browser. The Events subscriber records each event posted, in order, so tests count exactly what
 * was posted. The dialog tests start JPushDialogActivity with a message and check which screen
 * each message type leads to.
 */
package com.calvidor.teacher;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.calvidor.teacher.event.JPushEvent;
import com.calvidor.teacher.event.NetWorldConnectEvent;
import com.calvidor.teacher.model.JPushMessage;
import com.calvidor.teacher.receiver.JPushReceiver;
import com.calvidor.teacher.ui.BrowserActivity;
import com.calvidor.teacher.ui.HomeActivity;
import com.calvidor.teacher.ui.JPushDialogActivity;
import com.calvidor.teacher.ui.OrderDetailActivity;
import com.calvidor.teacher.ui.SubscribeDetailActivity;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTestBase {
    /**
     * A confirm-type message for order 101 with a non-empty msg, reused by several tests.
     */
    private static final String CONFIRM = "{\"type\":\"order_confirm\",\"msg\":\"新的预约\",\"order_id\":101}";

    /** Collects what the receiver posts on the default bus. */
    public static class Events {
        public final List<Object> posted = new ArrayList<Object>();

        /**
         * Found by the bus through the onEvent name and parameter type, as greenrobot EventBus
         * requires.
         */
        public void onEvent(JPushEvent event) {
            posted.add(event);
        }

        public void onEvent(NetWorldConnectEvent event) {
            posted.add(event);
        }
    }

    private Application app;
    private Events events;

    @Before
    public void setUp() {
        // A fresh subscriber is registered for each test, so the counts in one test start from
        // zero.
        app = RuntimeEnvironment.getApplication();
        events = new Events();
        EventBus.getDefault().register(events);
    }

    /** Sends the broadcast as the push service does: to the receiver the manifest registers. */
    private void push(String action, String extra) {
        // The package restricts delivery to this app, and the category equal to the package name
        // matches the receiver's intent filter.
        Intent intent = new Intent(action).setPackage(app.getPackageName()).addCategory(app.getPackageName());
        // A null extra leaves the key out altogether, as the connection broadcast below needs.
        if (extra != null) {
            intent.putExtra(JPushInterface.EXTRA_EXTRA, extra);
        }
        // Fails early if the intent would not reach JPushReceiver first, so the asserts after it
        // test the right receiver.
        assertEquals(JPushReceiver.class, shadowOf(app).getReceiversForIntent(intent).get(0).getClass());
        app.sendBroadcast(intent);
        // Runs the queued onReceive on the main looper before the caller checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void setForeground(boolean foreground) {
        // An empty task list counts as background; a task with HomeActivity on top counts as
        // foreground.
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<ActivityManager.RunningTaskInfo>();
        if (foreground) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = new ComponentName(app, HomeActivity.class);
            tasks.add(task);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void customMessagePostsEventInForegroundAndNotificationInBackground() {
        setForeground(true);
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, CONFIRM);
        assertEquals(1, events.posted.size());
        JPushMessage message = ((JPushEvent) events.posted.get(0)).getjPushMessage();
        assertEquals("order_confirm", message.getType());
        assertEquals(101, message.getOrder_id());
        // In the foreground the message goes only to the bus, with no notification.
        assertTrue(notifications().isEmpty());

        setForeground(false);
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, CONFIRM);
        // Still one: in the background nothing new is posted on the bus.
        assertEquals(1, events.posted.size());
        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        assertEquals(app.getString(R.string.app_name), shadowOf(notification).getContentTitle());
        assertEquals("新的预约", shadowOf(notification).getContentText());
        // The content intent opens a stack of activities; the last intent in it is the screen that
        // opens on top.
        Intent[] stack = shadowOf(notification.contentIntent).getSavedIntents();
        Intent home = stack[stack.length - 1];
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("order_confirm", home.getStringExtra("extra_jpush_type"));
        // The type and order id travel as extras on the HomeActivity intent.
        assertEquals(101, home.getIntExtra("extra_jpush_order_id", -1));

        // A second push keeps the first notification's order.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"type\":\"order_confirm\",\"msg\":\"又一个预约\",\"order_id\":102}");
        assertEquals(2, notifications().size());
        for (Notification each : notifications()) {
            stack = shadowOf(each.contentIntent).getSavedIntents();
            // Notifications are matched by their text, since their list order is not relied on;
            // 101 must stay with the first message and 102 with the second.
            assertEquals("新的预约".equals(shadowOf(each).getContentText()) ? 101 : 102,
                    stack[stack.length - 1].getIntExtra("extra_jpush_order_id", -1));
        }
    }

    @Test
    public void emptyMessagesPostNothingAndOtherBroadcastsCheckTheNetwork() {
        setForeground(false);
        // A message whose msg is empty, and a payload that is an empty string, both yield neither
        // a notification nor an event.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"type\":\"order_confirm\",\"msg\":\"\",\"order_id\":101}");
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "");
        assertTrue(notifications().isEmpty());
        assertTrue(events.posted.isEmpty());

        // Any action other than the message and opened actions ends up as a network check, posting
        // NetWorldConnectEvent even in the background.
        push("cn.jpush.android.intent.CONNECTION", null);
        assertEquals(1, events.posted.size());
        assertTrue(events.posted.get(0) instanceof NetWorldConnectEvent);
    }

    @Test
    public void openedNotificationPostsEventInForegroundElseOpensBrowser() {
        setForeground(true);
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, CONFIRM);
        assertEquals(1, events.posted.size());
        assertTrue(events.posted.get(0) instanceof JPushEvent);
        // In the foreground opening the notification starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        setForeground(false);
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, CONFIRM);
        assertEquals(1, events.posted.size());
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        // The browser gets the whole message as JSON, which parses back to the same order id.
        assertEquals(101, com.alibaba.fastjson.JSON.parseObject(browser.getStringExtra("extra_jpush_message"),
                JPushMessage.class).getOrder_id());
    }

    private JPushDialogActivity dialogFor(String json) {
        // The dialog screen reads its message as JSON from this extra.
        Intent intent = new Intent(app, JPushDialogActivity.class).putExtra("extra_jpush_message", json);
        return start(JPushDialogActivity.class, intent);
    }

    @Test
    public void pushDialogOpensSubscriptionOrOrderAndFinishesOnDismiss() {
        JPushDialogActivity activity = dialogFor(CONFIRM);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("新的预约", shadowOf(dialog).getMessage());
        // The positive button on a confirm message opens the subscription detail.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(101, nextStarted(activity, SubscribeDetailActivity.class).getIntExtra("extra_orderid", -1));
        // After handling the button the dialog screen finishes itself.
        assertTrue(activity.isFinishing());

        activity = dialogFor("{\"type\":\"order_cancel\",\"msg\":\"预约已取消\",\"order_id\":111}");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A cancel message opens the order detail instead.
        assertEquals(111, nextStarted(activity, OrderDetailActivity.class).getIntExtra("extra_orderid", -1));
        // A message without a type opens the order too.
        activity = dialogFor("{\"msg\":\"订单提醒\",\"order_id\":104}");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(104, nextStarted(activity, OrderDetailActivity.class).getIntExtra("extra_orderid", -1));

        activity = dialogFor(CONFIRM);
        // Dismissing without a choice only finishes the screen and starts nothing.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
