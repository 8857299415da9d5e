/*
 * Inflates a compact center control bar for the live preview and sends clicks on its playback,
 * memory switch, record, capture and talk buttons to a PlayPresenter2. Each click is first
 * reported through DHPerformanceEngine. The constructors inflate the layout and bind the buttons,
 * with this view as their shared click listener. setPresenter must be called before any click or
 * icon update, because every action and updateMemoryIcon read the presenter field. The memory icon
 * comes from the presenter's record state, while callers set the record and talk icons through
 * setRecordSelected and setTalkIcon.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.utils.DHPerformanceEngine;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.helper.PlayHelper;

import o8.DrawableRes2;
import o8.IdRes2;
import o8.LayoutRes;

import event.PlayEvent;

import app.common.PlayConfig;

import app.ixlarix.PlayPresenter2;

public class PlayCenterControlLiteView extends BaseView {

	/**
	 * Stays null until setPresenter runs, so clicks or icon updates before then throw a
	 * NullPointerException.
	 */
	private PlayPresenter2 presenter;

	private View mainContainer;

	private ImageView playbackButton;
	private ImageView memorySwitchButton;
	private ImageView recordButton;
	private ImageView captureButton;
	private ImageView talkButton;
	private Context context;

	public PlayCenterControlLiteView(Context context) {
		super(context);
		inflateView(context);
	}

	public PlayCenterControlLiteView(Context context,
			@Nullable AttributeSet attrs) {
		super(context, attrs);
		inflateView(context);
	}

	public PlayCenterControlLiteView(Context context,
			@Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		inflateView(context);
	}

	private void captureAction() {
		presenter.startSnapshot(PlayConfig.invalidValue);
	}

	/**
	 * Inflating with this as the parent attaches the layout's views to this view, so the
	 * findViewById calls in bindViews only find them after this call.
	 */
	private void inflateView(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(LayoutRes.play_preview_center_lite_control, this);
		initViews();

	}
	
	private void bindViews() {

		mainContainer = findViewById(IdRes2.center_main_container);

		// The playback button is found from this view's root, while the memory, record and capture
		// buttons are found inside mainContainer.
		playbackButton = (ImageView) findViewById(IdRes2.home_menu_playback);
		playbackButton.setOnClickListener(this);

		memorySwitchButton = (ImageView) mainContainer
				.findViewById(IdRes2.home_memory_switch);
		memorySwitchButton.setOnClickListener(this);

		recordButton = (ImageView) mainContainer
				.findViewById(IdRes2.home_menu_record);
		recordButton.setOnClickListener(this);

		captureButton = (ImageView) mainContainer
				.findViewById(IdRes2.home_menu_capture);
		captureButton.setOnClickListener(this);

		talkButton = (ImageView) mainContainer.findViewById(IdRes2.menu_talk);
		talkButton.setOnClickListener(this);
		
		// This second lookup from the root replaces the reference found inside mainContainer, and
		// getMenuTalk returns this one.
		talkButton = (ImageView) findViewById(IdRes2.menu_talk);
		talkButton.setOnClickListener(this);

	}
	
	private void initViews() {
		
		bindViews();
		
	}
	
	private void playbackAction() {
		presenter.openPlaybackSearch(PlayHelper.PlayDeviceType.preview_nav.name());
	}
	
	private void recordAction(boolean isRecording) {
		presenter.closeStream(PlayConfig.invalidValue);
	}

	/**
	 * Only playback and memory switch are greyed to half alpha and disabled; record, capture and
	 * talk stay active.
	 */
	public void disableQuickControls() {
		playbackButton.setEnabled(false);
		playbackButton.setAlpha(0.5F);
		memorySwitchButton.setEnabled(false);
		memorySwitchButton.setAlpha(0.5F);
	}
	
    public void updateMemoryIcon() {
        int icon;
        // The close-all icon shows when there are no local records or the maximum is saved; the
        // memory-open icon needs both records present and the maximum not saved.
        if (!presenter.hasLocalRecords(false) || presenter.isMaxSaved()) {
        	icon = DrawableRes2.livepreview_body_closeall_n;
        } else {
        	icon = DrawableRes2.livepreview_body_memoryopen_n;
        }

        memorySwitchButton.setImageResource(icon);
    }
    
    public View getMenuTalk() {
		return talkButton;
	}
	
	/**
	 * The field must be assigned before updateMemoryIcon, which queries the presenter straight
	 * away.
	 */
	public void setPresenter(PlayPresenter2 presenter) {
		this.presenter = presenter;
		updateMemoryIcon();
	}

	public enum CenterMode {
		main, ptz, flash, config, rainbrush, pir
	}
	

	public void showView() {
		showMainContainer();
	}
	
	public void showMainContainer() {
		mainContainer.setVisibility(View.VISIBLE);
	}



	/**
	 * One flag drives both the icon and the presenter's auto switch: true gives the close-all icon
	 * and setAutoSwitch(true).
	 */
	public void setMemorySwitch(boolean isMaxWindow) {
		int icon = isMaxWindow ? DrawableRes2.livepreview_body_closeall_n : DrawableRes2.livepreview_body_memoryopen_n;
		memorySwitchButton.setImageResource(icon);
		presenter.setAutoSwitch(isMaxWindow);
	}


	public void setRecordSelected(boolean isRecording) {
		recordButton.setSelected(isRecording);
	}

	public void setTalkIcon(boolean isTalking) {
		if(isTalking) {
			talkButton.setImageResource(DrawableRes2.livepreview_body_talkon_h);
		} else {
			talkButton.setImageResource(DrawableRes2.livepreview_body_talkoff_n);
		}
	}



	/**
	 * Buttons are told apart by view id, and each branch uploads its event report before it acts.
	 */
	@Override
	public void onClick(View v) {

		int id = v.getId();
		
		if(IdRes2.home_menu_playback == id) {
			DHPerformanceEngine.uploadEventReport(getContext(), DHPerformanceEngine.EventID.preview_playback.toString()); 
			playbackAction();
		} else if(IdRes2.home_menu_capture == id) {
			DHPerformanceEngine.uploadEventReport(getContext(), DHPerformanceEngine.EventID.preview_capture.toString());
			captureAction();
		} else if(IdRes2.home_menu_record == id) {
    		DHPerformanceEngine.uploadEventReport(getContext(), DHPerformanceEngine.EventID.preview_record.toString());
    		recordAction(presenter.isCurrentWindowRecording());
		} else if(IdRes2.menu_talk == id) {
			DHPerformanceEngine.uploadEventReport(getContext(), DHPerformanceEngine.EventID.preview_talk.toString());
			
			// When the presenter reports talking, the click calls startChannelTalk directly;
			// otherwise it broadcasts TALK_REQUEST for another component to handle.
			if(presenter.isTalking()) {
				presenter.startChannelTalk();
			} else {
				PlayHelper.sendEvent(PlayEvent.TALK_REQUEST);
			}
			
		} else if(IdRes2.home_memory_switch == id) {
			
			DHPerformanceEngine.uploadEventReport(getContext(), DHPerformanceEngine.EventID.preview_open_vedio.toString());
        	// The report is uploaded before this check, so a fast double tap is still reported
        	// even though the mode change is skipped.
        	if (UIUtils.isFastDoubleClick()) {
        		return;
        	}

    		presenter.onPlayModeChanged(false, presenter.isMaxSaved());
		} 
		
		
	}

	
}
