/*
 * Shows the signed-in teacher's profile page: a pull-to-zoom scroll view built from three inflated
 * layouts, filled first from the stored current user and then from a user-info request.
 * onViewCreated builds the view, looks up the widgets, wires clicks and registers with EventBus,
 * then starts the load. onLoadComplete stores a successful user as the current user and redraws
 * through updateView. Network-connect and profile-changed events start the load again, and
 * onDestroyView unregisters. Clicks open other activities, a contact dialog, or browser pages
 * whose links carry the current token and teacher id.
 */
package com.calvidor.teacher.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.ixrira.util.ActivityUtils;
import cn.ixrira.widget.Toaster;

import com.makeramen.roundedimageview.RoundedImageView;
import com.calvidor.teacher.R;
import com.calvidor.teacher.event.NetWorldConnectEvent;
import com.calvidor.teacher.event.UserProfileChangedEvent;
import com.calvidor.teacher.logic.UserLogic;
import com.calvidor.teacher.model.Result;
import com.calvidor.teacher.model.User;
import com.calvidor.teacher.ui.base.LoaderFragment;
import com.calvidor.teacher.ui.widget.PullZoomScrollView.PullToZoomScrollViewEx;
import com.calvidor.teacher.util.DateUtils;
import com.calvidor.teacher.util.ViewUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * The loader takes no input and yields a Result wrapping a User; the fragment is the click
 * listener for every wired row, so onClick routes by view id.
 */
public class HTabMeZoomFragment extends LoaderFragment<Void, Result<User>> implements View.OnClickListener {
    public static final String TAG = HTabMeZoomFragment.class.getSimpleName();
    private RoundedImageView mAvatar;
    private ImageView mModifyProfile;
    private TextView mUserName;
    private LinearLayout mSexLayout;
    private TextView mProfile;
    private TextView mType;
    private TextView mTeachSubject;
    private RatingBar mRate;
    private TextView mWeekMoney;
    private TextView mAllMoney;
    private LinearLayout mWeekBill;
    private LinearLayout mAllBill;
    private LinearLayout mAwardRule;
    private LinearLayout mFAQs;
    private LinearLayout mGetOrderSetting;
    private LinearLayout mStudentEvaluate;
    private LinearLayout mCustomerCall;
    /**
     * Holds the header, zoom and content views set in loadView; every other widget is looked up
     * inside it.
     */
    private PullToZoomScrollViewEx scrollView;
    /**
     * Screen size is read in onViewCreated; only the width is used, to size the header.
     */
    private int mScreenHeight;
    private int mScreenWidth;
    private ImageView mSexIcon;
    private TextView mRateNum;
    private LinearLayout mCoachRank;
    private LinearLayout mPaidRecord;
    private LinearLayout mEarnLayout;

    public static HTabMeZoomFragment newInstance() {
        return new HTabMeZoomFragment();
    }

    public HTabMeZoomFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called and the settings menu appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_me_zoom, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // scrollView must be assigned before loadView, which attaches the three layouts to it; the
        // lookups below only find their views after that.
        scrollView = (PullToZoomScrollViewEx) view.findViewById(R.id.scroll_view);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        mScreenHeight = displayMetrics.heightPixels;
        mScreenWidth = displayMetrics.widthPixels;
        loadView();
        // Header height is 4.5/16 of the screen width, truncated to int: a 1080 px wide screen
        // gives 1080 / 16 = 67.5, times 4.5 = 303.75, so 303 px.
        LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(mScreenWidth, (int) (4.5F * (mScreenWidth / 16.0F)));
        scrollView.setHeaderLayoutParams(headerLayoutParams);
        mAvatar = (RoundedImageView) scrollView.findViewById(R.id.avatar);
        mUserName = (TextView) scrollView.findViewById(R.id.user_name);
        mProfile = (TextView) scrollView.findViewById(R.id.profile);
        mType = (TextView) scrollView.findViewById(R.id.type);
        mTeachSubject = (TextView) scrollView.findViewById(R.id.teach_subject);
        mRate = (RatingBar) scrollView.findViewById(R.id.rate);
        mModifyProfile = (ImageView) scrollView.findViewById(R.id.modify_profile);
        mWeekMoney = (TextView) scrollView.findViewById(R.id.week_money);
        mAllMoney = (TextView) scrollView.findViewById(R.id.all_money);
        mWeekBill = (LinearLayout) scrollView.findViewById(R.id.week_bill);
        mAllBill = (LinearLayout) scrollView.findViewById(R.id.all_bill);
        mAwardRule = (LinearLayout) scrollView.findViewById(R.id.award_rule);
        mFAQs = (LinearLayout) scrollView.findViewById(R.id.normal_question);
        mGetOrderSetting = (LinearLayout) scrollView.findViewById(R.id.get_order_setting);
        mStudentEvaluate = (LinearLayout) scrollView.findViewById(R.id.student_evaluate);
        mCustomerCall = (LinearLayout) scrollView.findViewById(R.id.customer_call);
        mSexLayout = (LinearLayout) scrollView.findViewById(R.id.sex_layout);
        mSexIcon = (ImageView) scrollView.findViewById(R.id.sex_icon);
        mRateNum = (TextView) scrollView.findViewById(R.id.rate_num);
        mCoachRank = (LinearLayout) scrollView.findViewById(R.id.coach_rank);
        mPaidRecord = (LinearLayout) scrollView.findViewById(R.id.paid_record);
        mEarnLayout = (LinearLayout) scrollView.findViewById(R.id.earn_layout);

