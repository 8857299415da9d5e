/*
 * Waits for the device to become reachable after attach opens the system Wi-Fi settings. stop
 * starts pollRunnable, a one-second Handler loop that checks the device on every fifth tick. Each
 * check uses either the cloud status query or a direct SDK login on a new thread. Both paths
 * report to businessHandler, whose what 0 calls start3 to end the loop. validate sends the
 * session's device password to the model.
 */
package adddevice;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.mm.android.deviceaddbase.helper.WifiHelper;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.Locale;
import java.util.UUID;

import app.contract2.ContextPresenter3;
import app.contract2.RefreshView;
import app.data.DeviceAddManager;
import sdk.AppContext;

import static app.data.DeviceAddManager.getSession;

public class ApDeviceAddPresenter<T extends RefreshView, M extends DeviceAddManager> extends BasePresenter<T> implements ContextPresenter3 {
    private M model;

    public ApDeviceAddPresenter(T view) {
        super(view);
        this.model = (M) new DeviceAddManager();
    }

    @Override
    public void attach(Context context) {
        WifiHelper.openWifiSettings(context);
    }

    /**
     * Receives reachability results from both check paths and acts only on what 0. start3 cancels
     * the poll before the loading indicator is shown.
     */
    LCBusinessHandler businessHandler = new LCBusinessHandler() {
        @Override
        public void handleBusiness(android.os.Message msg) {
            if (msg.what == 0) {
                //connected device
                start3();
                mView.get().showLoading();
            }
        }
    };

    private int retryCount = 0;
    private Handler handler = new Handler();
    // Every 5 s try to reach the device, for at most 120 s.
    Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // Checks run at counts 0, 5, 10 … 120, which makes 25 attempts. The check at count 120
            // still runs before the loop returns.
            if (retryCount % 5 == 0) {
                // The cloud query is used only when a user token exists and the session is marked
                // cloud.
                if (!TextUtils.isEmpty(AppContext.getUserProvider().getToken()) && getSession().isCloud()) {
                    model.queryDeviceStatus(businessHandler);
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Device device = createDefaultDevice();
                            // A nonzero login handle counts as reachable. A zero handle sends
                            // nothing, so the loop waits for the next check.
                            if (LoginModule.instance().getLoginHandle(device).handle != 0) {
                                businessHandler.obtainMessage(0).sendToTarget();
                            }
                        }
                    }).start();
                }
            }
            if (retryCount == 120) {
                return;
            }
            retryCount++;
            handler.postDelayed(this, 1000);
        }
    };

    public Device createDefaultDevice() {
        DoorDevice device = new DoorDevice();
        device.setType(1);
        device.setUid(UUID.randomUUID().toString().trim());
        device.setDeviceType(0);
        device.setDeviceName("Default");
        device.setPort("37777");
        // The serial goes into the IP field, upper-cased with Locale.US so the result does not
        // depend on the phone's locale.
        device.setIp(DeviceAddManager.getSession().getDeviceSn().toUpperCase(Locale.US));
        device.setUserName(DeviceAddManager.getSession().getUsername());
        device.setPassWord(DeviceAddManager.getSession().getDevicePassword());
        device.setId(DBHelper.instance().getSequence("devices") + 1);
        return device;
    }

    @Override
    public void validate() {
        String pwdStr = DeviceAddManager.getSession().getDevicePassword();
        if (TextUtils.isEmpty(pwdStr)) {
            return;
        }
        model.updateDevicePassword(DeviceAddManager.getSession().getDeviceSn(), pwdStr);
    }

    @Override
    public void start3() {
        mView.get().hideLoading();
        handler.removeCallbacks(pollRunnable);
    }

    @Override
    public void stop() {
        // Removing first keeps a restart from running two loops. Posting without delay makes the
        // count 0 check happen at once.
        handler.removeCallbacks(pollRunnable);
        retryCount = 0;
        handler.post(pollRunnable);
    }
}
