// Stand-in for the vendor's video play component (dhplaycomponent): it keeps state and reports play
// states, and decodes nothing.
package com.android.dahua.dhplaycomponent;

/**
 * Window operations done by touch on the play window. They arrive on the main thread.
 */
public abstract class IOperationListener {
    /** The buttons a window shows over an idle or failed stream. */
    public enum ControlType {
        open, refresh, replay
    }

    /** A tap selected this window. */
    public void onWindowSelected(int winIndex) {
    }

    /** The selection moved from oldIndex to newIndex (reported before onWindowSelected). */
    public void onSelectWinIndexChange(int oldIndex, int newIndex) {
    }

    /** A double tap maximized the window (maximized 1) or restored the split (0). */
    public void onWindowDBClick(int winIndex, int maximized) {
    }

    /** One of the window's buttons was tapped. */
    public void onControlClick(int winIndex, ControlType type) {
    }

    /** The split changed from oldSplit to newSplit windows per page. */
    public void onSplitNumber(int oldSplit, int newSplit, int currentPage, int pageCount) {
    }

    /** A swipe moved from page oldPage to newPage. */
    public void onPageChange(int oldPage, int newPage, int pageCount) {
    }

    /** A long press picked the window up to move it (the window is selected first). */
    public void onMoveWindowBegin(int winIndex) {
    }

    /** The picked-up window follows the finger, now at rawX, rawY on the screen. */
    public void onMovingWindow(int winIndex, float rawX, float rawY) {
    }

    /** The picked-up window is let go at rawX, rawY on the screen; true when the app took the drop. */
    public boolean onMoveWindowEnd(int winIndex, float rawX, float rawY) {
        return false;
    }
}
