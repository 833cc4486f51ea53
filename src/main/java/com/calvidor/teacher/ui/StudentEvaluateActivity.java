/*
 * Lists the comments left for the signed-in user, drawing the first row in a header layout.
 * onCreate starts a refresh, loadInBackground fetches comments by the current user's id, and
 * onLoadComplete replaces or extends the adapter's data. The header row is bound with the first
 * comment plus the total count. Tapping a row opens that comment's order in OrderDetailActivity.
 */
package com.calvidor.teacher.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.ixrira.util.ActivityUtils;
import cn.ixrira.widget.Toaster;

import com.alibaba.fastjson.JSON;
import com.calvidor.teacher.R;
import com.calvidor.teacher.logic.EvaluateStudentLogic;
import com.calvidor.teacher.model.Comment;
import com.calvidor.teacher.model.Result;
import com.calvidor.teacher.model.User;
import com.calvidor.teacher.ui.base.ListActivity;
import com.calvidor.teacher.ui.base.PullToRefreshMode;
import com.calvidor.teacher.ui.vh.EvaluateListViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class StudentEvaluateActivity
        extends ListActivity<EvaluateListViewHolder, Comment, Void, Result<ArrayList<Comment>>> {
    public static final String TAG = StudentEvaluateActivity.class.getSimpleName();

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_evaluate);

        setMode(PullToRefreshMode.PULL_FROM_START);
        onRefresh();
    }

    @Override
    public EvaluateListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There are only two view types, so any type other than TYPE_HEADER gets the item layout.
        int layout = viewType == TYPE_HEADER ? R.layout.activity_student_evaluate_header :
                R.layout.activity_student_evaluate_item;
        View view = LayoutInflater.from(this)
                .inflate(layout, parent, false);
        return new EvaluateListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EvaluateListViewHolder holder, int position) {
        // No placeholder is inserted in this list, so position 0 is a real comment shown in the
        // header layout together with getData().size(), for example 5 when five comments were
        // loaded.
        if (position == 0)
            holder.bindHeader(getItem(position), getData().size());
        else
            holder.bind(getItem(position));

        super.onBindViewHolder(holder, position);
    }

    @Override
    public Result<ArrayList<Comment>> loadInBackground() throws Exception {
        Log.e(TAG, ">>>loadInBackground");
        // With no signed-in user this returns null, which onLoadComplete treats as nothing to add;
        // it simply ends the refresh.
        return User.getCurrentUser() == null ? null : EvaluateStudentLogic.getComment(User.getCurrentUser().getId_());
    }

    @Override
    public void onLoadComplete(Result<ArrayList<Comment>> data) {
        Log.e(TAG, JSON.toJSONString(data));
        Log.e(TAG, ">>>onLoadComplete");
        super.onLoadComplete(data);
        if (data != null) {
            if (data.isSuccess()) {
                // A refresh replaces the list, while a load-more appends to it.
                if (!isLoadMore()) {
                    getData().clear();
                }
                getData().addAll(data.getData());
            } else {
                Toaster.showShort(this, data.getMsg());
            }
        }
        onRefreshComplete();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The comment is captured as final so the anonymous map's initializer can read its order
        // id and pass it as extra_orderid.
        final Comment comment = getItem(position);
        Log.e(TAG, JSON.toJSONString(comment));
        ActivityUtils.startActivity(StudentEvaluateActivity.this,
                OrderDetailActivity.class,
                new HashMap<String, Object>() {{
                    put("extra_orderid", comment.getOrder_id());
                }}
        );
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;

    }

    @Override
    public int getViewTypeCount() {
        // Matches the two values that getItemViewType can return.
        return 2;
    }
}
