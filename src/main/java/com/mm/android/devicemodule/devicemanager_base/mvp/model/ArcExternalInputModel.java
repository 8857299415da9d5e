/*
 * Sends one external-input configuration for a device channel to the device service, wrapped as an
 * Observable whose value is the service's Boolean result. The call runs inside a BaseTask given to
 * RxManager. Credentials, the input bean, the alarm name, the timing flag and the fixed value
 * 15000 are all forwarded unchanged.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import com.mm.android.mobilecommon.entity.arc.ArcExternalInputBean;
import com.mm.android.mobilecommon.multiple.abs.AbstractModel;
import com.mm.android.mobilecommon.rxjava.BaseTask;
import com.mm.android.mobilecommon.rxjava.RxManager;

import sdk.AppContext;

import rx.Observable;

public class ArcExternalInputModel extends AbstractModel {
    public Observable<Boolean> setExternalInput(final String sn, final String username, final String pwd, final String channel,
                                                final ArcExternalInputBean arcExternalInputBean, final String alarmBzName, final boolean isSetTiming) {
        return RxManager.createObservable(new BaseTask<Boolean>() {
            @Override
            public Boolean doTask() throws Throwable {
                return AppContext.getDeviceService().setExternalInput(sn, username, pwd, channel, arcExternalInputBean, alarmBzName, isSetTiming, 15000);
            }
        });
    }
}
