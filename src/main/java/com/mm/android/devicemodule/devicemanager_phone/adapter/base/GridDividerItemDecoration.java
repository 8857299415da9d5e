/*
 * Gives every message cell a gap on its right and bottom edges and gives headers none. The kind of
 * each position is read from the list shared with the adapter.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter.base;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicemodule.devicemanager_base.entity.LeaveWordInfo;

import java.util.List;

/**
 * The gaps of the leave-word grid: 7 dp between message cells and under each row; date headers get none.
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int gap;
    private final List<LeaveWordInfo> items;

    public GridDividerItemDecoration(Context context, List<LeaveWordInfo> items) {
        // Converts 7 dp to pixels and truncates; at density 2.75 this is 19.25, so 19 px.
        this.gap = (int) (7 * context.getResources().getDisplayMetrics().density);
        this.items = items;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views with no adapter position yet, or positions past the list, get no gap instead of an
        // index error.
        if (position == RecyclerView.NO_POSITION || items == null || position >= items.size() || items.get(position).isHeader()) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        outRect.set(0, 0, gap, gap);
    }
}
