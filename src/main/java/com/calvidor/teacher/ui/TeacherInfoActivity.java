/*
 * Shows the activity_teacher_info layout and adds no behavior beyond the base activity.
 */
package com.calvidor.teacher.ui;

import android.os.Bundle;

import com.calvidor.teacher.R;
import com.calvidor.teacher.ui.base.BaseActivity;

public class TeacherInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_info);
    }
}
