/*
 * Base for live preview fragments that turn UI and event-bus input into TalkPresenter calls. The
 * first onStart runs the subclass's startPreview; later starts refresh the presenter's windows and
 * reset them, and stopping stops all streams, stops talk, then resets windows. Activity results,
 * voice-key events and device events (name, stream settings, track-follow status, channel name,
 * close) are each mapped to presenter calls. Selecting a window opens a fav pop-up placed by
 * device kind and orientation, and a window-size request first asks for confirmation in a dialog.
 */
package com.mm.android.playmodule.preview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.dmss.event.VKEvent;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.base.BasePlayFragment;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.views.popwindow.FavPopWindow;
import com.mm.android.playmodule.views.popwindow.PopWindow;
import com.mm.android.playmodule.views.popwindow.PopWindowFactory;
import com.mm.android.playmodule.views.popwindow.StreamPopWindow;

import java.util.ArrayList;
import java.util.List;

import resources.DimenIds;
import resources.StringRes;

import sdk.AppContext;

import app.common.PlayConfig;
import app.contract3.PlayCommonView;
import app.contract3.TalkPresenter;
import event.PlayEvent;
import router.RouteNavigator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BasePreviewFragment<T extends TalkPresenter> extends BasePlayFragment<T>  implements PlayCommonView {
    /**
     * May hold a StreamPopWindow or a FavPopWindow; setPlayControlVisible and onStreamChanged act
     * on whichever is here.
     */
    protected PopWindow streamPopWindow;
    /**
     * Rebuilt on every window selection; the previous one is dismissed and cleared first so only
     * one is ever showing.
     */
    protected PopWindow favPopWindow;
    /**
     * True until the first onStart; chooses between starting preview and refreshing it.
     */
    protected boolean firstStart = true;
    protected boolean talkingFlag = false;
    protected boolean cloudFlag = false;
    /**
     * When set, its channel list is copied onto the device passed to showDeviceChannel.
     */
    protected Device selectedDevice;

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
    }

    public void setTalkingFlag(boolean talkingFlag) {
        this.talkingFlag = talkingFlag;
    }

    public void setCloudFlag(boolean cloudFlag) {
        this.cloudFlag = cloudFlag;
    }

    /**
     * Request 120 with RESULT_CANCELED does nothing. RESULT_OK sets talk volume for the returned
     * channelId, which defaults to -1. Result 1 builds a channel list and applies it to the
     * current window. Request 122 selects the returned talkId.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 120) {
            if (resultCode == Activity.RESULT_CANCELED) {
                return;
            }
            if (resultCode == Activity.RESULT_OK) {
                // Missing channelId falls back to -1, which is passed to setTalkVolume as is.
                int talkId = data.getIntExtra("channelId", -1);
                mPresenter.setTalkVolume(PlayConfig.invalidValue, talkId);
            } else if (resultCode == 1) {
                String stype = data.getStringExtra("previewType");
                List<Integer> list = new ArrayList<>();
                // Cloud results build the list from the presenter's talk channels for the returned
                // serial; any other type replaces the list with the intent's gIds extra.
                if (stype != null && "cloud".equals(stype)) {
                    String deviceSN = data.getStringExtra("deviceSN");
                    list.addAll(mPresenter.getTalkChannels(deviceSN));
                } else {
                    list = data.getIntegerArrayListExtra("gIds");
                }
                // Current window is started before the selection is applied to it.
                mPresenter.startWindow(mPresenter.getWindowIndex());
                mPresenter.setTalkSelection(list);
            }
        } else if (requestCode == 122) {
            if (resultCode == Activity.RESULT_OK) {
                int talkId = data.getIntExtra("talkId", -1);
                mPresenter.selectTalkChannel(talkId);
            }
        }
    }

    /**
     * EventBus delivers voice-key events on the main thread, and each goes straight to the
     * presenter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(VKEvent event) {
        mPresenter.onVoiceKey(event);
    }

    @Override
    public void setWindowIndex(final int windowIndex) {
        // Fast repeated taps are dropped so one selection builds one pop-up.
        if (UIUtils.isFastDoubleClick()) {
            return;
        }
        if (favPopWindow != null) {
            favPopWindow.dismiss();
            favPopWindow = null;
        }
        // Portrait flag picks the pop-up layout in the factory; the presenter and window index are
        // handed over with it.
        favPopWindow = popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.fav, mPresenter.getScreenMode() == PlayHelper.ScreenMode.port, mPresenter, windowIndex);
        int xOffset = 0;
        int gravity=Gravity.BOTTOM;
        // Placement: pad in any orientation uses BOTTOM with an x offset of left_menu_width; phone
        // in landscape uses RIGHT with offset 0; phone in portrait keeps BOTTOM but is shown as a
        // drop-down below.
        if (AppContext.getAppProvider().isPad()) {
            xOffset = getResources().getDimensionPixelSize(DimenIds.left_menu_width);
        }else {
            if (mPresenter.getScreenMode()== PlayHelper.ScreenMode.land){
                gravity=Gravity.RIGHT;
            }
        }
        // Only a phone in portrait anchors the pop-up under the play window; every other case uses
        // showAtLocation with the gravity and offset chosen above.
        if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.port && !AppContext.getAppProvider().isPad()) {
            favPopWindow.showAsDropDown(playWindow);
        } else {
            favPopWindow.showAtLocation(playWindow, gravity, xOffset, 0);
        }
        // Background is updated after showing, with the same portrait flag used to build the
        // pop-up.
        favPopWindow.updateBackground(getActivity(), mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
    }

    @Override
    protected void pauseOnStop() {
        // Order: all streams stop, then talk, then the windows are reset.
        mPresenter.stopAll();
        mPresenter.stopTalk();
        resetWindows();
    }

    @Override
    public void setStreamPlaying(boolean playing) {

    }

    @Override
    public void setPlayControlVisible(boolean searchable) {
        // A StreamPopWindow only toggles search; a FavPopWindow here is dismissed when search is
        // turned off and left alone when it is turned on.
        if (streamPopWindow instanceof StreamPopWindow) {
            ((StreamPopWindow) streamPopWindow).setSearchable(searchable);
        } else if (streamPopWindow instanceof FavPopWindow && !searchable) {
            streamPopWindow.dismiss();
        }
    }

    @Override
    public void showDeviceChannel(Device device, int deviceType) {
        // Device passed in is changed in place before navigation, then sent with deviceType under
        // the key channelNum and a flag marking the play page as its source.
        if (selectedDevice != null) {
            device.setChannelList(selectedDevice.getChannelList());
        }
        RouteNavigator.getInstance().build("/DeviceModule/activity/ DeviceFunctionCombineActivity").withSerializable("device", device).withInt("channelNum", deviceType).withBoolean("is_from_play_page", true).navigation();
    }

    @Override
    public void setWindowEnabled(int idx, final boolean isEnable) {

    }

    @Override
    public void showWarning(String tips) {
    }

    @Override
    public void setWindowSize(final int windowIndex, final int playState) {
        // Dialog cannot be cancelled by back or outside touch; confirm closes the given window's
        // stream and then switches with playState, and cancel only dismisses.
        new CommonAlertDialog.Builder(getActivity())
                .setMessage(StringRes.preview_recoding).setCancelable(false)
                .setPositiveButton(StringRes.common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(final CommonAlertDialog dialog, int which) {
                        // Close and switch run in one runnable on the UI thread, so they happen
                        // back to back in that order.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mPresenter.closeStream(windowIndex);
                                mPresenter.switchStream(playState);
                            }
                        });
                    }
                }).setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void onSelectWinIndexChange(int windowIndex, int oldIndex) {
        super.onSelectWinIndexChange(windowIndex, oldIndex);
        // Base class handles the selection change first; then the newly selected window is
        // restarted.
        mPresenter.restartWindow(windowIndex);
    }

    protected abstract void startPreview();

    /** Pages without a config panel of their own keep the config dialog alone. */
    @Override
    public void showConfigView(boolean show) {
    }

    /**
     * A window's stream changed (main or sub): an open stream pop-up has done its job and closes.
     */
    public void onStreamChanged(int streamType) {
        if (streamPopWindow != null && streamPopWindow.isShowing()) {
            streamPopWindow.dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (firstStart) {
            startPreview();
            firstStart = false;
        } else {
            // Later starts keep the existing windows, refresh them from the presenter, then reset
            // them.
            mPresenter.refreshWindows();
            resetWindows();
        }
    }

    @Override
    public void onMessageEvent(BaseEvent e) {
        super.onMessageEvent(e);
        if (e instanceof DMSSCommonEvent) {
            String code = e.getCode();
            // Event codes are matched ignoring case.
            if (DMSSCommonEvent.DEVICE_NAME_MODITY.equalsIgnoreCase(code)) {
                Bundle changeBundle = ((DMSSCommonEvent) e).getBundle();
                String deviceId = changeBundle.getString("deviceId");
                String devName = changeBundle.getString("devName");
                mPresenter.updateWindowStream(deviceId, devName);
            } else if (DMSSCommonEvent.DEVICE_PREVIEW_STREAM_MODITY.equalsIgnoreCase(code)) {
                Bundle changeBundle = ((DMSSCommonEvent) e).getBundle();
                String deviceId = changeBundle.getString("deviceId");
                String channelNum = changeBundle.getString("channelNum");
                int devPreviewType = changeBundle.getInt("devPreviewType");
                int devPlaybackType = changeBundle.getInt("devPlaybackType");
                int playVideoSize = changeBundle.getInt("playVideoSize");
                boolean fisheye = changeBundle.getBoolean("bool_param");
                // A channel of -1 goes to setTalkChannel without a channel; any other value, e.g.
                // "3", goes to startBroadcast with it. A missing or non-numeric channelNum makes
                // Integer.valueOf throw NumberFormatException.
                if (Integer.valueOf(channelNum) != -1) {
                    mPresenter.startBroadcast(deviceId, channelNum, devPreviewType, devPlaybackType, playVideoSize, fisheye);
                } else {
                    mPresenter.setTalkChannel(deviceId, devPreviewType, devPlaybackType, playVideoSize, fisheye);
                }
            } else if (DMSSCommonEvent.DEVICE_TRACK_FOLLOW_STATUS.equalsIgnoreCase(code)) {
                Bundle changeBundle = ((DMSSCommonEvent) e).getBundle();
                boolean isOpenTrackFollow = changeBundle.getBoolean("is_track_follow_status_on");
                String deviceId = changeBundle.getString("deviceId");
                String channelNum = changeBundle.getString("channelNum");
                // Turning track follow on needs only device and channel; turning it off reapplies
                // the same stream settings as a stream change event.
                if (isOpenTrackFollow) {
                    mPresenter.startTalk(deviceId, channelNum, true);
                } else {
                    int devPreviewType = changeBundle.getInt("devPreviewType");
                    int devPlaybackType = changeBundle.getInt("devPlaybackType");
                    int playVideoSize = changeBundle.getInt("playVideoSize");
                    boolean fisheye = changeBundle.getBoolean("bool_param");
                    if (Integer.valueOf(channelNum) != -1) {
                        mPresenter.startBroadcast(deviceId, channelNum, devPreviewType, devPlaybackType, playVideoSize, fisheye);
                    } else {
                        mPresenter.setTalkChannel(deviceId, devPreviewType, devPlaybackType, playVideoSize, fisheye);
                    }
                }
            }
        }

        if(e instanceof DeviceManagerCommonEvent) {
            if ("mofify_channel_name_action".equalsIgnoreCase(e.getCode())) {
                Bundle changeBundle = ((DeviceManagerCommonEvent) e).getBundle();
                String deviceId = changeBundle.getString("deviceId");
                int channelNum = changeBundle.getInt("channelNum");
                String str = changeBundle.getString("channelName");
                // Channel number is read here as an int, unlike the string channelNum in the
                // stream events.
                mPresenter.sendTalkData(deviceId, channelNum, str);
            }
        }

        if (e instanceof PlayEvent) {
            if (PlayEvent.CLOSE_ACTION.equalsIgnoreCase(e.getCode())) {
                // A close action calls this fragment's onStop directly instead of waiting for the
                // lifecycle.
                onStop();
            }
        }
    }

}
