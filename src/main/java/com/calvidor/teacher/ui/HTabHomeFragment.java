/*
 * Home tab for the signed-in user. It shows the user's name, opens today's tasks or new
 * subscriptions when tapped, and loads ads in the background through LoaderFragment. The load
 * restarts when the view is created and on every NetWorldConnectEvent. The fragment listens on the
 * default EventBus only between onViewCreated and onDestroyView. A JPushEvent raises a counter
 * shown in a badge, and tapping new subscriptions hides the badge and resets the counter. A
 * UserProfileChangedEvent rewrites the displayed name.
 */
package com.calvidor.teacher.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixrira.annotation.ViewById;
import cn.ixrira.widget.Toaster;
import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.calvidor.teacher.R;
import com.calvidor.teacher.event.JPushEvent;
import com.calvidor.teacher.event.NetWorldConnectEvent;
import com.calvidor.teacher.event.UserProfileChangedEvent;
import com.calvidor.teacher.logic.AdsLogic;
import com.calvidor.teacher.logic.JumpToLogic;
import com.calvidor.teacher.model.Ads;
import com.calvidor.teacher.model.Result;
import com.calvidor.teacher.model.User;
import com.calvidor.teacher.ui.base.LoaderFragment;
import com.calvidor.teacher.ui.vh.AdsFlashPager;
import com.calvidor.teacher.util.ActivityUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class HTabHomeFragment extends
		LoaderFragment<Void, Result<ArrayList<Ads>>> implements
		View.OnClickListener, AdsFlashPager.AdsOnClickListener {
	@ViewById(R.id.user_name)
	private TextView mUserName;
	@ViewById(R.id.new_subscribe)
	private LinearLayout mNewSubscribe;
	@ViewById(R.id.today_task)
	private LinearLayout mTodayTask;
	@ViewById(R.id.autoviewpager)
	private AutoScrollViewPager mAutoViewPager;
	@ViewById(R.id.new_point)
	private FrameLayout mNewPoint;
	@ViewById(R.id.new_subscribe_count)
	private TextView mNewSubscribeCount;

	private AdsFlashPager adFlashPager;
	private ArrayList<Ads> mAdsList = new ArrayList<Ads>();

	/**
	 * Counts JPushEvents since the last tap on new subscriptions. For example, three events show
	 * "3", a tap resets the count to 0, and the next event shows "1".
	 */
	private int countNewSubscribe = 0;

	public static HTabHomeFragment newInstance() {
		return new HTabHomeFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home_home, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mNewSubscribe.setOnClickListener(this);
		mTodayTask.setOnClickListener(this);
		mUserName.setText(User.getCurrentUser().getName());
		// Registration is paired with the unregister call in onDestroyView, because the event
		// handlers write to views that exist only in between.
		EventBus.getDefault().register(this);
		restartLoader();
	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The menu is inflated only for this one city code; for any other code the tab adds no
		// menu items.
		if (User.getCurrentUser().getCity().equals("0755")) {
			inflater.inflate(R.menu.menu_home_home, menu);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_faqs) {
			ActivityUtils.startActivity(getActivity(), FAQsActivity.class);
		}
		// The superclass result is returned even after the FAQs item has been handled here.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.today_task:
			ActivityUtils
					.startActivity(getActivity(), TodayManageActivity.class);
			break;
		case R.id.new_subscribe:
			mNewPoint.setVisibility(View.GONE);
			countNewSubscribe = 0;
			ActivityUtils
					.startActivity(getActivity(), NewSubscribeActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	public Result<ArrayList<Ads>> loadInBackground() throws Exception {
		return AdsLogic.getAds();
	}

	@Override
	public void onLoadComplete(Result<ArrayList<Ads>> data) {
		if (data != null) {
			if (data.isSuccess()) {
				// A successful but empty result, or one without data, keeps the ads already held
				// instead of wiping them.
				if (data.getData() != null && !data.getData().isEmpty()) {
					mAdsList.clear();
					mAdsList.addAll(data.getData());
				}
			} else {
				// A failed result only shows its message, and the ads already held stay in place.
				Toaster.showShort(getActivity(), data.getMsg());
			}
		} else {
			// A null result shows a fixed error message instead of a server message.
			Toaster.showShort(getActivity(), "未知错误");
		}
	}
	@Override
	public void onAdsClick(Ads ads){
		// The ad's value is passed as the address to open and its title as the page title.
		JumpToLogic.jumpToUrl(getActivity(), ads.getValue(), ads.getTitle());
	}
	
	public void onEvent(NetWorldConnectEvent event) {
		restartLoader();
	}

	public void onEvent(JPushEvent event) {
		countNewSubscribe++;
		// The badge is made visible only if it was hidden, but its number is updated on every
		// event.
		if (mNewPoint.getVisibility() == View.GONE) {
			mNewPoint.setVisibility(View.VISIBLE);
		}
		mNewSubscribeCount.setText(String.valueOf(countNewSubscribe));
	}

	public void onEvent(UserProfileChangedEvent event) {
		// 用户信息改变
		mUserName.setText(User.getCurrentUser().getName());
	}
}
