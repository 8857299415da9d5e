package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.FilePlayPresenter;

/**
 * The keys shown in the middle of a message video when it is tapped: slower, play/pause and
 * faster. A picture message has none of them; a video that cannot be played yet shows them
 * disabled.
 */
public class PlayNextLastView extends BaseView {
    private ImageView last;
    private ImageView play;
    private ImageView next;
    private FilePlayPresenter presenter;
    private boolean ptzEnabled = true;
    private boolean recordEnabled = true;

    public PlayNextLastView(@NonNull Context context) {
        super(context);
        init();
    }

    public PlayNextLastView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlayNextLastView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LinearLayout bar = addBar();
        last = addButton(bar, android.R.drawable.ic_media_rew);
        play = addButton(bar, android.R.drawable.ic_media_play);
        next = addButton(bar, android.R.drawable.ic_media_ff);
    }

    public void setPresenter(FilePlayPresenter presenter) {
        this.presenter = presenter;
    }

    /** The video can be played (its file is there). */
    public void setRecordEnabled(boolean enabled) {
        recordEnabled = enabled;
        updateEnabled();
    }

    /** Only a video has these keys; a picture hides them. */
    public void setRecordMode(boolean isVideo) {
        last.setVisibility(isVideo ? View.VISIBLE : View.GONE);
        play.setVisibility(isVideo ? View.VISIBLE : View.GONE);
        next.setVisibility(isVideo ? View.VISIBLE : View.GONE);
    }

    /** While the window is being operated (locked), the speed keys wait. */
    public void setPtzEnabled(boolean enabled) {
        ptzEnabled = enabled;
        updateEnabled();
    }

    /** state: the window's PlayHelper.PlayState ordinal; the play key shows pause while it plays. */
    public void setSpeed(int state) {
        boolean playing = state == PlayHelper.PlayState.STATUS_PLAYING.ordinal();
        play.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    private void updateEnabled() {
        setButtonEnabled(play, recordEnabled);
        setButtonEnabled(last, recordEnabled && ptzEnabled);
        setButtonEnabled(next, recordEnabled && ptzEnabled);
    }

    @Override
    public void onClick(View v) {
        if (presenter == null) {
            return;
        }
        if (v == play) {
            presenter.togglePlay();
        } else if (v == last) {
            presenter.changeSpeed(false);
        } else if (v == next) {
            presenter.changeSpeed(true);
        }
    }
}
