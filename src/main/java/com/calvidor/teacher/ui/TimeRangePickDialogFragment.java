/*
 * A two-step dialog for picking an hour range. The user picks a start hour on the wheel, presses
 * the control button to move to the end hour, then presses it again to confirm. The wheel reports
 * each pick through onTimeSelect, which writes mStart and mEnd depending on which title is
 * showing. onClick validates the pair and hands it to the host activity. The button label and the
 * title text act as the step state, so both are compared against string resources rather than kept
 * in a separate field.
 */
package com.calvidor.teacher.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.ixrira.widget.Toaster;

import com.calvidor.teacher.R;
import com.calvidor.teacher.ui.widget.WheelView.ScreenInfo;
import com.calvidor.teacher.ui.widget.WheelView.WheelTime;

public class TimeRangePickDialogFragment extends DialogFragment implements View.OnClickListener, WheelTime.OnTimeSelectListener {

    private Button mControlButton;
    private TimePicker mTimePicker;
    private TextView mTimePickerTitle;

    private WheelTime mWheelTime;
    private LinearLayout mWheelViewLayout;

    /**
     * Both hours start as "08", so confirming without touching the wheel compares 8 with 8 and
     * shows the same-time message.
     */
    private String mStart = "08";
    private String mEnd = "08";
    private boolean isSelectTime = false;

    public static TimeRangePickDialogFragment newInstance() {
        return new TimeRangePickDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_time_range_pick_dialog, container, false);
        //透明背景
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        mTimePicker = (TimePicker) root.findViewById(R.id.time_picker);
        mTimePicker.setIs24HourView(true);
        mTimePickerTitle = (TextView) root.findViewById(R.id.time_picker_title);

        mWheelViewLayout = (LinearLayout)root.findViewById(R.id.timepicker);

        // WheelTime is constructed on the same view that mWheelViewLayout already holds.
        View timepickerview =root.findViewById(R.id.timepicker);
        ScreenInfo screenInfo = new ScreenInfo(getActivity());
        mWheelTime = new WheelTime(timepickerview);
        mWheelTime.screenheight = screenInfo.getHeight();
        mWheelTime.setPicker(8, 0);
        mWheelTime.setOnTimeSelectListener(this);

        mControlButton = (Button) root.findViewById(R.id.control_button);
        mControlButton.setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.control_button) {
            // The label "next" means the start hour is chosen. Switching the title to end time
            // also makes later onTimeSelect calls write only mEnd.
            if (mControlButton.getText().equals(getString(R.string.next))) {
                mControlButton.setText(getString(R.string.sure));
                mTimePickerTitle.setText(getString(R.string.end_time));

                alphaAnimation(1,0,mWheelViewLayout);
                alphaAnimation(0,1,mWheelViewLayout);

            } else if (mControlButton.getText().equals(getString(R.string.sure))) {
                // 验证开始时间和结束时间
                int startHour = Integer.valueOf(mStart);
                // Hours are compared as integers. For example, start "09" and end "11" give 9 < 11
                // and pass, while "11" then "09" gives the end-before-start message.
                int endHour = Integer.valueOf(mEnd);
                if (startHour == endHour) {
                    Toaster.showShort(getActivity(), "起始和结束时间不能相同");
                } else if (startHour > endHour) {
                    Toaster.showShort(getActivity(), "结束时间必须大于起始时间");
                } else {
                    // The host activity must implement SettingTimeListener, otherwise this cast
                    // throws ClassCastException.
                    SettingTimeListener listener = (SettingTimeListener) getActivity();
                    listener.onSettingTimeClick(mStart, mEnd);
                    dismiss();
                }
            }
        }
    }

    private void alphaAnimation(int start,int end, View view) {
        // The int bounds are widened to float alpha values, and the animation runs for 1100 ms.
        AlphaAnimation animation = new AlphaAnimation(start, end);
        animation.setDuration(1100);
        view.startAnimation(animation);
    }


    @Override
    public void onTimeSelect(String time) {
        // During the start step a pick also sets mEnd, so the end step begins equal to the start.
        // A title matching neither string ignores the pick.
        if (mTimePickerTitle.getText().equals(getString(R.string.start_time))) {
            mStart = time;
            mEnd = time;
        } else if (mTimePickerTitle.getText().equals(getString(R.string.end_time))) {
            mEnd = time;
        }
    }

    public interface SettingTimeListener {
        void onSettingTimeClick(String start, String end);
    }
}
