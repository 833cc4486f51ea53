/*
 * Shows one order's details and its student, and lets the user finish the order, open the
 * student's detail screen or call the student. The order arrives as JSON in the intent extra
 * extra_order_detail_finish, and updateView fills the fields once in onCreate. Button presses go
 * through onClick, which refuses to act without an order. Confirming the finish dialog calls back
 * onFinishOrderClick, which returns RESULT_OK, posts a FinishOrderEvent on the default EventBus
 * and closes the screen.
 */
package com.calvidor.teacher.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.ixrira.annotation.ViewById;
import cn.ixrira.util.ActivityUtils;
import cn.ixrira.widget.Toaster;

import com.makeramen.roundedimageview.RoundedImageView;
import com.calvidor.teacher.R;
import com.calvidor.teacher.event.FinishOrderEvent;
import com.calvidor.teacher.model.Order;
import com.calvidor.teacher.model.User;
import com.calvidor.teacher.ui.base.BaseActivity;
import com.calvidor.teacher.util.DateUtils;
import com.calvidor.teacher.util.TextUtils;
import com.calvidor.teacher.util.ViewUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class StudyingCountActivity extends BaseActivity
        implements View.OnClickListener, FinishOrderDialogFragment.FinishOrderListener {

    @ViewById(R.id.order_code)
    private TextView mOrderCode;//订单编号
    @ViewById(R.id.order_state)
    private TextView mOrderState;//订单状态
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
    @ViewById(R.id.contact_student)
    private Button mContactStudent;//联系他
    @ViewById(R.id.create_time)
    private TextView mCreateTime;//创建时间
    @ViewById(R.id.profile)
    private TextView mProfile;//个人简介
    @ViewById(R.id.subscribe_date)
    private TextView mSubscribeDate;//预订时间2月2号
    @ViewById(R.id.subscribe_time)
    private TextView mSubscribeTime;//早上时间10:00-11:00
    @ViewById(R.id.finished_order)
    private Button mFinishedOrder;

    @ViewById(R.id.student_layout)
    private LinearLayout mStudentLayout;


    //订单详情
    private Order mOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_manage_detail);

        mOrder = Order.parseObject(
                getIntent().getStringExtra("extra_order_detail_finish"));
        // The listeners are set before updateView, so the buttons are wired even when the order is
        // missing; their clicks then end at the null guard in onClick.
        mFinishedOrder.setOnClickListener(this);
        mContactStudent.setOnClickListener(this);
        mStudentLayout.setOnClickListener(this);
        updateView();
    }

    /********** 根据Order更新Activity布局 *******************/
    private void updateView() {
        if (mOrder != null) {
            final User user = mOrder.getUser();
            // Every student field shown on this screen comes from the order's embedded user.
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
                String timeEnd;
                // time is HH:mm, for example 14:00. A first digit other than 0 means the hour is
                // 10 or more, so both hour digits are parsed and the quantity is added to them: 14
                // plus a quantity of 2 gives 16.
                if (Integer.valueOf(time.substring(0, 1)) != 0) {
                    timeEnd = String.valueOf(Integer.valueOf(time.substring(0, 2)) + mOrder.getQuantity());
                } else if (Integer.valueOf(time.substring(1, 2)) + mOrder.getQuantity() > 10) {
                    // For hours 00 to 09 only the second digit is parsed. A sum above 10 is
                    // written as is, for example 09 plus 2 gives 11.
                    timeEnd = String.valueOf(Integer.valueOf(time.substring(1, 2)) + mOrder.getQuantity());
                } else if (Integer.valueOf(time.substring(1, 2)) + mOrder.getQuantity() >= 10) {
                    // A sum of exactly 10, such as 08 plus 2, lands here and is also written
                    // without padding.
                    timeEnd = String.valueOf(Integer.valueOf(time.substring(1, 2)) + mOrder.getQuantity());
                } else {
                    // Smaller sums get a leading 0 so the end keeps two hour digits, for example
                    // 08 plus 1 gives 09.
                    timeEnd = "0" + String.valueOf(Integer.valueOf(time.substring(1, 2)) + mOrder.getQuantity());
                }
                // The start's minutes (time.substring(2, 5), such as :30) are reused for the end,
                // giving for example 09:30 - 11:30.
                mSubscribeTime.setText(
                        time + " - " + timeEnd + time.substring(2, 5)
                );
            }
            mOrderCode.setText(mOrder.getOrder_no());
            mOrderState.setText(mOrder.getStatus_word());
            //创建时间
            mCreateTime.setText(
                    DateUtils.toFormatDate("yyyy-MM-dd", mOrder.getCreated_at()) + "  " +
                            DateUtils.toFormatDate("HH:mm", mOrder.getCreated_at())
            );

        } else {
            Toaster.showShort(this, "数据接收错误");
        }
    }

    @Override
    public void onClick(View v) {
        // Without an order none of the buttons has anything to act on.
        if (mOrder == null) {
            Toaster.showShort(this, "数据接收错误");
            return;
        }
        // finished_order opens the confirmation dialog keyed by the order id. Its outcome comes
        // back through onFinishOrderClick.
        if (v.getId() == R.id.finished_order) {
            FinishOrderDialogFragment listenerFragment = FinishOrderDialogFragment.newInstance(mOrder.getId_());
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            listenerFragment.show(transaction, "finish_dialog");
        } else if (v.getId() == R.id.student_layout) {
            // Hands the student over as JSON under extra_student_detail, the key that
            // StudentDetailActivity parses in its onCreate.
            ActivityUtils.startActivity(this, StudentDetailActivity.class,
                    new HashMap<String, Object>() {
                        {
                            put("extra_student_detail", mOrder.getUser().toJSONString());
                        }
                    });
        } else if (v.getId() == R.id.contact_student) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            ContactPhoneDialogFragment phoneFragment = ContactPhoneDialogFragment.newInstance(
                    true, mOrder.getUser().getMobile());
            // The phone dialog is added to the transaction under its tag and committed directly,
            // instead of going through show as the finish dialog does.
            transaction.add(phoneFragment, "contactservice");
            transaction.commit();
        }
    }

    @Override
    public void onFinishOrderClick() {
        // RESULT_OK is set before finish so the caller receives it. The event lets any subscriber
        // to FinishOrderEvent on the default bus react.
        setResult(RESULT_OK);
        EventBus.getDefault().post(new FinishOrderEvent());
        finish();
    }
}
