/*
 * Wraps pairing calls on the device service as Observables: pairing a scenario, listing paired
 * parts, and setting a paired scenario's mode. Each method hands RxManager a BaseTask whose doTask
 * makes one blocking call with serial number, credentials and the fixed value 15000.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.multiple.abs.AbstractModel;
import com.mm.android.mobilecommon.rxjava.BaseTask;
import com.mm.android.mobilecommon.rxjava.RxManager;

import java.util.List;

import sdk.AppContext;

import rx.Observable;

public class ArcPartPairedDeviceModel extends AbstractModel {
    public Observable<Boolean> pairDevice(final String sn, final String uid, final String pwd, final String scenarioUUID) {
        return RxManager.createObservable(new BaseTask<Boolean>() {
            @Override
            public Boolean doTask() throws Throwable {
                return AppContext.getDeviceService().pairDevice(sn, uid, pwd, scenarioUUID, 15000);
            }
        });
    }

    /**
     * Returns the service's list of ArcPartInfo as the Observable's value; nothing here filters or
     * rebuilds it.
     */
    public Observable<List<ArcPartInfo>> getPairedDevices(final String sn, final String uid, final String pwd) {
        return RxManager.createObservable(new BaseTask<List<ArcPartInfo>>() {
            @Override
            public List<ArcPartInfo> doTask() throws Throwable {
                return AppContext.getDeviceService().getPairedDevices(sn, uid, pwd, 15000);
            }
        });
    }

    /**
     * mode is an int forwarded unchanged for the given scenario UUID, with no range check here.
     */
    public Observable<Boolean> setPairedDeviceMode(final String sn, final String uid, final String pwd,
                                                    final String scenarioUUID, final int mode) {
        return RxManager.createObservable(new BaseTask<Boolean>() {
            @Override
            public Boolean doTask() throws Throwable {
                return AppContext.getDeviceService().setPairedDeviceMode(sn, uid, pwd, scenarioUUID, mode, 15000);
            }
        });
    }
}
