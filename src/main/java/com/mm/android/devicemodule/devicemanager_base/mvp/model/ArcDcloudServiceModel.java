/*
 * Exposes two device-service calls keyed by serial number as Observables: one reads service
 * information as a string and one updates service state. Each builds a BaseTask for RxManager
 * whose doTask makes the blocking call with the fixed value 15000.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import com.mm.android.mobilecommon.multiple.abs.AbstractModel;
import com.mm.android.mobilecommon.rxjava.BaseTask;
import com.mm.android.mobilecommon.rxjava.RxManager;

import sdk.AppContext;

import rx.Observable;

public class ArcDcloudServiceModel extends AbstractModel {
    public Observable<String> getServiceInfo(final String sn) {
        return RxManager.createObservable(new BaseTask<String>() {
            @Override
            public String doTask() throws Throwable {
                return AppContext.getDeviceService().getServiceInfo(sn, 15000);
            }
        });
    }

    /**
     * alarmOpen is a string and is passed through unchanged, with no check here.
     */
    public Observable<Boolean> updateServiceState(final String sn, final String alarmOpen) {
        return RxManager.createObservable(new BaseTask<Boolean>() {
            @Override
            public Boolean doTask() throws Throwable {
                return AppContext.getDeviceService().updateServiceState(sn, alarmOpen, 15000);
            }
        });
    }
}
