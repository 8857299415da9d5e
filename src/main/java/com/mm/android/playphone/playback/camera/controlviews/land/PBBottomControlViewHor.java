/*
 * Builds the landscape playback panel in code, a timeline above a row of keys, and passes key taps
 * to the playback presenter or to app-wide events. The media keys do nothing until setPresenter
 * has been called; only the key back to portrait works without a presenter. The page pushes state
 * in through setPlayState, setRecordState, setTalkEnabled and the rate setters, and reset reads
 * the play state back from the presenter. hideControls, resetVisibility and toggleVisibility show
 * or hide the whole panel.
 */
package com.mm.android.playphone.playback.camera.controlviews.land;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.views.timebar.DateSeekBar;

import app.common.PlayConfig;
import app.ixlarix.PlaybackPresenterImpl;
import event.PlayEvent;

/**
 * The landscape bottom panel of playback: its own timeline over a bar with play/pause, snapshot,
 * recording, talk, speed and the way back to portrait. A tap on the video shows or hides it.
 */
public class PBBottomControlViewHor extends BaseView {
    private DateSeekBar landDateSeekBar;
    private ImageView play;
    private ImageView snapshot;
    private ImageView record;
    private ImageView talk;
    private ImageView rate;
    private ImageView exitFullscreen;
    private PlaybackPresenterImpl presenter;
    /**
     * Remembered so that setRateEnabled cannot enable the speed key while it is hidden for lack of
     * rate support.
     */
    private boolean supportRate;

    public PBBottomControlViewHor(Context context) {
        super(context);
        init();
    }

    public PBBottomControlViewHor(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PBBottomControlViewHor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        // An alpha of 0x99 is 153 of 255, about 60 percent opaque, so the video stays partly
        // visible behind the panel.
        column.setBackgroundColor(0x99000000);
        addView(column, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        landDateSeekBar = new DateSeekBar(getContext());
        // The timeline is 60 dp high; at a density of 2.0 that is 120 pixels.
        column.addView(landDateSeekBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (60 * getResources().getDisplayMetrics().density)));
        LinearLayout bar = new LinearLayout(getContext());
        column.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        play = addButton(bar, android.R.drawable.ic_media_play);
        snapshot = addButton(bar, android.R.drawable.ic_menu_camera);
        record = addButton(bar, android.R.drawable.ic_menu_save);
        talk = addButton(bar, android.R.drawable.ic_btn_speak_now);
        rate = addButton(bar, android.R.drawable.ic_media_ff);
        exitFullscreen = addButton(bar, android.R.drawable.ic_menu_revert);
        // The speed key starts hidden until the page reports that the stream supports rates.
        setSupportRate(false);
    }

    public void setPresenter(PlaybackPresenterImpl presenter) {
        this.presenter = presenter;
    }

    public DateSeekBar getLandDateSeekBar() {
        return landDateSeekBar;
    }

    public void setPlayState(boolean playing) {
        play.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        // The snapshot key is enabled only while playing.
        setButtonEnabled(snapshot, playing);
    }

    public void setRecordState(boolean recording) {
        record.setSelected(recording);
    }

    public void setTalkEnabled(boolean enabled) {
        setButtonEnabled(talk, enabled);
    }

    public void setSupportRate(boolean supportRate) {
        this.supportRate = supportRate;
        rate.setVisibility(supportRate ? View.VISIBLE : View.GONE);
    }

    public void setRateEnabled(boolean enabled) {
        // Both conditions must hold, so enabling has no effect on a stream without rate support.
        setButtonEnabled(rate, enabled && supportRate);
    }

    public void setStreamState(boolean threeStream, boolean supportRate) {
        setSupportRate(supportRate);
        // The speed key is shown when rates are supported, and enabled only if the stream is also
        // not a three-stream one. For example, threeStream true and supportRate true give a
        // visible but disabled key.
        setButtonEnabled(rate, supportRate && !threeStream);
    }

    public void reset() {
        // With no presenter yet, the key falls back to the play icon and the snapshot key is
        // disabled.
        setPlayState(presenter != null && presenter.isPlaying());
        setRecordState(false);
        landDateSeekBar.clearCut();
    }

    public void hideControls() {
        setVisibility(View.GONE);
    }

    /** Closes what the panel opened over the video (the cut range of the timeline). */
    public void hidePanels() {
        landDateSeekBar.clearCut();
    }

    /** Entering landscape shows the panel. */
    public void resetVisibility() {
        setVisibility(View.VISIBLE);
    }

    public void toggleVisibility() {
        setVisibility(getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Handled before the presenter check so the user can leave landscape even when no
        // presenter is bound; the rotation only happens when the context is an Activity.
        if (v == exitFullscreen) {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            return;
        }
        if (presenter == null) {
            return;
        }
        if (v == play) {
            // Pause (resumePlay pauses the page's windows), go on after a pause, else play again.
            if (presenter.isPlaying()) {
                presenter.resumePlay();
            } else if (presenter.isCurrentWindowPaused()) {
                presenter.resumePlayback();
            } else {
                presenter.replay();
            }
        } else if (v == snapshot) {
            // A picture of the selected window (takeSnapshot is the cut download).
            presenter.startSnapshot(-1);
        } else if (v == rate) {
            // This panel only raises the event; the speed choice is shown by whatever handles it.
            PlayHelper.sendEvent(PlayEvent.SHOW_SPEED_VIEW);
        } else if (v == record) {
            // closeStream starts the local recording of the selected window, or stops it.
            presenter.closeStream(PlayConfig.invalidValue);
            // The record key's selected state is read back from the presenter after the call
            // rather than flipped locally, so it follows the presenter's own recording flag.
            setRecordState(presenter.isCurrentWindowRecording());
        } else if (v == talk) {
            PlayHelper.sendEvent(PlayEvent.TALK_REQUEST);
        }
    }
}
