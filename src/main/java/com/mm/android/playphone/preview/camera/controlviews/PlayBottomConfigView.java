/*
 * Builds a bottom configuration bar from one layout: a main menu plus four sub panels (smooth,
 * rotate, color and net adaptation), with every button routed through a single onClick. showPanel
 * keeps exactly one panel visible and records it in selectedView. handleBack reads selectedView to
 * decide whether back leaves the bar or returns to the menu. Image-adjust buttons publish
 * PlayEvent.IMAGE_ADJUST with an integer index, while the default, rotation and net-adaptation
 * buttons call the inherited presenter directly. Views are bound by initViews during construction,
 * before any panel switch or click can run.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playphone.views.PlayBottomBaseView;

import resources.DrawableRes2;
import resources.IdRes2;
import resources.LayoutRes;

import event.PlayEvent;

/**
 * Inherits presenter and channelChooseLayout from PlayBottomBaseView, and serves as the click
 * listener for every button it binds.
 */
public class PlayBottomConfigView extends PlayBottomBaseView {
    ///////////////////////////////////////////////////////////////////////////
    // 折叠面板
    ///////////////////////////////////////////////////////////////////////////
    View parentView;
    View smoothView;
    View rotateView;
    View colorView;
    View netadaptView;
    /**
     * The panel now shown, set only by showPanel. It is null until showPanel first runs, so a back
     * press before then takes the sub-panel path and ends on the main menu.
     */
    View selectedView;
    ImageView smoothImg; // 流畅模式
    ImageView rotateImg; // 旋转
    ImageView colorImg; // 颜色设置
    ImageView netadaptImg; // 网络自适应
    ImageView focusImg; // 聚焦模式
    ImageView zoomImg; // 变焦模式
    ImageView mirrorImg; // 镜像
    ImageView left180Img;// 左旋转180
    ImageView left90Img;// 左旋转90
    ImageView right90Img;// 右旋转90
    ImageView right180Img;// 右旋转180

    // 颜色设置
    ImageView brightImg;
    ImageView contrastImg;
    ImageView imgAdjustImg;
    ImageView saturationImg;
    ImageView defaultImg;

    // 网络自适应
    ImageView autoImg;
    ImageView sdImg;
    ImageView hdImg;

    /**
     * The last view passed to onClick, whatever its id. Its selected flag is cleared at the start
     * of the next click, so a highlight from an image-adjust button lasts only until the next tap.
     */
    View lastClickedView;

    public PlayBottomConfigView(Context context) {
        super(context);
        // Inflation and binding run after super returns, so every panel field is set once
        // construction ends.
        inflateLayout(context);
    }

    public PlayBottomConfigView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public PlayBottomConfigView(Context context, @Nullable AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        // Inflates with this as root, so the layout's children join this view and the findViewById
        // lookups in initViews resolve.
        LayoutInflater.from(context).inflate(LayoutRes.play_preview_bottom_config, this);
        initViews();
    }

    private void handleBack() {
        // on the main panel, back leaves the config view; on a sub panel it returns to the main panel
        if (selectedView == parentView) {
            PlayHelper.sendEvent(PlayEvent.REFRESH_VIEW);
            return;
        }
        Bundle bundle = new Bundle();
        // Publishes CONFIG_OPEN with integer_param 5 before the local switch back to the main
        // menu.
        bundle.putInt("integer_param", 5);
        PlayHelper.sendEventWithBundle(PlayEvent.CONFIG_OPEN, bundle);

        showPanel(MODE_PARENT);
    }

    private void initColorViews() {
        colorView = findViewById(IdRes2.color_view);

        brightImg = colorView.findViewById(IdRes2.bright_img);
        contrastImg = colorView.findViewById(IdRes2.contrast_img);
        imgAdjustImg = colorView.findViewById(IdRes2.imgadjust_img);
        saturationImg = colorView.findViewById(IdRes2.saturation_img);
        defaultImg = colorView.findViewById(IdRes2.default_img);

        brightImg.setOnClickListener(this);
        contrastImg.setOnClickListener(this);
        imgAdjustImg.setOnClickListener(this);
        saturationImg.setOnClickListener(this);
        defaultImg.setOnClickListener(this);
    }

