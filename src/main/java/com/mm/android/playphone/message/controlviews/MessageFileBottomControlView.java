/*
 * Drives a message file's bottom playback bar, made of a DVRSeekBar and start and end time labels,
 * through a FilePlayPresenter. setTimeRange stores the range and, on the main thread, sets the bar
 * up in one of two ways: for mp4 it counts elapsed time from 00:00:00 to the total, and for other
 * types it shows clock start and end times. updatePlayTime pushes playback positions into the bar
 * unless the user is dragging. The drag callbacks raise that flag, seek the presenter on release
 * and clear the flag 100 ms later. setPresenter must come before setTimeRange, initPopWindow,
 * clicks or drags, since all of them call the presenter.
 */
package com.mm.android.playphone.message.controlviews;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.dahua.dhplaycomponent.windowcomponent.utils.Time;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.FilePlayPresenter;
import com.mm.android.playmodule.views.DVRSeekBar;
import com.mm.android.playmodule.views.popwindow.PlaybackTimePopWindow;
import com.mm.android.playmodule.views.popwindow.PopWindowFactory;

import java.util.ArrayList;

import app.common.PlayConfig;
import resources.DrawableRes2;
import resources.IdRes2;
import resources.LayoutRes;

public class MessageFileBottomControlView extends BaseView implements DVRSeekBar.OnSeekBarChangeListener {
    private DVRSeekBar seekBar;
    /**
     * Zero means the slider drawables have not yet been measured; it is filled on the first drag.
     */
    private int sliderWidth = 0;
    private TextView startTimeView;
    private TextView endTimeView;

    FilePlayPresenter presenter;
    Activity activity;
    PopWindowFactory popWindowFactory;
    PlaybackTimePopWindow popWindow;
    View anchorView;
    /**
     * Holds 40 until the first drag replaces it with half the width of the time background
     * drawable.
     */
    private int timeOffset = 40;

    /**
     * Filled with the bar's on-screen x and y at the start of each drag.
     */
    private int[] screenLocation = new int[2];
    /**
     * Set true when a drag starts and cleared 100 ms after it ends; while it is true,
     * updatePlayTime leaves the bar and labels untouched.
     */
    boolean dragging = false;
    /**
     * Progress values on the bar are offsets from this start time, not absolute times.
     */
    private long startTime;
    private long endTime;
    private int popupY = 0; // 弹窗y坐标


    public MessageFileBottomControlView(Context context) {
        super(context);
        // Each constructor inflates the layout and binds the children, so seekBar and both labels
        // are non-null once construction finishes.
        inflate2(context);
    }

