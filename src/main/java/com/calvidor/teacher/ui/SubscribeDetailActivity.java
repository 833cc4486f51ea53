/*
 * Shows a booking request with its student and booked time, and lets the user accept or reject it.
 * The order either arrives as JSON in extra_subscribe or, when that is absent, is loaded through
 * the loader by the extra_orderid id. Accepting and rejecting both go through
 * OrdersLogic.setIsAcceptOrder, and the isGetOrder flag, set before each request, tells the shared
 * success callback which way to go. A rejection must first be confirmed in an OrderDialogFragment,
 * and after an accept the same dialog class offers to call the student.
 */
package com.calvidor.teacher.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.ixrira.annotation.ViewById;
import cn.ixrira.widget.Toaster;

import com.makeramen.roundedimageview.RoundedImageView;
import com.calvidor.teacher.R;
import com.calvidor.teacher.event.ToDealEvent;
import com.calvidor.teacher.logic.HandleErrorsLogic;
import com.calvidor.teacher.logic.OrdersLogic;
import com.calvidor.teacher.model.Order;
import com.calvidor.teacher.model.Result;
import com.calvidor.teacher.model.User;
import com.calvidor.teacher.ui.base.LoaderActivity;
import com.calvidor.teacher.util.DateUtils;
import com.calvidor.teacher.util.TextUtils;
import com.calvidor.teacher.util.ViewUtils;

import de.greenrobot.event.EventBus;

public class SubscribeDetailActivity extends LoaderActivity<Void, Result<Order>>
        implements View.OnClickListener, OrdersLogic.AcceptOrderCallback, OrderDialogFragment.DealOrderListener {
    public static final String TAG = SubscribeDetailActivity.class.getSimpleName();

    /**
     * Values for isGetOrder: true marks the pending request as an accept, false as a reject.
     */
    public static final boolean GET_ORDER = true;
    public static final boolean REJECT_ORDER = false;

    @ViewById(R.id.avatar)
    private RoundedImageView mAvatar;//显示图片
    @ViewById(R.id.user_name)
    private TextView mUserName;//姓名
    @ViewById(R.id.type)
    private TextView Cartype;//小车
    @ViewById(R.id.study_type)
    private TextView mStudyType;//科目
    @ViewById(R.id.time_count)
    private TextView mTimeCount;//时长
    @ViewById(R.id.rate)
    private RatingBar mRate;//星星等级
    @ViewById(R.id.profile)
    private TextView mProfile;//个人简介
    @ViewById(R.id.get_order)
    private Button mGetOrder;//接受
    @ViewById(R.id.reject_order)
    private Button mRejectOrder;//拒绝
    @ViewById(R.id.student_layout)
    private LinearLayout mStudentLayout;

    @ViewById(R.id.subscribe_date)
    private TextView mSubscribeDate;
    @ViewById(R.id.subscribe_time)
    private TextView mSubscribeTime;

    private boolean isGetOrder;
    //订单详情
    private Order mOrder;
    /**
     * Read from extra_orderid, with -1 when the extra is absent. It is only used when the order
     * has to be loaded.
     */
    private int orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe_detail);

        mOrder = Order.parseObject(getIntent().getStringExtra("extra_subscribe"));
        orderId = getIntent().getIntExtra("extra_orderid", -1);
        Log.e(TAG, ">>>ORDER_ID:" + orderId);
        // With no parsed order, the loader fetches it and onLoadComplete calls updateView;
        // otherwise the view is filled at once.
        if (mOrder == null)
            restartLoader();
        else
            updateView();
        mGetOrder.setOnClickListener(this);
        mRejectOrder.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Without an order (its load failed) neither button has anything to send.
        if (mOrder == null) {
            Toaster.showShort(this, "数据接收错误");
            return;
        }
        if (v.getId() == R.id.get_order) {
            // The flag is set before the request so onAcceptOrderSuccess takes the accept branch.
            // The ToDealEvent is posted right after the request is sent, without waiting for its
            // callback.
            isGetOrder = GET_ORDER;
            showProgressDialog("正在处理...");
            OrdersLogic.setIsAcceptOrder(mOrder.getId_(), "yes", this);
            EventBus.getDefault().post(new ToDealEvent());
        } else if (v.getId() == R.id.reject_order) {
            // A reject sends nothing yet; the request goes out only after the dialog reports
            // TYPE_SUBSCRIBE_REJECT to onDealOrderClick.
            isGetOrder = REJECT_ORDER;
            showOrderFragment(OrderDialogFragment.TYPE_SUBSCRIBE_REJECT);
        } else if (v.getId() == R.id.student_layout) {
        }
    }

/*********************根据是否接受订单来决定弹出哪个框********************/

    private void showOrderFragment(int num) {
        FragmentManager fm = getSupportFragmentManager();
        // num selects the dialog: TYPE_SUBSCRIBE_GET after a successful accept,
        // TYPE_SUBSCRIBE_REJECT to confirm a rejection.
        OrderDialogFragment orderDialogFragment = OrderDialogFragment.newInstance(num, this);
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(orderDialogFragment, "is_get_order");
        // The reply may come after the screen was left and its state saved.
        transaction.commitAllowingStateLoss();
    }

