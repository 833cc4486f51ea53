/*
 * Draws a four-step progress strip for an order. newInstance stores the status in the arguments,
 * onCreate reads it, and onViewCreated applies it once the layout exists. selectStatus changes
 * only what differs from the inflated layout: it hides steps and connector lines, swaps icons and
 * grays lines and labels for each status code. Codes 0, 1 and 2 turn the strip into cancel and
 * refund stages, 101 to 104 gray different parts of the four ordinary steps, and any other code
 * leaves the layout as inflated.
 */
package com.calvidor.teacher.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixrira.annotation.ViewById;

import com.calvidor.teacher.R;
import com.calvidor.teacher.ui.base.BaseFragment;

/**
 * 订单处理进度
 */
public class OrderProgressFragment extends BaseFragment {
    /**
     * Read in onCreate, so it is set before onViewCreated passes it to selectStatus.
     */
    private int mOrderStatus;
    public static final String TAG = OrderProgressFragment.class
            .getSimpleName();
    /**
     * Icons, labels and layouts are grouped by the step number 1 to 4 in their ids, and
     * selectStatus addresses them by that number.
     */
    @ViewById(R.id.booking_schedule_1)
    private ImageView mBookingOne;
    @ViewById(R.id.booking_schedule_2)
    private ImageView mBookingTwo;
    @ViewById(R.id.booking_schedule_3)
    private ImageView mBookingThree;
    @ViewById(R.id.booking_schedule_4)
    private ImageView mBookingFour;

    @ViewById(R.id.text_1)
    private TextView mTextOne;
    @ViewById(R.id.text_2)
    private TextView mTextTwo;
    @ViewById(R.id.text_3)
    private TextView mTextThree;
    @ViewById(R.id.text_4)
    private TextView mTextFour;

    @ViewById(R.id.booking_schedule_line_1)
    private View mLine1;
    @ViewById(R.id.booking_schedule_line_2)
    private View mLine2;
    @ViewById(R.id.booking_schedule_line_3)
    private View mLine3;

    @ViewById(R.id.layout)
    private LinearLayout mLayout;

    @ViewById(R.id.layout_1)
    private LinearLayout mLayoutOne;
    @ViewById(R.id.layout_2)
    private LinearLayout mLayoutTwo;
    @ViewById(R.id.layout_3)
    private LinearLayout mLayoutThree;
    @ViewById(R.id.layout_4)
    private LinearLayout mLayoutFour;

    private boolean isComment;
    private String createTime;

    // 二十分钟
    public static long TWENTY_MIN = 1000 * 60 * 20;


    /**
     * Only status is read when the view is built; it is kept in the arguments, so a fragment the
     * system recreates keeps it. The other values are stored on the fragment itself.
     */
    public static OrderProgressFragment newInstance(int status,boolean isComment,String createTime) {
        OrderProgressFragment fragment = new OrderProgressFragment();
        Bundle args = new Bundle();
        args.putInt("status", status);
        fragment.setArguments(args);
        // 是否已经评价
        fragment.isComment = isComment;
        fragment.createTime = createTime;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOrderStatus = getArguments().getInt("status");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_order_progress, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs here rather than in onCreate because the view fields exist only once the layout is
        // inflated.
        selectStatus(mOrderStatus);
    }


    /**
     * 订单状态选择
     *
     * @param status 订单状态
     */

