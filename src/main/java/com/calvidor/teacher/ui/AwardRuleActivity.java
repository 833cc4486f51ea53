/*
 * Sets the activity_award_rule layout on top of BaseActivity and adds no behaviour of its own.
 */
package com.calvidor.teacher.ui;

import android.os.Bundle;

import com.calvidor.teacher.R;
import com.calvidor.teacher.ui.base.BaseActivity;

public class AwardRuleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_award_rule);
    }

}
