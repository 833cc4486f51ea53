// Stand-in for the app maker's own library (cn.ixrira), which is not available: the list wiring
// that ListActivity and ListFragment share. It is the list's adapter (rows come from the host),
// finds the list and its pull-to-refresh layout by id, and asks for more rows when a scroll stops
// at the end of the list.
package cn.ixrira.app.simple;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.ixrira.widget.ListAdapter;
import cn.ixrira.widget.PullToRefreshLayout;

class ListController<VH extends ListAdapter.ViewHolder, Data> extends ListAdapter<VH, Data>
        implements AbsListView.OnScrollListener {

    interface Host<VH, Data> extends AdapterView.OnItemClickListener {
        VH onCreateViewHolder(ViewGroup parent, int viewType);

        void onBindViewHolder(VH holder, int position);

        long getItemId(int position);

        int getItemViewType(int position);

        int getViewTypeCount();

        View createHeaderView();
    }

    private final Host<VH, Data> mHost;
    private ListView mListView;
    private PullToRefreshLayout mPullToRefreshLayout;
    private AbsListView.OnScrollListener mOnListScrollListener;
    private PullToRefreshLayout.OnLoadMoreListener mOnLoadMoreListener;
    private boolean mLoadingMore;
    private boolean mAllHasLoaded;
    private boolean mAtEnd;

    ListController(Host<VH, Data> host) {
        mHost = host;
    }

    /**
     * Takes the list (id "list" of the app, else android.R.id.list) and the optional
     * pull-to-refresh layout (id "pull_to_refresh") from root.
     */
    void attach(View root) {
        Context context = root.getContext();
        int listId = context.getResources().getIdentifier("list", "id", context.getPackageName());
        int pullId = context.getResources().getIdentifier("pull_to_refresh", "id", context.getPackageName());
        mListView = (ListView) root.findViewById(listId != 0 ? listId : android.R.id.list);
        mPullToRefreshLayout = (PullToRefreshLayout) root.findViewById(pullId);
        mListView.setAdapter(this);
        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(mHost);
        if (mPullToRefreshLayout != null) {
            mPullToRefreshLayout.setHeaderView(mHost.createHeaderView());
        }
    }

    ListView getListView() {
        return mListView;
    }

    PullToRefreshLayout getPullToRefreshLayout() {
        return mPullToRefreshLayout;
    }

    void setOnListScrollListener(AbsListView.OnScrollListener listener) {
        mOnListScrollListener = listener;
    }

    void setOnRefreshListener(PullToRefreshLayout.OnRefreshListener listener) {
        if (mPullToRefreshLayout != null) {
            mPullToRefreshLayout.setOnRefreshListener(listener);
        }
    }

    void setOnLoadMoreListener(PullToRefreshLayout.OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    void setRefreshing(boolean refreshing) {
        if (mPullToRefreshLayout != null) {
            mPullToRefreshLayout.setRefreshing(refreshing);
        }
    }

    void loadMoreComplete() {
        mLoadingMore = false;
    }

    /**
     * While true, reaching the end of the list asks for no more rows.
     */
    void allHasLoaded(boolean allHasLoaded) {
        mAllHasLoaded = allHasLoaded;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return mHost.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        mHost.onBindViewHolder(holder, position);
    }

    @Override
    public long getItemId(int position) {
        return mHost.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        return mHost.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return mHost.getViewTypeCount();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && mAtEnd && mOnLoadMoreListener != null
                && !mLoadingMore && !mAllHasLoaded) {
            mLoadingMore = true;
            mOnLoadMoreListener.onLoadMore();
        }
        if (mOnListScrollListener != null) {
            mOnListScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mAtEnd = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
        if (mOnListScrollListener != null) {
            mOnListScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
