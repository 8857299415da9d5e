package com.mm.android.playphone.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.views.timebar.DateSeekBar;

import java.util.List;

/**
 * The seek bar of an alarm message's clip: it spans the clip's records (from the first record's
 * start to the last one's end) in DateSeekBar.TOTAL_WIDTH steps, and reports drags with the
 * time (seconds since 1970) the thumb stands on.
 */
public class MeessageSeekbarView extends FrameLayout implements SeekBar.OnSeekBarChangeListener {

    public interface OnMessageSeekBarListener {
        void onSeekStart(SeekBar seekBar, long curSeconds);

        void onSeekProgressChanged(SeekBar seekBar, int progress, boolean fromUser, long curSeconds);

        void onSeekStop(SeekBar seekBar, long curSeconds, int winIndex);
    }

    private final SeekBar seekBar;
    private OnMessageSeekBarListener listener;
    private long startSeconds;
    private long endSeconds;

    public MeessageSeekbarView(Context context) {
        this(context, null);
    }

    public MeessageSeekbarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MeessageSeekbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        seekBar = new SeekBar(context);
        seekBar.setMax(DateSeekBar.TOTAL_WIDTH);
        seekBar.setOnSeekBarChangeListener(this);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnMessageSeekBarListener(OnMessageSeekBarListener listener) {
        this.listener = listener;
    }

    /** The records of the clip (of the selected window); the bar starts again at their start. */
    public void setRecordData(List<NET_RECORDFILE_INFO> records) {
        if (records == null || records.isEmpty()) {
            startSeconds = 0;
            endSeconds = 0;
            seekBar.setEnabled(false);
        } else {
            startSeconds = TimeUtils.NetTimeToSecode(records.get(0).starttime);
            endSeconds = TimeUtils.NetTimeToSecode(records.get(records.size() - 1).endtime);
            seekBar.setEnabled(endSeconds > startSeconds);
        }
        seekBar.setProgress(0);
    }

    public void setProgress(float progress) {
        seekBar.setProgress((int) progress);
    }

    public void reset() {
        seekBar.setProgress(0);
    }

    /** The clip played to its end: the thumb stands at the end. */
    public void onPlayStopped() {
        seekBar.setProgress(seekBar.getMax());
    }

    private long secondsOf(int progress) {
        return startSeconds + (endSeconds - startSeconds) * progress / DateSeekBar.TOTAL_WIDTH;
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if (listener != null) {
            listener.onSeekProgressChanged(bar, progress, fromUser, secondsOf(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        if (listener != null) {
            listener.onSeekStart(bar, secondsOf(bar.getProgress()));
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        if (listener != null) {
            // The clip plays in the first window.
            listener.onSeekStop(bar, secondsOf(bar.getProgress()), 0);
        }
    }
}
