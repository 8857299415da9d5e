package com.mm.android.playphone.preview.access.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.playmodule.base.BaseView;

import app.common.PlayConfig;
import app.ixlarix.AccessPreviewPresenter;

/**
 * The bottom bar of the access-control preview. In common mode it offers open door, talk,
 * snapshot and the alarm key (which silences a sounding alarm); in call mode (an alarm call is
 * linked) it offers answer, hang up and open door.
 */
public class PlayBottomControlView extends BaseView {

    public enum Mode {
        common, call
    }

    protected ImageView unlock;
    protected ImageView talk;
    protected ImageView snapshot;
    protected ImageView alarm;
    protected ImageView answer;
    protected ImageView hangUp;
    protected AccessPreviewPresenter presenter;
    private boolean talkShown = true;

    public PlayBottomControlView(Context context) {
        super(context);
        init();
    }

    public PlayBottomControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlayBottomControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LinearLayout bar = addBar();
        unlock = addButton(bar, R.drawable.access_livepreview_body_closedoor_n);
        talk = addButton(bar, R.drawable.livepreview_body_talkoff_n);
        snapshot = addButton(bar, android.R.drawable.ic_menu_camera);
        alarm = addButton(bar, android.R.drawable.ic_lock_idle_alarm);
        answer = addButton(bar, R.drawable.vto_main_talk_connect_n);
        hangUp = addButton(bar, R.drawable.vto_main_talk_hangup_n);
        setMode(Mode.common);
    }

    public void bindPresenter(AccessPreviewPresenter presenter) {
        this.presenter = presenter;
    }

    public void setMode(Mode mode) {
        boolean call = mode == Mode.call;
        answer.setVisibility(call ? View.VISIBLE : View.GONE);
        hangUp.setVisibility(call ? View.VISIBLE : View.GONE);
        talk.setVisibility(!call && talkShown ? View.VISIBLE : View.GONE);
        snapshot.setVisibility(call ? View.GONE : View.VISIBLE);
        alarm.setVisibility(call ? View.GONE : View.VISIBLE);
    }

    /**
     * alarming: the alarm sounds (its key can silence it); enabled: the alarm key can be used
     * when nothing sounds.
     */
    public void updateAlarmState(boolean alarming, boolean enabled) {
        alarm.setSelected(alarming);
        setButtonEnabled(alarm, alarming || enabled);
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
        talk.setVisibility(show && answer.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    public void updateTalkState(boolean talking) {
        talk.setSelected(talking);
        talk.setImageResource(talking ? R.drawable.livepreview_body_talkon_h : R.drawable.livepreview_body_talkoff_n);
    }

    @Override
    public void onClick(View v) {
        if (presenter == null) {
            return;
        }
        if (v == unlock) {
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
