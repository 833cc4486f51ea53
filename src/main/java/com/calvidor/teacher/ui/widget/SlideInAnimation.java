/*
 * animate shifts the view up by the height given to setmViewHeight, then runs the view's animator
 * back to translation 0. The optional listener is told when that run ends.
 */
package com.calvidor.teacher.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Slides a view down into place from mViewHeight pixels above, then tells the listener.
 */
public class SlideInAnimation {
    private View mView;
    private int mViewHeight;
    private AnimationListener mListener;

    public SlideInAnimation(View view) {
        mView = view;
    }

    public void setmViewHeight(int viewHeight) {
        mViewHeight = viewHeight;
    }

    public void setListener(AnimationListener listener) {
        mListener = listener;
    }

    public void animate() {
        // With no height set it is 0, so the view does not move, but the listener still fires
        // after 800 ms.
        mView.setTranslationY(-mViewHeight);
        mView.animate().translationY(0).setDuration(800).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener is optional; without one the end goes unreported.
                if (mListener != null) {
                    mListener.onAnimationEnd();
                }
            }
        });
    }

    public interface AnimationListener {
        void onAnimationEnd();
    }
}
