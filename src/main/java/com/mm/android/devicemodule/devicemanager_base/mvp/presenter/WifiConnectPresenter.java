/*
 * Polls the device's current Wi-Fi after a connection attempt until it reports the target SSID or
 * the poll window ends. onActionStop resets the counter and posts pollRunnable on a Handler, and
 * the runnable reposts itself every second. On every 15th tick up to tick 60 it queries the device
 * service on a new RxThread. When a reply's SSID matches targetSsid ignoring case, onActionStart
 * updates the view and removes the pending runnable, ending the loop. dispatchIntentData supplies
 * the serial number and target SSID that the poll reads.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import app.contract.ActionPresenter;
import app.contract.ActionView;
import sdk.AppContext;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

public class WifiConnectPresenter<T extends ActionView> extends BasePresenter<T> implements ActionPresenter {
    private Context context;

    private String deviceSN;
    private String targetSsid;

    private Handler handler;

    private LCBusinessHandler wifiHandler;

    /**
     * Counts one-second ticks since polling started.
     */
    private int pollCount = 0;

    public WifiConnectPresenter(T actionView, Context context) {
        super(actionView);
        this.context = context;
        // A Handler made without a looper binds to the constructing thread's looper, which runs
        // every tick.
        handler = new Handler();
    }

    /**
     * Queries go out at ticks 0, 15, 30, 45 and 60, five in all. The runnable reposts until
     * pollCount reaches 120, so about two minutes of ticks run unless a match stops it.
     */
    Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            //15s致电一次后台请求
            if(pollCount % 15 == 0 && pollCount <= 60) {
                //WiFi设置流程最长2min
                wifiHandler = new LCBusinessHandler(context) {
                    @Override
                    public void handleBusiness(Message msg) {
                        // Messages other than what 1 are ignored, so a failed query just waits for
                        // the next one.
                        if (msg.what == 1) {
                            CurWifiInfo info = (CurWifiInfo) msg.obj;
                            if (info.getSSID().equalsIgnoreCase(targetSsid)) {
                                onActionStart();
                                if(mView != null && mView.get() != null) {
                                    mView.get().showActionStart();
                                }
                            }
                        }
                    }
                };

                BaseRxOnSubscribe observable = new BaseRxOnSubscribe(wifiHandler) {
                    @Override
                    public void doTask() throws BusinessException {
                        String susetc = "45000";
                        CurWifiInfo info = AppContext.getDeviceService().getCurWifiInfo(deviceSN,Integer.parseInt(susetc));
                        wifiHandler.obtainMessage(1, info).sendToTarget();
                    }
                };
                RxThread rxThread = new RxThread();
                rxThread.createThread(observable);
            }
            // At tick 120 the runnable does not repost, so the loop ends without a match.
            if(pollCount != 120) {
                pollCount++;
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public void onActionStart() {
        if(mView != null && mView.get() != null) {
            mView.get().showActionEnd();
        }
        // Only the pending repost is removed; a query already running can still deliver its reply.
        handler.removeCallbacks(pollRunnable);
    }

    @Override
    public void onActionStop() {
        // Resets the counter and starts polling at once. Any pending chain is removed first so
        // only one runs, and removeCallbacks in onActionStart() ends it.
        pollCount = 0;
        handler.removeCallbacks(pollRunnable);
        handler.post(pollRunnable);
    }

    @Override
    public void dispatchIntentData(Intent data) {
        super.dispatchIntentData(data);
        if(data != null) {
            // Both values are read by the poll, so they must be set before onActionStop starts it.
            targetSsid = data.getStringExtra("targetSSID");
            deviceSN = data.getStringExtra("deviceSN");
        }
    }
}
