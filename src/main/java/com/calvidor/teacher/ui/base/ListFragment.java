/*
 * Adds loading, empty and error overlays, pull-to-refresh and load-more wiring, analytics and push
 * lifecycle hooks, and a shared progress dialog on top of the library list fragment. A refresh or
 * load-more sets mIsLoadMore, records mLastItemCount and restarts the loader. Success should end
 * in onRefreshComplete, which swaps the overlays and tells the list whether more rows remain.
 * Failure goes to onLoadFailure, which shows a tappable error view that retries. mFirstLoaded
 * decides whether the overlays are switched at all, and ensureView must run after the view exists
 * so the overlay fields can be found.
 */
package com.calvidor.teacher.ui.base;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ixrira.util.ViewUtils;
import cn.ixrira.widget.PullToRefreshLayout;
import cn.jpush.android.api.JPushInterface;

import com.calvidor.teacher.R;
import com.calvidor.teacher.logic.HandleErrorsLogic;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.tendcloud.tenddata.TCAgent;

import retrofit.RetrofitError;

public abstract class ListFragment<VH extends ViewHolder, Data, Progress, Result>
        extends cn.ixrira.app.simple.ListFragment<VH, Data, Progress, Result>
		implements PullToRefreshLayout.OnRefreshListener, PullToRefreshLayout.OnLoadMoreListener {
	/**
	 * Simple name of the runtime subclass, so each concrete list reports its own page name to
	 * TCAgent and JPushInterface.
	 */
	private final String TAG = getClass().getSimpleName();

    /**
     * These three overlay views are looked up lazily by ensureView from R.id.loading, R.id.empty
     * and R.id.error, and stay null when the layout lacks them.
     */
    private View mLoadingView;
    private View mEmptyView;
    private View mErrorView;
    protected ProgressDialog mProgressDialog;
    /**
     * False until the first onRefreshComplete; while false, a refresh hides the list and shows the
     * loading overlay. retryRefresh and a Retrofit failure on an empty list set it back to false.
     */
    protected boolean mFirstLoaded = false;
    protected boolean mIsLoadMore = false;
    /**
     * Item count captured before a load, so onRefreshComplete can compare it with the count
     * afterwards.
     */
    protected int mLastItemCount = 0;
    
    @Override
    public View createHeaderView() {
    	// Close durations are set on the layout before the superclass builds the header.
    	getPullToRefreshLayout().setDurationToClose(200);
    	getPullToRefreshLayout().setDurationToCloseHeader(400);
    	return super.createHeaderView();
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(getActivity(), TAG);
        JPushInterface.onFragmentResume(getActivity(), TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(getActivity(), TAG);
        JPushInterface.onFragmentPause(getActivity(), TAG);
    }
    
    /**
     * An id of -1 changes only the text; any other id is loaded as a drawable and placed above the
     * text. mEmptyView must already be resolved and be a TextView, otherwise the cast or the call
     * fails.
     */
    public void setEmptyView(String text, int id) {
    	TextView emptyView = (TextView) mEmptyView;
    	emptyView.setText(text);
    	if (id != -1) {
    		Drawable icon = getActivity().getResources().getDrawable(id);
        	// setCompoundDrawables draws nothing without bounds, so the bounds are set to the
        	// drawable's minimum size first.
        	icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        	emptyView.setCompoundDrawables(null, icon, null, null);
    	}
    }
    
    public void setEmptyView(String text) {
    	TextView emptyView = (TextView) mEmptyView;
    	emptyView.setText(text);
    }
    
    public TextView getEmptyView() {
    	return (TextView) mEmptyView;
    }
    
    public void setEVGone() {
    	TextView emptyView = (TextView) mEmptyView;
    	emptyView.setVisibility(View.GONE);
    }
    
    /**
     * Placeholder adapter and loader callbacks that return 0, null or do nothing; subclasses
     * override the ones they use.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {

    }

    @Override
    public Result loadInBackground() throws Exception {
        return null;
    }

    @Override
    public void onLoadComplete(Result data) {
    }

    /**
     * If rows are already shown, the error goes only to HandleErrorsLogic.def and the list stays
     * as it is. On an empty list the loading and empty overlays are hidden, the error view becomes
     * the list's empty view, and tapping it calls retryRefresh.
     */
    @Override
    public void onLoadFailure(Exception e) {
        onRefreshComplete();
        if (!isEmpty()) {
            HandleErrorsLogic.def(getActivity(), e);
        } else {
            ensureView();
            if (mLoadingView != null) {
                ViewUtils.setInvisible(mLoadingView, true);
            }
            if (mEmptyView != null) {
                ViewUtils.setInvisible(mEmptyView, true);
            }
            if (mErrorView != null) {
                ViewUtils.setInvisible(mErrorView, false);
                getListView().setEmptyView(mErrorView);
                mErrorView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        retryRefresh();
                    }
                });
            }
            // The message is chosen only for Retrofit errors when the error view is a TextView;
            // mFirstLoaded is reset so the next refresh shows the loading overlay again.
            if (e instanceof RetrofitError && mErrorView instanceof TextView) {
                RetrofitError error = (RetrofitError) e;
                TextView errorView = (TextView) mErrorView;
                mFirstLoaded = false;
                switch (error.getKind()) {
                    case NETWORK:
                        errorView.setText(R.string.network_not_connected);
                        break;
                    case CONVERSION:
                        errorView.setText(R.string.json_parser_failed);
                        break;
                    case HTTP:
                        // The response status fills the string's format argument, e.g. a 500
                        // response shows that code in the message.
                        errorView.setText(getString(R.string.http_status_code_error,
                                error.getResponse().getStatus()));
                        break;
                    case UNEXPECTED:
                        errorView.setText(error.getCause().getMessage());
                        break;
                }
            }
        }
    }

    @Override
    public void onLoadProgressUpdate(Progress... values) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every list starts with pulling disabled; subclasses call setMode afterwards to turn it
        // on.
        setMode(PullToRefreshMode.DISABLED);
        // Image loading pauses while the list scrolls and while it flings.
        PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), true, true);
        setOnListScrollListener(listener);
    }

    /**
     * Does nothing when there is no pull-to-refresh layout. PULL_FROM_END disables the layout but
     * still registers load-more. DISABLED disables the layout and leaves the registered listeners
     * unchanged.
     */
    public void setMode(PullToRefreshMode mode) {
        if (getPullToRefreshLayout() != null) {
            if (mode == PullToRefreshMode.PULL_FROM_START) {
                getPullToRefreshLayout().setEnabled(true);
                setOnRefreshListener(this);
                setOnLoadMoreListener(null);
            } else if (mode == PullToRefreshMode.PULL_FROM_END) {
                getPullToRefreshLayout().setEnabled(false);
                setOnRefreshListener(null);
                setOnLoadMoreListener(this);
            } else if (mode == PullToRefreshMode.BOTH) {
                getPullToRefreshLayout().setEnabled(true);
                setOnRefreshListener(this);
                setOnLoadMoreListener(this);
            } else {
                getPullToRefreshLayout().setEnabled(false);
            }
        }
    }

    /**
     * On the first load the list is made invisible and its empty view cleared, so the empty text
     * does not flash while the loading overlay is up.
     */
    @Override
    public void onRefresh() {
        mIsLoadMore = false;
        restartLoader();
        if (!mFirstLoaded) {
            ensureView();
            if (mLoadingView != null) {
                ViewUtils.setInvisible(mLoadingView, false);
            }
            if (mEmptyView != null) {
                ViewUtils.setInvisible(mEmptyView, true);
                getListView().setEmptyView(null);
            }
            if (mErrorView != null) {
                ViewUtils.setInvisible(mErrorView, true);
            }
            getListView().setVisibility(View.INVISIBLE);
        }
        mLastItemCount = getItemCount();
    }

    @Override
    public void onLoadMore() {
        // The count is taken before restartLoader, so rows appended by the load are measured
        // against it.
        mIsLoadMore = true;
        mLastItemCount = getItemCount();
        restartLoader();
    }

    public boolean isLoadMore() {
        return mIsLoadMore;
    }

    /**
     * Stops both the refresh and load-more indicators. On the first completion the loading overlay
     * is swapped for the empty view and the list is shown again.
     */
    public void onRefreshComplete() {
        super.setRefreshing(false);
	    super.loadMoreComplete();
        if (!mFirstLoaded) {
            ensureView();
            if (mLoadingView != null) {
                ViewUtils.setInvisible(mLoadingView, true);
            }
            if (mEmptyView != null) {
                ViewUtils.setInvisible(mEmptyView, false);
                getListView().setEmptyView(mEmptyView);
            }
            if (mErrorView != null) {
                ViewUtils.setInvisible(mErrorView, true);
            }
            getListView().setVisibility(View.VISIBLE);
        }

        mFirstLoaded = true;
        // Load-more with 20 rows before and 20 after passes true; 20 before and 30 after passes
        // false. A refresh passes true when data is empty and false otherwise.
        if (mIsLoadMore) {
	        loadMoreComplete();
	        allHasLoaded(mLastItemCount == getItemCount());
        } else {
	        allHasLoaded(true);
	        if (getData().size() > 0) {
		        allHasLoaded(false);
	        }
        }

        // Redraws the list so the rows and the all-loaded state take effect.
        notifyDataSetChanged();
    }

    /**
     * Clearing the data and resetting mFirstLoaded before onRefresh makes the retry show the full
     * loading overlay, as on a first load.
     */
    public void retryRefresh() {
        // 1. 清空列表
        getData().clear();
        notifyDataSetChanged();
        // 2. 更改mFirstLoaded
        mFirstLoaded = false;
        // 3. 重新加载数据
        onRefresh();
    }

    /**
     * Fills only fields that are still null and does nothing before the fragment's view exists.
     */
    public void ensureView() {
        final View view = getView();
        if (view != null) {
            if (mLoadingView == null) {
                mLoadingView = view.findViewById(R.id.loading);
            }
            if (mEmptyView == null) {
                mEmptyView = view.findViewById(R.id.empty);
            }
            if (mErrorView == null) {
                mErrorView = view.findViewById(R.id.error);
            }
        }
    }

    protected void showProgressDialog(int resId) {
        showProgressDialog(getString(resId));
    }

    /**
     * A single dialog is created on first use and reused afterwards; each call makes it
     * non-cancelable and replaces its message.
     */
    protected void showProgressDialog(String message) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
        }
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(message);
        mProgressDialog.show();
    }

    /**
     * Does nothing if no dialog was ever created or if it is not showing.
     */
    protected void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
