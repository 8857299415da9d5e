/*
 * Edits stream settings for one device or one of its channels: the preview stream, the playback
 * stream and a play video size. dispatchIntentData stores the device and the channel number, where
 * -1 means the whole device. savePreset then reads the stored settings into previewType,
 * playbackType and videoSize, the setters change these fields, and initPresets commits them.
 * Devices with ids from 1000000 up go through the cloud DAOs, after a remote modifyStreamConfig
 * call on one platform type. Other devices go through DeviceManager and ChannelManager. The commit
 * paths end by broadcasting a DEVICE_PREVIEW_STREAM_MODITY event that carries the new values.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.contract.PresetPresenter;
import app.contract.WifiSettingsView;
import app.res2.StringRes;
import sdk.AppContext;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.stream.DeviceStreamConfigReq;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The view's Wifi-named methods display the stream choices here: showPassword shows the preview
 * stream, showSsid the playback stream, and showSignal the size.
 */
public class StreamConfigPresenterImpl <T extends WifiSettingsView> extends BasePresenter<T> implements PresetPresenter {

    /**
     * Comes from the intent; for local ids savePreset replaces it with the copy loaded from
     * DeviceManager.
     */
    private Device device;
    private int videoSize;
    /**
     * Set together with videoSize in savePreset; the commit paths compare it with the device's
     * stored size to fill bool_param.
     */
    private int initialVideoSize;
    /**
     * Index 0 or 1, with 0 meaning main. It is stored as 2 or 3 for cloud ids and as 0 or 1 for
     * local ones, and sent in events as previewType + 2.
     */
    private int previewType;
    /**
     * Index 0 or 1, with 0 meaning main. It is stored as 1 or 2 (playbackType + 1) for both kinds
     * of device.
     */
    private int playbackType;
    /**
     * Channel number from the intent, or -1 when the settings apply to the whole device and all
     * its channels.
     */
    private int channelNum;
    /**
     * Index 0 holds the main stream title and index 1 the extra one, matching the 0-means-main
     * convention of previewType and playbackType.
     */
    private ArrayList<String> streamNames = new ArrayList<>();
    private ArrayList<String> sizeNames = new ArrayList<>();

    public StreamConfigPresenterImpl(T view, Context ctx) {
        super(view);
        streamNames.add(ctx.getString(StringRes.dev_stream_main));
        streamNames.add(ctx.getString(StringRes.dev_stream_extra));
        sizeNames.add(ctx.getString(StringRes.video_adapter_screen_size));
        sizeNames.add(ctx.getString(StringRes.voide_size_orgin));
    }

    private void showConnectingState() {
        // Skips the call when the view reference is missing or already cleared.
        if (mView != null && mView.get() != null) {
            this.mView.get().showConnecting();
        }
    }

    /**
     * Writes both stream choices; only savePreviewType also broadcasts the change event.
     */
    private void saveStreamTypes() {
        savePreviewType();
        savePlaybackType();
    }

