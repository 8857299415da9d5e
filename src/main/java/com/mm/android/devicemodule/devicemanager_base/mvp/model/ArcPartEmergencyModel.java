/*
 * Wraps three emergency calls on the device service as Observables. Two set a channel's enable
 * flag and level, and one reads network information by serial number. Each method hands RxManager
 * a BaseTask whose doTask makes one blocking call with the fixed value 15000, and nothing is kept
 * between calls.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import com.mm.android.mobilecommon.entity.DeviceNetworkInfo;
import com.mm.android.mobilecommon.multiple.abs.AbstractModel;
import com.mm.android.mobilecommon.rxjava.BaseTask;
import com.mm.android.mobilecommon.rxjava.RxManager;

import sdk.AppContext;

import rx.Observable;

public class ArcPartEmergencyModel extends AbstractModel {
    /**
     * isOpen is an int rather than a boolean and is forwarded as given; no range is checked here.
     */
    public Observable<Boolean> setEmergencyEnable(final String sn, final String uid, final String pwd, final String channel, final int isOpen) {
        return RxManager.createObservable(new BaseTask<Boolean>() {
            @Override
            public Boolean doTask() throws Throwable {
                return AppContext.getDeviceService().setEmergencyEnable(sn, uid, pwd, channel, isOpen, 15000);
            }
        });
    }


    public Observable<Boolean> setEmergencyLevel(final String sn, final String uid, final String pwd, final String channel, final int level) {
        return RxManager.createObservable(new BaseTask<Boolean>() {
            @Override
            public Boolean doTask() throws Throwable {
                return AppContext.getDeviceService().setEmergencyLevel(sn, uid, pwd, channel, level, 15000);
            }
        });
    }


    /**
     * Takes only the serial number, with no user id or password, unlike both setters.
     */
    public Observable<DeviceNetworkInfo> getEmergencyInfo(final String sn) {
        return RxManager.createObservable(new BaseTask<DeviceNetworkInfo>() {
            @Override
            public DeviceNetworkInfo doTask() throws Throwable {
                return AppContext.getDeviceService().getEmergencyInfo(sn, 15000);
            }
        });
    }
}
