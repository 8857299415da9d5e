/*
 * Custom day-cell painter for the calendar library's month grid. It draws a rounded selection box,
 * the day number in a paint chosen by the day's state, and, for days that have a scheme, either a
 * video icon bitmap or a dot. The preference provider's useDotMarker flag picks the marker and its
 * dot radius. onPreviewHook sets the dot radius and fill style before cells are drawn.
 */
package com.mm.android.base.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;
import com.mm.android.mobilecommon.R;

import helper.ActivityHelper;

import sdk.AppContext;

public final class CustomMonthView extends MonthView {
    private int padding;
    private int dotRadius;

    public CustomMonthView(Context context) {
        super(context);
        // Software layering is set with mSelectedPaint. padding is 4dp and insets the selection
        // rectangle on every side.
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, this.mSelectedPaint);
        this.padding = ActivityHelper.dp2px(this.getContext(), 4.0F);
    }

    @Override
    protected void onPreviewHook() {
        // Dots are 3px in dot-marker mode and 10px otherwise.
        this.dotRadius = AppContext.getPreferenceProvider().useDotMarker() ? 3 : 10;
        this.mSchemePaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored until cell sizes are known; a zero width or height means the grid has
        // not been measured yet.
        if (this.mItemHeight != 0 && this.mItemWidth != 0) {
            super.onClick(view);
        }

    }

    @Override
    protected void onLoopStart(int w, int h) {
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        // Both markers sit a quarter of the way down the cell. The dot is centred at two thirds
        // across and the icon at four fifths. With x=0 and a 90px cell, that puts the dot at 60
        // and the icon at 72.
        int baseX = x + this.mItemWidth * 2 / 3;
        int y2 = y + this.mItemHeight / 4;
        Drawable drawableVideoN = this.getContext().getDrawable(R.drawable.calendar_body_video_n);
        Bitmap bitmap = toBitmap(drawableVideoN);
        // A new bitmap is made for every schemed cell and recycled once it is drawn.
        if (bitmap != null && !AppContext.getPreferenceProvider().useDotMarker()) {
            canvas.drawBitmap(bitmap, x + this.mItemWidth * 4 / 5 - bitmap.getWidth() / 2, y2 - bitmap.getHeight() / 2, this.mSchemePaint);
            bitmap.recycle();
        } else {
            canvas.drawCircle(baseX, y2, (float)this.dotRadius, this.mSchemePaint);
        }
    }

    // Renders the drawable at two thirds of its intrinsic size into a full-size bitmap
    public static final Bitmap toBitmap(Drawable drawable) {
        // getOpacity() of -1 is PixelFormat.OPAQUE, so only fully opaque drawables get RGB_565
        // with no alpha. For a 30x30 drawable the bitmap is 30x30, with the image in its top-left
        // 20x20. When onDrawScheme centres the bitmap, the visible icon's centre lands 5px up and
        // left of the target point.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != -1 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * 2 / 3, drawable.getIntrinsicHeight() * 2 / 3);
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        // With padding 4 and a 90x60 cell at (0,0), the box spans (4,4) to (86,56) and has 5px
        // corners.
        RectF rect = new RectF((float)(x + this.padding), (float)(y + this.padding), (float)(x + this.mItemWidth - this.padding), (float)(y + this.mItemHeight - this.padding));
        canvas.drawRoundRect(rect, 5.0F, 5.0F, this.mSelectedPaint);
        // Returning true lets the library go on to draw the scheme marker on a selected day too.
        return true;
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        // mTextBaseLine is relative to the cell, so the row's y is added; the text is drawn at the
        // cell's horizontal centre.
        float baselineY = this.mTextBaseLine + y;
        int cx = x + this.mItemWidth / 2;
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), (float)cx, baselineY, this.mSelectTextPaint);
        } else {
            // For unselected days, the paint is chosen in order: today's paint, then
            // current-month, then other-month.
            canvas.drawText(String.valueOf(calendar.getDay()), (float)cx, baselineY, calendar.isCurrentDay() ? this.mCurDayTextPaint : (calendar.isCurrentMonth() ? this.mCurMonthTextPaint : this.mOtherMonthTextPaint));
        }
    }
}
