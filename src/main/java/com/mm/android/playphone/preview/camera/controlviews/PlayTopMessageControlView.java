/*
 * Top toolbar for message video playback. It inflates a layout of menu buttons, each wrapped in a
 * container view, and routes their clicks through onClick to the presenter. Three layout methods
 * choose which containers are visible and how wide they are. Playback rows split the window width
 * into fifths, and live rows mostly use a fixed 72 dp per button. A siren countdown lives in
 * sirenCountdown and runs on a Handler supplied by the caller: startCountdown queues message 3001,
 * each countdownTick lowers the count and queues the next 3001 or, at zero, 3002, and
 * resetSirenCountdown clears it all. setPresenter must be called before clicks or reset, since
 * those paths use the presenter directly.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.dipatcher.StreamSwitcher;
import com.mm.android.playmodule.helper.PlayHelper;

import app.common.PlayConfig;
import app.ixlarix.MessagePlayPresenter;

import event.PlayEvent;

import resources.IdRes2;
import resources.LayoutRes;

public class PlayTopMessageControlView extends BaseView {

    /**
     * Set by setPresenter and null until then; onClick, reset and the action methods dereference
     * it without a check.
     */
    MessagePlayPresenter presenter;
    private ImageView startButton;
    private ImageView soundButton;
    private View cloudMenu;
    private View lockMenu;
    private ImageView talkButton;
    private View snapshotMenu;
    private View recordMenu;
    private View fisheyeMenu;
    private View streamMenu;
    private View wiperMenu;
    private View pirMenu;
    private View lightMenu;
    private View sirenMenu;
    /**
     * Shown in place of the siren icon while a countdown runs, with text such as "3S".
     */
    private TextView sirenCountText;

    /**
     * The container fields are the parents whose width and visibility the layout methods change;
     * the matching menu fields are the views that take clicks and selection.
     */
    private View startContainer;
    private View soundContainer;
    private View cloudContainer;
    private View lockContainer;
    private View talkContainer;
    private View snapshotContainer;
    private View recordContainer;
    private View fisheyeContainer;
    private View streamContainer;
    private View wiperContainer;
    private View pirContainer;
    private View lightContainer;
    private View sirenContainer;

    /**
     * Seconds left on the siren countdown. It is above zero while counting and -1 after
     * resetSirenCountdown.
     */
    private int sirenCountdown;

    public PlayTopMessageControlView(Context context) {
        super(context);
        inflateView(context);
    }

    public PlayTopMessageControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateView(context);
    }

    public PlayTopMessageControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateView(context);
    }

    /**
     * The icon follows the presenter rather than flipping locally: after the toggle, its selection
     * is read back from isAudioOpen.
     */
    private void audioChangeAction(boolean isSelected) {
        presenter.toggleAudio(PlayConfig.invalidValue);
        updateSoundState(presenter.isAudioOpen());
    }

    private void captureAction() {
        presenter.capture(PlayConfig.invalidValue);
    }

    /**
     * bindViews must run after inflation, because the ids exist only once the layout is attached
     * to this view.
     */
    private void inflateView(Context context) {
        LayoutInflater.from(context).inflate(LayoutRes.play_message_top_control, this);
        bindViews();
    }

    /**
     * For the siren, the listener goes on the container and not on sirenMenu, because the icon is
     * set GONE while the count text shows. The container still takes clicks in both states, and
     * onClick matches its id.
     */
    private void bindViews() {
        startButton = (ImageView) findViewById(IdRes2.menu_start);
        startContainer = findViewById(IdRes2.menu_start_container);
        soundButton = (ImageView) findViewById(IdRes2.menu_sound);
        soundContainer = findViewById(IdRes2.menu_sound_container);
        cloudMenu = findViewById(IdRes2.menu_cloud);
        cloudContainer = findViewById(IdRes2.menu_cloud_container);
        lockMenu = findViewById(IdRes2.menu_lock);
        lockContainer = findViewById(IdRes2.menu_lock_container);
        talkButton = (ImageView) findViewById(IdRes2.menu_talk);
        talkContainer = findViewById(IdRes2.menu_talk_container);
        snapshotMenu = findViewById(IdRes2.menu_snapshot);
        snapshotContainer = findViewById(IdRes2.menu_snapshot_container);
        recordMenu = findViewById(IdRes2.menu_record);
        recordContainer = findViewById(IdRes2.menu_record_container);
        fisheyeMenu = findViewById(IdRes2.menu_fisheye);
        fisheyeContainer = findViewById(IdRes2.menu_fisheye_container);
        streamMenu = findViewById(IdRes2.menu_stream);
        streamContainer = findViewById(IdRes2.menu_stream_container);
        wiperMenu = findViewById(IdRes2.menu_wiper);
        wiperContainer = findViewById(IdRes2.menu_wiper_container);
        pirMenu = findViewById(IdRes2.menu_pir);
        pirContainer = findViewById(IdRes2.menu_pir_container);
        sirenContainer = findViewById(IdRes2.menu_siren_container);
        sirenMenu = findViewById(IdRes2.menu_siren);
        sirenCountText = (TextView) findViewById(IdRes2.siren_count_txt);
        lightContainer = findViewById(IdRes2.menu_light_container);
        lightMenu = findViewById(IdRes2.menu_light);
        startButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        cloudMenu.setOnClickListener(this);
        lockMenu.setOnClickListener(this);
        talkButton.setOnClickListener(this);
        snapshotMenu.setOnClickListener(this);
        recordMenu.setOnClickListener(this);
        fisheyeMenu.setOnClickListener(this);
        streamMenu.setOnClickListener(this);
        wiperMenu.setOnClickListener(this);
        pirMenu.setOnClickListener(this);
        sirenContainer.setOnClickListener(this);
        lightMenu.setOnClickListener(this);
    }

    /**
     * onClick passes the negation of the light button's current selection, so each request asks
     * for the opposite state. The button itself changes only through setLightSelected.
     */
    private void lightAction(boolean isSelected) {
        presenter.setLight(0, isSelected);
    }

    /**
     * The playback view type uses the playback toggle; any other view type uses the live one. This
     * only clears the start button; selecting it is left to setStartSelected.
     */
    private void playOrStopAction(boolean isSelected) {
        if (presenter.getViewType() == AppConstant.ViewType.playback) {
            presenter.togglePlayback();
        } else {
            presenter.togglePlay();
        }
        if (startButton.isSelected()) {
            setStartSelected(false);
        }
    }

    private void ptzAction() {
        presenter.openPtz();
    }

    private void recordAction(boolean isSelected) {
        presenter.record(PlayConfig.invalidValue);
    }

    /**
     * onClick passes true when the siren icon is visible, meaning no countdown is shown, and false
     * while the count text has replaced the icon.
     */
    private void sirenAction(boolean isSelected) {
        presenter.setSiren(1, isSelected);
    }

    /**
     * Does nothing unless playing. Main switches to sub, and any other current type switches to
     * main, so STREAM_SUB gives STREAM_MAIN.
     */
    private void streamAction() {
        if (!presenter.isPlaying()) {
            return;
        }
        int cStream = presenter.getStreamType();
        int targetStream = StreamSwitcher.STREAM_MAIN;
        if (cStream == StreamSwitcher.STREAM_MAIN) {
            targetStream = StreamSwitcher.STREAM_SUB;
        }

        presenter.switchStream(targetStream);
    }

    /**
     * In playback, the start, sound, snapshot, record and fisheye containers share the row
     * equally. With windowWidth 1080 each gets 216 px, and integer division drops any remainder,
     * so 1082 still gives 216 each. Those five keep whatever visibility they already had; only the
     * other containers are hidden.
     */
    public void applyDefaultLayout(boolean isPlaybackMode, int windowWidth) {

        int width = windowWidth / 5;
        LogUtil.d("PlayTopMessage", "applyDefaultLayout windowWidth:" + windowWidth + "--" + width);
        if (isPlaybackMode) {
            ViewGroup.LayoutParams params = startContainer.getLayoutParams();
            params.width = width;
            startContainer.setLayoutParams(params);

            params = soundContainer.getLayoutParams();
            params.width = width;
            soundContainer.setLayoutParams(params);

            params = snapshotContainer.getLayoutParams();
            params.width = width;
            snapshotContainer.setLayoutParams(params);

            params = recordContainer.getLayoutParams();
            params.width = width;
            recordContainer.setLayoutParams(params);

            params = fisheyeContainer.getLayoutParams();
            params.width = width;
            fisheyeContainer.setLayoutParams(params);

            cloudContainer.setVisibility(View.GONE);
            lockContainer.setVisibility(View.GONE);
            talkContainer.setVisibility(View.GONE);
            streamContainer.setVisibility(View.GONE);
            wiperContainer.setVisibility(View.GONE);
            pirContainer.setVisibility(View.GONE);
            sirenContainer.setVisibility(View.GONE);
            lightContainer.setVisibility(View.GONE);
        } else {
            // Live view shows ten containers, from start through pir, at a fixed 72 dp each. Lock,
            // siren and light are hidden.
            ViewGroup.LayoutParams params = startContainer.getLayoutParams();
            params.width = UIUtils.dp2px(getContext(), 72.0f);
            startContainer.setLayoutParams(params);
            startContainer.setVisibility(View.VISIBLE);

            params = soundContainer.getLayoutParams();
            params.width = UIUtils.dp2px(getContext(), 72.0f);
            soundContainer.setLayoutParams(params);
            soundContainer.setVisibility(View.VISIBLE);

            params = cloudContainer.getLayoutParams();
            params.width = UIUtils.dp2px(getContext(), 72.0f);
            cloudContainer.setLayoutParams(params);
            cloudContainer.setVisibility(View.VISIBLE);

            lockContainer.setVisibility(View.GONE);

            params = talkContainer.getLayoutParams();
            params.width = UIUtils.dp2px(getContext(), 72.0f);
            talkContainer.setLayoutParams(params);
            talkContainer.setVisibility(View.VISIBLE);

            params = snapshotContainer.getLayoutParams();
            params.width = UIUtils.dp2px(getContext(), 72.0f);
            snapshotContainer.setLayoutParams(params);
            snapshotContainer.setVisibility(View.VISIBLE);

            params = recordContainer.getLayoutParams();
            params.width = UIUtils.dp2px(getContext(), 72.0f);
            recordContainer.setLayoutParams(params);
            recordContainer.setVisibility(View.VISIBLE);

            params = fisheyeContainer.getLayoutParams();
            params.width = UIUtils.dp2px(getContext(), 72.0f);
            fisheyeContainer.setLayoutParams(params);
            fisheyeContainer.setVisibility(View.VISIBLE);

            params = streamContainer.getLayoutParams();
            params.width = UIUtils.dp2px(getContext(), 72.0f);
            streamContainer.setLayoutParams(params);
            streamContainer.setVisibility(View.VISIBLE);

            params = wiperContainer.getLayoutParams();
            params.width = UIUtils.dp2px(getContext(), 72.0f);
            wiperContainer.setLayoutParams(params);
            wiperContainer.setVisibility(View.VISIBLE);

            params = pirContainer.getLayoutParams();
            params.width = UIUtils.dp2px(getContext(), 72.0f);
            pirContainer.setLayoutParams(params);
            pirContainer.setVisibility(View.VISIBLE);

            sirenContainer.setVisibility(View.GONE);
            lightContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the visibility of every container first and widths second. Playback shows start, sound,
     * snapshot, record and fisheye. Live shows start, sound, lock, snapshot, record, talk and
     * stream. Cloud, wiper, pir, siren and light are hidden in both modes.
     */
    public void applyMessageTypeLayout(boolean isPlaybackMode, int windowWidth) {
        LogUtil.d("PlayTopMessage", "changeToDoorPlayBackMode windowWidth:" + windowWidth);
        startContainer.setVisibility(View.VISIBLE);
        soundContainer.setVisibility(View.VISIBLE);
        if (isPlaybackMode) {
            lockContainer.setVisibility(View.GONE);
        } else {
            lockContainer.setVisibility(View.VISIBLE);
        }

        snapshotContainer.setVisibility(View.VISIBLE);

        recordContainer.setVisibility(View.VISIBLE);
        cloudContainer.setVisibility(View.GONE);
        if (isPlaybackMode) {
            talkContainer.setVisibility(View.GONE);
        } else {
            talkContainer.setVisibility(View.VISIBLE);
        }

        if (isPlaybackMode) {
            fisheyeContainer.setVisibility(View.VISIBLE);
            streamContainer.setVisibility(View.GONE);
        } else {
            streamContainer.setVisibility(View.VISIBLE);
            fisheyeContainer.setVisibility(View.GONE);
        }

        wiperContainer.setVisibility(View.GONE);
        pirContainer.setVisibility(View.GONE);
        sirenContainer.setVisibility(View.GONE);
        lightContainer.setVisibility(View.GONE);


        // In playback, each of the five shown containers gets windowWidth / 5, so together they
        // fill the row.
        if (isPlaybackMode) {
            ViewGroup.LayoutParams params = startContainer.getLayoutParams();
            params.width = windowWidth / 5;
            startContainer.setLayoutParams(params);

            params = soundContainer.getLayoutParams();
            params.width = windowWidth / 5;
            soundContainer.setLayoutParams(params);

            params = snapshotContainer.getLayoutParams();
            params.width = windowWidth / 5;
            snapshotContainer.setLayoutParams(params);

            params = recordContainer.getLayoutParams();
            params.width = windowWidth / 5;
            recordContainer.setLayoutParams(params);

            params = fisheyeContainer.getLayoutParams();
            params.width = windowWidth / 5;
            fisheyeContainer.setLayoutParams(params);

        } else {
            // In live view, each shown container gets 72 dp except talk, which takes windowWidth /
            // 5; with windowWidth 1080 that is 216 px.
            ViewGroup.LayoutParams params = startContainer.getLayoutParams();
            params.width = UIUtils.dp2px(getContext(), 72.0f);
            startContainer.setLayoutParams(params);

            params = soundContainer.getLayoutParams();
            params.width = UIUtils.dp2px(getContext(), 72.0f);
            soundContainer.setLayoutParams(params);

            params = lockContainer.getLayoutParams();
            params.width = UIUtils.dp2px(getContext(), 72.0f);
            lockContainer.setLayoutParams(params);

            params = snapshotContainer.getLayoutParams();
            params.width = UIUtils.dp2px(getContext(), 72.0f);
            snapshotContainer.setLayoutParams(params);

            params = talkContainer.getLayoutParams();
            params.width = windowWidth / 5;
            talkContainer.setLayoutParams(params);

            params = recordContainer.getLayoutParams();
            params.width = UIUtils.dp2px(getContext(), 72.0f);
            recordContainer.setLayoutParams(params);

            params = streamContainer.getLayoutParams();
            params.width = UIUtils.dp2px(getContext(), 72.0f);
            streamContainer.setLayoutParams(params);
            streamContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The playback row matches applyDefaultLayout's, but here the five containers are also set
     * VISIBLE, so they show even if an earlier layout hid them.
     */
    public void applyCompactLayout(boolean isPlaybackMode, int windowWidth) {
        int width = windowWidth / 5;
        LogUtil.d("PlayTopMessage", "applyCompactLayout windowWidth:" + windowWidth + "--" + width);
        if (isPlaybackMode) {
            ViewGroup.LayoutParams params = startContainer.getLayoutParams();
            params.width = width;
            startContainer.setLayoutParams(params);
            startContainer.setVisibility(View.VISIBLE);

            params = soundContainer.getLayoutParams();
            params.width = width;
            soundContainer.setLayoutParams(params);
            soundContainer.setVisibility(View.VISIBLE);

            params = snapshotContainer.getLayoutParams();
            params.width = width;
            snapshotContainer.setLayoutParams(params);
            snapshotContainer.setVisibility(View.VISIBLE);

            params = recordContainer.getLayoutParams();
            params.width = width;
            recordContainer.setLayoutParams(params);
            recordContainer.setVisibility(View.VISIBLE);

            params = fisheyeContainer.getLayoutParams();
            params.width = width;
            fisheyeContainer.setLayoutParams(params);
            fisheyeContainer.setVisibility(View.VISIBLE);

            cloudContainer.setVisibility(View.GONE);
            lockContainer.setVisibility(View.GONE);
            talkContainer.setVisibility(View.GONE);
            streamContainer.setVisibility(View.GONE);
            wiperContainer.setVisibility(View.GONE);
            pirContainer.setVisibility(View.GONE);
            sirenContainer.setVisibility(View.GONE);
            lightContainer.setVisibility(View.GONE);
        } else {
            // Live view shows start, sound, talk, snapshot, record, stream, siren and light at 72
            // dp each, and hides cloud, lock, fisheye, wiper and pir.
            ViewGroup.LayoutParams params = startContainer.getLayoutParams();
            params.width = UIUtils.dp2px(getContext(), 72.0f);
            startContainer.setLayoutParams(params);
            startContainer.setVisibility(View.VISIBLE);

            params = soundContainer.getLayoutParams();
            params.width = UIUtils.dp2px(getContext(), 72.0f);
            soundContainer.setLayoutParams(params);
            soundContainer.setVisibility(View.VISIBLE);

            cloudContainer.setVisibility(View.GONE);
            lockContainer.setVisibility(View.GONE);

            params = talkContainer.getLayoutParams();
            params.width = UIUtils.dp2px(getContext(), 72.0f);
            talkContainer.setLayoutParams(params);
            talkContainer.setVisibility(View.VISIBLE);

            params = snapshotContainer.getLayoutParams();
            params.width = UIUtils.dp2px(getContext(), 72.0f);
            snapshotContainer.setLayoutParams(params);
            snapshotContainer.setVisibility(View.VISIBLE);

            params = recordContainer.getLayoutParams();
            params.width = UIUtils.dp2px(getContext(), 72.0f);
            recordContainer.setLayoutParams(params);
            recordContainer.setVisibility(View.VISIBLE);

            fisheyeContainer.setVisibility(View.GONE);

            params = streamContainer.getLayoutParams();
            params.width = UIUtils.dp2px(getContext(), 72.0f);
            streamContainer.setLayoutParams(params);
            streamContainer.setVisibility(View.VISIBLE);

            wiperContainer.setVisibility(View.GONE);
            pirContainer.setVisibility(View.GONE);

            params = sirenContainer.getLayoutParams();
            params.width = UIUtils.dp2px(getContext(), 72.0f);
            sirenContainer.setLayoutParams(params);
            sirenContainer.setVisibility(View.VISIBLE);

            params = lightContainer.getLayoutParams();
            params.width = UIUtils.dp2px(getContext(), 72.0f);
            lightContainer.setLayoutParams(params);
            lightContainer.setVisibility(View.VISIBLE);
        }
    }

    // Message 3001 schedules the next countdown tick, 3002 signals that the countdown has ended.
    public void countdownTick(Handler handler) {
        // Worked example: startCountdown(3) shows "3S". The ticks then show "2S" and "1S". The
        // next tick reaches 0 and posts 3002 one second later.
        sirenCountdown--;
        // The <= test also ends a tick that arrives with no count running: after
        // resetSirenCountdown sets -1, the decrement gives -2. No 3001 is queued on this path, so
        // the ticks stop here, and removing 3002 first keeps a single end signal pending.
        if (sirenCountdown <= 0) {
            handler.removeMessages(3002);
            handler.sendEmptyMessageDelayed(3002, 1000L);
        } else {
            // With a count above zero, startCountdown takes its display branch, which redraws the
            // text as, for example, "2S" and keeps the siren icon hidden.
            startCountdown(sirenCountdown, handler);
            // startCountdown has already queued 3001. Removing before sending keeps only one
            // tick pending, so the countdown does not run at double speed.
            handler.removeMessages(3001);
            handler.sendEmptyMessageDelayed(3001, 1000L);
        }
    }

    /**
     * Only resyncs the stream button with the presenter's current stream type: selected for
     * STREAM_SUB, cleared for any other type.
     */
    public void reset() {
        setSubStreamSelected(presenter.getStreamType() == StreamSwitcher.STREAM_SUB);
    }

    /**
     * -1 marks that no countdown is running. The icon comes back and the count text is emptied and
     * hidden. removeCallbacksAndMessages(null) drops every pending message and runnable on that
     * handler, not just 3001 and 3002, so a handler shared with other work loses those as well.
     */
    public void resetSirenCountdown(Handler handler) {
        sirenCountdown = -1;

        sirenCountText.setText("");
        sirenCountText.setVisibility(View.GONE);
        sirenMenu.setVisibility(View.VISIBLE);
        handler.removeCallbacksAndMessages(null);
    }

    public void setFisheyeSelected(boolean selected) {
        fisheyeMenu.setSelected(selected);
    }

    public void setPresenter(MessagePlayPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Within this class, this is the only way the start button becomes selected, since
     * playOrStopAction only ever clears it.
     */
    public void setStartSelected(boolean selected) {
        startButton.setSelected(selected);
    }

    public void setRecordSelected(boolean selected) {
        if (recordMenu != null) {
            recordMenu.setSelected(selected);
        }
    }

    /**
     * Dispatches by view id. The start test is a separate if ahead of the else-if chain, but the
     * ids are distinct, so only one branch runs per click. Start posts PLAY_CLICK after the
     * toggle.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.menu_start) {
            playOrStopAction(startButton.isSelected());
            PlayHelper.sendEvent(PlayEvent.PLAY_CLICK);
        }
        if (id == IdRes2.menu_sound) {
            audioChangeAction(presenter.isAudioOpen());
        } else if (id == IdRes2.menu_cloud) {
            ptzAction();
        } else if (id == IdRes2.menu_lock) {
            presenter.unlock();
        } else if (id == IdRes2.menu_talk) {
            presenter.toggleTalk();
        }  else if (id == IdRes2.menu_snapshot) {
            captureAction();
        } else if (id == IdRes2.menu_record) {
            recordAction(presenter.isCurrentWindowRecording());
        } else if (id == IdRes2.menu_fisheye) {
            PlayHelper.sendEvent(PlayEvent.MENU_CLICK);
            // Requests fisheye on when the current window mode is not fisheye, and off when it is.
            presenter.setFisheyeMode(PlayConfig.invalidValue, !(presenter.getWindowMode() == PlayHelper.WindowMode.fisheye));
        } else if (id == IdRes2.menu_stream) {
            streamAction();
        } else if (id == IdRes2.menu_wiper) {
            // Wiper and PIR call the presenter only from the unselected state; clicking one that
            // is already selected posts MENU_CLICK instead.
            if (!v.isSelected()) {
                presenter.startWiper();
            } else {
                PlayHelper.sendEvent(PlayEvent.MENU_CLICK);
            }
        } else if (id == IdRes2.menu_pir) {
            if (!v.isSelected()) {
                presenter.switchPir();
            } else {
                PlayHelper.sendEvent(PlayEvent.MENU_CLICK);
            }
        } else if (id == IdRes2.menu_siren_container) {
            sirenAction(sirenMenu.getVisibility() == View.VISIBLE);
        } else if (id == IdRes2.menu_light) {
            lightAction(!lightMenu.isSelected());
        }
    }

    /**
     * A positive time shows the count, for example 5 as "5S", hides the icon and replaces any
     * pending 3001 with one a second later, so repeated calls never stack ticks. Zero or a
     * negative time goes to resetSirenCountdown, which also clears every pending message on the
     * handler.
     */
    public void startCountdown(int time, Handler handler) {
        sirenCountdown = time;
        if (sirenCountdown > 0) {
            sirenCountText.setVisibility(View.VISIBLE);
            sirenCountText.setText(sirenCountdown + "S");
            sirenMenu.setVisibility(View.GONE);
            handler.removeMessages(3001);
            handler.sendEmptyMessageDelayed(3001, 1000L);
        } else {
            resetSirenCountdown(handler);
        }
    }

    /**
     * audioChangeAction calls this with the presenter's audio state after each toggle.
     */
    public void updateSoundState(boolean selected) {
        soundButton.setSelected(selected);
    }

    public void setSubStreamSelected(boolean selected) {
        streamMenu.setSelected(selected);
    }

    public void setTalkSelected(boolean selected) {
        talkButton.setSelected(selected);
    }

    /**
     * Only the selection flag is set; onClick reads it to decide which light state to request
     * next.
     */
    public void setLightSelected(String light, boolean selected) {
        lightMenu.setSelected(selected);
    }
}