    private void initNetadaptViews() {
        netadaptView = findViewById(IdRes2.netadapt_view);
        autoImg = netadaptView.findViewById(IdRes2.auto_img);
        sdImg = netadaptView.findViewById(IdRes2.sd_img);
        hdImg = netadaptView.findViewById(IdRes2.hd_img);

        autoImg.setOnClickListener(this);
        sdImg.setOnClickListener(this);
        hdImg.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        // Base views are bound first. Each of the five panel initializers then only looks up
        // children inside its own container and sets this as listener, so their order among
        // themselves does not matter.
        super.initViews();
        initMenuViews();
        initSmoothViews();
        initRotateViews();
        initColorViews();
        initNetadaptViews();
    }

    private void initMenuViews() {
        parentView = findViewById(IdRes2.parent_view);
        smoothImg = parentView.findViewById(IdRes2.smooth_img);
        rotateImg = parentView.findViewById(IdRes2.rotate_img);
        colorImg = parentView.findViewById(IdRes2.color_img);
        netadaptImg = parentView.findViewById(IdRes2.netadapt_img);

        smoothImg.setOnClickListener(this);
        rotateImg.setOnClickListener(this);
        colorImg.setOnClickListener(this);
        netadaptImg.setOnClickListener(this);
    }

    private void initRotateViews() {
        rotateView = findViewById(IdRes2.rotate_view);
        mirrorImg = rotateView.findViewById(IdRes2.mirror_img);
        left180Img = rotateView.findViewById(IdRes2.left180_img);
        right180Img = rotateView.findViewById(IdRes2.right180_img);
        left90Img = rotateView.findViewById(IdRes2.left90_img);
        right90Img = rotateView.findViewById(IdRes2.right90_img);

        mirrorImg.setOnClickListener(this);
        left180Img.setOnClickListener(this);
        right180Img.setOnClickListener(this);
        right90Img.setOnClickListener(this);
        left90Img.setOnClickListener(this);
    }

    private void initSmoothViews() {
        smoothView = findViewById(IdRes2.smooth_view);
        focusImg = smoothView.findViewById(IdRes2.focus_img);
        zoomImg = smoothView.findViewById(IdRes2.zoom_img);
        focusImg.setOnClickListener(this);
        zoomImg.setOnClickListener(this);
    }

    /**
     * Returns the bar to the main menu and restores the main-panel back image.
     */
    public void showMainPanel() {
        showPanel(MODE_PARENT);
    }

    /**
     * Panel ids for showPanel. They are instance fields, assigned before the constructor body
     * calls inflateLayout, so they hold their values by the time any panel is shown.
     */
    public final int MODE_PARENT = 0x0;
    public final int MODE_SMOOTH = 0x1;
    public final int MODE_ROTATE = 0x2;
    public final int MODE_COLOR = 0x3;
    public final int MODE_NETADAPT = 0x4;

    private void showPanel(int mode) {
        // Every panel is hidden first, so at most one is visible afterwards. A mode outside 0 to 4
        // leaves all five hidden and selectedView unchanged.
        parentView.setVisibility(GONE);
        colorView.setVisibility(GONE);
        smoothView.setVisibility(GONE);
        rotateView.setVisibility(GONE);
        netadaptView.setVisibility(GONE);
        // The main menu gets one back image and every sub panel the other, so the image tracks
        // whether back will leave the bar or return to the menu.
        if (mode == MODE_PARENT) {
            channelChooseLayout.setImageResource(DrawableRes2.preview_back_btn_background);
        } else {
            channelChooseLayout.setImageResource(DrawableRes2.preview_back1_btn_background);
        }
        switch (mode) {
            case MODE_PARENT:
                parentView.setVisibility(VISIBLE);
                selectedView = parentView;
                break;
            case MODE_SMOOTH:
                smoothView.setVisibility(VISIBLE);
                selectedView = smoothView;
                break;
            case MODE_ROTATE:
                rotateView.setVisibility(VISIBLE);
                selectedView = rotateView;
                break;
            case MODE_COLOR:
                colorView.setVisibility(VISIBLE);
                selectedView = colorView;
                break;
            case MODE_NETADAPT:
                netadaptView.setVisibility(VISIBLE);
                selectedView = netadaptView;
                break;
        }

    }

