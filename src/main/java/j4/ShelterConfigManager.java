/*
 * Starts loading and saving of a channel's CFG_SHELTER_INFO by submitting ShelterConfigLoader and
 * ShelterConfigSaver tasks to the shared ThreadPool. The setters only edit fields of the info
 * object the caller passes in. The expected order is load, edit the returned info with the
 * setters, then saveConfig with that same object. Nothing reaches the device until saveConfig.
 */
package j4;

import com.company.NetSDK.CFG_SHELTER_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.mobilecommon.base.ThreadPool;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.StringUtility;

import oa.ShelterConfigLoader;
import oa.ShelterConfigSaver;

/**
 * A channel's video tamper (blind) detection config (BlindDetectConfigActivity): loading and saving
 * (through ShelterConfigLoader / ShelterConfigSaver, off the main thread) and the edits of its fields.
 */
public class ShelterConfigManager {

    /**
     * The instance holds no state of its own, so sharing it between screens is harmless.
     */
    private static ShelterConfigManager sInstance;

    /**
     * Synchronized so that two first callers see the same lazily created instance.
     */
    public static synchronized ShelterConfigManager getInstance() {
        if (sInstance == null) {
            sInstance = new ShelterConfigManager();
        }
        return sInstance;
    }

    /**
     * Returns at once; the result comes only through the callback given to ShelterConfigLoader.
     */
    public void loadConfig(Device device, int channel, ShelterConfigLoader.Callback callback) {
        ThreadPool.submit(new ShelterConfigLoader(device, channel, callback));
    }

    public void saveConfig(Device device, int channel, CFG_SHELTER_INFO info, ShelterConfigSaver.Callback callback) {
        ThreadPool.submit(new ShelterConfigSaver(device, channel, info, callback));
    }

    /**
     * Changes only the object in memory; the device keeps its old value until saveConfig sends
     * this info.
     */
    public void setEnable(CFG_SHELTER_INFO info, boolean enable) {
        info.bEnable = enable;
    }

    public void setTimeSections(CFG_SHELTER_INFO info, CFG_TIME_SECTION[][] sections) {
        // Stores the caller's array itself rather than a copy, so later changes to that array also
        // change info.
        info.stuTimeSection = sections;
    }

    public void setRecordEnable(CFG_SHELTER_INFO info, boolean enable) {
        // This and every following setter dereferences info.stuEventHandler, so it must not be
        // null or the call throws.
        info.stuEventHandler.bRecordEnable = enable;
    }

    /** The channels recorded on an alarm, as the bits of the record mask. */
    public void setRecordChannels(CFG_SHELTER_INFO info, int[] channels) {
        info.stuEventHandler.dwRecordMask = StringUtility.intArrayToMask(channels, 0);
    }

    /**
     * The value is stored as given, with no range check, in nRecordLatch.
     */
    public void setRecordLatch(CFG_SHELTER_INFO info, int seconds) {
        info.stuEventHandler.nRecordLatch = seconds;
    }

    public void setAlarmOutEnable(CFG_SHELTER_INFO info, boolean enable) {
        info.stuEventHandler.bAlarmOutEn = enable;
    }

    public void setAlarmOutChannels(CFG_SHELTER_INFO info, int[] channels) {
        // Uses the same StringUtility.intArrayToMask call with base 0 as the record channels, here
        // for the alarm output mask.
        info.stuEventHandler.dwAlarmOutMask = StringUtility.intArrayToMask(channels, 0);
    }

    public void setAlarmOutLatch(CFG_SHELTER_INFO info, int seconds) {
        info.stuEventHandler.nAlarmOutLatch = seconds;
    }

    public void setSnapshotEnable(CFG_SHELTER_INFO info, boolean enable) {
        info.stuEventHandler.bSnapshotEn = enable;
    }
}
