package configmanager;

import com.company.NetSDK.CFG_MOTION_INFO;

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
}
