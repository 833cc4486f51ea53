// Stand-in for the app maker's own library (cn.ixrira), which is not available: a support
// Fragment that fills its @ViewById fields from its view in onViewCreated.
package cn.ixrira.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.ixrira.util.ViewUtils;

public class BaseFragment extends Fragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewUtils.inject(this, view, BaseFragment.class);
    }
}
