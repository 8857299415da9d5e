/*
 * Searches the network for devices and picks out the one whose serial number matches the device in
 * the add session. startSearch shows a wait dialog and starts the SearchHelper. The helper reports
 * back through the shared handler, which stops the search, scans the result map and then calls
 * onDeviceFound or shows the no-network state. onDeviceFound sends the view either to the
 * network-info page or to the loading page, depending on the device's init status.
 */
package adddevice;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.StringUtility;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.contract2.DeviceListPresenter2;
import app.contract2.NetInfoView;
import app.data.DeviceAddManager;
import app.data.DeviceOperator;
import app.res.StringRes;
import search.SearchHelper;

public class DeviceConnectPresenter<T extends NetInfoView, M extends DeviceOperator> extends BasePresenter<T> implements DeviceListPresenter2 {
    /**
     * Last result map delivered by the search, keyed the same way SearchHelper keys it.
     */
    private HashMap<String, DEVICE_NET_INFO_EX> deviceMap;
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the presenter. It must exist before searchTask, which is handed this handler.
     */
    private Handler handler = new Handler() {
        // Whether the device was matched. It lives on the handler, so it is reset to false at the
        // start of each non-empty scan.
        boolean label = false;

        @Override // android.os.Handler
        public void handleMessage(Message message) {
            // Every message ends the search, whether or not it carries results.
            DeviceConnectPresenter.this.searchTask.stopSearch();
            // Only message code 2 is treated as a result. Any other code just stops the search.
            if (message.what == 2) {
                DeviceConnectPresenter.this.deviceMap = (HashMap) message.obj;
                if (DeviceConnectPresenter.this.deviceMap.size() != 0) {
                    this.label = false;
                    // Placeholder only: it is passed on only after a match has replaced it.
                    DEVICE_NET_INFO_EX foundDevice = new DEVICE_NET_INFO_EX();
                    Iterator it = DeviceConnectPresenter.this.deviceMap.entrySet().iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        Map.Entry entry = (Map.Entry) it.next();
                        DEVICE_NET_INFO_EX deviceInfo = (DEVICE_NET_INFO_EX) entry.getValue();
                        String serialNo = StringUtility.byteArray2String(deviceInfo.szSerialNo);
                        String verifyData = StringUtility.byteArray2String(deviceInfo.verifyData);
                        LogHelper.d("blue", "search sn = " + serialNo + ", verifyData = " + verifyData, null);
                        // In multicast-only mode the serial number must match and verifyData must
                        // read "Multicast". A matching serial number that came with other verify
                        // data is skipped.
                        if (DeviceAddManager.getSession().isMulticastOnly()) {
                            if (DeviceAddManager.getSession().getDeviceSn().equals(serialNo) && "Multicast".equals(verifyData)) {
                                this.label = true;
                            } else {
                                this.label = false;
                            }
                        } else {
                            // Outside multicast-only mode, a serial-number match alone is enough.
                            this.label = DeviceAddManager.getSession().getDeviceSn().equals(serialNo);
                        }
                        // The first matching entry wins. Map iteration order decides which one
                        // that is if several entries share the serial number.
                        if (this.label) {
                            foundDevice = deviceInfo;
                            break;
                        }
                    }
                    // A non-empty map with no match is treated the same as an empty one: the view
                    // shows no network.
                    if (!this.label) {
                        ((NetInfoView) DeviceConnectPresenter.this.mView.get()).showNoNetwork();
                        return;
                    }
                    DeviceConnectPresenter.this.onDeviceFound(foundDevice);
                    return;
                }
                ((NetInfoView) DeviceConnectPresenter.this.mView.get()).showNoNetwork();
            }
        }
    };
    /**
     * An unchecked cast: M must be a type that DeviceAddManager itself satisfies.
     */
    M model = (M) new DeviceAddManager();
    private SearchHelper searchTask = new SearchHelper(this.handler);

    public DeviceConnectPresenter(T view) {
        super(view);
    }

    @Override // app.contract2.DeviceListPresenter2
    public void startSearch() {
        ((NetInfoView) this.mView.get()).showProgressDialog(StringRes.common_msg_wait, false);
        this.searchTask.startSearch();
    }

    @Override // app.contract2.DeviceListPresenter2
    public void stopSearch() {
        ((NetInfoView) this.mView.get()).hideProgressDialog();
        this.searchTask.stopSearch();
    }

    public void onDeviceFound(DEVICE_NET_INFO_EX deviceInfo) {
        // Only the last element of the byte array from byInitStatus decides the branch. A value of
        // 1 shows the network info, and anything else shows loading.
        byte[] byteArray = StringHelper.getByteArray(deviceInfo.byInitStatus);
        if (byteArray[byteArray.length - 1] == 1) {
            ((NetInfoView) this.mView.get()).showNetInfo(deviceInfo);
        } else {
            ((NetInfoView) this.mView.get()).showLoading();
        }
    }

    @Override // app.contract2.DeviceListPresenter2
    public void removeDevice() {
        // Writes the session's device name against its serial number through the model. An empty
        // or null name leaves the model untouched.
        String name = DeviceAddManager.getSession().getDeviceName();
        if (!TextUtils.isEmpty(name)) {
            this.model.setDeviceName(DeviceAddManager.getSession().getDeviceSn(), name);
        }
    }
}
