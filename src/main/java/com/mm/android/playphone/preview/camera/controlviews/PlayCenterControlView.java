/*
 * Builds the full center control panel of the live preview from one layout holding six sibling
 * containers: main, PTZ, flashlight, config, rain brush and PIR. Each container's buttons either
 * call a PlayPresenter2 directly or broadcast a PlayEvent, often with an "integer_param" bundle,
 * through PlayHelper. showMode hides all six containers and reveals the one for a CenterMode.
 * Inside the config container, four mode buttons choose which of four sub-layouts is visible, and
 * selectedModeButton tracks the choice. PTZ direction buttons start a move on press and send a
 * stop on release. setPresenter must run before any interaction, because it also sets the memory
 * switch and nearly every handler reads the presenter.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.views.scrollview.HorizontalselectedView;

import java.util.ArrayList;
import java.util.List;

import app.ptz.PresetPtzController;

import o8.DrawableRes2;
import o8.IdRes2;
import o8.LayoutRes;

import event.PlayEvent;

import app.common.PlayConfig;

import app.ixlarix.PlayPresenter2;

public class PlayCenterControlView extends BaseView {

    public enum CenterMode {
        main, ptz, flash, config, rainbrush, pir
    }

    /**
     * Stays null until setPresenter runs; every listener below reads it when it fires, not when it
     * is attached.
     */
    private PlayPresenter2 presenter;
    
    private View mainContainer;
    private View ptzContainer;
    private View flashlightContainer;
    private View configContainer;
    private View rainbrushContainer;
    private View pirContainer;
    
    private ImageView playbackButton;
    private ImageView memorySwitchButton;
    private ImageView recordButton;
    private ImageView captureButton;
    private ImageView talkButton;
    private Context context;
    private View upButton, downButton, leftButton, rightButton;
    private View smoothButton, flipButton, imageAdjustButton, adaptiveButton;
    private View smoothLayout, flipLayout, imageAdjustLayout, adaptiveLayout;
    private ImageView zoomButton, focusButton;
    private ImageView brightButton, contrastButton, saturationButton, hueButton;
    private ImageView lightButton, soundButton;
    private HorizontalselectedView timeSelector;
    /**
     * Holds the config mode button whose sub-layout is showing. It starts as smoothButton, and
     * onClick uses it to ignore a repeat tap and to clear the old selection.
     */
    private View selectedModeButton;

    
    public PlayCenterControlView(Context context) {
		super(context);
		inflateView(context);
	}

	public PlayCenterControlView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		inflateView(context);
	}

	public PlayCenterControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		inflateView(context);
	}

	private void captureAction() {
		presenter.startSnapshot(PlayConfig.invalidValue);
	}
	
	// Starts a PTZ move on press and stops it on release.
	class PtzButtonControl implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            LogHelper.d("PTZOPT", "enter PlayCenterControlView.PtzBtnControl.onTouch...", null);
            // In MotionEvent, action 0 is ACTION_DOWN and 1 is ACTION_UP; no other action sends a
            // command.
            int terminalAction = event.getAction();

            // On press, the view id picks the direction, and an id outside the four arrows keeps
            // the unknow type. The call passes 0 as its second argument.
            if (terminalAction == 0) {
                PTZDispatcher.PtzOperationType type = PTZDispatcher.PtzOperationType.unknow;
                int viewId = view.getId();
                if (viewId == IdRes2.ptz_down) {
                    type = PTZDispatcher.PtzOperationType.down;
                } else if (viewId == IdRes2.ptz_up) {
                    type = PTZDispatcher.PtzOperationType.up;
                } else if (viewId == IdRes2.ptz_left) {
                    type = PTZDispatcher.PtzOperationType.left;
                } else if (viewId == IdRes2.ptz_right) {
                    type = PTZDispatcher.PtzOperationType.right;
                }

                presenter.operatePtzWithLogin(type, 0, false);
            } else if (terminalAction == 1) {
                // On release no direction is needed, so the call sends unknow with 1 as its second
                // argument, whichever arrow was pressed.
                PTZDispatcher.PtzOperationType type1 = PTZDispatcher.PtzOperationType.unknow;
                presenter.operatePtzWithLogin(type1, 1, false);
            }

            // Returning true consumes the press, which Android needs in order to deliver the
            // matching ACTION_UP to this listener.
            return true;
        }
    }
	

	
	private void inflateView(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(LayoutRes.play_preview_center_control, this);
		initViews();

	}
	
	/**
	 * Light and sound each call sendDeviceCommand with their own fixed code (0 and 1) and true.
	 */
	private void initPirControls() {
        pirContainer = findViewById(IdRes2.center_pir_container);
        lightButton = (ImageView) pirContainer.findViewById(IdRes2.livepreview_light);
        soundButton = (ImageView) pirContainer.findViewById(IdRes2.livepreview_sound);

        lightButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                presenter.sendDeviceCommand(0, true);
            }
        });

        soundButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                presenter.sendDeviceCommand(1, true);
            }
        });
    }
	
	/**
	 * Each colour button is tagged 50 and broadcasts IMAGE_ADJUST with its own integer_param:
	 * brightness 4, contrast 5, hue 6, saturation 7. Reset differs by calling controlAssist(8,
	 * true) on the presenter instead of broadcasting.
	 */
	private void initImageAdjustControls() {
            // The sub-layout lookups search configContainer, so initConfigContainer must assign it
            // before calling this.
            imageAdjustLayout = configContainer.findViewById(IdRes2.imageadjustment_layout);
            imageAdjustButton = configContainer.findViewById(IdRes2.livepreview_body_imageadjustment);
            imageAdjustButton.setOnClickListener(this);
            brightButton = (ImageView) configContainer.findViewById(IdRes2.color_bri);
            brightButton.setTag(50);
            brightButton.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("integer_param", 4);
                    PlayHelper.sendEventWithBundle(PlayEvent.IMAGE_ADJUST, bundle);
                }
            });
            contrastButton = (ImageView) configContainer.findViewById(IdRes2.color_con);
            contrastButton.setTag(50);
            contrastButton.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("integer_param", 5);
                    PlayHelper.sendEventWithBundle(PlayEvent.IMAGE_ADJUST, bundle);
                }
            });
            saturationButton = (ImageView) configContainer.findViewById(IdRes2.color_sat);
            saturationButton.setTag(50);
            saturationButton.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("integer_param", 7);
                    PlayHelper.sendEventWithBundle(PlayEvent.IMAGE_ADJUST, bundle);
                }
            });
            hueButton = (ImageView) configContainer.findViewById(IdRes2.color_hue);
            hueButton.setTag(50);
            hueButton.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("integer_param", 6);
                    PlayHelper.sendEventWithBundle(PlayEvent.IMAGE_ADJUST, bundle);
                }
            });
            ImageView imageView = (ImageView) configContainer.findViewById(IdRes2.color_resert);
            imageView.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    presenter.controlAssist(8, true);
                }
            });
    }
	
	/**
	 * The four sub-initialisers need configContainer set first. The last three lines need
	 * initSmoothControls to have run, so smooth mode starts selected and its layout visible.
	 */
	private void initConfigContainer() {
        configContainer = findViewById(IdRes2.center_config_container);
        initImageAdjustControls();
        initFlipControls();
        initAdaptiveControls();
        initSmoothControls();
        smoothButton.setSelected(true);
        selectedModeButton = smoothButton;
        smoothLayout.setVisibility(View.VISIBLE);
    }
	
	private void initSmoothControls() {
        smoothLayout = configContainer.findViewById(IdRes2.smooth_layout);
        smoothButton = configContainer.findViewById(IdRes2.livepreview_body_smooth);
        smoothButton.setOnClickListener(this);
        zoomButton = (ImageView) configContainer.findViewById(IdRes2.menu_ptz_zoom_s);
        focusButton = (ImageView) configContainer.findViewById(IdRes2.menu_focus_s);

        // Zoom and focus keep mutually exclusive selected states and broadcast LENS_CONTROL with 1
        // or 2. The PTZ container's zoom button also sends 1.
        zoomButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                zoomButton.setSelected(true);
                focusButton.setSelected(false);
                Bundle bundle = new Bundle();
                bundle.putInt("integer_param", 1);
                PlayHelper.sendEventWithBundle(PlayEvent.LENS_CONTROL, bundle);
            }
        });

        focusButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                zoomButton.setSelected(false);
                focusButton.setSelected(true);
                Bundle bundle = new Bundle();
                bundle.putInt("integer_param", 2);
                PlayHelper.sendEventWithBundle(PlayEvent.LENS_CONTROL, bundle);
            }
        });
    }
	
	/**
	 * The adaptive values do not follow button order: normal sends 0, smooth sends 1 and time
	 * sends 2 to setNetAdaptive.
	 */
	private void initAdaptiveControls() {
        adaptiveLayout = configContainer.findViewById(IdRes2.adaptive_layout);
        adaptiveButton = configContainer.findViewById(IdRes2.livepreview_body_adaptive);
        adaptiveButton.setOnClickListener(this);
        ImageView btnNormal = (ImageView) configContainer.findViewById(IdRes2.livepreview_normal_btn);
        ImageView btnTime = (ImageView) configContainer.findViewById(IdRes2.livepreview_time_btn);
        ImageView btnSmooth = (ImageView) configContainer.findViewById(IdRes2.livepreview_smooth_btn);

        btnNormal.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                presenter.setNetAdaptive(0);
            }
        });

        btnTime.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                presenter.setNetAdaptive(2);
            }
        });

        btnSmooth.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                presenter.setNetAdaptive(1);
            }
        });
    }
	
	/**
	 * Each of the five flip and rotate views calls setStreamSelect with its own fixed code: mirror
	 * 9, flip 10, clockwise 12, anticlockwise 13, 180 degrees 14.
	 */
	private void initFlipControls() {
        flipLayout = configContainer.findViewById(IdRes2.flip_layout);
        flipButton = configContainer.findViewById(IdRes2.livepreview_body_picture_flip);
        flipButton.setOnClickListener(this);
        View vMirror = configContainer.findViewById(IdRes2.rotate_mirror);
        View vReverse = configContainer.findViewById(IdRes2.rotate_flip);
        View vClockWise = configContainer.findViewById(IdRes2.rotate_clockwise);
        View vAntiWise = configContainer.findViewById(IdRes2.rotate_anit_clockwise);
        View vRotation = configContainer.findViewById(IdRes2.rotate_180);
        vMirror.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                presenter.setStreamSelect(9);
            }
        });
        vReverse.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                presenter.setStreamSelect(10);
            }
        });
        vClockWise.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                presenter.setStreamSelect(12);
            }
        });
        vAntiWise.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                presenter.setStreamSelect(13);
            }
        });
        vRotation.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                presenter.setStreamSelect(14);
            }
        });
    }
	
	private void initFlashlightContainer() {
        flashlightContainer = findViewById(IdRes2.center_flashlight_container);
    }
	
	private void playbackAction() {
		presenter.openPlaybackSearch(PlayHelper.PlayDeviceType.preview_nav.name());
	}

	/**
	 * Binds the main container's buttons to this view's onClick, as in the lite bar, and adds a
	 * long-press handler on the talk button.
	 */
	private void initMainControls() {
		mainContainer = findViewById(IdRes2.center_main_container);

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
		
		// This lookup from the root replaces the reference found in mainContainer, and the
		// long-click listener is attached to the result.
		talkButton = (ImageView) findViewById(IdRes2.menu_talk);
		talkButton.setOnClickListener(this);
		talkButton.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {

				// Push-type devices (common_push, alarmbox_push) ignore the long press. Any other
				// device type vibrates and starts a device talk.
				if (presenter.getDeviceType2() == PlayHelper.PlayDeviceType.common_push ||
						presenter.getDeviceType2() == PlayHelper.PlayDeviceType.alarmbox_push
						) {
				} else {
					CommonHelper.longClickVibrator(context);
					presenter.startDeviceTalk();
				}

				// Returning false leaves the long press unconsumed, so Android still performs the
				// normal click on release and onClick also calls startChannelTalk.
				return false;
			}
		});
		
	}
	
	private void recordAction(boolean isRecording) {
		presenter.closeStream(PlayConfig.invalidValue);
	}
	
	private void initPtzControls() {
		
		// Every PTZ view, including the preset controller's view, is looked up inside this
		// container.
		ptzContainer = findViewById(IdRes2.center_ptz_container);
		
		final View ptzView = ptzContainer.findViewById(IdRes2.ptz_view_id);
		// The controller reads the preset from ptzView. Confirm sends one of 1 to 300 with 10 and
		// byte 0, and shows the invalid-value tip for any other.
		final PresetPtzController controller = new PresetPtzController(this.getContext(), ptzView);
		ptzView.findViewById(IdRes2.conform).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (controller.getPreset() > 0 && controller.getPreset() <= 300) {
                    presenter.sendPtzPreset(10, (byte)0, controller.getPreset());
                } else {
                    presenter.showToast(resources.StringRes.text_ptz_preset_invalid_value);
                }
            }
        });

        // The fields are typed View, so these ImageView casts only check the type at runtime.
        upButton = (ImageView) ptzContainer.findViewById(IdRes2.ptz_up);
        downButton = (ImageView) ptzContainer.findViewById(IdRes2.ptz_down);
        leftButton = (ImageView) ptzContainer.findViewById(IdRes2.ptz_left);
        rightButton = (ImageView) ptzContainer.findViewById(IdRes2.ptz_right);
        
        // Each arrow gets its own PtzButtonControl, but all of them share the presenter through
        // the outer instance.
        upButton.setOnTouchListener(new PtzButtonControl());
        downButton.setOnTouchListener(new PtzButtonControl());
        leftButton.setOnTouchListener(new PtzButtonControl());
        rightButton.setOnTouchListener(new PtzButtonControl());
        // One local Button variable is reused in turn for the zoom, aperture and PTZ buttons, and
        // each listener is attached before the variable is reassigned.
        Button button = (Button) ptzContainer.findViewById(IdRes2.cloud_ptz_zoom);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("integer_param", 1);
                PlayHelper.sendEventWithBundle(PlayEvent.LENS_CONTROL, bundle);
            }
        });
        button = (Button) ptzContainer.findViewById(IdRes2.cloud_ptz_aperture);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The aperture broadcast is skipped whenever checkFunctionSupported returns true;
                // only a false result sends LENS_CONTROL with 3.
                if (presenter.checkFunctionSupported(PlayConfig.invalidValue, true)) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putInt("integer_param", 3);
                PlayHelper.sendEventWithBundle(PlayEvent.LENS_CONTROL, bundle);
            }
        });
        // The PTZ button shows this layout only in portrait mode, and the back button hides it in
        // any mode.
        final View ptzLayout = ptzContainer.findViewById(IdRes2.ptz_layout);
        ptzContainer.findViewById(IdRes2.back_cloud).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ptzLayout.setVisibility(View.GONE);
            }
        });
        button = (Button) ptzContainer.findViewById(IdRes2.cloud_ptz_ptz);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (presenter.checkFunctionSupported(PlayConfig.invalidValue, true)) {
                    return;
                }
                // PANEL_CHANGED is broadcast in every screen mode once the support check passes,
                // before the portrait-only visibility change.
                PlayHelper.sendEvent(PlayEvent.PANEL_CHANGED);
                if (presenter.getScreenMode() == PlayHelper.ScreenMode.port) {
                    ptzLayout.setVisibility(View.VISIBLE);
                }
            }
        });
	}

	
	/**
	 * The start, stop and once buttons read the selected time and send cloud commands 429, 430 and
	 * 428.
	 */
	private void initRainbrushControls() {
        rainbrushContainer = findViewById(IdRes2.center_rainbrush_container);
        
        ImageView startButton = (ImageView) rainbrushContainer.findViewById(IdRes2.rainbrush_start);
        ImageView stopButton = (ImageView) rainbrushContainer.findViewById(IdRes2.rainbrush_stop);
        ImageView onceButton = (ImageView) rainbrushContainer.findViewById(IdRes2.rainbrush_once);
        timeSelector = (HorizontalselectedView)rainbrushContainer.findViewById(IdRes2.horizontal_time_select);


        startButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                int time = 0;
                // The selector strings end in "s", so "15s" becomes "15" and then 15. An empty
                // selection sends 0.
                if (!TextUtils.isEmpty(timeSelector.getSelectedString())) {
                    time = Integer.valueOf(timeSelector.getSelectedString().replace("s", "")).intValue();
                }

                presenter.sendCloudCommand(429, time);
            }
        });

        stopButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                int time = 0;
                if (!TextUtils.isEmpty(timeSelector.getSelectedString())) {
                    time = Integer.valueOf(timeSelector.getSelectedString().replace("s", "")).intValue();
                }
                presenter.sendCloudCommand(430, time);
            }
        });

        onceButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                int time = 0;
                if (!TextUtils.isEmpty(timeSelector.getSelectedString())) {
                    time = Integer.valueOf(timeSelector.getSelectedString().replace("s", "")).intValue();
                }
                presenter.sendCloudCommand(428, time);
            }
        });
        // Builds 256 entries from "0s" to "255s", so every selectable string parses as a number in
        // the listeners above.
        List<String> listData = new ArrayList<>();
        for (int i = 0; i < 256; i++) {
            listData.add(i + "s");
        }
        timeSelector.setData(listData);

    }

	/**
	 * Each initialiser looks up only its own container, and configContainer is set inside
	 * initConfigContainer before its sub-controls. setPresenter has not run yet, so listeners only
	 * capture references here.
	 */
	private void initViews() {

		initMainControls();
		initPtzControls();
		initFlashlightContainer();
		initConfigContainer();
		initRainbrushControls();
		initPirControls();
	}

	/**
	 * Handles the main buttons and the four config mode buttons; all other controls have their own
	 * listeners.
	 */
	@Override
	public void onClick(View v) {

		int id = v.getId();
		
		if(IdRes2.home_menu_playback == id) {
			playbackAction();
		} else if(IdRes2.home_menu_capture == id) {
			captureAction();
		} else if(IdRes2.home_menu_record == id) {
			recordAction(presenter.isCurrentWindowRecording());
		} else if(IdRes2.menu_talk == id) {
			
			// Unlike the lite bar, a talk click always calls startChannelTalk, with no check of
			// the talking state and no event report.
			presenter.startChannelTalk();
			
		} else if(IdRes2.home_memory_switch == id) {
        	// A fast double tap returns early, so the presenter is not asked to change play mode
        	// again.
        	if (UIUtils.isFastDoubleClick()) {
        		return;
        	}

    		presenter.onPlayModeChanged(false, presenter.isMaxSaved());

		} else if (IdRes2.livepreview_body_smooth == id ||
                IdRes2.livepreview_body_picture_flip == id ||
                IdRes2.livepreview_body_imageadjustment == id ||
                IdRes2.livepreview_body_adaptive == id) {
            // Tapping the mode that is already selected does nothing, so PANEL_CHANGED is not
            // broadcast again.
            if (v == selectedModeButton) {
                return;
            }

            // Only smooth mode skips the support check. For the other three, a true result from
            // checkFunctionSupported returns before the selection or visibility changes.
            if (IdRes2.livepreview_body_smooth != id && presenter.checkFunctionSupported(presenter.getWindowCount(), true)) {
                return;
            }
            // selectedModeButton is set during construction, so this guard only matters if that
            // start-up selection is removed.
            if (selectedModeButton != null) {
            	selectedModeButton.setSelected(false);
            }
            v.setSelected(true);
            selectedModeButton = v;
            // After the event is broadcast, exactly one of the four sub-layouts is left visible.
            // For example, tapping flip shows flipLayout and hides the other three.
            PlayHelper.sendEvent(PlayEvent.PANEL_CHANGED);
            if (IdRes2.livepreview_body_smooth == id) {
                smoothLayout.setVisibility(View.VISIBLE);
                flipLayout.setVisibility(View.GONE);
                imageAdjustLayout.setVisibility(View.GONE);
                adaptiveLayout.setVisibility(View.GONE);
            } else if (IdRes2.livepreview_body_picture_flip == id) {
                smoothLayout.setVisibility(View.GONE);
                flipLayout.setVisibility(View.VISIBLE);
                imageAdjustLayout.setVisibility(View.GONE);
                adaptiveLayout.setVisibility(View.GONE);
            } else if (IdRes2.livepreview_body_imageadjustment == id) {
                smoothLayout.setVisibility(View.GONE);
                flipLayout.setVisibility(View.GONE);
                imageAdjustLayout.setVisibility(View.VISIBLE);
                adaptiveLayout.setVisibility(View.GONE);
            } else if (IdRes2.livepreview_body_adaptive == id) {
                smoothLayout.setVisibility(View.GONE);
                flipLayout.setVisibility(View.GONE);
                imageAdjustLayout.setVisibility(View.GONE);
                adaptiveLayout.setVisibility(View.VISIBLE);
            }
        }
		
		
	}

	/**
	 * The field must be assigned first, because setMemorySwitch calls presenter.setAutoSwitch. The
	 * saved-maximum state sets both the icon and auto switch.
	 */
	public void setPresenter(PlayPresenter2 presenter) {
		this.presenter = presenter;
		setMemorySwitch(presenter.isMaxSaved());
	}

	/**
	 * Every container is hidden first, so any earlier mode is cleared. mode must not be null,
	 * since a switch on a null enum throws NullPointerException.
	 */
	public void showMode(CenterMode mode) {
		mainContainer.setVisibility(View.GONE);
		ptzContainer.setVisibility(View.GONE);
		flashlightContainer.setVisibility(View.GONE);
		configContainer.setVisibility(View.GONE);
		rainbrushContainer.setVisibility(View.GONE);
		pirContainer.setVisibility(View.GONE);

		switch (mode) {
		case main:
			mainContainer.setVisibility(View.VISIBLE);
			break;
		case ptz:
			ptzContainer.setVisibility(View.VISIBLE);
			break;
		case flash:
			flashlightContainer.setVisibility(View.VISIBLE);
			break;
		case config:
			configContainer.setVisibility(View.VISIBLE);
			break;
		case rainbrush:
			rainbrushContainer.setVisibility(View.VISIBLE);
			break;
		case pir:
			pirContainer.setVisibility(View.VISIBLE);
			break;
		}

	}

    /**
     * True selects the close-all icon and false the memory-open icon, and the same flag is passed
     * to setAutoSwitch, so the presenter must already be set.
     */
    public void setMemorySwitch(boolean isMaxWindow) {
        int icon = isMaxWindow ? DrawableRes2.livepreview_body_closeall_n : DrawableRes2.livepreview_body_memoryopen_n;
        memorySwitchButton.setImageResource(icon);
        presenter.setAutoSwitch(isMaxWindow);
    }

	

}
