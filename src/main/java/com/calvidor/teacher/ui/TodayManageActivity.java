/*
 * A pull-to-refresh list of today's orders, paged from OrdersLogic.todayOrders. A refresh loads
 * page 1, and load-more asks for the page after mCurrentPage. onLoadComplete merges the result and
 * then hands control back to the base class's onRefreshComplete. Tapping a row opens
 * StudyingCountActivity for that order, and a RESULT_OK return reloads the list from page 1.
 */
package com.calvidor.teacher.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.ixrira.annotation.ViewById;
import cn.ixrira.widget.Toaster;

import com.calvidor.teacher.R;
import com.calvidor.teacher.logic.OrdersLogic;
import com.calvidor.teacher.model.Order;
import com.calvidor.teacher.model.Result;
import com.calvidor.teacher.ui.base.ListActivity;
import com.calvidor.teacher.ui.base.PullToRefreshMode;
import com.calvidor.teacher.ui.vh.TodayManageViewHolder;
import com.calvidor.teacher.util.ActivityUtils;
import com.calvidor.teacher.util.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class TodayManageActivity extends ListActivity<TodayManageViewHolder, Order, Void, Result<ArrayList<Order>>>
        implements TodayManageViewHolder.ContactStudentListener {
    public final static String TAG=NewSubscribeActivity.class.getSimpleName();

    @ViewById(R.id.line)
    private View mLine;

    /**
     * The last page merged into the list. It only advances when a page comes back non-empty.
     */
    private int mCurrentPage=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_manage);
        // Set after setContentView, because the base class resets the mode to DISABLED when the
        // content changes.
        setMode(PullToRefreshMode.BOTH);
        // Starts the first load, during which the base class shows the loading view instead of the
        // list.
        onRefresh();
    }

    @Override
    public TodayManageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_today_manage_item,parent,false);
        return new TodayManageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TodayManageViewHolder holder, int position) {
        // As on the schedule tab: a row whose date equals the previous row's hides its date.
        holder.bind(getItem(position), position > 0 && DateUtils.toFormatDate("MM月\ndd日", getItem(position).getBook_time())
                .equals(DateUtils.toFormatDate("MM月\ndd日", getItem(position - 1).getBook_time())), this);
    }

    @Override
    public void onContackStudent(String number) {
        ContactPhoneDialogFragment.newInstance(true, number).show(getSupportFragmentManager(), "contactservice");
    }

    @Override
    public Result<ArrayList<Order>> loadInBackground() throws Exception {
        Log.e(TAG,">>>loadInBackground");
        // For example, after a refresh and two non-empty load-more pages mCurrentPage is 3, so the
        // next load-more requests page 4.
        int page=1;
        if (!isLoadMore()){
            page=1;
        }
        else {
            page=mCurrentPage+1;
        }
        return OrdersLogic.todayOrders(page);
    }

    @Override
    public void onLoadComplete(Result<ArrayList<Order>> data) {
        Log.e(TAG,">>>onLoadComplete");
        if (data!=null){
            if (data.isSuccess()){
                // A refresh clears the list, whether it returns orders or not. An empty page, even on
                // load-more, hides the divider and sets the empty text.
                if (!data.getData().isEmpty()){
                    if(!isLoadMore()){
                        getData().clear();
                    }
                    getData().addAll(data.getData());
                    // An empty page leaves mCurrentPage alone, so a later load-more asks for the
                    // same page again.
                    mCurrentPage = isLoadMore() ? mCurrentPage + 1 : 1;
                    mLine.setVisibility(View.VISIBLE);
                }
                else{
                    if(!isLoadMore()){
                        getData().clear();
                    }
                    mLine.setVisibility(View.GONE);
                    setEmptyView("今日暂无订单");
                }
            }
            else{
                // On a server-side failure the list is kept and the message from the result is
                // shown.
                Toaster.showShort(this, data.getMsg());
            }
        }else{
            Toaster.showShort(this, "未知错误");
        }
        // Runs on every outcome, so the pull indicators stop and the end-of-list state is
        // recomputed.
        super.onRefreshComplete();
    }

    @Override
    protected void onListItemClick(ListView l, View v, final int position, long id) {
        Log.e(TAG, ">>>onListItemClick");
        // The order goes as JSON, and request code 1001 ties the result back to onActivityResult
        // below.
        final Order order = getData().get(position);
        ActivityUtils.startActivity(this, StudyingCountActivity.class, new HashMap<String, Object>() {
            {
                put("extra_order_detail_finish", order.toJSONString());
            }
        }, 1001);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return from that screen triggers a full reload from page 1. Other
        // results leave the list as it is.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            Log.e(TAG, ">>>REFRESH");
            onRefresh();
        }
    }
}
