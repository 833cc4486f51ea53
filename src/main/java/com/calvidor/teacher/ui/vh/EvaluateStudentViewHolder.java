/*
 * Binds a comment row (avatar, name, rating, date, content) and, separately, a user header with
 * exam type, subject and hours.
 */
package com.calvidor.teacher.ui.vh;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.ixrira.annotation.ViewById;

import com.makeramen.roundedimageview.RoundedImageView;
import com.calvidor.teacher.R;
import com.calvidor.teacher.model.Comment;
import com.calvidor.teacher.model.User;
import com.calvidor.teacher.ui.base.ViewHolder;
import com.calvidor.teacher.util.DateUtils;
import com.calvidor.teacher.util.ViewUtils;

/**
 * 评价列表
 */
public class EvaluateStudentViewHolder extends ViewHolder {
	@ViewById(R.id.type)
	private TextView Cartype;
	@ViewById(R.id.study_type)
	private TextView mStudyType;
	@ViewById(R.id.time_count)
	private TextView mTimeCount;
	@ViewById(R.id.rate)
	private RatingBar mRate;
	@ViewById(R.id.profile)
	private TextView mProfile;
	@ViewById(R.id.avatar)
	private RoundedImageView mAvatar;
	@ViewById(R.id.user_name)
	private TextView mUserName;
	@ViewById(R.id.exam_progress)
	private TextView mExamProgress;
	@ViewById(R.id.driving_type)
	private TextView mDrivingType;
	@ViewById(R.id.studying_hours)
	private TextView mStudyingHours;
	@ViewById(R.id.content)
	private TextView mContent;
	@ViewById(R.id.evaluate_time)
	private TextView mEvaluateTime;
	@ViewById(R.id.teacher_name)
	private TextView mTeacherName;
	@ViewById(R.id.teacher_rate)
	private RatingBar mTeacherRate;
	/**
	 * Uses the same R.id.avatar as mAvatar.
	 */
	@ViewById(R.id.avatar)
	private RoundedImageView mStudentAvatar;
	
	public EvaluateStudentViewHolder(View itemView) {
		super(itemView);
	}
	
	/**
	 * 列表项
	 * @param item
	 */
	public void bind(Comment item) {
		// item.getUser() must not be null here, unlike in EvaluateListViewHolder.
		if (item != null) {
			ViewUtils.setUserAvatarUrl(item.getUser().getAvatar_thumb_url(), mAvatar);
			mTeacherName.setText(item.getUser().getName());
			mTeacherRate.setRating(item.getRate());
			// The creation time is formatted with the year-month-day pattern given here.
			mEvaluateTime.setText(DateUtils.toFormatDate("yyyy年MM月dd日", item.getCreated_at()));
			mContent.setText(item.getContent());
		}
	}
	
	/**
	 * 顶部信息
	 * @param user
	 */
	public void bindHeader(User user) {
		// user must not be null. The summary and detail views get the same values; e.g. exam type
		// 2 and 10 hours give "科目2" and "已学10小时" in both pairs.
		ViewUtils.setUserAvatarUrl(user.getAvatar_thumb_url(), mAvatar);
		mUserName.setText(user.getName());
		Cartype.setText(user.getExam_type_word());
		mStudyType.setText("科目" + user.getExam_type());
		mTimeCount.setText("已学" + user.getHas_hour() + "小时");
		mRate.setRating(user.getRate());
		mExamProgress.setText("科目" + user.getExam_type());
		mDrivingType.setText(user.getExam_type_word());
		mStudyingHours.setText("已学" + user.getHas_hour() + "小时");
	}
}
