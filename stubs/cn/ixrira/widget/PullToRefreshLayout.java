// Stand-in for the app maker's own library (cn.ixrira), which is not available: the pull-to-refresh
// wrapper of a list. The support library's SwipeRefreshLayout does the pulling; header and close
// timings only concern the look and are not kept.
package cn.ixrira.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

public class PullToRefreshLayout extends SwipeRefreshLayout {

    public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeaderView(View header) {
    }

    public void setDurationToClose(int duration) {
    }

    public void setDurationToCloseHeader(int duration) {
    }
}
