package com.calvidor.teacher.ui.base;

import cn.jpush.android.api.JPushInterface;

import com.tendcloud.tenddata.TCAgent;

/**
 * Base fragment: analytics pages and push paired in onResume/onPause under the runtime class
 * name.
 */
public abstract class BaseFragment extends cn.ixrira.app.BaseFragment {
    private final String TAG = getClass().getSimpleName();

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
}
