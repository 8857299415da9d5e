/*
 * Adds a gap of the given height below each row and paints a rectangle of the given colour in it,
 * except below the adapter's last row.
 */
package com.mm.android.mobilecommon.widget.recyclerview.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A divider of the given colour, width and height in pixels below every item but the last. */
public class DefaultItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int width;
    private final int height;

    public DefaultItemDecoration(int color, int width, int height) {
        paint.setColor(color);
        this.width = width;
        this.height = height;
    }

    /**
     * A row with no adapter position, such as one being removed, and any row of a list without an
     * adapter, also count as last and get no gap.
     */
    private boolean isLast(View view, RecyclerView parent) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        int position = parent.getChildAdapterPosition(view);
        return adapter == null || position == RecyclerView.NO_POSITION || position == adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom offset is set, so rows gain no space above or beside them.
        outRect.set(0, 0, 0, isLast(view, parent) ? 0 : height);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            int left = child.getLeft();
            // The rectangle starts at the row's bottom edge, inside the gap that the offsets
            // added.
            int top = child.getBottom();
            // The width is capped at the row's width: with width 1000 on a row spanning 0 to 720,
            // the divider ends at 720.
            c.drawRect(left, top, Math.min(child.getRight(), left + width), top + height, paint);
        }
    }
}
