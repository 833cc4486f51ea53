/*
 * Binds a comment row for the rated-teacher screen: the student name, content, date and rating,
 * plus an optional header count.
 */
package com.calvidor.teacher.ui.vh;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.ixrira.annotation.ViewById;

import com.calvidor.teacher.R;
import com.calvidor.teacher.model.Comment;
import com.calvidor.teacher.ui.base.ViewHolder;
import com.calvidor.teacher.util.DateUtils;

/**
 * 我的--我的评价
 * 
 */
public class EvaluateListViewHolder extends ViewHolder {
	/**
	 * Each field is matched to the item view through its ViewById id.
	 */
	@ViewById(R.id.student_name)
	private TextView mStudentName;
	@ViewById(R.id.rate_count)
	private RatingBar mRateCount;
	@ViewById(R.id.content)
	private TextView mContent;
	@ViewById(R.id.evaluate_time)
	private TextView mEvaluateTime;
	@ViewById(R.id.header_count)
	private TextView mHeaderCount;
	
	public EvaluateListViewHolder(View itemView) {
		super(itemView);
	}
	
	/**
	 * A null item leaves every view unchanged. A comment without a user leaves the name view with
	 * whatever text it had before.
	 */
	public void bind(Comment item) {
		if (item != null) {
			if (item.getUser() != null) {
				mStudentName.setText(item.getUser().getName());
			}
			mContent.setText(item.getContent());
			mEvaluateTime.setText(DateUtils.toYyyyMMdd(item.getCreated_at()));
			mRateCount.setRating(item.getRate());
		}
	}
	
	/**
	 * Header count is set only when an item is given, e.g. total 12 gives "评价详情(12)".
	 */
	public void bindHeader(Comment item, int total) {
		if (item != null) {
			mHeaderCount.setText(String.format("评价详情(%d)", total));
			bind(item);
		}
	}
	
}
