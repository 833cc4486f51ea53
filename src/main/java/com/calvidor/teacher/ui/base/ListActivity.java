/*
 * Base for list screens built on the simple ListActivity. It adds loading, empty and error views
 * found by id, pull-to-refresh and load-more switching, an end-of-list flag, progress dialogs, and
 * lifecycle calls to TCAgent and JPushInterface. A refresh or load-more sets mIsLoadMore, records
 * mLastItemCount and restarts the loader. The subclass loads in loadInBackground, merges in
 * onLoadComplete and calls onRefreshComplete, which swaps the first-load views and decides whether
 * more pages exist. onLoadFailure replaces the empty view with an error view when the list has no
 * rows, and retryRefresh starts over from that state.
 */
package com.calvidor.teacher.ui.base;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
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
import com.calvidor.teacher.util.ActivityUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.tendcloud.tenddata.TCAgent;

import retrofit.RetrofitError;

public abstract class ListActivity<VH extends com.calvidor.teacher.ui.base.ViewHolder, Data, Progress, Result>
        extends cn.ixrira.app.simple.ListActivity<VH, Data, Progress, Result>
        implements PullToRefreshLayout.OnRefreshListener, PullToRefreshLayout.OnLoadMoreListener {
    private final String TAG = getClass().getSimpleName();
    private View mLoadingView, mEmptyView, mErrorView;
    protected ProgressDialog mProgressDialog;
    /**
     * False until the first onRefreshComplete. While false, a refresh hides the list and shows the
     * loading view rather than only the pull header.
     */
    protected boolean mFirstLoaded = false;
    protected boolean mIsLoadMore = false;
    /**
     * The row count taken when a load starts. onRefreshComplete compares it with the new count to
     * tell whether load-more added anything.
     */
    protected int mLastItemCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ActivityUtils.addActivity(this);
    }

    @Override
    public View createHeaderView() {
        getPullToRefreshLayout().setDurationToClose(200);
        getPullToRefreshLayout().setDurationToCloseHeader(400);
        return super.createHeaderView();
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onResume(this);
        JPushInterface.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPause(this);
        JPushInterface.onPause(this);
    }

    /**
     * Every row gets id 0. The stubs below return null or do nothing until a subclass overrides
     * them.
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

    @Override
    public void onLoadFailure(Exception e) {
        // Stops the pull indicators first. On a first load this shows the empty view, which the
        // branch below then hides again in favour of the error view.
        onRefreshComplete();
        // When rows are already shown, the list stays and the error goes to HandleErrorsLogic.
        // Only an empty list switches to the error view.
        if (!isEmpty()) {
            HandleErrorsLogic.def(this, e);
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
                // The error view becomes the list's empty view and retries on tap, clearing the
                // data and reloading as on first entry.
                getListView().setEmptyView(mErrorView);
                mErrorView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        retryRefresh();
                    }
                });

                if (e instanceof RetrofitError && mErrorView instanceof TextView) {
                    TextView errorView = (TextView) mErrorView;
                    RetrofitError retrofitError = (RetrofitError) e;
                    // Picks a message per failure kind. For example, an HTTP response with status
                    // 404 fills that number into the http_status_code_error string.
                    switch (retrofitError.getKind()) {
                        case NETWORK:
                            errorView.setText(R.string.network_not_connected);
                            break;
                        case CONVERSION:
                            errorView.setText(R.string.json_parser_failed);
                            break;
                        case HTTP:
                            errorView.setText(getString(R.string.http_status_code_error, retrofitError.getResponse().getStatus()));
                            break;
                        case UNEXPECTED:
                            errorView.setText(retrofitError.getCause().getMessage());
                            break;
                    }
                }

            }
        }
    }

    @Override
    public void onLoadProgressUpdate(Progress... values) {

    }

    @Override
    public void onSupportContentChanged() {
        super.onSupportContentChanged();
        // Every screen starts with pulling disabled once its content is set, so subclasses call
        // setMode after setContentView. Image loading pauses while the list scrolls or flings.
        setMode(PullToRefreshMode.DISABLED);
        PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), true, true);
        setOnListScrollListener(pauseOnScrollListener);
    }

    public void setMode(PullToRefreshMode mode) {
        if (getPullToRefreshLayout() != null) {
            // PULL_FROM_START refreshes only. PULL_FROM_END loads more only, with the pull layout
            // disabled. BOTH enables both. Any other mode disables the layout but leaves the
            // listeners as they were, and a null pull layout makes this a no-op.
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

    @Override
    public void onRefresh() {
        // Cleared before restartLoader so that loadInBackground sees a refresh rather than a
        // load-more.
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
        mIsLoadMore = true;
        // The count is taken before the restart so that rows appended by this page can be
        // detected.
        mLastItemCount = getItemCount();
        restartLoader();
    }

    public boolean isLoadMore() {
        return mIsLoadMore;
    }

    public void onRefreshComplete() {
        super.setRefreshing(false);
        super.loadMoreComplete();
        // On the first completion only, this hides loading, shows the empty view as the list's
        // empty view and reveals the list again.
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

        // 加载更多,小于最后一次没变。
        if (mIsLoadMore) {
            loadMoreComplete();
            // This passes true when load-more added no rows and false when the count changed.
            allHasLoaded(mLastItemCount == getItemCount());
        } else {
            // After a refresh the flag ends up true only when no rows exist. For example, 10 rows
            // gives allHasLoaded(false) and 0 rows gives true.
            allHasLoaded(true);
            if (getData().size() > 0)
                allHasLoaded(false);
        }
        notifyDataSetChanged();
    }

    public void retryRefresh() {
        // Clearing the rows and resetting mFirstLoaded makes onRefresh show the loading view
        // again.
        getData().clear();
        notifyDataSetChanged();
        mFirstLoaded = false;
        onRefresh();
    }

    public void ensureView() {
        // Views are looked up once from the window root and cached. Any of them may stay null when
        // the layout lacks that id, hence the null checks at each use.
        View view = getWindow().getDecorView().getRootView();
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

    protected void showProgressDialog(String message) {
        // A single dialog is created lazily, reused for later messages and cannot be cancelled by
        // the user.
        if (mProgressDialog == null)
            mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(message);
        mProgressDialog.show();
    }

    protected void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
    public void setEmptyView(String text) {
        // mEmptyView must already have been found by ensureView, which a refresh runs on the first
        // load, and it must be a TextView for this cast.
        TextView textView = (TextView) mEmptyView;
        textView.setText(text);
    }

    public void setEmptyView(String text, int resId) {
        TextView textView = (TextView) mEmptyView;
        textView.setText(text);
        // A value of -1 means no icon. Otherwise the drawable gets bounds at its minimum size,
        // which setCompoundDrawables needs, and sits above the text.
        if (resId!=-1){
            Drawable drawable = getResources().getDrawable(resId);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(null, drawable, null, null);
        }
    }
}
