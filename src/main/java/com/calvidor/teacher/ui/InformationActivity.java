/*
 * Message screen: a ListActivity whose onCreate only sets the activity_information layout after
 * the base class setup.
 */
package com.calvidor.teacher.ui;

import android.os.Bundle;

import com.calvidor.teacher.R;
import com.calvidor.teacher.ui.base.ListActivity;

/**
 * 消息Activity
 */
public class InformationActivity extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
    }
}
