package com.mm.android.playphone.playback.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.helper.PlayHelper;

import app.ixlarix.PlaybackPresenterImpl;
import event.PlayEvent;

/**
 * The portrait control bar under the playback window: play/pause, snapshot and playback speed.
 * Speed is offered only where the device supports it (North American models show it too).
 */
public class PBCenterControlView extends BaseView {
    private ImageView play;
    private ImageView snapshot;
    private ImageView speed;
    private PlaybackPresenterImpl presenter;
    private boolean supportRate;
    private boolean northAmerica;

    public PBCenterControlView(Context context) {
        super(context);
        init();
    }

    public PBCenterControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PBCenterControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LinearLayout bar = addBar();
        play = addButton(bar, android.R.drawable.ic_media_play);
        snapshot = addButton(bar, android.R.drawable.ic_menu_camera);
        speed = addButton(bar, android.R.drawable.ic_media_ff);
        setPlayState(false);
    }

    public void setPresenter(PlaybackPresenterImpl presenter) {
        this.presenter = presenter;
    }

    public void setPlayState(boolean playing) {
        play.setSelected(playing);
        play.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        setButtonEnabled(snapshot, playing);
        setButtonEnabled(speed, playing && (supportRate || northAmerica));
    }

    public void setSupportRate(boolean supportRate) {
        this.supportRate = supportRate;
        speed.setVisibility(supportRate || northAmerica ? View.VISIBLE : View.GONE);
    }

    public void setNorthAmerica(boolean northAmerica) {
        this.northAmerica = northAmerica;
        speed.setVisibility(supportRate || northAmerica ? View.VISIBLE : View.GONE);
    }

    public void hideControls() {
        setVisibility(View.GONE);
    }

    /** The keys follow the selected window again (the page calls this when a window starts playing, too). */
    public void reset() {
        setPlayState(presenter != null && presenter.isPlaying());
    }

    @Override
    public void onClick(View v) {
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
        } else if (v == speed) {
            PlayHelper.sendEvent(PlayEvent.SHOW_SPEED_VIEW);
        }
    }
}
