/*
 * Lays out one translucent bar of image keys plus a text countdown, and sends taps to a
 * PlayPresenter2 given through setPresenter. The host pushes state in through the set*, update*
 * and enable/disable methods. setMode records which side panel is open and marks the PTZ key only
 * in PTZ mode. Siren and light start hidden until showControls picks the camera's keys. The siren
 * countdown runs on the caller's Handler: showCountdown posts 3001, each tickCountdown posts 3001
 * again or, at zero, 3002, and resetCountdown removes both and brings the siren key back. Exit,
 * lock and orientation work without a presenter.
 */
package com.mm.android.playphone.preview.camera.controlviews.land;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.dipatcher.StreamSwitcher;
import com.mm.android.playmodule.helper.PlayHelper;

import app.common.PlayConfig;
import app.ixlarix.PlayPresenter2;
import event.PlayEvent;

/**
 * The landscape bottom bar of the live preview: play/stop, stream, sound, split, snapshot, local
 * record, talk, PTZ, fisheye, siren (with its countdown), light, lock and the way back to
 * portrait. Its mode tells which panel (PTZ, PIR, rain brush) is open beside it.
 */
public class PlayBottomControlViewHor extends BaseView {
    /**
     * The host's Handler must route 3001 to tickCountdown and 3002 to resetCountdown.
     */
    private static final int CMD_TICK_COUNTDOWN = 3001;
    private static final int CMD_RESET_COUNTDOWN = 3002;

    public enum Mode {
        normal, ptz, pir, rainbrush
    }

    private ImageView start;
    private ImageView stream;
    private ImageView sound;
    private ImageView split;
    private ImageView snapshot;
    private ImageView record;
    private ImageView talk;
    private ImageView ptz;
    private ImageView fisheye;
    private ImageView siren;
    private TextView sirenCount;
    private ImageView light;
    private ImageView lock;
    private ImageView exitFullscreen;
    private PlayPresenter2 presenter;
    private Mode mode = Mode.normal;
    /**
     * -1 means no countdown is running; tickCountdown ignores ticks in that state.
     */
    private int countdown = -1;

    public PlayBottomControlViewHor(Context context) {
        super(context);
        init();
    }

    public PlayBottomControlViewHor(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlayBottomControlViewHor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LinearLayout bar = addBar();
        bar.setBackgroundColor(0x99000000);
        start = addButton(bar, android.R.drawable.ic_media_play);
        stream = addButton(bar, R.drawable.horizontal_livepreview_window_smooth_n);
        sound = addButton(bar, R.drawable.horizontal_livepreview_window_audiooff_n);
        split = addButton(bar, R.drawable.livepreview_window_foursplit);
        snapshot = addButton(bar, android.R.drawable.ic_menu_camera);
        record = addButton(bar, android.R.drawable.ic_menu_save);
        talk = addButton(bar, R.drawable.livepreview_body_talkoff_n);
        ptz = addButton(bar, android.R.drawable.ic_menu_compass);
        fisheye = addButton(bar, R.drawable.selector_livepreview_softkey_fisheye_vr);
        siren = addButton(bar, android.R.drawable.ic_lock_idle_alarm);
        sirenCount = new TextView(getContext());
        sirenCount.setTextColor(0xFFFFFFFF);
        sirenCount.setVisibility(View.GONE);
        bar.addView(sirenCount);
        light = addButton(bar, android.R.drawable.ic_menu_view);
        lock = addButton(bar, R.drawable.horizontal_livepreview_body_lock_n_extra);
        exitFullscreen = addButton(bar, android.R.drawable.ic_menu_revert);
        // Hidden until showControls says the camera has them.
        siren.setVisibility(View.GONE);
        light.setVisibility(View.GONE);
    }

    public void setPresenter(PlayPresenter2 presenter) {
        this.presenter = presenter;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        // Every mode change clears both PTZ and fisheye selection. Only Mode.ptz marks a key, so
        // pir and rainbrush show nothing selected.
        clearSelection();
        if (mode == Mode.ptz) {
            ptz.setSelected(true);
        }
    }

    public Mode getMode() {
        return mode;
    }

    /** Re-applies the selection of the current mode after a layout change. */
    public void refreshLayout() {
        setMode(mode);
        requestLayout();
    }

