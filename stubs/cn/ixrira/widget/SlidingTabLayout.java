// Stand-in for the app maker's own library (cn.ixrira), which is not available: a row of tabs over
// a ViewPager. Each tab is the caller's tab layout with the page title (and, where the adapter has
// getPageIconResId(int), the page icon); a tap selects the page, and a strip under the selected tab
// follows the pager.
package cn.ixrira.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SlidingTabLayout extends HorizontalScrollView {
    private final TabStrip mTabStrip;
    private int mTabViewLayoutId;
    private int mTabViewTextViewId;
    private int mTabViewIconId;
    private boolean mDistributeEvenly;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        mTabStrip = new TabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setCustomTabView(int layoutResId, int textViewId) {
        setCustomTabView(layoutResId, textViewId, 0);
    }

    public void setCustomTabView(int layoutResId, int textViewId, int iconViewId) {
        mTabViewLayoutId = layoutResId;
        mTabViewTextViewId = textViewId;
        mTabViewIconId = iconViewId;
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        mDistributeEvenly = distributeEvenly;
    }

    public void setSelectedIndicatorColors(int... colors) {
        mTabStrip.mIndicatorColors = colors;
        mTabStrip.invalidate();
    }

    public void setDividerColors(int... colors) {
        mTabStrip.mDividerColors = colors;
        mTabStrip.invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mViewPagerPageChangeListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        mTabStrip.removeAllViews();
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(new InternalViewPagerListener());
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, mTabStrip, false);
            ((TextView) tabView.findViewById(mTabViewTextViewId)).setText(adapter.getPageTitle(i));
            if (mTabViewIconId != 0) {
                ((ImageView) tabView.findViewById(mTabViewIconId)).setImageResource(getPageIconResId(adapter, i));
            }
            if (mDistributeEvenly) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                lp.width = 0;
                lp.weight = 1;
            }
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            tabView.setSelected(i == viewPager.getCurrentItem());
            mTabStrip.addView(tabView);
        }
        mTabStrip.onPageChanged(viewPager.getCurrentItem(), 0f);
    }

    /**
     * The adapter's getPageIconResId(int) when it has one, else 0 (no icon).
     */
    private static int getPageIconResId(PagerAdapter adapter, int position) {
        try {
            return (Integer) adapter.getClass().getMethod("getPageIconResId", int.class).invoke(adapter, position);
        } catch (Exception e) {
            return 0;
        }
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mTabStrip.onPageChanged(position, positionOffset);
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                mTabStrip.getChildAt(i).setSelected(i == position);
            }
            mTabStrip.onPageChanged(position, 0f);
            smoothScrollTo(mTabStrip.getChildAt(position).getLeft(), 0);
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    /**
     * The tabs in a row, with dividers between them and the selected tab's indicator at the
     * bottom, moved along while the pager scrolls.
     */
    private static class TabStrip extends LinearLayout {
        private final Paint mPaint = new Paint();
        private final int mIndicatorHeight;
        private final int mDividerWidth;
        private int[] mIndicatorColors = {0};
        private int[] mDividerColors = {0};
        private int mSelectedPosition;
        private float mSelectionOffset;

        TabStrip(Context context) {
            super(context);
            float density = getResources().getDisplayMetrics().density;
            mIndicatorHeight = (int) (3 * density);
            mDividerWidth = Math.max(1, (int) density);
        }

        void onPageChanged(int position, float positionOffset) {
            mSelectedPosition = position;
            mSelectionOffset = positionOffset;
            invalidate();
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            int height = getHeight();
            int count = getChildCount();
            for (int i = 0; i < count - 1; i++) {
                int right = getChildAt(i).getRight();
                mPaint.setColor(mDividerColors[i % mDividerColors.length]);
                canvas.drawRect(right, height / 4, right + mDividerWidth, height * 3 / 4, mPaint);
            }
            if (mSelectedPosition < count) {
                View tab = getChildAt(mSelectedPosition);
                float left = tab.getLeft();
                float right = tab.getRight();
                if (mSelectionOffset > 0f && mSelectedPosition < count - 1) {
                    View next = getChildAt(mSelectedPosition + 1);
                    left += mSelectionOffset * (next.getLeft() - left);
                    right += mSelectionOffset * (next.getRight() - right);
                }
                mPaint.setColor(mIndicatorColors[mSelectedPosition % mIndicatorColors.length]);
                canvas.drawRect(left, height - mIndicatorHeight, right, height, mPaint);
            }
        }
    }
}
