/*
 * Wraps NVR information calls on the device service as Observables: saving a list, reading
 * add-info by serial number, and updating or adding one entry. Each method hands RxManager a
 * BaseTask whose doTask makes one blocking call with the fixed value 15000. setNvrInfo and
 * addNvrInfo first turn the DeviceNvrInfo into a DeviceNvrInfoCommon by serializing it to JSON and
 * parsing it back.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import com.mm.android.devicemodule.devicemanager_phone.bean.DeviceNvrInfo;
import com.mm.android.mobilecommon.dmss.gson.Gsoner;
import com.mm.android.mobilecommon.entity.DeviceNvrInfoBean;
import com.mm.android.mobilecommon.entity.DeviceNvrInfoCommon;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.multiple.abs.AbstractModel;
import com.mm.android.mobilecommon.rxjava.BaseTask;
import com.mm.android.mobilecommon.rxjava.RxManager;

import java.util.List;

import sdk.AppContext;

import rx.Observable;

public class DeviceManagerNvrModel extends AbstractModel {

    /**
     * The list of DeviceNvrInfoBean goes to the service as is, with no conversion, unlike the
     * single-entry methods.
     */
    public Observable<Boolean> setNvrInfoList(final String sn, final String uname, final String password, final List<DeviceNvrInfoBean> bean) {
        return RxManager.createObservable(new BaseTask<Boolean>() {
            @Override
            public Boolean doTask() throws Throwable {
                return AppContext.getDeviceService().setNvrInfoList(sn, uname, password, bean, 15000);
            }
        });
    }

    /**
     * Takes only the serial number and returns the service's DeviceAddInfo as the Observable's
     * value.
     */
    public Observable<DeviceAddInfo> getDeviceAddInfo(final String sn) {
        return RxManager.createObservable(new BaseTask<DeviceAddInfo>() {
            @Override
            public DeviceAddInfo doTask() throws Throwable {
                return AppContext.getDeviceService().getDeviceAddInfo(sn, 15000);
            }
        });
    }

    public Observable<Boolean> setNvrInfo(final String sn, final String uname, final String password, final DeviceNvrInfo bean) {
        return RxManager.createObservable(new BaseTask<Boolean>() {
            @Override
            public Boolean doTask() throws Throwable {
                // convert to the common entity via a JSON round trip
                String jsonString = Gsoner.getInstance().toJson(bean);
                // The conversion runs inside doTask, so bean is read when the task runs. Any
                // failure in the JSON step is thrown from doTask, just as a service error would
                // be.
                DeviceNvrInfoCommon commonBean = Gsoner.getInstance().fromJson(jsonString, DeviceNvrInfoCommon.class);
                return AppContext.getDeviceService().setNvrInfo(sn, uname, password, commonBean, 15000);
            }
        });
    }

    public Observable<Boolean> addNvrInfo(final String sn, final String uname, final String password, final DeviceNvrInfo bean) {
        return RxManager.createObservable(new BaseTask<Boolean>() {
            @Override
            public Boolean doTask() throws Throwable {
                String jsonString = Gsoner.getInstance().toJson(bean);
                // Same conversion as setNvrInfo, done again here before the service's addNvrInfo
                // call.
                DeviceNvrInfoCommon commonBean = Gsoner.getInstance().fromJson(jsonString, DeviceNvrInfoCommon.class);
                return AppContext.getDeviceService().addNvrInfo(sn, uname, password, commonBean, 15000);
            }
        });
    }

}
