/*
 * Lets the user set a new recording encryption key for one device, given by its "devSN" extra.
 * Both password fields share a watcher that enables confirm only when both are non-empty. On
 * confirm, checkPasswords validates locally, then rxThread runs subscribeAction, which calls
 * SetRecordCryptKey. On code 20000 it also stores the new password in the local device record and
 * emits the code to resultAction. resultAction hides the progress dialog and, on 20000, finishes
 * with result 163 and a "success" extra, which EncryptionForgetPwdActivity checks for.
 */
package com.mm.android.phone.cloudstorage;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.EncryptionPasswordFilter;
import com.mm.android.mobilecommon.utils.JsonUtil;
import com.mm.android.mobilecommon.utils.PasswordCheckRules;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import sdk.AppContext;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public class EncryptionConfirmPwdActivity extends BaseActivity implements View.OnClickListener {
    private ClearPasswordEditText passwordEdit;
    private ClearPasswordEditText confirmPasswordEdit;
    private Button confirmButton;
    private RxThread rxThread;
    /**
     * Replaced by the "devSN" extra in initData, which becomes null if the extra is absent.
     */
    private String deviceSn = "";

    private ClearPasswordEditText.ITextChangeListener textWatcher = new ClearPasswordEditText.ITextChangeListener() {
        @Override
        public void beforeChanged(EditText editText, CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(EditText editText, CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterChanged(EditText editText, Editable s) {
            // Checks the untrimmed text, so a field holding only spaces counts as filled here even
            // though getNewPassword trims it to "".
            if (isInputComplete()) {
                confirmButton.setAlpha(1.0f);
                confirmButton.setEnabled(true);
            } else {
                confirmButton.setAlpha(0.5f);
                confirmButton.setEnabled(false);
            }
        }
    };


    /**
     * Receives the code emitted by subscribeAction. Only 20000 is treated as success; any other
     * value shows the failure toast and the screen stays open.
     */
    Action1<Integer> resultAction = new Action1<Integer>() {
        @Override
        public void call(Integer errorCode) {
            hindProgressDialog();
            if (errorCode == 20000) {
                showToast(R.string.common_msg_pwd_modify_success, 20000);
                Intent intent = new Intent();
                intent.putExtra("success", "success");
                // Result code 163 together with the "success" extra is the pair that
                // EncryptionForgetPwdActivity.onActivityResult tests before passing it on.
                setResult(163, intent);
                finish();
            } else {
                showToast(R.string.common_msg_pwd_modify_faild, 0);
            }
        }
    };


    private void initData() {
        rxThread = new RxThread();
        Intent intent = getIntent();
        if (intent != null) {
            deviceSn = intent.getStringExtra("devSN");
        }
    }

    private void initViews() {
        ImageView backImage = findViewById(com.mm.android.direct.EasyViewerPro.R.id.title_back);
        backImage.setOnClickListener(this);
        passwordEdit = findViewById(com.mm.android.direct.EasyViewerPro.R.id.et_input_psw);
        passwordEdit.setNeedEye(true);
        passwordEdit.setCopyAble(true);
        passwordEdit.setFilters(new InputFilter[]{new EncryptionPasswordFilter(), new InputFilter.LengthFilter(32)});
        passwordEdit.setTextChangeListener(textWatcher);
        passwordEdit.requestFocus();
        confirmPasswordEdit = findViewById(com.mm.android.direct.EasyViewerPro.R.id.et_input_psw_again);
        confirmPasswordEdit.setNeedEye(true);
        confirmPasswordEdit.setCopyAble(true);
        confirmPasswordEdit.setFilters(new InputFilter[]{new EncryptionPasswordFilter(), new InputFilter.LengthFilter(32)});
        confirmPasswordEdit.setTextChangeListener(textWatcher);
        confirmButton = findViewById(com.mm.android.direct.EasyViewerPro.R.id.encryption_confirm);
        confirmButton.setOnClickListener(this);
    }

    private boolean isInputComplete() {
        return !TextUtils.isEmpty(passwordEdit.getText().toString()) &&
                !TextUtils.isEmpty(confirmPasswordEdit.getText().toString());

    }
    
    /**
     * Maps the code from PasswordCheckRules: 59999, 60002 and 60003 show the length-rule toast,
     * and 60001 shows the mismatch toast. Any other code leaves result true.
     */
    private boolean checkPasswords() {
        String password = getNewPassword();
        String confirmPassword = getConfirmPassword();
        boolean result = true;
        switch (PasswordCheckRules.checkPasswordValidation(password, confirmPassword)) {
            case 59999:
            case 60002:
            case 60003:
                result = false;
                showToast(R.string.device_password_rule_length, 0);
                break;
            case 60001:

                result = false;
                showToast(R.string.common_msg_pwd_modify_dif_pwd, 0);
                break;
        }
        // Runs after the rule check whatever its outcome, so a password equal to the serial can
        // show two toasts. The comparison uses the trimmed text and is case-sensitive.
        if (password.equals(deviceSn)) {
            showToast(R.string.device_modify_password_rule_no_sn, 0);
            result = false;
        }
        return result;
    }

    /**
     * Both getters trim, so "pass1 " and "pass1" compare equal in the rule check.
     */
    public String getConfirmPassword() {
        return confirmPasswordEdit.getText().toString().trim();
    }

    public String getNewPassword() {
        return passwordEdit.getText().toString().trim();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.mm.android.direct.EasyViewerPro.R.id.title_back:
                finish();
                break;
            case com.mm.android.direct.EasyViewerPro.R.id.encryption_confirm:
                // The keyboard, progress dialog and background work only start once checkPasswords
                // returns true.
                if (checkPasswords()) {
                    hindSoftKeyboard();
                    showProgressDialog(R.string.common_msg_wait, false);
                    rxThread.createThreadWithThreadPool(resultAction, subscribeAction);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Runs through rxThread's thread pool and reads the password field again rather than using a
     * captured value.
     */
    Observable.OnSubscribe subscribeAction = new Observable.OnSubscribe<Integer>() {
        @Override
        public void call(Subscriber<? super Integer> subscriber) {
            // The API's JSON reply is reduced to one integer code, and the same 20000 success
            // value is used here as in resultAction.
            int errorCode = JsonUtil.parseJSONToResult(Easy4IpComponentApi.instance().SetRecordCryptKey(deviceSn, getNewPassword()));
            if (errorCode == 20000) {
                //上传成功，要更新本地数据
                String sessionId = AppContext.getUserProvider().getSessionId();
                // The local copy is written only when a session id exists and the trimmed password
                // is non-empty. Either way, the server's code is still emitted below.
                if (sessionId != null && sessionId.length() != 0) {
                    String newPassword = getNewPassword();
                    if (newPassword != null && newPassword.length() != 0) {
                        DeviceDao deviceDao = DeviceDao.getInstance(EncryptionConfirmPwdActivity.this, AppContext.getAccountProvider().getUsername(3));
                        DeviceEntity device = deviceDao.getDeviceBySN(deviceSn);
                        device.setCloudFreePwd(newPassword);
                        deviceDao.updateDevice(device);
                    }
                }
            }
            // Emits the code whether or not the call succeeded, so resultAction always runs and
            // closes the progress dialog.
            subscriber.onNext(errorCode);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, whose findViewById calls depend on it.
        setContentView(com.mm.android.direct.EasyViewerPro.R.layout.encryption_step_password);
        initData();
        initViews();
    }
}
