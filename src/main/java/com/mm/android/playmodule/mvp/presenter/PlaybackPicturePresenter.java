/*
 * Runs a time-range record playback for one channel and shows its thumbnail, progress, status and
 * snapshots through a TimeSearchView. applyBundleArgs is the entry point. It resets any earlier
 * session, turns bundle fields into a time range, a Device and a channel number, builds a fresh
 * PlaybackPlayer with this presenter as listener, and asks the model to download the record. The
 * player's callbacks then flip the connected, refreshing and playFinished flags, and these flags
 * gate seeking, resuming and snapshots. stopPlayback either parks the session in a refresh state
 * or tears it down.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Pair;

import playback.PlaybackListener;
import playback.PlaybackPlayer;

import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.helper.PlayHelper;

import java.util.ArrayList;
import java.util.Date;

import resources.StringRes;

import app.contract3.TimeSearchView;

import app.playback3.DownloadDispatcher;
import app.playback3.RecordDownloadModel;
import sdk.AppContext;

public class PlaybackPicturePresenter<T extends TimeSearchView, M extends RecordDownloadModel> extends BasePresenter<T> implements PlaybackListener {
    private int selectedIndex;
    private Bitmap picture;
    PlaybackPlayer player;
    protected PlayHelper.PlayDeviceType deviceType;
    boolean audioEnabled;
    private Bundle arguments;
    private NET_TIME startTime, endTime;
    /**
     * connected is set in onDeviceConnected; seekPlayback, resumePlayback and takeSnapshot do
     * nothing while it is false.
     */
    private boolean connected = false;
    private boolean refreshing = false;
    private boolean playFinished = false;
    private boolean soundMuted = false;
    Context context;
    protected M model;
    /**
     * The alarm-box folder is used only for alarmbox_push sessions; a full stop empties only the
     * playback folder.
     */
    private final static String SNAPSHOT_PLAYBACK_PATH = SDCardUtil.getSDCardPath() + "/snapshot/playback/";
    private final static String SNAPSHOT_ALARMBOX_PATH = SDCardUtil.getSDCardPath() + "/snapshot/alarmboxplayback/";
    public PlaybackPicturePresenter(T view) {
        super(view);
        selectedIndex = 0;
        deviceType = PlayHelper.PlayDeviceType.common;
        audioEnabled = true;
        context = AppContext.getAppProvider().getAppContext();
        // The model is always a DownloadDispatcher cast to M with no check, so M must be a type
        // that class satisfies.
        model = (M) new DownloadDispatcher();

    }

    @Override
    public void onRangesFound(ArrayList<Pair<NET_TIME, NET_TIME>> segments) {
        mView.get().showSearchRanges(startTime, endTime, segments);
    }
    private void releasePicture() {
        // The view's preview is cleared before the bitmap is recycled, and the field is nulled so
        // a second call does nothing.
        if (picture != null) {
            mView.get().showSearchPreview(null);
            picture.recycle();
            picture = null;
        }
    }

    /**
     * 加载图片至 view
     */
    private void loadPicture(String pictureName) {
        picture = PlayHelper.decodeSnapshotBitmap(pictureName);
        if (picture != null) {
            mView.get().setSearchThumbnail(picture, audioEnabled);
        }
    }

    @Override
    public void onPictureLoad(String pictureName) {
        loadPicture(pictureName);
    }

    @Override
    public void onMuteChanged(boolean mute) {
        soundMuted = mute;
        mView.get().setSearchRunning(mute);
    }


    @Override
    public void onTimeUpdate(int progress, NET_TIME nowTime) {
        if (mView.get() == null) {
            return;
        }

        mView.get().setSearchTime(nowTime);
    }

    /**
     * With refresh, only enterRefreshState runs, which keeps the times and the saved bundle so
     * reloadArguments can start again. Without it, the times, bundle, connected and refreshing are
     * cleared, the picture is released and the playback snapshot folder is emptied.
     */
    public void stopPlayback(boolean refresh) {
        if (refresh) {
            enterRefreshState();
        } else {
            if(player!=null){
                player.stop();
            }
            startTime = null;
            endTime = null;
            arguments = null;
            connected = false;
            refreshing = false;
            releasePicture();
            mView.get().setSearchEnabled(true);
            mView.get().hideProgressDialog();

            FileUtils.deleteFilesOfDirectory(SNAPSHOT_PLAYBACK_PATH);
        }
    }



    public int getSelectedIndex() {
        return selectedIndex;
    }

    public Bitmap getPicture() {
        return picture;
    }

    public enum WinState {
        refresh, playFinish, notOpen,
    }

    /**
     * playFinished outranks refreshing, so with both set the result is playFinish.
     */
    public WinState getWinState() {
        if (playFinished) {
            return WinState.playFinish;
        }
        if (refreshing) {
            return WinState.refresh;
        }
        return WinState.notOpen;
    }

    @Override
    public void dispatchIntentData(Intent intent) {
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        applyBundleArgs(bundle);
    }


    /**
     * Detaches the listener, then releases. The field is kept, and applyBundleArgs replaces it
     * right after calling this.
     */
    public void releasePlayer() {
        if (player != null) {
            player.setListener(null);
            player.release();
        }
    }

    public PlayHelper.PlayDeviceType getDeviceType() {
        return deviceType;
    }

    public NET_TIME getStartTime() {
        return startTime;
    }

    public boolean isAudioEnabled() {
        return audioEnabled;
    }

    public boolean isConnected() {
        return connected;
    }

    public void applyBundleArgs(Bundle args) {
        if (args == null || args.isEmpty()) {
            return;
        }
        // Stopping first also nulls arguments, which is why the bundle is stored again only
        // afterwards; this lets reloadArguments pass the same bundle back in.
        stopPlayback(false);
        // The type is only ever raised here and never reset to common, so a bundle with neither
        // flag keeps the type from before. If both flags are set, alarm-box wins because it is
        // checked last.
        if (args.getBoolean("isPushEvent", false)) {
            setDeviceType(PlayHelper.PlayDeviceType.common_push);
        }
        if (args.getBoolean("isAlarmBoxPushEvent", false)) {
            setDeviceType(PlayHelper.PlayDeviceType.alarmbox_push);
        }
        arguments = args;
        releasePicture();
        // Without a channel id, the bundle stays saved for reloading but nothing plays.
        int channelId = args.getInt("channelId", -1);
        if (channelId == -1) {
            return;
        }
        Date rawStartTime, rawEndTime;
        rawStartTime = (Date) args.getSerializable("startTime");
        rawEndTime = (Date) args.getSerializable("endTime");
        NET_TIME startTime, endTime;
        // Without a startTime Date, both ends are built from separate fields that share one year,
        // month and day, and each missing field becomes 0.
        if (rawStartTime == null) {
            int year = args.getInt("year", 0);
            int month = args.getInt("month", 0);
            int day = args.getInt("day", 0);
            int startHour = args.getInt("startHour", 0);
            int startMinute = args.getInt("startMinute", 0);
            int startSecond = args.getInt("startSecond", 0);
            int endHour = args.getInt("endHour", 0);
            int endMinute = args.getInt("endMinute", 0);
            int endSecond = args.getInt("endSecond", 0);
            startTime = new NET_TIME();
            startTime.dwYear = year;
            startTime.dwMonth = month;
            startTime.dwDay = day;
            startTime.dwHour = startHour;
            startTime.dwMinute = startMinute;
            startTime.dwSecond = startSecond;
            endTime = new NET_TIME();
            endTime.dwYear = year;
            endTime.dwMonth = month;
            endTime.dwDay = day;
            endTime.dwHour = endHour;
            endTime.dwMinute = endMinute;
            endTime.dwSecond = endSecond;
        } else {
            startTime = TimeUtils.Date2NetTime(rawStartTime);
            endTime = TimeUtils.Date2NetTime(rawEndTime);
        }

        // ids from 1000000 upwards belong to cloud channels
        Device device;
        // Cloud ids carry the offset: 1000025 looks up channel entity 25, and its device is found
        // by serial number.
        if (channelId >= 1000000) {
            ChannelEntity channelEntity = model.getChannelEntityById2(channelId - 1000000);
            device = model.getDeviceBySN2(channelEntity.getDeviceSN()).toDevice();
        }else{
            device = model.getDeviceByChannelId(channelId);
        }
        if (device == null) {
            mView.get().showToastInfo(StringRes.push_chn_not_exist, 0);
            return;
        }

        Channel channel;
        if (channelId >= 1000000) {
            channel = model.getChannelEntityById2(channelId - 1000000).toChannel();
        }else{
            channel = model.getChannelByID2(channelId);
        }
        if (channel == null) {
            mView.get().showToastInfo(StringRes.push_chn_not_exist, 0);
            return;
        }
        // The fields take the new times only after the device and channel resolve, so a failed
        // lookup leaves them null from the earlier stop.
        int channelNum = channel.getNum();
        this.startTime = startTime;
        this.endTime = endTime;
        releasePlayer();
        player = new PlaybackPlayer();
        player.setListener(this);
        // An alarm-box session also passes the current user name and uses its own snapshot folder.
        if (this.deviceType == PlayHelper.PlayDeviceType.alarmbox_push) {
            player.setSavePath(SNAPSHOT_ALARMBOX_PATH);
            player.setUsername(AppContext.getUserProvider().getUsername());
        } else {
            player.setSavePath(SNAPSHOT_PLAYBACK_PATH);
        }
        // The dialog stays up until onDeviceConnected, stopPlayback or enterRefreshState hides it.
        mView.get().showProgressDialog(StringRes.common_msg_connecting, false);
        model.downloadRecord(player, device, channelNum, startTime, endTime);

    }


    public void resumePlayback() {
        // playFinished is cleared even when nothing can be resumed.
        playFinished = false;
        if (player == null || !connected) {
            return;
        }

        //resume
        player.resume();
    }

    /**
     * After a full stop the saved bundle is null, and applyBundleArgs returns at once.
     */
    public void reloadArguments() {
        dispatchBundleData(arguments);
    }

    public void seekPlayback(int seek) {
        if (!connected || player == null) {

            return;
        }
        player.seek(seek);
    }

    public void setDeviceType(PlayHelper.PlayDeviceType deviceType) {
        this.deviceType = deviceType;
    }


    /**
     * Moves the time display back to the range start and shows status 6, the same state that
     * onPlayStatus treats as finished.
     */
    @Override
    public void onFinish() {
        if (mView.get() != null) {
            mView.get().setSearchTime(startTime);
            mView.get().showStatus(6, 0, "");
        }
        playFinished = true;
    }

    public void takeSnapshot() {
        // A snapshot is refused when not connected, after the end, or during refresh. On success
        // the view gets the path the player reports.
        if (player == null || !connected || playFinished || refreshing) {
            return;
        }
        if (!player.snapshot()) {
            mView.get().showToastInfo(StringRes.preview_snapshot_failed, 0);
        } else {
            mView.get().showSearchMessage(player.getSnapshotPath());
        }
    }

    /**
     * Keeps connected, the times and the bundle, so the session can be resumed or reloaded.
     */
    public void enterRefreshState() {
        if(player!=null){
            player.stop();
        }
        refreshing = true;
        picture = null;
        mView.get().setSearchEnabled(false);
        mView.get().hideProgressDialog();
    }

    /**
     * Update the sound state
     */
    public void toggleSound() {
        audioEnabled = !audioEnabled;
        mView.get().setSearchIndex(-1);
    }

    public int setSelectedIndex(int index) {
        this.selectedIndex = index;
        return index;
    }

    /**
     * 0 means no selection. Otherwise the view gets the index minus one, so 3 becomes 2.
     */
    public void updateSelection(boolean resume) {
        if (selectedIndex == 0) {
            return;
        }
        mView.get().setSearchState(resume, selectedIndex - 1);
    }


    @Override
    public void onDeviceConnected(Device entity, int channelNum) {
        // The session is marked connected and the dialog hidden before any check. A null device or
        // a missing channel therefore still counts as connected, but leaves the other flags and
        // the status as they were.
        connected = true;
        mView.get().hideProgressDialog();
        if (entity == null) {
            return;
        }
        String caption;
        // Cloud channels are matched by the device's getIp() value plus the channel number; local
        // ones go through ChannelManager by device id.
        if (entity.getId() >= 1000000) {
            ChannelEntity channelEntity = model.getChannelBySNAndNum2(entity.getIp(), channelNum);
            if (channelEntity == null) {
                return;
            }
            caption = entity.getDeviceName() + "-" + channelEntity.getName();
        } else {
            Channel channel = ChannelManager.instance().getChannelByDIDAndNum(entity.getId(),
                    channelNum);
            if (channel == null) {
                return;
            }
            caption = entity.getDeviceName() + "-" + channel.getName();
        }


        playFinished = false;
        refreshing = false;
        mView.get().showStatus(0, 0, caption);
    }

    @Override
    public void onPlayStatus(int state, int err) {
        // State 6 sets playFinished, as onFinish does. Every state and error reaches the view
        // while the view is present.
        if (6 == state) {
            playFinished = true;
        }
        if (mView.get() != null) {
            mView.get().showStatus(state, err, "");
        }
    }
}
