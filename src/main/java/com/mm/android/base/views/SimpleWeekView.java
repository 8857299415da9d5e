/*
 * Draws each day cell of a week row for the calendar library's WeekView: a stroked circle marks
 * days that have a scheme, a circle drawn with a solid blur mask marks the selected day, and the
 * day number is centred in the cell. onPreviewHook sets the circle radius and the scheme paint
 * style before the drawing callbacks use them.
 */
package com.mm.android.base.views;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;

public class SimpleWeekView extends WeekView {

    /**
     * 绘制用圆半径
     */
    private int radius;

    public SimpleWeekView(Context context) {
        super(context);
        setLayerType(View.LAYER_TYPE_SOFTWARE, mSelectedPaint); //绘制模糊效果时必须关闭硬件加速
        mSelectedPaint.setMaskFilter(new BlurMaskFilter(25, BlurMaskFilter.Blur.SOLID)); //外围模糊半径25
    }

    @Override
    protected void onPreviewHook() {
        // The radius is two fifths of the smaller cell side, with integer division done first. For
        // a 100×80 cell, 80/5*2 = 32, so the circle fits inside the cell.
        radius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
        mSchemePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        canvas.drawCircle(x + mItemWidth / 2, mItemHeight / 2, radius, mSchemePaint);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        canvas.drawCircle(x + mItemWidth / 2, mItemHeight / 2, radius, mSelectedPaint);
        return false;
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        float baselineY = mTextBaseLine;
        int cx = x + mItemWidth / 2;
        if (isSelected) {
            //选中状态
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, mSelectTextPaint);
        } else {
            //非选中状态
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            mCurMonthTextPaint);
        }
    }
}
