package com.mm.android.mobilecommon.widget.recyclerview;

/** Fills the left and right swipe menus of the item at position (an empty menu is not shown). */
public interface SwipeMenuCreator {
    void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position);
}
