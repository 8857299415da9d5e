/*
 * Checks whether the device being added is online and tells the view what to show next. save
 * starts the check: cloud sessions query the device status and other sessions check online state,
 * with both results coming back to the same handler. The handler always hides the progress dialog
 * first, then acts on msg.what. A region result offers a retry, code 100 runs the online check
 * again, and any other code maps the session's current mode to a dialog or the content view.
 */
package adddevice;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import app.contract2.ProgressView2;
import app.contract2.SavePresenter;
import app.data.DeviceAddManager;
import app.res.StringRes;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogHelper;

public class CloudStatePresenter<T extends ProgressView2, M extends DeviceAddManager> extends BasePresenter<T> implements SavePresenter {
    Context context;
    M model;

    public CloudStatePresenter(T view, Context context) {
        super(view);
        this.context = context;
        // The unchecked cast means model is a plain DeviceAddManager whatever type M names.
        model = (M) new DeviceAddManager();
    }

    private void showDeviceStatus() {
        // MODE_CODE_10 and any unknown mode both lead to showContent; only 11 and 12 change the
        // dialog.
        if (DeviceAddManager.getSession().getCurrentMode() == DeviceAddManager.MODE_CODE_11) {
            mView.get().showDialog();
        } else if (DeviceAddManager.getSession().getCurrentMode() == DeviceAddManager.MODE_CODE_12) {
            mView.get().dismissDialog();
        } else if (DeviceAddManager.getSession().getCurrentMode() == DeviceAddManager.MODE_CODE_10) {
            mView.get().showContent();
        } else {
            mView.get().showContent();
        }
    }

    /**
     * Looper.myLooper() binds the handler to the looper of the thread that builds the presenter,
     * so results are handled there.
     */
    private final LCBusinessHandler businessHandler = new LCBusinessHandler(Looper.myLooper()) {
        @Override
        public void handleBusiness(Message msg) {
            mView.get().hideProgressDialog();
            switch (msg.what) {
                case 0:
                    // what == 0 carries the device's P2P server region as a String (as the scan
                    // and type pages read it), stored in the session before retry is offered.
                    DeviceAddManager.getSession().setServerRegion((String) msg.obj);
                    mView.get().showRetry();
                    break;
                // The progress dialog hidden above is shown again, and the same handler receives
                // the new result, so this code can repeat the check several times.
                case 100:
                    mView.get().showProgressDialog(StringRes.common_msg_wait, false);
                    model.checkDeviceOnline(businessHandler);
                    break;
                default:
                	showDeviceStatus();
            }
        }

    };
    @Override
    public void save() {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        LogHelper.d("blue","checkIsOnline isCloud = " + DeviceAddManager.getSession().isCloud(),null);
        // Only the cloud flag picks the request; the progress dialog shown just before stays up
        // until the handler gets a message.
        if(DeviceAddManager.getSession().isCloud()){
        	model.queryDeviceStatus(businessHandler);
        } else {
        	model.checkDeviceOnline(businessHandler);
        }
    }

}