/******************* 根据Order更新Activity布局 **********************/

    private void updateView() {
        if (mOrder != null) {
            User user = mOrder.getUser();
            ViewUtils.setUserAvatarUrl(user.getAvatar_thumb_url(), mAvatar);
            mUserName.setText(user.getName());
            Cartype.setText(user.getExam_type_word());
            mStudyType.setText("科目" + user.getExam_type());
            mTimeCount.setText("已学" + user.getHas_hour() + "小时");
            mRate.setRating(user.getRate());
            //判断预订时间
            if (!TextUtils.isEmpty(mOrder.getBook_time())) {
                //预定日期
                mSubscribeDate.setText(DateUtils.toFormatDate("MM月dd日", mOrder.getBook_time()));
                //预定时间
                String time = DateUtils.toFormatDate("HH:mm", mOrder.getBook_time());
                Log.e(TAG, ">>>" + time);
                String timeEnd;
                // The end hour is computed as in StudyingCountActivity: the quantity is added to
                // the start hour. For example, 14:00 with 2 gives 16, 07:30 with 2 gives 09 after
                // padding, and 09:00 with 3 gives 12.
                if (Integer.valueOf(time.substring(0, 1)) != 0) {
                    timeEnd = String.valueOf(Integer.valueOf(time.substring(0, 2)) + mOrder.getQuantity());
                } else if (Integer.valueOf(time.substring(1, 2)) + mOrder.getQuantity() > 10) {
                    timeEnd = String.valueOf(Integer.valueOf(time.substring(1, 2)) + mOrder.getQuantity());
                } else if (Integer.valueOf(time.substring(1, 2)) + mOrder.getQuantity() >= 10) {
                    timeEnd = String.valueOf(Integer.valueOf(time.substring(1, 2)) + mOrder.getQuantity());
                } else {
                    timeEnd = "0" + String.valueOf(Integer.valueOf(time.substring(1, 2)) + mOrder.getQuantity());
                }
                // The start's minutes are appended to the end hour, for example 07:30 - 09:30.
                mSubscribeTime.setText(
                        time + " - " + timeEnd + time.substring(2, 5)
                );
            }
        } else {
            Toaster.showShort(this, "数据接收错误");
        }
    }

    @Override
    public void onAcceptOrderSuccess() {
        // After an accept, the TYPE_SUBSCRIBE_GET dialog is shown. After a reject, the screen
        // closes with a toast and a ToDealEvent.
        if (isGetOrder) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });

            // The progress dialog opened by the accept click is closed before the follow-up dialog
            // opens.
            dismissProgressDialog();
            showOrderFragment(OrderDialogFragment.TYPE_SUBSCRIBE_GET);
        } else {
            Toaster.showShort(this, "已拒接该订单");
            EventBus.getDefault().post(new ToDealEvent());
            finish();
        }
    }

    @Override
    public void onAcceptOrderFailure(int errorCode, String errorMessage) {
        // Both failure paths only close the progress dialog and report the problem. isGetOrder
        // keeps its value until the next click.
        dismissProgressDialog();
        Toaster.showShort(SubscribeDetailActivity.this, errorMessage);
    }

    @Override
    public void onAcceptOrderError(Exception error) {
        dismissProgressDialog();
        HandleErrorsLogic.def(SubscribeDetailActivity.this, error);
    }

/*****************根据弹出框内点击的按钮处理订单*****************/

    @Override
    public void onDealOrderClick(int num) {
        // TYPE_SUBSCRIBE_GET dials the student and returns result code 1003 to the caller.
        // TYPE_SUBSCRIBE_REJECT confirms the rejection, and because isGetOrder is already
        // REJECT_ORDER, success closes the screen.
        if (num == OrderDialogFragment.TYPE_SUBSCRIBE_GET) {
            // ACTION_CALL dials right away rather than opening the dialer, which requires the
            // CALL_PHONE permission.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + mOrder.getUser().getMobile()));
            // setResult has to come before finish for the code to reach the caller.
            setResult(1003);
            finish();
            startActivity(intent);
        } else if (num == OrderDialogFragment.TYPE_SUBSCRIBE_REJECT) {
            OrdersLogic.setIsAcceptOrder(mOrder.getId_(), "no", this);
        }
    }

    @Override
    public void onCallAfterClick(int type) {
        // Only the post-accept dialog closes the screen from this callback; other types leave it
        // open.
        if (type == OrderDialogFragment.TYPE_SUBSCRIBE_GET)
            finish();
    }

    @Override
    public void onLoadStart() {
        // Paired with the delayed dismiss at the end of onLoadComplete.
        showProgressDialog("正在加载...");
    }

    @Override
    public Result<Order> loadInBackground() throws Exception {
        // orderId can be -1 when the intent carried no id; it is passed on unchanged.
        return OrdersLogic.getOrderDetail(orderId);
    }

    @Override
    public void onLoadComplete(Result<Order> orderResult) {
        // A failed load leaves mOrder null, so later button presses stop at the guard in onClick.
        if (orderResult != null) {
            if (orderResult.isSuccess()) {
                mOrder = orderResult.getData();
                updateView();
            } else {
                Toaster.showShort(this, orderResult.getMsg());
            }
        } else {
            Toaster.showShort(this, "未知错误");
        }
        //延迟作用
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The dismissal runs 300 ms after the result on every outcome, so the dialog also
                // closes when the load failed.
                dismissProgressDialog();
            }
        }, 300);
    }
}
