/*
 * Keeps a rows by cols byte mask and draws it. Every non-zero cell is filled with a translucent
 * red, and a thin white line is drawn on every cell edge. Subclasses call grid() to size the mask,
 * pass touches through touchCell(), and decide when to redraw. setAreas() loads a saved mask into
 * the current grid, and getAreas() hands back the live array.
 */
package com.mm.android.playmodule.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** A rows x cols grid of area cells drawn over the play window; mode 0 marks touched cells, mode 1 clears them. */
abstract class AreaGridView extends View {
    protected int rows;
    protected int cols;
    /**
     * Empty until grid() runs; while rows and cols are 0, onDraw draws nothing and touchCell finds
     * no cell.
     */
    protected byte[][] areas = new byte[0][0];
    protected int mode = 0;
    private final Paint fillPaint = new Paint();
    private final Paint linePaint = new Paint();

    AreaGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(Color.argb(0x66, 0xff, 0x40, 0x40));
        linePaint.setColor(Color.argb(0x80, 0xff, 0xff, 0xff));
        linePaint.setStrokeWidth(1);
    }

    /** A new, empty grid. */
    protected void grid(int rows, int cols) {
        this.rows = rows;
        this.cols = cols;
        // Replaces the whole array, so any marks from the previous grid are dropped.
        areas = new byte[rows][cols];
        invalidate();
    }

    public void setAreas(byte[][] mask) {
        if (mask == null) {
            return;
        }
        // Copies only where the mask and the grid overlap. A 20x30 mask fills all cells of an
        // 18x22 grid and its extra cells are ignored; a smaller mask leaves the remaining cells as
        // they were.
        for (int r = 0; r < rows && r < mask.length; r++) {
            for (int c = 0; c < cols && c < mask[r].length; c++) {
                areas[r][c] = mask[r][c];
            }
        }
        invalidate();
    }

    public byte[][] getAreas() {
        // The live array, not a copy; changes made through it show on the next redraw.
        return areas;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** Marks (mode 0) or clears the cell under the touch; false when the touch is outside the grid. */
    protected boolean touchCell(MotionEvent event) {
        // Scales the touch position to a cell: with 22 columns on a 440 px wide view, x = 105
        // gives floor(105*22/440) = floor(5.25) = 5.
        int c = (int) Math.floor(event.getX() * cols / getWidth());
        int r = (int) Math.floor(event.getY() * rows / getHeight());
        // A touch dragged past an edge, such as one with a negative x, gives an index outside the
        // grid and changes nothing.
        if (r >= 0 && r < rows && c >= 0 && c < cols) {
            areas[r][c] = (byte) (mode == 0 ? 1 : 0);
            return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (rows == 0 || cols == 0) {
            return;
        }
        // Cell sizes are floats, so rounding does not build up across the grid and the last cell
        // ends exactly at the view edge.
        float cw = (float) getWidth() / cols;
        float ch = (float) getHeight() / rows;
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                if (areas[r][c] != 0) {
                    canvas.drawRect(c * cw, r * ch, (c + 1) * cw, (r + 1) * ch, fillPaint);
                }
            }
        }
        // Loops up to and including rows so that rows + 1 lines are drawn, closing the grid on
        // both edges.
        for (int r = 0; r <= rows; r++) {
            canvas.drawLine(0, r * ch, getWidth(), r * ch, linePaint);
        }
        for (int c = 0; c <= cols; c++) {
            canvas.drawLine(c * cw, 0, c * cw, getHeight(), linePaint);
        }
    }
}
