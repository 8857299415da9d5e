/*
 * Runs each ring request on an RxThread worker and answers on the caller's handler, with what
 * 20000 on success. Reading lists the device service's rings for the serial. Setting enables the
 * ring index on the doorbell or on each related chime, and reports what 2 when the service
 * refuses.
 */
package app.device.task;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import java.util.ArrayList;
import java.util.List;

import sdk.AppContext;

/**
 * AboutedRingModel through the device service: the rings of a device are its "chime" rings.
 */
public class AboutedRingModelImpl implements AboutedRingModel {

    private static final int TIMEOUT = 10000;
    private final RxThread rxThread = new RxThread();

    @Override
    public void getRingsInfo(final String sn, Handler handler) {
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                List<RingsInfo> rings = AppContext.getDeviceService().listRings(sn, TIMEOUT);
                if (getHander() != null) {
                    // The rings are copied into a new ArrayList, so the message object is always
                    // an ArrayList, whatever list type the service returned.
                    getHander().obtainMessage(20000, new ArrayList<>(rings)).sendToTarget();
                }
            }
        });
    }

    @Override
    public void setSoundIndex(final String sn, final int index, Handler handler) {
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean set = AppContext.getDeviceService().setRingEnabled(sn, index, TIMEOUT);
                if (getHander() != null) {
                    // obj carries the Boolean result in both cases, so a receiver can read it from
                    // either message.
                    getHander().obtainMessage(set ? 20000 : 2, set).sendToTarget();
                }
            }
        });
    }

    @Override
    public void setRingSound(final String sn, final int index, final List<String> aboutedRings, Handler handler) {
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean set = true;
                if (aboutedRings != null) {
                    for (String chimeSn : aboutedRings) {
                        // The result starts true and is ANDed with each chime's result, so one
                        // refused chime gives what 2. The compound assignment still calls the
                        // service for every remaining chime, and a null or empty list reports
                        // success.
                        set &= AppContext.getDeviceService().setRingEnabled(chimeSn, index, TIMEOUT);
                    }
                }
                if (getHander() != null) {
                    getHander().obtainMessage(set ? 20000 : 2, set).sendToTarget();
                }
            }
        });
    }
}
