/*
 * Collects the serial, username and password for a device being added. getAccount and getPwd
 * prefill the fields from the shared DeviceAddManager session. next validates the view's three
 * fields and then writes them back to the session before calling showLogin. The view's getPassword
 * supplies the serial, getName the username and getServer the password.
 */
package adddevice;

import android.text.TextUtils;
import android.widget.Toast;

import com.mm.android.mobilecommon.mvp.BasePresenter;

import app.contract2.AccountView;
import app.contract2.PasswordPresenter;
import app.data.DeviceAddManager;
import app.data.DeviceOperator;
import app.res.StringRes;

public class DeviceInfoPresenter<T extends AccountView, M extends DeviceOperator> extends BasePresenter<T> implements PasswordPresenter {

    /**
     * Used only for the hasChannel duplicate-serial check in validateInput.
     */
    M deviceConfig = (M) new DeviceAddManager();

    public DeviceInfoPresenter(T view) {
        super(view);

    }

    @Override
    public String getAccount() {
        return DeviceAddManager.getSession().getDeviceSn();
    }

    @Override
    public String getPwd() {
        // A null or empty stored password both come back as "", so the view never receives null.
        if (TextUtils.isEmpty(DeviceAddManager.getSession().getDevicePassword())) {
            return "";
        } else {
            return DeviceAddManager.getSession().getDevicePassword();
        }
    }

    @Override
    public void next() {
        if (validateInput()) {
            // Nothing is written unless all checks pass, so a rejected entry leaves the session as
            // it was.
            DeviceAddManager.getSession().setDeviceSn(mView.get().getPassword());
            DeviceAddManager.getSession().setUsername(mView.get().getName());
            DeviceAddManager.getSession().setDevicePassword(mView.get().getServer());

            mView.get().showLogin();
        }
    }

    /**
     * Checks run in this order and stop at the first failure, which shows a toast. A serial that
     * equals "" fails. A serial already present fails: it is upper-cased and checked with 1 when
     * the device kind is 1, and with 2 for any other kind. An empty username fails, and so does an
     * empty password.
     */
    private boolean validateInput() {
        if ("".equals(mView.get().getPassword())) {
            mView.get().showToastInfo(StringRes.dev_msg_sn_null, Toast.LENGTH_SHORT);
            return false;
        }
        if (DeviceAddManager.getSession().getDeviceKind() == 1) {
            if (deviceConfig.hasChannel(mView.get().getPassword().toUpperCase(), 1)) {
                mView.get().showToastInfo(StringRes.dev_msg_dev_exsit, Toast.LENGTH_SHORT);
                return false;
            }
        } else {
            if (deviceConfig.hasChannel(mView.get().getPassword().toUpperCase(), 2)) {
                mView.get().showToastInfo(StringRes.dev_msg_dev_exsit, Toast.LENGTH_SHORT);
                return false;
            }
        }

        if ("".equals(mView.get().getName())) {
            mView.get().showToastInfo(StringRes.dev_msg_username_null, Toast.LENGTH_SHORT);
            return false;
        }

        if ("".equals(mView.get().getServer())) {
            mView.get().showToastInfo(StringRes.common_msg_pwd_modify_pwd_not_null, Toast.LENGTH_SHORT);
            return false;
        }

        return true;
    }
}
