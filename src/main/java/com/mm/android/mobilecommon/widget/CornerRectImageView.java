/*
 * Clips the drawn picture to a rounded rectangle covering the whole view, with a fixed 6dp corner
 * radius. The clip path is rebuilt on every size change and applied only around super.onDraw.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView whose picture is clipped to a rectangle with rounded corners. */
public class CornerRectImageView extends ImageView {

    private final Path clip = new Path();
    private final float radius;

    public CornerRectImageView(Context context) {
        this(context, null);
    }

    public CornerRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Corner radius in pixels, e.g. 12px at density 2.
        radius = 6 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clip.reset();
        // The rectangle spans the full view, padding included.
        clip.addRoundRect(new RectF(0, 0, w, h), radius, radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The saved state is restored after drawing, so the clip does not reach later drawing on
        // the same canvas.
        int save = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
