/*
 * App-level holder type that ListFragment's VH parameter is bounded by, so the item holders here
 * extend it.
 */
package com.calvidor.teacher.ui.base;

import android.view.View;

import cn.ixrira.widget.ListAdapter;

public class ViewHolder extends ListAdapter.ViewHolder {
    
    public ViewHolder(View itemView) {
        super(itemView);
    }

}
