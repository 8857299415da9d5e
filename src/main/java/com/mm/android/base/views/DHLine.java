/*
 * A view that draws one straight line filling its whole bounds, with its padding areas in one
 * colour and the rest in another. Both colours come from styled attributes at construction.
 * onSizeChanged records the size and onDraw uses it.
 */
package com.mm.android.base.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import styleable.ViewStyleables;

public class DHLine extends View {
    private Paint paint;
    private int color1;
    private int color2;
    private int viewWidth;
    private int viewHeight;

    public DHLine(Context context) {
        this(context, null);
    }

    private void initPaint(Context context) {
        this.paint = new Paint();
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setAntiAlias(true);
    }

    // Padding areas are drawn in color1, the remaining line in color2
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before onSizeChanged has given a nonzero height.
        if (this.paint != null && this.viewHeight != 0) {
            int middle;
            // A view wider than tall is drawn horizontally, with stroke width equal to the full
            // height through the middle, so the line fills the view. For example, width 100,
            // height 2 and 10px side padding give 0–10, 10–90 and 90–100 along y=1. A square or
            // taller view takes the vertical branch.
            if (this.viewWidth > this.viewHeight) {
                middle = this.viewHeight / 2;
                this.paint.setStrokeWidth((float)this.viewHeight);
                this.paint.setColor(this.color1);
                canvas.drawLine(0.0F, (float)middle, (float)this.getPaddingLeft(), (float)middle, this.paint);
                this.paint.setColor(this.color2);
                canvas.drawLine((float)this.getPaddingLeft(), (float)middle, (float)(this.viewWidth - this.getPaddingRight()), (float)middle, this.paint);
                this.paint.setColor(this.color1);
                canvas.drawLine((float)(this.viewWidth - this.getPaddingRight()), (float)middle, (float)this.viewWidth, (float)middle, this.paint);
            } else {
                middle = this.viewWidth / 2;
                this.paint.setStrokeWidth((float)this.viewWidth);
                this.paint.setColor(this.color1);
                canvas.drawLine((float)middle, 0.0F, (float)middle, (float)this.getPaddingTop(), this.paint);
                this.paint.setColor(this.color2);
                canvas.drawLine((float)middle, (float)this.getPaddingTop(), (float)middle, (float)(this.viewHeight - this.getPaddingBottom()), this.paint);
                this.paint.setColor(this.color1);
                canvas.drawLine((float)middle, (float)(this.viewHeight - this.getPaddingBottom()), (float)middle, (float)this.viewHeight, this.paint);
            }
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
    }

    public DHLine(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DHLine(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray tArray = null;
        try
        {
            // Attribute index 0 sets color1, which defaults to white, and index 1 sets color2,
            // which defaults to light grey.
            tArray = context.obtainStyledAttributes(attrs, ViewStyleables.DHLine, 0, defStyleAttr);
            color1 = tArray.getColor(0, Color.parseColor("#ffffff"));
            color2 = tArray.getColor(1, Color.parseColor("#dddddd"));
        }
        finally
        {
            if (tArray != null)
            {
                // The TypedArray is recycled in finally even if reading a colour throws.
                tArray.recycle();
            }
        }

        initPaint(context);
    }
}
