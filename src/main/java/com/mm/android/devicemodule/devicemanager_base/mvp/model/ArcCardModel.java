/*
 * Wraps card and card-user calls on the device service as RxJava Observables. Each method hands a
 * BaseTask to RxManager.createObservable, and the task's doTask makes one blocking call on
 * AppContext.getDeviceService(). That call gets the caller's arguments plus the fixed value 15000,
 * and its result becomes the Observable's value. No state is kept between calls, and doTask
 * declares Throwable, so a failing service call is not caught here.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import com.mm.android.mobilecommon.entity.arc.ArcCardBean;
import com.mm.android.mobilecommon.entity.arc.ArcUserBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.multiple.abs.AbstractModel;
import com.mm.android.mobilecommon.rxjava.BaseTask;
import com.mm.android.mobilecommon.rxjava.RxManager;

import java.util.List;

import sdk.AppContext;

import rx.Observable;

public class ArcCardModel extends AbstractModel {

    /**
     * The device entity goes through whole, with the card number range and the number and period
     * lists, for the service to save.
     */
    public Observable<Boolean> saveCardConfig(final DeviceEntity device, final String userId, final String startCardNo, final String stopCardNo, final List<String> numberList, final List<Integer> periodList) {
        return RxManager.createObservable(new BaseTask<Boolean>() {
            @Override
            public Boolean doTask() throws Throwable {
                return AppContext.getDeviceService().saveCardConfig(device, userId, startCardNo, stopCardNo, numberList, periodList, 15000);
            }
        });
    }

    public Observable<List<ArcCardBean>> getCardList(final String sn, final String userName, final String pwd) {
        return RxManager.createObservable(new BaseTask<List<ArcCardBean>>() {
            @Override
            public List<ArcCardBean> doTask() throws Throwable {
                return AppContext.getDeviceService().getCardList(sn, userName, pwd, 15000);
            }
        });
    }

    public Observable<List<String>> getCardIds(final DeviceEntity device, final String userId) {
        return RxManager.createObservable(new BaseTask<List<String>>() {
            @Override
            public List<String> doTask() throws Throwable {
                // Serial number, user name and real password are read from the device inside
                // doTask, so they are taken when the task runs, not when the Observable is built.
                return AppContext.getDeviceService().getCardIds(device.getSN(), device.getUserName(), device.getRealPwd(), userId, 15000);
            }
        });
    }

    public Observable<List<ArcUserBean>> getUserList(final DeviceEntity device) {
        return RxManager.createObservable(new BaseTask<List<ArcUserBean>>() {
            @Override
            public List<ArcUserBean> doTask() throws Throwable {
                return AppContext.getDeviceService().getArcUsers(device, 15000);
            }
        });
    }

    /**
     * These parameters are not declared final, yet the anonymous task can capture them because
     * they are never reassigned, which makes them effectively final.
     */
    public Observable<Boolean> addUser(String sn, String username, String password, ArcUserBean userInfo) {
        return RxManager.createObservable(new BaseTask<Boolean>() {
            @Override
            public Boolean doTask() throws Throwable {
                return AppContext.getDeviceService().addUser(sn, username, password, userInfo, 15000);
            }
        });
    }

    /**
     * Takes the nested ArcCardBean.UserInfo type, while addUser and updateUser take ArcUserBean.
     */
    public Observable<Boolean> addCardHolder(String sn, String username, String password, ArcCardBean.UserInfo userInfo) {
        return RxManager.createObservable(new BaseTask<Boolean>() {
            @Override
            public Boolean doTask() throws Throwable {
                return AppContext.getDeviceService().addCardHolder(sn, username, password, userInfo, 15000);
            }
        });
    }

    public Observable<Boolean> updateUser(String sn, String username, String password, ArcUserBean userInfo) {
        return RxManager.createObservable(new BaseTask<Boolean>() {
            @Override
            public Boolean doTask() throws Throwable {
                return AppContext.getDeviceService().updateUser(sn, username, password, userInfo, 15000);
            }
        });
    }

}
