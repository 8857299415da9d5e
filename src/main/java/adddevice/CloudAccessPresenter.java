/*
 * Runs the cloud-access step. The device MAC arrives in the bundle, and setOptions starts a
 * CloudAccessTask with the chosen flags, the admin account and the session password. onCloudResult
 * then ends the progress dialog. Both close's confirm button and the task result finish by showing
 * or hiding loading according to the session's Wi-Fi flag.
 */
package adddevice;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogHelper;

import cloudaccess.CloudAccessCallback;
import cloudaccess.CloudAccessTask;
import app.contract2.ProgressView;
import app.contract2.SessionPresenter;
import app.data.DeviceAddManager;
import app.res.StringRes;

import static app.data.DeviceAddManager.getSession;

public class CloudAccessPresenter<T extends ProgressView, M extends DeviceAddManager> extends BasePresenter<T> implements SessionPresenter, CloudAccessCallback {
    private M model;
    private Context context;

    private String mac;

    public CloudAccessPresenter(T view, Context context) {
        super(view);
        this.context = context;
        this.model = (M) new DeviceAddManager();
    }

    @Override
    public void close() {
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(context);
        builder.setMessage(StringRes.init_device_cloud_exit_tips);
        // Confirming uses the same Wi-Fi-dependent loading switch as onCloudResult, while
        // cancelling runs an empty listener.
        builder.setPositiveButton(StringRes.common_confirm, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                if (getSession().isWifiOn()) {
                    mView.get().hideLoading();
                } else {
                    mView.get().showLoading();
                }
            }
        });
        builder.setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
            }
        });
        builder.show();
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle != null) {
            // mac stays null until a non-null bundle arrives, and setOptions passes it on as it
            // is.
            mac = bundle.getString("mac");
            LogHelper.d("blue", "cloud access mac = " + mac, null);
        }
    }

    @Override
    public void validate() {
        // An empty or null session password skips the update.
        String pwdStr = DeviceAddManager.getSession().getDevicePassword();
        if (TextUtils.isEmpty(pwdStr)) {
            return;
        }
        model.updateDevicePassword(DeviceAddManager.getSession().getDeviceSn(), pwdStr);
    }

    @Override
    public void onCloudResult(int resultCode) {
        mView.get().hideProgressDialog();
        LogHelper.d("blue", "cloud access resultCode=" + resultCode, null);
        // The success toast is shown for every resultCode; the code is only logged.
        mView.get().showToastInfo(context.getResources().getString(StringRes.device_init_succeed), AppDefine.TOAST_COMPLETE_CODE);
        if (getSession().isWifiOn()) {
            mView.get().hideLoading();
        } else {
            mView.get().showLoading();
        }
    }

    @Override
    public void setOptions(boolean cloudRegisterEnable, boolean ultraMobileEnable) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        // The client type comes from the model and the context, and the task calls back into this
        // presenter through CloudAccessCallback.
        String clientType = model.getClientType(context);
        CloudAccessTask task = new CloudAccessTask(cloudRegisterEnable, ultraMobileEnable, clientType, this);
        // The user name is fixed to admin, and the password is read from the session at call time.
        task.execute(mac, "admin", DeviceAddManager.getSession().getDevicePassword());
    }
}
