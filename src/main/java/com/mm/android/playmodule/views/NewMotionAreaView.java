package com.mm.android.playmodule.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Grid overlay for motion-detection areas (recording mode). Dragging over the grid marks cells in
 * mode 0 and erases them in mode 1; the listener gets the grid when a stroke ends.
 */
public class NewMotionAreaView extends View {
    private int rows;
    private int cols;
    private byte[][] areas = new byte[0][0];
    private int mode = 0;
    private boolean draggingAnimation = true;
    private MotionAreaChangedListener listener;
    private final Paint fillPaint = new Paint();
    private final Paint linePaint = new Paint();

    public NewMotionAreaView(Context context) {
        this(context, null);
    }

    public NewMotionAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(Color.argb(0x66, 0xff, 0x40, 0x40));
        linePaint.setColor(Color.argb(0x80, 0xff, 0xff, 0xff));
        linePaint.setStrokeWidth(1);
    }

    public void initGrid(int rows, int cols) {
        this.rows = rows;
        this.cols = cols;
        areas = new byte[rows][cols];
        invalidate();
    }

    public void setAreas(byte[][] mask) {
        if (mask == null) {
            return;
        }
        for (int r = 0; r < rows && r < mask.length; r++) {
            for (int c = 0; c < cols && c < mask[r].length; c++) {
                areas[r][c] = mask[r][c];
            }
        }
        invalidate();
    }

    public byte[][] getAreas() {
        return areas;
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

    public void setMode(int mode) {
        this.mode = mode;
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
        int c = (int) (event.getX() * cols / getWidth());
        int r = (int) (event.getY() * rows / getHeight());
        if (r >= 0 && r < rows && c >= 0 && c < cols) {
            areas[r][c] = (byte) (mode == 0 ? 1 : 0);
            if (draggingAnimation || event.getAction() != MotionEvent.ACTION_MOVE) {
                invalidate();
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            invalidate();
            notifyChanged();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (rows == 0 || cols == 0) {
            return;
        }
        float cw = (float) getWidth() / cols;
        float ch = (float) getHeight() / rows;
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                if (areas[r][c] != 0) {
                    canvas.drawRect(c * cw, r * ch, (c + 1) * cw, (r + 1) * ch, fillPaint);
                }
            }
        }
        for (int r = 0; r <= rows; r++) {
            canvas.drawLine(0, r * ch, getWidth(), r * ch, linePaint);
        }
        for (int c = 0; c <= cols; c++) {
            canvas.drawLine(c * cw, 0, c * cw, getHeight(), linePaint);
        }
    }

    /** Called with the whole grid after each change. */
    public interface MotionAreaChangedListener {
        void onAreasSaved(byte[][] areas);
    }

    /** The name the AI-area screen implements; same callback. */
    public interface OnAreaChangedListener extends MotionAreaChangedListener {
    }
}
