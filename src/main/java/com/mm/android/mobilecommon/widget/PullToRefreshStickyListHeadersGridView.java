package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mm.android.mobilecommon.sticky.stickygridheaders.StickyGridHeadersSimpleAdapter;

/**
 * A grid that can be pulled to refresh (down) or to load more (up). With a
 * StickyGridHeadersSimpleAdapter the header of the section at the top of the grid stays pinned
 * over it; the next section's header pushes it out as that section reaches the top.
 */
public class PullToRefreshStickyListHeadersGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshStickyListHeadersGridView(Context context) {
        super(context);
    }

    public PullToRefreshStickyListHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        StickyHeaderGridView gridView = new StickyHeaderGridView(context);
        gridView.setId(android.R.id.list);
        return gridView;
    }

    /** The grid drawing the pinned section header on top of its items. */
    private static final class StickyHeaderGridView extends GridView {
        private View header;
        private long headerId = Long.MIN_VALUE;

        StickyHeaderGridView(Context context) {
            super(context);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            ListAdapter adapter = getAdapter();
            if (!(adapter instanceof StickyGridHeadersSimpleAdapter) || adapter.getCount() == 0 || getChildCount() == 0) {
                return;
            }
            StickyGridHeadersSimpleAdapter sticky = (StickyGridHeadersSimpleAdapter) adapter;
            int first = getFirstVisiblePosition();
            long id = sticky.getHeaderId(first);
            if (header == null || id != headerId) {
                header = sticky.getHeaderView(first, header, this);
                headerId = id;
            }
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            header.layout(0, 0, width, header.getMeasuredHeight());

            // The first row of the next section pushes the pinned header up.
            int offset = 0;
            int columns = Math.max(1, getNumColumns());
            for (int i = 0; i < getChildCount(); i += columns) {
                int position = first + i;
                if (position >= adapter.getCount()) {
                    break;
                }
                if (sticky.getHeaderId(position) != id) {
                    int top = getChildAt(i).getTop();
                    if (top < header.getMeasuredHeight()) {
                        offset = top - header.getMeasuredHeight();
                    }
                    break;
                }
            }
            int save = canvas.save();
            canvas.translate(getPaddingLeft(), offset);
            header.draw(canvas);
            canvas.restoreToCount(save);
        }
    }
}
