// Stand-in for the app maker's own library (cn.ixrira), which is not available: a list screen in
// the manner of android.app.ListActivity. Once the content is set, the layout's list shows getData()
// through the subclass's view holders, with pull-to-refresh and load-more (see ListController);
// the loader fills the data.
package cn.ixrira.app.simple;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import cn.ixrira.app.BaseActivity;
import cn.ixrira.app.Loader;
import cn.ixrira.widget.ListAdapter;
import cn.ixrira.widget.PullToRefreshLayout;

public abstract class ListActivity<VH extends ListAdapter.ViewHolder, Data, Progress, Result> extends BaseActivity
        implements ListController.Host<VH, Data>, Loader.Callbacks<Progress, Result> {
    private final ListController<VH, Data> mList = new ListController<VH, Data>(this);
    private final Loader<Progress, Result> mLoader = new Loader<Progress, Result>(this);

    @Override
    public void onSupportContentChanged() {
        super.onSupportContentChanged();
        mList.attach(getWindow().getDecorView());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLoader.destroy();
    }

    public void restartLoader() {
        mLoader.restart();
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public View createHeaderView() {
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onListItemClick((ListView) parent, view, position, id);
    }

    protected void onListItemClick(ListView l, View v, int position, long id) {
    }

    public ArrayList<Data> getData() {
        return mList.getData();
    }

    public Data getItem(int position) {
        return mList.getItem(position);
    }

    public int getItemCount() {
        return mList.getCount();
    }

    public boolean isEmpty() {
        return mList.isEmpty();
    }

    public void notifyDataSetChanged() {
        mList.notifyDataSetChanged();
    }

    public ListView getListView() {
        return mList.getListView();
    }

    public PullToRefreshLayout getPullToRefreshLayout() {
        return mList.getPullToRefreshLayout();
    }

    public void setOnListScrollListener(AbsListView.OnScrollListener listener) {
        mList.setOnListScrollListener(listener);
    }

    public void setOnRefreshListener(PullToRefreshLayout.OnRefreshListener listener) {
        mList.setOnRefreshListener(listener);
    }

    public void setOnLoadMoreListener(PullToRefreshLayout.OnLoadMoreListener listener) {
        mList.setOnLoadMoreListener(listener);
    }

    public void setRefreshing(boolean refreshing) {
        mList.setRefreshing(refreshing);
    }

    public void loadMoreComplete() {
        mList.loadMoreComplete();
    }

    public void allHasLoaded(boolean allHasLoaded) {
        mList.allHasLoaded(allHasLoaded);
    }
}
