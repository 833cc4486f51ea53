// Stand-in for Trinea's AutoScrollViewPager (cn.trinea.android.view.autoscrollviewpager), which is
// not served: the app only places it in a layout, so it is a support ViewPager with the layout
// constructors.
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class AutoScrollViewPager extends ViewPager {

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
