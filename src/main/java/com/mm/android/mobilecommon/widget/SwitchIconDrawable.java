/*
 * Draws a switch as a rounded track with a white round knob, sized 44 by 26 dp from the density
 * given to the constructor. The drawable reports itself stateful so that its view passes state
 * changes in. onStateChange keeps on in step with state_selected, and draw uses on to pick the
 * track colour and the knob's side.
 */
package com.mm.android.mobilecommon.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/** A switch drawn as a track and a knob: knob right and track coloured while selected. */
public class SwitchIconDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int width;
    private final int height;
    private boolean on;

    public SwitchIconDrawable(float density) {
        width = (int) (44 * density);
        height = (int) (26 * density);
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean selected = false;
        for (int s : state) {
            if (s == android.R.attr.state_selected) {
                selected = true;
            }
        }
        if (selected != on) {
            on = selected;
            invalidateSelf();
            // true tells the caller the look changed and a redraw is queued. false is returned
            // when the selection is unchanged.
            return true;
        }
        return false;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void draw(Canvas canvas) {
        RectF r = new RectF(getBounds());
        float radius = r.height() / 2f;
        paint.setColor(on ? 0xFF1C8CFF : 0xFFCCCCCC);
        canvas.drawRoundRect(r, radius, radius, paint);
        paint.setColor(0xFFFFFFFF);
        // The knob centre sits one radius in from either end, and the knob's radius is 80% of half
        // the height. For example, a 26 px tall bound gives a radius of 13 and a knob radius of
        // 10.4 px.
        float cx = on ? r.right - radius : r.left + radius;
        canvas.drawCircle(cx, r.centerY(), radius * 0.8f, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
