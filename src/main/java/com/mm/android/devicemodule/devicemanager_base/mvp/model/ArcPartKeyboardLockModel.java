/*
 * Wraps keyboard and keyboard-lock calls on the device service as Observables. One method reads a
 * CMSInfo, one writes a whole CMSInfo, one writes a scenario's button elements, and the rest set a
 * part's lock enable flag, mode, delay, timing and count. Each method gives RxManager a BaseTask
 * whose doTask makes one blocking call with serial number and credentials first; the per-part
 * setters add the part UUID and one value. All pass 15000 last except setButtonElements, which
 * passes 30000. Nothing is cached, so each setter is a separate device call.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import com.mm.android.mobilecommon.entity.arc.ButtonElement;
import com.mm.android.mobilecommon.entity.arc.CMSInfo;
import com.mm.android.mobilecommon.multiple.abs.AbstractModel;
import com.mm.android.mobilecommon.rxjava.BaseTask;
import com.mm.android.mobilecommon.rxjava.RxManager;

import java.util.List;

import sdk.AppContext;

import rx.Observable;

public class ArcPartKeyboardLockModel extends AbstractModel {
    public Observable<CMSInfo> getKeyboardLockInfo(final String sn, final String uid, final String pwd) {
        return RxManager.createObservable(new BaseTask<CMSInfo>() {
            @Override
            public CMSInfo doTask() throws Throwable {
                return AppContext.getDeviceService().getKeyboardLockInfo(sn, uid, pwd, 15000);
            }
        });
    }

    /**
     * Takes a whole CMSInfo, the same type getKeyboardLockInfo yields, and hands it to the service
     * unchanged.
     */
    public Observable<Boolean> setKeyboardLockInfo(final String sn, final String uid, final String pwd,
                                                   final CMSInfo buttonSetting) {
        return RxManager.createObservable(new BaseTask<Boolean>() {
            @Override
            public Boolean doTask() throws Throwable {
                return AppContext.getDeviceService().setKeyboardLockInfo(sn, uid, pwd, buttonSetting, 15000);
            }
        });
    }

    //setKeyboard
    public Observable<Boolean> setButtonElements(final String sn, final String uid, final String pwd,
                                                 final String scenarioUuid, final List<ButtonElement> mElements) {
        // mElements is passed as the caller's own list reference, so changes the caller makes
        // before doTask runs reach the service.
        return RxManager.createObservable(new BaseTask<Boolean>() {
            @Override
            public Boolean doTask() throws Throwable {
                // Passes 30000, double the 15000 used by every other method in this class.
                return AppContext.getDeviceService().setButtonElements(sn, uid, pwd, scenarioUuid, mElements, 30000);
            }
        });
    }

    //keyboardLock
    public Observable<Boolean> setKeyboardLockEnable(final String sn, final String uid, final String pwd,
                                                     final String partUuid, final boolean arcKeyboardLockEnable) {
        return RxManager.createObservable(new BaseTask<Boolean>() {
            @Override
            public Boolean doTask() throws Throwable {
                return AppContext.getDeviceService().setKeyboardLockEnable(sn, uid, pwd, partUuid, arcKeyboardLockEnable, 15000);
            }
        });
    }

    /**
     * The mode is an int passed through unchanged; no range is checked here.
     */
    public Observable<Boolean> setKeyboardLockMode(final String sn, final String uid, final String pwd,
                                                   final String partUuid, final int mKeyboardLockMode) {
        return RxManager.createObservable(new BaseTask<Boolean>() {
            @Override
            public Boolean doTask() throws Throwable {
                return AppContext.getDeviceService().setKeyboardLockMode(sn, uid, pwd, partUuid, mKeyboardLockMode, 15000);
            }
        });
    }

    public Observable<Boolean> setKeyboardLockDelay(final String sn, final String uid, final String pwd,
                                                    final String partUuid, final int delay) {
        return RxManager.createObservable(new BaseTask<Boolean>() {
            @Override
            public Boolean doTask() throws Throwable {
                return AppContext.getDeviceService().setKeyboardLockDelay(sn, uid, pwd, partUuid, delay, 15000);
            }
        });
    }

    /**
     * hh and mm go to the service as separate ints alongside the enable flag. Nothing here checks
     * their range, so any bounds are left to the device service.
     */
    public Observable<Boolean> setKeyboardLockTiming(final String sn, final String uid, final String pwd,
                                                     final String partUuid, final int hh, final int mm, final boolean enable) {
        return RxManager.createObservable(new BaseTask<Boolean>() {
            @Override
            public Boolean doTask() throws Throwable {
                return AppContext.getDeviceService().setKeyboardLockTiming(sn, uid, pwd, partUuid, hh, mm, enable, 15000);
            }
        });
    }

    /**
     * countValue is passed through unchanged; no range is checked here.
     */
    public Observable<Boolean> setKeyboardLockCount(final String sn, final String uid, final String pwd,
                                                    final String partUuid, final int countValue) {
        return RxManager.createObservable(new BaseTask<Boolean>() {
            @Override
            public Boolean doTask() throws Throwable {
                return AppContext.getDeviceService().setKeyboardLockCount(sn, uid, pwd, partUuid, countValue, 15000);
            }
        });
    }

}
