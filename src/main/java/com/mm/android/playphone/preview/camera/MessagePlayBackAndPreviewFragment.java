/*
 * Plays the recorded clip of an alarm message and can switch to a live preview of the same
 * channel, with a MessagePlayPresenter owning the play windows and the playback state. The base
 * fragment's hooks wire things up: initView builds the title, bars, seek bar and pop-ups,
 * initPlayViews binds the play window, and onFirstLayout hands the arguments to the presenter. The
 * presenter then drives the screen back through the PlayControlView methods, while event-bus
 * events start another message clip or open the PTZ, rain brush, PIR and child control panels. The
 * presenter's view type (preview or playback) decides the title, seek bar and return button, and
 * its screen mode (port or land) decides which bars and containers show. Shared state includes
 * isSeeking, which keeps presenter time updates off the seek bar during a drag, and Boolean view
 * tags recording whether each child panel is attached.
 */
package com.mm.android.playphone.preview.camera;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.playback.PlaybackCallbacks;

import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.base.BasePlayFragment;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.dipatcher.StreamSwitcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.views.popwindow.PopWindowFactory;
import com.mm.android.playphone.preview.camera.controlviews.PlayBottomConfigView;
import com.mm.android.playphone.preview.camera.controlviews.PlayChildControlView;
import com.mm.android.playphone.preview.camera.controlviews.PlayColorChildControlView;
import com.mm.android.playphone.preview.camera.controlviews.PlayFishEyeChildControlView;
import com.mm.android.playphone.preview.camera.controlviews.PlayFloatLiteView;
import com.mm.android.playphone.preview.camera.controlviews.PlayFloatView;
import com.mm.android.playphone.preview.camera.controlviews.PlayMessageBottomControlViewHor;
import com.mm.android.playphone.preview.camera.controlviews.PlayPtzChildControlView;
import com.mm.android.playphone.preview.camera.controlviews.PlayTopMessageControlView;
import com.mm.android.playphone.preview.camera.controlviews.land.PlayBottomControlViewHor;
import com.mm.android.playphone.preview.camera.controlviews.land.PlayBottomPIRViewHor;
import com.mm.android.playphone.preview.camera.controlviews.land.PlayBottomRainBrushViewHor;
import com.mm.android.playphone.views.DoorLockDialogFragment;
import com.mm.android.playphone.views.MeessageSeekbarView;

import java.util.List;

import event.PlayEvent;

import previewpop.PirPopWindow;
import previewpop.PtzPopWindow;
import previewpop.RainBrushPopWindow;

import res.ColorRes;
import res.DrawableRes2;
import res.IdRes2;
import res.LayoutRes;
import res.StringRes;

import sdk.AppContext;

import app.contract3.PlayControlView;

import app.ixlarix.LivePreviewPresenter;
import app.ixlarix.MessagePlayPresenter;
import app.ixlarix.PlayPresenter2;

