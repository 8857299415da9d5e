package com.mm.android.playmodule.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Grid overlay for motion-detection areas over the play window. Mode 0 marks the touched cells,
 * mode 1 clears them, mode 2 leaves touches to the scroll views (drag).
 */
public class MotionAreaView extends View {
    private int rows = 18;
    private int cols = 22;
    private byte[][] areas = new byte[rows][cols];
    private int mode = 0;
    private View playView;
    private CustomScrollView vScrollView;
    private CustomHScrollView hScrollView;
    private final Paint fillPaint = new Paint();
    private final Paint linePaint = new Paint();

    public MotionAreaView(Context context) {
        this(context, null);
    }

    public MotionAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(Color.argb(0x66, 0xff, 0x40, 0x40));
        linePaint.setColor(Color.argb(0x80, 0xff, 0xff, 0xff));
        linePaint.setStrokeWidth(1);
    }

    public void setGridSize(int rows, int cols) {
        if (rows <= 0 || cols <= 0) {
            return;
        }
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

    public void setMode(int mode) {
        this.mode = mode;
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
        if (mode == 2 || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        int c = (int) (event.getX() * cols / getWidth());
        int r = (int) (event.getY() * rows / getHeight());
        if (r >= 0 && r < rows && c >= 0 && c < cols) {
            areas[r][c] = (byte) (mode == 0 ? 1 : 0);
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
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
}
