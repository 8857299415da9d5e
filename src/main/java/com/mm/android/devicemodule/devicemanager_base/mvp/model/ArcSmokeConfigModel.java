/*
 * Wraps smoke-alarm calls on the device service as Observables. Three methods read: the whole
 * configuration string, one value by UUID, and an alarm threshold. Three write: the configuration
 * string, an on/off switch, and a level. Each method hands RxManager a BaseTask whose doTask makes
 * one blocking call keyed by serial number with the fixed value 15000; none takes a user name or
 * password.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import com.mm.android.mobilecommon.entity.DeviceAlarmThreshold;
import com.mm.android.mobilecommon.multiple.abs.AbstractModel;
import com.mm.android.mobilecommon.rxjava.BaseTask;
import com.mm.android.mobilecommon.rxjava.RxManager;

import sdk.AppContext;

import rx.Observable;

public class ArcSmokeConfigModel extends AbstractModel {
    public Observable<String> getSmokeConfig(final String sn) {
        return RxManager.createObservable(new BaseTask<String>() {
            @Override
            public String doTask() throws Throwable {
                return AppContext.getDeviceService().getSmokeConfig(sn, 15000);
            }
        });
    }

    /**
     * The UUID picks which value to read; the string comes back as the service returns it, with no
     * parsing here.
     */
    public Observable<String> getSmokeConfigValue(final String sn, final String uuid) {
        return RxManager.createObservable(new BaseTask<String>() {
            @Override
            public String doTask() throws Throwable {
                return AppContext.getDeviceService().getSmokeConfigValue(sn, uuid, 15000);
            }
        });
    }

    public Observable<DeviceAlarmThreshold> getSmokeAlarmThreshold(final String sn, final String partSceneUuid) {
        return RxManager.createObservable(new BaseTask<DeviceAlarmThreshold>() {
            @Override
            public DeviceAlarmThreshold doTask() throws Throwable {
                return AppContext.getDeviceService().getSmokeAlarmThreshold(sn, partSceneUuid, 15000);
            }
        });
    }

    /**
     * configString is sent as given; nothing here parses or checks it.
     */
    public Observable<Boolean> setSmokeConfig(final String sn, final String configString) {
        return RxManager.createObservable(new BaseTask<Boolean>() {
            @Override
            public Boolean doTask() throws Throwable {
                return AppContext.getDeviceService().setSmokeConfig(sn, configString, 15000);
            }
        });
    }

    /**
     * The switch state goes out as a boolean for the given part scene UUID.
     */
    public Observable<Boolean> setSmokeSwitch(final String sn, final String partSceneUuid, final boolean enable) {
        return RxManager.createObservable(new BaseTask<Boolean>() {
            @Override
            public Boolean doTask() throws Throwable {
                return AppContext.getDeviceService().setSmokeSwitch(sn, partSceneUuid, enable, 15000);
            }
        });
    }

    /**
     * The level comes first here, unlike the serial-first order of the other methods, and is
     * forwarded in that order to the service's setThreshold.
     */
    public Observable<Boolean> setSmokeLevel(final int level, final String sn, final String partSceneUuid) {
        return RxManager.createObservable(new BaseTask<Boolean>() {
            @Override
            public Boolean doTask() throws Throwable {
                return AppContext.getDeviceService().setThreshold(level, sn, partSceneUuid, 15000);
            }
        });
    }
}
