/*
 * Top control bar for the live preview. It inflates a toolbar layout, binds five image buttons and
 * sends each click through onClick to a small action method that calls the presenter. Button
 * selection is not tracked in fields of its own: it is pushed in by callers or read back from the
 * presenter after an action. setPresenter must run before the first click or refreshState, because
 * those paths use the presenter without a null check.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.utils.DHPerformanceEngine;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.dipatcher.StreamSwitcher;
import com.mm.android.playmodule.helper.PlayHelper;

import app.common.PlayConfig;
import app.ixlarix.PlayPresenter2;

import event.PlayEvent;

import resources.DrawableRes2;
import resources.IdRes2;
import resources.LayoutRes;

public class PlayTopControlView extends BaseView {

    private ImageView startSwitch;
    private ImageView streamSwitch;
    private ImageView soundSwitch;
    private ImageView splitSwitch;
    private ImageView fullscreenSwitch;

    /**
     * Set only by setPresenter and null until then, so a click reaching an action method earlier
     * would throw a NullPointerException.
     */
    PlayPresenter2 presenter;


    public PlayTopControlView(Context context) {
        super(context);
        inflateView(context);
    }

    public PlayTopControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateView(context);
    }

    public PlayTopControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateView(context);
    }

    /**
     * The sound icon is not flipped locally. After the presenter call, its selection is read back
     * from isCurrentWindowOpened, and setSoundSelected also clears the split button's selection.
     */
    private void audioChangeAction(boolean isSelected) {
        presenter.pauseWindow(PlayConfig.invalidValue);
        setSoundSelected(presenter.isCurrentWindowOpened());
    }

    /**
     * bindViews must follow inflation, because findViewById finds the buttons only once the layout
     * is attached to this view.
     */
    private void inflateView(Context context) {
        LayoutInflater.from(context).inflate(LayoutRes.play_preview_top_control, this);
        bindViews();
    }

    private void bindViews() {
        startSwitch = (ImageView) findViewById(IdRes2.start_switch);
        streamSwitch = (ImageView) findViewById(IdRes2.stream_switch);
        soundSwitch = (ImageView) findViewById(IdRes2.sound_switch);
        splitSwitch = (ImageView) findViewById(IdRes2.spilt_switch);
        fullscreenSwitch = (ImageView) findViewById(IdRes2.window_fullscreen);
        startSwitch.setOnClickListener(this);
        streamSwitch.setOnClickListener(this);
        soundSwitch.setOnClickListener(this);
        splitSwitch.setOnClickListener(this);
        fullscreenSwitch.setOnClickListener(this);
    }

    /**
     * This only clears the start button. When the toggle starts playback, the selected state has
     * to come from a later setStartSelected or refreshState call.
     */
    private void playOrStopAction(boolean isSelected) {
        presenter.togglePlay();
        if (startSwitch.isSelected()) {
            setStartSelected(false);
        }
    }

    /**
     * Moves to the mode the presenter reports as next. The icon is redrawn from the mode read back
     * after setting it, and then single split mode is turned off.
     */
    private void splitChangeAction(String winMode) {
        presenter.setSplitMode(presenter.getNextSplitMode());

        updateSplitIcon(presenter.getSplitMode());
        presenter.setSingleSplitMode(false);
    }

    /**
     * Does nothing unless playing. Main switches to sub, and any other current type, sub or extra,
     * switches to main; for example, STREAM_SUB gives STREAM_MAIN.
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
     * Greys both buttons to half opacity and disables them; nothing in this class enables them
     * again.
     */
    public void disableStartAndSplit() {
        startSwitch.setEnabled(false);
        startSwitch.setAlpha(0.5f);
        splitSwitch.setEnabled(false);
        splitSwitch.setAlpha(0.5f);
    }

    /**
     * Besides greying and disabling the button, this clears its selection, so a disabled stream
     * button never shows as selected.
     */
    public void disableStream() {
        streamSwitch.setAlpha(0.5f);
        streamSwitch.setSelected(false);
        streamSwitch.setClickable(false);
        streamSwitch.setEnabled(false);
    }

    public void enableStream() {
        streamSwitch.setAlpha(1f);
        streamSwitch.setEnabled(true);
        streamSwitch.setClickable(true);
    }

    public void setPresenter(PlayPresenter2 presenter) {
        this.presenter = presenter;
    }

    public void setSplitSelected(boolean selected) {
        splitSwitch.setSelected(selected);
    }

    /**
     * Enabling or disabling must come first, because setStreamSelected ignores calls while the
     * button is disabled. With STREAM_EXTRA the button is disabled and stays unselected; with
     * STREAM_SUB it is enabled and selected.
     */
    public void refreshState() {
        if (presenter.getStreamType() == StreamSwitcher.STREAM_EXTRA) {
            disableStream();
        } else {
            enableStream();
        }
        setStartSelected(presenter.isPlaying());
        setStreamSelected(presenter.getStreamType() == StreamSwitcher.STREAM_SUB);
    }

    /**
     * Reports the analytics event, runs the toggle, and posts PLAY_CLICK only after the presenter
     * call returns.
     */
    public void toggleStart() {
        DHPerformanceEngine.uploadEventReport(getContext(),
                DHPerformanceEngine.EventID.preview_stop_start.toString());
        playOrStopAction(startSwitch.isSelected());
        PlayHelper.sendEvent(PlayEvent.PLAY_CLICK);

    }

    public void setStartSelected(boolean selected) {
        startSwitch.setSelected(selected);
    }

    public void setSoundSelected(boolean isSelected) {
        soundSwitch.setSelected(isSelected);
        setSplitSelected(false);
    }

    /**
     * Only the four, nine and sixteen modes change the icon; any other mode keeps the current
     * image. The full-screen button is deselected in every case.
     */
    public void updateSplitIcon(PlayHelper.SpliteMode spliteMode) {
        switch (spliteMode) {
            case four:
                splitSwitch.setImageResource(DrawableRes2.livepreview_window_foursplit);
                break;
            case nine:
                splitSwitch.setImageResource(DrawableRes2.livepreview_window_ninesplit);
                break;
            case sixteen:
                splitSwitch.setImageResource(DrawableRes2.livepreview_window_sixteensplit);
                break;
            default:
                break;
        }

        fullscreenSwitch.setSelected(false);
    }

    /**
     * Every branch except start reports its analytics event here before acting; the start branch
     * reports inside toggleStart.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.start_switch) {
            toggleStart();
        } else if (id == IdRes2.stream_switch) {
            DHPerformanceEngine.uploadEventReport(getContext(),
                    DHPerformanceEngine.EventID.preview_clarity.toString());
            streamAction();
        } else if (id == IdRes2.sound_switch) {
            DHPerformanceEngine.uploadEventReport(getContext(),
                    DHPerformanceEngine.EventID.preview_sound.toString());
            audioChangeAction(presenter.isCurrentWindowOpened());
        } else if (id == IdRes2.spilt_switch) {
            DHPerformanceEngine.uploadEventReport(getContext(),
                    DHPerformanceEngine.EventID.preview_split_screen.toString());
            splitChangeAction(presenter.getSplitMode().name());
        } else if (id == IdRes2.window_fullscreen) {
            DHPerformanceEngine.uploadEventReport(getContext(),
                    DHPerformanceEngine.EventID.preview_full_screen.toString());
            presenter.switchFullScreen();
        }
    }

    /** Marks the full-screen button while the play window is shown full screen. */
    public void setFullScreenSelected(boolean fullScreen) {
        fullscreenSwitch.setSelected(fullScreen);
    }

    /**
     * Ignored while the button is disabled, which keeps it unselected after disableStream.
     */
    public void setStreamSelected(boolean isSelected) {
        if (streamSwitch.isEnabled()) {
            streamSwitch.setSelected(isSelected);
        }
    }
}
