/*
 * Logs into a DDNS account, imports its devices and remembers the account in the dss_config
 * preferences. start2 loads the saved name, password, type and login flags. stop reads the form,
 * saves it and fetches the device list on a worker thread. It then hands the result code to
 * handler as a what 100 message, which updates the flags and the view. seek, getCount and getTitle
 * expose the selected type and name, and pause, next and save open the portal pages for that type.
 */
package adddevice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import app.contract2.PasswordView2;
import app.contract2.RecordPresenter;
import app.res.StringRes;
import crypto.PasswordEncryptor;

public class DdnsPresenter<T extends PasswordView2> extends BasePresenter<T> implements RecordPresenter {
    private Context context;

    /**
     * Account type, read by getCount, set by seek and saved by stop. Type 1 selects the first
     * portal, and types 1 and 2 get their password encrypted.
     */
    private int ddnsType;
    private String ddnsName;
    private String ddnsPassword;

    private boolean autoLogin = false;
    private boolean logined = false;

    private boolean loginEnabled = false;

    public DdnsPresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public int getCount() {
        return ddnsType;
    }

    @Override
    public String getTitle() {
        return ddnsName;
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The message is dropped only when the view is both invalid and inactive.
            if (!mView.get().isValid() && !mView.get().isViewActive()) {
                return;
            }
            if (msg.what == 100) {
                SharedPreferences session = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = session.edit();
                // This local reads the checkbox and shadows the field of the same name, which
                // stays as start2 loaded it.
                boolean autoLogin = mView.get().isChecked();
                int messageResId = StringRes.common_msg_request_timeout;
                // arg1 is the result code from getDeviceListByAccount. 0 marks the account as
                // logged in and fires the import event, and 1 also keeps the login but sets the
                // empty-device message. 2 and -1 clear both flags, and any other value leaves the
                // flags and the view untouched.
                switch (msg.arg1) {
                    case 1:
                        messageResId = StringRes.ddns_empty_dev;
                        editor.putBoolean("ddnsAutoLogin", autoLogin);
                        editor.putBoolean("ddnsLogined", true);
                        break;
                    case 2:
                        messageResId = StringRes.common_msg_pwd_modify_login_error;
                        editor.putBoolean("ddnsAutoLogin", false);
                        editor.putBoolean("ddnsLogined", false);
                        break;
                    case -1:
                        editor.putBoolean("ddnsAutoLogin", false);
                        editor.putBoolean("ddnsLogined", false);
                        break;
                    case 0:
                        editor.putBoolean("ddnsAutoLogin", autoLogin);
                        editor.putBoolean("ddnsLogined", true);
                        // Success commits here and returns, so the toast and status updates below
                        // never run for it.
                        editor.commit();
                        DeviceManagerCommonEvent event = new DeviceManagerCommonEvent("cloud_import_action");
                        event.notifyEvent();
                        mView.get().showReset();
                        return;
                    default:
                        break;
                }
                editor.commit();
                // For 2 the message is set but no toast is shown; only the status view becomes
                // visible.
                if (msg.arg1 == -1 || msg.arg1 == 1) {
                    mView.get().showToastInfo(messageResId, Toast.LENGTH_SHORT);
                    mView.get().showStatus(View.INVISIBLE);
                } else if (msg.arg1 == 2) {
                    mView.get().showStatus(View.VISIBLE);
                }
                if (messageResId == StringRes.ddns_empty_dev) {
                    mView.get().showReset();
                }
            }
        }
    };

    @Override
    public void start2() {
        SharedPreferences session = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        // Defaults when nothing is saved are an empty name and password, type 4, auto login off
        // and logged in on.
        ddnsName = session.getString("ddnsName", "");
        ddnsPassword = session.getString("ddnsPassword", "");
        ddnsType = session.getInt("ddnsType", 4);
        autoLogin = session.getBoolean("ddnsAutoLogin", false);
        logined = session.getBoolean("ddnsLogined", true);

        // With the defaults this is true, so isPlaying reports login as enabled before any login
        // has happened.
        loginEnabled = autoLogin || logined;

        mView.get().hideReset();
    }

    @Override
    public void pause() {
        String uriString = "https://www.portal-b.example/users/getpass";
        // Only type 1 uses the first portal; every other type, including the default 4, uses the
        // second.
        if (ddnsType == 1) {
            uriString = "https://www.portal-a.example/users/getpass";
        }
        Uri uri = Uri.parse(uriString);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        mView.get().handleIntent(intent);
    }

    @Override
    public void stop() {
        // The account name is taken from the view's hint field, and an empty name stops here
        // before anything is saved.
        ddnsName = mView.get().getHint();
        if (ddnsName.length() == 0) {
            mView.get().showToastInfo(StringRes.cloud_disk_account_null, Toast.LENGTH_SHORT);
            return;
        }
        ddnsPassword = mView.get().getPassword();
        if (ddnsType == 2 || ddnsType == 1) {
            ddnsPassword = PasswordEncryptor.encrypt(ddnsPassword);
        }

        // The form is saved before the request, so a failed login still leaves the new values
        // stored.
        SharedPreferences session = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = session.edit();
        editor.putString("ddnsName", ddnsName);
        editor.putString("ddnsPassword", ddnsPassword);
        editor.putInt("ddnsType", ddnsType);
        editor.commit();
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Device> devices = new ArrayList<Device>();
                int resultCode = LoginModule.instance().getDeviceListByAccount(ddnsName, ddnsPassword, ddnsType,
                        devices);
                for (Device device : devices) {
                    // A device is inserted only when its name is unused and no device with the
                    // same IP and port exists.
                    boolean bNameRepeat = DeviceManager.instance().isNameExist(device.getDeviceName(), 0);
                    if (!bNameRepeat && !DeviceManager.instance().isDevExist(device.getIp(), String.valueOf(device.getPort()), 0)) {
                        DeviceManager.instance().insertCloudDevice(device,
                                context.getString(StringRes.remote_chn_num),
                                context.getString(StringRes.fun_alarm_out));
                    }
                }
                // The result is posted to handler before the progress dialog is hidden from this
                // worker thread.
                Message msg = new Message();
                msg.what = 100;
                msg.arg1 = resultCode;
                handler.sendMessage(msg);
                mView.get().hideProgressDialog();
            }
        }).start();
    }

    @Override
    public boolean isPlaying() {
        return loginEnabled;
    }

    @Override
    public void next() {
        String uriString = "https://www.portal-b.example";
        if (ddnsType == 1) {
            uriString = "https://www.portal-a.example";
        }
        Uri uri = Uri.parse(uriString);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        mView.get().handleIntent(intent);
    }

    @Override
    public void seek(int count) {
        this.ddnsType = count;
    }

    @Override
    public void save() {
        String uriString = "https://www.portal-b.example/users/registerLink";
        if (ddnsType == 1) {
            uriString = "https://www.portal-a.example/users/registerLink";
        }
        Uri uri = Uri.parse(uriString);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        mView.get().handleIntent(intent);
    }
}
