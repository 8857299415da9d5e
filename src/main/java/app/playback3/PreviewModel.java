/*
 * Declares the lookups and settings behind the preview and playback screens: devices and channels
 * from a device-SDK store and a cloud store, window split and max-window choices, stream types,
 * login modes, passwords, saved record searches and the memory switch. Most methods answer
 * directly; verifyDeviceLogin answers through the given Handler instead.
 */
package app.playback3;

import android.os.Handler;

import com.mm.android.mobilecommon.cloud.db.entity.MemoryPreviewEntity;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.DoorDevice;

import fb.ChannelIdResult;

import java.util.List;

public interface PreviewModel {

    DoorDevice getDoorDevice(int deviceId);

    int getPreSplit();

    void setPreSplit(int split);

    List<ChannelEntity> listChannelsBySN(String deviceSn);

    ChannelEntity getChannelBySNAndNum2(String deviceSn, int channelNum);

    Device getDeviceByID2(int deviceId);

    boolean isPreviewMaxWindow();

    int getPreviewMaxWindowChannel();

    /**
     * Reads the same stored channel as getPreviewMaxWindowChannel, but with a different fallback
     * when none is stored, so a caller can tell an unset channel from channel 0.
     */
    int getPreviewChannelOrNone();

    void setPreviewMaxWindow(boolean isPreviewMaxWindow, int channelid);

    boolean isPlaybackMaxWindow();

    void setPlaybackMaxWindow(boolean isPlaybackMaxWindow, int index);

    int getMaxWindowCount();

    int getWindowCount();
    DeviceEntity getDeviceBySN2(String deviceSn);

    void updateLocalChannelStreamType(int channelId, int streamType);

    /**
     * Cloud channel ids here carry the 1000000 offset, which PreviewModelImpl removes before
     * storing.
     */
    void updateCloudChannelStreamType(int channelId, int streamType);

    void updateLoginMode(int deviceId, int loginMode);

    Device getDeviceByChannelId(int channelId);

    DeviceEntity getDeviceEntityById(int deviceId);

    Channel getChannelByDIDAndNum2(int channelId, int autoChnNum);

    Channel getChannelByID2(int channelId);

    ChannelEntity getChannelEntityById2(int channelId);

    /**
     * In PreviewModelImpl, ids of 1000000 and above select the cloud device store. False when the
     * password could not be stored.
     */
    boolean updateDevicePassword(int id, String password);

    ChannelIdResult getRecordSearchResult(boolean isCloud);

    boolean isMemorySwitchOn();

    void setMemorySwitchState(boolean isOpen);

    /**
     * Returns at once; the answer arrives later on the handler as what 1 with a Boolean obj.
     */
    void verifyDeviceLogin(final String deviceSn, final String user, final String pwd, final Handler handler);

    List<MemoryPreviewEntity> getMemoryPreviewList2();


}
