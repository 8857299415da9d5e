/*
 * Shows picture playback of a searched time range. After initData hands the arguments to the
 * presenter, the presenter calls back showSearchRanges to size the seek bar. It then calls
 * setSearchTime and setSearchThumbnail or showSearchPreview for each frame. Bar positions are
 * seconds from the range start, computed by the seconds helper from day, hour, minute and second.
 * The presenter's WinState drives the play key and resuming: onPause stops playback, onResume
 * reopens the range in the refresh state, and onDestroyView releases the player.
 */
package com.mm.android.playphone.playback.image;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.playmodule.mvp.presenter.PlaybackPicturePresenter;

import java.util.ArrayList;
import java.util.Locale;

import app.contract3.TimeSearchView;

/**
 * Picture (time-search) playback: the frames of a recorded time range are shown one after the
 * other. The seek bar spans the searched range and jumps in it; the keys pause/resume, take a
 * snapshot (saved under the playback snapshot folder) and switch the sound.
 */
public class PlaybackPicureFragment<T extends PlaybackPicturePresenter> extends BaseMvpFragment<T>
        implements TimeSearchView, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private ImageView picture;
    private TextView caption;
    private TextView timeText;
    private TextView statusText;
    private SeekBar seekBar;
    private ImageView playButton;
    private ImageView snapshotButton;
    private ImageView soundButton;
    /**
     * The range start in the seconds helper's units; it is subtracted from each frame time to get
     * a bar position.
     */
    private long rangeStart;
    private boolean paused;

    public static PlaybackPicureFragment newInstance(Bundle bundle) {
        // The bundle set here is what initData later hands to the presenter.
        PlaybackPicureFragment fragment = new PlaybackPicureFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new PlaybackPicturePresenter<>(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFF000000);
        caption = new TextView(inflater.getContext());
        caption.setTextColor(0xFFFFFFFF);
        root.addView(caption);
        picture = new ImageView(inflater.getContext());
        picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Height 0 with weight 1 lets the picture take whatever height the other rows leave.
        root.addView(picture, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        timeText = new TextView(inflater.getContext());
        timeText.setTextColor(0xFFFFFFFF);
        timeText.setGravity(Gravity.CENTER);
        root.addView(timeText);
        seekBar = new SeekBar(inflater.getContext());
        root.addView(seekBar);
        LinearLayout bar = new LinearLayout(inflater.getContext());
        bar.setGravity(Gravity.CENTER);
        playButton = addKey(bar, android.R.drawable.ic_media_pause);
        snapshotButton = addKey(bar, android.R.drawable.ic_menu_camera);
        soundButton = addKey(bar, android.R.drawable.ic_lock_silent_mode_off);
        root.addView(bar);
        statusText = new TextView(inflater.getContext());
        statusText.setTextColor(0xFFFFFFFF);
        root.addView(statusText);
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
    protected void initView(View view) {
        seekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchBundleData(getArguments());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback stops whenever the page leaves the foreground; onResume decides whether to
        // reopen it.
        mPresenter.stopPlayback(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the refresh state reopens the range; in any other state the page stays as it was
        // left.
        if (mPresenter.getWinState() == PlaybackPicturePresenter.WinState.refresh) {
            mPresenter.reloadArguments();
        }
    }

    @Override
    public void onDestroyView() {
        // The player is released before the view hierarchy is torn down by super.
        mPresenter.releasePlayer();
        super.onDestroyView();
    }

    private static long seconds(NET_TIME t) {
        // For example, day 2 at 03:04:05 gives ((2*24+3)*60+4)*60+5 = 183845.
        return ((t.dwDay * 24 + t.dwHour) * 60 + t.dwMinute) * 60 + t.dwSecond;
    }

    @Override
    public void setSearchIndex(int index) {
        // -1: the sound was switched.
        soundButton.setImageResource(mPresenter.isAudioEnabled()
                ? android.R.drawable.ic_lock_silent_mode_off : android.R.drawable.ic_lock_silent_mode);
    }

    @Override
    public void setSearchTime(NET_TIME time) {
        if (time == null) {
            return;
        }
        timeText.setText(String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d", time.dwYear, time.dwMonth,
                time.dwDay, time.dwHour, time.dwMinute, time.dwSecond));
        if (!seekBar.isPressed()) {
            // For example, a range starting at 183845 and a frame at 183905 put the thumb at 60.
            // This is skipped while the bar is pressed so a drag is not undone.
            seekBar.setProgress((int) (seconds(time) - rangeStart));
        }
    }

    @Override
    public void setSearchEnabled(boolean isEnabled) {
        seekBar.setEnabled(!isEnabled);
        snapshotButton.setEnabled(!isEnabled);
    }

    @Override
    public void setSearchThumbnail(Bitmap bitmap, boolean isEnabled) {
        picture.setImageBitmap(bitmap);
    }

    @Override
    public void setSearchState(boolean isSerach, int startDate) {
        paused = !isSerach;
        // The icon shows the next action: play when stopped, pause while running.
        playButton.setImageResource(paused ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause);
    }

    @Override
    public void setSearchRunning(boolean isRunning) {
        // The player reports its mute state here.
        soundButton.setImageResource(isRunning ? android.R.drawable.ic_lock_silent_mode : android.R.drawable.ic_lock_silent_mode_off);
    }

    @Override
    public void showStatus(int state, int err, String msg) {
        // A null or empty message leaves the caption as it was.
        if (msg != null && !msg.isEmpty()) {
            caption.setText(msg);
        }
        // State 6 returns the key to the play icon without calling the presenter.
        if (state == 6) {
            paused = true;
            playButton.setImageResource(android.R.drawable.ic_media_play);
        }
        // A nonzero error code is shown as its number; 0 clears the line.
        statusText.setText(err != 0 ? String.valueOf(err) : "");
    }

    @Override
    public void showSearchMessage(String msg) {
        showToastInfo(msg);
    }

    @Override
    public void showSearchRanges(NET_TIME startDate, NET_TIME endDate, ArrayList<Pair<NET_TIME, NET_TIME>> searchData) {
        if (startDate == null || endDate == null) {
            return;
        }
        // rangeStart is set before the setSearchTime call below, so the first position is computed
        // against it and comes out as 0.
        rangeStart = seconds(startDate);
        // For example, 10:00:00 to 10:05:00 on the same day gives a maximum of 300; a negative
        // span gives 0.
        seekBar.setMax((int) Math.max(0, seconds(endDate) - rangeStart));
        setSearchTime(startDate);
    }

    @Override
    public void showSearchPreview(Bitmap thumbl) {
        picture.setImageBitmap(thumbl);
    }

    @Override
    public void onClick(View v) {
        if (v == playButton) {
            // Stopped (refresh state): the range is opened again; played to its end: it plays
            // again; playing: it stops.
            PlaybackPicturePresenter.WinState state = mPresenter.getWinState();
            if (state == PlaybackPicturePresenter.WinState.refresh) {
                mPresenter.reloadArguments();
                // Each branch sets the key right away from the action it took, rather than waiting
                // for a callback.
                setSearchState(true, 0);
            } else if (state == PlaybackPicturePresenter.WinState.playFinish) {
                mPresenter.resumePlayback();
                setSearchState(true, 0);
            } else {
                mPresenter.stopPlayback(true);
                setSearchState(false, 0);
            }
        } else if (v == snapshotButton) {
            mPresenter.takeSnapshot();
        } else if (v == soundButton) {
            mPresenter.toggleSound();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The bar position, in seconds from the range start, is sent only when the finger is
        // lifted.
        mPresenter.seekPlayback(seekBar.getProgress());
    }
}
