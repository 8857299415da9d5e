/*
 * Builds a floating panel of control groups over the live preview: split layout, stream choice,
 * zoom and focus, rotation, colour, network adaptation, favourites and PTZ presets. Taps on these
 * controls become calls on a PlayPresenter2 or events sent through PlayHelper. Each constructor
 * inflates one layout into the view and then looks up every group container and button, so all
 * view fields are set before any tap arrives. Most buttons and the group containers share this
 * view's onClick, which first hides every group and posts CLOSE_FLOAT_VIEW, then dispatches on the
 * tapped view's id. The split and preset buttons have their own listeners instead.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.dipatcher.StreamSwitcher;
import com.mm.android.playmodule.helper.PlayHelper;

import app.ptz.PresetPtzController;

import resources.IdRes2;
import resources.LayoutRes;
import resources.StringRes;

import event.PlayEvent;

import app.ixlarix.PlayPresenter2;

public class PlayFloatView extends BaseView {
    private ImageView fourSplitButton;
    private ImageView ninesplitButton;
    private ImageView sixteensplitButton;

    private ImageView zoomButton;
    private ImageView focusingButton;

    private ImageView mirrorButton;
    private ImageView rotate180Button;
    private ImageView rotate90LeftButton;
    private ImageView rotate90RightButton;
    private ImageView rotate180RightButton;

    private View streamHdView;
    private View streamSdView;

    /**
     * These button fields are package-private, unlike the others; each is filled by its group's
     * init method and routed to onClick.
     */
    ImageView brightnessButton;
    ImageView contrastButton;
    ImageView imageAdjustButton;
    ImageView saturationButton;
    ImageView defaultButton;
    ImageView autoButton;
    ImageView sdButton;
    ImageView hdButton;

    /**
     * Presenter that every tap handler calls directly and that updateStreamSelection reads the
     * current stream type from.
     */
    private PlayPresenter2 playController;

    /**
     * One container per control group; hideSubContainers sets all eight to GONE, and every
     * container except the fav and preset ones is routed to onClick, so a tap on its background
     * closes the panel.
     */
    private View splitContainer;
    private View streamContainer;
    private View zoomContainer;
    private View rotateContainer;
    private View colorContainer;
    private View netadaptContainer;
    private View favContainer;
    private View presetContainer;

    /**
     * Has one value for each of the eight containers above, in the same order as the fields.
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

    public PlayFloatView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    /**
     * Inflates with this view as the root, so the findViewById calls in initControls search the
     * inflated children; running initControls before inflating would get null from every lookup.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(LayoutRes.play_preview_float_view, this);
        initControls();
    }

    /**
     * Needs all eight containers set by initControls; it runs at the start of every onClick, so a
     * tap in any group closes all of them, including the group the tap came from.
     */
    private void hideSubContainers() {
        splitContainer.setVisibility(GONE);
        streamContainer.setVisibility(GONE);
        zoomContainer.setVisibility(GONE);
        rotateContainer.setVisibility(GONE);
        colorContainer.setVisibility(GONE);
        netadaptContainer.setVisibility(GONE);
        favContainer.setVisibility(GONE);
        presetContainer.setVisibility(GONE);
    }


    /**
     * Looks the colour buttons up across the whole inflated view rather than inside
     * colorContainer, so the first view with each id is used; if an id is absent, findViewById
     * returns null and the next setOnClickListener throws NullPointerException.
     */
    private void initColorControls() {
        colorContainer = findViewById(IdRes2.float_color_container);
        colorContainer.setOnClickListener(this);
        brightnessButton = (ImageView) findViewById(IdRes2.horizontal_brightness);
        contrastButton = (ImageView) findViewById(IdRes2.horizontal_contrast);
        imageAdjustButton = (ImageView) findViewById(IdRes2.horizontal_imageadjustment);
        saturationButton = (ImageView) findViewById(IdRes2.horizontal_saturation);
        defaultButton = (ImageView) findViewById(IdRes2.horizontal_default);
        brightnessButton.setOnClickListener(this);
        contrastButton.setOnClickListener(this);
        imageAdjustButton.setOnClickListener(this);
        saturationButton.setOnClickListener(this);
        defaultButton.setOnClickListener(this);

    }

    /**
     * Only looks up the container; it gets no listeners, so taps on it never reach onClick.
     */
    private void initFavControls() {
        favContainer = findViewById(IdRes2.float_fav_container);
    }

    private void initNetadaptControls() {
        netadaptContainer = findViewById(IdRes2.float_netadapt_container);
        netadaptContainer.setOnClickListener(this);
        autoButton = (ImageView) findViewById(IdRes2.horizontal_auto);
        sdButton = (ImageView) findViewById(IdRes2.horizontal_sd);
        hdButton = (ImageView) findViewById(IdRes2.horizontal_hd);
        autoButton.setOnClickListener(this);
        sdButton.setOnClickListener(this);
        hdButton.setOnClickListener(this);
    }

    /**
     * Wires the preset group with its own listeners instead of onClick, so taps here neither post
     * CLOSE_FLOAT_VIEW nor hide the other groups.
     */
    private void initPresetControls() {
        presetContainer = findViewById(IdRes2.float_preset_container);
        // The back button hides only the preset container.
        presetContainer.findViewById(IdRes2.back_cloud_hor).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                presetContainer.setVisibility(View.GONE);
            }
        });
        View ptzView = presetContainer.findViewById(IdRes2.ptz_view_id_hor);
        // Built on the PTZ view inside the preset container and held final so the confirm listener
        // can read its current preset.
        final PresetPtzController controller = new PresetPtzController(getContext(), ptzView);

        View confirmButton = ptzView.findViewById(IdRes2.conform_hor);
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the preset from the controller at tap time, not at setup time; presets
                // are numbered 1 to 300.
                if (controller.getPreset() > 0 && controller.getPreset() <= 300) {
                    // A valid preset, for example 5, is sent as sendPtzPreset(10, 0, 5); the
                    // preset container stays visible after sending.
                    playController.sendPtzPreset(10, (byte) 0, controller.getPreset());
                } else {
                    playController.showToast(StringRes.text_ptz_preset_invalid_value);
                }
            }
        });


    }

    private void initRotateControls() {
        rotateContainer = findViewById(IdRes2.float_rotate_container);
        rotateContainer.setOnClickListener(this);
        mirrorButton = (ImageView) findViewById(IdRes2.horizontal_mirror);
        rotate180Button = (ImageView) findViewById(IdRes2.horizontal_rotate_180degress);
        rotate90LeftButton = (ImageView) findViewById(IdRes2.horizontal_rotate_90left);
        rotate90RightButton = (ImageView) findViewById(IdRes2.horizontal_rotate_90right);
        rotate180RightButton = (ImageView) findViewById(IdRes2.horizontal_rotate_180right);
        mirrorButton.setOnClickListener(this);
        rotate90LeftButton.setOnClickListener(this);
        rotate180Button.setOnClickListener(this);
        rotate90RightButton.setOnClickListener(this);
        rotate180RightButton.setOnClickListener(this);
    }

    /**
     * Each split button sets the mode on the presenter, hides only the split container and posts
     * CLOSE_FLOAT_VIEW; these buttons bypass onClick, so this path does not hide the other groups.
     */
    private void initSplitControls() {
        splitContainer = findViewById(IdRes2.float_split_container);
        fourSplitButton = (ImageView) splitContainer.findViewById(IdRes2.livepreview_foursplit_btn);
        fourSplitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playController.setSplitMode(PlayHelper.SpliteMode.four);
                splitContainer.setVisibility(View.GONE);
                PlayHelper.sendEvent(PlayEvent.CLOSE_FLOAT_VIEW);
            }
        });
        ninesplitButton = (ImageView) splitContainer.findViewById(IdRes2.livepreview_ninesplit_btn);
        ninesplitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playController.setSplitMode(PlayHelper.SpliteMode.nine);
                splitContainer.setVisibility(View.GONE);
                PlayHelper.sendEvent(PlayEvent.CLOSE_FLOAT_VIEW);
            }
        });
        sixteensplitButton = (ImageView) splitContainer.findViewById(IdRes2.livepreview_sixteensplit_btn);
        sixteensplitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playController.setSplitMode(PlayHelper.SpliteMode.sixteen);
                splitContainer.setVisibility(View.GONE);
                PlayHelper.sendEvent(PlayEvent.CLOSE_FLOAT_VIEW);
            }
        });
        // A tap on the container's own background goes through onClick, which closes the whole
        // panel.
        splitContainer.setOnClickListener(this);
    }

    /**
     * The two stream rows select a stream and the two edit views open the editor for one; all four
     * views and the container are routed to onClick.
     */
    private void initStreamControls() {
        streamContainer = findViewById(IdRes2.float_stream_container);

        streamHdView = streamContainer.findViewById(IdRes2.stream_hd);
        streamSdView = streamContainer.findViewById(IdRes2.stream_sd);

        View streamhdEdit = streamContainer.findViewById(IdRes2.stream_hd_edit);
        View streamSdEdit = streamContainer.findViewById(IdRes2.stream_sd_edit);

        streamHdView.setOnClickListener(this);
        streamSdView.setOnClickListener(this);
        streamhdEdit.setOnClickListener(this);
        streamSdEdit.setOnClickListener(this);

        streamContainer.setOnClickListener(this);
    }


    /**
     * Each init method assigns its container here, before hideSubContainers can run; every step
     * depends on the layout already inflated by initView.
     */
    private void initControls() {
        initSplitControls();
        initStreamControls();
        initZoomControls();
        initRotateControls();
        initColorControls();
        initNetadaptControls();
        initFavControls();
        initPresetControls();
    }

    /**
     * Zoom and focusing share the adjust-view branch of onClick, which sends integer_param 1 for
     * zoom and 2 for focusing.
     */
    private void initZoomControls() {
        zoomContainer = findViewById(IdRes2.float_zoom_container);
        zoomContainer.setOnClickListener(this);
        zoomButton = (ImageView) findViewById(IdRes2.horizontal_zoom);
        focusingButton = (ImageView) findViewById(IdRes2.horizontal_focusing);
        zoomButton.setOnClickListener(this);
        focusingButton.setOnClickListener(this);
    }

    /**
     * Hides the stream container after asking the presenter to switch; onClick has already hidden
     * it, so on that path this call changes nothing further.
     */
    private void switchStream(int streamType) {
        playController.switchStream(streamType);
        streamContainer.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Hiding and closing happen before the id is checked, so every tap routed here closes the
        // panel, even one on a container background that matches no branch.
        hideSubContainers();
        PlayHelper.sendEvent(PlayEvent.CLOSE_FLOAT_VIEW);
        // Selecting a stream also refreshes the selected state of both rows from the presenter's
        // stream type.
        if (viewId == IdRes2.stream_hd || viewId == IdRes2.stream_sd) {
            if (viewId == IdRes2.stream_sd) {//点击的是标清
                switchStream(StreamSwitcher.STREAM_MAIN);
            } else {
                switchStream(StreamSwitcher.STREAM_SUB);
            }
            updateStreamSelection();
        } else if (viewId == IdRes2.stream_hd_edit || viewId == IdRes2.stream_sd_edit) {
            // The sd edit view opens the editor for STREAM_MAIN and the hd edit view for
            // STREAM_SUB, the same pairing the switch above uses.
            if (viewId == IdRes2.stream_sd_edit) {
                playController.openStreamEdit(StreamSwitcher.STREAM_MAIN);
            } else {
                playController.openStreamEdit(StreamSwitcher.STREAM_SUB);
            }
        } else if (viewId == IdRes2.horizontal_brightness ||
                viewId == IdRes2.horizontal_saturation ||
                viewId == IdRes2.horizontal_contrast ||
                viewId == IdRes2.horizontal_imageadjustment ||
                viewId == IdRes2.horizontal_focusing ||
                viewId == IdRes2.horizontal_zoom) {
            // The tapped id picks the integer_param code; for example, a contrast tap sends a
            // bundle with integer_param 5 to SHOW_ADJUST_VIEW. The starting value of 2 is only a
            // default, since each of the six ids in this branch has its own case.
            Bundle args = new Bundle();
            int intParam = 2;
            if (viewId == IdRes2.horizontal_saturation) {
                intParam = 7;
            } else if (viewId == IdRes2.horizontal_contrast) {
                intParam = 5;
            } else if (viewId == IdRes2.horizontal_imageadjustment) {
                intParam = 6;
            } else if (viewId == IdRes2.horizontal_brightness) {
                intParam = 4;
            } else if (viewId == IdRes2.horizontal_focusing) {
                intParam = 2;
            } else if (viewId == IdRes2.horizontal_zoom) {
                intParam = 1;
            }
            args.putInt("integer_param", intParam);
            PlayHelper.sendEventWithBundle(PlayEvent.SHOW_ADJUST_VIEW, args);
            // Marks the tapped button selected; nothing in this file clears that state.
            v.setSelected(true);
        } else if (viewId == IdRes2.horizontal_default) {
            // The default button calls controlAssist(8, true) instead of opening the adjust view.
            playController.controlAssist(8, true);
        } else if (IdRes2.horizontal_mirror == v.getId()) {
            // Each mirror or rotation button passes its own code to setStreamSelect: mirror 9, 180
            // degrees 10, 90 right 12, 90 left 13, 180 right 14.
            playController.setStreamSelect(9);
        } else if (IdRes2.horizontal_rotate_180degress == v.getId()) {
            playController.setStreamSelect(10);
        } else if (IdRes2.horizontal_rotate_90left == v.getId()) {
            playController.setStreamSelect(13);
        } else if (IdRes2.horizontal_rotate_90right == v.getId()) {
            playController.setStreamSelect(12);
        } else if (IdRes2.horizontal_rotate_180right == v.getId()) {
            playController.setStreamSelect(14);
        } else if (IdRes2.horizontal_auto == v.getId()) {
            // Network adaptation sends 0 for auto, 1 for sd and 2 for hd.
            playController.setNetAdaptive(0);
        } else if (IdRes2.horizontal_sd == v.getId()) {
            playController.setNetAdaptive(1);
        } else if (IdRes2.horizontal_hd == v.getId()) {
            playController.setNetAdaptive(2);
        }
    }

    /**
     * Keeps exactly one row selected: the sd row when the presenter reports STREAM_MAIN, and the
     * hd row for any other stream type.
     */
    public void updateStreamSelection() {
        if (playController.getStreamType() == StreamSwitcher.STREAM_MAIN) {
            streamSdView.setSelected(true);
            streamHdView.setSelected(false);
        } else {
            streamSdView.setSelected(false);
            streamHdView.setSelected(true);
        }

    }

    /**
     * Used when the view is inflated from XML; like the other constructors it inflates its layout
     * and wires all controls at once.
     */
    public PlayFloatView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PlayFloatView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
