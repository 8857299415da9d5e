/*
 * Builds the landscape bar of the access-control preview in code, as one row of keys over a
 * translucent background. setMode swaps between the common keys and the call keys, and talkShown
 * remembers whether talk may show, so a later setMode respects it. Talk has separate setters for
 * its selected state, which onClick reads to choose stop or start, and for its icon. Taps go to
 * the bound presenter; the key back to portrait works without one.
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

import app.common.PlayConfig;
import app.ixlarix.AccessPreviewPresenter;

/**
 * The landscape bar of the access-control preview: the portrait bottom bar's keys plus the
 * stream switch and the way back to portrait.
 */
public class PlayBottomControlViewHor extends BaseView {

    public enum Mode {
        common, call
    }

    private ImageView unlock;
    private ImageView talk;
    private ImageView snapshot;
    private ImageView alarm;
    private ImageView answer;
    private ImageView hangUp;
    private ImageView stream;
    private ImageView exitFullscreen;
    private AccessPreviewPresenter presenter;
    /**
     * Set by showTalkButton and read by setMode, so returning to common mode keeps talk hidden if
     * it was hidden.
     */
    private boolean talkShown = true;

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
        stream = addButton(bar, R.drawable.horizontal_livepreview_window_clear_n);
        unlock = addButton(bar, R.drawable.horizontal_livepreview_body_opendoor_n);
        talk = addButton(bar, R.drawable.livepreview_body_talkoff_n);
        snapshot = addButton(bar, android.R.drawable.ic_menu_camera);
        alarm = addButton(bar, android.R.drawable.ic_lock_idle_alarm);
        answer = addButton(bar, R.drawable.vto_main_talk_connect_n);
        hangUp = addButton(bar, R.drawable.vto_main_talk_hangup_n);
        exitFullscreen = addButton(bar, android.R.drawable.ic_menu_revert);
        setMode(Mode.common);
    }

    public void bindPresenter(AccessPreviewPresenter presenter) {
        this.presenter = presenter;
    }

    public void setMode(Mode mode) {
        boolean call = mode == Mode.call;
        answer.setVisibility(call ? View.VISIBLE : View.GONE);
        hangUp.setVisibility(call ? View.VISIBLE : View.GONE);
        // Talk appears only in common mode, and only when showTalkButton last allowed it.
        talk.setVisibility(!call && talkShown ? View.VISIBLE : View.GONE);
        snapshot.setVisibility(call ? View.GONE : View.VISIBLE);
        alarm.setVisibility(call ? View.GONE : View.VISIBLE);
    }

    public void updateAlarmState(boolean alarming, boolean enabled) {
        alarm.setSelected(alarming);
        // The alarm key stays usable while the alarm sounds even when enabled is false, so a
        // sounding alarm can always be silenced.
        setButtonEnabled(alarm, alarming || enabled);
    }

    public void setSubStreamSelected(boolean sub) {
        // Selected means the sub stream is showing; onClick reads it to ask for the other stream.
        stream.setSelected(sub);
        stream.setImageResource(sub ? R.drawable.horizontal_livepreview_window_smooth_n : R.drawable.horizontal_livepreview_window_clear_n);
    }

    public void setControlsEnabled(boolean enabled) {
        setButtonEnabled(unlock, enabled);
        setButtonEnabled(talk, enabled);
        setButtonEnabled(snapshot, enabled);
    }

    /** enabled: whether the window records, which the live page shows on its record key; this bar has none. */
    public void setStreamEnabled(boolean enabled) {
    }

    public void showTalkButton(boolean show) {
        talkShown = show;
        // A visible answer key means call mode, where talk stays hidden; for example,
        // showTalkButton(true) during a call only records the flag.
        talk.setVisibility(show && answer.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    public void updateTalkState(boolean talking) {
        // Only the selection changes here; updateTalkButton sets the icon.
        talk.setSelected(talking);
    }

    public void updateTalkButton(boolean talking) {
        talk.setImageResource(talking ? R.drawable.livepreview_body_talkon_h : R.drawable.livepreview_body_talkoff_n);
    }

    /** For channels that support talk, a running talk keeps the talk key in view. */
    public void updateSupportedTalkState(boolean talking) {
        // Showing is one-way: a talk that stops does not hide the key again here.
        if (talking) {
            talk.setVisibility(View.VISIBLE);
        }
        updateTalkButton(talking);
    }

    public void reset() {
        setSubStreamSelected(false);
        updateTalkState(false);
        updateTalkButton(false);
        // setMode runs last, so talk's visibility comes from talkShown after the other resets.
        setMode(Mode.common);
    }

    @Override
    public void onClick(View v) {
        if (v == exitFullscreen) {
            // Placed before the presenter check so leaving landscape works with no presenter
            // bound; the rotation needs an Activity context.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            return;
        }
        if (presenter == null) {
            return;
        }
        if (v == stream) {
            // A selected key asks for the main stream, otherwise for the sub stream. The icon
            // changes only when setSubStreamSelected is called back.
            presenter.switchStream(stream.isSelected() ? StreamSwitcher.STREAM_MAIN : StreamSwitcher.STREAM_SUB);
        } else if (v == unlock) {
            presenter.unlockDoor();
        } else if (v == talk) {
            if (talk.isSelected()) {
                presenter.stopTalk();
            } else {
                presenter.startChannelTalk();
            }
        } else if (v == snapshot) {
            presenter.startSnapshot(PlayConfig.invalidValue);
        } else if (v == alarm) {
            // A tap on a silent alarm does nothing; a sounding alarm is stopped, and the key is
            // cleared and left enabled.
            if (alarm.isSelected()) {
                presenter.stopCall();
                updateAlarmState(false, true);
            }
        } else if (v == answer) {
            presenter.startCall(true);
        } else if (v == hangUp) {
            presenter.endCall();
        }
    }
}
