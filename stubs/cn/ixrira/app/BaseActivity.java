// Stand-in for the app maker's own library (cn.ixrira), which is not available: an
// AppCompatActivity that fills its @ViewById fields whenever setContentView changes the content.
package cn.ixrira.app;

import android.support.v7.app.AppCompatActivity;

import cn.ixrira.util.ViewUtils;

public class BaseActivity extends AppCompatActivity {

    @Override
    public void onSupportContentChanged() {
        super.onSupportContentChanged();
        ViewUtils.inject(this, getWindow().getDecorView(), BaseActivity.class);
    }
}
