/*
 * Sets an initial password, with an optional recovery email or phone number, on a device found on
 * the local network, and reports progress to a PasswordView. dispatchBundleData runs first: it
 * stores the DEVICE_NET_INFO_EX and derives resetByMail, which decides how the account is checked
 * and where it is written. For alarm-box devices, login fetches the device's password rules
 * through MacResetTask, whose callback onPwdSpecResult checks them; other devices are checked
 * inside login. Both paths start InitDeviceThread, which makes the blocking SDK calls and posts
 * the outcome to resultHandler, and that handler updates the session and the view.
 */
package adddevice;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.company.NetSDK.CB_fSearchDevicesCB;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_INIT_DEVICE_ACCOUNT;
import com.company.NetSDK.NET_OUT_INIT_DEVICE_ACCOUNT;
import com.company.NetSDK.NET_OUT_PWD_SPECI;
import com.mm.android.deviceaddbase.helper.WifiHelper;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.ext.PasswordExtKt;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.StringHelper;

import java.io.UnsupportedEncodingException;

import app.contract2.LoginPresenter;
import app.contract2.PasswordView;
import app.data.DeviceAddManager;
import sdk.AppContext;
import app.res.StringRes;
import task.MacResetTask;
import task.PwdSpecCallback;

public class DeviceInitPresenter<T extends PasswordView, M extends DeviceAddManager> extends BasePresenter<T> implements LoginPresenter, PwdSpecCallback {

    private M deviceModel;
    private Context context;
    /**
     * Device record shared by the bundle, login, the worker thread and the search callback; the
     * callback may replace it with a newer record for the same serial. Null ends the alarm-box
     * login path and makes the thread report failure.
     */
    private DEVICE_NET_INFO_EX deviceNetInfo;
    /**
     * Handle of the SDK device search opened by InitDeviceThread; it is set back to 0 after
     * StopSearchDevices.
     */
    private long searchHandle = 0;

    public DeviceInitPresenter(T loginView, Context context) {
        super(loginView);
        this.context = context;
        // deviceModel is a plain DeviceAddManager whatever M is declared as.
        deviceModel = (M) new DeviceAddManager();
    }

