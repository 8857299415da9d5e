package com.mm.android.playphone.preview.door;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.preview.BasePreviewFragment;
import com.mm.android.playphone.preview.camera.controlviews.PlayVolumeSetView;
import com.mm.android.playphone.preview.door.controlviews.PlayBottomControlView;
import com.mm.android.playphone.preview.door.controlviews.PlayBottomControlViewHor;
import com.mm.android.playphone.views.DoorLockDialogFragment;

import java.util.ArrayList;
import java.util.List;

import app.contract3.PlayListView;
import app.ixlarix.DoorPreviewPresenter;
import event.PlayEvent;
import resources.DrawableRes2;
import resources.IdRes2;
import resources.StringRes;
import sdk.AppContext;

/**
 * Live preview of a door station: one play window and the door bar under it (portrait) or over it
 * (landscape): talk, mute, unlock, stream, record, snapshot, and the light and siren of stations
 * that have them.
 */
public class DoorPreviewFragment<T extends DoorPreviewPresenter> extends BasePreviewFragment<T>
        implements PlayListView, CommonTitle.OnTitleClickListener {

    private CommonTitle commonTitle;
    private RelativeLayout playWindowContainer;
    private PlayBottomControlView bottomControlView;
    private PlayBottomControlViewHor horBottomControlView;
    private DoorLockDialogFragment lockDialog;

    /** The siren countdown of the bars: 3001 each second, 3002 at its end. */
    private final Handler countdownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (bottomControlView == null || horBottomControlView == null) {
                return;
            }
            if (msg.what == 3001) {
                bottomControlView.attachSpecialHandler(this);
                horBottomControlView.tickCountdown(this);
            } else if (msg.what == 3002) {
                bottomControlView.bindSpecialHandler(this);
                horBottomControlView.resetCountdown(this);
            }
        }
    };

    public static DoorPreviewFragment newInstance(Bundle args) {
        DoorPreviewFragment fragment = new DoorPreviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new DoorPreviewPresenter<>(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        commonTitle = new CommonTitle(inflater.getContext());
        commonTitle.setId(IdRes2.title);
        root.addView(commonTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        playWindowContainer = new RelativeLayout(inflater.getContext());
        playWindowContainer.setId(IdRes2.play_window_container);
        PlayWindow window = new PlayWindow(inflater.getContext());
        window.setId(IdRes2.play_window);
        playWindowContainer.addView(window, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        PlayVolumeSetView volume = new PlayVolumeSetView(inflater.getContext());
        volume.setId(IdRes2.volume_set_container);
        RelativeLayout.LayoutParams volumeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        volumeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        playWindowContainer.addView(volume, volumeParams);
        horBottomControlView = new PlayBottomControlViewHor(inflater.getContext());
        RelativeLayout.LayoutParams horParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        horParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        playWindowContainer.addView(horBottomControlView, horParams);
        int height = getResources().getDisplayMetrics().widthPixels * 9 / 16;
        root.addView(playWindowContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        bottomControlView = new PlayBottomControlView(inflater.getContext());
        root.addView(bottomControlView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return root;
    }

    @Override
    protected void initView(View v) {
        super.initView(v);
        commonTitle.initView(DrawableRes2.title_btn_back, 0, StringRes.device_type_door_access);
        commonTitle.setOnTitleClickListener(this);
        bottomControlView.setController(mPresenter);
        bottomControlView.setMode(PlayBottomControlView.Mode.common);
        horBottomControlView.setController(mPresenter);
        horBottomControlView.setMode(PlayBottomControlViewHor.Mode.common);
        applyScreenMode(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onFirstLayout() {
        mPresenter.dispatchBundleData(getArguments());
    }

    @Override
    protected void initPlayViews(View v) {
        mPresenter.bindWindow(1, 1, playWindow);
        mPresenter.setFreezeMode(true);
        mPresenter.setWindowParam(1, -1);
    }

    @Override
    protected void startPreview() {
    }

    @Override
    public long getCurrentOnPlayTime() {
        return playTime;
    }

    @Override
    public void onCommonTitleClick(int id) {
        // The left key leaves the page.
        if (id == 0 && getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * The favourites pop-up's rows: the new-group row names a door group of the station's channel
     * (the group naming page, type 52); a group's row adds the channel to that door group.
     */
    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (!(event instanceof PlayEvent) || favPopWindow == null || !favPopWindow.isShowing()) {
            return;
        }
        if (PlayEvent.OPEN_CHANNEL_DETAIL.equalsIgnoreCase(event.getCode())) {
            favPopWindow.dismiss();
            int channelId = Integer.parseInt(mPresenter.getWindowInfo(mPresenter.getWindowIndex()).getChannelId());
            AppContext.getUiActionProvider().openPlayerWithIndex(getActivity(), channelId, 1);
        } else if (PlayEvent.ADD_TO_FAVORITE.equalsIgnoreCase(event.getCode())) {
            favPopWindow.dismiss();
            mPresenter.addChannelToFavorites(((PlayEvent) event).getBundle().getInt("integer_param"));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean portrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
        mPresenter.setScreenMode(portrait ? PlayHelper.ScreenMode.port : PlayHelper.ScreenMode.land);
        applyScreenMode(portrait);
    }

    private void applyScreenMode(boolean portrait) {
        commonTitle.setVisibility(portrait ? View.VISIBLE : View.GONE);
        bottomControlView.setVisibility(portrait ? View.VISIBLE : View.GONE);
        horBottomControlView.setVisibility(portrait ? View.GONE : View.VISIBLE);
        ViewGroup.LayoutParams params = playWindowContainer.getLayoutParams();
        params.height = portrait ? getResources().getDisplayMetrics().widthPixels * 9 / 16 : ViewGroup.LayoutParams.MATCH_PARENT;
        playWindowContainer.setLayoutParams(params);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!AppContext.getAppProvider().isPad()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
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
    public void onWindowClick(int windowIndex, WindowOperationDispatcher.WinClickType clickType) {
        super.onWindowClick(windowIndex, clickType);
        if (WindowOperationDispatcher.WinClickType.open == clickType) {
            mPresenter.openChannelSelector("singleopen_door", true);
        } else if (WindowOperationDispatcher.WinClickType.refresh == clickType) {
            mPresenter.play(windowIndex);
        }
    }

    @Override
    public void setWindowTitle(int windowIndex, String title) {
        commonTitle.setTitleTextCenter(title);
    }

    /** The presenter names the station it plays: the title shows it. */
    @Override
    public void showWarning(String name) {
        super.showWarning(name);
        if (!TextUtils.isEmpty(name)) {
            commonTitle.setTitleTextCenter(name);
        }
    }

    @Override
    public void setWindowIds(List<Integer> ids, String windowTitles) {
        AppContext.getFragmentProvider().showDeviceList(this, ids, windowTitles, false);
    }

    @Override
    public void onMemoryOverflow() {
    }

    @Override
    public void resetView() {
        bottomControlView.refreshState();
        horBottomControlView.refreshState();
    }

    @Override
    public void setTalkType(boolean isTalk, boolean isSupport, PlayHelper.TalkMode mode) {
        bottomControlView.setTalkSelected(isTalk && isSupport);
        horBottomControlView.setTalkSelected(isTalk && isSupport);
    }

    /** The talk state reaches the bars through setTalkType. */
    @Override
    public void setTalkState(int type) {
    }

    // ---- door station controls (the presenter's PlayListView calls) ----

    /** The lock dialog: lock 1 or 2 of the station; a door station with two locks asks which. */
    @Override
    public void refreshList() {
        if (lockDialog == null) {
            lockDialog = new DoorLockDialogFragment();
            lockDialog.setPresenter(mPresenter);
        }
        lockDialog.show(getFragmentManager(), "");
    }

    /** The talk's sample audio is off (muted) or on again. */
    @Override
    public void setListVisible(boolean muted) {
        bottomControlView.setMuteBtnSelected(muted);
        horBottomControlView.setMuteBtnSelected(muted);
    }

    /** The selected window plays the sub stream (true) or the main stream. */
    @Override
    public void setListEnabled(boolean subStream) {
        bottomControlView.setStreamSelected(subStream);
        horBottomControlView.setStreamClear(subStream);
    }

    /** Another channel was chosen: the light and siren state of the last one goes. */
    @Override
    public void clearList() {
        bottomControlView.bindSpecialHandler(countdownHandler);
        horBottomControlView.resetCountdown(countdownHandler);
        resetView();
    }

    /** The station's light and siren bar (a door station with Siren or WhiteLight), or the plain bar. */
    @Override
    public void addCloudDevice(DeviceEntity deviceEntity, boolean showLightStatus) {
        bottomControlView.setSpecialDoorMode(deviceEntity, showLightStatus);
        horBottomControlView.setSpecialDoorMode(deviceEntity, showLightStatus);
    }

    /** The light of the station is on or off. */
    @Override
    public void showListItem(String cameraId, boolean lightOn) {
        bottomControlView.updateSpecialBottom(cameraId, lightOn);
        horBottomControlView.setLightSelected(cameraId, lightOn);
    }

    /**
     * An audio-only door station: the video is hidden. supportOpenDoor tells whether the station
     * opens its door itself; the lock key stays either way.
     */
    @Override
    public void setListFlags(boolean hideVideo, boolean supportOpenDoor) {
        if (playWindow != null) {
            playWindow.setVisibility(hideVideo ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /** Shows the channel in the channel list (the presenter's showCurrentChannel). */
    @Override
    public void setListSelection(int channelId) {
        List<Integer> ids = new ArrayList<>();
        ids.add(channelId);
        AppContext.getFragmentProvider().showDeviceList(this, ids, "singleopen_door", false);
    }

    /**
     * The light and siren bar took offset pixels more than the plain bar: the play window gives
     * them up in portrait.
     */
    @Override
    public void setListIndex(int offset) {
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            return;
        }
        ViewGroup.LayoutParams params = playWindowContainer.getLayoutParams();
        int height = getResources().getDisplayMetrics().widthPixels * 9 / 16;
        params.height = Math.max(height - Math.max(offset, 0), height / 2);
        playWindowContainer.setLayoutParams(params);
    }

    /** A talk runs (true) or ended: the talk key and the mute key follow it. */
    @Override
    public void setListLoading(boolean talking) {
        bottomControlView.setTalkSelected(talking);
        horBottomControlView.setTalkSelected(talking);
        bottomControlView.setMuteEnabled(talking);
        horBottomControlView.setMuteEnabled(talking);
    }

    /** The siren runs for seconds more: its countdown on both bars. */
    @Override
    public void setListOffset(int seconds) {
        bottomControlView.startSpecialCountdown(seconds, countdownHandler);
        horBottomControlView.startCountdown(seconds, countdownHandler);
    }

    /**
     * The number of locks of the station (1 or 2). The presenter itself chooses between the lock
     * dialog (refreshList) and the confirmation of lock 0 (setListPage) with it.
     */
    @Override
    public void setListCount(int count) {
    }

    /** The station can take a left message (true) or not. */
    @Override
    public void setListRefreshing(boolean leaveMessage) {
        bottomControlView.setLeaveWordVisible(leaveMessage);
        horBottomControlView.setLeaveMessageVisible(leaveMessage);
    }

    /** The door opens only after the user confirms; index is the lock. */
    @Override
    public void setListPage(final int index) {
        new CommonAlertDialog.Builder(getActivity()).setMessage(StringRes.door_open_makesure).setCancelable(false)
                .setPositiveButton(StringRes.common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        mPresenter.setTalkMode(index);
                    }
                }).setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /** The talk started from the talk key: an open lock dialog goes. */
    @Override
    public void hideList() {
        if (lockDialog != null && lockDialog.isAdded()) {
            lockDialog.dismissAllowingStateLoss();
        }
    }
}
