/*
 * Queries and updates per-device alarm settings for a ControlView through a model object, one
 * request per public method. Each method builds a fresh DHBaseHandler for the reply. There, what
 * == 1 carries the result in obj, and any other code carries a BusinessException that
 * UniBusinessErrorTip turns into a toast. The alarmType string picks which view callback gets a
 * successful result: loadAlarmInfo matches "tempAlarm" or "humiAlarm", and the threshold methods
 * match "temperature" or "humidity". A type matching neither is dropped on success.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.os.Message;

import app.contract.ControlView;
import app.device.task.DeviceAuthApi;
import app.device.task.DeviceQueryTasks;

import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.DeviceAlarmThreshold;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class AlarmThresholdPresenter<T extends ControlView, M extends DeviceAuthApi> extends BasePresenter<T> {
    protected M model;
    private Context context;

    public AlarmThresholdPresenter(T view,Context context) {
        super(view);
        // The model is always a DeviceQueryTasks, whatever M is given, because the unchecked cast
        // is erased.
        this.model = (M)new DeviceQueryTasks();
        this.context = context;
    }

    public void loadDeviceString(String devSN){

        // No progress dialog is shown or hidden around this request; only the result or an error
        // toast reaches the view.
        DHBaseHandler dhBaseHandler = new DHBaseHandler(mView) {
            @Override
            protected void handleBusiness(Message msg) {
                if(msg.what == 1){
                    String result = (String) msg.obj;
                    // The device string is passed to showUrl unchanged.
                    mView.get().showUrl(result);
                }else{
                    // The failure path casts obj to BusinessException, so every non-1 message must
                    // carry one.
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), 0);
                }
            }
        };
        model.queryDeviceString(devSN,dhBaseHandler);
    }

    public void loadAlarmInfo(final String alarmType,String devSN){
        DHBaseHandler dhBaseHandler = new DHBaseHandler(mView) {
            @Override
            protected void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if(msg.what == 1){
                    String result = (String) msg.obj;
                    // "tempAlarm" goes to showMessage and "humiAlarm" to showStatus; for any other
                    // type the dialog is hidden and nothing is shown.
                    if("tempAlarm".equals(alarmType)){
                        mView.get().showMessage(result);
                    }else if("humiAlarm".equals(alarmType)){
                        mView.get().showStatus(result);
                    }
                }else{
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), 0);
                }
            }
        };
        model.queryAlarmInfo(alarmType,devSN,dhBaseHandler);
    }

    public void loadAlarmThreshold(final String alarmType,String devSN){
        DHBaseHandler dhBaseHandler = new DHBaseHandler(mView) {
            @Override
            protected void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if(msg.what == 1){
                    DeviceAlarmThreshold result = (DeviceAlarmThreshold) msg.obj;
                    if("temperature".equals(alarmType)){
                        // range needs at least two entries, passed as the second and third
                        // arguments; for example, threshold 30 with range [-10, 50] gives
                        // showTime(30, -10, 50).
                        mView.get().showTime(result.threshold, result.range.get(0), result.range.get(1));
                    }else if("humidity".equals(alarmType)){
                        // Humidity uses the same threshold and first two range entries, but
                        // reports them through showDate.
                        mView.get().showDate(result.threshold, result.range.get(0), result.range.get(1));
                    }
                }else{
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), 0);
                }
            }
        };
        model.queryAlarmThreshold(alarmType,devSN,dhBaseHandler);
    }

    public void queryAlarmEnable(final String alarmType,final String devSN){
        mView.get().showProgressDialog();
        DHBaseHandler dhBaseHandler = new DHBaseHandler(mView) {
            @Override
            protected void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if(msg.what == 1){
                    boolean result = (boolean) msg.obj;
                    // An enabled alarm calls showName with the type; a disabled one calls onMute.
                    if(result){
                        mView.get().showName(alarmType);
                    }else{
                        mView.get().onMute();
                    }
                }else{
                   // An error is handled like a disabled alarm: onMute with no toast.
                   mView.get().onMute();
                }
            }
        };
        model.queryAlarmEnable(alarmType,devSN,dhBaseHandler);
    }

    public void setAlarmEnable(final String alarmType,String devSN,final boolean enable){
        mView.get().showProgressDialog();
        DHBaseHandler dhBaseHandler = new DHBaseHandler(mView) {
            @Override
            protected void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if(msg.what == 1){
                    boolean result = (boolean) msg.obj;
                    //失败恢复
                    if(!result){
                        mView.get().onPlayStart();
                    }else{
                        // Only a confirmed true result records the new enable state for this type
                        // through setFavorite.
                        mView.get().setFavorite(alarmType, enable);
                    }
                }else{
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), 0);
                    // The error path shows the toast and then calls the same onPlayStart as a
                    // false result.
                    mView.get().onPlayStart();
                }
            }
        };
        model.setAlarmEnable(alarmType,devSN,enable,dhBaseHandler);
    }

    /**
     * The threshold is passed unchanged. Success maps to onThresholdSaved or onLoadFail and failure
     * to onSuccess or onPlayStop, by type. Any other type gets only the toast on error.
     */
    public void setAlarmThreshold(int threshold,final String alarmType,String devSN){

        mView.get().showProgressDialog();
        DHBaseHandler dhBaseHandler = new DHBaseHandler(mView) {
            @Override
            protected void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if(msg.what == 1){
                    boolean result = (boolean) msg.obj;
                    if(result){
                        if("temperature".equals(alarmType)){
                            mView.get().onThresholdSaved();
                        }else if("humidity".equals(alarmType)){
                            mView.get().onLoadFail();
                        }
                    }else{

                        // A false result takes the same per-type callbacks as the error path
                        // below, but without a toast.
                        if("temperature".equals(alarmType)){
                            mView.get().onSuccess();
                        }else if("humidity".equals(alarmType)){
                            mView.get().onPlayStop();
                        }
                    }

                }else{
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), 0);
                    if("temperature".equals(alarmType)){
                        mView.get().onSuccess();
                    }else if("humidity".equals(alarmType)){
                        mView.get().onPlayStop();
                    }
                }
            }
        };
        // The threshold int is sent with the type and serial, and the reply is handled above.
        model.setAlarmThreshold(threshold,alarmType,devSN,dhBaseHandler);
    }
}
