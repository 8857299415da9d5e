/*
 * Implements the preview model over several stores: the private dss_config SharedPreferences for
 * split, max-window and memory-switch choices; DeviceManager and ChannelManager for device-SDK
 * records; and DeviceDao, ChannelDao and the memory preview DAOs, each opened for the account name
 * from getUsername(3), for cloud records. Ids of 1000000 and above name cloud records, and the
 * offset is removed before a DAO is called. Saving record searches and checking a device login run
 * as BaseRxOnSubscribe tasks on the shared rxThread, with login results posted to the caller's
 * Handler.
 */
package app.playback3;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.mm.android.mobilecommon.cloud.commonmodule.DeviceLoginModeCache;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.cloud.db.dao.MemoryDoorPreviewDao;
import com.mm.android.mobilecommon.cloud.db.dao.MemoryPreviewDao;
import com.mm.android.mobilecommon.cloud.db.entity.MemoryDoorPreviewEntity;
import com.mm.android.mobilecommon.cloud.db.entity.MemoryPreviewEntity;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.Aes256Utiles;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import fb.ChannelIdResult;
import fb.RecordInfoManager;
import sdk.AppContext;

import java.util.List;

public class PreviewModelImpl implements PreviewModel {

    public static final String TAG = "a";
    /**
     * Application context, taken once when the model is built; the preference and DAO calls below
     * use it.
     */
    Context context = AppContext.getAppProvider().getAppContext();
    /**
     * Shared by saveRecordInfo and verifyDeviceLogin to run their tasks off the calling thread.
     */
    RxThread rxThread = new RxThread();

    @Override
    public DoorDevice getDoorDevice(int id) {
        // A message that names a device which is no door station finds none.
        Device device = getDeviceByID2(id);
        return device instanceof DoorDevice ? (DoorDevice) device : null;
    }

    @Override
    public boolean isPlaybackMaxWindow() {
        boolean isPlaybackMaxWindow = false;

        // Every preference in this class lives in the same private dss_config file, so keys must
        // stay distinct across methods.
        SharedPreferences sharedPreferences = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        isPlaybackMaxWindow = sharedPreferences.getBoolean("playbackMaxWindow", false);
        return isPlaybackMaxWindow;
    }

