/*
 * Base startup activity that registers each instance with ActivityUtils, locks portrait
 * orientation, and forwards resume and pause to TCAgent and JPushInterface. Its animation and
 * load-failure callbacks do nothing, so subclasses override only the ones they need.
 */
package com.calvidor.teacher.ui.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.animation.Animation;

import cn.jpush.android.api.JPushInterface;

import com.calvidor.teacher.util.ActivityUtils;
import com.tendcloud.tenddata.TCAgent;

public abstract class StartUpActivity<Progress, Result> extends cn.ixrira.app.simple.StartUpActivity<Progress, Result> {

	private final String TAG = getClass().getSimpleName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before the orientation is set, right after the superclass has created the
		// activity.
		ActivityUtils.addActivity(this);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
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
	
	@Override
	public void onAnimationStart(Animation animation) {
	}
	
	/**
	 * Load failures are ignored unless a subclass overrides this.
	 */
	@Override
	public void onLoadFailure(Exception e) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {

	}
}
