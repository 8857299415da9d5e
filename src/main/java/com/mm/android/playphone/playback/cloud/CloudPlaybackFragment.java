/*
 * Plays one cloud record. The presenter reads the fragment arguments after the first layout, then
 * calls back setTimeRange with the record's span and updatePlayTime with the seconds played. These
 * drive a seek bar counted in seconds and a date-time label. Dragging the bar only updates the
 * label; the seek is requested on release. The play key keeps its own paused flag and alternates
 * between resumePlay and resumePlayback, and resetPlayback clears that flag.
 */
package com.mm.android.playphone.playback.cloud;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.android.playmodule.playback.BasePlaybackFragment;
import com.mm.android.playphone.preview.camera.controlviews.PlaySpeedSetView;
import com.mm.android.playphone.preview.camera.controlviews.PlayVolumeSetView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.common.PlayConfig;
import app.contract3.PlaybackTimeView;
import app.ixlarix.CloudPlayPresenter;
import resources.IdRes2;

/**
 * Playback of one cloud record (the record comes in the arguments as "record_param"): the play
 * window, a seek bar over the record's time span with the time played, and keys for play/pause,
 * snapshot and speed.
 */
public class CloudPlaybackFragment<T extends CloudPlayPresenter> extends BasePlaybackFragment<T>
        implements PlaybackTimeView, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private SeekBar seekBar;
    private TextView timeText;
    private TextView caption;
    private ImageView playButton;
    private ImageView snapshotButton;
    private ImageView speedButton;
    private LinearLayout controlBar;
    /** The record's span, in ms since 1970. */
    private long rangeStart;
    /**
     * Kept alongside rangeStart; the seek bar's maximum is the distance between the two in whole
     * seconds.
     */
    private long rangeEnd;
    /**
     * Seconds into the record, as last reported by updatePlayTime and returned by
     * getCurrentOnPlayTime.
     */
    private long playTime;
    /**
     * True after the play key paused the record; it decides whether the next tap resumes or
     * pauses.
     */
    private boolean paused;

    @Override
    protected void initPresenter() {
        // The presenter is always a plain CloudPlayPresenter; the cast to T is unchecked.
        mPresenter = (T) new CloudPlayPresenter<>(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFF000000);

        RelativeLayout windowContainer = new RelativeLayout(inflater.getContext());
        windowContainer.setId(IdRes2.play_window_container);
        PlayWindow window = new PlayWindow(inflater.getContext());
        window.setId(IdRes2.play_window);
        windowContainer.addView(window, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        PlayVolumeSetView volume = new PlayVolumeSetView(inflater.getContext());
        volume.setId(IdRes2.volume_set_container);
        RelativeLayout.LayoutParams centered = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        centered.addRule(RelativeLayout.CENTER_IN_PARENT);
        windowContainer.addView(volume, centered);
        PlaySpeedSetView speed = new PlaySpeedSetView(inflater.getContext());
        speed.setId(IdRes2.speed_set_container);
        RelativeLayout.LayoutParams top = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        top.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        windowContainer.addView(speed, top);
        // Gives the window a 16:9 shape across the screen width: 1080 pixels wide gives 1080 * 9 /
        // 16 = 607 pixels high after integer division.
        int height = getResources().getDisplayMetrics().widthPixels * 9 / 16;
        root.addView(windowContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        caption = new TextView(inflater.getContext());
        caption.setTextColor(0xFFFFFFFF);
        root.addView(caption);
        timeText = new TextView(inflater.getContext());
        timeText.setTextColor(0xFFFFFFFF);
        timeText.setGravity(Gravity.CENTER);
        root.addView(timeText);
        seekBar = new SeekBar(inflater.getContext());
        root.addView(seekBar);
        controlBar = new LinearLayout(inflater.getContext());
        controlBar.setGravity(Gravity.CENTER);
        // The play key starts with the pause icon, matching paused starting as false.
        playButton = addKey(controlBar, android.R.drawable.ic_media_pause);
        snapshotButton = addKey(controlBar, android.R.drawable.ic_menu_camera);
        speedButton = addKey(controlBar, android.R.drawable.ic_media_ff);
        root.addView(controlBar);
        return root;
    }

    private ImageView addKey(LinearLayout bar, int icon) {
        ImageView key = new ImageView(bar.getContext());
        key.setImageResource(icon);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        key.setPadding(pad, pad, pad, pad);
        key.setOnClickListener(this);
        // Zero width with weight 1 shares the bar's width equally among the keys.
        bar.addView(key, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return key;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        seekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    protected void onFirstLayout() {
        mPresenter.dispatchBundleData(getArguments());
    }

    @Override
    protected void initPlayViews(View rootView) {
        // Binds the play window as a one-by-one grid, the only window on this page.
        mPresenter.bindWindow(1, 1, playWindow);
    }

    /** The record starts once the arguments are read (onFirstLayout). */
    @Override
    protected void startPlayback() {
    }

    @Override
    public long getCurrentOnPlayTime() {
        return playTime;
    }

    @Override
    public void setTimeRange(long startTime, long endTime) {
        rangeStart = startTime;
        rangeEnd = endTime;
        // The span is converted from ms to whole seconds. For example, a 90000 ms record gives a
        // maximum of 90, and a negative span is clamped to 0.
        seekBar.setMax((int) Math.max(0, (endTime - startTime) / 1000));
        seekBar.setProgress(0);
        showTime(startTime);
    }

    @Override
    public void updatePlayTime(int winIndex, long time) {
        super.updatePlayTime(winIndex, time);
        // time: seconds into the record (its cloud camera starts at 0, PlayHelper.buildCloudPlaybackParams).
        playTime = time;
        // While the user holds the bar, progress reports do not pull the thumb away from the
        // finger.
        if (!seekBar.isPressed()) {
            seekBar.setProgress((int) time);
        }
        // Turns seconds into the record back into ms since 1970. For example, 30 seconds in shows
        // rangeStart + 30000.
        showTime(rangeStart + time * 1000);
    }

    private void showTime(long millis) {
        // Builds a new formatter on each call, using the device locale and time zone.
        timeText.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(millis)));
    }

    @Override
    public void setWindowTitle(int windowIndex, String title) {
        caption.setText(title);
    }

    /** Only one window plays here: nothing to close when memory runs short. */
    @Override
    public void onMemoryOverflow() {
    }

    @Override
    public void setPlaybackEnabled(boolean isEnabled) {
        seekBar.setEnabled(isEnabled);
        playButton.setEnabled(isEnabled);
        snapshotButton.setEnabled(isEnabled);
    }

    @Override
    public void showTimeline() {
        seekBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPlaybackBar() {
        controlBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPlaybackTime(int year, int month, int day) {
    }

    @Override
    public void setPlaybackSpeed(int winIndex) {
        speedButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void resetPlayback() {
        paused = false;
        playButton.setImageResource(android.R.drawable.ic_media_pause);
        // Only the bar returns to the start; the time label keeps its last text until the next
        // update.
        seekBar.setProgress(0);
    }

    @Override
    public void setPlaybackRange(int winIndex, int state) {
    }

    @Override
    public void onClick(View v) {
        if (v == playButton) {
            if (paused) {
                mPresenter.resumePlayback();
            } else {
                // resumePlay pauses the windows of the page (pauseWindow is the audio toggle).
                mPresenter.resumePlay();
            }
            paused = !paused;
            // The icon shows the action the next tap performs: play when paused, pause when
            // playing.
            playButton.setImageResource(paused ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause);
        } else if (v == snapshotButton) {
            mPresenter.startSnapshot(PlayConfig.invalidValue);
        } else if (v == speedButton) {
            toggleSpeedView();
        }
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if (fromUser) {
            // progress * 1000L is computed as a long, so large second counts cannot overflow int.
            showTime(rangeStart + progress * 1000L);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        // The first argument is absolute seconds (rangeStart in ms divided by 1000, plus the bar
        // position); the second is the offset in seconds into the record. For example, rangeStart
        // 600000 and progress 45 give 645 and 45.
        mPresenter.seekWithOffset(rangeStart / 1000 + bar.getProgress(), bar.getProgress());
    }
}
