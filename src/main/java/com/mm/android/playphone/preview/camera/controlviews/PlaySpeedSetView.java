/*
 * Builds a row of seven equal-width text items from the parallel SPEEDS and LABELS arrays, so an
 * item's index is also its speed's index. onClick finds the tapped item's index, sends that speed
 * to the PlaybackPresenterBase if one is set, and highlights it either way. refresh reads the
 * presenter's speed and falls back to 1x, and resetSpeed writes 1x.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.playmodule.base.BaseView;

import app.ixlarix.PlaybackPresenterBase;

/**
 * The playback speed panel shown over the play window: 1/8x to 8x, the selected window's speed
 * highlighted. A tap sets that speed on the playback presenter.
 */
public class PlaySpeedSetView extends BaseView {
    /**
     * SPEEDS and LABELS must keep the same length and order, since items, highlight and onClick
     * all index them together.
     */
    public static final float[] SPEEDS = {0.125f, 0.25f, 0.5f, 1f, 2f, 4f, 8f};
    private static final String[] LABELS = {"1/8x", "1/4x", "1/2x", "1x", "2x", "4x", "8x"};

    private final TextView[] items = new TextView[SPEEDS.length];
    private PlaybackPresenterBase presenter;

    public PlaySpeedSetView(@NonNull Context context) {
        super(context);
        init();
    }

    public PlaySpeedSetView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlaySpeedSetView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LinearLayout bar = addBar();
        bar.setBackgroundColor(0x99000000);
        // Converts 8 dp to pixels; for example, a density of 2.0 gives 16 px of padding on each
        // side.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < SPEEDS.length; i++) {
            TextView item = new TextView(getContext());
            item.setText(LABELS[i]);
            item.setGravity(Gravity.CENTER);
            item.setPadding(pad, pad, pad, pad);
            item.setOnClickListener(this);
            // A width of 0 with weight 1 gives each of the seven items an equal share of the bar.
            bar.addView(item, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            items[i] = item;
        }
        highlight(1f);
    }

    public void setPresenter(PlaybackPresenterBase presenter) {
        this.presenter = presenter;
    }

    /** Highlights the selected window's current speed. */
    public void refresh() {
        float speed = presenter != null ? presenter.getPlaySpeed() : 1f;
        highlight(speed);
    }

    private void highlight(float speed) {
        for (int i = 0; i < items.length; i++) {
            // Uses exact float equality. A presenter speed that is not in SPEEDS, for example 1.5,
            // leaves every item white.
            items[i].setTextColor(SPEEDS[i] == speed ? 0xFF4A90E2 : 0xFFFFFFFF);
        }
    }

    /** A new record or window plays at normal speed. */
    public void resetSpeed() {
        if (presenter != null) {
            presenter.setPlaySpeed(1f);
        }
        // Highlights 1x even with no presenter, so the panel still shows normal speed.
        highlight(1f);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < items.length; i++) {
            if (v == items[i]) {
                if (presenter != null) {
                    presenter.setPlaySpeed(SPEEDS[i]);
                }
                highlight(SPEEDS[i]);
                return;
            }
        }
    }
}
