/*
 * Lists recent orders page by page, with pull-to-refresh at both ends, on top of ListFragment.
 * OrdersLogic.recentOrder fetches page 1 on a refresh and the page after mCurrentPage on
 * load-more. A refresh that returns no orders replaces the list with an earnings page showing the
 * user's total money. Tapping an order opens StudyingCountActivity with request code 1001, and a
 * RESULT_OK reply refreshes the list. A NetWorldConnectEvent or an UpdateRedPointEvent also
 * refreshes it, since the fragment stays registered with EventBus from onCreate to onDestroy. A
 * contact callback from a row opens ContactPhoneDialogFragment.
 */
package com.calvidor.teacher.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixrira.annotation.ViewById;
import cn.ixrira.widget.Toaster;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;
import com.calvidor.teacher.AppConfig;
import com.calvidor.teacher.R;
import com.calvidor.teacher.event.NetWorldConnectEvent;
import com.calvidor.teacher.event.UpdateRedPointEvent;
import com.calvidor.teacher.logic.JumpToLogic;
import com.calvidor.teacher.logic.OrdersLogic;
import com.calvidor.teacher.model.Order;
import com.calvidor.teacher.model.Result;
import com.calvidor.teacher.model.User;
import com.calvidor.teacher.ui.base.ListFragment;
import com.calvidor.teacher.ui.base.PullToRefreshMode;
import com.calvidor.teacher.ui.vh.TodayManageViewHolder;
import com.calvidor.teacher.util.ActivityUtils;
import com.calvidor.teacher.util.DateUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public class HTabHomeScheduleFragment
		extends
		ListFragment<TodayManageViewHolder, Order, Void, Result<ArrayList<Order>>>
		implements TodayManageViewHolder.ContactStudentListener {

	public static final String TAG = HTabHomeScheduleFragment.class
			.getSimpleName();

	/**
	 * Request code for LetterToCoachActivity; order details use 1001 instead.
	 */
	public static final int NEW_EVENT_REQUEST = 8888;

	public static HTabHomeScheduleFragment newInstance() {
		return new HTabHomeScheduleFragment();
	}

	@ViewById(R.id.total_earn)
	private TextView total_earn;

	/**
	 * Set in onCreateOptionsMenu, then hidden in onOptionsItemSelected and shown again in
	 * onActivityResult.
	 */
	private MenuItem menuItem;

	@ViewById(R.id.no_order_page)
	private LinearLayout no_order_page;

	@ViewById(R.id.line)
	private View mLine;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_today_manage, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// BOTH enables pulling from the top and from the bottom, and onRefresh starts the first
		// load as a page-1 refresh.
		setMode(PullToRefreshMode.BOTH);
		onRefresh();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_home_home, menu);
		// The FAQs item of the shared menu is handled only by HTabHomeFragment.
		menu.removeItem(R.id.action_faqs);
		menuItem = menu.findItem(R.id.action_notification);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_notification) {
			// The first time in this version the letter opens in LetterToCoachActivity, and the
			// notification item stays hidden until that activity returns RESULT_OK. Otherwise the
			// letter is shown through JumpToLogic.
			if (AppConfig.isFirstLetterOpen()) {
				menuItem.setVisible(false);
				Intent intent = new Intent();
				intent.setClass(getActivity(), LetterToCoachActivity.class);
				startActivityForResult(intent, NEW_EVENT_REQUEST);
			} else {
				JumpToLogic.jumpToUrl(getActivity(),
						"http://t.app.example/v1/letter", "");
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public TodayManageViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.activity_today_manage_item, parent, false);
		return new TodayManageViewHolder(view);
	}

	@Override
	public void onBindViewHolder(TodayManageViewHolder holder, int position) {
		// The flag passed to bind is false for the first row. For a later row it is true when the
		// month and day of its book time match the row above. For example, two orders on the same
		// day give the second row true, and the next day's first order gets false.
		if (position == 0) {
			holder.bind(getData().get(position), false, this);
		} else {
			if (DateUtils.toFormatDate("MM月\ndd日", getItem(position)
					.getBook_time()).equals(
					DateUtils.toFormatDate("MM月\ndd日", getItem(position - 1)
							.getBook_time()))) {
				holder.bind(getData().get(position), true, this);
			} else {
				holder.bind(getData().get(position), false, this);
			}
		}
	}

	/**
	 * Last page number merged into the list. It moves up only when a load-more returns rows and
	 * resets to 1 on a refresh that returns rows. So after page 2 loads, an empty page 3 leaves it
	 * at 2, and the next load-more asks for page 3 again.
	 */
	private int mCurrentPage = 1;

	@Override
	public Result<ArrayList<Order>> loadInBackground() throws Exception {
		int page = 1;
		if (!isLoadMore()) {
			page = 1;
		} else {
			page = mCurrentPage + 1;
		}
		return OrdersLogic.recentOrder(page);
	}

	@Override
	public void onLoadComplete(Result<ArrayList<Order>> data) {
		Log.e(TAG, ">>>onLoadComplete");
		// Only the code and msg properties of the result are written to the log.
		Log.e(TAG, JSON.toJSONString(data, new SimplePropertyPreFilter("code", "msg")));
		// Both views are hidden first, so the failure and null branches, which don't touch them,
		// end with them hidden.
		no_order_page.setVisibility(View.GONE);
		mLine.setVisibility(View.GONE);
		if (data != null) {
			if (data.isSuccess()) {
				if (data.getData() != null) {
					if (!data.getData().isEmpty()) {
						if (!isLoadMore()) {
							getData().clear();
						}
						getData().addAll(data.getData());
						// isLoadMore() is read again here, and it chooses between advancing the
						// page and resetting it to 1.
						mCurrentPage = isLoadMore() ? mCurrentPage + 1 : 1;
						mLine.setVisibility(View.VISIBLE);
						getEmptyView().setVisibility(View.GONE);
						no_order_page.setVisibility(View.GONE);
					} else if (isLoadMore()) {
						// An empty page after the last one keeps the rows already shown.
						mLine.setVisibility(View.VISIBLE);
					} else {
						// An empty refresh is handled like a null list: rows are cleared and the
						// empty page shows total earnings to two decimals, for example 1234.5
						// becomes "￥1234.50".
						getData().clear();
						mLine.setVisibility(View.GONE);
						setEVGone();
						no_order_page.setVisibility(View.VISIBLE);
						total_earn.setText("￥"
								+ String.format(
										"%.2f",
										Float.valueOf(User.getCurrentUser()
												.getAll_money())));
					}
				} else {
					getData().clear();
					mLine.setVisibility(View.GONE);
					setEVGone();
					no_order_page.setVisibility(View.VISIBLE);
					total_earn.setText("￥"
							+ String.format(
									"%.2f",
									Float.valueOf(User.getCurrentUser()
											.getAll_money())));
				}
			} else {
				// A failed result only shows its message, and the rows already shown stay in the
				// list.
				Toaster.showShort(getActivity(), data.getMsg());
			}
		} else {
			Toaster.showShort(getActivity(), "未知错误");
		}
		// Completed after the rows are added, as TodayManageActivity does, so load-more can tell
		// whether a page added any. The earnings page keeps the empty view hidden.
		super.onRefreshComplete();
		if (no_order_page.getVisibility() == View.VISIBLE) {
			setEVGone();
		}
	}

	@Override
	public void onLoadFailure(Exception e) {
		super.onLoadFailure(e);
		// The earnings page is hidden after the superclass has handled the failure.
		no_order_page.setVisibility(View.GONE);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Log.e(TAG, ">>>onListItemClick");
		// The order is looked up by list position and passed as its JSON string under
		// "extra_order_detail_finish", with request code 1001.
		final Order order = getData().get(position);
		ActivityUtils.startActivity(this,
				StudyingCountActivity.class, new HashMap<String, Object>() {
					{
						put("extra_order_detail_finish",
								order.toJSONString());
					}
				}, 1001);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e(TAG, ">>>onActivityResult");
		// Any result other than RESULT_OK is ignored for both request codes.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1001) {
				Log.e(TAG, ">>>FINISH_ORDER");
				onRefresh();
			} else if (requestCode == NEW_EVENT_REQUEST) {
				Log.e(TAG, ">>>NEW_EVENT_REQUEST");
				// This shows the notification item again, after it was hidden when
				// LetterToCoachActivity was opened.
				menuItem.setVisible(true);
			}
		}
	}

	public void onEvent(NetWorldConnectEvent event) {
		onRefresh();
	}

	public void onEvent(UpdateRedPointEvent event) {
		onRefresh();
	}

	@Override
	public void onContackStudent(String number) {
		// The dialog is added under the tag "contactservice" with no container view, and it is
		// handed the number the row reported.
		FragmentManager manager = getFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		ContactPhoneDialogFragment fragment = ContactPhoneDialogFragment
				.newInstance(true, number);
		transaction.add(fragment, "contactservice");
		transaction.commit();
	}
}
