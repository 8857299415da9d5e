/*
 * Sends the chosen Wi-Fi credentials to a cloud device, then waits for the device to report that
 * network. connect(String) records the SSID the poll matches against. connect(WifiInfo, String)
 * calls setDeviceWifi on an Rx worker and starts pollRunnable on any reply. The poll queries the
 * device's current Wi-Fi and calls showConfirm on a match or showCancel when time runs out; clear
 * stops it.
 */
package adddevice;

import android.content.Context;
import android.os.Handler;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.entity.wifi.WifiInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogUtil;

import app.contract2.ConfirmView2;
import app.contract2.WifiPresenter2;
import sdk.AppContext;

import static app.data.DeviceAddManager.getSession;

public class WifiConnectPresenter2<T extends ConfirmView2> extends BasePresenter<T> implements WifiPresenter2 {
    private Context context;

    /**
     * Seconds since polling started, reset to 0 by each setDeviceWifi reply.
     */
    private int pollCount = 0;
    private Handler handler;
    private String targetSsid;
    /**
     * Replaced on every query. Each query's worker posts its reply through whichever handler this
     * field holds when it finishes.
     */
    private LCBusinessHandler businessHandler;

    public WifiConnectPresenter2(T view, Context context) {
        super(view);
        this.context = context;
        this.handler = new Handler();
    }

    @Override
    public void connect(String ssidString) {
        this.targetSsid = ssidString;
    }

    @Override
    public void clear() {
        // Removing every callback and message stops the poll at any point, including a pending
        // delayed tick.
        handler.removeCallbacksAndMessages(null);
    }

    // Every 15 s, up to 120 s, checks whether the device has joined the target Wi-Fi.
    Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // Queries run at counts 0, 15, 30 … 120, nine in all, each passing 45000 to
            // getCurWifiInfo.
            if (pollCount % 15 == 0 && pollCount <= 120) {
                businessHandler = new LCBusinessHandler(context) {
                    @Override
                    public void handleBusiness(android.os.Message msg) {
                        if (msg.what == 1) {
                            CurWifiInfo wifiInfo = (CurWifiInfo)msg.obj;
                            // SSIDs are compared ignoring case, and a match cancels the remaining
                            // ticks before confirming.
                            if (wifiInfo.getSSID().equalsIgnoreCase(targetSsid)) {
                                handler.removeCallbacksAndMessages(null);
                                if (mView != null && mView.get() != null) {
                                    mView.get().showConfirm();
                                }
                            }
                        }
                    }
                };

                BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(businessHandler) {
                    @Override
                    public void doTask() throws BusinessException {
                        DeviceEntity device = getSession().getDeviceEntity();
                        CurWifiInfo wifiInfo = AppContext.getDeviceService().getCurWifiInfo(device.getSN(), 45000);
                        businessHandler.obtainMessage(1, wifiInfo).sendToTarget();
                    }
                };

                new RxThread().createThread(baseRxOnSubscribe);
            }

            // At 120 the loop is not rescheduled, so showCancel runs once.
            if (pollCount == 120) {
                mView.get().showCancel();
            } else {
                pollCount++;
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public void connect(WifiInfo wifi, String password) {
        // Polling starts after any reply; whether setDeviceWifi returned true or false, the result
        // is only logged.
        LCBusinessHandler businessHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(android.os.Message msg) {
                LogUtil.i("openapi", "msg.what == " + msg.what);
                // Restarting from 0 lets a repeated connect begin a new full wait.
                pollCount = 0;
                handler.post(pollRunnable);
            }
        };

        // Inside this task businessHandler is the method's local one, which shadows the field, so
        // the reply never reaches a poll handler.
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(businessHandler) {
            @Override
            public void doTask() throws BusinessException {
                DeviceEntity device = getSession().getDeviceEntity();
                boolean isSuc = AppContext.getDeviceService().setDeviceWifi(device.getSN(), wifi.getSSID(), wifi.getBSSID(), "connect", password, 90000);
                businessHandler.obtainMessage(1, isSuc).sendToTarget();
            }
        };

        new RxThread().createThread(baseRxOnSubscribe);
    }
}
