package com.mm.android.playmodule.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Grid overlay for motion-detection areas (recording mode). Dragging over the grid marks cells in
 * mode 0 and erases them in mode 1; the listener gets the grid when a stroke ends.
 */
public class NewMotionAreaView extends AreaGridView {
    private boolean draggingAnimation = true;
    private MotionAreaChangedListener listener;

    public NewMotionAreaView(Context context) {
        this(context, null);
    }

    public NewMotionAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initGrid(int rows, int cols) {
        grid(rows, cols);
    }

    public void clearAreas() {
        for (byte[] row : areas) {
            java.util.Arrays.fill(row, (byte) 0);
        }
        invalidate();
        notifyChanged();
    }

    public void reverseAreas() {
        for (byte[] row : areas) {
            for (int c = 0; c < row.length; c++) {
                row[c] = (byte) (row[c] == 0 ? 1 : 0);
            }
        }
        invalidate();
        notifyChanged();
    }

    public void setDraggingAnimation(boolean draggingAnimation) {
        this.draggingAnimation = draggingAnimation;
    }

    public void setMotionAreaChangedListener(MotionAreaChangedListener listener) {
        this.listener = listener;
    }

    private void notifyChanged() {
        if (listener != null) {
            listener.onAreasSaved(areas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (rows == 0 || cols == 0 || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        if (touchCell(event) && (draggingAnimation || event.getAction() != MotionEvent.ACTION_MOVE)) {
            invalidate();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            invalidate();
            notifyChanged();
        }
        return true;
    }

    /** Called with the whole grid after each change. */
    public interface MotionAreaChangedListener {
        void onAreasSaved(byte[][] areas);
    }

    /** The name the AI-area screen implements; same callback. */
    public interface OnAreaChangedListener extends MotionAreaChangedListener {
    }
}
