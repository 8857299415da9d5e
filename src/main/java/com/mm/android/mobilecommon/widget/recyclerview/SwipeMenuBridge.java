package com.mm.android.mobilecommon.widget.recyclerview;

/** Tells a menu click's side and button index, and closes the menu. */
public class SwipeMenuBridge {

    private final SwipeMenuLayout layout;
    private final int direction;
    private final int position;

    SwipeMenuBridge(SwipeMenuLayout layout, int direction, int position) {
        this.layout = layout;
        this.direction = direction;
        this.position = position;
    }

    /** {@link SwipeRecyclerView#LEFT_DIRECTION} or {@link SwipeRecyclerView#RIGHT_DIRECTION}. */
    public int getDirection() {
        return direction;
    }

    /** Index of the button within its menu. */
    public int getPosition() {
        return position;
    }

    public void closeMenu() {
        layout.smoothCloseMenu();
    }
}
