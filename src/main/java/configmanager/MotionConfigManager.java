package configmanager;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.StringUtility;

import callbacks.ChannelCallbacks;
import callbacks.MotionConfigCallbacks;

/**
 * Edits a device's motion detection config (CFG_MOTION_INFO) as the motion screens change it; the
 * config is sent to the device only when the screen saves it.
 */
public final class MotionConfigManager {

    private static final MotionConfigManager INSTANCE = new MotionConfigManager();

    private MotionConfigManager() {
    }

    public static MotionConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * Copies a drawn region mask (rows of cells, 1 = detect) into the config: into the first
     * detect region when the device keeps regions, else into the config's own mask.
     */
    public void setDetectRegion(CFG_MOTION_INFO motionInfo, byte[][] region) {
        if (motionInfo == null || region == null) {
            return;
        }
        byte[][] target = motionInfo.abDetectRegion && motionInfo.stuRegion != null && motionInfo.stuRegion.length > 0
                ? motionInfo.stuRegion[0].byRegion : motionInfo.byRegion;
        for (int row = 0; row < target.length && row < region.length; row++) {
            System.arraycopy(region[row], 0, target[row], 0, Math.min(target[row].length, region[row].length));
        }
    }

    // ---- loading, saving and the other fields (MotionDetectConfigActivity) ----

    public void loadMotionConfig(Device device, int channelId, ChannelCallbacks.ChannelSelectListener listener) {
        new ChannelCallbacks(device, channelId, listener).execute();
    }

    public void saveMotionConfig(Device device, int channelId, CFG_MOTION_INFO info, MotionConfigCallbacks.MotionInfoSaveListener listener) {
        new MotionConfigCallbacks(device, channelId, info, listener).execute();
    }

    public void setMotionEnable(CFG_MOTION_INFO info, boolean enable) {
        info.bEnable = enable;
    }

    public void setSenseLevel(CFG_MOTION_INFO info, int level) {
        info.nSenseLevel = level;
    }

    public void setTimeSections(CFG_MOTION_INFO info, CFG_TIME_SECTION[][] sections) {
        info.stuTimeSection = sections;
    }

    public void setEventLatch(CFG_MOTION_INFO info, int seconds) {
        info.stuEventHandler.nEventLatch = seconds;
    }

    public void setRecordEnable(CFG_MOTION_INFO info, boolean enable) {
        info.stuEventHandler.bRecordEnable = enable;
    }

    /** The channels recorded on an alarm, as the bits of the record mask. */
    public void setRecordChannels(CFG_MOTION_INFO info, int[] channels) {
        info.stuEventHandler.dwRecordMask = StringUtility.intArrayToMask(channels, 0);
    }

    public void setRecordLatch(CFG_MOTION_INFO info, int seconds) {
        info.stuEventHandler.nRecordLatch = seconds;
    }

    public void setAlarmOutEnable(CFG_MOTION_INFO info, boolean enable) {
        info.stuEventHandler.bAlarmOutEn = enable;
    }

    public void setAlarmOutChannels(CFG_MOTION_INFO info, int[] channels) {
        info.stuEventHandler.dwAlarmOutMask = StringUtility.intArrayToMask(channels, 0);
    }

    public void setAlarmOutLatch(CFG_MOTION_INFO info, int seconds) {
        info.stuEventHandler.nAlarmOutLatch = seconds;
    }

    public void setFlashEnable(CFG_MOTION_INFO info, boolean enable) {
        info.stuEventHandler.bFlashEnable = enable;
    }

    public void setFlashLatch(CFG_MOTION_INFO info, int seconds) {
        info.stuEventHandler.nFlashLatch = seconds;
    }

    public void setSnapshotEnable(CFG_MOTION_INFO info, boolean enable) {
        info.stuEventHandler.bSnapshotEn = enable;
    }
}
