// Stand-in for com.haibin.calendarview.BaseView (CalendarView library, not served here): what the
// month and week views share: the paints and cell sizes that their drawing hooks use, and the
// day under a tap.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseView extends View implements View.OnClickListener {
    protected final Paint mCurMonthTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mOtherMonthTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mCurDayTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mSelectTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mSchemePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Size of one day's cell, and the text baseline inside it. */
    protected int mItemHeight;
    protected int mItemWidth;
    protected float mTextBaseLine;

    /** The days drawn, row by row, seven to a row. */
    final List<Calendar> days = new ArrayList<>();
    CalendarView calendarView;
    private float touchX;
    private float touchY;

    public BaseView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().scaledDensity;
        setupText(mCurMonthTextPaint, 0xFF333333, density);
        setupText(mOtherMonthTextPaint, 0xFFBBBBBB, density);
        setupText(mCurDayTextPaint, 0xFF1E88E5, density);
        setupText(mSelectTextPaint, Color.WHITE, density);
        mSchemePaint.setColor(0xFFE53935);
        mSchemePaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setColor(0xFF1E88E5);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mItemHeight = (int) (48 * getResources().getDisplayMetrics().density);
        updateBaseLine();
        setOnClickListener(this);
    }

    private static void setupText(Paint paint, int color, float density) {
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * density);
    }

    void updateBaseLine() {
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - (metrics.ascent + metrics.descent) / 2f;
    }

    /** Called once before the days are drawn. */
    protected void onPreviewHook() {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mItemWidth = w / 7;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchX = event.getX();
            touchY = event.getY();
        }
        return super.onTouchEvent(event);
    }

    /** Picks the day under the last tap. */
    @Override
    public void onClick(View v) {
        if (mItemWidth <= 0 || mItemHeight <= 0 || calendarView == null) {
            return;
        }
        int column = Math.min(6, (int) (touchX / mItemWidth));
        int index = (int) (touchY / mItemHeight) * 7 + column;
        if (index >= 0 && index < days.size()) {
            calendarView.onDayClicked(days.get(index));
        }
    }

    boolean isSelected(Calendar day) {
        return calendarView != null && day.equals(calendarView.selected);
    }
}
