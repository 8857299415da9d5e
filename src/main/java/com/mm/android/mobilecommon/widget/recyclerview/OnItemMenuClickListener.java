package com.mm.android.mobilecommon.widget.recyclerview;

/** A tap on a swipe menu button; adapterPosition is the item's. */
public interface OnItemMenuClickListener {
    void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition);
}