    /**
     * Commits videoSize for ids below 1000000, and for cloud ids on platform types other than 100
     * and 101. A single channel gets the size directly; the whole-device case updates the device
     * and all its channels.
     */
    private void updateLocalStream() {
        Bundle data = new Bundle();
        if (channelNum != -1) {
            Channel channel = ChannelManager.instance().getChannelByDIDAndNum(device.getId(), channelNum);
            if (channel != null) {
                ChannelManager.instance().updateChannelVideoSize(channel.getId(), videoSize);
            }
        } else {
            // The device-level size is stored as 0 or 1, so a videoSize of 2 becomes 1, while the
            // channels get the raw size.
            device.setVideoPlayStreamSize(videoSize == 0? 0: 1);
            DeviceManager.instance().updateDevice(device);
            ChannelManager.instance().updateChannelsVideoSize(device.getId(), videoSize);
        }
        // Event values are offset from the 0/1 indices, so a previewType of 1 is sent as 3 and a
        // playbackType of 1 as 2.
        data.putInt("devPreviewType", previewType + 2);
        data.putInt("devPlaybackType", playbackType + 1);
        data.putInt("playVideoSize", videoSize);
        data.putString("deviceId", String.valueOf(device.getId()));
        data.putString("channelNum", String.valueOf(channelNum));
        // True when the device's stored size equals the size loaded by savePreset; the
        // single-channel branch does not change the device object, so that branch compares the
        // device's existing value.
        data.putBoolean("bool_param", device.getVideoPlayStreamSize() == initialVideoSize);
        CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.DEVICE_PREVIEW_STREAM_MODITY, data);
    }

    /**
     * Sends videoSize to the server through RxThread, then persists the size and the stream types
     * locally only if the server answered success. Nothing runs when the view is missing.
     */
    private void updateStreamConfigRemote(Context ctx) {
        if (mView != null && mView.get() != null) {
            this.mView.get().showProgressDialog(StringRes.common_msg_wait, false);
            // Hides the wait dialog, then on message 1 runs the same local saves as the
            // platform-100 branch of initPresets; any other message calls showConnected.
            final Handler handler = new LCBusinessHandler(ctx) {
                @Override
                public void handleBusiness(Message msg) {
                    mView.get().hideProgressDialog();
                    if (msg.what == 1) {
                        saveRemoteStreamSize();
                        saveStreamTypes();
                        mView.get().showConnecting();
                    } else {
                        mView.get().showConnected();
                    }
                }
            };

            BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {

                @Override
                public void doTask() throws BusinessException {
                    //清晰度
                    if (device != null && device.getCloudDevice() != null) {
                        DeviceStreamConfigReq req = new DeviceStreamConfigReq();
                        //只有设备才需要填充
                        if (device.getId() >= 1000000) {
                            this.fillDeviceId(req);

                            // A specific channel is sent as a single channel id; the whole device
                            // is sent as a comma list of all its stored channel numbers.
                            if (channelNum != -1) {
                                this.fillChannelId(req);
                            } else {
                                this.fillChannelArray(req);
                            }
                        }

                        // videoSize travels as its decimal string in the enable field, so 1
                        // becomes "1".
                        req.setEnable(String.valueOf(videoSize));
                        String resultStr = AppContext.getDeviceService().modifyStreamConfig(req, 15000);
                        // Only a non-empty reply equal to "success", ignoring case, counts as
                        // success and sends message 1; anything else sends 2.
                        if (StringUtils.notNullNorEmpty(resultStr) && "success".equalsIgnoreCase(resultStr)) {
                            handler.obtainMessage(1).sendToTarget();
                        } else {
                            handler.obtainMessage(2).sendToTarget();
                        }
                    }
                }


                // Joins the channel numbers in DAO order with commas and no trailing comma, so
                // numbers 0, 1 and 3 give "0,1,3"; a null or empty list leaves the channel array
                // unset.
                private void fillChannelArray(DeviceStreamConfigReq req){
                    ChannelDao channelDao = ChannelDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext.getAccountProvider().getUsername(3));
                    List<ChannelEntity> channelList = channelDao.getChannelListBySN(device.getCloudDevice().getSN());
                    if (channelList != null && channelList.size() > 0) {
                        StringBuilder sb = new StringBuilder();

                        if (channelList.size() > 1) {
                            for (int i = 0; i < channelList.size(); i++) {
                                if (i == channelList.size() - 1) {
                                    sb.append(channelList.get(i).getNum());
                                } else {
                                    sb.append(channelList.get(i).getNum());
                                    sb.append(",");
                                }
                            }
                        } else {
                            sb.append(channelList.get(0).getNum());
                        }

                        req.setChannelArray(sb.toString());
                    }
                }

                private void fillChannelId(DeviceStreamConfigReq req){
                    ChannelDao channelDao = ChannelDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext.getAccountProvider().getUsername(3));
                    // Looks up by device.getIp() and channelNum; with no match the request carries
                    // no channel id.
                    ChannelEntity ch = channelDao.getChannelBySNAndNum(device.getIp(), channelNum);
                    if (ch != null) {
                        req.setChannelId(String.valueOf(ch.getNum()));
                    }
                }

                private void fillDeviceId(DeviceStreamConfigReq req){
                    if (device != null && device.getCloudDevice() != null) {
                        req.setDeviceId(device.getCloudDevice().getSN());
                    }
                }

            };

            new RxThread().createThreadWithThreadPool(rxOnSubscribe);
        }
    }

    /**
     * Writes videoSize into the cloud DAOs: one channel when channelNum is set, otherwise the
     * device record plus every channel under it. It then broadcasts the change event. For ids
     * below 1000000 nothing is stored, and the event goes out without devPreviewType.
     */
    private void saveRemoteStreamSize() {
        Bundle data = new Bundle();
        if (device.getId() >= 1000000) {
            if (channelNum != -1) {
                ChannelDao channelDao = ChannelDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext.getAccountProvider().getUsername(3));
                ChannelEntity ch = channelDao.getChannelBySNAndNum(device.getIp(), channelNum);
                if (ch != null) {
                    channelDao.updateChannelVideoSize(ch.getId(), videoSize);
                }

            } else {
                DeviceDao deviceDao = DeviceDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext.getAccountProvider().getUsername(3));
                // The result is used without a null check, so a device record must exist for this
                // key.
                DeviceEntity dev = deviceDao.getDeviceBySN(device.getIp());
                dev.setVideoPlayStreamSize(videoSize);
                deviceDao.updateDevice(dev);

                ChannelDao channelDao = ChannelDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext.getAccountProvider().getUsername(3));
                channelDao.updateChannelsVideoSize(device.getIp(), videoSize);
            }

            data.putInt("devPreviewType", this.previewType + 2);
        }

        data.putInt("devPlaybackType", playbackType + 1);
        data.putInt("playVideoSize", videoSize);
        data.putString("deviceId", String.valueOf(device.getId()));
        data.putString("channelNum", String.valueOf(channelNum));
        data.putBoolean("bool_param", device.getVideoPlayStreamSize() == initialVideoSize ? true : false);
        CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.DEVICE_PREVIEW_STREAM_MODITY, data);
    }


    @Override
    public void setPresetIndex(int percent) {
        // Changes videoSize only when the value differs, enabling the view control and showing the
        // new size; picking the current value does nothing.
        if (percent != videoSize) {
            videoSize = percent;
            mView.get().setWifiEnabled(true);
            mView.get().showSignal(videoSize);
        }
    }

    @Override
    public void clearPresets() {
        // Only cloud ids on platform type 100 make the view call showNoWifi; every other case does
        // nothing.
        if (device.getId() >= 1000000 && AppContext.getAppProvider().getPlatformType() == 100) {
            mView.get().showNoWifi();
        }
    }

    @Override
    public int getPresetIndex() {
        // Returns the playback index, 0 or 1.
        return playbackType;
    }

    @Override
    public void savePreset() {
        // These defaults apply when no record is read. For cloud ids preview 3 and playback 2 both
        // map to index 1 below.
        int previewStreamTypeCloudDevice = 3;
        int playbackTypeCloudDevice = 2;
        int playVideoSize = 0;
        int playVideoSizeCloudDevice = 0;

        boolean isTrackFollowStatus = false;
        // ids from 1000000 up are cloud devices
        if (device.getId() >= 1000000) {
            // The cloud source is chosen in this order: the chosen channel on a multi-channel
            // device, then channel 0 for single-channel devices or device type 17, otherwise the
            // device record itself. The ternary turns any negative channel number other than -1
            // into 0.
            if (device.getCloudDevice().getChannelCount() > 1 && channelNum != -1) {
                ChannelDao chanDao = ChannelDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext.getAccountProvider().getUsername(3));
                ChannelEntity chan = chanDao.getChannelBySNAndNum(device.getCloudDevice().getSN(), channelNum > 0 ? channelNum : 0);
                if (chan != null) {
                    previewStreamTypeCloudDevice = chan.getPreviewStream();
                    playbackTypeCloudDevice = chan.getPlaybackStream();
                    playVideoSizeCloudDevice = chan.getVideoPlayStreamSize();
                    isTrackFollowStatus = "on".equals(chan.getTrackFollowStatus());
                }
            } else if (device.getCloudDevice().getChannelCount() == 1 || device.getCloudDevice().getDeviceType() == 17) {
                ChannelDao chanDao = ChannelDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext.getAccountProvider().getUsername(3));
                ChannelEntity chan = chanDao.getChannelBySNAndNum(device.getCloudDevice().getSN(), 0);
                if (chan != null) {
                    previewStreamTypeCloudDevice = chan.getPreviewStream();
                    playbackTypeCloudDevice = chan.getPlaybackStream();
                    playVideoSizeCloudDevice = chan.getVideoPlayStreamSize();
                    isTrackFollowStatus = "on".equals(chan.getTrackFollowStatus());
                }
            } else {
                previewStreamTypeCloudDevice = device.getCloudDevice().getPreviewType();
                playbackTypeCloudDevice = device.getCloudDevice().getPlaybackType();
                playVideoSizeCloudDevice = device.getCloudDevice().getVideoPlayStreamSize();
                isTrackFollowStatus = "on".equals(device.getCloudDevice().getTrackFollowStatus());
            }

            // When track follow is on, the view's hideConnecting is called and previewType keeps
            // its current value instead of being read.
            if (isTrackFollowStatus) {
                this.mView.get().hideConnecting();
            } else {
                // Cloud preview 2 maps to index 0 (main); any other value, including the default
                // 3, maps to 1.
                this.previewType = previewStreamTypeCloudDevice == 2 ? 0 : 1;
                this.mView.get().showPassword(previewStreamTypeCloudDevice == 2 ? "main" : "sub");
            }
            // Cloud playback 1 maps to index 0 and anything else to 1, so the default 2 gives 1.
            this.playbackType = playbackTypeCloudDevice == 1 ? 0 : 1;
            this.mView.get().showSsid(playbackTypeCloudDevice == 1 ? "main" : "sub");
            this.mView.get().showSignal(playVideoSizeCloudDevice);
            // The working size and the initial size both take the loaded value, so bool_param in
            // later events compares against it.
            videoSize = initialVideoSize = playVideoSizeCloudDevice;
        } else {
            int previewStreamTypeLocalDevice = 1;
            int playbackStreamTypeLocalDevice = 2;
            int playVideoSizeLocalDevice = playVideoSize;

            // Reloads the device by id, replacing the object from the intent, so the later local
            // saves write this copy.
            device = DeviceManager.instance().getDeviceByID(device.getId());
            // Same order as the cloud case: the chosen channel on a multi-channel device, then
            // channel 0 for single-channel devices or type 4, otherwise the device.
            if (device.getChannelCount() > 1 && channelNum != -1) {
                Channel chan = ChannelManager.instance().getChannelByDIDAndNum(device.getId(), channelNum > 0 ? channelNum : 0);
                if (chan != null) {
                    previewStreamTypeLocalDevice = chan.getPreviewStream();
                    playbackStreamTypeLocalDevice = chan.getPlaybackStream();
                    playVideoSizeLocalDevice = chan.getVideoPlayStreamSize();
                }
            } else if (device.getChannelCount() == 1 || device.getType() == 4) {
                Channel chan = ChannelManager.instance().getChannelByDIDAndNum(device.getId(), 0);
                if (chan != null) {
                    previewStreamTypeLocalDevice = chan.getPreviewStream();
                    playbackStreamTypeLocalDevice = chan.getPlaybackStream();
                    playVideoSizeLocalDevice = chan.getVideoPlayStreamSize();
                }
            } else {
                previewStreamTypeLocalDevice = device.getPreviewType();
                playbackStreamTypeLocalDevice = device.getPlaybackType();
                playVideoSizeLocalDevice = device.getVideoPlayStreamSize();
            }
            // Local preview 0 maps to index 0 and other values to 1; local storage uses 0 and 1
            // directly instead of the cloud 2 and 3.
            this.mView.get().showPassword(previewStreamTypeLocalDevice == 0 ? "main" : "sub");
            this.previewType = previewStreamTypeLocalDevice == 0 ? 0 : 1;
            this.mView.get().showSsid(playbackStreamTypeLocalDevice == 1 ? "main" : "sub");
            this.playbackType = playbackStreamTypeLocalDevice == 1 ? 0 : 1;
            this.mView.get().showSignal(playVideoSizeLocalDevice);
            videoSize = initialVideoSize = playVideoSizeLocalDevice;
        }
    }

    @Override
    public void setPresetCount(int percent) {
        // Sets playbackType only on a change and refreshes the label: 0 shows main, 1 shows sub.
        if (percent != playbackType) {
            this.playbackType = percent;
            mView.get().setWifiEnabled(true);
            mView.get().showSsid(playbackType == 0 ? "main" : "sub");
        }
    }

    @Override
    public void initPresets(Context ctx) {
        // For cloud ids, platform type 101 defers the local saves until the server accepts the new
        // size, and 100 saves at once. Ids below 1000000, and cloud ids on other platform types,
        // take the local branch.
        if (device.getId() >= 1000000 && AppContext.getAppProvider().getPlatformType() == 101) {
            //通知服务器更改该云设备分辨率大小
            updateStreamConfigRemote(ctx);
        } else if (device.getId() >= 1000000 && AppContext.getAppProvider().getPlatformType() == 100) {
            saveRemoteStreamSize();
            saveStreamTypes();
            showConnectingState();
        } else {
            this.updateLocalStream();
            this.saveStreamTypes();
            showConnectingState();
        }
    }

    @Override
    public void dispatchIntentData(Intent data) {
        super.dispatchIntentData(data);
        if (data != null) {
            // Must be set before savePreset or initPresets, which dereference it without checks.
            device = (Device) data.getSerializableExtra("device");
            // A missing channelNum extra gives -1, which selects the whole-device branches
            // everywhere.
            channelNum = data.getIntExtra("channelNum", -1);
        }
    }

    @Override
    public ArrayList<String> getPresetNames() {
        return sizeNames;
    }

    @Override
    public int getPresetCount() {
        // The working size set by savePreset or setPresetIndex.
        return videoSize;
    }

    @Override
    public int getMaxPresets() {
        // Returns the preview index, 0 or 1.
        return previewType;
    }

    /**
     * Stores playback index 0 as 1 and 1 as 2 in both kinds of storage; the whole-device case
     * writes the device record and all its channels.
     */
    public void savePlaybackType() {
        if (device.getId() >= 1000000) {
            if (channelNum != -1) {
                ChannelDao channelDao = ChannelDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext.getAccountProvider().getUsername(3));
                ChannelEntity ch = channelDao.getChannelBySNAndNum(device.getIp(), channelNum);
                if (ch != null) {
                    channelDao.updateChannelPlaybackStreamType(ch.getId(), this.playbackType == 0 ? 1 : 2);
                }
            } else {
                DeviceDao deviceDao = DeviceDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext.getAccountProvider().getUsername(3));
                DeviceEntity dev = deviceDao.getDeviceBySN(device.getIp());
                dev.setPlaybackType(this.playbackType == 0 ? 1 : 2);
                deviceDao.updateDevice(dev);

                ChannelDao channelDao = ChannelDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext.getAccountProvider().getUsername(3));
                channelDao.updateChannelsPlaybackStreamType(device.getCloudDevice().getSN(), this.playbackType == 0 ? 1 : 2);
            }

        } else {
            if (channelNum != -1) {
                Channel chan = ChannelManager.instance().getChannelByDIDAndNum(device.getId(), channelNum);
                if (chan != null) {
                    ChannelManager.instance().updateChannelPlaybackStreamType(chan.getId(), this.playbackType == 0 ? 1 : 2);
                }
            } else {
                device.setPlaybackType(this.playbackType == 0 ? 1 : 2);
                DeviceManager.instance().updateDevice(device);
                ChannelManager.instance().updateChannelsPlaybackStreamType(device.getId(), this.playbackType == 0 ? 1 : 2);
            }
        }
    }

    /**
     * Stores the preview choice (2 or 3 for cloud ids, 0 or 1 for local ones), then broadcasts it
     * with the current playback type and the device's stored size.
     */
    public void savePreviewType() {
        Bundle data = new Bundle();
        if (device.getId() >= 1000000) {
            if (channelNum != -1) {
                ChannelDao channelDao = ChannelDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext.getAccountProvider().getUsername(3));
                ChannelEntity ch = channelDao.getChannelBySNAndNum(device.getIp(), channelNum);
                if (ch != null) {
                    channelDao.updateChannelStreamType(ch.getId(), this.previewType == 0 ? 2 : 3);
                }
            } else {
                DeviceDao deviceDao = DeviceDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext.getAccountProvider().getUsername(3));
                DeviceEntity dev = deviceDao.getDeviceBySN(device.getIp());
                dev.setPreviewType(this.previewType == 0 ? 2 : 3);
                deviceDao.updateDevice(dev);

                // Replaced by the put after this branch, since a Bundle keeps only the last value
                // for each key.
                data.putInt("devPreviewType", dev.getPreviewType());

                ChannelDao channelDao = ChannelDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext.getAccountProvider().getUsername(3));
                channelDao.updateChannelsStreamType(device.getIp(), this.previewType == 0 ? 2 : 3);
            }
            data.putInt("devPreviewType", this.previewType == 0 ? 2 : 3);
        } else {
            if (channelNum != -1) {
                Channel chan = ChannelManager.instance().getChannelByDIDAndNum(device.getId(), channelNum);
                if (chan != null) {
                    ChannelManager.instance().updateChannelStreamType(chan.getId(), this.previewType == 0 ? 0 : 1);
                }
            } else {
                device.setPreviewType(this.previewType == 0 ? 0 : 1);
                DeviceManager.instance().updateDevice(device);
                data.putInt("devPreviewType", device.getPreviewType() + 2);
                ChannelManager.instance().updateChannelsStreamType(device.getId(), this.previewType == 0 ? 0 : 1);
            }

            // Whichever branch ran, the event carries previewType as 2 or 3, so index 1 sends 3.
            data.putInt("devPreviewType", previewType == 0 ? 2 : 3);
        }

        // Playback type comes from the presenter field; size comes from the device object.
        data.putInt("devPlaybackType", playbackType + 1);
        data.putInt("playVideoSize", device.getVideoPlayStreamSize());
        data.putString("deviceId", String.valueOf(device.getId()));
        data.putString("channelNum", String.valueOf(channelNum));
        CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.DEVICE_PREVIEW_STREAM_MODITY, data);
    }

    @Override
    public void deletePreset(int percent) {
        // Sets previewType only on a change and refreshes the label: 0 shows main, 1 shows sub.
        if (percent != this.previewType) {
            this.previewType = percent;
            mView.get().setWifiEnabled(true);
            mView.get().showPassword(previewType == 0 ? "main" : "sub");
        }
    }

    @Override
    public ArrayList<String> getPresetTitles() {
        return streamNames;
    }
}
