package com.calvidor.teacher.ui.widget.WheelView;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels for this screen.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
