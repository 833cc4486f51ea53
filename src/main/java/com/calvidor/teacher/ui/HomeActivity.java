/*
 * Hosts the main three-tab screen: a ViewPager fed by SlidingTabAdapter with the home, order and
 * me fragments, a sliding tab strip, and a toolbar title that follows the selected page. The
 * activity registers with EventBus in onCreate and unregisters in onDestroy. While registered,
 * push events open JPushDialogActivity, and profile or red-point events refresh the unread-order
 * badge on the order tab. Push extras that arrive through onNewIntent are parsed and reposted as a
 * JPushEvent, while an order id on the launching intent opens an order detail screen directly.
 * Back needs two presses within two seconds to exit.
 */
package com.calvidor.teacher.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixrira.annotation.ViewById;
import cn.ixrira.util.ViewUtils;
import cn.ixrira.widget.SlidingTabLayout;
import cn.ixrira.widget.Toaster;

import com.alibaba.fastjson.JSON;
import com.calvidor.teacher.R;
import com.calvidor.teacher.event.JPushEvent;
import com.calvidor.teacher.event.UpdateRedPointEvent;
import com.calvidor.teacher.event.UserProfileChangedEvent;
import com.calvidor.teacher.model.JPushMessage;
import com.calvidor.teacher.model.User;
import com.calvidor.teacher.ui.base.BaseActivity;
import com.calvidor.teacher.util.ActivityUtils;
import com.umeng.update.UmengUpdateAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class HomeActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    public final static String TAG = HomeActivity.class.getSimpleName();
    /**
     * Tab indices double as ViewPager positions, so they must match the order of the adapter's
     * title and icon arrays and its getItem switch.
     */
    public final static int TAB_HOME = 0;
    public final static int TAB_ORDER = 1;
    public final static int TAB_ME = 2;

    @ViewById(R.id.toolbar)
    private Toolbar mToolbar;
    @ViewById(R.id.sliding_tabs)
    private SlidingTabLayout mSlidingTabLayout;
    @ViewById(R.id.viewpager)
    private ViewPager mViewPager;
    @ViewById(R.id.title)
    private TextView mTitle;
    // 调试用
    @ViewById(R.id.debug)
    private TextView debug;

    /**
     * Set by the first Back press and cleared by a delayed runnable 2000 ms later; onBackPressed
     * exits only while it is true.
     */
    private boolean mConfirmExit = false; // 判断是否第二次点击了back按钮

    private SlidingTabAdapter mSlidingTabAdapter;

    /**
     * getItem hands out these exact instances rather than creating new ones, so each page always
     * shows the fragment created in onCreate.
     */
    private HTabHomeScheduleFragment homeFragment;
    private HTabOrderFragment orderFragment;
    private HTabMeZoomFragment meFragment;


    /**
     * Both badge views start null and are found lazily in updateUnreadStatus; until that lookup
     * succeeds, badge updates do nothing.
     */
    private TextView mUnread;
    private FrameLayout mUnreadLayout; // 未处理订单

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // The onEvent methods below receive posts only between this call and the unregister in
        // onDestroy.
        EventBus.getDefault().register(this); // 注册EventBus，用于捕获消息推送并显示

        ViewUtils.setGone(debug, true);

        setSupportActionBar(mToolbar);
        // The toolbar's own title is cleared so that only the custom mTitle view, driven by
        // onPageSelected, shows text.
        getSupportActionBar().setTitle(null);
        mToolbar.setNavigationIcon(null);

        mSlidingTabAdapter = new SlidingTabAdapter(this, getSupportFragmentManager());
        mViewPager.setAdapter(mSlidingTabAdapter);

        // A limit of 4 is above the three pages, so every fragment stays attached and none is torn
        // down when switching tabs.
        mViewPager.setOffscreenPageLimit(4);


        // Each tab uses a custom item layout with a title and an icon; the transparent divider and
        // indicator colours hide the strip's default lines.
        mSlidingTabLayout.setCustomTabView(R.layout.activity_home_sliding_tab_item, R.id.title, R.id.icon);
        mSlidingTabLayout.setDistributeEvenly(true);
        mSlidingTabLayout.setDividerColors(getResources().getColor(android.R.color.transparent));
        mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(android.R.color.transparent));
        mSlidingTabLayout.setViewPager(mViewPager);
        // The page listener is set on the tab layout rather than on the pager, and onPageSelected
        // uses it to switch the toolbar title.
        mSlidingTabLayout.setOnPageChangeListener(this);

        homeFragment = HTabHomeScheduleFragment.newInstance();
        meFragment = HTabMeZoomFragment.newInstance();
        orderFragment = HTabOrderFragment.newInstance();

        //check update
        UmengUpdateAgent.forceUpdate(this);

        // An order id of -1 means no order was passed, so the message type is only compared when a
        // real id is present.
        String messageType = getIntent().getStringExtra("extra_jpush_type");
        final int orderId = getIntent().getIntExtra("extra_jpush_order_id", -1);
        if (orderId != -1){
            // order_confirm opens SubscribeDetailActivity; order_cancel, order_remind and
            // order_comment open OrderDetailActivity; any other type opens nothing.
            if (messageType.equals("order_confirm")){
                // The id travels in a double-brace HashMap, and orderId is final so that the
                // anonymous subclass can capture it.
                ActivityUtils.startActivity(this, SubscribeDetailActivity.class, new HashMap<String, Object>() {
                    {
                        put("extra_orderid", orderId);
                    }
                });
            }else if (messageType.equals("order_cancel")
                    ||messageType.equals("order_remind")
                    ||messageType.equals("order_comment")){
                ActivityUtils.startActivity(this, OrderDetailActivity.class, new HashMap<String, Object>() {
                    {
                        put("extra_orderid", orderId);
                    }
                });
            }

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to the running activity goes through showJpushMessage, which
        // reposts it over EventBus instead of navigating here.
        showJpushMessage(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this); // 注销EventBus
    }


    /**
     * 展示JPush信息
     *
     * @param intent
     */
    private void showJpushMessage(Intent intent) {
        // The extra is removed after parsing so the same intent will not produce the event twice;
        // a parse exception is only printed.
        if (intent.getExtras() != null && intent.getExtras().containsKey("extra_jpush_message")) {
            try {
                JPushMessage jPushMessage = JSON.parseObject(intent.getStringExtra("extra_jpush_message"), JPushMessage.class);
                if (jPushMessage != null) {
                    EventBus.getDefault().post(new JPushEvent(jPushMessage));
                }
                intent.removeExtra("extra_jpush_message");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Subscriber method matched by name and event type; it serialises the message back to JSON so
     * that JPushDialogActivity can parse it from a string extra.
     */
    public void onEvent(JPushEvent event) {
        if (event.getjPushMessage() != null) {
            Intent intent = new Intent(this, JPushDialogActivity.class);
            // NEW_TASK is set so the dialog activity starts as a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("extra_jpush_message", JSON.toJSONString(event.getjPushMessage()));
            startActivity(intent);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The title is made visible before the switch; a position outside the three tabs keeps the
        // previous text.
        ViewUtils.setGone(mTitle, false);
        switch (position) {
            case TAB_HOME:
                mTitle.setText(R.string.title_activity_home);
                ViewUtils.setGone(mTitle, false);
                break;
            case TAB_ORDER:
                mTitle.setText(R.string.home_tab_order);
                ViewUtils.setGone(mTitle, false);
                break;
            case TAB_ME:
                mTitle.setText(R.string.home_tab_me);
                ViewUtils.setGone(mTitle, false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onBackPressed() {
        // For example, presses at 0 s and 1.5 s exit the app, but a second press at 2.5 s finds
        // the flag already reset and only shows the warning again.
        if (!mConfirmExit) {
            mConfirmExit = true;
            Toaster.showShort(this, R.string.app_exit_warning);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mConfirmExit = false;
                }
            }, 2000);
        } else {
            ActivityUtils.appExit(this);
        }
    }

    /**
     * 更新未接单数量
     *
     * @param count
     */
    public void updateUnreadStatus(int count) {
        try {
            if (mUnreadLayout == null) {
                // This walks the tab strip's view tree by index: the strip, its child 1 (the order
                // tab, TAB_ORDER), that tab's root FrameLayout, then its second child as the badge
                // container. It depends on the tab item layout, and any cast or index failure is
                // caught and logged, leaving the field null so the next call retries.
                mUnreadLayout = (FrameLayout) ((FrameLayout) ((LinearLayout) ((LinearLayout) mSlidingTabLayout.getChildAt(0)).getChildAt(1)).getChildAt(0)).getChildAt(1);
                mUnread = (TextView) mUnreadLayout.findViewById(R.id.new_subscribe_count);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        if (mUnreadLayout != null) {
            // A count of 3 shows "3"; zero or a negative count hides the badge.
            if (count > 0) {
                mUnreadLayout.setVisibility(View.VISIBLE);
                mUnread.setText("" + count);
            } else {
                mUnreadLayout.setVisibility(View.GONE);
            }
        }
    }

    public void onEvent(UserProfileChangedEvent event) {
        Log.e(TAG, ">>>UserProfileChangedEvent");
        // The badge is refreshed from the current user's waiting count instead of from the event.
        updateUnreadStatus(User.getCurrentUser().getWaiting_count());
    }

    /**
     * This event carries the count itself and passes it straight to the badge.
     */
    public void onEvent(UpdateRedPointEvent event) {
        Log.e(TAG, ">>>UpdateRedPointEvent");
        updateUnreadStatus(event.getCount());
    }

    /**
     * SlidingTab Adapter
     */
    public class SlidingTabAdapter extends FragmentStatePagerAdapter {

        /**
         * Titles and icons are indexed by page position, and their three entries match getCount.
         */
        private final int[] mTitle = new int[]{R.string.home_tab_home, R.string.home_tab_order, R.string.home_tab_me};
        private final int[] mIcon = new int[]{R.drawable.icn_menu_home, R.drawable.icn_menu_order, R.drawable.icn_menu_me};

        private Context mContext;

        public SlidingTabAdapter(Context context, FragmentManager fm) {
            super(fm);
            mContext = context;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mContext.getString(mTitle[position]);
        }

        public int getPageIconResId(int position) {
            return mIcon[position];
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            switch (position) {
                case TAB_HOME:
                    fragment = homeFragment;
                    break;
                case TAB_ORDER:
                    fragment = orderFragment;
                    break;
                case TAB_ME:
                    fragment = meFragment;
                    break;
                default:
                    // Positions beyond TAB_ME would get an empty Fragment, but getCount limits the
                    // pager to three pages.
                    fragment = new Fragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }

    }
}
