/*
 * Builds one horizontal bar of three image keys (stream, talk indicator, full screen) with
 * BaseView's addBar and addButton, and sends stream taps to an AccessPreviewPresenter bound after
 * construction. The host pushes state in: setSubStreamSelected and updateTalkState swap each key's
 * icon and selected flag. onClick reads the stream key's selected flag to ask for the other
 * stream. The full-screen key only asks the hosting Activity for landscape, so it works before any
 * presenter is bound. reset returns the bar to main stream, talk off and a visible indicator.
 */
package com.mm.android.playphone.preview.access.controlviews;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.dipatcher.StreamSwitcher;

import app.ixlarix.AccessPreviewPresenter;

/**
 * The top bar of the access-control preview: sub/main stream, the talk indicator and full screen.
 */
public class PlayTopControlView extends BaseView {
    private ImageView stream;
    private ImageView talkState;
    private ImageView fullscreen;
    private AccessPreviewPresenter presenter;
    private boolean talkSupported = true;

    public PlayTopControlView(Context context) {
        super(context);
        init();
    }

    public PlayTopControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlayTopControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LinearLayout bar = addBar();
        stream = addButton(bar, R.drawable.horizontal_livepreview_window_clear_n);
        talkState = addButton(bar, R.drawable.livepreview_body_talkoff_n);
        // The talk key only shows state: with its listener cleared and clicks disabled, taps on it
        // do not reach onClick.
        talkState.setOnClickListener(null);
        talkState.setClickable(false);
        fullscreen = addButton(bar, android.R.drawable.ic_menu_crop);
    }

    public void bindPresenter(AccessPreviewPresenter presenter) {
        this.presenter = presenter;
    }

    /** Selected: the sub (smooth) stream plays. */
    public void setSubStreamSelected(boolean sub) {
        stream.setSelected(sub);
        stream.setImageResource(sub ? R.drawable.horizontal_livepreview_window_smooth_n : R.drawable.horizontal_livepreview_window_clear_n);
    }

    public void updateTalkState(boolean talking) {
        talkState.setSelected(talking);
        talkState.setImageResource(talking ? R.drawable.livepreview_body_talkon_h : R.drawable.livepreview_body_talkoff_n);
    }

    /** For channels that support it, the indicator is shown only while a talk runs. */
    public void updateSupportedTalkState(boolean talking) {
        // INVISIBLE rather than GONE keeps the indicator's slot in the LinearLayout, so the
        // full-screen key does not shift when a talk starts or stops.
        talkState.setVisibility(talking || !talkSupported ? View.VISIBLE : View.INVISIBLE);
        updateTalkState(talking);
    }

    public void reset() {
        setSubStreamSelected(false);
        updateTalkState(false);
        // Forces the indicator visible again, undoing an INVISIBLE left by
        // updateSupportedTalkState.
        talkState.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v == fullscreen) {
            // When the view's context is not an Activity, the tap does nothing.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else if (v == stream && presenter != null) {
            // Selected means the sub stream plays, so a tap asks for the other one: selected gives
            // STREAM_MAIN, unselected gives STREAM_SUB. The icon does not change here; it waits
            // for the host's setSubStreamSelected. With no presenter bound, the tap is ignored.
            presenter.switchStream(stream.isSelected() ? StreamSwitcher.STREAM_MAIN : StreamSwitcher.STREAM_SUB);
        }
    }
}
