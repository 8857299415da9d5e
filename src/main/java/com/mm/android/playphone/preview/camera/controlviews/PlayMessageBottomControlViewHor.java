/*
 * Lays out one translucent bar of image keys plus a text countdown, and sends taps to a
 * MessagePlayPresenter given through setPresenter. Which keys show is decided by applyLayout from
 * three flags (playback, door, compact); each public apply*Layout method fixes the two device
 * flags. The host pushes selection state in through the set* and update* methods, and
 * refreshSelection pulls it from the presenter when another window is selected. The siren
 * countdown runs on the caller's Handler: startCountdown posts message 3001, the host calls
 * countdownTick for each one, which posts 3001 again or 3002, and resetSirenCountdown brings the
 * siren key back.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.dipatcher.StreamSwitcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playphone.preview.camera.controlviews.land.PlayBottomControlViewHor;

import com.mm.android.mobilecommon.utils.AppConstant;
import app.common.PlayConfig;
import app.ixlarix.MessagePlayPresenter;

/**
 * The landscape bar of an alarm message's video (its playback and, back to live, its preview).
 * It offers the keys of the portrait top bar of that screen: play/pause, stream, sound, snapshot,
 * record, talk, unlock, PTZ, fisheye, light and siren (with its countdown), wiper and PIR; which
 * of them show depends on the message's device (door, compact camera or common camera) and on
 * playback or live.
 */
public class PlayMessageBottomControlViewHor extends BaseView {
    /**
     * The host's Handler must dispatch these codes: 3001 to countdownTick, 3002 to
     * resetSirenCountdown. PlayBottomControlViewHor uses the same two values.
     */
    private static final int CMD_TICK_COUNTDOWN = 3001;
    private static final int CMD_RESET_COUNTDOWN = 3002;

    private ImageView start;
    private ImageView stream;
    private ImageView sound;
    private ImageView snapshot;
    private ImageView record;
    private ImageView talk;
    private ImageView unlock;
    private ImageView ptz;
    private ImageView fisheye;
    private ImageView light;
    private ImageView siren;
    private TextView sirenCount;
    private ImageView exitFullscreen;
    private LinearLayout bar;
    private MessagePlayPresenter presenter;
    private PlayBottomControlViewHor.Mode mode = PlayBottomControlViewHor.Mode.normal;
    /**
     * -1 means no countdown is running; a positive value is the seconds still to show.
     */
    private int sirenCountdown = -1;

    public PlayMessageBottomControlViewHor(Context context) {
        super(context);
        init();
    }

