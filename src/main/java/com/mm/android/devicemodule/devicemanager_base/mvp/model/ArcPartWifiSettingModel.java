/*
 * Sends a part's Wi-Fi settings for one scenario to the device service as an Observable of its
 * Boolean result. The call runs in a BaseTask handed to RxManager. Serial number, credentials,
 * scenario UUID and ArcPartInfo pass through unchanged with the fixed value 15000.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.multiple.abs.AbstractModel;
import com.mm.android.mobilecommon.rxjava.BaseTask;
import com.mm.android.mobilecommon.rxjava.RxManager;

import sdk.AppContext;

import rx.Observable;

public class ArcPartWifiSettingModel extends AbstractModel {
    public Observable<Boolean> setWifiSetting(final String sn, final String uid, final String pwd,
                                              final String scenarioUuid, final ArcPartInfo partInfo) {
        return RxManager.createObservable(new BaseTask<Boolean>() {
            @Override
            public Boolean doTask() throws Throwable {
                return AppContext.getDeviceService().setWifiSetting(sn, uid, pwd, scenarioUuid, partInfo, 15000);
            }
        });
    }
}
