package com.mm.android.devicemodule.devicemanager_phone.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that can bring an item to the top of the list (moveToPosition).
 */
public class RecyclViewWrap extends RecyclerView {

    public RecyclViewWrap(@NonNull Context context) {
        super(context);
    }

    public RecyclViewWrap(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclViewWrap(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Scrolls the list so that the item at position is its first visible item: an item above the
     * visible ones is scrolled to, one below is scrolled to and then up to the top.
     */
    public void moveToPosition(RecyclerView recyclerView, int position) {
        LayoutManager manager = recyclerView.getLayoutManager();
        if (!(manager instanceof LinearLayoutManager)) {
            recyclerView.scrollToPosition(position);
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) manager;
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        if (position <= first || first == NO_POSITION) {
            layoutManager.scrollToPositionWithOffset(position, 0);
        } else if (position <= last) {
            int top = recyclerView.getChildAt(position - first).getTop();
            recyclerView.scrollBy(0, top);
        } else {
            layoutManager.scrollToPositionWithOffset(position, 0);
        }
    }
}
