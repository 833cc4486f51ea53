package com.calvidor.teacher.ui.widget.WheelView;

import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

/**
 * An hour wheel (00 to 23) placed in the given layout. Each change is reported to the listener as
 * the two-digit hour, for example "08".
 */
public class WheelTime {
    private View view;
    private NumberPicker mHour;
    private OnTimeSelectListener mListener;
    /**
     * Screen height set by the caller; the framework picker sizes itself, so it is not read here.
     */
    public int screenheight;

    public WheelTime(View view) {
        this.view = view;
    }

    /**
     * Shows the wheel at the given hour. The wheel picks whole hours, so the minute is not shown.
     */
    public void setPicker(int hour, int minute) {
        String[] hours = new String[24];
        for (int i = 0; i < hours.length; i++) {
            hours[i] = String.format("%02d", i);
        }
        mHour = new NumberPicker(view.getContext());
        mHour.setMinValue(0);
        mHour.setMaxValue(23);
        mHour.setDisplayedValues(hours);
        mHour.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mHour.setValue(hour);
        mHour.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (mListener != null) {
                    mListener.onTimeSelect(String.format("%02d", newVal));
                }
            }
        });
        ((ViewGroup) view).addView(mHour);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        mListener = listener;
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(String time);
    }
}
