// Stand-in for com.handmark.pulltorefresh.library.ILoadingLayout (Android-PullToRefresh, not
// served here): the texts of the pull indicators.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
    /** The text shown while the list is being pulled. */
    void setPullLabel(CharSequence pullLabel);
}
