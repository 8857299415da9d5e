/*
 * Builds a row of six image keys through BaseView's addBar and addButton and handles their taps in
 * onClick. The speed and talk keys post a PlayEvent through PlayHelper, the full-screen key turns
 * the hosting activity to landscape, and the date, cut and record keys call the presenter given to
 * setPresenter; until then, those three do nothing. The supportRate field decides whether the
 * speed key is shown and whether it may be enabled.
 */
package com.mm.android.playphone.playback.camera.controlviews;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.helper.PlayHelper;

import app.common.PlayConfig;
import app.ixlarix.PlaybackPresenterImpl;
import event.PlayEvent;

/**
 * The portrait bottom bar of playback: local recording, talk, speed, the calendar, the
 * record cut and full screen.
 */
public class PBBottomControlView extends BaseView {
    private ImageView record;
    private ImageView talk;
    private ImageView rate;
    private ImageView date;
    private ImageView cut;
    private ImageView fullscreen;
    private PlaybackPresenterImpl presenter;
    /**
     * Remembered so that setRateEnabled cannot enable the speed key on a device that does not
     * offer speed.
     */
    private boolean supportRate;

    public PBBottomControlView(Context context) {
        super(context);
        init();
    }

    public PBBottomControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PBBottomControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LinearLayout bar = addBar();
        record = addButton(bar, android.R.drawable.ic_menu_save);
        talk = addButton(bar, android.R.drawable.ic_btn_speak_now);
        rate = addButton(bar, android.R.drawable.ic_media_ff);
        date = addButton(bar, android.R.drawable.ic_menu_my_calendar);
        cut = addButton(bar, android.R.drawable.ic_menu_edit);
        cut.setContentDescription(getResources().getString(com.mm.android.mobilecommon.R.string.playback_download_cut_video_title));
        fullscreen = addButton(bar, android.R.drawable.ic_menu_crop);
        // The speed key starts hidden until the page reports what the device supports.
        setSupportRate(false);
    }

    public void setPresenter(PlaybackPresenterImpl presenter) {
        this.presenter = presenter;
    }

    public void setRecordState(boolean recording) {
        record.setSelected(recording);
    }

    public void setTalkEnabled(boolean enabled) {
        setButtonEnabled(talk, enabled);
    }

    public void setDateEnabled(boolean enabled) {
        setButtonEnabled(date, enabled);
    }

    public void setSupportRate(boolean supportRate) {
        this.supportRate = supportRate;
        rate.setVisibility(supportRate ? View.VISIBLE : View.GONE);
    }

    public void setRateEnabled(boolean enabled) {
        // For example, enabled true with supportRate false leaves the key disabled.
        setButtonEnabled(rate, enabled && supportRate);
    }

    /** threeStream: the stream cannot be switched now; supportRate: speed can be set. */
    public void setStreamState(boolean threeStream, boolean supportRate) {
        // Visibility is set first, then the enabled state. With threeStream true and supportRate
        // true, the key is shown but disabled.
        setSupportRate(supportRate);
        setButtonEnabled(rate, supportRate && !threeStream);
    }

    public void hideControls() {
        // Hides the whole bar, not single keys.
        setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == rate) {
            // The speed panel is opened by an event, not through the presenter, so this works
            // before setPresenter.
            PlayHelper.sendEvent(PlayEvent.SHOW_SPEED_VIEW);
        } else if (v == date) {
            if (presenter != null) {
                presenter.openRecord();
            }
        } else if (v == cut) {
            // Cut mode: the cut menu marks the start and end on the timeline.
            if (presenter != null) {
                presenter.recordCut();
            }
        } else if (v == fullscreen) {
            // The orientation changes only when the view's context is itself an Activity;
            // otherwise the tap does nothing.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else if (v == record) {
            // closeStream starts the local recording of the selected window, or stops it.
            if (presenter != null) {
                presenter.closeStream(PlayConfig.invalidValue);
                // The state is read back from the presenter rather than flipped, so the key
                // matches the window even if recording did not start or stop.
                setRecordState(presenter.isCurrentWindowRecording());
            }
        } else if (v == talk) {
            // The talk request also goes out as an event and needs no presenter.
            PlayHelper.sendEvent(PlayEvent.TALK_REQUEST);
        }
    }
}
