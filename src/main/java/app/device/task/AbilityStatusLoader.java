/*
 * Reads a device's channel count from the local device table, picks one of two request shapes for
 * the device service's ability-status call, and posts the resulting AbilityStatusInfo to the
 * caller's Handler with what=1. The query runs off the calling thread on a fresh RxThread created
 * for each call, and nothing is kept on the instance between calls.
 */
package app.device.task;

import android.os.Handler;

import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import java.util.HashMap;
import java.util.List;

import sdk.AppContext;

public class AbilityStatusLoader implements AbilityStatusApi {

    @Override
    public void fetchAbilityStatus(String deviceSn, String capability, List<String> channelId, Handler handler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {

            @Override
            public void doTask() throws BusinessException {
                AbilityStatusInfo statusInfo = null;
                DeviceDao deviceDao = DeviceDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext.getAccountProvider().getUsername(3));
                // A serial number missing from the local table yields null here, which falls
                // through to the capability-map request.
                DeviceEntity deviceEntity = deviceDao.getDeviceBySN(deviceSn);
                // Single-channel devices take the plain list, others a capability-keyed map
                if (deviceEntity != null && deviceEntity.getChannelCount() == 1) {
                    statusInfo = AppContext.getDeviceService().getAbilityStatus(deviceSn, channelId, null, 15000);
                } else {
                    // The map holds exactly one entry, so the request covers a single capability
                    // for the given channels.
                    HashMap<String, List<String>> capMap = new HashMap<String, List<String>>();
                    capMap.put(capability, channelId);
                    statusInfo = AppContext.getDeviceService().getAbilityStatus(deviceSn, null, capMap, 15000);
                }
                if (null != this.getHander()) {
                    this.getHander().obtainMessage(1, statusInfo)
                            .sendToTarget();
                }
            }
        };
        RxThread rxThread = new RxThread();
        rxThread.createThread(baseRxOnSubscribe);
    }
}