    @Override
    public void setPlaybackMaxWindow(boolean isMaxWindow, int index) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("playbackMaxWindow", isMaxWindow);
        editor.putInt("playbackmaxwindowIndex", index);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following getter already sees the new values.
        editor.apply();

    }

    @Override
    public int getPreSplit() {
        int preSplit = 0;
        SharedPreferences sharedPreferences = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        // Falls back to 4 until setPreSplit has stored a value.
        preSplit = sharedPreferences.getInt("preSplit", 4);
        return preSplit;
    }

    @Override
    public void setPreSplit(int split) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("preSplit", split);
        editor.apply();
    }

    @Override
    public List<ChannelEntity> listChannelsBySN(String deviceSna) {

        // Returns null, not an empty list, when the account's DeviceDao has no device with this
        // serial number; the channel table is queried only for a known device.
        if (getDeviceBySN2(deviceSna) != null) {
            ChannelDao channelDao = ChannelDao.getInstance(context, AppContext.getAccountProvider().getUsername(3));
            return channelDao.getChannelListBySN(deviceSna);
        } else {
            return null;
        }
    }

    @Override
    public ChannelEntity getChannelBySNAndNum2(String sn, int num) {
        // Same guard as listChannelsBySN: null for an unknown serial number.
        if (getDeviceBySN2(sn) != null) {
            ChannelDao channelDao = ChannelDao.getInstance(context, AppContext.getAccountProvider().getUsername(3));
            return channelDao.getChannelBySNAndNum(sn, num);
        } else {
            return null;
        }
    }


    protected long getLoginHandle2(Device dev) {
        // Protected so subclasses can reach the handle that LoginModule holds for a device.
        return LoginModule.instance().getLoginHandle(dev).handle;
    }

    @Override
    public boolean isPreviewMaxWindow() {
        boolean isPreviewWindow = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        isPreviewWindow = sharedPreferences.getBoolean("privewMaxWindow", false);
        return isPreviewWindow;
    }

    @Override
    public int getPreviewChannelOrNone() {//returns -1000 when no channel is stored
        int channelid = -1;
        SharedPreferences sharedPreferences = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        // Shares its key with getPreviewMaxWindowChannel, which falls back to 0 instead; both read
        // what setPreviewMaxWindow last stored.
        channelid = sharedPreferences.getInt("privewMaxwindowchannel", -1000);
        return channelid;
    }

    @Override
    public int getPreviewMaxWindowChannel() {
        int channelid = 0;
        SharedPreferences sharedPreferences = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        channelid = sharedPreferences.getInt("privewMaxwindowchannel", 0);
        return channelid;
    }

    @Override
    public void setPreviewMaxWindow(boolean isPreviewWindow, int channelid) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("privewMaxWindow", isPreviewWindow);
        // The flag and the channel go through one editor and are applied together, so readers see
        // both new values or neither.
        editor.putInt("privewMaxwindowchannel", channelid);
        editor.apply();
    }

    @Override
    public int getMaxWindowCount() {
        // The PTZ speed of Local settings (ptz_config), which the PTZ commands pass to the device.
        return AppContext.getPreferenceProvider().getRefreshInterval();
    }

    @Override
    public int getWindowCount() {
        // The snapshot mode of Local settings' capture mode (0 one picture, 1 and 2 a burst).
        return AppContext.getPreferenceProvider().getStreamType();
    }


    @Override
    public Channel getChannelByDIDAndNum2(int deviceId, int channelId) {
        return ChannelManager.instance().getChannelByDIDAndNum(deviceId, channelId);
    }

    @Override
    public Channel getChannelByID2(int id) {
        return ChannelManager.instance().getChannelByID(id);
    }

    @Override
    public DeviceEntity getDeviceBySN2(String sna) {
        DeviceDao deviceDao = DeviceDao.getInstance(context, AppContext.getAccountProvider().getUsername(3));
        return deviceDao.getDeviceBySN(sna);
    }

    @Override
    public DeviceEntity getDeviceEntityById(int deviceId) {
        DeviceDao deviceDao = DeviceDao.getInstance(context, AppContext.getAccountProvider().getUsername(3));
        return deviceDao.getDeviceById(deviceId);
    }

    @Override
    public Device getDeviceByID2(int deviceId) {
        return DeviceManager.instance().getDeviceByID(deviceId);
    }

    @Override
    public ChannelEntity getChannelEntityById2(int id) {
        ChannelDao channelDao = ChannelDao.getInstance(context, AppContext.getAccountProvider().getUsername(3));
        return channelDao.getChannelEntityById(id);
    }


    @Override
    public void updateLocalChannelStreamType(int id, int streamType) {
        LogHelper.d("blue", "local: channelId = " + id + ", streamType = " + streamType, null);
        // Device-SDK channels are updated by the id as given, with no offset and no shift of the
        // stream type.
        ChannelManager.instance().updateChannelStreamType(id, streamType);
    }

    @Override
    public void updateCloudChannelStreamType(int id, int streamType) {
        LogHelper.d("blue", "cloud: channelId = " + id + ", streamType = " + streamType, null);
        ChannelDao channelDao = ChannelDao.getInstance(context, AppContext.getAccountProvider().getUsername(3));
        // The offset comes off the id and the stored stream type is two above the given one:
        // channel 1000007 with streamType 1 updates cloud channel 7 to 3.
        channelDao.updateChannelStreamType(id - 1000000, streamType + 2);
    }

    @Override
    public boolean updateDevicePassword(int deviceId, String password) {
        // Example: id 1000025 looks up cloud device 25 in DeviceDao, while id 25 goes to
        // DeviceManager.
        if (deviceId >= 1000000) {
            DeviceDao deviceDao = DeviceDao.getInstance(context, AppContext.getAccountProvider().getUsername(3));
            DeviceEntity deviceEntity = deviceDao.getDeviceById(deviceId - 1000000);
            // When the cloud device is not found nothing is written, yet the method still returns
            // true.
            if (deviceEntity != null) {
                LogUtil.d(TAG, "device: " + deviceEntity);
                // The cloud password is encrypted with Easy4IpComponentApi, keyed by the signed-in
                // user's password from the user provider.
                String key = AppContext.getUserProvider().getPassword();
                String pwd = Easy4IpComponentApi.instance().AesEncrypt256(key, password);
                deviceEntity.setPassWord(pwd);
                deviceDao.updateDevice(deviceEntity);
            }
        } else {
            // Exceptions from encrypting or storing a local password are printed, and the caller
            // is told that the password was not stored.
            try {
                String key = "<DEVICE_PASSWORD_KEY>";
                // Device-SDK passwords are encrypted with Aes256Utiles instead and stored through
                // DeviceManager by device id.
                password = Aes256Utiles.encrypt(key, password);
                DeviceManager.instance().updateDevicePwd(password, deviceId);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

        }
        return true;
    }

    @Override
    public void updateLoginMode(int deviceId, int loginMode) {
        // The DeviceManager record changes first and then the DeviceLoginModeCache entry for the
        // same device, so lookups through either see the same mode.
        DeviceManager.instance().updateDeviceLoginMode(deviceId, loginMode, LoginModule.LOGIN_COMMON_TYPE);
        DeviceLoginModeCache.newInstance().change(deviceId, LoginModule.LOGIN_COMMON_TYPE);
    }


    @Override
    public ChannelIdResult getRecordSearchResult(boolean isCloud) {
        // Reads synchronously what saveRecordInfo stored for the cloud or device-SDK list, and may
        // be null when nothing has been saved.
        return RecordInfoManager.getInstance().getResult(isCloud);
    }

    /**
     * Stores a record search result on rxThread and returns before it is written, so an immediate
     * getRecordSearchResult can still see the old value; doTask sends no message when done.
     */
    public void saveRecordInfo(final ChannelIdResult info, final boolean isCloud) {
        BaseRxOnSubscribe data = new BaseRxOnSubscribe(null) {

            @Override
            public void doTask() {
                ChannelIdResult oldResult = RecordInfoManager.getInstance().getResult(isCloud);


                // An existing result with at least one channel id is updated; a missing or empty
                // one is saved as new, so a previous result with zero ids goes to save().
                if (oldResult != null && oldResult.getChannelIds().size() > 0) {
                    RecordInfoManager.getInstance().update(info, isCloud);

                } else {
                    RecordInfoManager.getInstance().save(info, isCloud);
                }
            }
        };
        rxThread.createThread(data);
    }

    @Override
    public boolean isMemorySwitchOn() {
        boolean isMemorySwitchOpen = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        // False until setMemorySwitchState has stored a value.
        isMemorySwitchOpen = sharedPreferences.getBoolean("memorySwitchState", false);
        return isMemorySwitchOpen;
    }

    @Override
    public void setMemorySwitchState(boolean openState) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("memorySwitchState", openState);
        editor.apply();
    }

    public void saveMemoryPreview(MemoryPreviewEntity memoryPreviewEntity) {
        MemoryPreviewDao memoryPreviewDao = MemoryPreviewDao.getInstance(context, AppContext.getAccountProvider().getUsername(3));
        // Adds to the account's memory preview table; door-station windows are kept apart through
        // saveMemoryDoorPreview.
        memoryPreviewDao.add(memoryPreviewEntity);
    }

    public void saveMemoryDoorPreview(MemoryDoorPreviewEntity memoryDoorPreviewEntity) {
        MemoryDoorPreviewDao memoryDoorPreviewDao = MemoryDoorPreviewDao.getInstance(context, AppContext.getAccountProvider().getUsername(3));
        memoryDoorPreviewDao.add(memoryDoorPreviewEntity);
    }

    @Override
    public List<MemoryPreviewEntity> getMemoryPreviewList2() {
        MemoryPreviewDao memoryPreviewDao = MemoryPreviewDao.getInstance(context, AppContext.getAccountProvider().getUsername(3));
        return memoryPreviewDao.getMemoryPreviewList();
    }

    public List<MemoryDoorPreviewEntity> getMemoryDoorPreviewList() {
        MemoryDoorPreviewDao memoryDoorPreviewDao = MemoryDoorPreviewDao.getInstance(context, AppContext.getAccountProvider().getUsername(3));
        return memoryDoorPreviewDao.getMemoryPreviewList();
    }

    public void clearMemoryPreview(boolean isMemoryDevice) {
        // True clears the door-station memory previews and false the ordinary ones; each call
        // clears only one of the two tables.
        if (isMemoryDevice) {
            MemoryDoorPreviewDao memoryDoorPreviewDao = MemoryDoorPreviewDao.getInstance(context, AppContext.getAccountProvider().getUsername(3));
            memoryDoorPreviewDao.deleteAllMemoryPreview();
        } else {
            MemoryPreviewDao memoryPreviewDao = MemoryPreviewDao.getInstance(context, AppContext.getAccountProvider().getUsername(3));
            memoryPreviewDao.deleteAllMemoryPreview();
        }
    }

    /**
     * Checks the device's ability first and the channel's only when the device has none or lacks
     * the type, so a device without the type but a channel with it still gives true; both lookups
     * use the cloud DAOs with the ids as given.
     */
    public boolean hasAbility(int deviceId, int channelId, String type) {
        boolean ret = false;
        DeviceEntity deviceEntity = getDeviceEntityById(deviceId);
        if (deviceEntity != null && deviceEntity.getAbility() != null && deviceEntity.getAbility().contains(type)) {
            ret = true;
        } else {
            ChannelEntity channelEntity = getChannelEntityById2(channelId);
            if (channelEntity != null && channelEntity.getAbility() != null && channelEntity.getAbility().contains(type)) {
                ret = true;
            }
        }
        return ret;
    }

    @Override
    public Device getDeviceByChannelId(int channelId) {
        return DeviceManager.instance().getDeviceByChannelID(channelId);
    }

    @Override
    public void verifyDeviceLogin(final String deviceSn, final String user, final String pwd, final Handler handler) {
        // The handler goes to BaseRxOnSubscribe as well as receiving the result below.
        BaseRxOnSubscribe checkTask = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {

                boolean ret;

                // Runs on the rxThread worker; a BusinessException from checkLogin ends doTask
                // before any what-1 message and is left to BaseRxOnSubscribe.
                ret = AppContext.getDeviceService().checkLogin(deviceSn, user, pwd, 15000);

                // Posts what 1 with the Boolean result as obj to the caller's handler.
                handler.obtainMessage(1, ret).sendToTarget();
            }
        };
        rxThread.createThread(checkTask);
    }

}
