/*
 * Binds a booking row: the booking student's avatar, name, exam type, hours and rating, the
 * training field, and the booking's weekday and month-day.
 */
package com.calvidor.teacher.ui.vh;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.ixrira.annotation.ViewById;

import com.makeramen.roundedimageview.RoundedImageView;
import com.calvidor.teacher.R;
import com.calvidor.teacher.model.Order;
import com.calvidor.teacher.model.User;
import com.calvidor.teacher.ui.base.ViewHolder;
import com.calvidor.teacher.util.DateUtils;
import com.calvidor.teacher.util.ViewUtils;

/**
 * 预约
 */
public class NewSubscribeViewHolder extends ViewHolder {
	public static final String TAG = NewSubscribeViewHolder.class
			.getSimpleName();
	@ViewById(R.id.type)
	private TextView Cartype;
	@ViewById(R.id.study_type)
	private TextView mStudyType;
	@ViewById(R.id.time_count)
	private TextView mTimeCount;
	@ViewById(R.id.rate)
	private RatingBar mRate;
	@ViewById(R.id.teaching_address)
	private TextView mTeachingAddress;
	@ViewById(R.id.profile)
	private TextView mProfile;
	@ViewById(R.id.avatar)
	private RoundedImageView mAvatar;
	@ViewById(R.id.date)
	private TextView mDate;
	@ViewById(R.id.user_name)
	private TextView mUserName;
	@ViewById(R.id.week)
	private TextView mWeek;

	/**
	 * Kept between binds, so a weekday value outside 1 to 7 leaves the previous text in place.
	 */
	private String dayOfWeek;

	public NewSubscribeViewHolder(View itemView) {
		super(itemView);
	}

	public void bind(Order item) {
		if (item != null) {
			// The order must carry a user; its fields are read without a null check.
			User student = item.getUser();
			ViewUtils.setUserAvatarUrl(student.getAvatar_thumb_url(), mAvatar);
			mUserName.setText(student.getName());
			Cartype.setText(student.getExam_type_word());
			mStudyType.setText("科目" + student.getExam_type());
			mTimeCount.setText("已学" + student.getHas_hour() + "小时");
			mRate.setRating(student.getRate());
			mTeachingAddress.setText(item.getTrain_field_name());

			// 1 maps to "天" and 2 to 7 map to "一" through "六", e.g. 2 gives "星期一".
			int dayofweek = DateUtils.toWeek(item.getBook_time());
			switch (dayofweek) {
			case 1:
				dayOfWeek = "天";
				break;
			case 2:
				dayOfWeek = "一";
				break;
			case 3:
				dayOfWeek = "二";
				break;
			case 4:
				dayOfWeek = "三";
				break;
			case 5:
				dayOfWeek = "四";
				break;
			case 6:
				dayOfWeek = "五";
				break;
			case 7:
				dayOfWeek = "六";
				break;
			}
			mWeek.setText("星期" + dayOfWeek);
			mDate.setText(DateUtils.toFormatDate("MM月dd日", item.getBook_time()));
		}
	}

}
