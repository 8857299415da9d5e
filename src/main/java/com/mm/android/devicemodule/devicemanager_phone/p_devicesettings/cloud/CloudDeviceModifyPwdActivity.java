/*
 * Lets the user change a device's password through three password fields, a save action in the
 * title bar and an optional link to a reset screen. onCreate reads the device from the intent
 * before building widgets, because the TCM tip and the reset link depend on it. Save is enabled
 * only while all three fields hold text. Submitting validates the new password locally, shows a
 * blocking progress dialog and runs one of two background tasks chosen by the device platform.
 * Those tasks answer through the two result callbacks, which hide the dialog and, on success,
 * notify listeners, refresh the device's stored login, persist the new password and close.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.buss.task.ModifyDevPwdTask;
import com.cloud.buss.task.ModifyPwdTask;
import com.mm.android.mobilecommon.cloud.commonmodule.LoginSAASModule;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.ext.PasswordExtKt;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.PwdStrengthBar;
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import app.res2.DrawableRes2;
import app.res2.IdRes2;
import app.res2.LayoutRes;
import app.res2.StringRes;
import sdk.AppContext;

import java.util.ArrayList;
import java.util.List;

public class CloudDeviceModifyPwdActivity extends BaseMvpActivity  implements ModifyPwdTask.ModifyPwdListener, ModifyDevPwdTask.OnModifyPwdResultListener,View.OnClickListener {
    /**
     * Tag for this class's log messages.
     */
    public static final String TAG = CloudDeviceModifyPwdActivity.class.getSimpleName();
    private ClearPasswordEditText oldPwdEdit;
    private ClearPasswordEditText newPwdEdit;
    private ClearPasswordEditText confirmPwdEdit;
    private PwdStrengthBar strengthBar;
    private TextView saveButton;
    private DeviceEntity deviceEntity;
    private RoundTextView resetPwdButton;
    private TextView tcmTipView;

    private void hideLoading() {
        hideProgressDialog();
    }

    /**
     * Used by the back image, the back key and both success paths, so the progress dialog is
     * dismissed before every exit.
     */
    private void closeActivity() {
        hideLoading();
        finish();
    }

    private void initWidgets() {
        TextView centerTitle = (TextView) findViewById(IdRes2.title_center);
        centerTitle.setText(StringRes.device_force_change_pwd_title);

        ImageView backImg = (ImageView) findViewById(IdRes2.title_left_image);
        backImg.setBackgroundResource(DrawableRes2.title_btn_back);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });

        saveButton = (TextView) findViewById(IdRes2.title_right_text);
        saveButton.setText(this.getResources().getString(StringRes.common_save));
        saveButton.setVisibility(View.VISIBLE);
        // Save starts disabled and half transparent until updateSaveButtonState sees text in all
        // three fields.
        saveButton.setEnabled(false);
        saveButton.setAlpha(0.5f);
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideSoftKeyBoard();
                submitNewPassword();
            }
        });

        // old password
        oldPwdEdit = (ClearPasswordEditText) findViewById(IdRes2.password_old_text);
        oldPwdEdit.setNeedEye(true);
        // Each of the three fields gets the same three filters; the last one caps input at 32
        // characters.
        oldPwdEdit.setFilters(new InputFilter[]{new WordInputFilter(" "),
                new WordInputFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"),
                new InputFilter.LengthFilter(32)});
        oldPwdEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {

                updateSaveButtonState();
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }
        });
        oldPwdEdit.requestFocus();
        tcmTipView = findViewById(IdRes2.tcm_device_tip_tv);
        // The TCM tip shows only when a device was passed and it reports the "TCM" ability; a null
        // device hides it.
        boolean hasTCMAbility = deviceEntity != null && deviceEntity.hasAbility("TCM");
        tcmTipView.setVisibility(hasTCMAbility ? View.VISIBLE : View.GONE);

        // enter new password
        newPwdEdit = (ClearPasswordEditText) findViewById(IdRes2.password_new_text);
        newPwdEdit.setNeedEye(true);
        newPwdEdit.setFilters(new InputFilter[]{new WordInputFilter(" "),
                new WordInputFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"),
                new InputFilter.LengthFilter(32)});
        newPwdEdit.addTextChangedListener(new TextWatcher() {


            @Override
            public void afterTextChanged(Editable arg0) {

                // update strength bar.
                strengthBar.updateBar(StringHelper.getPwdStrength(arg0.toString()));
                updateSaveButtonState();
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }
        });

        // repeat new password.
        confirmPwdEdit = (ClearPasswordEditText) findViewById(IdRes2.password_confirm_new_text);
        confirmPwdEdit.setNeedEye(true);
        confirmPwdEdit.setFilters(new InputFilter[]{new WordInputFilter(" "),
                new WordInputFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"),
                new InputFilter.LengthFilter(32)});
        confirmPwdEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {

                updateSaveButtonState();
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }
        });
        strengthBar = (PwdStrengthBar) findViewById(IdRes2.device_new_pwd_strength);
        strengthBar.setVisibility(View.GONE);
        resetPwdButton = findViewById(IdRes2.rtv_reset_device_pwd);
        resetPwdButton.setText(getString(StringRes.text_reset_password)+"?");
        resetPwdButton.setOnClickListener(this);

        // Runs after resetPwdButton is found, since it changes that view's visibility.
        updateResetButtonVisibility();
    }

    private void submitNewPassword() {
        // Both values are trimmed here, while updateSaveButtonState checks untrimmed lengths.
        String newPwd = newPwdEdit.getText().toString().trim();
        String confirmPwd = confirmPwdEdit.getText().toString().trim();
        // Checks run in order and the first failure shows a toast and returns before any progress
        // dialog: the weak-password test, then the three checkDevPwd codes; any other code lets
        // the submit go on.
        if(PasswordExtKt.isWeakPwd(newPwd)){
            showToastInfo(StringRes.user_register_or_forget_pwd_pwd_setted_too_simple,0);
            return;
        }
        int result = StringHelper.checkDevPwd(newPwd, confirmPwd);
        if (result == 60001) {
            showToastInfo(getResources().getString(StringRes.common_msg_pwd_modify_dif_pwd_tip), 0);
            return;
        } else if (result == 60002) {
            showToastInfo(getResources().getString(StringRes.device_password_rule), 0);
            return;
        } else if (result == 60003) {
            showToastInfo(getResources().getString(StringRes.common_password_inconformity_rules), 0);
            return;
        }
        showProgressDialog(StringRes.common_msg_wait,false);
        // Platform 2 uses ModifyPwdTask with the serial and the device user name; any other
        // platform uses ModifyDevPwdTask with the whole entity plus the account password. Both get
        // the old and new passwords trimmed.
        if (deviceEntity.getDevPlatform() == 2) {
            LogUtil.d("qtx","deviceEntity.getDevPlatform():" + deviceEntity.getDevPlatform());
            new ModifyPwdTask(deviceEntity.getSN(), deviceEntity.getUserName(), oldPwdEdit.getEditableText().toString().trim(), newPwdEdit.getEditableText().toString().trim(), this).execute("");
        } else {
            String password = AppContext.getUserProvider().getPassword();
            new ModifyDevPwdTask(deviceEntity, oldPwdEdit.getEditableText().toString().trim(),  newPwdEdit.getEditableText().toString().trim(), password,  this).execute("");
        }
    }

    private void updateResetButtonVisibility() {
        // With no device the reset link is hidden; otherwise it shows only when the platform type
        // is 101 and the device type is 3.
        if(deviceEntity == null){
            resetPwdButton.setVisibility(View.GONE);
            return;
        }

        boolean show = AppContext.getAppProvider().getPlatformType() == 101 && deviceEntity.getDeviceType() == 3;
        resetPwdButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void readDeviceFromIntent() {
        Intent intent = getIntent();
        // deviceEntity stays null if the "device" extra is missing, which hides the TCM tip and
        // the reset link.
        deviceEntity = (DeviceEntity) intent.getSerializableExtra("device");
    }

    protected void updateSaveButtonState() {

        // Called from all three text watchers, so every edit re-evaluates the rule that no field
        // may be empty.
        String originalPwd = oldPwdEdit.getText().toString();
        String newPwd = newPwdEdit.getText().toString();
        String newPwdConfirm = confirmPwdEdit.getText().toString();
        if (originalPwd.length() > 0
                && newPwd.length() > 0
                && newPwdConfirm.length() > 0) {
            saveButton.setEnabled(true);
            saveButton.setAlpha(1.0f);
        } else {
            saveButton.setEnabled(false);
            saveButton.setAlpha(0.5f);
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // Only the reset link is handled; it opens the reset screen with the device under
        // AppConstant.DEVICE.
        if(id != IdRes2.rtv_reset_device_pwd){
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable(AppConstant.DEVICE, deviceEntity);
        goToActivity(CloudDeviceResetPwdActivity.class, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The device must be read before initWidgets, which uses it for the TCM tip and the reset
        // link.
        readDeviceFromIntent();
        setContentView(LayoutRes.device_module_cloud_device_modify_password);
        initWidgets();
    }

    @Override
    protected void onDestroy() {

        // Dismisses any progress dialog before the activity is torn down.
        hideLoading();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is consumed after closing, so the default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onModifyPwdResult(int result, String newPwd) {

        LogUtil.d("jdoe", "onModifyPwdResult result:" + result);
        hideProgressDialog();
        // On success, listeners get the new password as entered. The device's old login is dropped,
        // the entity takes the new password AES-encrypted with the user's key, its P2P login
        // parameters are added again from it and the local record stores it.
        if (result == 20000) {
            // success.
            Bundle bundle = new Bundle();
            int deviceId = deviceEntity.toDevice().getId();
            bundle.putInt("deviceId", deviceId);
            bundle.putString("devPassword", newPwd);
            CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.DEVICE_PWD_MODIFY, bundle);
            showToastInfo(StringRes.common_msg_pwd_modify_success, 20000);
            // Logout runs before the entity's password is replaced, so the old session is dropped
            // before login parameters built from the new password are added.
            LoginModule.instance().logOut(deviceEntity.toDevice().getId());
            String newPd = Easy4IpComponentApi.instance().AesEncrypt256(AppContext.getUserProvider().getPassword(),newPwd);
            deviceEntity.setPassWord(newPd);
            List<DeviceEntity> pwdDeviceEntity = new ArrayList<>();
            pwdDeviceEntity.add(deviceEntity);
            // Login parameters are built for a one-entity list holding only this device, using the
            // account password.
            LoginSAASModule.instance().addP2PDevices(LoginSAASModule.instance().getDeviceLoginParams(pwdDeviceEntity,AppContext.getUserProvider().getPassword()));
            // The DAO is opened for the account's username, and updateDevice writes the entity,
            // which now holds the encrypted password.
            DeviceDao dao = DeviceDao.getInstance(CloudDeviceModifyPwdActivity.this,AppContext.getAccountProvider().getUsername(3));
            LogUtil.i(TAG,"device newPwd updated");
            dao.updateDevice(deviceEntity);
            // The screen closes only on success; both failure branches keep it open, so the user
            // can correct the input and retry.
            closeActivity();
        } else if (result == 3036 || result == 3066) {
            // old password wrong
            showToastInfo(StringRes.common_msg_pwd_modify_pwd_error, 0);
        } else {
            // fail.
            showToastInfo(StringRes.common_msg_pwd_modify_faild, 0);
        }
    }

    @Override
    public void onModifyPwdResult2(int result, String newPwd) {
        hideProgressDialog();
        if (result == 0) {
            // success.
            Bundle bundle = new Bundle();
            int deviceId = deviceEntity.toDevice().getId();
            bundle.putInt("deviceId", deviceId);
            bundle.putString("devPassword", newPwd);
            CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.DEVICE_PWD_MODIFY, bundle);
            showToastInfo(StringRes.common_msg_pwd_modify_success, 20000);
            LoginModule.instance().logOut(deviceEntity.toDevice().getId());
            String newPd = Easy4IpComponentApi.instance().AesEncrypt256(AppContext.getUserProvider().getPassword(),newPwd);
            deviceEntity.setPassWord(newPd);
            List<DeviceEntity> pwdDeviceEntity = new ArrayList<>();
            pwdDeviceEntity.add(deviceEntity);
            LoginSAASModule.instance().addP2PDevices(LoginSAASModule.instance().getDeviceLoginParams(pwdDeviceEntity,AppContext.getUserProvider().getPassword()));
            DeviceDao dao = DeviceDao.getInstance(CloudDeviceModifyPwdActivity.this,AppContext.getAccountProvider().getUsername(3));
            LogUtil.i(TAG,"device newPwd updated");
            dao.updateDevice(deviceEntity);
            closeActivity();
        } else if (result == -2147483531 || result == -2147483498 || result == -2147483548) {
            // old password wrong
            showToastInfo(StringRes.common_msg_pwd_modify_pwd_error, 0);
        } else {
            // fail.
            showToastInfo(StringRes.common_msg_pwd_modify_faild, 0);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initLayout() {

    }
}
