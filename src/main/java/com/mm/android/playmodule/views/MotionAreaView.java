/*
 * Builds an 18 by 22 grid when created and lets each touch event mark or clear the cell under the
 * finger through touchCell, redrawing only when a cell was hit. The play view and the two scroll
 * views are only stored by their setters and are not read in this class.
 */
package com.mm.android.playmodule.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Grid overlay for motion-detection areas over the play window. Mode 0 marks the touched cells,
 * mode 1 clears them, mode 2 leaves touches to the scroll views (drag).
 */
public class MotionAreaView extends AreaGridView {
    private View playView;
    private CustomScrollView vScrollView;
    private CustomHScrollView hScrollView;

    public MotionAreaView(Context context) {
        this(context, null);
    }

    public MotionAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Default size; setGridSize ignores a size with zero or negative rows or cols and keeps
        // the current grid.
        grid(18, 22);
    }

    public void setGridSize(int rows, int cols) {
        if (rows <= 0 || cols <= 0) {
            return;
        }
        grid(rows, cols);
    }

    public void setPlayView(View playView) {
        this.playView = playView;
    }

    public void setScrollViews(CustomScrollView vScrollView, CustomHScrollView hScrollView) {
        this.vScrollView = vScrollView;
        this.hScrollView = hScrollView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false in mode 2 lets the touch go on to the views below. A view that has not
        // been laid out also refuses the touch, which keeps touchCell from dividing by a zero
        // size.
        if (mode == 2 || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        if (touchCell(event)) {
            invalidate();
        }
        // Touches outside the grid are still consumed, so a drag that leaves the grid is not
        // handed to other views.
        return true;
    }
}
