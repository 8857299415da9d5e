/*
 * Starts an RF test for a scenario and reads its result, each through an Observable built from a
 * BaseTask that RxManager runs with the fixed value 15000. The start call takes an explicit serial
 * number and credentials, while the result call takes the whole DeviceEntity.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import com.mm.android.mobilecommon.entity.arc.ArcWifiConnectResult;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.multiple.abs.AbstractModel;
import com.mm.android.mobilecommon.rxjava.BaseTask;
import com.mm.android.mobilecommon.rxjava.RxManager;

import sdk.AppContext;

import rx.Observable;

public class ArcPartRFHDTestModel extends AbstractModel {
    public Observable<Boolean> startRfHdTest(final String sn, final String uid, final String pwd,
                                             final String scenarioUUid, final int type) {
        return RxManager.createObservable(new BaseTask<Boolean>() {
            @Override
            public Boolean doTask() throws Throwable {
                // type is an int forwarded as given, with no check here.
                return AppContext.getDeviceService().startRfHdTest(sn, uid, pwd, scenarioUUid, type, 15000);
            }
        });
    }

    /**
     * Hands back the service's ArcWifiConnectResult for the scenario as the Observable's value.
     */
    public Observable<ArcWifiConnectResult> getRfHdTestResult(final DeviceEntity deviceEntity, final String scenarioUuid) {
        return RxManager.createObservable(new BaseTask<ArcWifiConnectResult>() {
            @Override
            public ArcWifiConnectResult doTask() throws Throwable {
                return AppContext.getDeviceService().getRfHdTestResult(deviceEntity, scenarioUuid, 15000);
            }
        });
    }
}
