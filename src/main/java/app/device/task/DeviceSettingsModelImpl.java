/*
 * Reads and writes a doorbell's ring volume as the device service's "ringVolume" gear. Each call
 * runs on a new thread named "ring-volume" and reports through the handler as an empty message
 * whose what is the result code.
 */
package app.device.task;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.GearInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.Collections;
import java.util.List;

import sdk.AppContext;

/** DeviceSettingsModel over the device's "ringVolume" gear. */
public class DeviceSettingsModelImpl implements DeviceSettingsModel {

    private static final String RING_VOLUME = "ringVolume";
    private static final int TIMEOUT = 15000;

    @Override
    public void getConfig(final String deviceSn, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int volume = -1;
                try {
                    List<GearInfo> gears = AppContext.getDeviceService().getGearInfo(deviceSn,
                            Collections.singletonList(RING_VOLUME), TIMEOUT);
                    // Only the first gear's real value is used; an empty reply leaves the volume
                    // at -1, so the caller sees a failure.
                    if (!gears.isEmpty()) {
                        volume = gears.get(0).getRealValue();
                    }
                } catch (BusinessException e) {
                    // A service error also yields -1, which cannot be mistaken for a valid volume
                    // of 0, 60, 80 or 100.
                    volume = -1;
                }
                handler.sendEmptyMessage(volume);
            }
        }, "ring-volume").start();
    }

    @Override
    public void setConfig(final String deviceSn, final int volume, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok;
                try {
                    ok = AppContext.getDeviceService().setGearValue(deviceSn, RING_VOLUME, volume, TIMEOUT);
                } catch (BusinessException e) {
                    ok = false;
                }
                // A service error is handled like a refusal: both send -1, so the caller cannot
                // tell them apart.
                handler.sendEmptyMessage(ok ? 20000 : -1);
            }
        }, "ring-volume").start();
    }
}
