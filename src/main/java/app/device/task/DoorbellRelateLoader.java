/*
 * Reads and writes the devices related to a given device through the device service, both on this
 * instance's rxThread. listRings turns related chimes or the door list into a List<String>, and
 * updateTargets sends a list of settings for the serial number. Both post to the caller's Handler
 * with the same what code, 20000.
 */
package app.device.task;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.doorbell.DoorInfo;
import com.mm.android.mobilecommon.entity.doorbell.RelateChimeInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import java.util.ArrayList;
import java.util.List;

import sdk.AppContext;

public class DoorbellRelateLoader implements DoorbellApi {

    /**
     * One RxThread per instance, shared by listRings and updateTargets.
     */
    private RxThread rxThread = new RxThread();

    @Override
    public void listRings(final int deviceType, final String sn, Handler handler) {

        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // Types 5 and 15 (doorbell, door station) list bell SNs of related chimes and type 6
                // lists door ids, not names. Other types post nothing.
                if (deviceType == 5 || deviceType == 15) {
                    List<RelateChimeInfo> chimes = AppContext.getDeviceService().getRelatedChimes(sn, 10000);
                    List<String> relatedIds = new ArrayList<String>();
                    // A null reply yields an empty list rather than no message.
                    if (chimes != null) {
                        for (RelateChimeInfo info : chimes) {
                            relatedIds.add(info.getBellSN());
                        }
                    }
                    if (null != this.getHander()) {
                        this.getHander().obtainMessage(20000, relatedIds)
                                .sendToTarget();
                    }
                } else if (deviceType == 6) {
                    // Door ids come from the same getDoorList call that DoorbellNameLoader uses
                    // for names.
                    List<DoorInfo> doors = AppContext.getDeviceService().getDoorList(sn, 10000);
                    List<String> relatedIds = new ArrayList<String>();
                    if (doors != null) {
                        for (DoorInfo info : doors) {
                            relatedIds.add(info.getDoorId());
                        }
                    }
                    if (null != this.getHander()) {
                        this.getHander().obtainMessage(20000, relatedIds)
                                .sendToTarget();
                    }
                }
            }
        };
        rxThread.createThread(baseRxOnSubscribe);

    }

    @Override
    public void updateTargets(final String sn, List<String> settings, Handler handler) {

        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The Boolean reply reuses what=20000, the code listRings uses for its
                // List<String>, so a Handler serving both must tell them apart by payload type.
                boolean result = AppContext.getDeviceService().updateRelatedDevices(sn, settings, 10000);
                // A BusinessException from the service skips this message entirely.
                if (null != this.getHander()) {
                    this.getHander().obtainMessage(20000, result)
                            .sendToTarget();
                }
            }
        };
        rxThread.createThread(baseRxOnSubscribe);

    }
}
