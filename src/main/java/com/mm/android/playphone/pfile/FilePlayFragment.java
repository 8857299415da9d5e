package com.mm.android.playphone.pfile;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.mm.android.playmodule.pfile.BaseFilePlayFragment;
import com.mm.android.playphone.preview.camera.controlviews.PlaySpeedSetView;
import com.mm.android.playphone.preview.camera.controlviews.PlayVolumeSetView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.common.PlayConfig;
import app.ixlarix.FilePlayPresenter;
import resources.IdRes2;

/**
 * Full-screen playback of a recording: a local file ("fileName", .mp4 or .dav) or the records of a
 * device's day handed over by the record list ("play_param": "pos" is the record to start with,
 * the list itself is in WeakDataHolder). One play window, a seek bar over the record's span, and
 * keys for play/pause, snapshot, speed and the previous/next record.
 */
public class FilePlayFragment<T extends FilePlayPresenter> extends BaseFilePlayFragment<T>
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private SeekBar seekBar;
    private TextView timeText;
    private TextView caption;
    private ImageView playButton;
    private ImageView snapshotButton;
    private ImageView speedButton;
    private ImageView previousButton;
    private ImageView nextButton;
    private ImageView fisheyeButton;
    private LinearLayout controlBar;
    /** The record's span in seconds since 1970 (0 while unknown: local files report it when opened). */
    private long rangeStart;
    private long rangeEnd;

    /** A local file: its full path. */
    public static FilePlayFragment newInstanceWithFileName(String fileName) {
        Bundle bundle = new Bundle();
        bundle.putString("fileName", fileName);
        return newInstance(bundle);
    }

    /** The record list's bundle, or a bundle with "fileName". */
    public static FilePlayFragment newInstance(Bundle bundle) {
        FilePlayFragment fragment = new FilePlayFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    protected void initPresenter() {
        // FilePlayPresenter holds all the file and record play work; nothing is overridden here.
        mPresenter = (T) new FilePlayPresenter(this) {
        };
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
        speed.setVisibility(View.GONE);
        RelativeLayout.LayoutParams top = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        top.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        windowContainer.addView(speed, top);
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
        previousButton = addKey(controlBar, android.R.drawable.ic_media_previous);
        playButton = addKey(controlBar, android.R.drawable.ic_media_pause);
        nextButton = addKey(controlBar, android.R.drawable.ic_media_next);
        snapshotButton = addKey(controlBar, android.R.drawable.ic_menu_camera);
        speedButton = addKey(controlBar, android.R.drawable.ic_media_ff);
        fisheyeButton = addKey(controlBar, android.R.drawable.ic_menu_view);
        root.addView(controlBar);
        return root;
    }

    private ImageView addKey(LinearLayout bar, int icon) {
        ImageView key = new ImageView(bar.getContext());
        key.setImageResource(icon);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        key.setPadding(pad, pad, pad, pad);
        key.setOnClickListener(this);
        bar.addView(key, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return key;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        seekBar.setOnSeekBarChangeListener(this);
        PlaySpeedSetView speedView = (PlaySpeedSetView) rootView.findViewById(IdRes2.speed_set_container);
        speedView.setPresenter(mPresenter);
        speedSetView = speedView;
        setRecordRunning(false);
    }

    @Override
    protected void initPlayViews(View rootView) {
        mPresenter.bindWindow(1, 1, playWindow);
    }

    /** A local file plays from its path; the record list's bundle plays its records. */
    @Override
    protected void onFirstLayout() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        String fileName = arguments.getString("fileName");
        if (!TextUtils.isEmpty(fileName)) {
            caption.setText(fileName.substring(fileName.lastIndexOf('/') + 1));
            mPresenter.setFileUrl(fileName);
        } else {
            mPresenter.dispatchBundleData(arguments);
        }
    }

    /** Leaving the screen pauses the window and closes the panels. */
    @Override
    protected void pauseOnStop() {
        hideSpeedView();
        hideVolumeView();
        mPresenter.resumePlay();
    }

    @Override
    public long getCurrentOnPlayTime() {
        return playTime;
    }

    // ---- RecordView ----

    /** Whether the previous record can be played. */
    @Override
    public void setRecordEnabled(boolean isEnabled) {
        previousButton.setEnabled(isEnabled);
        previousButton.setAlpha(isEnabled ? 1f : 0.4f);
    }

    /** Whether the next record can be played. */
    @Override
    public void setRecordMode(boolean isRecordMode) {
        nextButton.setEnabled(isRecordMode);
        nextButton.setAlpha(isRecordMode ? 1f : 0.4f);
    }

    /** A device's records play one after another (previous/next shown); a local file stands alone. */
    @Override
    public void setRecordRunning(boolean isRunning) {
        previousButton.setVisibility(isRunning ? View.VISIBLE : View.GONE);
        nextButton.setVisibility(isRunning ? View.VISIBLE : View.GONE);
    }

    /** The fisheye key is hidden (the caller's "hide_fisheye"). */
    @Override
    public void clearRecord() {
        fisheyeButton.setVisibility(View.GONE);
    }

    // ---- PlaybackView ----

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
    public void hidePlaybackBar() {
        controlBar.setVisibility(View.GONE);
    }

    @Override
    public void showPlaybackTime(int year, int month, int day) {
    }

    /** Speed is offered for the window that plays (speedButton toggles the speed panel). */
    @Override
    public void setPlaybackSpeed(int winIndex) {
        speedButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void resetPlayback() {
        playButton.setImageResource(android.R.drawable.ic_media_pause);
        seekBar.setProgress(0);
    }

    @Override
    public void setPlaybackDate(Date date) {
    }

    /** The play state of the window changed: the play key shows what a tap does. */
    @Override
    public void setPlaybackRange(int winIndex, int state) {
        updatePlayButton();
    }

    /** The file began to play (1000) or played to its end (1002): the play key follows. */
    @Override
    public void onPlayStatus(int winIndex, int errorCode) {
        super.onPlayStatus(winIndex, errorCode);
        handler.post(new Runnable() {
            @Override
            public void run() {
                updatePlayButton();
            }
        });
    }

    private void updatePlayButton() {
        playButton.setImageResource(mPresenter.isPlaying() ? android.R.drawable.ic_media_pause
                : android.R.drawable.ic_media_play);
    }

    // ---- time ----

    /** The span of the record played (seconds since 1970). */
    @Override
    public void onFileTime(int winIndex, long start, long end) {
        if (end <= start) {
            return;
        }
        rangeStart = start;
        rangeEnd = end;
        handler.post(new Runnable() {
            @Override
            public void run() {
                seekBar.setMax((int) (rangeEnd - rangeStart));
                seekBar.setProgress(0);
                showTime(rangeStart);
            }
        });
    }

    @Override
    public void updatePlayTime(int winIndex, final long time) {
        super.updatePlayTime(winIndex, time);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (rangeEnd > rangeStart && !seekBar.isPressed()) {
                    seekBar.setProgress((int) (time - rangeStart));
                }
                showTime(time);
            }
        });
    }

    private void showTime(long seconds) {
        timeText.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(seconds * 1000)));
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
    public void onClick(View v) {
        if (v == playButton) {
            // Pause (resumePlay pauses the page's windows), go on after a pause, else (the file
            // ended) play it again from its start.
            if (mPresenter.isPlaying()) {
                mPresenter.resumePlay();
            } else if (mPresenter.isCurrentWindowPaused()) {
                mPresenter.resumePlayback();
            } else {
                mPresenter.replay();
            }
            updatePlayButton();
        } else if (v == snapshotButton) {
            mPresenter.startSnapshot(PlayConfig.invalidValue);
        } else if (v == speedButton) {
            toggleSpeedView();
        } else if (v == previousButton) {
            mPresenter.previousRecord();
        } else if (v == nextButton) {
            mPresenter.nextRecord();
        } else if (v == fisheyeButton) {
            mPresenter.toggleFishEyeMode(PlayConfig.invalidValue, true);
        }
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if (fromUser) {
            showTime(rangeStart + progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        mPresenter.seekWithOffset(rangeStart + bar.getProgress(), bar.getProgress());
    }
}
