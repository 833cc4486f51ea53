/*
 * Shows a pull-to-refresh list of questions loaded in the background from QuestionsLogic. It
 * refreshes once on creation and again on each pull from the start. Tapping a question expands it
 * and collapses all others, through each item's showing flag that the view holder binds.
 */
package com.calvidor.teacher.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.ixrira.widget.Toaster;

import com.calvidor.teacher.R;
import com.calvidor.teacher.logic.QuestionsLogic;
import com.calvidor.teacher.model.Question;
import com.calvidor.teacher.model.Result;
import com.calvidor.teacher.ui.base.ListActivity;
import com.calvidor.teacher.ui.base.PullToRefreshMode;
import com.calvidor.teacher.ui.vh.QuestionViewHolder;

import java.util.ArrayList;

public class FAQsActivity extends ListActivity<QuestionViewHolder, Question, Void, Result<ArrayList<Question>>> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faqs);
        setMode(PullToRefreshMode.PULL_FROM_START);
        onRefresh();
    }

    @Override
    public QuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_faqs_list_item, parent, false);
        return new QuestionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(QuestionViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    @Override
    public Result<ArrayList<Question>> loadInBackground() throws Exception {
        return QuestionsLogic.getQuestions();
    }

    @Override
    public void onLoadComplete(Result<ArrayList<Question>> data) {
        // A null or failed result keeps the current list, and a failure shows the server message;
        // the refresh indicator is stopped in every case.
        if (data != null) {
            if (data.isSuccess()) {
                getData().clear();
                getData().addAll(data.getData());
            } else
                Toaster.showShort(this, data.getMsg());
        }
        super.onRefreshComplete();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Question data = getData().get(position);
        // Only one question stays open: every other one is closed first, then the tapped one is
        // toggled, so tapping an open question leaves the whole list collapsed.
        for (Question q : getData()) {
            if (q.getId_() != data.getId_())
                q.setShowing(false);
        }
        data.setShowing(!data.isShowing() ? true : false);
        notifyDataSetChanged();
    }
}