    @Override
    public void submit() {
        // Only informs the user: it shows a non-cancelable dialog naming the selected country, and
        // its single button dismisses it.
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(context);
        builder.setCancelable(false);
        String des = String.format(context.getResources().getString(StringRes.select_country_tip), deviceModel.getCountryName(AppContext.getPreferenceProvider().getSelectedCountry()));
        builder.setMessage(des);
        builder.setPositiveButton(StringRes.common_button_know,
                new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * 1 treats the account as an email, checked with isEmail and written to szMail. Any other
     * value treats it as a phone number, expected to be 11 characters and written to szCellPhone.
     */
    private int resetByMail;
    /**
     * Saved by login on the alarm-box path so that onPwdSpecResult, which runs later, can compare
     * it with the view's password.
     */
    private String confirmPwd;


    @Override
    public void onPwdSpecResult(int errorId, NET_OUT_PWD_SPECI outInfo) {
        LogHelper.i("info", "resultCode=" + errorId, null);
        LogHelper.i("blue", "get pwd spec over resultCode=" + errorId, null);
        mView.get().hideProgressDialog();
        String pwd = mView.get().getPwd();
        String email = mView.get().getAccount();
        if (errorId == MacResetTask.OK) {
            LogHelper.i("info", "get rule ok", null);
            LogHelper.i("info", "max=" + outInfo.nMaxPwdLen, null);
            LogHelper.i("info", "min=" + outInfo.nMinPwdLen, null);
            try {
                LogHelper.i("info", "charlist=" + new String(outInfo.szCharList, "UTF-8").trim(), null);
                LogHelper.i("info", "type=" + new String(outInfo.szType, "UTF-8").trim(), null);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (!pwd.equals(confirmPwd)) {
                mView.get().showToastInfo(StringRes.common_msg_pwd_modify_dif_pwd, Toast.LENGTH_SHORT);
                return;//两次密码不同
            }
            if (StringHelper.isChineseStr(pwd)) {
                mView.get().showToastInfo(StringRes.device_password_rule, Toast.LENGTH_SHORT);
                return;//含有中文
            }
            // Both bounds are inclusive: with min 8 and max 32, a 7-character password fails here,
            // and 8 to 32 characters pass.
            if (pwd.length() < outInfo.nMinPwdLen) {
                String tips = String.format(context.getResources().getString(StringRes.device_pwd_rule_min), outInfo.nMinPwdLen);
                mView.get().showToastInfo(tips, Toast.LENGTH_SHORT);
                return;//不满足最小长度
            } else if (pwd.length() > outInfo.nMaxPwdLen) {
                String tips = String.format(context.getResources().getString(StringRes.device_pwd_rule_max), outInfo.nMaxPwdLen);
                mView.get().showToastInfo(tips, Toast.LENGTH_SHORT);
                return;//不满足最大长度
            }
            char[] pwdArray = pwd.toCharArray();
            char[] charList = new char[0];
            String type = null;
            try {
                // The fixed-size byte fields are padded, and trim strips the trailing NUL padding
                // before the rule text is used.
                charList = new String(outInfo.szCharList, "UTF-8").trim().toCharArray();
                type = new String(outInfo.szType, "UTF-8").trim();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            boolean hasSpecial = false, hasNumber = false, hasLower = false, hasUpper = false;
            // Each character must be ASCII lowercase, uppercase or a digit with that class named
            // in type, or else appear in charList. Example with type "Lower,Number" and charList
            // "@#": "ab1@" sets hasLower, hasNumber and hasSpecial. "aB1@" is rejected at 'B',
            // because Upper is not named and 'B' is not in charList.
            for (int i = 0; i < pwdArray.length; i++) {
                char temp = pwdArray[i];
                if (type.contains("Lower") && temp >= 97 && temp <= 122) {
                    hasLower = true;
                } else if (type.contains("Upper") && temp >= 65 && temp <= 90) {
                    hasUpper = true;
                } else if (type.contains("Number") && temp >= 48 && temp <= 57) {
                    hasNumber = true;
                } else if (charList.length == 0) {
                    mView.get().showToastInfo(StringRes.device_password_rule, Toast.LENGTH_SHORT);
                    return;
                } else {
                    //only char list left
                    for (int j = 0; j < charList.length; j++) {
                        if (pwdArray[i] == charList[j]) {
                            hasSpecial = true;
                            //contain special character
                            break;
                        } else {
                            // Reaching the last entry without a match means the character is not
                            // allowed.
                            if (j == charList.length - 1) {
                                //not contain
                                mView.get().showToastInfo(StringRes.device_password_rule, Toast.LENGTH_SHORT);
                                return;
                            }
                        }
                    }
                }
            }
            //check combine
            if (outInfo.nCombine == 1) {
                if (!hasSpecial) {
                    mView.get().showToastInfo(StringRes.device_password_rule_combine_1, Toast.LENGTH_SHORT);
                    return;
                }
            } else if (outInfo.nCombine == 2) {
                boolean[] data = {hasLower, hasNumber, hasSpecial, hasUpper};
                int combineNum = 0;
                for (int i = 0; i < data.length; i++) {
                    if (data[i]) {
                        combineNum++;
                    }
                }
                if (combineNum < 2) {
                    mView.get().showToastInfo(StringRes.device_password_rule_combine_2, Toast.LENGTH_SHORT);
                    return;
                }
            }
            //phone number length
            if (resetByMail != 1 && email.length() < 11 && email.length() > 0) {
                mView.get().showToastInfo(StringRes.device_init_china_tips, Toast.LENGTH_SHORT);
                return;
            }
            mView.get().showProgressDialog(StringRes.device_init_initializing, false);
            // isValid, taken from the view, decides whether the thread also switches the device to
            // DHCP afterwards.
            new InitDeviceThread(pwd, email, mView.get().isValid()).start();
        } else {
            LogHelper.i("info", "get rule error", null);
            mView.get().showToastInfo(StringRes.device_init_failed, Toast.LENGTH_SHORT);
        }
    }


    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle != null) {
            deviceNetInfo = (DEVICE_NET_INFO_EX) bundle.getSerializable("devicNetInfo");
            if (deviceNetInfo != null) {
                byte[] byPwdResetWay = StringHelper.getByteArray(deviceNetInfo.byPwdResetWay);
                // The second-to-last byte picks the mode: for a 4-byte array, index 2 equal to 1
                // gives resetByMail 1 and any other value gives 0. Arrays of 2 bytes or fewer give
                // 1.
                if (byPwdResetWay.length > 2) {
                    if (byPwdResetWay[byPwdResetWay.length - 2] == 1) {
                        resetByMail = 1;
                    } else {
                        resetByMail = 0;
                    }
                } else {
                    resetByMail = 1;
                }
            }
            // Also runs when the bundle holds no device record; resetByMail then keeps its
            // previous value, which starts at 0.
            mView.get().showStatus(resetByMail);
        }

    }

    /**
     * Worker for the blocking SDK calls. It is also the search callback, so invoke can run while
     * run sleeps during the search.
     */
    class InitDeviceThread extends Thread implements CB_fSearchDevicesCB {
        private String pwd;
        private String account;
        private boolean isValid;

        public InitDeviceThread(String pwd, String account, boolean isValid) {
            this.pwd = pwd;
            this.account = account;
            this.isValid = isValid;
        }

        @Override
        public void invoke(DEVICE_NET_INFO_EX devInfo) {
            String sn = StringHelper.byteArray2String(devInfo.szSerialNo);

            LogHelper.i("qzl", "StartSearchDevices sn:" + sn, null);

            if (DeviceAddManager.getSession().getDeviceSn().equals(sn.toUpperCase())) {
                deviceNetInfo = devInfo;
            }

        }


        @Override
        public void run() {
            if (deviceNetInfo != null) {
                NET_IN_INIT_DEVICE_ACCOUNT pstuDevInitAccount = new NET_IN_INIT_DEVICE_ACCOUNT();
                NET_OUT_INIT_DEVICE_ACCOUNT pstuDevInitAccountOut = new NET_OUT_INIT_DEVICE_ACCOUNT();
                pstuDevInitAccount.byInitStatus = deviceNetInfo.byInitStatus;
                pstuDevInitAccount.byPwdResetWay = deviceNetInfo.byPwdResetWay;
                // Each copy fills the start of a fixed-size SDK buffer, so the source must not be
                // longer than the destination.
                System.arraycopy(deviceNetInfo.szMac, 0, pstuDevInitAccount.szMac, 0, deviceNetInfo.szMac.length);
                try {
                    System.arraycopy(pwd.getBytes("UTF-8"), 0, pstuDevInitAccount.szPwd, 0, pwd.getBytes("UTF-8").length);
                    // The user name is fixed as "admin"; resultHandler later records the same name
                    // in the session.
                    System.arraycopy("admin".getBytes("UTF-8"), 0, pstuDevInitAccount.szUserName, 0, "admin".getBytes("UTF-8").length);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // resetByMail chooses whether a non-empty account goes to szMail or szCellPhone;
                // an empty one sets neither.
                if (account.length() != 0) {
                    try {
                        if (resetByMail == 1) {
                            System.arraycopy(account.getBytes("UTF-8"), 0, pstuDevInitAccount.szMail, 0, account.getBytes("UTF-8").length);
                        } else {
                            System.arraycopy(account.getBytes("UTF-8"), 0, pstuDevInitAccount.szCellPhone, 0, account.getBytes("UTF-8").length);
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                boolean initResult = false;
                for (int initCount = 0; initCount < 3; initCount++) {
                    initResult = INetSDK.InitDevAccount(pstuDevInitAccount, pstuDevInitAccountOut, 5000, null);
                    LogHelper.i("qzl", "InitDevAccount:" + initResult + "initCount:" + initCount + "over", null);
                    if (initResult) {
                        break;
                    }
                }
                if (!initResult) {
                    LogHelper.i("qzl", "StartSearchDevices again", null);
                    // Passing this as the callback lets invoke swap in a newer deviceNetInfo
                    // before the IP retries.
                    searchHandle = INetSDK.StartSearchDevices(this);
                    try {
                        Thread.sleep(5 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (searchHandle != 0) {
                        LogHelper.i("qzl", "StartSearchDevices over", null);
                        INetSDK.StopSearchDevices(searchHandle);
                        searchHandle = 0;
                    }

                    for (int initCount = 0; initCount < 2; initCount++) {
                        initResult = INetSDK.InitDevAccountByIP(pstuDevInitAccount, pstuDevInitAccountOut, 5000, null, StringHelper.byteArray2String(deviceNetInfo.szIP));
                        LogHelper.i("qzl", "InitDevAccountByIP:" + initResult + " ip:" + StringHelper.byteArray2String(deviceNetInfo.szIP) + "initCount:" + initCount + "over", null);
                        if (initResult) {
                            break;
                        }
                    }
                }
                // Runs whether or not initialisation succeeded: it writes the admin credentials
                // into the record, enables DHCP and calls ModifyDevice with a 1000 ms timeout. Its
                // result is only logged.
                if (isValid) {
                    try {
                        System.arraycopy("admin".getBytes("UTF-8"), 0, deviceNetInfo.szUserName, 0, "admin".getBytes("UTF-8").length);
                        System.arraycopy(pwd.getBytes("UTF-8"), 0, deviceNetInfo.szPassWord, 0, pwd.getBytes("UTF-8").length);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    deviceNetInfo.bDhcpEn = true;
                    boolean result = INetSDK.ModifyDevice(deviceNetInfo, 1000);
                    LogHelper.d("blue", "init DHCP result = " + result, null);
                }

                // Success posts what 1. Failure posts what -1 with the SDK's last error as obj,
                // and a missing record posts -1 with -404.
                if (initResult) {
                    resultHandler.obtainMessage(1).sendToTarget();
                } else {
                    Message message = resultHandler.obtainMessage(-1, INetSDK.GetLastError());
                    resultHandler.sendMessage(message);
                }
            } else {
                Message message = resultHandler.obtainMessage(-1, -404);
                resultHandler.sendMessage(message);
            }
        }
    }

    /**
     * Bound to the looper of the thread that constructs the presenter, so results from
     * InitDeviceThread are handled on that thread.
     */
    private Handler resultHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            mView.get().hideProgressDialog();
            switch (msg.what) {
                case 1:
                    // Stores the view's password in the session; for add way 104, the saved
                    // password for the session serial is also updated.
                    DeviceAddManager.getSession().setDevicePassword(mView.get().getPwd());
                    if (DeviceAddManager.getSession().getAddWay() == 104) {
                        deviceModel.updateDevicePassword(DeviceAddManager.getSession().getDeviceSn(), mView.get().getPwd());
                    }
                    DeviceAddManager.getSession().setUsername("admin");
                    try {
                        // In add mode the view only switches its loading state, hidden for soft AP
                        // and shown otherwise. Outside add mode, showPassword receives the device
                        // MAC as text.
                        if (DeviceAddManager.getSession().isAddMode()) {
                            if (DeviceAddManager.getSession().isSoftApMode()) {
                                mView.get().hideLoading();
                            } else {
                                mView.get().showLoading();
                            }
                        } else {
                            mView.get().showPassword(new String(deviceNetInfo.szMac, "UTF-8").trim());
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // Set last, and still set when decoding the MAC above throws.
                    DeviceAddManager.getSession().setDeviceInitialized(true);
                    break;
                case -1:
                    // in AP mode, the phone may no longer be on the device's Wi-Fi
                    WifiInfo info = WifiHelper.getConnectionInfo();
                    if (DeviceAddManager.getSession().isSoftApMode() && !info.getSSID().contains(DeviceAddManager.getSession().getDeviceSn())) {
                        mView.get().showToastInfo(StringRes.device_init_failed_by_ap_disconnect, Toast.LENGTH_SHORT);
                    } else {
                        mView.get().showToastInfo(StringRes.device_init_failed, Toast.LENGTH_SHORT);
                    }
                    break;
            }
        }

    };

    @Override
    public void validate() {
        String password = DeviceAddManager.getSession().getDevicePassword();
        if (TextUtils.isEmpty(password)) {
            return;
        }
        deviceModel.updateDevicePassword(DeviceAddManager.getSession().getDeviceSn(), password);
    }

    @Override
    public void login(String pwd, String cpwd, String account) {
        mView.get().hideSoftKeyBoard();
        if (DeviceAddManager.getSession().getDeviceType().contains(DeviceAddManager.CATEGORY_ALARM_BOX)) {
            confirmPwd = cpwd;
            mView.get().showProgressDialog(StringRes.common_msg_wait, false);
            // The progress dialog shown above has to be hidden on each early return; once
            // MacResetTask starts, onPwdSpecResult hides it.
            if (account != null && account.length() != 0) {
                if (resetByMail == 1) {
                    if (!StringHelper.isEmail(account)) {
                        mView.get().hideProgressDialog();
                        mView.get().showToastInfo(StringRes.ddns_invalid_email, Toast.LENGTH_SHORT);
                        return;
                    }
                } else {
                    if (account.length() != 11) {
                        mView.get().hideProgressDialog();
                        mView.get().showToastInfo(StringRes.device_init_china_tips, Toast.LENGTH_SHORT);
                        return;
                    }
                }
            }
            if (deviceNetInfo == null) {
                mView.get().hideProgressDialog();
                return;
            }
            String sn = null;
            try {
                // sn holds the decoded, trimmed MAC text, and MacResetTask receives it together
                // with this presenter as its PwdSpecCallback.
                sn = new String(deviceNetInfo.szMac, "UTF-8").trim();
                new MacResetTask(sn, this).execute("");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            if (pwd.isEmpty()) {
                mView.get().showToastInfo(StringRes.add_device_init_password, Toast.LENGTH_SHORT);
                return;
            }
            if (cpwd.isEmpty()) {
                mView.get().showToastInfo(StringRes.common_msg_confirm_pwd_null, Toast.LENGTH_SHORT);
                return;
            }

            if (PasswordExtKt.isWeakPwd(pwd)) {
                mView.get().showToastInfo(StringRes.user_register_or_forget_pwd_pwd_setted_too_simple, Toast.LENGTH_SHORT);
                return;
            }

            // Each of the three codes has its own toast; any other result lets the checks
            // continue.
            int resultId = StringHelper.checkDevPwd(pwd, cpwd);
            if (resultId == 60001) {
                mView.get().showToastInfo(StringRes.common_msg_pwd_modify_dif_pwd_tip, Toast.LENGTH_SHORT);
                return;
            } else if (resultId == 60002) {
                mView.get().showToastInfo(StringRes.device_password_rule, Toast.LENGTH_SHORT);
                return;
            } else if (resultId == 60003) {
                mView.get().showToastInfo(StringRes.device_password_rule_length, Toast.LENGTH_SHORT);
                return;
            }

            if (account.length() > 0) {
                if (resetByMail == 1) {
                    if (!StringHelper.isEmail(account)) {
                        mView.get().showToastInfo(StringRes.ddns_invalid_email, Toast.LENGTH_SHORT);
                        return;
                    }
                }
            }

            // For phone accounts, a non-empty value shorter than 11 is rejected here, and the next
            // block rejects any other length except 11, so 12 characters also fail.
            if (resetByMail != 1 && account.length() < 11 && account.length() > 0) {
                mView.get().showToastInfo(StringRes.device_init_china_tips, Toast.LENGTH_SHORT);
                return;
            }
            if (account.length() != 0) {
                if (resetByMail == 1) {
                    if (!StringHelper.isEmail(account)) {
                        mView.get().showToastInfo(StringRes.ddns_invalid_email, Toast.LENGTH_SHORT);
                        return;
                    }
                } else {
                    if (account.length() != 11) {
                        mView.get().showToastInfo(StringRes.device_init_china_tips, Toast.LENGTH_SHORT);
                        return;
                    }

                }
            }
            mView.get().showProgressDialog(StringRes.device_init_initializing, false);
            new InitDeviceThread(pwd, account, mView.get().isValid()).start();
        }
    }
}
