package com.calvidor.teacher.ui;

/**
 * Reports a click by the resource id of the button that was clicked.
 */
public interface OnClickListener2 {
    void onClickButton(int resId);
}
