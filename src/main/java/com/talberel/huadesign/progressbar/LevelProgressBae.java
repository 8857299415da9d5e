/*
 * Wraps a BubbleProgressView from an inflated layout together with a success image and a failure
 * image, and shows one of them according to the bubble's result. Progress calls pass straight to
 * the bubble. The bubble's listener toggles the images and then forwards the result to this view's
 * own listener, if one is set.
 */
package com.talberel.huadesign.progressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import w.HDUILayouts;
import w.IdRes2;

public class LevelProgressBae extends LinearLayout {
    public LevelProgressBae(Context context) {
        this(context, null);
    }

    private ImageView successView; //加载成功的图片
    private BubbleProgressView bubbleView; //加载中
    private ImageView failView; //加载失败的图片

    public void setOnProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    public interface ProgressListener {
        void onSuccess();
        void onFail();
    }


    /**
     * May be null; results still toggle the images when no listener is set.
     */
    private ProgressListener progressListener;

    /**
     * Inflates the layout and finds the child views; the one-argument constructor comes here too.
     */
    public LevelProgressBae(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true adds the inflated children to this layout, which lets the findViewById
        // calls below find them.
        LayoutInflater.from(context).inflate(HDUILayouts.layout_level_progress, this, true);
        bubbleView = findViewById(IdRes2.bp_view);
        successView = findViewById(IdRes2.iv_success);
        failView = findViewById(IdRes2.iv_fail);

        // Both images start hidden, and later progress calls never hide them again, so an image
        // stays shown until the opposite result replaces it.
        failView.setVisibility(GONE);
        successView.setVisibility(GONE);

        bubbleView.setOnProgressListener(new BubbleProgressView.ProgressListener() {
            @Override
            public void onSuccess() {
                successView.setVisibility(VISIBLE);
                failView.setVisibility(GONE);
                if (progressListener != null) {
                    progressListener.onSuccess();
                }
            }

            @Override
            public void onFail() {
                failView.setVisibility(VISIBLE);
                successView.setVisibility(GONE);
                if (progressListener != null) {
                    progressListener.onFail();
                }
            }
        });

    }

    public void setProgress(float progress) {
        bubbleView.setProgress(progress);
    }

    public void setProgressWithAnim(float progress) {
        bubbleView.setProgressWithAnim(progress);
    }

}
