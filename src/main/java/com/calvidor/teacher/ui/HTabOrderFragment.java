/*
 * Hosts the order screen: a ViewPager of three order-list child fragments under a sliding tab
 * strip. The three int constants serve both as each child's status argument and as its page
 * position, and the adapter's title array follows the same order. onViewCreated creates the
 * children, sets the adapter on the child fragment manager, styles the tabs and binds them to the
 * pager.
 */
package com.calvidor.teacher.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.ixrira.annotation.ViewById;
import cn.ixrira.widget.SlidingTabLayout;

import com.calvidor.teacher.R;
import com.calvidor.teacher.ui.base.BaseFragment;

public class HTabOrderFragment extends BaseFragment {
    /**
     * Values must stay 0, 1, 2 in this order: getItem switches on them as positions and mTitle is
     * indexed by position.
     */
    public static final int ORDER_TO_DEAL = 0;
    public static final int ORDER_WAIT_HAS_ACCEPT = 1;
    public static final int ORDER_FINISHED = 2;

    @ViewById(R.id.sliding_tabs)
    private SlidingTabLayout mSlidingTabLayout;

    @ViewById(R.id.viewpager)
    private ViewPager mViewPager;

    /**
     * Created anew in each onViewCreated and handed out by getItem; the adapter creates none of
     * these itself.
     */
    private OrderChildFragment orderChildToDeal;
    private OrderChildFragment orderChildHasAccept;
    private OrderChildFragment orderChildFinished;

    public static HTabOrderFragment newInstance() {
        return new HTabOrderFragment();
    }

    public HTabOrderFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        orderChildToDeal = OrderChildFragment.newInstance(ORDER_TO_DEAL);
        orderChildHasAccept = OrderChildFragment.newInstance(ORDER_WAIT_HAS_ACCEPT);
        orderChildFinished = OrderChildFragment.newInstance(ORDER_FINISHED);

        // A limit of 3 covers both pages beside the visible one, so all three lists stay alive
        // while switching tabs.
        mViewPager.setOffscreenPageLimit(3);
        // The child fragment manager is used because the pages are nested inside this fragment.
        mViewPager.setAdapter(new SlidingTabAdapter(getActivity(), getChildFragmentManager()));
        mSlidingTabLayout.setDistributeEvenly(true);
        mSlidingTabLayout.setDividerColors(getResources().getColor(R.color.primaryGrayLine));
        mSlidingTabLayout.setCustomTabView(R.layout.fragment_order_slide_item, R.id.title);
        mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.primaryYellow));
        mSlidingTabLayout.setBackgroundResource(R.drawable.btn_layout_item_line_bottom);
        mSlidingTabLayout.setViewPager(mViewPager);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_order, container, false);
    }

    public class SlidingTabAdapter extends FragmentPagerAdapter {
        /**
         * Titles in position order, one per page; the array length is the page count.
         */
        private final int[] mTitle = {R.string.order_wait_to_deal, R.string.order_receive, R.string.order_finished};

        private Context mContext;

        public SlidingTabAdapter(Context context, FragmentManager fm) {
            super(fm);
            mContext = context;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mContext.getString(mTitle[position]);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case ORDER_TO_DEAL:
                    return orderChildToDeal;
                case ORDER_WAIT_HAS_ACCEPT:
                    return orderChildHasAccept;
                case ORDER_FINISHED:
                    return orderChildFinished;
            }
            // Reached only for positions outside 0 to 2, which getCount never allows; an empty
            // Fragment is returned instead of null.
            return new Fragment();
        }

        @Override
        public int getCount() {
            return mTitle.length;
        }

    }
}
