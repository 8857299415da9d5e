/*
 * Shows a sound icon beside a progress bar that displays a volume level the caller supplies. Each
 * constructor inflates the layout into this view and looks up both children. After that, the two
 * setters pass a maximum and a current value straight to the bar.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.playmodule.base.BaseView;

import resources.IdRes2;
import resources.LayoutRes;

public class PlayVolumeSetView extends BaseView{

    private ImageView soundIcon;
    private ProgressBar soundProgress;
    public PlayVolumeSetView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(LayoutRes.play_volume_set_view, this);
        bindViews();
    }

    private void bindViews(){
        soundIcon = findViewById(IdRes2.sound_iv);
        soundProgress = findViewById(IdRes2.sound_progress);
    }

    /**
     * Set the maximum first. The platform ProgressBar clamps progress to its current max, which is
     * 100 by default, so setCurrentProgress(150) followed by setSoundProgressMax(200) leaves the
     * bar at 100.
     */
    public void setCurrentProgress(int progress){
        if(soundProgress != null){
            soundProgress.setProgress(progress);
        }
    }

    /**
     * Lowering the max below the current progress pulls the progress down with it; raising it
     * later does not bring the old value back.
     */
    public void setSoundProgressMax(int max){
        if(soundProgress != null){
            soundProgress.setMax(max);
        }
    }

    public PlayVolumeSetView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PlayVolumeSetView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
