/*
 * Forwards a part's capture settings for one channel to the device service as an Observable of the
 * service's Boolean result. The blocking call runs in the doTask of a BaseTask handed to
 * RxManager. Serial number, credentials, channel and the ArcPartInfo pass through unchanged, along
 * with the fixed value 15000.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.multiple.abs.AbstractModel;
import com.mm.android.mobilecommon.rxjava.BaseTask;
import com.mm.android.mobilecommon.rxjava.RxManager;

import sdk.AppContext;

import rx.Observable;

public class ArcPartCaptureSettingModel extends AbstractModel {
    public Observable<Boolean> setCaptureSetting(final String sn, final String uid, final String pwd,
                                                 final String channel, final ArcPartInfo partInfo) {
        return RxManager.createObservable(new BaseTask<Boolean>() {
            @Override
            public Boolean doTask() throws Throwable {
                return AppContext.getDeviceService().setCaptureSetting(sn, uid, pwd, channel, partInfo, 15000);
            }
        });
    }
}