    public MessageFileBottomControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate2(context);
    }

    public MessageFileBottomControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate2(context);
    }

    private void inflate2(Context context) {
        // Passing this as the root attaches the layout's views as children, which is what lets
        // findViewById in initViews find them.
        LayoutInflater.from(context).inflate(LayoutRes.play_message_file_bottom_control, this);
        initViews();
    }

    private void initViews() {
        seekBar = findViewById(IdRes2.playback_cloud_seekbar);
        // Registering this view makes the three tracking callbacks at the end of the class receive
        // the drags.
        seekBar.setOnSeekBarChangeListener(this);
        startTimeView = findViewById(IdRes2.start_time);
        endTimeView = findViewById(IdRes2.end_time);
    }

    /**
     * 设置时间范围
     *
     * @param startTime 起始时间
     * @param endTime   结束时间
     */
    public void setTimeRange(final long startTime, final long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
        // The fields are stored at once, but the bar work is posted to the main looper, so this
        // may be called from a non-UI thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // For mp4 the bar measures elapsed span: a start of 1000 and an end of 61000 give
                // a max of 60000, with labels running from 00:00:00 to that total.
                if (presenter.getVideoType() == PlayHelper.VideoType.mp4.ordinal()) {
                    setTotalTime(endTime - startTime);
                } else {
                    applyTimeRange(startTime, endTime);
                }
            }
        });
    }


    public void setPresenter(FilePlayPresenter presenter) {
        this.presenter = presenter;
    }

    public void initPopWindow(Activity activity, PopWindowFactory popWindowFactory, View anchor) {
        this.anchorView = anchor;
        this.activity = activity;
        this.popWindowFactory = popWindowFactory;
        // The popup variant depends on whether the presenter is currently in portrait, so the
        // presenter must already be set.
        popWindow = (PlaybackTimePopWindow) popWindowFactory.createPopWindow(activity, PopWindowFactory.PopWindowType.playback_time, presenter.getScreenMode() == PlayHelper.ScreenMode.port, presenter);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();

        if (vid == IdRes2.capture_btn) {
            presenter.startSnapshot(PlayConfig.invalidValue);
        } else if (vid == IdRes2.sound_btn || vid == IdRes2.play_sound_btn) {
            presenter.pauseWindow(PlayConfig.invalidValue);
            // After the window is paused, the sound button is updated to show whether the current
            // window is still open.
            setSoundButtonState(presenter.isCurrentWindowOpened());
        } else if (vid == IdRes2.fisheye_btn) {
            // Asks for fisheye off when the window is already in fisheye mode, and on otherwise.
            presenter.toggleFisheye(PlayConfig.invalidValue, presenter.getWindowMode() == PlayHelper.WindowMode.fisheye ? false : true);
        } else if (vid == IdRes2.play_btn) {
            presenter.togglePlay();
        } else if (vid == IdRes2.play_slow_btn) {
            presenter.changeSpeed(false);
        } else if (vid == IdRes2.play_fast_btn) {
            presenter.changeSpeed(true);
        } else if (vid == IdRes2.play_frame_btn) {
            presenter.playFrame();
        } else if (vid == IdRes2.playBackspeed) {
            presenter.switchPlaySpeed();
        } else if (vid == IdRes2.window_fullscreen) {
            // The fragment follows the turn (onConfigurationChanged sets the presenter's screen mode).
            activity.setRequestedOrientation(presenter.getScreenMode() == PlayHelper.ScreenMode.port
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (vid == IdRes2.menurecord_btn) {
            recordAction(presenter.isCurrentWindowRecording());
        }
    }

    private void recordAction(boolean ishaveRecord) {
        // The record button closes the stream of the current window.
        presenter.closeStream(PlayConfig.invalidValue);
    }

    public void setSoundButtonState(boolean enabled) {
    }

    /**
     * 重置进度条与时间
     */
    public void resetProgress() {
        seekBar.reset();
        // An mp4 restarts its label at zero elapsed time, while other types show the range start
        // as a clock time.
        if (presenter.getVideoType() == PlayHelper.VideoType.mp4.ordinal()) {
            startTimeView.setText("00:00:00");
        } else {
            startTimeView.setText(new Time(startTime).toShortString());
        }
    }

    public void setProgress(int progress) {
        // A single clip from 0 to the progress marks the played part of the bar.
        ArrayList<app.playback.timeline.TimeSegment> clipRects = new ArrayList<>();
        clipRects.add(new app.playback.timeline.TimeSegment(0L, progress));
        seekBar.setClipRects(clipRects);
        seekBar.setProgress(progress);
    }

    public void updatePlayTime(final long time, final long totalTime) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Both branches skip the update while dragging, so positions reported by playback
                // do not move the thumb out from under the user's finger.
                if (presenter.getVideoType() == PlayHelper.VideoType.mp4.ordinal()) {
                    if (!dragging) {
                        syncProgressIfIdle(time);
                    }
                } else {
                    if (!dragging) {
                        syncProgress(time);
                    }
                }
            }
        });
    }

    public void hideControls() {
    }

    public void resetControls() {
    }

    public void setPtzEnabled(boolean playing) {
    }

    public void setSoundState(boolean soundOn) {
    }

    /** The bar has no speed key or panel of its own: the fragment's speed panel sets the speed. */
    public void setSpeedViewEnabled(boolean enabled) {
    }

    public void setSpeedButtonEnabled(boolean enabled) {
    }

    public void setSpeed(int speedIndex) {
    }

    public void setStreamEnabled(boolean isRecording) {
    }

    public void setTalkEnabled(boolean isFisheye) {
    }

    public void updateScreenMode(boolean isPortraitMode) {
    }

    /**
     * Every UI update from updatePlayTime and setTimeRange goes through this main-looper handler.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    private void syncProgressIfIdle(long time) {
        // The position becomes an offset from startTime; for example, a time of 31000 with a start
        // of 1000 gives 30000.
        int progress = (int) (time - startTime);
        ArrayList<app.playback.timeline.TimeSegment> clipRects = new ArrayList<>();
        clipRects.add(new app.playback.timeline.TimeSegment(0L, progress));
        // The bar is left alone while it is pressed, but the label and its tag still take the
        // newest progress.
        if (!seekBar.isPressed()) {
            seekBar.setClipRects(clipRects);
            seekBar.setProgress(progress);
        }
        startTimeView.setTag(progress);
        startTimeView.setText(TimeUtils.change2TotalTime(progress));
    }

    private void syncProgress(long time) {
        int progress = (int) (time - startTime);
        ArrayList<app.playback.timeline.TimeSegment> clipRects = new ArrayList<>();
        clipRects.add(new app.playback.timeline.TimeSegment(0L, progress));
        seekBar.setClipRects(clipRects);
        seekBar.setProgress(progress);
        // For non-mp4 types the label shows the absolute clock time rather than elapsed time.
        startTimeView.setText(new Time(time).toShortString());
    }

    private void applyTimeRange(long startTime, long endTime) {
        String startTimeText = new Time(startTime).toShortString();
        String endTimeText = new Time(endTime).toShortString();
        // The bar's max is the span of the range, and its progress restarts at 0.
        seekBar.setMax(endTime - startTime);
        seekBar.setDVR(false);
        seekBar.setStartTime(startTime);
        seekBar.setEndTime(endTime);
        seekBar.setProgress(0f);
        startTimeView.setText(startTimeText);
        endTimeView.setText(endTimeText);
        seekBar.invalidate();
    }

    private void setTotalTime(long totalTime) {
        seekBar.setMax(totalTime);
        String totalTimeText = TimeUtils.change2TotalTime(totalTime);
        seekBar.setDVR(false);
        seekBar.setProgress(0f);
        startTimeView.setText("00:00:00");
        endTimeView.setText(totalTimeText);
        // The tag is reset to 0 to match the 00:00:00 label.
        startTimeView.setTag(0);
        seekBar.invalidate();
    }

    @Override
    public void onStopTrackingTouch(DVRSeekBar bar) {
        int progress = (int) bar.getProgress();
        // A thumb at the very end is pulled back one unit, so with a max of 60000 the seek goes to
        // 59999 and is never sent exactly at max.
        progress = progress == bar.getMax() ? progress - 1 : progress;
        presenter.setSeekStatus(true);
        // online_dav seeks to an absolute position, which is the offset plus the bar's start time;
        // every other type seeks to the offset itself.
        if (presenter.getVideoType() == PlayHelper.VideoType.online_dav.ordinal()) {
            long pos = progress + bar.getStartTime();
            presenter.seek(pos);
        } else {
            presenter.seek(progress);
        }
        // Play-time updates that arrive within 100 ms after release are ignored, so positions
        // reported before the seek cannot snap the thumb back.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dragging = false;
            }
        }, 100);
    }

    @Override
    public void onProgressChanged(DVRSeekBar bar, float downX, float moveX) {
        int x = screenLocation[0];
        final long time = (long) bar.getProgress();
        String txt;
        if (presenter.getVideoType() == PlayHelper.VideoType.mp4.ordinal()) {
            txt = TimeUtils.change2TotalTime(startTime + time);
        } else {
            txt = new Time(startTime + time).toShortString();
        }

        // During a drag the played highlight follows the thumb and is clamped the same way as on
        // release.
        int progress = (int) bar.getProgress();
        progress = progress == bar.getMax() ? progress - 1 : progress;
        ArrayList<app.playback.timeline.TimeSegment> clipRects = new ArrayList<>();
        clipRects.add(new app.playback.timeline.TimeSegment(0L, progress));
        seekBar.setClipRects(clipRects);
    }

    @Override
    public void onStartTrackingTouch(DVRSeekBar bar, float downX, float moveX) {
        dragging = true;
        // The drawables are measured only once; a sliderWidth of 0 marks that this has not
        // happened yet.
        if (sliderWidth == 0) {
            final Drawable timeDrawable = getResources().getDrawable(DrawableRes2.playback_body_timebg_n);
            timeOffset = timeDrawable.getIntrinsicWidth() / 2;

            final Drawable sliderDrawable = getResources().getDrawable(DrawableRes2.playback_body_slider_n);
            sliderWidth = sliderDrawable.getIntrinsicWidth();
        }
        bar.getLocationOnScreen(screenLocation);
        int x = screenLocation[0];
        // The popup sits above the bar: an on-screen y of 1500 with a slider 40 wide gives 1500 -
        // 26 - 40 = 1434.
        popupY = screenLocation[1] - 26 - sliderWidth;
    }
}