    public PlayMessageBottomControlViewHor(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlayMessageBottomControlViewHor(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        bar = addBar();
        // Translucent black, so the video stays visible behind the keys.
        bar.setBackgroundColor(0x99000000);
        start = addButton(bar, android.R.drawable.ic_media_play);
        stream = addButton(bar, R.drawable.horizontal_livepreview_window_clear_n);
        sound = addButton(bar, R.drawable.horizontal_livepreview_window_audiooff_n);
        snapshot = addButton(bar, android.R.drawable.ic_menu_camera);
        record = addButton(bar, android.R.drawable.ic_menu_save);
        talk = addButton(bar, R.drawable.livepreview_body_talkoff_n);
        unlock = addButton(bar, R.drawable.horizontal_livepreview_body_opendoor_n);
        ptz = addButton(bar, android.R.drawable.ic_menu_compass);
        fisheye = addButton(bar, R.drawable.selector_livepreview_softkey_fisheye_vr);
        light = addButton(bar, android.R.drawable.ic_menu_view);
        siren = addButton(bar, android.R.drawable.ic_lock_idle_alarm);
        // The countdown is a plain TextView added right after the siren key, so it takes the
        // siren's place in the bar while the siren is hidden.
        sirenCount = new TextView(getContext());
        sirenCount.setTextColor(0xFFFFFFFF);
        sirenCount.setVisibility(View.GONE);
        bar.addView(sirenCount);
        exitFullscreen = addButton(bar, android.R.drawable.ic_menu_revert);
        // Starts as a common camera in live view; a width of 0 sets no minimum width.
        applyDefaultLayout(false, 0);
    }

    public void setPresenter(MessagePlayPresenter presenter) {
        this.presenter = presenter;
    }

    private void show(View key, boolean visible) {
        key.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Example: a door message in live view (playback false, door true) shows stream hidden, talk
     * and unlock shown, and PTZ, fisheye, light and siren hidden. In playback all seven of these
     * keys are GONE. Start, sound, snapshot, record and exit are never changed here.
     */
    private void applyLayout(boolean playback, boolean door, boolean compact, int windowWidth) {
        boolean live = !playback;
        show(stream, live && !door);
        show(talk, live);
        show(unlock, live && door);
        show(ptz, live && !door && !compact);
        show(fisheye, live && !door && !compact);
        show(light, live && compact);
        show(siren, live && compact);
        // A width of 0 or less leaves any minimum width set by an earlier call in place.
        if (windowWidth > 0) {
            bar.setMinimumWidth(windowWidth);
        }
    }

    /** A door station's message: unlock instead of the camera keys while live. */
    public void applyMessageTypeLayout(boolean playback, int windowWidth) {
        applyLayout(playback, true, false, windowWidth);
    }

    /** A compact camera's message: light and siren instead of PTZ and fisheye while live. */
    public void applyCompactLayout(boolean playback, int windowWidth) {
        applyLayout(playback, false, true, windowWidth);
    }

    public void applyDefaultLayout(boolean playback, int windowWidth) {
        applyLayout(playback, false, false, windowWidth);
    }

    /** Live preview (true) or the message's playback: a recorded clip has no stream to switch. */
    public void setPreviewMode(boolean preview) {
        // Only enables or disables the key; whether it is visible is still decided by applyLayout.
        setButtonEnabled(stream, preview);
    }

    public void setMode(PlayBottomControlViewHor.Mode mode) {
        this.mode = mode;
        // Only Mode.ptz marks a key; every other mode just clears the PTZ selection.
        ptz.setSelected(mode == PlayBottomControlViewHor.Mode.ptz);
    }

    public void reset() {
        setMode(PlayBottomControlViewHor.Mode.normal);
        setStartSelected(false);
        setRecordSelected(false);
        setTalkSelected(false);
        fisheye.setSelected(false);
    }

    /** Another window was selected: the keys show that window's state. */
    public void refreshSelection() {
        // Without a presenter, the keys keep whatever state they had.
        if (presenter == null) {
            return;
        }
        setStartSelected(presenter.isPlaying());
        setRecordSelected(presenter.isCurrentWindowRecording());
        updateSoundState(presenter.getSoundState());
        // The stream key is selected when the sub stream plays, the same rule as
        // setSubStreamSelected.
        setSubStreamSelected(presenter.getStreamType() == StreamSwitcher.STREAM_SUB);
    }

    public void setStartSelected(boolean playing) {
        start.setSelected(playing);
        start.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    public void setRecordSelected(boolean recording) {
        record.setSelected(recording);
    }

    public void setSubStreamSelected(boolean sub) {
        stream.setSelected(sub);
        stream.setImageResource(sub ? R.drawable.horizontal_livepreview_window_smooth_n : R.drawable.horizontal_livepreview_window_clear_n);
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

    public void updateSoundState(boolean on) {
        sound.setSelected(on);
        sound.setImageResource(on ? R.drawable.horizontal_livepreview_window_audioon_n : R.drawable.horizontal_livepreview_window_audiooff_n);
    }

    public void setLightSelected(String light, boolean selected) {
        this.light.setSelected(selected);
    }

    /** Shows the siren's remaining seconds; the handler gets 3001 each second, 3002 at the end. */
    public void startCountdown(int seconds, Handler handler) {
        // A count of 0 or less does not start a countdown; it resets the siren display at once.
        sirenCountdown = seconds;
        if (sirenCountdown > 0) {
            sirenCount.setText(sirenCountdown + "S");
            sirenCount.setVisibility(View.VISIBLE);
            // The siren key is hidden while the seconds show, so it cannot be tapped during the
            // countdown.
            siren.setVisibility(View.GONE);
            // Removing the pending tick before posting keeps repeated starts from queuing two
            // ticks per second.
            handler.removeMessages(CMD_TICK_COUNTDOWN);
            handler.sendEmptyMessageDelayed(CMD_TICK_COUNTDOWN, 1000L);
        } else {
            resetSirenCountdown(handler);
        }
    }

    public void countdownTick(Handler handler) {
        // Example: starting at 3 shows 3S. The ticks show 2S and then 1S. The next tick reaches 0
        // and posts 3002 one second later, and the text reads 1S until that reset.
        sirenCountdown--;
        if (sirenCountdown <= 0) {
            handler.removeMessages(CMD_RESET_COUNTDOWN);
            handler.sendEmptyMessageDelayed(CMD_RESET_COUNTDOWN, 1000L);
        } else {
            sirenCount.setText(sirenCountdown + "S");
            handler.removeMessages(CMD_TICK_COUNTDOWN);
            handler.sendEmptyMessageDelayed(CMD_TICK_COUNTDOWN, 1000L);
        }
    }

    public void resetSirenCountdown(Handler handler) {
        sirenCountdown = -1;
        sirenCount.setText("");
        sirenCount.setVisibility(View.GONE);
        // Light and siren are shown together only in the compact layout, so the visible light key
        // is used to decide whether the hidden siren belongs on the bar.
        if (light.getVisibility() == View.VISIBLE) {
            siren.setVisibility(View.VISIBLE);
        }
        // Stops further ticks, so a countdown ended early by a reset does not keep counting.
        handler.removeMessages(CMD_TICK_COUNTDOWN);
    }

    @Override
    public void onClick(View v) {
        // Leaving full screen is handled before the presenter check, so it works with no presenter
        // set.
        if (v == exitFullscreen) {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            return;
        }
        if (presenter == null) {
            return;
        }
        if (v == start) {
            // In playback the key pauses or resumes the message clip; back in live view it starts
            // or stops the preview.
            if (presenter.getViewType() == AppConstant.ViewType.playback) {
                presenter.togglePlayback();
            } else {
                presenter.togglePlay();
            }
        } else if (v == stream) {
            // Stream taps are ignored while nothing plays. The new stream is the opposite of the
            // presenter's current type, not of the key's selected flag.
            if (presenter.isPlaying()) {
                presenter.switchStream(presenter.getStreamType() == StreamSwitcher.STREAM_MAIN
                        ? StreamSwitcher.STREAM_SUB : StreamSwitcher.STREAM_MAIN);
            }
        } else if (v == sound) {
            presenter.toggleAudio(PlayConfig.invalidValue);
            // The icon follows what the presenter reports after the toggle, not a simple flip of
            // the key.
            updateSoundState(presenter.isAudioOpen());
        } else if (v == snapshot) {
            presenter.capture(PlayConfig.invalidValue);
        } else if (v == record) {
            presenter.record(PlayConfig.invalidValue);
        } else if (v == talk) {
            presenter.toggleTalk();
        } else if (v == unlock) {
            presenter.unlock();
        } else if (v == ptz) {
            presenter.openPtz();
        } else if (v == fisheye) {
            presenter.setFisheyeMode(PlayConfig.invalidValue, presenter.getWindowMode() != PlayHelper.WindowMode.fisheye);
        } else if (v == light) {
            // Asks for the opposite of the key's current selection. The key itself is not flipped
            // here; it waits for setLightSelected.
            presenter.setLight(0, !light.isSelected());
        } else if (v == siren) {
            // Likewise asks for the opposite of the siren key's selection without changing the key
            // here.
            presenter.setSiren(1, !siren.isSelected());
        }
    }
}
