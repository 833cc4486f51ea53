/*
 * Fills one order row from an Order and its User: avatar, name, sex badge, exam details, training
 * field, booked date and a start–end time range. It then sets up the action area according to the
 * list type the caller passes. The type is stored in mType. When the deal button is pressed, the
 * type and the order go back through DealWithOrderListener, while a tap on the detail area sends
 * only the order. Both listeners are set again on each bind, so a click reports the order from the
 * latest bind.
 */
package com.calvidor.teacher.ui.vh;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.ixrira.annotation.ViewById;

import com.makeramen.roundedimageview.RoundedImageView;
import com.calvidor.teacher.R;
import com.calvidor.teacher.model.Order;
import com.calvidor.teacher.model.User;
import com.calvidor.teacher.ui.HTabOrderFragment;
import com.calvidor.teacher.ui.base.ViewHolder;
import com.calvidor.teacher.util.DateUtils;
import com.calvidor.teacher.util.TextUtils;
import com.calvidor.teacher.util.ViewUtils;

public class OrderViewHolder extends ViewHolder {
	public final static String TAG = OrderViewHolder.class.getSimpleName();
	
	@ViewById(R.id.avatar)
    private RoundedImageView mAvatar;
    @ViewById(R.id.user_name)
    private TextView mUserName;
    @ViewById(R.id.order_state)
    private TextView mOrderState;
    @ViewById(R.id.sex_layout)
    private LinearLayout mSexLayout;
    @ViewById(R.id.sex_icon)
    private ImageView mSexIcon;
    @ViewById(R.id.profile)
    private TextView mProfile;
    @ViewById(R.id.rate)
    private RatingBar mRate;
    @ViewById(R.id.study_type)
    private TextView mStudyType;
    @ViewById(R.id.type)
    private TextView Cartype;
    @ViewById(R.id.time_count)
    private TextView mTimeCount;
    @ViewById(R.id.teaching_address)
    private TextView mTeachingAddress;
    @ViewById(R.id.date)
    private TextView mDate;
    @ViewById(R.id.time)
    private TextView mTime;
    @ViewById(R.id.deal_button)
    private TextView mDealButton;
    @ViewById(R.id.control_part)
    private LinearLayout mControlPart;
    @ViewById(R.id.order_detail)
    private LinearLayout mOrderDetail;
    
    /**
     * Type from the latest bind. The deal click reads this field when it happens rather than
     * capturing the argument.
     */
    private int mType;

	public OrderViewHolder(View itemView) {
		super(itemView);
	}
	
	public void bind(final Order order, int type, Context context, final DealWithOrderListener listener) {
		// A null order or user returns before any view or listener is touched, so the row keeps
		// whatever an earlier bind showed.
		if(order==null) {
			return;
		}
		User user = order.getUser();
		if(user==null) {
			return;
		}
		
		ViewUtils.setUserAvatarUrl(user.getAvatar_thumb_url(), mAvatar);
		mUserName.setText(user.getName());
		
		// Any sex value other than 1 falls to the pink badge and female icon.
		if(user.getSex()==1) {	// 1男
			mSexLayout.setBackgroundResource(R.drawable.btn_default_skyblue_circle);
			mSexIcon.setBackgroundResource(R.drawable.icn_male);
		}else {
			mSexLayout.setBackgroundResource(R.drawable.btn_default_pink_circle);
			mSexIcon.setBackgroundResource(R.drawable.icn_female);
		}
		
		// Teaching age is shown as a bare number.
		mProfile.setText(String.valueOf(user.getTeaching_age()));
		Cartype.setText(user.getExam_type_word());
		mStudyType.setText("科目"+String.valueOf(user.getExam_type()));
		mTimeCount.setText("已学"+String.valueOf(user.getHas_hour())+"小时");
		mRate.setRating(user.getRate());
		
		mTeachingAddress.setText(order.getTrain_field_name());
		// With an empty book time, the date and time views are left as an earlier bind set them.
		if(!TextUtils.isEmpty(order.getBook_time())) {
			mDate.setText(DateUtils.toFormatDate("MM月dd日", order.getBook_time()));
			String time = DateUtils.toFormatDate("HH:mm", order.getBook_time());
			String timeEnd;
			// The end hour is the start hour plus the order's quantity. For a start hour with a
			// leading zero, the quantity is added to the second digit, and results under 10 get
			// the zero back: 08:30 with quantity 1 gives 09, and with quantity 3 gives 11.
			if(Integer.valueOf(time.substring(0, 1))==0){
				if((Integer.valueOf(time.substring(1, 2)) + order.getQuantity())>10) {
					timeEnd = String.valueOf((Integer.valueOf(time.substring(1, 2)) + order.getQuantity()));
				}else if((Integer.valueOf(time.substring(1, 2)) + order.getQuantity())>=10){
					timeEnd = String.valueOf((Integer.valueOf(time.substring(1, 2)) + order.getQuantity()));
				}else {
					timeEnd = "0"+String.valueOf(Integer.valueOf(time.substring(1, 2)) + order.getQuantity());
				}
			}else {
				// Two-digit start hours add directly: 14:30 with quantity 2 gives 16.
				timeEnd = String.valueOf((Integer.valueOf(time.substring(0, 2)) + order.getQuantity()));	
			}
			// The start's minutes, substring 2 to 5 such as ":30", are appended, so 08:30 with
			// quantity 3 shows "08:30 - 11:30".
			mTime.setText(time+" - "+timeEnd+time.substring(2, 5));
		}
		
		mType = type;
		// Any other type leaves all visibilities as a previous bind left them.
		switch (type) {
		// Pending orders show the red deal-now button and hide the state label.
		case HTabOrderFragment.ORDER_TO_DEAL:
			mControlPart.setVisibility(View.VISIBLE);
			mOrderState.setVisibility(View.GONE);
			mDealButton.setVisibility(View.VISIBLE);
			mDealButton.setBackgroundResource(R.drawable.btn_order_red);
			mDealButton.setTextColor(context.getResources().getColor(R.color.primaryRed));
			mDealButton.setText(itemView.getContext().getResources().getString(R.string.order_item_deal_now));
			break;
		case HTabOrderFragment.ORDER_WAIT_HAS_ACCEPT:
			// Hides the whole control part; the state label and button inside it keep their last
			// visibility.
			mControlPart.setVisibility(View.GONE);
			break;
		case HTabOrderFragment.ORDER_FINISHED:
			mControlPart.setVisibility(View.VISIBLE);
			mOrderState.setVisibility(View.VISIBLE);
			mDealButton.setVisibility(View.GONE);
			// Status 0 shows that the student cancelled. Otherwise the label says whether the
			// student commented, and it becomes "both sides commented" when getIs_comment is also
			// true. getIs_comment is only checked after the student has commented.
			if(order.getStatus()==0) {
				mOrderState.setText("学员已取消");
			}else {
				if(order.isUser_has_comment()) {
					mOrderState.setText("学员已评价");
					if(order.getIs_comment()) {
						mOrderState.setText("双方已评");
					}
				}else {
					mOrderState.setText("学员未评价");
				}
			}
			break;
		}
		
		// Set for every type, even when the button is hidden.
		mDealButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onDealWithOrderClick(mType, order);
			}
		});
		
		mOrderDetail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onOrderDetailClick(order);
			}
		});
		
	}
	
	public interface DealWithOrderListener {
		public void onDealWithOrderClick(int type, Order order);
		public void onOrderDetailClick(Order order);
	}

}
