/*
 * Builds one account info from the signed-in user name, for password reset, and shows where codes
 * go with the address masked. No code is sent on opening: the resend key asks for one and starts
 * its countdown on a reply of 1. Submit checks the fields, puts the typed code into the same info
 * and sends it with the MD5 of the new password. Success stops the countdown, toasts and closes;
 * any failure only toasts, so the form keeps its input.
 */
package com.mm.android.usermodule.account;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.MD5Helper;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.usermodule.widget.ValidEditTextView;

import errorhelper.AccountErrorHelper;
import sdk.AppContext;

/**
 * Changes the signed-in account's password: a code is sent to the account, and the code with the
 * new password (typed twice) sets it. Empty fields, two different passwords and a password against
 * the rules are refused before anything is sent.
 */
public class UpdatePasswordActivity extends BaseActivity implements CommonTitle.OnTitleClickListener,
        ValidEditTextView.ValidCodeOnclickListener {

    private TextView tipView;
    private EditText codeInput;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private ValidEditTextView validCodeView;
    private UniAccountUniversalInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_module_update_password_activity);
        CommonTitle title = findViewById(R.id.common_title);
        // No right-key text is given, and onCommonTitleClick acts only on the left key.
        title.initView(R.drawable.common_nav_back_n, 0, R.string.user_account_update_password_title);
        title.setOnTitleClickListener(this);
        tipView = findViewById(R.id.valid_code_tip);
        codeInput = findViewById(R.id.valid_code_input);
        newPasswordInput = findViewById(R.id.new_password_input);
        confirmPasswordInput = findViewById(R.id.confirm_password_input);
        validCodeView = findViewById(R.id.valid_code_again);
        validCodeView.setValidCodeOnclickListener(this);
        findViewById(R.id.submit_button).setOnClickListener(v -> submit());

        String account = AppContext.getUserProvider().getUsername();
        // The user name alone picks the channel: any name that does not read as an e-mail address
        // is taken as a phone number.
        info = StringHelper.isEmail(account)
                ? UniAccountUniversalInfo.createChangeEmailInfo(account, UniAccountUniversalInfo.Usage.ResetPassword)
                : UniAccountUniversalInfo.createChangePhoneInfo(account, UniAccountUniversalInfo.Usage.ResetPassword);
        // The tip shows the masked account, not the full user name.
        String tip = info.getAccountType() == UniAccountUniversalInfo.AccountType.Email
                ? getString(R.string.user_verify_valid_code_valid_code_sent_to_email_address, StringHelper.getSecretEmail(account))
                : getString(R.string.user_verify_valid_code_valid_code_sent_to_phone_number, StringHelper.getSecretPhone(account));
        tipView.setText(tip);
    }

    @Override
    public void onCommonTitleClick(int id) {
        if (id == CommonTitle.ID_LEFT) {
            finish();
        }
    }

    /** Sends a code to the account. */
    @Override
    public void onValidCodeClick() {
        showProgressDialog(R.string.common_msg_wait, false);
        AppContext.getUserProvider().getValidCode(info, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (isFinishing()) {
                    return;
                }
                dismissProgressDialog();
                if (msg.what == 1) {
                    // The countdown starts only after a reply of 1; a failed send does not start
                    // it.
                    validCodeView.startCountDown();
                    return;
                }
                BusinessException e = (BusinessException) msg.obj;
                // For 2026 the account error helper's limit tip is keyed by the account type; any
                // other error toasts, and the screen stays in both cases.
                if (e.errorCode == 2026) {
                    AccountErrorHelper.showLimitTip(UpdatePasswordActivity.this,
                            info.getAccountType() == UniAccountUniversalInfo.AccountType.Phone ? "GetValidCodeToPhone" : "GetValidCodeToEmail");
                } else {
                    showToast(UniBusinessErrorTip.getErrorTip(e, UpdatePasswordActivity.this));
                }
            }
        });
    }

    private void submit() {
        String code = codeInput.getText().toString().trim();
        // Only the code is trimmed; spaces in either password count, so "abc " and "abc" differ.
        String password = newPasswordInput.getText().toString();
        String confirm = confirmPasswordInput.getText().toString();
        // Checks run in this order and only the first failure's toast shows: code, both passwords
        // filled, passwords equal, password rules; e.g. a code with "abc" and "abd" stops at the
        // third.
        if (TextUtils.isEmpty(code)) {
            showToast(R.string.user_verify_valid_code_input_hint);
            return;
        }
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(confirm)) {
            showToast(R.string.common_msg_pwd_modify_pwd_not_null);
            return;
        }
        if (!password.equals(confirm)) {
            showToast(R.string.common_msg_pwd_modify_dif_pwd_tip);
            return;
        }
        if (!StringHelper.checkPassword(password)) {
            showToast(R.string.common_password_inconformity_rules);
            return;
        }
        hindSoftKeyboard();
        // The code is stored in the shared info only after every check passed, just before the
        // request.
        info.setValideCode(code);
        showProgressDialog(R.string.common_msg_wait, false);
        // The cloud keeps the password in the form the sign-in sends it (MD5, lower case).
        AppContext.getUserProvider().changePassword(info, MD5Helper.encodeToLowerCase(password), new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (isFinishing()) {
                    return;
                }
                dismissProgressDialog();
                if (msg.what == 1) {
                    // The resend countdown is stopped on success only; after a failed change it
                    // keeps running.
                    validCodeView.cancelCountDown();
                    showToast(R.string.common_msg_pwd_modify_success);
                    finish();
                } else {
                    showToast(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, UpdatePasswordActivity.this));
                }
            }
        });
    }
}
