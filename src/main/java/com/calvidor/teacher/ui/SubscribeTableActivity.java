/*
 * Shows the activity_subscribe_table layout and adds no behavior beyond the base activity.
 */
package com.calvidor.teacher.ui;

import android.os.Bundle;

import com.calvidor.teacher.R;
import com.calvidor.teacher.ui.base.BaseActivity;

public class SubscribeTableActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe_table);
    }
}
