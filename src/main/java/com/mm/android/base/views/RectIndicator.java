/*
 * Draws one rectangle per page, centred horizontally. The current page is 16dp wide and opaque,
 * and the others are 8dp wide and translucent, with 6dp gaps and a height of 3dp.
 * setIndicatorCount and setIndicatorIndex hold the state. setUpViewPager copies the pager's
 * current item and then follows each page selection.
 */
package com.mm.android.base.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of small rectangles, one per page, under the splash guide's pager; the current page's
 * rectangle is drawn wider and opaque. setUpViewPager makes it follow the pager.
 */
public class RectIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int count;
    private int index;

    public RectIndicator(Context context) {
        this(context, null);
    }

    public RectIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setIndicatorCount(int count) {
        // A negative count becomes 0, and the index is pulled back into range: lowering the count
        // from 5 to 3 with index 4 leaves index 2.
        this.count = Math.max(0, count);
        if (index >= this.count) {
            index = Math.max(0, this.count - 1);
        }
        requestLayout();
        invalidate();
    }

    public void setIndicatorIndex(int index) {
        // An out-of-range or unchanged index is ignored without a redraw. setUpViewPager called
        // while count is still 0 therefore leaves the index at 0.
        if (index >= 0 && index < count && index != this.index) {
            this.index = index;
            invalidate();
        }
    }

    public void setUpViewPager(ViewPager viewPager) {
        if (viewPager == null) {
            return;
        }
        setIndicatorIndex(viewPager.getCurrentItem());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setIndicatorIndex(position);
            }
        });
    }

    private float itemWidth(boolean selected) {
        return (selected ? 16 : 8) * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float gap = 6 * density;
        // Example: four pages at density 2 give 32 + 3 × (16 + 12) = 116px, plus padding.
        int wanted = (int) (count == 0 ? 0 : itemWidth(true) + (count - 1) * (itemWidth(false) + gap))
                + getPaddingLeft() + getPaddingRight();
        int height = (int) (3 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(wanted, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count == 0) {
            return;
        }
        float gap = 6 * density;
        float total = itemWidth(true) + (count - 1) * (itemWidth(false) + gap);
        // Centres the row within the padded width; a view narrower than the row gives a negative
        // offset and clips at both ends.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2f;
        float top = getPaddingTop();
        float bottom = top + 3 * density;
        for (int i = 0; i < count; i++) {
            boolean selected = i == index;
            paint.setColor(selected ? Color.argb(0xff, 0x1c, 0x8a, 0xf2) : Color.argb(0x4d, 0x1c, 0x8a, 0xf2));
            float width = itemWidth(selected);
            canvas.drawRect(left, top, left + width, bottom, paint);
            // The next rectangle starts after this one's own width plus the gap.
            left += width + gap;
        }
    }
}
