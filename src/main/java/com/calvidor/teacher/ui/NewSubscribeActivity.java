package com.calvidor.teacher.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.ixrira.widget.Toaster;

import com.calvidor.teacher.R;
import com.calvidor.teacher.logic.OrdersLogic;
import com.calvidor.teacher.model.Order;
import com.calvidor.teacher.model.Result;
import com.calvidor.teacher.ui.base.ListActivity;
import com.calvidor.teacher.ui.base.PullToRefreshMode;
import com.calvidor.teacher.ui.vh.NewSubscribeViewHolder;
import com.calvidor.teacher.util.ActivityUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Paged list of new bookings. A row opens the booking, where it can be accepted or rejected.
 */
public class NewSubscribeActivity extends ListActivity<NewSubscribeViewHolder, Order, Void, Result<ArrayList<Order>>> {
    public final static String TAG = NewSubscribeActivity.class.getSimpleName();

    private int mCurrentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_subscribe);
        setMode(PullToRefreshMode.BOTH);
        onRefresh();
    }

    @Override
    public NewSubscribeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_new_subscribe_item, parent, false);
        return new NewSubscribeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NewSubscribeViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    @Override
    public Result<ArrayList<Order>> loadInBackground() throws Exception {
        // A refresh asks for page 1, and load-more for the page after the last one that returned
        // orders.
        return OrdersLogic.newOrder(isLoadMore() ? mCurrentPage + 1 : 1);
    }

    @Override
    public void onLoadComplete(Result<ArrayList<Order>> data) {
        if (data != null) {
            if (data.isSuccess()) {
                if (!isLoadMore()) {
                    getData().clear();
                }
                if (!data.getData().isEmpty()) {
                    getData().addAll(data.getData());
                    mCurrentPage = isLoadMore() ? mCurrentPage + 1 : 1;
                }
            } else {
                Toaster.showShort(this, data.getMsg());
            }
        } else {
            Toaster.showShort(this, "未知错误");
        }
        super.onRefreshComplete();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        final Order order = getData().get(position);
        ActivityUtils.startActivity(this, SubscribeDetailActivity.class, new HashMap<String, Object>() {
            {
                put("extra_subscribe", order.toJSONString());
            }
        });
    }
}
