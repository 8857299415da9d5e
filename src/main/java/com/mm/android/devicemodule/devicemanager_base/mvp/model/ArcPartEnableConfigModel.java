/*
 * Sends a channel's enable status string to the device service and returns its Boolean result as
 * an Observable. The call runs in the doTask of a BaseTask given to RxManager, with all arguments
 * and the fixed value 15000 passed through unchanged.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import com.mm.android.mobilecommon.multiple.abs.AbstractModel;
import com.mm.android.mobilecommon.rxjava.BaseTask;
import com.mm.android.mobilecommon.rxjava.RxManager;

import sdk.AppContext;

import rx.Observable;

public class ArcPartEnableConfigModel extends AbstractModel {
    public Observable<Boolean> setEnableConfig(final String sn, final String uid, final String pwd, final String channel, final String status) {
        return RxManager.createObservable(new BaseTask<Boolean>() {
            @Override
            public Boolean doTask() throws Throwable {
                return AppContext.getDeviceService().setEnableConfig(sn, uid, pwd, channel, status, 15000);
            }
        });
    }
}
