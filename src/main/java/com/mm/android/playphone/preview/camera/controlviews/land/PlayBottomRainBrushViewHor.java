/*
 * Builds a translucent bar holding a text key and a close image key. A tap on close posts a
 * panel-hide event, and a tap on the text asks the presenter to toggle the wiper. Apart from the
 * presenter reference it keeps no state, so a wipe tap before setPresenter does nothing.
 */
package com.mm.android.playphone.preview.camera.controlviews.land;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.helper.PlayHelper;

import app.ixlarix.PlayPresenter2;
import event.PlayEvent;

/**
 * The landscape rain brush (wiper) panel of the live preview: one key runs the wiper once, the
 * other closes the panel.
 */
public class PlayBottomRainBrushViewHor extends BaseView {
    private TextView wipe;
    private ImageView close;
    private PlayPresenter2 presenter;

    public PlayBottomRainBrushViewHor(Context context) {
        super(context);
        init();
    }

    public PlayBottomRainBrushViewHor(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlayBottomRainBrushViewHor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LinearLayout bar = addBar();
        bar.setBackgroundColor(0x99000000);
        wipe = new TextView(getContext());
        wipe.setText(R.string.rain_brush_control_success);
        wipe.setTextColor(0xFFFFFFFF);
        wipe.setGravity(Gravity.CENTER);
        wipe.setOnClickListener(this);
        // Width 0 with weight 3 makes the text's width come from the bar's spare space by weight,
        // not from the length of its string.
        bar.addView(wipe, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 3f));
        close = addButton(bar, android.R.drawable.ic_menu_close_clear_cancel);
    }

    public void setPresenter(PlayPresenter2 presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        // Close needs no presenter, so the panel can be hidden even before setPresenter.
        if (v == close) {
            PlayHelper.sendEvent(PlayEvent.HIDE_CHILD_LAYOUT);
        } else if (v == wipe && presenter != null) {
            presenter.toggleRainBrush();
        }
    }
}
