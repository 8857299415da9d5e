/*
 * Loads the current device's Wi-Fi configuration in the background and shows its networks or an
 * error. sync shows a progress dialog, builds a handler for the result and runs a task through
 * RxThread. The task reads the device serial from the add session, fetches the config and posts it
 * to the handler, which hides the dialog and decides what to show.
 */
package adddevice;

import android.content.Context;
import android.os.Message;
import android.widget.Toast;

import app.contract2.SyncPresenter;
import app.contract2.WifiListView;
import app.data.DeviceAddManager;
import app.res.StringRes;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.wifi.WifiConfig;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import sdk.AppContext;

public class WifiConfigPresenter2<T extends WifiListView> extends BasePresenter<T> implements SyncPresenter {
    private Context context;

    public WifiConfigPresenter2(T view, Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public void sync() {

        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        LCBusinessHandler handler = new LCBusinessHandler(){

            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                // Only code 1 carries a WifiConfig. A config with Wi-Fi disabled gives the
                // enable-failed tip instead of a list.
                if (msg.what == 1) {

                    WifiConfig cfg = (WifiConfig) msg.obj;
                    if (cfg.isEnable()) {
                        mView.get().showWifis(cfg.getWifiInfos());
                    } else {
                        mView.get().showToastInfo(StringRes.gateway_wifi_enable_fail_tip, Toast.LENGTH_SHORT);

                    }
                } else {
                    // Any other code is read as a BusinessException and turned into a user tip.
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), Toast.LENGTH_SHORT);

                }
            }
        };

        BaseRxOnSubscribe onSubscriber = new BaseRxOnSubscribe(handler){

            @Override
            public void doTask() throws BusinessException {
                // The session must already hold a device entity; its serial number identifies the
                // device.
                String deviceId = DeviceAddManager.getSession().getDeviceEntity().getSN();

                // 45000 is passed as the request's time limit. A BusinessException thrown here
                // skips the code-1 message below.
                WifiConfig wifiConfig = AppContext.getDeviceService().getWifiConfig(deviceId, 45 * 1000);
                handler.obtainMessage(1, wifiConfig).sendToTarget();
            }
        };
        new RxThread().createThread(onSubscriber);
    }
}