        // 绑定监听器
        mPaidRecord.setOnClickListener(this);
        mCoachRank.setOnClickListener(this);
        mAwardRule.setOnClickListener(this);
        mFAQs.setOnClickListener(this);
        mAvatar.setOnClickListener(this);
        mCustomerCall.setOnClickListener(this);
        mGetOrderSetting.setOnClickListener(this);
        mStudentEvaluate.setOnClickListener(this);
        mAvatar.setOnClickListener(this);
        mModifyProfile.setOnClickListener(this);
        mWeekBill.setOnClickListener(this);
        mAllBill.setOnClickListener(this);
        // Both bill rows get listeners but start disabled, so they do not respond to clicks.
        mWeekBill.setEnabled(false);
        mAllBill.setEnabled(false);
        EventBus.getDefault().register(this);

        // Starts the remote load, then at once shows the stored current user so the page is filled
        // before the request returns; updateView does nothing when no user is stored.
        restartLoader();
        updateView(User.getCurrentUser());
    }

    private void loadView() {
        // Inflated with a null parent, so each layout's root layout_* attributes are not applied
        // at inflation.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home_me_header, null, false);
        View zoomView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home_me_zoom_view, null, false);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home_me_bottom, null, false);

        this.scrollView.setHeaderView(headView);
        this.scrollView.setZoomView(zoomView);
        this.scrollView.setScrollContentView(contentView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Registered in onViewCreated, so a view made anew registers again.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public Result<User> loadInBackground() throws Exception {
        // Fetches user info through UserLogic; the Result returned is the type onLoadComplete
        // receives.
        return UserLogic.userInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onLoadComplete(Result<User> user) {
        // A null result shows a fixed error toast, a failed one shows the server message from
        // getMsg, and a successful one with non-null data replaces the stored user and redraws;
        // success with null data changes nothing.
        if (null != user) {
            if (user.isSuccess()) {
                User model = user.getData();
                if (null != model) {
                    // Stored before redrawing so later User.getCurrentUser calls, including the
                    // one in onViewCreated when the view is rebuilt, return this data.
                    User.setCurrentUser(model);
                    updateView(model);
                }
            } else {
                Toaster.showShort(getActivity(), user.getMsg());
            }
        } else {
            Toaster.showShort(getActivity(), "未知错误");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_home_me, menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            ActivityUtils.startActivity(getActivity(), SettingsActivity.class);
        }
        // The super result is returned even after settings is opened, so the selection is not
        // reported as consumed here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        // Ids with no case below are ignored.
        switch (view.getId()) {
            case R.id.modify_profile:
                ActivityUtils.startActivity(getActivity(), ModifyProfileActivity.class);
                break;
            case R.id.student_evaluate:
                ActivityUtils.startActivity(getActivity(), StudentEvaluateActivity.class);
                break;
            case R.id.all_bill:
                ActivityUtils.startActivity(getActivity(), AllBillActivity.class);
                break;
            case R.id.get_order_setting:
                ActivityUtils.startActivity(getActivity(), GetOrderSettingActivity.class);
                break;
            case R.id.normal_question:
                ActivityUtils.startActivity(getActivity(), FAQsActivity.class);
                break;
            case R.id.award_rule:
                ActivityUtils.startActivity(getActivity(), AwardRuleActivity.class);
                break;
            case R.id.customer_call:
                // The dialog is added through the activity's fragment manager, not this fragment's
                // child manager, under the tag contactservice.
                FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                ContactPhoneDialogFragment contactDialog = ContactPhoneDialogFragment.newInstance(false, "4000000000");
                transaction.add(contactDialog, "contactservice");
                transaction.commit();
                break;
            case R.id.coach_rank:
                // The title uses the previous month, read from the current time as a two-digit
                // month: March gives 3, shown as 2, and January wraps to 12.
                int month = Integer.valueOf(DateUtils.format("MM", System.currentTimeMillis()));
                if (month == 1) {
                    month = 12;
                } else {
                    month -= 1;
                }
                // The current token and teacher id are inserted with %s, so a null value is
                // written as the text null.
                final String url = String.format("https://teacher.example/v1/rank?token=%s&teacher_id=%s", User.getCurrentToken(), User.getCurrentId());
                final String title = String.format("%d月教练排行", month);
                // Anonymous HashMap subclass whose initializer puts the extras; extra_url carries
                // the link and extra_browser the title.
                ActivityUtils.startActivity(getActivity(), BrowserActivity.class, new HashMap<String, Object>() {
                    {
                        put("extra_url", url);
                        put("extra_browser", title);
                    }
                });
                break;
            case R.id.paid_record:
                // Built like the ranking link, with the same token and id parameters, but paired
                // with a fixed title.
                final String record_url = String.format("https://teacher.example/v1/pay_record?token=%s&teacher_id=%s", User.getCurrentToken(), User.getCurrentId());

                ActivityUtils.startActivity(getActivity(), BrowserActivity.class, new HashMap<String, Object>() {
                    {
                        put("extra_url", record_url);
                        put("extra_browser", "打款记录");
                    }
                });
                break;
        }
    }

    /**
     * EventBus calls this for each posted NetWorldConnectEvent while registered, so a reconnect
     * reloads the profile.
     */
    public void onEvent(NetWorldConnectEvent event) {
        Log.e(TAG, ">>>NetWorldConnectEvent");
        restartLoader();
    }

    private void updateView(User user) {
        if (null != user) {
            Log.e(TAG, user.toJSONString());
            ViewUtils.setUserAvatarUrl(user.getAvatar_thumb_url(), mAvatar);
            mUserName.setText(user.getName());
            // Only sex value 1 gets the blue male styling; every other value, including 0, gets
            // the pink female styling.
            if (user.getSex() == 1) {
                mSexLayout.setBackgroundResource(R.drawable.btn_default_skyblue_circle);
                mSexIcon.setBackgroundResource(R.drawable.icn_male);
            } else {
                mSexLayout.setBackgroundResource(R.drawable.btn_default_pink_circle);
                mSexIcon.setBackgroundResource(R.drawable.icn_female);
            }
            mProfile.setText(String.valueOf(user.getTeaching_age()));
            mType.setText(user.getExam_type_word());
            mTeachSubject.setText(user.getTech_type_word());
            mRate.setRating(user.getRate());
            // Same rating as the star bar, written to one decimal place: 4.56 becomes 4.6.
            mRateNum.setText(String.format("%.1f", user.getRate()));
            // Amounts use their String.valueOf form plus a unit suffix, with no rounding or
            // grouping.
            mWeekMoney.setText(String.valueOf(user.getWeek_money()) + "元");
            mAllMoney.setText(String.valueOf(user.getAll_money()) + "元");
            // 仅城市编码为 0755 的教练显示排行、打款记录和收入
            if ("0755".equals(user.getCity())) {
                mCoachRank.setVisibility(View.VISIBLE);
                mPaidRecord.setVisibility(View.VISIBLE);
                mEarnLayout.setVisibility(View.VISIBLE);
            } else {
                mCoachRank.setVisibility(View.GONE);
                mPaidRecord.setVisibility(View.GONE);
                mEarnLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reloads rather than reading the event, so the page shows what the server returns after a
     * profile edit.
     */
    public void onEvent(UserProfileChangedEvent event) {
        Log.e(TAG, ">>>UserProfileChangedEvent");
        restartLoader();
    }
}
