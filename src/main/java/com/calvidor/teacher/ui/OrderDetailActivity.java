/*
 * Shows one order's details to the teacher: the student's profile, the booked date and time span,
 * the order number and a status area whose buttons and messages depend on the order's state. The
 * order comes either as JSON in the intent, which fills the screen at once, or through the loader
 * steps overridden below, which fetch it by id and then call updateView. When the student has
 * rated the order, a separate AsyncTask fetches the comment list and shows the first entry. An
 * EvaluateEvent on the EventBus reloads the order so the status area catches up with a new
 * evaluation.
 */
package com.calvidor.teacher.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.ixrira.annotation.ViewById;
import cn.ixrira.util.ActivityUtils;
import cn.ixrira.widget.Toaster;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;
import com.makeramen.roundedimageview.RoundedImageView;
import com.calvidor.teacher.R;
import com.calvidor.teacher.event.EvaluateEvent;
import com.calvidor.teacher.logic.OrdersLogic;
import com.calvidor.teacher.model.Comment;
import com.calvidor.teacher.model.Order;
import com.calvidor.teacher.model.Result;
import com.calvidor.teacher.model.User;
import com.calvidor.teacher.ui.base.LoaderActivity;
import com.calvidor.teacher.util.DateUtils;
import com.calvidor.teacher.util.TextUtils;
import com.calvidor.teacher.util.ViewUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderDetailActivity extends LoaderActivity<Void, Result<Order>> implements View.OnClickListener {
    public static final String TAG = OrderDetailActivity.class.getSimpleName();
    @ViewById(R.id.user_name)
    private TextView mUserName;

    @ViewById(R.id.type)
    private TextView Cartype;
    @ViewById(R.id.study_type)
    private TextView mStudyType;
    @ViewById(R.id.time_count)
    private TextView mTimeCount;

    @ViewById(R.id.rate)
    private RatingBar mRate;
    @ViewById(R.id.training_address)
    private TextView mTrainingAddress;

    @ViewById(R.id.subscribe_date)
    private TextView mSubscribeDate;
    @ViewById(R.id.subscribe_time)
    private TextView mSubscribeTime;

    @ViewById(R.id.message_detail)
    private TextView mMessageDetail;

    @ViewById(R.id.create_time)
    private TextView mCreateTime;
    @ViewById(R.id.order_code)
    private TextView mOrderCode;
    @ViewById(R.id.order_state)
    private TextView mOrderState;
    @ViewById(R.id.profile)
    private TextView mProfile;

    @ViewById(R.id.sex_icon)
    private ImageView mSexIcon;
    @ViewById(R.id.avatar)
    private RoundedImageView mAvatar;

    @ViewById(R.id.sex_layout)
    private LinearLayout mSexLayout;
    @ViewById(R.id.student_layout)
    private LinearLayout mStudentLayout;

    @ViewById(R.id.contact_student)
    private Button mContactStudent;
    @ViewById(R.id.evaluate_time)
    private TextView mEvaluateTime;
    @ViewById(R.id.evaluate_student)
    private Button mEvaluateStudentBtn;
    @ViewById(R.id.content)
    private TextView mEvaluateContent;
    @ViewById(R.id.rate_count)
    private RatingBar mRateCount;

    /**
     * Holds -1 when the intent carries no id; loadInBackground requests this id, and onEvent fills
     * it from mOrder while it is still -1.
     */
    private int orderId;

    @ViewById(R.id.student_evaluate)
    private LinearLayout mStudentEvaluate;

    @ViewById(R.id.message_layout)
    private LinearLayout mMessageLayout;

    /**
     * Set either from the JSON extra in onCreate or from a successful load; updateView and every
     * click branch read it.
     */
    private Order mOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // Registering lets onEvent receive EvaluateEvent posts; onDestroy undoes it so the bus
        // drops its reference to this activity.
        EventBus.getDefault().register(this);
        mOrder = Order.parseObject(getIntent().getStringExtra("extra_order_detail"));
        orderId = getIntent().getIntExtra("extra_orderid", -1);
        Log.e(TAG, ">>>ORDER_ID:" + orderId);

        // A parsed order is shown without a network round trip; only when parsing leaves mOrder
        // null is the order loaded by id.
        if (mOrder == null) {
            restartLoader();
        } else {
            updateView();
        }
        mContactStudent.setOnClickListener(this);
        mEvaluateStudentBtn.setOnClickListener(this);
        mStudentLayout.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    private void updateView() {
        // SimplePropertyPreFilter with "id_" limits the logged JSON to that single property.
        Log.e(TAG, ">>>" + JSON.toJSONString(mOrder, new SimplePropertyPreFilter("id_")));
        // 填充界面
        if (mOrder != null) {
            User user = mOrder.getUser();
            ViewUtils.setUserAvatarUrl(user.getAvatar_thumb_url(), mAvatar);
            mUserName.setText(user.getName());
            Cartype.setText(user.getExam_type_word());
            mStudyType.setText("科目" + user.getExam_type());
            mTimeCount.setText("已学" + user.getHas_hour() + "小时");
            mRate.setRating(user.getRate());
            mTrainingAddress.setText(mOrder.getTrain_field_name());
            // Any sex value other than 1 takes the pink, female styling.
            if (user.getSex() == 1) {
                mSexLayout.setBackgroundResource(R.drawable.btn_default_skyblue_circle);
                mSexIcon.setBackgroundResource(R.drawable.icn_male);
            } else {
                mSexLayout.setBackgroundResource(R.drawable.btn_default_pink_circle);
                mSexIcon.setBackgroundResource(R.drawable.icn_female);
            }
            if (!TextUtils.isEmpty(mOrder.getBook_time())) {
                mSubscribeDate.setText(DateUtils.toFormatDate("MM月dd日", mOrder.getBook_time()));
                String time = DateUtils.toFormatDate("HH:mm", mOrder.getBook_time());
                Log.e(TAG, ">>>" + time);
                String timeEnd;
                // The end hour is the start hour plus the quantity, kept as two digits: for 14:30
                // with quantity 2 the first branch gives 16; for 08:00 with quantity 1 the leading
                // zero is skipped, 8+1=9 is below 10, and the last branch pads it to 09.
                if (Integer.valueOf(time.substring(0, 1)) != 0) {
                    timeEnd = "" + (Integer.valueOf(time.substring(0, 2)) + mOrder.getQuantity());
                } else {
                    if (Integer.valueOf(time.substring(1, 2)) + mOrder.getQuantity() > 10) {
                        timeEnd = "" + (Integer.valueOf(time.substring(1, 2)) + mOrder.getQuantity());
                    } else {
                        if (Integer.valueOf(time.substring(1, 2)) + mOrder.getQuantity() >= 10) {
                            timeEnd = "" + (Integer.valueOf(time.substring(1, 2)) + mOrder.getQuantity());
                        } else {
                            timeEnd = "0" + (Integer.valueOf(time.substring(1, 2)) + mOrder.getQuantity());
                        }
                    }
                }
                // substring(2, 5) is the ":mm" part of the start, so 08:00 with quantity 1 shows
                // "08:00 - 09:00".
                mSubscribeTime.setText(time + " - " + timeEnd + time.substring(2, 5));
            }

            mCreateTime.setText(DateUtils.toFormatDate("yyyy-MM-dd", mOrder.getCreated_at()) + "  " + DateUtils.toFormatDate("HH:mm", mOrder.getCreated_at()));
            mOrderCode.setText(mOrder.getOrder_no());
            // Status 0 is tested by number, the confirmed state by its display word, then the
            // comment flags; the first branch that matches decides the buttons and message.
            if (mOrder.getStatus() == 0) {
                //  取消订单
                mOrderState.setText("学员已取消");
                mStudentEvaluate.setVisibility(View.GONE);
                mMessageLayout.setVisibility(View.GONE);
            } else {
                if (mOrder.getStatus_word().equals("已确定")) {
                    mOrderState.setText("已确定");
                    mStudentEvaluate.setVisibility(View.GONE);
                    mMessageDetail.setText("请做好教学准备及时赴约\n如有特殊情况，请联系学员取消订单");
                } else if (mOrder.isUser_has_comment()) {
                    mOrderState.setText("学员已评价");
                    mContactStudent.setVisibility(View.GONE);
                    mEvaluateStudentBtn.setVisibility(View.VISIBLE);
                    //异步加载评论
                    new EvaluateAsyncTask().execute(String.valueOf(mOrder.getId_()));
                    Log.e(TAG, ">>>IS_COMMENT" + mOrder.getIs_comment());
                    // When the coach has also commented, both action buttons are hidden and the
                    // state reads as rated by both sides.
                    if (mOrder.getIs_comment()) {
                        Log.e(TAG, ">>>教练已经做出评价");
                        mContactStudent.setVisibility(View.GONE);
                        mEvaluateStudentBtn.setVisibility(View.GONE);
                        mOrderState.setText("双方已评");

                    }
                } else {
                    //学员未评价
                    mMessageDetail.setText("等待学员确认评价后，\n小萌才可以将本单算入您的报酬哦！");
                    mContactStudent.setVisibility(View.VISIBLE);
                    mEvaluateStudentBtn.setVisibility(View.GONE);
                    mStudentEvaluate.setVisibility(View.GONE);
                    mMessageLayout.setVisibility(View.VISIBLE);
                    mOrderState.setText("学员未评价");
                }

            }

        } else {
            Toaster.showShort(this, "数据接收错误");
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.contact_student) {
            // The dialog is added through a tagged transaction and gets the student's mobile
            // number to offer for contact.
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            ContactPhoneDialogFragment fragment = ContactPhoneDialogFragment.newInstance(true, mOrder.getUser().getMobile());
            transaction.add(fragment, "contactservice");
            transaction.commit();

        } else if (view.getId() == R.id.student_layout) {
            // The anonymous HashMap subclass fills the extras in its instance initializer; the
            // student travels as JSON.
            ActivityUtils.startActivity(this, StudentDetailActivity.class, new HashMap<String, Object>() {
                {
                    this.put("extra_student_detail", mOrder.getUser().toJSONString());
                }
            });
        } else if (view.getId() == R.id.evaluate_student) {
            //前往添加评论页面
            ActivityUtils.startActivity(this,// 当前Context实例.
                    EvaluateStudentActivity.class,//需要跳转到的Activity.
                    new HashMap<String, Object>() {{
                        this.put("extra_orderid", mOrder.getId_());
                    }});
        }
    }

    @Override
    public void onLoadStart() {
        showProgressDialog("正在加载...");
    }

    @Override
    public Result<Order> loadInBackground() throws Exception {
        // Uses orderId as read from the intent or filled in by onEvent.
        return OrdersLogic.getOrderDetail(orderId);
    }

    @Override
    public void onLoadComplete(Result<Order> orderResult) {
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
        // The progress dialog closes 300 ms after the result is handled, whether the load
        // succeeded, failed or returned null.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
            }
        }, 300);
    }

    /**
     * Called by EventBus for each posted EvaluateEvent and reloads the order so the status and
     * comment sections reflect the new evaluation; when the screen was opened from JSON without an
     * id, the id is first taken from the order.
     */
    public void onEvent(EvaluateEvent event) {
        if (orderId == -1) {
            orderId = mOrder.getId_();
        }
        restartLoader();
    }


    /**
     * 获取评论
     */
    private class EvaluateAsyncTask extends AsyncTask<String, Void, Result<ArrayList<Comment>>> {

        @Override
        protected Result<ArrayList<Comment>> doInBackground(String... params) {
            Log.e(TAG, ">>>ORDER_ID:" + Integer.valueOf(params[0]));
            // The id arrives as a string from execute and is parsed back to an int for the
            // request.
            return OrdersLogic.getOrderComment(Integer.valueOf(params[0]));
        }

        @Override
        protected void onPostExecute(Result<ArrayList<Comment>> orderResult) {
            if (orderResult != null) {
                if (orderResult.isSuccess()) {
                    mMessageLayout.setVisibility(View.GONE);
                    mStudentEvaluate.setVisibility(View.VISIBLE);
                    // Only the first comment of the list is read: its rating, date and content
                    // fill the student evaluation section.
                    mRateCount.setRating(orderResult.getData().get(0).getRate());
                    mEvaluateTime.setText(DateUtils.toYyyyMMdd(orderResult.getData().get(0).getCreated_at()));
                    mEvaluateContent.setText(orderResult.getData().get(0).getContent());
                } else {
                    Toaster.showShort(OrderDetailActivity.this, orderResult.getMsg());
                }
            } else {
                Toaster.showShort(OrderDetailActivity.this, "未知错误");
            }
        }
    }
}
