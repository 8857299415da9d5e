/*
 * Wraps three sensor writes on the device service as Observables. Each forwards serial number,
 * credentials, a part scene UUID and a string buffer, plus the fixed value 15000. Each method
 * gives RxManager a BaseTask whose doTask makes one blocking call and returns the service's
 * Boolean.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import com.mm.android.mobilecommon.multiple.abs.AbstractModel;
import com.mm.android.mobilecommon.rxjava.BaseTask;
import com.mm.android.mobilecommon.rxjava.RxManager;

import sdk.AppContext;

import rx.Observable;

public class ArcPartSensorTypeModel extends AbstractModel {
    /**
     * Only this method also takes the part UUID, next to the scene UUID.
     */
    public Observable<Boolean> setSensorType(final String sn, final String uid, final String pwd,
                                             final String partSceneUuid, final String partUUID, final String buf) {
        return RxManager.createObservable(new BaseTask<Boolean>() {
            @Override
            public Boolean doTask() throws Throwable {
                return AppContext.getDeviceService().setSensorType(sn, uid, pwd, partSceneUuid, partUUID, buf, 15000);
            }
        });
    }

    /**
     * buf is sent as given; nothing here builds or checks its format.
     */
    public Observable<Boolean> setSensorParam(final String sn, final String uid, final String pwd,
                                              final String partSceneUuid, final String buf) {
        return RxManager.createObservable(new BaseTask<Boolean>() {
            @Override
            public Boolean doTask() throws Throwable {
                return AppContext.getDeviceService().setSensorParam(sn, uid, pwd, partSceneUuid, buf, 15000);
            }
        });
    }

    /**
     * Same arguments as setSensorParam, but sent to the service's setSensorOption.
     */
    public Observable<Boolean> setSensorOption(final String sn, final String uid, final String pwd,
                                               final String partSceneUuid, final String buf) {
        return RxManager.createObservable(new BaseTask<Boolean>() {
            @Override
            public Boolean doTask() throws Throwable {
                return AppContext.getDeviceService().setSensorOption(sn, uid, pwd, partSceneUuid, buf, 15000);
            }
        });
    }
}
