package com.mm.android.playphone.playback.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.playmodule.base.BaseView;

/**
 * The date line of playback: "previous" and "next" arrows around the shown day (or month) and its
 * title; "next" only while the shown day is before today.
 */
public class PBDateControlView extends BaseView {

    /** What the arrows ask for: the day (or month) before or after the shown one; the title, the day picker. */
    public interface DateControlListener {
        void next();

        void previous();

        void showPeriodPicker();
    }

    private ImageView previous;
    private ImageView next;
    private TextView title;
    private TextView subTitle;
    private DateControlListener listener;
    private boolean monthMode;

    public PBDateControlView(Context context) {
        super(context);
        setupViews();
    }

    public PBDateControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    public PBDateControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews();
    }

    /** Builds the line once; later calls keep it. */
    public void setupViews() {
        if (title != null) {
            return;
        }
        LinearLayout bar = addBar();
        previous = addButton(bar, android.R.drawable.ic_media_previous);
        LinearLayout texts = new LinearLayout(getContext());
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER);
        title = new TextView(getContext());
        title.setOnClickListener(this);
        subTitle = new TextView(getContext());
        subTitle.setVisibility(View.GONE);
        texts.addView(title);
        texts.addView(subTitle);
        bar.addView(texts, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 3f));
        next = addButton(bar, android.R.drawable.ic_media_next);
    }

    /** Shows today as the starting day. */
    public void setupDate() {
        setDateText(android.text.format.DateFormat.getDateFormat(getContext()).format(new java.util.Date()), null, -1);
    }

    public void setListener(DateControlListener listener) {
        this.listener = listener;
    }

    public void setDayMode() {
        monthMode = false;
    }

    public void setMonthMode() {
        monthMode = true;
    }

    public boolean isMonthMode() {
        return monthMode;
    }

    public void showDateSelector() {
        previous.setVisibility(View.VISIBLE);
        next.setVisibility(View.VISIBLE);
    }

    public void showMonthSelector() {
        showDateSelector();
    }

    /** beforeToday: the presenters pass whether the shown day lies before today; only then is there a next day. */
    public void setLoading(boolean beforeToday) {
        setButtonEnabled(next, beforeToday);
    }

    /** The record list's form of setLoading. */
    public void setLatest(boolean beforeToday) {
        setLoading(beforeToday);
    }

    public void setInfo(String calendarTitle, String calendarSubTitle, int calendarType) {
        setDateText(calendarTitle, calendarSubTitle, calendarType);
    }

    /** The day and the record type's name under it; recordType (the type's code) changes nothing here. */
    public void setDateText(String text, String sub, int recordType) {
        title.setText(text);
        subTitle.setText(sub);
        subTitle.setVisibility(sub == null || sub.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        if (v == previous) {
            listener.previous();
        } else if (v == next) {
            listener.next();
        } else if (v == title) {
            listener.showPeriodPicker();
        }
    }
}