    @Override
    public void onClick(View v) {
        int fid = v.getId();
        // Clears the previous click's highlight first, even when the same button is tapped again;
        // the image-adjust branch then reselects it.
        if (lastClickedView != null)
            lastClickedView.setSelected(false);
        if (fid == IdRes2.back) {
            handleBack();
        } else if (fid == IdRes2.smooth_img) {
            showPanel(MODE_SMOOTH);
        } else if (fid == IdRes2.rotate_img) {
            showPanel(MODE_ROTATE);
        } else if (fid == IdRes2.color_img) {
            showPanel(MODE_COLOR);
        } else if (fid == IdRes2.netadapt_img) {
            showPanel(MODE_NETADAPT);
        } else if (fid == IdRes2.bright_img ||
                fid == IdRes2.saturation_img ||
                fid == IdRes2.contrast_img ||
                fid == IdRes2.imgadjust_img ||
                fid == IdRes2.focus_img ||
                fid == IdRes2.zoom_img) {
            Bundle bundle = new Bundle();
            // Maps the button to the index sent with IMAGE_ADJUST: zoom 1, focus 2, bright 4,
            // contrast 5, imgadjust 6, saturation 7. The initial 4 is always overwritten, since
            // the inner chain covers all six ids of the outer condition.
            int index = 4;
            if (fid == IdRes2.bright_img) {
                index = 4;
            } else if (fid == IdRes2.saturation_img) {
                index = 7;
            } else if (fid == IdRes2.contrast_img) {
                index = 5;
            } else if (fid == IdRes2.imgadjust_img) {
                index = 6;
            } else if (fid == IdRes2.focus_img) {
                index = 2;
            } else if (fid == IdRes2.zoom_img) {
                index = 1;
            }
            bundle.putInt("integer_param", index);
            PlayHelper.sendEventWithBundle(PlayEvent.IMAGE_ADJUST, bundle);
            // Only these six buttons are marked selected, and the mark is cleared on the next
            // click through lastClickedView.
            v.setSelected(true);
        } else if (fid == IdRes2.default_img) {
            // Default goes to the presenter as controlAssist(8, true) instead of an IMAGE_ADJUST
            // event, and is not highlighted.
            presenter.controlAssist(8, true);
        } else if (IdRes2.mirror_img == fid) {
            // Mirror and the four rotation buttons pass distinct codes to setStreamSelect: mirror
            // 9, left180 10, right90 12, left90 13, right180 14.
            presenter.setStreamSelect(9);
        } else if (IdRes2.left180_img == fid) {
            presenter.setStreamSelect(10);
        } else if (IdRes2.left90_img == fid) {
            presenter.setStreamSelect(13);
        } else if (IdRes2.right90_img == fid) {
            presenter.setStreamSelect(12);
        } else if (IdRes2.right180_img == fid) {
            presenter.setStreamSelect(14);
        } else if (IdRes2.auto_img == fid) {
            // Net adaptation codes: auto 0, sd 1, hd 2.
            presenter.setNetAdaptive(0);
        } else if (IdRes2.sd_img == fid) {
            presenter.setNetAdaptive(1);
        } else if (IdRes2.hd_img == fid) {
            presenter.setNetAdaptive(2);
        }
        // Recorded for every click, including back and the menu buttons, so the next click
        // deselects whichever view this was.
        lastClickedView = v;
    }


}
