/*
 * Subclasses ListActivity without adding any members, so it behaves entirely as that base does.
 */
package com.calvidor.teacher.ui;

import com.calvidor.teacher.ui.base.ListActivity;

public class CommentListActivity extends ListActivity {

}
