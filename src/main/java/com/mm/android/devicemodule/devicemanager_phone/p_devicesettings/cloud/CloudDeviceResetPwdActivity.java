/*
 * Resets a device's password, using arguments from the launch bundle: a device, a local-network
 * flag and a NetSDK reset bean. The Save button is enabled only while both password fields are
 * non-empty. Save checks the pair with StringHelper.checkDevPwd and shows a red tip for codes
 * 60001–60003; otherwise it asks for the app user's password in a dialog. With that password, the
 * presenter either resets through the bean (local mode) or checks it against the device serial
 * number (cloud mode). Results come back through the view callbacks. On success in cloud mode, the
 * new password is broadcast, the device is logged out and re-registered for P2P login, and the
 * password is saved encrypted through DeviceDao.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.buss.task.ModifyPwdTask;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ResetPasswordPresenter;
import com.mm.android.devicemodule.devicemanager_phone.dialog.ConformDMSSUserPwdDialog;
import com.mm.android.mobilecommon.cloud.commonmodule.LoginSAASModule;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.NetSDKResetDevicePwdBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.PasswordEditTextEasy4Ip;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import app.contract.DevicePwdResetView;
import app.contract.ResetPwdPresenter;
import sdk.AppContext;
import app.res2.ColorRes;
import app.res2.DrawableRes2;
import app.res2.IdRes2;
import app.res2.LayoutRes;
import app.res2.StringRes;

import java.util.ArrayList;
import java.util.List;

public class CloudDeviceResetPwdActivity<T extends ResetPwdPresenter> extends BaseMvpActivity<T> implements DevicePwdResetView,
        ModifyPwdTask.ModifyPwdListener {
    /**
     * Tag for the LogUtil lines in the success paths.
     */
    public static final String TAG = CloudDeviceResetPwdActivity.class.getSimpleName();
    private DeviceEntity device;

    private PasswordEditTextEasy4Ip newPwdEditText;
    private PasswordEditTextEasy4Ip confirmPwdEditText;
    private TextView saveButton;

    /**
     * Chooses between the bean-based reset and the serial-number check in submitPasswordReset, and
     * makes showResetError skip the cloud bookkeeping; it stays false unless the bundle sets it.
     */
    private boolean localNetworkMode;
    private NetSDKResetDevicePwdBean netSdkResetPwdBean;
    private TextView pwdTipsText;


    private void dismissProgress() {
        hideProgressDialog();
    }

    private void exitPage() {
        dismissProgress();
        finish();
    }

    private void showConfirmPwdDialog(final String newPwd) {
        ConformDMSSUserPwdDialog confirmDMSSUserPwdDialog = new ConformDMSSUserPwdDialog(this);
        confirmDMSSUserPwdDialog.show();
        confirmDMSSUserPwdDialog
                .setConfirmListener(new ConformDMSSUserPwdDialog.PasswordConfirmListener() {
                    @Override
                    public void onConfirm(String userPassword) {
                        // A null or empty user password sends no request and leaves the screen as
                        // it is.
                        if (StringUtils.notNullNorEmpty(userPassword)) {
                            hideSoftKeyBoard();
                            submitPasswordReset(userPassword, newPwd);
                        }
                    }
                });
    }

    private void initTitleAndViews() {
        TextView titleCenter = findViewById(IdRes2.title_center);
        titleCenter.setText(StringRes.text_reset_password);

        ImageView titleLeft = findViewById(IdRes2.title_left_image);
        titleLeft.setBackgroundResource(DrawableRes2.title_btn_back);
        titleLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                exitPage();
            }
        });

        saveButton = findViewById(IdRes2.title_right_text);
        saveButton.setText(getResources().getString(StringRes.common_save));
        saveButton.setVisibility(View.VISIBLE);
        // Save starts disabled and at half opacity; only updateSaveButtonState changes it, after
        // each edit in either field.
        saveButton.setEnabled(false);
        saveButton.setAlpha(0.5f);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyBoard();
                validateAndSubmit();
            }
        });

        newPwdEditText = findViewById(IdRes2.password_new_text);
        showSoftInputFromWindow(newPwdEditText);
        // The filters are given a space and a pattern over letters, digits and ASCII punctuation,
        // and the length filter caps input at 32 characters; the confirm field uses the same
        // three.
        newPwdEditText.setFilters(new InputFilter[]{new WordInputFilter(" "),
                new WordInputFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"),
                new InputFilter.LengthFilter(32)});
        newPwdEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSaveButtonState();
            }
        });

        confirmPwdEditText = findViewById(IdRes2.password_conform_text);
        confirmPwdEditText.setFilters(new InputFilter[]{new WordInputFilter(" "),
                new WordInputFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"),
                new InputFilter.LengthFilter(32)});
        confirmPwdEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSaveButtonState();
            }
        });
        pwdTipsText = (TextView) findViewById(IdRes2.tv_tips);
    }

    private void submitPasswordReset(String userPwd, String newPwd) {
        // Each mode needs its own argument, the bean for local and the device for cloud; if it is
        // missing, nothing is sent.
        if (localNetworkMode) {
            if (netSdkResetPwdBean != null)
                mPresenter.resetPasswordWithCode(netSdkResetPwdBean, userPwd, newPwd);
        } else {
            if (device != null)
                mPresenter.checkPassword(device.getSN(), userPwd, newPwd);
        }
    }

    private void validateAndSubmit() {
        String newPwdText = newPwdEditText.getText().toString().trim();
        // Both fields are trimmed before the check; only 60001, 60002 and 60003 block the request,
        // and any other result opens the confirmation dialog with the new password.
        int result = StringHelper.checkDevPwd(newPwdText, confirmPwdEditText.getText().toString().trim());
        if (result == 60001
                || result == 60002
                || result == 60003) {
            showPwdTip(result);
        } else {
            showConfirmPwdDialog(newPwdText);
        }
    }

    private void loadArguments() {
        // Each key is read only if present; with no "localNetworkMode" key the flag keeps its
        // default false, so the cloud path is used.
        if (getBundle() != null && getBundle().containsKey(AppConstant.DEVICE)) {
            device = (DeviceEntity) getBundle().getSerializable(AppConstant.DEVICE);
        }
        if (getBundle() != null && getBundle().containsKey("localNetworkMode")) {
            localNetworkMode = getBundle().getBoolean("localNetworkMode");
        }
        if (getBundle() != null && getBundle().containsKey("NesSDKResetDevicePwdBean")) {
            netSdkResetPwdBean = (NetSDKResetDevicePwdBean) getBundle().getSerializable("NesSDKResetDevicePwdBean");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments are loaded before the views are built, so the mode and device are set
        // before any click can reach submitPasswordReset.
        loadArguments();
        setContentView(LayoutRes.device_module_cloud_device_reset_password);

        initTitleAndViews();
    }

    @Override
    protected void onDestroy() {
        // Hides any progress dialog still showing before the activity is destroyed.
        dismissProgress();
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through exitPage, so the progress dialog is hidden before the screen closes;
        // returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onModifyPwdResult(int result, String newPwd) {
        LogUtil.d("jdoe", "onModifyPwdResult result:" + result);
        hideProgressDialog();
        // 20000 runs the full success path, 3036 gets its own error message, and any other code
        // shows the generic failure toast.
        if (result == 20000) {
            //通知修改了设备密码
            Bundle data = new Bundle();
            // The event carries the device id and the plain new password to listeners of
            // DEVICE_PWD_MODIFY.
            data.putInt("deviceId", device.toDevice().getId());
            data.putString("devPassword", newPwd);
            CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.DEVICE_PWD_MODIFY, data);

            showToastInfo(StringRes.common_msg_pwd_modify_success, 20000);

            // The device is logged out first, then re-added for P2P login with parameters built
            // from the updated entity and the app user's password.
            LoginModule.instance().logOut(device.toDevice().getId());

            //重置登录信息
            List<DeviceEntity> currentDeviceList = new ArrayList<>();
            currentDeviceList.add(this.device);

            LoginSAASModule.instance().addP2PDevices(LoginSAASModule.instance().getDeviceLoginParams(currentDeviceList, AppContext.getUserProvider().getPassword()));

            //设备数据要更新到数据库
            DeviceDao dao = DeviceDao.getInstance(this, AppContext.getAccountProvider().getUsername(3));
            LogUtil.i(TAG, "device password updated");
            // The new password is stored encrypted with AesEncrypt256, keyed by the app user's
            // password, before the entity is written through the DAO.
            String encodePws = Easy4IpComponentApi.instance().AesEncrypt256(AppContext.getUserProvider().getPassword(), newPwd);
            this.device.setPassWord(encodePws);
            dao.updateDevice(this.device);
            exitPage();
        } else if (result == 3036) {
            showToastInfo(StringRes.common_msg_pwd_modify_pwd_error, 0);
        } else {
            showToastInfo(StringRes.common_msg_pwd_modify_faild, 0);
        }
    }

    @Override
    public void showResetStarted() {
        // Shows the DMSS-password error text.
        showToast(StringRes.text_input_dmss_password_error);
    }

    @Override
    public void showResetSuccess() {
        // Shows the operate-fail text.
        showToast(StringRes.mobile_common_bec_operate_fail);
    }

    @Override
    public void showResetResult(NetSDKResetDevicePwdBean bean, String devPassword) {
        // Hands the presenter's bean and device password back to presenter.resetPassword, so a
        // reset takes two presenter round trips.
        mPresenter.resetPassword(bean, devPassword);
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast of the concrete presenter to T; the presenter receives this activity both
        // as context and as the view.
        mPresenter = (T) new ResetPasswordPresenter<>(this, this);
    }

    @Override
    public void showResetError(String newPwd) {
        // Calls that arrive after the screen has started finishing are ignored.
        if (!isFinishing()) {
            showToast(StringRes.mobile_common_bec_operate_success);

            // In local mode only the toast and finish run; the event, logout, P2P and DAO steps
            // use the device entity and happen only in cloud mode.
            if (!localNetworkMode) {
                //通知修改了设备密码
                Bundle data = new Bundle();
                data.putInt("deviceId", device.toDevice().getId());
                data.putString("devPassword", newPwd);
                CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.DEVICE_PWD_MODIFY, data);

                LoginModule.instance().logOut(device.toDevice().getId());

                //重置登录信息
                List<DeviceEntity> currentDeviceList = new ArrayList<>();
                currentDeviceList.add(this.device);

                LoginSAASModule.instance().addP2PDevices(LoginSAASModule.instance().getDeviceLoginParams(currentDeviceList, AppContext.getUserProvider().getPassword()));

                //设备数据要更新到数据库
                DeviceDao dao = DeviceDao.getInstance(this, AppContext.getAccountProvider().getUsername(3));
                LogUtil.i(TAG, "device password updated");
                String encodePws = Easy4IpComponentApi.instance().AesEncrypt256(AppContext.getUserProvider().getPassword(), newPwd);
                this.device.setPassWord(encodePws);
                dao.updateDevice(this.device);
            }

            finish();
        }
    }

    @Override
    protected void initLayout() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    /**
     * Every edit first resets the tip to the neutral rule text, which clears an earlier error tip.
     * Save is enabled only when both trimmed fields are non-empty, so "  " in either field keeps
     * it disabled.
     */
    protected void updateSaveButtonState() {
        showPwdTip(0);
        String newPwdText = newPwdEditText.getText().toString().trim();
        int newPwdLength = newPwdText.length();
        String confirmPwdText = confirmPwdEditText.getText().toString().trim();
        int confirmPwdLength = confirmPwdText.length();
        if (newPwdLength > 0 && confirmPwdLength > 0) {
            saveButton.setEnabled(true);
            saveButton.setAlpha(1.0f);
        } else {
            saveButton.setEnabled(false);
            saveButton.setAlpha(0.5f);
        }
    }

    /**
     * 60001, 60002 and 60003 each show their own text in the error color; any other code,
     * including the 0 passed on every edit, restores the neutral rule text.
     */
    private void showPwdTip(int code) {
        if (code == 60001) {
            pwdTipsText.setTextColor(getResources().getColor(ColorRes.color_common_btn_delete_bg_h));
            pwdTipsText.setText(getString(StringRes.text_please_input_same_pwd));
        } else if (code == 60002) {
            pwdTipsText.setTextColor(getResources().getColor(ColorRes.color_common_btn_delete_bg_h));
            pwdTipsText.setText(getString(StringRes.device_password_rule));
        } else if (code == 60003) {
            pwdTipsText.setTextColor(getResources().getColor(ColorRes.color_common_btn_delete_bg_h));
            pwdTipsText.setText(getString(StringRes.common_password_inconformity_rules));
        } else {
            pwdTipsText.setTextColor(getResources().getColor(ColorRes.color_common_level2_text));
            pwdTipsText.setText(getString(StringRes.mobile_common_device_pwd_rule));
        }
    }
}
