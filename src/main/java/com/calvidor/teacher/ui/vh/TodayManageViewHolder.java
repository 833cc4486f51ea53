/*
 * Binds one row of an order schedule: student avatar, name, sex badge, exam details, training
 * field and a start–end time range built from the booked time. The isTheSame flag from the caller
 * decides whether the date header is shown. When it is shown, the today label gets its own
 * background and the MM.dd date is hidden. Tapping the contact icon passes the student's mobile
 * number to ContactStudentListener.
 */
package com.calvidor.teacher.ui.vh;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixrira.annotation.ViewById;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;
import com.makeramen.roundedimageview.RoundedImageView;
import com.calvidor.teacher.R;
import com.calvidor.teacher.model.Order;
import com.calvidor.teacher.model.User;
import com.calvidor.teacher.ui.base.ViewHolder;
import com.calvidor.teacher.util.DateUtils;
import com.calvidor.teacher.util.TextUtils;
import com.calvidor.teacher.util.ViewUtils;

public class TodayManageViewHolder extends ViewHolder {
	public final static String TAG = TodayManageViewHolder.class.getSimpleName();
	
	@ViewById(R.id.avatar)
    private RoundedImageView mAvatar;
    @ViewById(R.id.user_name)
    private TextView mUserName;
    @ViewById(R.id.sex_layout)
    private LinearLayout mSexLayout;
    @ViewById(R.id.sex_icon)
    private ImageView mSexIcon;
    @ViewById(R.id.profile)
    private TextView mProfile;
    @ViewById(R.id.study_type)
    private TextView mStudyType;
    @ViewById(R.id.type)
    private TextView Cartype;
    @ViewById(R.id.time_count)
    private TextView mTimeCount;
    @ViewById(R.id.teaching_address)
    private TextView mTeachingAddress;
    @ViewById(R.id.time)
    private TextView mTime;
    @ViewById(R.id.contact_student)
    private ImageView mContactStudent;
	@ViewById(R.id.recent_date)
	private TextView mRecentDate;
    @ViewById(R.id.book_time)
    private TextView mBookTime;
    @ViewById(R.id.time_layout)
    private LinearLayout mTimeLayout;
    

	public TodayManageViewHolder(View itemView) {
		super(itemView);
	}
	
	public void bind(final Order order, boolean isTheSame, final ContactStudentListener listener) {
		if(order==null) {
			return;
		}
		User user = order.getUser();
		// The fastjson filter keeps only the id_ property, so the log line carries just the user's
		// id.
		Log.e(TAG, JSON.toJSONString(user, new SimplePropertyPreFilter("id_")));
		ViewUtils.setUserAvatarUrl(user.getAvatar_thumb_url(), mAvatar);
		mUserName.setText(user.getName());
		
		// Any sex value other than 1 gets the pink badge and female icon.
		if(user.getSex()==1) {
			mSexLayout.setBackgroundResource(R.drawable.btn_default_skyblue_circle);
			mSexIcon.setBackgroundResource(R.drawable.icn_male);
		}else {
			mSexLayout.setBackgroundResource(R.drawable.btn_default_pink_circle);
			mSexIcon.setBackgroundResource(R.drawable.icn_female);
		}
		
		Cartype.setText(user.getExam_type_word());
		mStudyType.setText("科目"+String.valueOf(user.getExam_type()));
		mTimeCount.setText("已学"+String.valueOf(user.getHas_hour())+"小时");
		mTeachingAddress.setText(order.getTrain_field_name());
		
		// An empty book time leaves the time range and date header as an earlier bind set them.
		if(!TextUtils.isEmpty(order.getBook_time())) {
			String time = DateUtils.toFormatDate("HH:mm", order.getBook_time());
			String timeEnd;
			// The end hour is the start hour plus quantity, and a leading zero is kept below 10.
			// For example, 07:00 with 2 gives 09, 09:00 with 2 gives 11, and 15:30 with 1 gives
			// 16. The start's minutes are then appended.
			if(Integer.valueOf(time.substring(0, 1))==0){
				if((Integer.valueOf(time.substring(1, 2)) + order.getQuantity())>10) {
					timeEnd = String.valueOf((Integer.valueOf(time.substring(1, 2)) + order.getQuantity()));
				}else if((Integer.valueOf(time.substring(1, 2)) + order.getQuantity())>=10){
					timeEnd = String.valueOf((Integer.valueOf(time.substring(1, 2)) + order.getQuantity()));
				}else {
					timeEnd = "0"+String.valueOf(Integer.valueOf(time.substring(1, 2)) + order.getQuantity());
				}
			}else {
				timeEnd = String.valueOf((Integer.valueOf(time.substring(0, 2)) + order.getQuantity()));	
			}
			mTime.setText(time+" - "+timeEnd+time.substring(2, 5));
			
			if(isTheSame) {
				// INVISIBLE hides the header but keeps its space in the layout.
				mTimeLayout.setVisibility(View.INVISIBLE);
			}else {
				mTimeLayout.setVisibility(View.VISIBLE);
				
				mBookTime.setText(DateUtils.toFormatDate("MM.dd", order.getBook_time()));
				// The label from dayOfRecently is compared with the today label. A match switches
				// to the today background and hides the MM.dd date, and either way the label
				// itself is set below.
				if(DateUtils.dayOfRecently(order.getBook_time()).equals("今天")) {
					mTimeLayout.setBackgroundResource(R.drawable.btn_home_today_item);
					mBookTime.setVisibility(View.GONE);
				}else {
					mTimeLayout.setBackgroundResource(R.drawable.btn_home_item);
					mBookTime.setVisibility(View.VISIBLE);
				}
				mRecentDate.setText(DateUtils.dayOfRecently(order.getBook_time()));
			}
		}
		
		mContactStudent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The number is read from the order when the icon is clicked, not at bind.
				listener.onContackStudent(order.getUser().getMobile());
			}
		});
		
	}
	
	public interface ContactStudentListener {
		public void onContackStudent(String number);
	}

}
