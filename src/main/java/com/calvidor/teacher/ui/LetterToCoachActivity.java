/*
 * Plays an intro animation. A line view slides in, and when it ends the hidden dialog layout is
 * shown and faded in over 300 ms. Tapping the dialog opens a fixed web address through JumpToLogic
 * and then leaves; the close button only leaves. Both leave through onBackPressed, which sets
 * RESULT_OK and turns off the exit transition.
 */
package com.calvidor.teacher.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import cn.ixrira.annotation.ViewById;
import cn.ixrira.app.BaseActivity;

import com.calvidor.teacher.R;
import com.calvidor.teacher.logic.JumpToLogic;
import com.calvidor.teacher.ui.widget.SlideInAnimation;
import com.calvidor.teacher.ui.widget.WheelView.DensityUtil;

/**
 * 有爱带来墨墨，初始化学车引导页
 */
public class LetterToCoachActivity extends BaseActivity implements View.OnClickListener {

    @ViewById(R.id.move_line)
    private View mMoveLine;
    @ViewById(R.id.dialog_layout)
    private RelativeLayout mDialogLayout;
    @ViewById(R.id.close)
    private ImageButton mClose;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_letter_to_coach);

        // The dialog stays hidden until the slide-in finishes, which makes the fade in
        // transparentGradual visible.
        mDialogLayout.setVisibility(View.GONE);
        mDialogLayout.setOnClickListener(this);
        mClose.setOnClickListener(this);
        moveLineMoving();
    }

    private void moveLineMoving()
    {
        SlideInAnimation slideInAnimation = new SlideInAnimation(mMoveLine);
        // 70dp is converted to pixels for the current screen density before being handed to the
        // animation.
        slideInAnimation.setmViewHeight(DensityUtil.dip2px(this, 70));
        slideInAnimation.setListener(new SlideInAnimation.AnimationListener() {
            @Override
            public void onAnimationEnd() {
                mDialogLayout.setVisibility(View.VISIBLE);
                transparentGradual();
            }
        });
        slideInAnimation.animate();
    }

    private void transparentGradual()
    {
        // The alpha goes from 0 (invisible) to 1 (opaque).
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(300);
        mDialogLayout.setAnimation(alphaAnimation);
        alphaAnimation.start();
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so the caller always
        // receives RESULT_OK, even after a plain Back press.
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_layout)
        {
            JumpToLogic.jumpToUrl(this,"http://api.teacher-app.example/v1/letter","");
            onBackPressed();
        }else if (v.getId() == R.id.close)
        {
            onBackPressed();
        }
    }

}
