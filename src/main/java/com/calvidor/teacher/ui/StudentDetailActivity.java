/*
 * Shows one student's profile above the list of comments left for that student. The student
 * arrives as JSON in the intent, and onCreate starts the first load, which fetches comments by the
 * student's id in loadInBackground. onLoadComplete reseeds the list with two null slots before
 * adding the comments. getItemViewType and onBindViewHolder both rely on that layout: row 0 is the
 * header, row 1 is the title, and every later row is a comment.
 */
package com.calvidor.teacher.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import cn.ixrira.annotation.ViewById;
import cn.ixrira.widget.Toaster;

import com.calvidor.teacher.R;
import com.calvidor.teacher.logic.EvaluateStudentLogic;
import com.calvidor.teacher.model.Comment;
import com.calvidor.teacher.model.Result;
import com.calvidor.teacher.model.User;
import com.calvidor.teacher.ui.base.ListActivity;
import com.calvidor.teacher.ui.base.PullToRefreshMode;
import com.calvidor.teacher.ui.vh.EvaluateStudentViewHolder;

import java.util.ArrayList;

public class StudentDetailActivity
        extends ListActivity<EvaluateStudentViewHolder, Comment, Void, Result<ArrayList<Comment>>> {
    public static final String TAG = StudentDetailActivity.class.getSimpleName();

    public static final int VIEW_HEADER = 0;
    public static final int VIEW_TITLE = 1;
    public static final int VIEW_ITEM = 2;

    /**
     * Floating copy of the title row, which the scroll listener shows once row 0 (the header) has
     * scrolled off the top.
     */
    @ViewById(R.id.evaluate_title)
    private LinearLayout mEvaluateTitle;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_detail);

        // This must run before onRefresh below, because loadInBackground reads this user's id and
        // onBindViewHolder binds the header from it.
        user = User.parseObject(
                getIntent().getStringExtra("extra_student_detail"));

        // The comments come in one unpaged list, so only pull to refresh is on.
        setMode(PullToRefreshMode.PULL_FROM_START);
        onRefresh();

        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // firstVisibleItem counts from the header at 0. For example, a value of 1 means
                // the header is off screen and the floating title takes over; back at 0 it is
                // hidden again.
                if (firstVisibleItem >= 1)
                    mEvaluateTitle.setVisibility(View.VISIBLE);
                else
                    mEvaluateTitle.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public EvaluateStudentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.e(TAG, ">>>onCreateViewHolder");
        View currentView = null;
        // viewType comes from getItemViewType, and this switch covers all three values it returns,
        // so currentView is set for every row this adapter produces.
        switch (viewType) {
            case VIEW_HEADER:
                currentView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.activity_evaluate_student_header, parent, false);
                break;
            case VIEW_TITLE:
                currentView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.activity_evaluate_student_title, parent, false);
                break;
            case VIEW_ITEM:
                currentView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.activity_evaluate_sutdent_item, parent, false);
                break;
        }
        return new EvaluateStudentViewHolder(currentView);
    }

    @Override
    public void onBindViewHolder(EvaluateStudentViewHolder holder, int position) {
        Log.e(TAG, ">>>onBindViewHolder");
        // The title row is static layout and needs no binding. For comment rows the position
        // indexes getData() directly, which works because slots 0 and 1 hold the null
        // placeholders; position 2 is the first comment.
        if (getItemViewType(position) == VIEW_HEADER) {
            holder.bindHeader(user);

        } else if (getItemViewType(position) == VIEW_ITEM) {
            holder.bind(getData().get(position));
        }
    }

    @Override
    public Result<ArrayList<Comment>> loadInBackground() throws Exception {
        Log.e(TAG, ">>>loadInBackground");
        return EvaluateStudentLogic.getComment(user.getId_());
    }

    @Override
    public void onLoadComplete(Result<ArrayList<Comment>> data) {
        Log.e(TAG, ">>>onLoadComplete");
        if (data != null) {
            if (data.isSuccess()) {
                // On a fresh load the list is rebuilt: it is cleared, then two nulls reserve rows
                // 0 and 1 for the header and title. After any success the list therefore has at
                // least two entries, even with no comments.
                if (!isLoadMore()) {
                    getData().clear();
                    getData().add(0, null);
                    getData().add(1, null);
                }
                // When isLoadMore is true, the placeholders from the earlier load stay and the
                // comments are appended after them.
                getData().addAll(data.getData());
            } else {
                Toaster.showShort(this, data.getMsg());
            }
        } else {
            Toaster.showShort(this, "未知错误");
        }
        // This runs on every outcome, including a failure or a null result, so the pull-to-refresh
        // indicator always stops.
        super.onRefreshComplete();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return VIEW_HEADER;
        else if (position == 1)
            return VIEW_TITLE;
        else
            return VIEW_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the three constants that getItemViewType can return.
        return 3;
    }
}