public class MessagePlayBackAndPreviewFragment<T extends MessagePlayPresenter> extends BasePlayFragment<T>
        implements CommonTitle.OnTitleClickListener, PlayControlView, View.OnClickListener, MeessageSeekbarView.OnMessageSeekBarListener {

    /**
     * Used only as the tag of this screen's log lines.
     */
    private static String TAG = "MessagePlayBackAndPreview";
    View rootView;
    CommonTitle commonTitle;
    View topControlContainer;
    RelativeLayout bottomContainerHor;
    private PlayTopMessageControlView topControlView;
    private PlayMessageBottomControlViewHor bottomControlViewHor;
    PlayBottomConfigView bottomConfigView;
    RelativeLayout playWindowContainer;
    private View returnPreviewButton;
    private MeessageSeekbarView seekBarView;
    private TextView progressText;
    PlayFloatLiteView floatView;
    DoorLockDialogFragment doorLockDialog;
    PirPopWindow pirPopWindow;
    RainBrushPopWindow rainBrushPopWindow;
    PtzPopWindow ptzPopWindow;
    private PlayChildControlView ptzChildView;
    private PlayChildControlView colorChildView;
    private PlayFishEyeChildControlView fishEyeChildView;
    PlayBottomPIRViewHor landPirView;
    private PlayChildControlView activeChildControlView;
    PlayBottomRainBrushViewHor landRainBrushView;
    /**
     * Set true by onSeekStart and cleared 100 ms after onSeekStop; while true, updateTimeAndStamp
     * leaves the seek bar alone and onSeekProgressChanged shows the dragged time.
     */
    boolean isSeeking = false;
    /**
     * Lets onStart skip its first call, so only later starts restart the preview or resume
     * playback.
     */
    private boolean isFirstStart = true;

    /**
     * Created without a looper argument, so it uses the looper of the thread that constructs the
     * fragment. Message 3001 forwards a tick to the countdown of both bars, passing this handler
     * along; 3002 ends it through hideControls. Other values are ignored.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3001:
                    topControlView.countdownTick(this);
                    bottomControlViewHor.countdownTick(this);
                    break;
                case 3002:
                    hideControls();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * A null bundle leaves the arguments unset, so onFirstLayout plays no message and
     * initPlayViews takes its single-window branch.
     */
    public static MessagePlayBackAndPreviewFragment newInstance(Bundle params) {
        MessagePlayBackAndPreviewFragment fragment = new MessagePlayBackAndPreviewFragment();
        if (params != null) {
            fragment.setArguments(params);
        }
        return fragment;
    }

    @Override
    public void hideControls() {
        // Both bars reset their countdown against the same handler that setControlVolume gave
        // them; message 3002 also lands here.
        topControlView.resetSirenCountdown(messageHandler);

        bottomControlViewHor.resetSirenCountdown(messageHandler);

    }

    @Override
    public void setControlIndex(int winIndex) {
        // Only the presenter's selected window feeds the seek bar, so updates for other windows in
        // a group view are dropped.
        if (winIndex != mPresenter.getSelectedWindow()) {
            return;
        }
        seekBarView.setRecordData(mPresenter.getRecordData(winIndex));
    }

    @Override
    public void setTalkEnabled(boolean enable) {
        // The base call runs first. Enabling clears the presenter's control state, disabling
        // clears the fisheye panel's selection when that panel exists, and both bars mirror the
        // flag as their fisheye selection.
        super.setTalkEnabled(enable);
        if (enable) {
            mPresenter.clearControlState();
        }
        if (!enable && fishEyeChildView != null) {
            fishEyeChildView.clearSelection();
        }
        topControlView.setFisheyeSelected(enable);
        bottomControlViewHor.setFisheyeSelected(enable);
    }

    @Override
    public void setControlSize(int winIndex, int size) {
        // The size is not used; the presenter's overall playing flag is copied onto the given
        // window.
        mPresenter.setWindowPlaying(winIndex, mPresenter.isPlaying());
    }

    @Override
    public long getCurrentOnPlayTime() {
        // Returns the playTime field as it stands, with no conversion.
        return playTime;
    }

    @Override
    public void showPlayError(int errorCode) {
        super.showPlayError(errorCode);
    }

    /**
     * Switches the presenter's view type and rebuilds the chrome to match. Each bar's layout is
     * picked three ways: message type 1 uses applyMessageTypeLayout, otherwise isCompactLayout
     * chooses compact or default. Every variant gets false in preview and true in playback, plus
     * the current window width; onFirstLayout and setControlActive repeat the same choice.
     */
    public void setPreviewMode(boolean isPreview) {
        if (isPreview) {
            mPresenter.setViewType(AppConstant.ViewType.preview);

            commonTitle.setTitleCenter(StringRes.common_device_permission_preview);

            // INVISIBLE keeps the button's layout space, while the seek bar below is set GONE and
            // gives its space up.
            returnPreviewButton.setVisibility(View.INVISIBLE);
            if (mPresenter.getMessageType() == 1) {
                topControlView.applyMessageTypeLayout(false, UIUtils.getWindowWidth(getActivity()));
                bottomControlViewHor.applyMessageTypeLayout(false, UIUtils.getWindowWidth(getActivity()));
            } else {
                if (mPresenter.isCompactLayout()) {
                    topControlView.applyCompactLayout(false, UIUtils.getWindowWidth(getActivity()));
                    bottomControlViewHor.applyCompactLayout(false, UIUtils.getWindowWidth(getActivity()));
                } else {
                    topControlView.applyDefaultLayout(false, UIUtils.getWindowWidth(getActivity()));
                    bottomControlViewHor.applyDefaultLayout(false, UIUtils.getWindowWidth(getActivity()));
                }
            }
            seekBarView.setVisibility(View.GONE);
        } else {
            mPresenter.setViewType(AppConstant.ViewType.playback);

            commonTitle.setTitleCenter(StringRes.video_title);

            // In playback the return button and seek bar come back; onClick on this button runs
            // the preview branch above.
            returnPreviewButton.setVisibility(View.VISIBLE);

            if (mPresenter.getMessageType() == 1) {
                topControlView.applyMessageTypeLayout(true, UIUtils.getWindowWidth(getActivity()));
                bottomControlViewHor.applyMessageTypeLayout(true, UIUtils.getWindowWidth(getActivity()));
            } else {
                if (mPresenter.isCompactLayout()) {
                    topControlView.applyCompactLayout(true, UIUtils.getWindowWidth(getActivity()));
                    bottomControlViewHor.applyCompactLayout(true, UIUtils.getWindowWidth(getActivity()));
                } else {
                    topControlView.applyDefaultLayout(true, UIUtils.getWindowWidth(getActivity()));
                    bottomControlViewHor.applyDefaultLayout(true, UIUtils.getWindowWidth(getActivity()));
                }
            }
            seekBarView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setTalkState(int which) {
    }

    /** The channel's config is loaded (true): the config panel opens; false closes it. */
    @Override
    public void showConfigView(boolean show) {
        if (show) {
            showBottomView(BottomViewType.config);
        } else if (bottomConfigView != null) {
            bottomConfigView.setVisibility(View.GONE);
        }
    }

    /** The favourites of a live window (PlayCommonView); the alarm-message screen keeps none. */
    @Override
    public void setWindowIndex(int index) {
    }

    @Override
    protected void onFirstLayout() {
        // The arguments, possibly null, go to the presenter first, ahead of the getMessageType and
        // isCompactLayout reads below.
        mPresenter.dispatchBundleData(getArguments());
        // The first layout always uses the playback variant (true) of the chosen bar layout,
        // whatever the arguments hold.
        if (mPresenter.getMessageType() == 1) {
            topControlView.applyMessageTypeLayout(true, UIUtils.getWindowWidth(getActivity()));
            bottomControlViewHor.applyMessageTypeLayout(true, UIUtils.getWindowWidth(getActivity()));
        } else {
            if (mPresenter.isCompactLayout()) {
                topControlView.applyCompactLayout(true, UIUtils.getWindowWidth(getActivity()));
                bottomControlViewHor.applyCompactLayout(true, UIUtils.getWindowWidth(getActivity()));
            } else {
                topControlView.applyDefaultLayout(true, UIUtils.getWindowWidth(getActivity()));
                bottomControlViewHor.applyDefaultLayout(true, UIUtils.getWindowWidth(getActivity()));
            }
        }
        // Opened with a message (the message lists' route): its clip plays at once, as an item click plays it.
        Bundle args = getArguments();
        // Runs only when a non-null "msg" string is present. linkChannelNums is passed when the
        // key exists and null otherwise; then the screen switches to playback and the seek bar is
        // reset, as the ALARM_MESSAGE_ITEM_CLICK event does.
        if (args != null && args.getString("msg") != null) {
            mPresenter.playMessage(args.getString("msg"),
                    args.containsKey("linkChannelNums") ? args.getIntArray("linkChannelNums") : null);
            setPreviewMode(false);
            resetSeekBar();
        }
    }

    @Override
    public void setControlVolume(int volume) {
        // The value is handed to both bars as the start of their countdown, together with
        // messageHandler, which later receives the 3001 and 3002 messages.
        topControlView.startCountdown(volume, messageHandler);
        bottomControlViewHor.startCountdown(volume, messageHandler);
    }

    @Override
    public void setWindowSize(int width, int height) {

    }


    @Override
    public void resetView() {
        // Both bars show the presenter's current sound state; setPlayingState, setTalkType and
        // onAllWindowsCleared call this after changing state.
        topControlView.updateSoundState(mPresenter.getSoundState());
        bottomControlViewHor.updateSoundState(mPresenter.getSoundState());
    }

    @Override
    public void setPlayControlVisible(boolean isShow) {

    }

    @Override
    public void showDeviceChannel(Device device, int channelNum) {

    }

    @Override
    public void setControlSpeed(float speed) {
        // The float is passed straight to the seek bar as its progress, with no scaling here.
        seekBarView.setProgress(speed);
    }

    @Override
    public void showControlText(String text, boolean seek) {
        // Text and flag go to both bars' light selection. The flag alone also sets the light state
        // of the PIR pop-up, when it was created, and of the landscape PIR bar.
        topControlView.setLightSelected(text, seek);
        bottomControlViewHor.setLightSelected(text, seek);
        if (pirPopWindow != null) {
            pirPopWindow.setLightState(seek);
        }
        landPirView.setLightState(seek);
    }

    @Override
    public void setControlMode(final int mode) {
        // Non-cancelable confirmation. Only the confirm button calls openDoor, with the mode
        // captured as a final local; cancel just dismisses.
        new CommonAlertDialog.Builder(getActivity()).setMessage(StringRes.door_open_makesure).setCancelable(false)
                .setPositiveButton(StringRes.common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        mPresenter.openDoor(mode);
                    }
                }).setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void resetControls() {
        // The door lock dialog is built once, bound to the presenter on creation and reused; each
        // call shows it again under an empty tag.
        if (doorLockDialog == null) {
            doorLockDialog = new DoorLockDialogFragment();
            doorLockDialog.setPresenter(mPresenter);
        }
        doorLockDialog.show(getFragmentManager(), "");
    }


    @Override
    public void updateTimeAndStamp(final int winIndex, long startTime, long endTime) {
        // The base update runs first. The progress is computed at once from startTime, but it is
        // applied on the handler's thread, where the check is repeated: still not seeking, same
        // window selected, still in playback. The view type or selection can change between the
        // post and the run.
        super.updateTimeAndStamp(winIndex, startTime, endTime);
        if (isSeeking) {
            return;
        }
        final float progress = mPresenter.calculateProgress(startTime);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (winIndex == playWindow.getSelectedWindowIndex() && !isSeeking &&
                        mPresenter.getViewType() == AppConstant.ViewType.playback) {
                    seekBarView.setProgress(progress);
                }
            }
        });
    }

    @Override
    public void setControlRange(int winIndex, int errorCode, int recordType) {

        // The log keys name recordType as channelId; the values are logged as passed.
        LogHelper.d(TAG, "enter PlaybackFragment.notifyQueryRecordResult, winIndex:" + winIndex + ", result:" + errorCode + ", channelId:" + recordType, null);

        // The presenter is told the query ended before the message is built, whatever the error
        // code.
        mPresenter.onQueryRecordFinished(winIndex);
        String errStr = AppContext.getAppProvider().getErrorMessage(errorCode, getActivity());
        WindowInfo window = mPresenter.getWindowInfo(winIndex);

        if (window != null) {
            Device device = PlayHelper.getWindowDevice(window);
            Channel channel = PlayHelper.getWindowChannel(window);
            if (device != null && channel != null) {
                // With a window whose device and channel are both known, the text becomes the
                // provider's message, then "-", the device name, "-" and the channel name.
                errStr = errStr + "-" + device.getDeviceName() + "-" + channel.getName();
            }
        }

        // Error 201 is reported as play result 1005, which onPlayStatus answers by hiding the
        // window and showing the failure. Every other code, zero included, is reported as 8002.
        if (201 == errorCode) {
            onPlayResult(winIndex, 1005, errStr);
        } else {
            onPlayResult(winIndex, 8002, errStr);
        }

    }

    @Override
    public void showControlBundle(boolean isPk, Bundle params) {
        // Both branches mark params with from_message_playback_view=true, so params must not be
        // null. They replace the message_fl container in the activity's fragment manager and add
        // the change to the back stack, so Back returns here. isPk only chooses createPkFragment
        // or createDefaultFragment.
        if (isPk) {
            params.putBoolean("from_message_playback_view", true);
            Fragment targetFragment = AppContext.getMessageProvider().createPkFragment(params);
            FragmentTransaction fragTrans = getActivity().getSupportFragmentManager().beginTransaction();
            fragTrans.replace(IdRes2.message_fl, targetFragment);
            fragTrans.addToBackStack(null);
            // commitAllowingStateLoss lets the commit go through even after the activity saved its
            // state; the transaction may then be missing after a state restore.
            fragTrans.commitAllowingStateLoss();
        } else {
            params.putBoolean("from_message_playback_view", true);
            Fragment targetFragment = AppContext.getMessageProvider().createDefaultFragment(params);
            FragmentTransaction fragTrans = getActivity().getSupportFragmentManager().beginTransaction();
            fragTrans.replace(IdRes2.message_fl, targetFragment);
            fragTrans.addToBackStack(null);
            fragTrans.commitAllowingStateLoss();
        }
    }


    @Override
    protected void initPresenter() {
        // The cast to T is unchecked; the object built is always a MessagePlayPresenter.
        mPresenter = (T) new MessagePlayPresenter<>(this, getContext());
    }

    @Override
    protected void initView(View root) {

        LogUtil.d(TAG, "initView is enter");

        super.initView(root);

        // bindViews must come before setupExtraViews, which tags the child panels bindViews
        // creates. refreshLayoutOnConfig then runs on views that are already bound.
        initTitle(root);
        bindViews(root);
        setupExtraViews(root);
        refreshLayoutOnConfig();
        initPtzPopWindow();
        initRainBrushPopWindow();
        initPirPopWindow();
    }

    private void setupExtraViews(View root) {
        // The child panels' tags say whether they are attached (applyControlType, FISHEYE_HIDE).
        ptzChildView.setTag(false);
        colorChildView.setTag(false);
        fishEyeChildView.setTag(false);
    }

    /**
     * The preset, PTZ, colour, fisheye and config panels drive the controls of a live-preview
     * presenter (LivePreviewPresenter); they are bound to this screen's presenter when it is one
     * and are not shown otherwise.
     */
    private LivePreviewPresenter livePresenter() {
        Object presenter = mPresenter;
        // Assigning mPresenter to an Object first lets the instanceof test compile for a type
        // unrelated to T; a null result means the panels stay unbound.
        return presenter instanceof LivePreviewPresenter ? (LivePreviewPresenter) presenter : null;
    }

    /** The PTZ, PIR and rain brush pop-ups and bars take a PlayPresenter2, as livePresenter(). */
    private PlayPresenter2 panelPresenter() {
        Object presenter = mPresenter;
        return presenter instanceof PlayPresenter2 ? (PlayPresenter2) presenter : null;
    }


    private void initPirPopWindow() {
        // The factory may return null, and then all pop-up setup is skipped. Dismissing the pop-up
        // first clears every window (bars back to their original state), then lets the pop-up run
        // its own onDismissed.
        pirPopWindow = (PirPopWindow) popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.pir, true, null);
        if (pirPopWindow != null) {
            pirPopWindow.setPresenter(panelPresenter());
            pirPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    onAllWindowsCleared();
                    pirPopWindow.onDismissed();
                }
            });
        }
    }

    private void initPtzPopWindow() {
        // Same pattern as the PIR pop-up, without the extra dismiss hook: closing it only clears
        // the windows.
        ptzPopWindow = (PtzPopWindow) popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.ptz, true, null);
        if (ptzPopWindow != null) {
            ptzPopWindow.setPresenter(panelPresenter());
            ptzPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    onAllWindowsCleared();
                }
            });
        }
    }

    private void initRainBrushPopWindow() {
        // Built like the PTZ pop-up; dismissing it brings the bars back through
        // onAllWindowsCleared.
        rainBrushPopWindow = (RainBrushPopWindow) popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.rainbrush, true, null);
        if (rainBrushPopWindow != null) {
            rainBrushPopWindow.setPresenter(panelPresenter());
            rainBrushPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    onAllWindowsCleared();
                }
            });
        }
    }

    private void updatePlayWindowLayout() {
        // Portrait, and landscape on a pad, put the container under the title at full width with a
        // 4:3 height; for example, 1080 px wide gives (int)(1080 * 0.75) = 810 px high. These two
        // cases edit the existing params in place.
        int curWidth = getResources().getDisplayMetrics().widthPixels;
        ConstraintLayout.LayoutParams params;
        if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.port) {
            params = (ConstraintLayout.LayoutParams) playWindowContainer.getLayoutParams();
            params.topToBottom = IdRes2.title;
            params.width = curWidth;
            params.height = (int) (curWidth * 0.75F);
        } else {
            if (AppContext.getAppProvider().isPad()) {
                params = (ConstraintLayout.LayoutParams) playWindowContainer.getLayoutParams();
                params.topToBottom = IdRes2.title;
                params.width = curWidth;
                params.height = (int) (curWidth * 0.75F);
            } else {
                // On a landscape phone, fresh MATCH_PARENT params without constraints let the play
                // window fill the parent.
                params = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
        playWindowContainer.setLayoutParams(params);
    }

    private void initTitle(View root) {
        commonTitle = (CommonTitle) root.findViewById(IdRes2.title);
        // Pads get the white back and device-list icons; their title background is also set to
        // black below.
        commonTitle.initView(AppContext.getAppProvider().isPad() ? DrawableRes2.title_btn_back_white : DrawableRes2.title_btn_back, AppContext.getAppProvider().isPad() ? DrawableRes2.title_dev_list_btn_white : DrawableRes2.title_dev_list_btn, StringRes.video_title);
        commonTitle.setVisibleRight(View.GONE);
        commonTitle.setTitleEnabled(false, 3);
        // Title clicks come back through onCommonTitleClick, where only position 0 does something.
        commonTitle.setOnTitleClickListener(this);
        if (AppContext.getAppProvider().isPad()) {
            commonTitle.setBackgroundColor(Color.BLACK);
            commonTitle.setTextColorCenter(ColorRes.color_common_button_text);
        }
    }

    private void bindViews(View root) {
        topControlContainer = root.findViewById(IdRes2.top_control_view_container);
        topControlView = (PlayTopMessageControlView) root.findViewById(IdRes2.top_control_view);
        // The top and bottom bars take mPresenter directly. The config, float and child panels
        // take livePresenter(), and the PIR and rain brush bars take panelPresenter(); either of
        // these may be null.
        topControlView.setPresenter(mPresenter);
        bottomContainerHor = (RelativeLayout) root.findViewById(IdRes2.bottom_container_hor);
        bottomControlViewHor = (PlayMessageBottomControlViewHor) root.findViewById(IdRes2.bottom_control_view_hor);
        bottomControlViewHor.setPresenter(mPresenter);
        bottomConfigView = (PlayBottomConfigView) root.findViewById(IdRes2.bottom_config_control_view);
        bottomConfigView.setPresenter(livePresenter());
        playWindowContainer = (RelativeLayout) root.findViewById(IdRes2.play_window_container);
        // The layout is applied as soon as the container is found, using the screen mode the
        // presenter holds at that time.
        updatePlayWindowLayout();
        returnPreviewButton = root.findViewById(IdRes2.return_preview_btn);
        returnPreviewButton.setOnClickListener(this);
        seekBarView = (MeessageSeekbarView) root.findViewById(IdRes2.seek_bar);
        seekBarView.setOnMessageSeekBarListener(this);
        floatView = (PlayFloatLiteView) root.findViewById(IdRes2.float_container);
        floatView.setController(livePresenter());
        // The three child panels are built in code rather than found in the layout;
        // applyControlType attaches them only when they are needed.
        ptzChildView = new PlayPtzChildControlView(getActivity());
        ptzChildView.setController(livePresenter());
        colorChildView = new PlayColorChildControlView(getActivity());
        colorChildView.setController(livePresenter());
        fishEyeChildView = new PlayFishEyeChildControlView(getActivity());
        fishEyeChildView.setController(livePresenter());
        landPirView = (PlayBottomPIRViewHor) root.findViewById(IdRes2.land_pir_control_view);
        landPirView.setPresenter(panelPresenter());
        landRainBrushView = (PlayBottomRainBrushViewHor) root.findViewById(IdRes2.land_rainbrush_control_view);
        landRainBrushView.setPresenter(panelPresenter());

        progressText = (TextView) root.findViewById(IdRes2.current_progress);
    }

    @Override
    public void setWindowIds(List<Integer> winIds, String extra) {

    }

    private void setTopAndBottomControls(boolean flag) {
        // Mirrors the playing flag onto the start button of both bars.
        topControlView.setStartSelected(flag);
        bottomControlViewHor.setStartSelected(flag);
    }

    @Override
    public void setStreamEnabled(boolean isEnable) {
        // The null checks let this run even before bindViews has found the bars.
        super.setStreamEnabled(isEnable);
        if (null != topControlView) {
            topControlView.setRecordSelected(isEnable);
        }
        if (null != bottomControlViewHor) {
            bottomControlViewHor.setRecordSelected(isEnable);
        }
    }

    @Override
    public void setPlayingState(boolean isPlaying) {
        // The base call runs first; then start buttons, sound state and record selection are
        // synced. The record selection comes from whether the presenter's current window is
        // recording.
        super.setPlayingState(isPlaying);
        setTopAndBottomControls(isPlaying);
        resetView();
        setStreamEnabled(mPresenter.isCurrentWindowRecording());
    }

    @Override
    public void setControlActive(boolean isActive) {
        // The sub-stream selection is refreshed first, then the bar layouts are chosen as in
        // setPreviewMode, with isActive as the flag.
        dismissControls();
        if (mPresenter.getMessageType() == 1) {
            topControlView.applyMessageTypeLayout(isActive, UIUtils.getWindowWidth(getActivity()));
            bottomControlViewHor.applyMessageTypeLayout(isActive, UIUtils.getWindowWidth(getActivity()));
        } else {
            if (mPresenter.isCompactLayout()) {
                topControlView.applyCompactLayout(isActive, UIUtils.getWindowWidth(getActivity()));
                bottomControlViewHor.applyCompactLayout(isActive, UIUtils.getWindowWidth(getActivity()));
            } else {
                topControlView.applyDefaultLayout(isActive, UIUtils.getWindowWidth(getActivity()));
                bottomControlViewHor.applyDefaultLayout(isActive, UIUtils.getWindowWidth(getActivity()));
            }
        }
    }

    @Override
    public void dismissControls() {
        // A bar shows sub-stream selected exactly when the presenter's stream type equals
        // STREAM_SUB.
        topControlView.setSubStreamSelected(mPresenter.getStreamType() == StreamSwitcher.STREAM_SUB);
        bottomControlViewHor.setSubStreamSelected(mPresenter.getStreamType() == StreamSwitcher.STREAM_SUB);
    }

    @Override
    public void setTalkType(boolean talkEnabled, boolean notify, PlayHelper.TalkMode talkType) {
        // Toasts appear only while the view is active and notify is set: the channel message when
        // talkType is channel, otherwise the device message, each with 20000 as the second
        // argument.
        if (isViewActive()) {
            if (talkEnabled && notify) {
                toast(PlayHelper.TalkMode.channel == talkType ?
                        StringRes.channel_talk_open : StringRes.device_talk_open, 20000);
            }
            if (!talkEnabled && notify) {
                toast(PlayHelper.TalkMode.channel == talkType ?
                        StringRes.channel_talk_close : StringRes.device_talk_close, 20000);
            }
        }

        // The bars show talk selected only when talk is enabled and notify is set, so an enable
        // without notify clears the selection.
        topControlView.setTalkSelected(talkEnabled && notify);
        bottomControlViewHor.setTalkSelected(talkEnabled && notify);

        if (notify) {
            resetView();
        }
    }

    @Override
    public void setWindowEnabled(final int talkFd, final boolean enable) {
        // Non-cancelable confirmation. The confirm listener stores talkFd and enable and later
        // passes them to sendDeviceCommand, using talkFd as the window index.
        new CommonAlertDialog.Builder(getActivity()).setMessage(StringRes.device_function_siren_switch_tag)
                .setCancelable(false)
                .setPositiveButton(StringRes.common_confirm, new SirenSwitchClickListener(talkFd, enable))
                .setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    private void showBottomView(BottomViewType type) {
        // Every type but orginal needs a presenter: config needs livePresenter(), and ptz,
        // rainbrush and pir need panelPresenter(). Without one, nothing changes; for example,
        // PIR_SHOW does nothing when mPresenter is not a PlayPresenter2.
        if (type != BottomViewType.orginal && (type == BottomViewType.config ? livePresenter() : panelPresenter()) == null) {
            return;
        }
        if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.port) {
            // The config view is hidden first, so only the config case leaves it showing. orginal
            // restores its main panel and clears control state. The pop-ups drop below the top bar
            // and dim the activity, and the PTZ pop-up is also refreshed.
            bottomConfigView.setVisibility(View.GONE);
            switch (type) {
                case orginal:
                    bottomConfigView.showMainPanel();
                    mPresenter.clearControlState();
                    break;
                case ptz:
                    ptzPopWindow.showAsDropDown(topControlView);
                    ptzPopWindow.dimBackground(getActivity());
                    ptzPopWindow.refresh();
                    break;
                case config:
                    bottomConfigView.setVisibility(View.VISIBLE);
                    break;
                case rainbrush:
                    rainBrushPopWindow.showAsDropDown(topControlView);
                    rainBrushPopWindow.dimBackground(getActivity());
                    break;
                case pir:
                    pirPopWindow.showAsDropDown(topControlView);
                    pirPopWindow.dimBackground(getActivity());
                    break;
            }
        } else {
            // Landscape: orginal shows the bar in normal mode and hides both land bars. ptz
            // changes nothing here, since onMessageEvent sets the PTZ mode itself. config has no
            // case and leaves the views as they are. rainbrush and pir switch the bar's mode and
            // show their own bar without hiding the other.
            switch (type) {
                case orginal:
                    bottomControlViewHor.setVisibility(View.VISIBLE);
                    bottomControlViewHor.setMode(PlayBottomControlViewHor.Mode.normal);
                    landPirView.setVisibility(View.GONE);
                    landRainBrushView.setVisibility(View.GONE);
                    break;
                case ptz:
                    break;
                case rainbrush:
                    bottomControlViewHor.setMode(PlayBottomControlViewHor.Mode.rainbrush);
                    landRainBrushView.setVisibility(View.VISIBLE);
                    break;
                case pir:
                    bottomControlViewHor.setMode(PlayBottomControlViewHor.Mode.pir);
                    landPirView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    protected void initPlayViews(View parent) {
        // Group play needs a linkChannelNums array with more than one entry. For example, [3, 5]
        // binds with 4, 4, while [3], null or a missing key binds with 1, 1.
        boolean isGroupPlay = (getArguments() != null && getArguments().containsKey("linkChannelNums")
                && getArguments().getIntArray("linkChannelNums") != null
                && getArguments().getIntArray("linkChannelNums").length > 1) ? true : false;
        if (isGroupPlay) {
            mPresenter.bindWindow(4, 4, playWindow);
        } else {
            mPresenter.bindWindow(1, 1, playWindow);
        }
        // Freeze mode and the window parameters 1, -1 are set whichever grid was bound.
        mPresenter.setFreezeMode(true);
        mPresenter.setWindowParam(1, -1);
    }

    @Override
    public void onWindowClick(int index, WindowOperationDispatcher.WinClickType clickType) {
        // After the base handling, refresh restarts the clicked window by index, while replay
        // calls the presenter's replay with no index.
        super.onWindowClick(index, clickType);
        if (clickType == WindowOperationDispatcher.WinClickType.refresh) {
            mPresenter.play(index);
        } else if (clickType == WindowOperationDispatcher.WinClickType.replay) {
            mPresenter.replay();
        }
    }

    @Override
    public void onAllWindowsCleared() {
        // Returns everything to the original bottom view: child panels detached, control state
        // cleared, record selection re-synced, bars and the PIR bar reset, sound state redrawn,
        // volume view hidden. Pop-up dismissals, CONTROL_RESET, updateScreenLayout and pauseOnStop
        // in preview all come through here.
        super.onAllWindowsCleared();

        showBottomView(BottomViewType.orginal);
        resetAllControls();
        mPresenter.clearControlState();
        setStreamEnabled(mPresenter.isCurrentWindowRecording());
        topControlView.reset();
        bottomControlViewHor.reset();
        landPirView.reset();
        resetView();
        hideVolumeView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.d(TAG, "onConfigurationChanged is enter");
        // Landscape tells the play provider, sets mode land and goes fullscreen on phones only.
        // Portrait sets mode port and clears fullscreen on every device. Any other orientation
        // value leaves the mode as it was, but the layout below is still rebuilt.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            AppContext.getPlayProvider().onLandscape(this);
            mPresenter.setScreenMode(PlayHelper.ScreenMode.land);
            if (!AppContext.getAppProvider().isPad()) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mPresenter.setScreenMode(PlayHelper.ScreenMode.port);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // The play window size must be set before updateScreenLayout, which calls onAllWindowsCleared and
        // rebuilds the bars for the new screen mode.
        updatePlayWindowLayout();
        updateScreenLayout();
        // In fisheye window mode the fisheye panel is detached, the resolution is refreshed and
        // type 19 is applied again, so the panel is re-added with params from
        // updateLayoutForScreen.
        if (mPresenter.getWindowMode().equals(PlayHelper.WindowMode.fisheye)) {
            removeControlView(19);
            mPresenter.refreshScreenResolution();
            applyControlType(19);
        }
    }

    private void updateScreenLayout() {
        onAllWindowsCleared();
        // onAllWindowsCleared runs first, so popups and child controls from the old orientation are
        // cleared before the containers swap.
        if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
            // Landscape hides the top container and shows the horizontal bottom one; the title is
            // hidden on phones only.
            topControlContainer.setVisibility(View.GONE);
            bottomContainerHor.setVisibility(View.VISIBLE);
            if (!AppContext.getAppProvider().isPad()) {
                commonTitle.setVisibility(View.GONE);
            }
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) returnPreviewButton.getLayoutParams();
            // The margin is changed on the button's current params object; the button is then
            // hidden in landscape.
            params.bottomMargin = UIUtils.dp2px(getContext(), 35);

            returnPreviewButton.setVisibility(View.INVISIBLE);

            // The landscape bar is told whether the presenter is in preview, in place of
            // setPreviewMode, which the portrait branch uses.
            bottomControlViewHor.setPreviewMode(mPresenter.getViewType() == AppConstant.ViewType.preview);


        } else {
            topControlContainer.setVisibility(View.VISIBLE);
            bottomContainerHor.setVisibility(View.GONE);
            commonTitle.setVisibility(View.VISIBLE);

            // The button is made visible here, but setPreviewMode right after hides it again when
            // the view type is preview.
            returnPreviewButton.setVisibility(View.VISIBLE);
            setPreviewMode(mPresenter.getViewType() == AppConstant.ViewType.preview);
        }
    }

    @Override
    public void setWindowTitle(int winIndex, String title) {

    }

    @Override
    public void onMemoryOverflow() {

    }

    @Override
    public void setStreamPlaying(boolean isPlaying) {

    }


    public void resetSeekBar() {
        // Clears the seek bar; called each time a new message clip starts.
        seekBarView.reset();
    }

    @Override
    public void onSeekStart(SeekBar seekBar, long curSeconds) {
        LogUtil.d(TAG, "onStartTrackingTouch, curSeconds:" + curSeconds);
        // The flag is set before the pause, so time updates that arrive in the meantime do not
        // move the bar under the user's finger.
        isSeeking = true;

        mPresenter.pausePlayback();
    }

    @Override
    public void onSeekProgressChanged(SeekBar seekBar, int progress, boolean fromUser, long curSeconds) {
        if (isSeeking) {
            // curSeconds is multiplied by 1000 because long2String takes milliseconds; the text
            // shows only during a drag.
            showProgressText(TimeUtils.long2String(curSeconds * 1000, "HH:mm:ss"));
        }
    }

    @Override
    public void onSeekStop(SeekBar seekBar, long curSeconds, int winIndex) {
        LogUtil.d(TAG, "onStopTrackingTouch, curSeconds:" + curSeconds + ", winIndex:" + winIndex);
        // The seek goes to the presenter at once. The flag is cleared and the time text hidden 100
        // ms later on the handler, and until then updateTimeAndStamp keeps skipping the bar.
        mPresenter.seekTo(curSeconds);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isSeeking = false;
                progressText.setVisibility(View.GONE);
            }
        }, 100);
    }

    private void showProgressText(String time) {
        progressText.setText(time);
        // Visibility is only set when the text is not already visible.
        if (progressText.getVisibility() != View.VISIBLE) {
            progressText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated clicks are dropped. On the return button the chrome switches to preview
        // first, then the presenter moves the selected window to preview and refreshes its state.
        if (UIUtils.isFastClick()) {
            return;
        }
        if (v.getId() == IdRes2.return_preview_btn) {
            setPreviewMode(true);
            mPresenter.switchToPreview(mPresenter.getSelectedWindow());
            mPresenter.refreshState();
        }
    }

    @Override
    public void onCommonTitleClick(int position) {
        // Position 0 finishes the whole activity; other title positions are ignored.
        if (position == 0) {
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LogUtil.d(TAG, "onCreateView is enter ");
        // The inherited isDestoryView flag is cleared. The root view is kept across calls: later
        // calls detach it from its old parent and return the same view, while the first inflates
        // it without attaching.
        isDestoryView = false;
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        } else {
            rootView = inflater.inflate(LayoutRes.fragment_message_playback_and_preview, container, false);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        LogUtil.d(TAG, "onViewCreated is enter ");
        super.onViewCreated(view, savedInstanceState);
        // Phones follow the sensor while this screen is shown, and onStop locks them back to
        // portrait; pads are left alone.
        if (!AppContext.getAppProvider().isPad()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The first start only clears the flag. Later starts restart the preview or resume
        // playback, depending on the view type pauseOnStop left behind.
        if (isFirstStart) {
            isFirstStart = false;
        } else {
            if (mPresenter.getViewType() == AppConstant.ViewType.preview) {
                mPresenter.startPreview();
            } else {
                mPresenter.resumePlayback();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (!AppContext.getAppProvider().isPad()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void setControlPlaying(boolean isPlaying) {
        // The PIR pop-up, when created, and the landscape PIR bar both mirror the playing flag.
        if (pirPopWindow != null) {
            pirPopWindow.setPlayState(isPlaying);
        }
        landPirView.setPlayState(isPlaying);
    }

    @Override
    protected void pauseOnStop() {
        // Preview stops the stream and any talk, then clears the controls. Playback hides the
        // speed and volume views and stops playback, keeping the view type so onStart can resume
        // it.
        if (mPresenter.getViewType() == AppConstant.ViewType.preview) {
            mPresenter.stopPreview();
            mPresenter.stopTalk();
            onAllWindowsCleared();
        } else {
            hideSpeedView();
            hideVolumeView();
            mPresenter.stopPlayback();
        }
    }

    @Override
    public void onPlayStatus(final int winIndex, final int errorCode) {
        LogHelper.d(TAG, "notifyPlayResult, winIndex:" + winIndex + ", errorCode:" + errorCode, null);
        // The base call runs on the calling thread; the rest is posted to the handler. Only code
        // 1000 marks the window as playing, and every other code marks it not playing.
        super.onPlayStatus(winIndex, errorCode);
        handler.post(new Runnable() {
            @Override
            public void run() {
                mPresenter.setWindowPlaying(winIndex, errorCode == 1000);
                switch (errorCode) {
                    case 1000:
                        // PlaybackCallbacks.completionListener is a static field; it is called
                        // only when set, here and for code 1001 on a playback window.
                        if (null != PlaybackCallbacks.completionListener) {
                            PlaybackCallbacks.completionListener.onComplete();
                        }
                        break;
                    // These two codes only bring back the play button on the window view, when one
                    // exists.
                    case -2147483269:
                    case 1007:
                        if (mPresenter.getWindowView(winIndex) != null) {
                            mPresenter.getWindowView(winIndex).setPlayButtonVisible(true);
                        }
                        break;
                    case 1004:
                    case 1005:
                        // The window is hidden and its view, when present, shows the code as text
                        // and the failed state; setControlRange sends 1005 for query error 201.
                        mPresenter.hideWindow(winIndex);

                        if (mPresenter.getWindowView(winIndex) != null) {
                            mPresenter.getWindowView(winIndex).setStatusText(String.valueOf(errorCode));
                            mPresenter.getWindowView(winIndex).showFailed();
                        }
                        break;
                    case 1001:
                        // Code 1001 acts only on playback windows: play button shown, window
                        // hidden, completion listener called, volume and speed views hidden.
                        if (mPresenter.isPlaybackWindow(winIndex)) {
                            if (mPresenter.getWindowView(winIndex) != null) {
                                mPresenter.getWindowView(winIndex).setPlayButtonVisible(true);
                            }
                            mPresenter.hideWindow(winIndex);

                            if (null != PlaybackCallbacks.completionListener) {
                                PlaybackCallbacks.completionListener.onComplete();
                            }
                            hideVolumeView();
                            hideSpeedView();
                        }
                        break;
                    case 1002:
                        hideVolumeView();

                        // Speed is reset before the speed view is hidden, and only when that view
                        // exists; the seek bar is told play stopped.
                        if (null != speedSetView) {
                            speedSetView.resetSpeed();

                            hideSpeedView();
                        }
                        if (seekBarView != null) {
                            seekBarView.onPlayStopped();
                        }
                        break;
                    case 1003:
                        // Hides the window, restores the play button and closes the volume and
                        // speed views; codes not listed only update the playing flag above.
                        mPresenter.hideWindow(winIndex);
                        if (mPresenter.getWindowView(winIndex) != null) {
                            mPresenter.getWindowView(winIndex).setPlayButtonVisible(true);
                        }

                        hideVolumeView();
                        hideSpeedView();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        // The base handler runs first. Event codes are compared ignoring case.
        super.onMessageEvent(event);
        String name = event.getCode();

        if (event instanceof DMSSCommonEvent) {
            if (DMSSCommonEvent.ALARM_MESSAGE_ITEM_CLICK.equalsIgnoreCase(event.getCode())) {
                DMSSCommonEvent dmssEvent = (DMSSCommonEvent) event;
                // The bundle must not be null here. A missing "msg" passes null to playMessage,
                // and linkChannelNums is read only when its key exists.
                Bundle bundle = dmssEvent.getBundle();
                String filename = bundle.getString("msg");
                int[] groups = null;
                if (bundle.containsKey("linkChannelNums")) {
                    groups = bundle.getIntArray("linkChannelNums");
                }
                mPresenter.playMessage(filename, groups);

                setPreviewMode(false);
                resetSeekBar();
            }
        } else if (event instanceof PlayEvent) {
            if (PlayEvent.PTZ_SHOW.equalsIgnoreCase(name)) {
                // Portrait opens the PTZ pop-up. Landscape sets the bar's PTZ mode and selection
                // directly, since showBottomView's landscape ptz case does nothing.
                if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.port) {
                    showBottomView(BottomViewType.ptz);
                } else {
                    bottomControlViewHor.setMode(PlayBottomControlViewHor.Mode.ptz);
                    bottomControlViewHor.setPtzSelected(true);
                }
            } else if (PlayEvent.CONTROL_SELECT.equalsIgnoreCase(name)) {
                // Ignored unless the fragment is resumed. integer_param is taken as the control
                // type, and Bundle.getInt gives 0 when it is missing, which applyControlType
                // treats as a plain reset.
                if (!isResumed()) return;
                applyControlType(((PlayEvent) event).getBundle().getInt("integer_param"));
            } else if (PlayEvent.RAIN_BRUSH_SHOW.equalsIgnoreCase(name)) {
                if (!isResumed()) return;
                if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.port) {
                    // Portrait clears all windows before showing the pop-up. Landscape shows the
                    // bar without clearing, keeping whatever else is showing.
                    onAllWindowsCleared();
                    showBottomView(BottomViewType.rainbrush);
                } else {
                    showBottomView(BottomViewType.rainbrush);
                }
            } else if (PlayEvent.PIR_SHOW.equalsIgnoreCase(name)) {
                if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.port) {
                    onAllWindowsCleared();
                    showBottomView(BottomViewType.pir);
                } else {
                    showBottomView(BottomViewType.pir);
                }
            } else if (PlayEvent.CONTROL_RESET.equalsIgnoreCase(name)) {
                onAllWindowsCleared();
            } else if (PlayEvent.CONTROL_SWITCH.equalsIgnoreCase(name)) {
                // Handled exactly like CONTROL_SELECT.
                if (!isResumed()) return;
                applyControlType(((PlayEvent) event).getBundle().getInt("integer_param"));
            } else if (PlayEvent.FISHEYE_HIDE.equalsIgnoreCase(name)) {
                if (!isResumed()) return;
                // The tag always holds a Boolean once setupExtraViews has run, so the unboxing
                // cast does not meet null after initView.
                if ((Boolean) fishEyeChildView.getTag()) {
                    playWindowContainer.removeView(fishEyeChildView);
                    fishEyeChildView.setTag(false);
                }
            }
        }
    }

    private void resetAllControls() {
        // Of these types, 1, 17 and 5 match cases in removeControlView: the PTZ panel, the preset
        // float and the active child panel. The fisheye panel (19) is not detached here.
        removeControlView(16);
        removeControlView(1);
        removeControlView(17);
        removeControlView(5);
        removeControlView(18);
    }

    private void applyControlType(int type) {
        // The reset runs even when no live presenter exists, so a type with no live presenter
        // still leaves every panel closed.
        resetAllControls();
        if (livePresenter() == null) {
            return;
        }
        switch (type) {
            case 17:
                // Type 17 shows the preset float; types 1 to 3 use the PTZ panel, 4 to 7 the
                // colour panel and 19 the fisheye panel. For example, type 5 attaches the colour
                // panel, makes it active and passes 5 to its setControlType.
                floatView.showPresetForMode(PlayFloatView.FloatMode.preset);
                break;
            case 1:
            case 2:
            case 3:
                // The tag stops a second add. The removeView before addView detaches the panel
                // from that container first, and on a pad in landscape the panel goes into the
                // bottom bar instead of the play container.
                if (!(Boolean) ptzChildView.getTag()) {
                    if (AppContext.getAppProvider().isPad() && mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
                        bottomControlViewHor.removeView(ptzChildView);
                        bottomControlViewHor.addView(ptzChildView, ptzChildView.getViewParams());
                        ptzChildView.setTag(true);
                    } else {
                        playWindowContainer.removeView(ptzChildView);
                        playWindowContainer.addView(ptzChildView, ptzChildView.getViewParams());
                        ptzChildView.setTag(true);
                    }
                }
                activeChildControlView = ptzChildView;
                activeChildControlView.setControlType(type);
                break;
            case 4:
            case 5:
            case 6:
            case 7:
                if (!(Boolean) colorChildView.getTag()) {
                    if (AppContext.getAppProvider().isPad() && mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
                        bottomControlViewHor.removeView(colorChildView);
                        bottomControlViewHor.addView(colorChildView, colorChildView.getViewParams());
                        colorChildView.setTag(true);
                    } else {
                        playWindowContainer.removeView(colorChildView);
                        playWindowContainer.addView(colorChildView, colorChildView.getViewParams());
                        colorChildView.setTag(true);
                    }
                }
                activeChildControlView = colorChildView;
                activeChildControlView.setControlType(type);
                break;
            case 19:
                if (!(Boolean) fishEyeChildView.getTag()) {
                    playWindowContainer.removeView(fishEyeChildView);
                    // The fisheye panel always goes into the play container, with params from
                    // updateLayoutForScreen(type), and it is never made the active child.
                    playWindowContainer.addView(fishEyeChildView, fishEyeChildView.updateLayoutForScreen(type));
                    fishEyeChildView.setTag(true);
                }
                fishEyeChildView.setControlType(type);
                break;
            default:
                break;
        }
    }

    private void removeControlView(int type) {
        // PTZ removal (1 or 3) and active-panel removal (5) pick the container from the current
        // device and screen mode. Type 5 returns when no panel has been active yet. Types with no
        // case do nothing.
        switch (type) {
            case 1:
            case 3:
                if (AppContext.getAppProvider().isPad() && mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
                    bottomControlViewHor.removeView(ptzChildView);
                    ptzChildView.setTag(false);
                } else {
                    playWindowContainer.removeView(ptzChildView);
                    ptzChildView.setTag(false);
                }
                break;
            case 5:
                if (activeChildControlView == null) {
                    return;
                }
                if (AppContext.getAppProvider().isPad() && mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
                    bottomControlViewHor.removeView(activeChildControlView);
                    activeChildControlView.setTag(false);
                } else {
                    playWindowContainer.removeView(activeChildControlView);
                    activeChildControlView.setTag(false);
                }
                break;
            case 17:
                floatView.hidePresetForMode(PlayFloatView.FloatMode.preset);
                break;
            case 19:
                playWindowContainer.removeView(fishEyeChildView);
                fishEyeChildView.setTag(false);
                break;
        }
    }

    @Override
    public void onWindowSelected(int index) {
        super.onWindowSelected(index);
        // winIndexSelectChanged is inherited; the landscape bar refreshes its selection only when
        // it is false.
        if (!winIndexSelectChanged && mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
            bottomControlViewHor.refreshSelection();
        }
    }

    @Override
    public void onFishEyeWindowUserMoveBegin(int winIndex, float x, float y) {
        super.onFishEyeWindowUserMoveBegin(winIndex, x, y);
        // The offsets stored by the last onFishEyeWindowUserClick turn screen coordinates into
        // play-window ones. For example, with the window at (0, 200), a touch at (300, 500)
        // becomes (300, 300), truncated to int.
        LogUtil.d(TAG, "onFishEyeWindowUserMoveBegin x: " + (int) (x - regionRequestCode) + " y: " + (int) (y - motionInfo));
        mPresenter.getFishEyeHelper().doUserTouchBegin((int) (x - regionRequestCode), (int) (y - motionInfo));
    }

    @Override
    public void onFishEyeWindowUserMoving(int winIndex, float x, float y) {
        super.onFishEyeWindowUserMoving(winIndex, x, y);
        LogUtil.d(TAG, "onFishEyeWindowUserMoving x: " + (int) (x - regionRequestCode) + " y: " + (int) (y - motionInfo));
        // Uses the same stored offsets as the move start, so a drag stays in play-window
        // coordinates.
        mPresenter.getFishEyeHelper().doUserTouchMoving((int) (x - regionRequestCode), (int) (y - motionInfo));
    }

    @Override
    public void onFishEyeWindowUserMoveEnd(int winIndex, float x, float y) {
        super.onFishEyeWindowUserMoveEnd(winIndex, x, y);
        LogUtil.d(TAG, "onFishEyeWindowUserMoveEnd x: " + (int) (x - regionRequestCode) + " y: " + (int) (y - motionInfo));
        // The end of a drag is converted with the same offsets before it reaches the fisheye
        // helper.
        mPresenter.getFishEyeHelper().doUserTouchEnd((int) (x - regionRequestCode), (int) (y - motionInfo));
    }

    @Override
    public void onFishEyeWindowUserClick(int winIndex, float x, float y) {
        super.onFishEyeWindowUserClick(winIndex, x, y);
        int[] location = new int[2];
        // getLocationOnScreen writes the window's screen x and y into location[0] and location[1];
        // these become the offsets used by every later fisheye move.
        playWindow.getLocationOnScreen(location);
        regionRequestCode = location[0];
        motionInfo = location[1];
        mPresenter.getFishEyeHelper().doUserTouchClick((int) (x - regionRequestCode), (int) (y - motionInfo));
    }

    @Override
    public void onFishEyeZooming(int winIndex, float scale) {
        super.onFishEyeZooming(winIndex, scale);
        LogUtil.d(TAG, "onFishEyeZooming scale: " + scale);
        // The zoom scale goes to the fisheye helper unchanged.
        mPresenter.getFishEyeHelper().doUserZooming(scale);
    }

    @Override
    public void onFishEyeZoomBegin(int winIndex) {
        super.onFishEyeZoomBegin(winIndex);
    }


    /**
     * The panel kinds showBottomView switches between; orginal is the spelling used by every
     * caller.
     */
    public enum BottomViewType {
        orginal, ptz, config, rainbrush, pir
    }

    /**
     * Holds the index and flag given to setWindowEnabled. On confirm it dismisses the dialog, then
     * posts the presenter call to the handler, so the call runs after the click handling returns.
     */
    public class SirenSwitchClickListener implements CommonAlertDialog.OnClickListener {
        private boolean enabled;
        private int windowIndex;

        public SirenSwitchClickListener(int index, boolean enable) {
            windowIndex = index;
            enabled = enable;
        }

        @Override
        public void onClick(CommonAlertDialog dialog, int which) {
            dialog.dismiss();
            handler.post(new PresenterCallRunnable());
        }

        public class PresenterCallRunnable implements Runnable {
            @Override
            public void run() {
                // Reads the enclosing listener's stored index and flag when the posted runnable
                // runs.
                mPresenter.sendDeviceCommand(windowIndex, enabled);
            }
        }
    }

}
