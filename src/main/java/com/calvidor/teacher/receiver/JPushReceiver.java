/*
 * Turns JPush broadcasts into in-app events or system UI. onReceive picks a branch from the intent
 * action and the parsed JPushMessage. A received custom message goes out as a JPushEvent on
 * EventBus while the app's task is on top, and otherwise becomes a system notification that opens
 * HomeActivity. An opened notification also goes out as a JPushEvent in the foreground, and
 * otherwise starts BrowserActivity. isForeground, which both branches use, decides foreground by
 * comparing the package of the top running task's activity with the app's own.
 */
package com.calvidor.teacher.receiver;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import cn.ixrira.util.Log;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.calvidor.teacher.R;
import com.calvidor.teacher.event.JPushEvent;
import com.calvidor.teacher.event.NetWorldConnectEvent;
import com.calvidor.teacher.model.JPushMessage;
import com.calvidor.teacher.ui.BrowserActivity;
import com.calvidor.teacher.ui.HomeActivity;
import com.calvidor.teacher.util.TextUtils;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Random;

/**
 * Handles JPush broadcasts. Custom messages, received notifications and opened notifications carry
 * a JSON extra that is parsed into JPushMessage. Any broadcast that yields no message is treated as
 * a network check.
 */
public class JPushReceiver extends BroadcastReceiver {

    public final static String TYPE_CONFIRM = "order_confirm";
    public final static String TYPE_CANCEL = "order_cancel";
    public final static String TYPE_REMIND = "order_remind";
    public final static String TYPE_COMMENT = "order_comment";

    private final static String TAG = JPushReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(TAG, ">>>JPushReceiver");
        Bundle bundle = intent.getExtras();
        // Stays null for any other action, which sends the broadcast into the connectivity branch
        // below.
        JPushMessage jPushMessage = null;
        // Only these three actions read EXTRA_EXTRA. An empty payload returns at once, and nothing
        // is posted.
        if (intent.getAction().equals(JPushInterface.ACTION_MESSAGE_RECEIVED)
                || intent.getAction().equals(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                || intent.getAction().equals(JPushInterface.ACTION_NOTIFICATION_OPENED)) {
            String pushMsg = bundle.getString(JPushInterface.EXTRA_EXTRA);
            Log.json(pushMsg);
            Log.e(TAG, pushMsg);
            if (TextUtils.isEmpty(pushMsg)) {
                return;
            }
            // fastjson maps the payload's JSON keys onto JPushMessage's properties.
            jPushMessage = JSON.parseObject(pushMsg, JPushMessage.class);
        }
        if (jPushMessage == null) {
            // Either a connected mobile network or a connected Wi-Fi network is enough.
            // getNetworkInfo can return null for a network type the device lacks, hence the null
            // checks.
            ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if ((mobNetInfo != null && mobNetInfo.isConnected()) || (wifiNetInfo != null && wifiNetInfo.isConnected())) {
                EventBus.getDefault().post(new NetWorldConnectEvent());
            }
        } else if (intent.getAction().equals(JPushInterface.ACTION_MESSAGE_RECEIVED)) {
            // In the foreground the current screen gets the message through EventBus, and no
            // notification is shown.
            if (isForeground(context)) {
                EventBus.getDefault().post(new JPushEvent(jPushMessage));
            } else {
                String title = bundle.getString(JPushInterface.EXTRA_TITLE);
                String content = jPushMessage.getMsg();
                // A message with empty text produces no notification at all.
                if (!TextUtils.isEmpty(content)) {
                    // Falls back to the app name when the broadcast has no title.
                    if (TextUtils.isEmpty(title)) {
                        title = context.getString(R.string.app_name);
                    }
                    // DEFAULT_ALL turns on the default sound, vibration and lights. Auto-cancel
                    // removes the notification once it is tapped.
                    NotificationCompat.Builder mBuilder =
                            new NotificationCompat.Builder(context)
                                    .setSmallIcon(R.drawable.ic_app)
                                    .setContentTitle(title)
                                    .setContentText(content)
                                    .setDefaults(Notification.DEFAULT_ALL)
                                    .setAutoCancel(true);
                    // addParentStack puts HomeActivity's declared parent activities under it, so
                    // Back from the opened screen walks that chain instead of leaving the app.
                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                    Intent resultIntent = new Intent(context, HomeActivity.class);
                    resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The whole message is passed as JSON, and type and order id are also passed
                    // separately, so HomeActivity can read whichever it needs.
                    resultIntent.putExtra("extra_jpush_message", JSON.toJSONString(jPushMessage));
                    resultIntent.putExtra("extra_jpush_type", jPushMessage.getType());
                    resultIntent.putExtra("extra_jpush_order_id", jPushMessage.getOrder_id());
                    stackBuilder.addParentStack(HomeActivity.class);
                    stackBuilder.addNextIntent(resultIntent);
                    // A random id keeps each notification separate instead of replacing the last
                    // one. As the request code it also keeps each notification's PendingIntent
                    // and extras apart, so each opens its own order.
                    int notificationId = new Random().nextInt();
                    // With FLAG_UPDATE_CURRENT, an existing PendingIntent that has the same
                    // request code gets its extras replaced by these.
                    PendingIntent resultPendingIntent =
                            stackBuilder.getPendingIntent(
                                    notificationId,
                                    PendingIntent.FLAG_UPDATE_CURRENT
                            );
                    mBuilder.setContentIntent(resultPendingIntent);
                    NotificationManager mNotificationManager =
                            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // Uses the same random id that was the PendingIntent's request code.
                    mNotificationManager.notify(notificationId, mBuilder.build());
                }
            }


        } else if (intent.getAction().equals(JPushInterface.ACTION_NOTIFICATION_OPENED)) {
            if (isForeground(context)) {
                EventBus.getDefault().post(new JPushEvent(jPushMessage));
            } else {
                // A receiver's context is not an activity, so NEW_TASK is required to start one.
                // CLEAR_TOP with SINGLE_TOP reuses a BrowserActivity already on top of its task
                // and delivers the intent to it rather than creating another.
                Intent intentJpush = new Intent(context, BrowserActivity.class);
                intentJpush.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intentJpush.putExtra("extra_jpush_message", JSON.toJSONString(jPushMessage));
                context.startActivity(intentJpush);
            }
        }
    }

    /**
     * Asks for at most one running task, the top one. An empty list counts as background. Only the
     * top activity's package is compared, not which activity it is.
     */
    public static boolean isForeground(Context context) {
        boolean isForeground = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topApp = tasks.get(0).topActivity;
            if (topApp.getPackageName().equals(context.getPackageName())) {
                isForeground = true;
            }
        }
        return isForeground;
    }
}