    public void clearSelection() {
        ptz.setSelected(false);
        fisheye.setSelected(false);
    }

    public void toggleVisibility() {
        // GONE rather than INVISIBLE gives the bar's space back to the layout when it is hidden.
        setVisibility(getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    public void setStartSelected(boolean playing) {
        start.setSelected(playing);
        start.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    public void disableStream() {
        stream.setSelected(false);
        // The selection is cleared first, so the disabled key does not keep showing the sub
        // stream.
        setButtonEnabled(stream, false);
    }

    public void enableStream() {
        setButtonEnabled(stream, true);
    }

    /** Selected means the sub (smooth) stream plays. */
    public void setStreamSelected(boolean sub) {
        // While the key is disabled, updates are dropped, so after enableStream it shows
        // unselected until the next call.
        if (stream.isEnabled()) {
            stream.setSelected(sub);
            stream.setImageResource(sub ? R.drawable.horizontal_livepreview_window_smooth_n : R.drawable.horizontal_livepreview_window_clear_n);
        }
    }

    public void setSoundSelected(boolean on) {
        sound.setSelected(on);
        sound.setImageResource(on ? R.drawable.horizontal_livepreview_window_audioon_n : R.drawable.horizontal_livepreview_window_audiooff_n);
    }

    public void setSplitSelected(boolean selected) {
        split.setSelected(selected);
    }

    public void updateSplitIcon(PlayHelper.SpliteMode mode) {
        // Modes other than four, nine and sixteen keep the current icon.
        switch (mode) {
            case four:
                split.setImageResource(R.drawable.livepreview_window_foursplit);
                break;
            case nine:
                split.setImageResource(R.drawable.livepreview_window_ninesplit);
                break;
            case sixteen:
                split.setImageResource(R.drawable.livepreview_window_sixteensplit);
                break;
            default:
                break;
        }
    }

    public void setRecordSelected(boolean recording) {
        record.setSelected(recording);
    }

    public void setTalkSelected(boolean talking) {
        talk.setSelected(talking);
        talk.setImageResource(talking ? R.drawable.livepreview_body_talkon_h : R.drawable.livepreview_body_talkoff_n);
    }

    public void setPtzSelected(boolean selected) {
        ptz.setSelected(selected);
    }

    public void setFisheyeSelected(boolean selected) {
        fisheye.setSelected(selected);
    }

    public void setAlarmEnabled(boolean enabled) {
        setButtonEnabled(siren, enabled);
    }

    /** While the stream plays, siren and light wait for the device (they are disabled). */
    public void setSirenLightEnabled(boolean busy) {
        // The parameter means busy: true disables both keys, false enables them.
        setButtonEnabled(siren, !busy);
        setButtonEnabled(light, !busy);
    }

    public void setLightSelected(String action, boolean on) {
        light.setSelected(on);
    }

    public void setLocked(boolean locked) {
        lock.setSelected(locked);
    }

    /** Opened from a push message: only watching is offered. */
    public void disablePushControls() {
        setButtonEnabled(start, false);
        setButtonEnabled(split, false);
    }

    /** Siren and light are offered for the cameras that have them; PTZ only with isPtz. */
    public void showControls(boolean showSirenAndLight, boolean isPtz, Handler handler) {
        // Example: showSirenAndLight true with isPtz false shows siren and light and hides PTZ and
        // fisheye. With showSirenAndLight false, siren and light are hidden and PTZ and fisheye
        // are shown whatever isPtz says.
        siren.setVisibility(showSirenAndLight ? View.VISIBLE : View.GONE);
        light.setVisibility(showSirenAndLight ? View.VISIBLE : View.GONE);
        ptz.setVisibility(!showSirenAndLight || isPtz ? View.VISIBLE : View.GONE);
        fisheye.setVisibility(showSirenAndLight ? View.GONE : View.VISIBLE);
        if (showSirenAndLight) {
            siren.setSelected(false);
            // Showing the siren again also stops any countdown still running on the handler.
            resetCountdown(handler);
        }
    }

    /** Shows the siren's remaining seconds and asks the handler for the next tick in a second. */
    public void showCountdown(int count, Handler handler) {
        countdown = count;
        if (countdown > 0) {
            sirenCount.setText(countdown + "S");
            sirenCount.setVisibility(View.VISIBLE);
            siren.setVisibility(View.GONE);
            handler.removeMessages(CMD_TICK_COUNTDOWN);
            // Removing the pending tick first keeps a restarted countdown from ticking twice per
            // second.
            handler.sendEmptyMessageDelayed(CMD_TICK_COUNTDOWN, 1000L);
        } else {
            resetCountdown(handler);
        }
    }

    public void tickCountdown(Handler handler) {
        // A tick that arrives after a reset finds -1 and does nothing.
        if (countdown < 0) {
            return;
        }
        countdown--;
        // Example: showCountdown(2) shows 2S. The first tick shows 1S. The second tick reaches 0
        // and posts 3002 one second later, and the text stays 1S until the reset.
        if (countdown <= 0) {
            handler.removeMessages(CMD_RESET_COUNTDOWN);
            handler.sendEmptyMessageDelayed(CMD_RESET_COUNTDOWN, 1000L);
        } else {
            sirenCount.setText(countdown + "S");
            handler.removeMessages(CMD_TICK_COUNTDOWN);
            handler.sendEmptyMessageDelayed(CMD_TICK_COUNTDOWN, 1000L);
        }
    }

    public void resetCountdown(Handler handler) {
        countdown = -1;
        sirenCount.setText("");
        sirenCount.setVisibility(View.GONE);
        // Light is visible only when siren and light were offered, so it decides whether the
        // hidden siren comes back.
        if (light.getVisibility() == View.VISIBLE) {
            siren.setVisibility(View.VISIBLE);
        }
        handler.removeMessages(CMD_TICK_COUNTDOWN);
        // Removes both pending messages, so neither a tick nor a second reset fires after this.
        handler.removeMessages(CMD_RESET_COUNTDOWN);
    }

    @Override
    public void onClick(View v) {
        if (v == exitFullscreen) {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            return;
        }
        if (v == lock) {
            // A locked screen keeps landscape whatever way the phone is turned.
            setLocked(!lock.isSelected());
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).setRequestedOrientation(lock.isSelected()
                        ? ActivityInfo.SCREEN_ORIENTATION_LOCKED : ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
            return;
        }
        if (presenter == null) {
            return;
        }
        if (v == start) {
            presenter.togglePlay();
        } else if (v == stream) {
            // The new stream is the opposite of the presenter's current type; the key waits for
            // setStreamSelected to change.
            presenter.switchStream(presenter.getStreamType() == StreamSwitcher.STREAM_MAIN ? StreamSwitcher.STREAM_SUB : StreamSwitcher.STREAM_MAIN);
        } else if (v == sound) {
            presenter.pauseWindow(PlayConfig.invalidValue);
            // The icon follows what the presenter reports after the call, not a simple flip of the
            // key.
            setSoundSelected(presenter.isCurrentWindowOpened());
        } else if (v == split) {
            presenter.setSplitMode(presenter.getNextSplitMode());
            // The icon follows the split mode the presenter reports after setting it.
            updateSplitIcon(presenter.getSplitMode());
        } else if (v == snapshot) {
            presenter.startSnapshot(PlayConfig.invalidValue);
        } else if (v == record) {
            // closeStream starts the local recording of the selected window, or stops it.
            presenter.closeStream(PlayConfig.invalidValue);
        } else if (v == talk) {
            // A running talk is stopped directly. Starting one goes out as PlayEvent.TALK_REQUEST
            // through PlayHelper.sendEvent, to be handled outside this view.
            if (presenter.isTalking()) {
                presenter.stopTalk();
            } else {
                PlayHelper.sendEvent(PlayEvent.TALK_REQUEST);
            }
        } else if (v == ptz) {
            presenter.openPtzControl();
        } else if (v == fisheye) {
            // Turns fisheye on when the window is not already in fisheye mode, and off when it is.
            presenter.toggleFishEyeMode(PlayConfig.invalidValue, presenter.getWindowMode() != PlayHelper.WindowMode.fisheye);
        } else if (v == siren) {
            presenter.handleRecordRequest(1, true);
        } else if (v == light) {
            // Asks for the opposite of the light key's selection; the key waits for
            // setLightSelected to change.
            presenter.sendDeviceCommand(0, !light.isSelected());
        }
    }
}
