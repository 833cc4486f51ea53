/*
 * Shows an expandable list whose groups and children come from two in-memory structures.
 * parentItems orders the groups, and childMap maps each group string to its children. initData
 * fills both with fixed strings before the adapter is attached, and the adapter reads them
 * directly on every call. Pulling to refresh restarts the loader, and onLoadComplete only stops
 * the refresh indicator; it never touches the list data.
 */
package com.calvidor.teacher.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixrira.annotation.ViewById;
import cn.ixrira.widget.PullToRefreshLayout;

import com.calvidor.teacher.R;
import com.calvidor.teacher.model.Bill;
import com.calvidor.teacher.model.Result;
import com.calvidor.teacher.ui.base.DefaultMaterialHeader;
import com.calvidor.teacher.ui.base.LoaderActivity;
import com.calvidor.teacher.ui.widget.WheelView.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 全部账单
 */
public class AllBillActivity extends LoaderActivity<Void, Result<ArrayList<Bill>>>
        implements PullToRefreshLayout.OnRefreshListener {

    @ViewById(R.id.pull_to_refresh)
    private PullToRefreshLayout mPullToRefreshLayout;

    @ViewById(R.id.list)
    private ExpandableListView expandableListView;

    /**
     * Group position is the index in this list, and the string at that index is also the key into
     * childMap. Every group string therefore needs an entry there.
     */
    private ArrayList<String> parentItems;
    private HashMap<String, ArrayList<String>> childMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_bill);
        // Both collections must exist before initData fills them and before the adapter reads
        // them.
        parentItems = new ArrayList<String>();
        childMap = new HashMap<String, ArrayList<String>>();
        mPullToRefreshLayout.setHeaderView(DefaultMaterialHeader.create(this, mPullToRefreshLayout));
        mPullToRefreshLayout.setEnabled(true);
        mPullToRefreshLayout.setOnRefreshListener(this);

        // Runs before setAdapter, so the first layout already sees all three groups.
        initData();

        // Both the left and right child indicator bounds come from the same value of 20 passed
        // through DensityUtil.dip2px.
        expandableListView.setChildIndicatorBounds(DensityUtil.dip2px(this, 20), DensityUtil.dip2px(this, 20));
        expandableListView.setAdapter(new ExpandableAdapter());
    }

    /**
     * Adds three groups with three children each. For example, group position 1 is "parent_2", and
     * its children are child2-1 to child2-3.
     */
    private void initData() {
        parentItems.add("parent_1");
        parentItems.add("parent_2");
        parentItems.add("parent_3");

        ArrayList<String> tmpChildItems = new ArrayList<String>();
        tmpChildItems.add("child1-1");
        tmpChildItems.add("child1-2");
        tmpChildItems.add("child1-3");
        childMap.put("parent_1", tmpChildItems);

        tmpChildItems = new ArrayList<String>();
        tmpChildItems.add("child2-1");
        tmpChildItems.add("child2-2");
        tmpChildItems.add("child2-3");
        childMap.put("parent_2", tmpChildItems);

        tmpChildItems = new ArrayList<String>();
        tmpChildItems.add("child3-1");
        tmpChildItems.add("child3-2");
        tmpChildItems.add("child3-3");
        childMap.put("parent_3", tmpChildItems);

    }

    @Override
    public void onLoadStart() {
        super.onLoadStart();
    }

    @Override
    public Result<ArrayList<Bill>> loadInBackground() throws Exception {
        return null;
    }

    @Override
    public void onLoadComplete(Result<ArrayList<Bill>> data) {
        // Ends the spinner started by the pull, whatever data arrives, including null.
        mPullToRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // Starts the loader again. When it finishes, onLoadComplete hides the refresh header.
        restartLoader();
    }

    /**
     * Declared as an inner class, so it reads the activity's parentItems and childMap at each call
     * rather than keeping its own copy.
     */
    class ExpandableAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return parentItems.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Goes from position to key to list. For example, position 0 gives "parent_1", whose
            // list holds 3 children.
            String key = parentItems.get(groupPosition);
            return childMap.get(key).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return parentItems.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            String key = parentItems.get(groupPosition);
            return childMap.get(key).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are positions, so child ids repeat across groups: the first child of each group
            // has id 0.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // A recycled view is reused, and a new one is inflated only when none is offered.
            if (null == convertView) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.activity_all_bill_item_parent, null);
            }
            TextView month = (TextView) convertView
                    .findViewById(R.id.item_parent);
            ImageView arrow = (ImageView) convertView.findViewById(R.id.arrow_bg);
            month.setText(parentItems.get(groupPosition));
            // Both branches are needed because a recycled view may still show the other arrow from
            // its last group.
            if (isExpanded)
                arrow.setImageResource(R.drawable.icn_arrow_down);
            else
                arrow.setImageResource(R.drawable.icn_order_arrow_right);
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            String key = parentItems.get(groupPosition);
            String info = childMap.get(key).get(childPosition);
            if (null == convertView) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.activity_all_bill_item_child, null);
            }
            TextView bill = (TextView) convertView
                    .findViewById(R.id.item_child);
            bill.setText(info);
            return bill;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children cannot be selected, so tapping a child starts no child-click handling.
            return false;
        }
    }

}
