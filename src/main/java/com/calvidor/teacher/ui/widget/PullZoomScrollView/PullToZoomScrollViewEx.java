/*
 * dispatchTouchEvent owns the pull gesture. A downward move at the top switches zooming on and
 * sends the children a cancel. While zooming, every move resizes the header container and the zoom
 * view through setHeaderHeight and is consumed. The up or cancel starts springBack; all other
 * events go to the ScrollView. setHeaderLayoutParams must supply a positive pixel height, or
 * zooming never starts.
 */
package com.calvidor.teacher.ui.widget.PullZoomScrollView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * A scroll view holding a header (the zoom view with the header view over it) above the scroll
 * content. Pulling down while scrolled to the top makes the header and its zoom view taller by
 * half the pull; on release they spring back to the header height.
 */
public class PullToZoomScrollViewEx extends ScrollView {
    private LinearLayout mRoot;
    private FrameLayout mHeaderContainer;
    private View mZoomView;
    /**
     * Resting header height taken from setHeaderLayoutParams; while it is 0 or negative, as with
     * MATCH_PARENT or WRAP_CONTENT, zooming stays off.
     */
    private int mHeaderHeight;
    private boolean mZooming;
    private float mLastY;
    private float mStartY;

    public PullToZoomScrollViewEx(Context context) {
        this(context, null);
    }

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRoot = new LinearLayout(context);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mHeaderContainer = new FrameLayout(context);
        mRoot.addView(mHeaderContainer);
        addView(mRoot);
    }

    public void setZoomView(View zoomView) {
        mZoomView = zoomView;
        // Index 0 keeps the zoom view beneath any header view, whichever setter runs first.
        mHeaderContainer.addView(zoomView, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setHeaderView(View headerView) {
        mHeaderContainer.addView(headerView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setScrollContentView(View contentView) {
        mRoot.addView(contentView);
    }

    public void setHeaderLayoutParams(LinearLayout.LayoutParams params) {
        mHeaderHeight = params.height;
        mHeaderContainer.setLayoutParams(params);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                // A zoom starts only on a downward move (Y growing) while the scroll view is at
                // its very top.
                if (!mZooming && getScrollY() == 0 && y > mLastY && mHeaderHeight > 0) {
                    // The pull is taken over from here: the rows under the finger stop tracking it.
                    mZooming = true;
                    // The pull is measured from the Y before this move, so this first move already
                    // counts.
                    mStartY = mLastY;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                mLastY = y;
                if (mZooming) {
                    // Example: resting height 300 px, pull began at y 100, finger now at 260: the
                    // height is 300 + 80 = 380. Moving back above the start is clamped to 300.
                    setHeaderHeight(mHeaderHeight + (int) Math.max(0, (y - mStartY) / 2));
                    // The move is consumed here, so the ScrollView never scrolls during a zoom.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mZooming) {
                    mZooming = false;
                    springBack();
                    // The release is consumed too, so the children get no up event after the
                    // cancel they were sent.
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void springBack() {
        // Runs from the current, possibly grown, height back to the resting one.
        ValueAnimator animator = ValueAnimator.ofInt(mHeaderContainer.getLayoutParams().height, mHeaderHeight);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = mHeaderContainer.getLayoutParams();
        params.height = height;
        mHeaderContainer.setLayoutParams(params);
        if (mZoomView != null) {
            ViewGroup.LayoutParams zoomParams = mZoomView.getLayoutParams();
            zoomParams.height = height;
            mZoomView.setLayoutParams(zoomParams);
        }
    }
}