    private void selectStatus(int status) {
        Log.e(TAG,">>>selectStatus");
        // Each case starts from the inflated layout and overrides only what differs; the strip is
        // set once per view, so no case has to undo another.
        switch (status) {
            //已取消
            case 0:
                // Only step 2 remains, centered, with the cancel icon and no connector lines.
                mLayoutOne.setVisibility(View.GONE);
                mLayoutThree.setVisibility(View.GONE);
                mLayoutFour.setVisibility(View.GONE);
                mLayout.setGravity(Gravity.CENTER);
                mLine1.setVisibility(View.GONE);
                mLine2.setVisibility(View.GONE);
                mLine3.setVisibility(View.GONE);
                mBookingTwo.setImageResource(R.drawable.icn_booking_cancel_pre);
                mTextTwo.setText("取消订单");
                break;
            //取消订单（退款）
            case 1:
                // Step 4 and its line are hidden, and steps 2 and 3 take the cancel and refund
                // icons, leaving three steps.
                mLayoutFour.setVisibility(View.GONE);
                mLine3.setVisibility(View.GONE);
                mBookingTwo.setImageResource(R.drawable.icn_booking_cancel_pre);
                mBookingThree.setImageResource(R.drawable.icn_booking_refund_pre);
                mTextTwo.setText("取消订单");
                mTextThree.setText("已退款");
                break;
            // 已退款
            case 2:
                mLayoutFour.setVisibility(View.GONE);
                mLine3.setVisibility(View.GONE);
                mLine2.setBackgroundColor(getActivity().getResources().getColor(R.color.primaryOrderGray));
                mBookingTwo.setImageResource(R.drawable.icn_booking_cancel_pre);
                mBookingThree.setImageResource(R.drawable.icn_booking_refund);
                mTextThree.setTextColor(getActivity().getResources().getColor(R.color.primaryOrderGray));
                mTextTwo.setText("取消订单");
                mTextThree.setText("已退款");
                break;
            //未接单
            case 101:
                mLine2.setBackgroundColor(getActivity().getResources().getColor(R.color.primaryOrderGray));
                mLine3.setBackgroundColor(getActivity().getResources().getColor(R.color.primaryOrderGray));
                mBookingTwo.setImageResource(R.drawable.icn_booking_steps_2);
                mBookingThree.setImageResource(R.drawable.icn_booking_steps_3);
                mBookingFour.setImageResource(R.drawable.icn_booking_steps_4);
                break;
            //已接单
            case 102:
                // Every line, icon and label of all four steps is switched to the plain icons and
                // gray color.
                mLine1.setBackgroundColor(getActivity().getResources().getColor(R.color.primaryOrderGray));
                mLine2.setBackgroundColor(getActivity().getResources().getColor(R.color.primaryOrderGray));
                mLine3.setBackgroundColor(getActivity().getResources().getColor(R.color.primaryOrderGray));
                mBookingOne.setImageResource(R.drawable.icn_booking_steps_1);
                mBookingTwo.setImageResource(R.drawable.icn_booking_steps_2);
                mBookingThree.setImageResource(R.drawable.icn_booking_steps_3);
                mBookingFour.setImageResource(R.drawable.icn_booking_steps_4);
                mTextOne.setTextColor(getActivity().getResources().getColor(R.color.primaryOrderGray));
                mTextTwo.setTextColor(getActivity().getResources().getColor(R.color.primaryOrderGray));
                mTextThree.setTextColor(getActivity().getResources().getColor(R.color.primaryOrderGray));
                mTextFour.setTextColor(getActivity().getResources().getColor(R.color.primaryOrderGray));
                break;
            //待评价
            case 103:
                mLine3.setBackgroundColor(getActivity().getResources().getColor(R.color.primaryOrderGray));
                mTextFour.setTextColor(getActivity().getResources().getColor(R.color.primaryOrderGray));
                mBookingFour.setImageResource(R.drawable.icn_booking_steps_4);
                break;
            // 已评价
            case 104:
                mLine2.setBackgroundColor(getActivity().getResources().getColor(R.color.primaryOrderGray));
                mLine3.setBackgroundColor(getActivity().getResources().getColor(R.color.primaryOrderGray));
                mBookingThree.setImageResource(R.drawable.icn_booking_steps_3);
                mBookingFour.setImageResource(R.drawable.icn_booking_steps_4);
                mTextThree.setTextColor(getActivity().getResources().getColor(R.color.primaryOrderGray));
                mTextFour.setTextColor(getActivity().getResources().getColor(R.color.primaryOrderGray));
            default:
                break;

        }
    }
}
