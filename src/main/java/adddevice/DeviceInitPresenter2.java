/*
 * Searches the local network for the device being added and shows its network info. start waits
 * 2000 ms, then, if the view reports a connection, opens a wait dialog and starts a DeviceSearcher
 * that reports through handler. Every message hides the dialog and stops the search. Then what 1
 * shows the found DEVICE_NET_INFO_EX, 2 shows a search-failed toast and 3 moves the view to
 * loading. validate separately saves the session's device name for the session SN.
 */
package adddevice;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import app.contract2.NetStatusView;
import app.contract2.StartPresenter;
import app.data.DeviceAddManager;
import app.res.StringRes;
import search.DeviceSearcher;

public class DeviceInitPresenter2<T extends NetStatusView, M extends DeviceAddManager> extends BasePresenter<T>
    implements StartPresenter {

    private M deviceManager;
    private DeviceSearcher searchHelper;

    public DeviceInitPresenter2(T mView) {
        super(mView);
        // The cast is unchecked: whatever M is, the field holds a plain DeviceAddManager.
        deviceManager = (M) new DeviceAddManager();
        // handler is already set at this point because field initializers run before the
        // constructor body.
        searchHelper = new DeviceSearcher(handler);
    }

    @Override
    public void start() {
        // This Handler binds to the calling thread's Looper, so start must run on a Looper thread.
        // The connection check is made after the delay, not when start is called.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (mView.get().isConnected()) {
                    mView.get().showProgressDialog(StringRes.common_msg_wait, false);
                    searchHelper.start();
                }
            }
        }, 2000);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mView.get().hideProgressDialog();
            // Because the search is stopped on every message, the first result ends it.
            searchHelper.stop();
            switch (msg.what) {
                case 1:
                    /**
                     * 找到设备SN
                     */
                    mView.get().dismissExitDialog();
                    mView.get().showNetInfo((DEVICE_NET_INFO_EX) msg.obj);

                    break;
                case 2:
                    mView.get().showToastInfo(StringRes.device_init_search_failed, Toast.LENGTH_SHORT);
                    break;
                case 3:
                    mView.get().dismissExitDialog();
                    mView.get().showLoading();
                    break;
                default:
                    break;

            }
        }
    };

    @Override
    public void validate() {
        String name = DeviceAddManager.getSession().getDeviceName();
        if (TextUtils.isEmpty(name)) {
            // An empty or null name skips setDeviceName.
            return;
        }
        deviceManager.setDeviceName(DeviceAddManager.getSession().getDeviceSn(), name);
    }

}
