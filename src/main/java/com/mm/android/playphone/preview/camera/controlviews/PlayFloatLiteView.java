/*
 * Float panel hosting a preset-entry section over the live preview. setupPresetView wires the back
 * button to hide the section. It wires the confirm button to send the entered preset index through
 * the presenter, or to show an invalid-value toast when the index is out of range. The show and
 * hide calls react only to the preset mode. A click handled by onClick hides the section and posts
 * FLOAT_VIEW_CLICK.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.helper.PlayHelper;

import app.ixlarix.LivePreviewPresenter;

import app.ptz.PresetPtzController;

import event.PlayEvent;

import resources.IdRes2;
import resources.LayoutRes;
import resources.StringRes;

public class PlayFloatLiteView extends BaseView {
    /**
     * Set by setController; it must be set before the confirm button is tapped.
     */
    private LivePreviewPresenter presetController;
    private View presetView;

    /**
     * hidePresetForMode and showPresetForMode take PlayFloatView.FloatMode, not this nested enum.
     */
    public enum FloatMode {
        split,
        stream,
        zoom,
        rotate,
        color,
        netadapt,
        fav,
        preset
    }

    public PlayFloatLiteView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public PlayFloatLiteView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlayFloatLiteView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(LayoutRes.play_preview_float_lite_view, this);
        setupViews();
    }

    private void hidePreset() {
        presetView.setVisibility(View.GONE);
    }

    private void setupPresetView() {
        presetView = findViewById(IdRes2.float_preset_container);
        presetView.findViewById(IdRes2.back_cloud_hor).setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                PlayFloatLiteView.this.presetView.setVisibility(View.GONE);
            }
        });
        final View presetViewId = presetView.findViewById(IdRes2.ptz_view_id_hor);
        // One PresetPtzController per view, built over the ptz_view_id_hor subview and captured by
        // the confirm listener, which reads its index on each tap.
        final PresetPtzController controller = new PresetPtzController(getContext(), presetViewId);
        presetViewId.findViewById(IdRes2.conform_hor).setOnClickListener(new OnClickListener() {
            public void onClick(View button) {
                // presets are numbered 1 to 300
                if (controller.getPresetIndex() > 0 && controller.getPresetIndex() <= 300) {
                    // For index 5 this calls sendPtzPreset(10, 0, 5); an index of 0 or 301 shows
                    // the toast instead.
                    presetController.sendPtzPreset(10, (byte) 0, controller.getPresetIndex());
                } else {
                    presetController.showToast(StringRes.text_ptz_preset_invalid_value);
                }
            }
        });
    }

    private void setupViews() {
        setupPresetView();
    }

    /**
     * Modes other than preset leave the view unchanged.
     */
    public void hidePresetForMode(PlayFloatView.FloatMode mode) {
        switch (mode) {
            case preset:
                presetView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    public void setController(LivePreviewPresenter presetController) {
        this.presetController = presetController;
    }


    public void dismissPreset() {
        hidePreset();
    }

    public void showPresetForMode(PlayFloatView.FloatMode mode) {
        switch (mode) {
            case preset:
                presetView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Hides the preset section first, then broadcasts the click through PlayHelper.sendEvent.
     */
    @Override
    public void onClick(View v) {
        v.getId();
        hidePreset();
        PlayHelper.sendEvent(PlayEvent.FLOAT_VIEW_CLICK);
    }
}
