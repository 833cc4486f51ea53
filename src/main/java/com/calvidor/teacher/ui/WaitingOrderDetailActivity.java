/*
 * Shows the details of a waiting order: the student's avatar, name, exam type, hours studied and
 * rating, plus the booked date and an hour range. The order arrives as JSON in the
 * "extra_subscribe" extra and is parsed once in onCreate. Both updateView and onClick read it from
 * mOrder. Tapping the student row opens StudentDetailActivity with the student's JSON.
 */
package com.calvidor.teacher.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.ixrira.annotation.ViewById;
import cn.ixrira.util.ActivityUtils;
import cn.ixrira.widget.Toaster;

import com.makeramen.roundedimageview.RoundedImageView;
import com.calvidor.teacher.R;
import com.calvidor.teacher.model.Order;
import com.calvidor.teacher.model.User;
import com.calvidor.teacher.ui.base.BaseActivity;
import com.calvidor.teacher.util.DateUtils;
import com.calvidor.teacher.util.TextUtils;
import com.calvidor.teacher.util.ViewUtils;

import java.util.HashMap;

public class WaitingOrderDetailActivity extends BaseActivity implements View.OnClickListener{
    public final static String TAG = WaitingOrderDetailActivity.class.getSimpleName();

    @ViewById(R.id.avatar)
    private RoundedImageView mAvatar;

    @ViewById(R.id.user_name)
    private TextView mUserName;

    @ViewById(R.id.profile)
    private TextView mProfile;

    @ViewById(R.id.type)
    private TextView Cartype;

    @ViewById(R.id.study_type)
    private TextView mStudyType;

    @ViewById(R.id.time_count)
    private TextView mTimeCount;

    @ViewById(R.id.rate)
    private RatingBar mRate;

    @ViewById(R.id.subscribe_date)
    private TextView mSubscribeDate;

    @ViewById(R.id.subscribe_time)
    private TextView mSubscribeTime;

    @ViewById(R.id.student_layout)
    private LinearLayout mStudentLayout;

    private Order mOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_waiting_order_detail);
        // mOrder may be null here. updateView and onClick both check it and show an error toast
        // instead.
        mOrder = Order.parseObject(getIntent().getStringExtra("extra_subscribe"));
        mStudentLayout.setOnClickListener(this);
        updateView();
    }

    private void updateView() {
        if (mOrder != null) {
            User user = mOrder.getUser();
            ViewUtils.setUserAvatarUrl(user.getAvatar_thumb_url(), mAvatar);
            mUserName.setText(user.getName());
            Cartype.setText(user.getExam_type_word());
            mStudyType.setText("科目"+user.getExam_type());
            mTimeCount.setText("已学"+user.getHas_hour()+"小时");
            mRate.setRating(user.getRate());
            // The date and time rows are filled only when a booking time exists.
            if (!TextUtils.isEmpty(mOrder.getBook_time())){
                mSubscribeDate.setText(DateUtils.toFormatDate("MM月dd日",mOrder.getBook_time()));
                // 显示预约时间
                String time = DateUtils.toFormatDate("HH:mm",mOrder.getBook_time());
                Log.e(TAG,">>>"+time);
                String timeEnd;
                // The end hour is the start hour plus the order quantity. When the leading digit
                // is not 0, both digits are used, so "14:00" with quantity 2 gives "16". Otherwise
                // only the second digit is used, and a result below 10 gets a leading zero, so
                // "07:15" with quantity 1 gives "08".
                if(Integer.valueOf(time.substring(0,1)) != 0) {
                  timeEnd = String.valueOf(Integer.valueOf(time.substring(0,2))+mOrder.getQuantity());
                } else {
                    // Sums of 10 and above print as they are, so "08:30" with quantity 2 gives
                    // "10".
                    if(Integer.valueOf(time.substring(1,2))+mOrder.getQuantity()>10) {
                        timeEnd = String.valueOf(Integer.valueOf(time.substring(1,2))+mOrder.getQuantity());
                    } else if (Integer.valueOf(time.substring(1,2))+mOrder.getQuantity()<10) {
                        timeEnd = "0"+String.valueOf(Integer.valueOf(time.substring(1,2))+mOrder.getQuantity());
                    }else{
                        timeEnd = String.valueOf(Integer.valueOf(time.substring(1,2))+mOrder.getQuantity());
                    }
                }
                // The start minutes ":mm" are reused for the end, so "08:30" with quantity 2 reads
                // "08:30 - 10:30".
                mSubscribeTime.setText(time+" - "+timeEnd+time.substring(2,5));
            }
        } else {
            Toaster.showShort(this, "数据接收错误");
        }
    }

    @Override
    public void onClick(View view) {
        // Without an order there is no student to show.
        if (mOrder == null) {
            Toaster.showShort(this, "数据接收错误");
            return;
        }
        if (view.getId()== R.id.student_layout) {
            // Passes the order's user as JSON to the student detail screen.
            ActivityUtils.startActivity(this,StudentDetailActivity.class,new HashMap<String, Object>(){{
                put("extra_student_detail",mOrder.getUser().toJSONString());
            }});
        }
    }
}
