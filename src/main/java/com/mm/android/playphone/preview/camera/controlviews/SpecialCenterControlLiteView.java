/*
 * Holds the door preview's center controls for playback, capture, record and talk, and turns each
 * tap into a call on the DoorPreviewPresenter passed to setController, which must be set before
 * any tap. Record, talk and capture are looked up inside the main container, while playback is
 * found from the view root.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.helper.PlayHelper;

import resources.IdRes2;
import resources.LayoutRes;

import app.common.PlayConfig;

import app.ixlarix.DoorPreviewPresenter;

public class SpecialCenterControlLiteView extends BaseView {

    private Context context;
    private ImageView playbackMenu;
    private ImageView recordMenu;
    private ImageView captureMenu;
    private View mainContainer;
    private ImageView talkButton;
    private DoorPreviewPresenter controller;
    public SpecialCenterControlLiteView(Context context) {
        super(context);
        initView(context);
    }
    private void captureAction() {
        controller.startSnapshot(PlayConfig.invalidValue);
    }
    private void initView(Context context){
        this.context = context;
        LayoutInflater.from(context).inflate(LayoutRes.play_door_preview_center_lite_control, this);
        initViews();
    }

    private void bindViews() {
        mainContainer = findViewById(IdRes2.center_main_container);
        playbackMenu = findViewById(IdRes2.home_menu_playback);
        playbackMenu.setOnClickListener(this);
        recordMenu = mainContainer.findViewById(IdRes2.home_menu_record);
        recordMenu.setOnClickListener(this);
        talkButton = mainContainer.findViewById(IdRes2.home_talk_btn);
        talkButton.setOnClickListener(this);
        captureMenu = mainContainer.findViewById(IdRes2.home_menu_capture);
        captureMenu.setOnClickListener(this);
    }

    private void initViews() {
        bindViews();
    }

    private void playWithDeviceType(String deviceType){
        controller.openPlaybackSearch(deviceType);
    }

    private void recordAction(boolean record){
        controller.closeStream(PlayConfig.invalidValue);
    }
    /**
     * Dims and disables the playback menu; no method here enables it again, so the change lasts
     * for the life of this instance.
     */
    public void disablePlayback(){
        playbackMenu.setEnabled(false);
        playbackMenu.setAlpha(0.5f);
    }



    public void setController(DoorPreviewPresenter presenter) {
        this.controller = presenter;
    }

    /**
     * Only makes the main container visible; it does not change the enabled or selected state of
     * any menu.
     */
    public void show() {
        showContainer();
    }

    public void showContainer() {
        mainContainer.setVisibility(View.VISIBLE);
    }


    /**
     * Selected states are pushed in by the caller rather than toggled on tap, so these icons show
     * whatever state the caller reports.
     */
    public void setRecordSelected(boolean isRecording) {
        recordMenu.setSelected(isRecording);
    }

    public void setTalkSelected(boolean isTalking) {
        talkButton.setSelected(isTalking);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (IdRes2.home_menu_playback == id) {
            playWithDeviceType(PlayHelper.PlayDeviceType.door.name());
        } else if (IdRes2.home_menu_capture == id) {
            captureAction();
        } else if (IdRes2.home_menu_record ==  id) {
            // The presenter is asked whether the current window is recording at tap time, and that
            // answer is handed to recordAction.
            recordAction(controller.isCurrentWindowRecording());
        } else if (IdRes2.home_talk_btn == id) {
            // Rapid repeat taps are dropped before they reach the presenter; an accepted tap
            // starts talk first and then shows the door dialog.
            if (UIUtils.isFastDoubleClick()) {
                return;
            }
            controller.startChannelTalk();
            controller.showDoorDialog();
        }
    }

    public SpecialCenterControlLiteView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SpecialCenterControlLiteView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
