/*
 * Shows a pushed message as an alert dialog over the current screen and closes itself once the
 * dialog is gone. onCreate parses the JSON extra that HomeActivity writes, finishes at once if it
 * yields null, and otherwise builds the dialog. onResume shows that dialog. Both buttons dismiss
 * it and finish, and the view-now button first opens a detail screen chosen by message type. The
 * dismiss listener also finishes; onDestroy clears that listener before dismissing.
 */
package com.calvidor.teacher.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.calvidor.teacher.model.JPushMessage;
import com.calvidor.teacher.ui.base.BaseActivity;
import com.calvidor.teacher.util.ActivityUtils;

import java.util.HashMap;

public class JPushDialogActivity extends BaseActivity implements DialogInterface.OnDismissListener {
    public final static String TAG = JPushDialogActivity.class.getSimpleName();

    private AlertDialog mAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The message is final so that the button listeners below can capture it.
        final JPushMessage jPushMessage = JSON.parseObject(getIntent().getStringExtra("extra_jpush_message"), JPushMessage.class);

        if (jPushMessage == null) {
            finish();
        } else {
            Log.e(TAG, JSON.toJSONString(jPushMessage));
            final String messageType = jPushMessage.getType();

            // The title, message text and button labels come straight from the message or fixed
            // strings, with no layout behind them.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("新消息");
            builder.setMessage(jPushMessage.getMsg());

            builder.setPositiveButton("立即查看", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (jPushMessage != null) {
                        Log.e(TAG, ">>>JPushMessage_type" + messageType);
                        Log.e(TAG, ">>>JPushMessage_orderid" + jPushMessage.getOrder_id());
                        // Only order_confirm goes to SubscribeDetailActivity; every other type,
                        // including a null one, goes to OrderDetailActivity, unlike HomeActivity,
                        // which ignores unknown types.
                        if ("order_confirm".equals(messageType)) {
                            ActivityUtils.startActivity(JPushDialogActivity.this, SubscribeDetailActivity.class, new HashMap<String, Object>() {
                                {
                                    put("extra_orderid", jPushMessage.getOrder_id());
                                }
                            });
                        } else {
                            ActivityUtils.startActivity(JPushDialogActivity.this, OrderDetailActivity.class, new HashMap<String, Object>() {
                                {
                                    put("extra_orderid", jPushMessage.getOrder_id());
                                }
                            });
                        }
                    }

                    if (mAlertDialog != null) {
                        mAlertDialog.dismiss();
                    }
                    finish();
                    // Passing 0 for both animations closes the activity with no transition, so the
                    // dialog simply disappears.
                    overridePendingTransition(0, 0);
                }
            });

            builder.setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                    if (mAlertDialog != null) {
                        mAlertDialog.dismiss();
                    }
                    finish();
                    overridePendingTransition(0, 0);
                }
            });
            // The dialog is built here but shown in onResume, so it is shown again each time the
            // activity resumes.
            mAlertDialog = builder.create();
            // Any dismissal, including one outside the buttons, reaches onDismiss and closes the
            // activity.
            mAlertDialog.setOnDismissListener(this);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAlertDialog != null) {
            mAlertDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A dialog still showing goes with the activity, without its dismiss listener finishing
        // the activity once more.
        if (mAlertDialog != null) {
            mAlertDialog.setOnDismissListener(null);
            mAlertDialog.dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        //消息框消失，直接关闭JPush处理Activity
        finish();
        overridePendingTransition(0, 0);
    }
}
