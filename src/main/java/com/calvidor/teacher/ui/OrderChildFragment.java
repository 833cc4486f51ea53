package com.calvidor.teacher.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.ixrira.widget.Toaster;

import com.calvidor.teacher.R;
import com.calvidor.teacher.event.EvaluateEvent;
import com.calvidor.teacher.event.FinishOrderEvent;
import com.calvidor.teacher.event.NetWorldConnectEvent;
import com.calvidor.teacher.event.ToDealEvent;
import com.calvidor.teacher.event.UpdateRedPointEvent;
import com.calvidor.teacher.logic.OrdersLogic;
import com.calvidor.teacher.logic.UserLogic;
import com.calvidor.teacher.model.Order;
import com.calvidor.teacher.model.Result;
import com.calvidor.teacher.model.User;
import com.calvidor.teacher.ui.base.ListFragment;
import com.calvidor.teacher.ui.base.PullToRefreshMode;
import com.calvidor.teacher.ui.vh.OrderViewHolder;
import com.calvidor.teacher.util.ActivityUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One page of the orders tab: orders to deal with, accepted orders or finished orders, by the
 * HTabOrderFragment type it is made with. The "to deal" page reports its count for the badge.
 */
public class OrderChildFragment
        extends ListFragment<OrderViewHolder, Order, Void, Result<ArrayList<Order>>>
        implements OrderViewHolder.DealWithOrderListener {
    public static final String TAG = OrderChildFragment.class.getSimpleName();

    private int mType;
    private int mCurrentPage = 1;
    private int mWaitingCount = -1;

    public static OrderChildFragment newInstance(int type) {
        OrderChildFragment fragment = new OrderChildFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mType = getArguments().getInt("type");
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_child, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setMode(PullToRefreshMode.BOTH);
        onRefresh();
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_order_child_item, parent, false);
        return new OrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        holder.bind(getItem(position), mType, getActivity(), this);
    }

    @Override
    public Result<ArrayList<Order>> loadInBackground() throws Exception {
        // A refresh asks for page 1, and load-more for the page after the last one that returned
        // orders.
        int page = isLoadMore() ? mCurrentPage + 1 : 1;
        switch (mType) {
            case HTabOrderFragment.ORDER_WAIT_HAS_ACCEPT:
                return OrdersLogic.hasAcceptOrder(page);
            case HTabOrderFragment.ORDER_FINISHED:
                return OrdersLogic.doneOrder(page);
            default:
                // The badge counts every order waiting on the server, which the coach's profile
                // carries, however many pages they fill.
                Result<User> profile = UserLogic.userInfo();
                mWaitingCount = profile.isSuccess() ? profile.getData().getWaiting_count() : -1;
                return OrdersLogic.waitingOrder(page);
        }
    }

    @Override
    public void onLoadComplete(Result<ArrayList<Order>> data) {
        if (data != null) {
            if (data.isSuccess()) {
                if (!isLoadMore()) {
                    getData().clear();
                }
                if (data.getData() != null && !data.getData().isEmpty()) {
                    getData().addAll(data.getData());
                    mCurrentPage = isLoadMore() ? mCurrentPage + 1 : 1;
                }
            } else {
                Toaster.showShort(getActivity(), data.getMsg());
            }
        } else {
            Toaster.showShort(getActivity(), "未知错误");
        }
        super.onRefreshComplete();
        // The home badge and the schedule tab follow the number of orders waiting to be dealt
        // with.
        if (mType == HTabOrderFragment.ORDER_TO_DEAL && mWaitingCount >= 0) {
            EventBus.getDefault().post(new UpdateRedPointEvent(mWaitingCount));
        }
    }

    @Override
    public void onDealWithOrderClick(int type, Order order) {
        openSubscribe(order);
    }

    @Override
    public void onOrderDetailClick(final Order order) {
        switch (mType) {
            case HTabOrderFragment.ORDER_TO_DEAL:
                openSubscribe(order);
                break;
            case HTabOrderFragment.ORDER_WAIT_HAS_ACCEPT:
                ActivityUtils.startActivity(getActivity(), WaitingOrderDetailActivity.class, new HashMap<String, Object>() {
                    {
                        put("extra_subscribe", order.toJSONString());
                    }
                });
                break;
            case HTabOrderFragment.ORDER_FINISHED:
                ActivityUtils.startActivity(getActivity(), OrderDetailActivity.class, new HashMap<String, Object>() {
                    {
                        put("extra_order_detail", order.toJSONString());
                    }
                });
                break;
        }
    }

    private void openSubscribe(final Order order) {
        ActivityUtils.startActivity(getActivity(), SubscribeDetailActivity.class, new HashMap<String, Object>() {
            {
                put("extra_subscribe", order.toJSONString());
            }
        });
    }

    public void onEventMainThread(ToDealEvent event) {
        onRefresh();
    }

    public void onEventMainThread(FinishOrderEvent event) {
        onRefresh();
    }

    public void onEventMainThread(EvaluateEvent event) {
        onRefresh();
    }

    public void onEventMainThread(NetWorldConnectEvent event) {
        onRefresh();
    }
}
