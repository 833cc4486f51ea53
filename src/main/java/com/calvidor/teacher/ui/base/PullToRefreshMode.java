/*
 * Modes that ListFragment.setMode maps to enabling the pull layout and registering refresh and
 * load-more listeners.
 */
package com.calvidor.teacher.ui.base;

public enum PullToRefreshMode {
    DISABLED,
    PULL_FROM_START,
    PULL_FROM_END,
    BOTH;
}
