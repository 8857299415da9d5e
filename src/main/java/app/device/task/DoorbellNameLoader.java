/*
 * Fetches, on this instance's rxThread, the list of items related to a device and posts their
 * identifiers to the caller's Handler with what=20000. The device type selects the source: type 5
 * reads related chimes and reports their bell serial numbers, type 6 reads the door list and
 * reports door names, and any other type posts nothing.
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

public class DoorbellNameLoader implements DoorbellNameApi {

    private RxThread rxThread = new RxThread();

    @Override
    public void loadNames(final int deviceType, final String sn, final Handler handler) {

        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                if (deviceType == 5) {
                    List<RelateChimeInfo> chimes = AppContext.getDeviceService().getRelatedChimes(sn, 10000);
                    List<String> relatedIds = new ArrayList<String>();
                    // A null service list yields an empty list, so unless the service call throws,
                    // the handler receives a non-null List<String> for types 5 and 6.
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
                    List<DoorInfo> doors = AppContext.getDeviceService().getDoorList(sn, 10000);
                    List<String> relatedIds = new ArrayList<String>();
                    if (doors != null) {
                        for (DoorInfo info : doors) {
                            // Takes names rather than ids, which is where this differs from
                            // DoorbellRelateLoader's type-6 branch.
                            relatedIds.add(info.getDoorName());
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
}
