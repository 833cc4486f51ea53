package com.calvidor.teacher.ui.base;

import android.content.Context;
import android.view.View;

import cn.ixrira.widget.PullToRefreshLayout;

import com.calvidor.teacher.R;

/**
 * The pull header: the layout's own spinner in the app's colour, so the header view is a plain one.
 */
public class DefaultMaterialHeader {

    public static View create(Context context, PullToRefreshLayout layout) {
        layout.setColorSchemeResources(R.color.primaryYellow);
        return new View(context);
    }
}
