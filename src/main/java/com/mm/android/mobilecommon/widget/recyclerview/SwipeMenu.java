package com.mm.android.mobilecommon.widget.recyclerview;

import java.util.ArrayList;
import java.util.List;

/** The buttons of one side's swipe menu, in the order added. */
public class SwipeMenu {

    private final int direction;
    private final List<SwipeMenuItem> items = new ArrayList<>();

    SwipeMenu(int direction) {
        this.direction = direction;
    }

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return items;
    }

    public boolean hasMenuItems() {
        return !items.isEmpty();
    }

    /** {@link SwipeRecyclerView#LEFT_DIRECTION} or {@link SwipeRecyclerView#RIGHT_DIRECTION}. */
    public int getDirection() {
        return direction;
    }
}
