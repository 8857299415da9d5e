package com.mm.android.playphone.pfile.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.mm.android.playphone.message.controlviews.MessageFileBottomControlView;

import resources.IdRes2;

/**
 * The landscape bar of file and message video playback: the portrait bar's seek bar and times,
 * plus a play key (shown while the centre keys are offered) and the local record key (only for a
 * video). Their clicks go to the portrait bar's handler by their ids.
 */
public class FileBottomControlViewHor extends MessageFileBottomControlView {
    private ImageView play;
    private ImageView record;

    public FileBottomControlViewHor(Context context) {
        super(context);
        addKeys();
    }

    public FileBottomControlViewHor(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        addKeys();
    }

    public FileBottomControlViewHor(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addKeys();
    }

    private void addKeys() {
        LinearLayout bar = addBar();
        play = addButton(bar, android.R.drawable.ic_media_play);
        play.setId(IdRes2.play_btn);
        record = addButton(bar, android.R.drawable.ic_menu_save);
        record.setId(IdRes2.menurecord_btn);
    }

    public void setRecordEnabled(boolean enabled) {
        setButtonEnabled(record, enabled);
    }

    /** Only a video can be recorded; a picture message hides the key. */
    public void setRecordMode(boolean isVideo) {
        record.setVisibility(isVideo ? View.VISIBLE : View.GONE);
    }

    public void setPlayCenterControlVisible(boolean visible) {
        play.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
