/*
 * Presenter for a smoke detector's configuration. It calls the model for sensitivity, alarm config
 * values, alarm thresholds, alarm toggles, alarm switches and threshold levels, and turns each
 * reply into a view callback. Several methods take a key string such as "temperature", "humidity",
 * "tempAlarm" or "humiAlarm" that picks which view method or failure toast runs; any other key
 * makes those methods call nothing on the view. In every method, an empty, null or false reply
 * takes the same view path as an error in that method.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.text.TextUtils;

import app.contract.ControlView;
import app.res2.StringRes;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.ArcSmokeConfigModel;
import com.mm.android.mobilecommon.entity.DeviceAlarmThreshold;
import com.mm.android.mobilecommon.multiple.abs.AbstractPresenter;
import com.mm.android.mobilecommon.rxjava.BaseSubscriber;
import com.mm.android.mobilecommon.rxjava.RxManager;

import rx.Subscription;

public class SmokeConfigPresenter2 extends AbstractPresenter<ControlView, ArcSmokeConfigModel> {


    public SmokeConfigPresenter2() {
    }

    /**
     * Fetches the smoke sensitivity for the serial number; the reply string, named id here, is
     * what showUrl receives.
     */
    public void loadSensitivity(final String deviceSn) {
        Subscription subscription = getModel().getSmokeConfig(deviceSn).compose(RxManager.<String>transformer()).subscribe(new BaseSubscriber<String>() {
            @Override
            public void onStart() {}

            @Override
            public void onCompleted() {}

            @Override
            public void onError(int errorCode, String message) {
                getView().showToastInfo(getView().getContextInfo().getResources().getString(StringRes.acqure_yg_sensity_faile), 0);
            }

            @Override
            public void onNext(String id) {
                // Only a non-empty id is passed to showUrl; an empty or null one shows the same
                // sensitivity-failure toast as onError.
                if(!TextUtils.isEmpty(id)){
                    getView().showUrl(id);
                }else{
                    getView().showToastInfo(getView().getContextInfo().getResources().getString(StringRes.acqure_yg_sensity_faile), 0);
                }
            }
        });
        addSubscription(subscription);

    }

    /**
     * The config key selects the view path: "tempAlarm" results go to showMessage and "humiAlarm"
     * results go to showStatus, each with its own failure toast.
     */
    public void setAlarmConfig(final String config, String id) {
        Subscription subscription = getModel().getSmokeConfigValue(config, id).compose(RxManager.<String>transformer()).subscribe(new BaseSubscriber<String>() {

            @Override
            public void onError(int errorCode, String message) {
                // Unknown keys are silent on error as well as on success, so only "tempAlarm" or
                // "humiAlarm" produce any feedback.
                if ("tempAlarm".equals(config)){
                    getView().showToastInfo(getView().getContextInfo().getResources().getString(StringRes.acqure_yg_c_config_faile), 0);
                }else if ("humiAlarm".equals(config)){
                    getView().showToastInfo(getView().getContextInfo().getResources().getString(StringRes.acqure_yg_rh_config_faile), 0);
                }
            }

            @Override
            public void onNext(String name) {
                if(!TextUtils.isEmpty(name)){
                    if ("tempAlarm".equals(config)){
                        getView().showMessage(name);
                    }else if ("humiAlarm".equals(config)){
                        getView().showStatus(name);
                    }
                }else {
                    if ("tempAlarm".equals(config)){
                        getView().showToastInfo(getView().getContextInfo().getResources().getString(StringRes.acqure_yg_c_config_faile), 0);
                    }else if ("humiAlarm".equals(config)){
                        getView().showToastInfo(getView().getContextInfo().getResources().getString(StringRes.acqure_yg_rh_config_faile), 0);
                    }
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onStart() {

            }
        });
        addSubscription(subscription);

    }

    /**
     * Fetches a threshold and its range. "temperature" results go to showTime and "humidity"
     * results go to showDate, each receiving the threshold and the first two range entries.
     */
    public void loadAlarmThreshold(final String threshold, String deviceSn) {
        Subscription subscription = getModel().getSmokeAlarmThreshold(threshold, deviceSn).compose(RxManager.<DeviceAlarmThreshold>transformer()).subscribe(new BaseSubscriber<DeviceAlarmThreshold>() {
            @Override
            public void onStart() {}

            @Override
            public void onCompleted() {}

            @Override
            public void onError(int errorCode, String message) {
                // These error toasts use the temperature and humidity fetch-failure strings, not
                // the config-failure strings used by setAlarmConfig.
                if ("temperature".equals(threshold)){
                    getView().showToastInfo(getView().getContextInfo().getResources().getString(StringRes.acqure_yg_c_faile), 0);
                }else if ("humidity".equals(threshold)){
                    getView().showToastInfo(getView().getContextInfo().getResources().getString(StringRes.acqure_yg_rh_faile), 0);
                }
            }

            @Override
            public void onNext(DeviceAlarmThreshold alarmThreshold) {
                if(alarmThreshold!=null){
                    if ("temperature".equals(threshold)){
                        // Expects range to hold at least two entries; entry 0 and then entry 1 are
                        // passed in that order.
                        getView().showTime(alarmThreshold.threshold,alarmThreshold.range.get(0),alarmThreshold.range.get(1));
                    }else if ("humidity".equals(threshold)){
                        getView().showDate(alarmThreshold.threshold,alarmThreshold.range.get(0),alarmThreshold.range.get(1));
                    }
                }else {
                    if ("temperature".equals(threshold)){
                        getView().showToastInfo(getView().getContextInfo().getResources().getString(StringRes.acqure_yg_c_faile), 0);
                    }else if ("humidity".equals(threshold)){
                        getView().showToastInfo(getView().getContextInfo().getResources().getString(StringRes.acqure_yg_rh_faile), 0);
                    }
                }
            }
        });
        addSubscription(subscription);
    }

    /**
     * On true, the view gets back the same name that was sent; false replies and errors both call
     * onMute.
     */
    public void toggleAlarm(final String name, String deviceSn) {
        Subscription subscription = getModel().setSmokeConfig(name, deviceSn).compose(RxManager.<Boolean>transformer()).subscribe(new BaseSubscriber<Boolean>() {
            @Override
            public void onError(int errorCode, String message) {
                getView().onMute();
            }

            @Override
            public void onNext(Boolean result) {
                if(result){
                    getView().showName(name);
                }else{
                    getView().onMute();
                }
            }
        });
        addSubscription(subscription);
    }

    /**
     * On true, the view receives the code and the requested enable flag, which echoes the request
     * rather than reading state back. False replies and errors both call onPlayStart.
     */
    public void setAlarmSwitch(final String code, String deviceSn, final boolean enable) {
        Subscription subscription = getModel().setSmokeSwitch(code, deviceSn, enable).compose(RxManager.<Boolean>transformer()).subscribe(new BaseSubscriber<Boolean>() {

            @Override
            public void onNext(Boolean result) {
                if(result){
                    getView().setFavorite(code,enable);
                }else{
                    getView().onPlayStart();
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                getView().onPlayStart();
            }
        });
        addSubscription(subscription);
    }

    /**
     * Maps the Boolean reply by key. For "temperature", true calls onThresholdSaved and false
     * calls onSuccess; for "humidity", true calls onLoadFail and false calls onPlayStop.
     */
    public void setThresholdValue(int index, final String configure, String value) {
        Subscription subscription = getModel().setSmokeLevel(index, configure, value).compose(RxManager.<Boolean>transformer()).subscribe(new BaseSubscriber<Boolean>() {

            @Override
            public void onNext(Boolean result) {
                if(result){
                    // For example, key "humidity" with a true reply calls onLoadFail, not
                    // onThresholdSaved.
                    if ("temperature".equals(configure)){
                        getView().onThresholdSaved();
                    }else if ("humidity".equals(configure)){
                        getView().onLoadFail();
                    }
                }else{
                    if ("temperature".equals(configure)){
                        getView().onSuccess();
                    }else if ("humidity".equals(configure)){
                        getView().onPlayStop();
                    }
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                // Errors reuse the false-reply callbacks for the same key, so the view cannot tell
                // a failed request from a false result.
                if ("temperature".equals(configure)){
                    getView().onSuccess();
                }else if ("humidity".equals(configure)){
                    getView().onPlayStop();
                }
            }
        });
        addSubscription(subscription);
    }
}
