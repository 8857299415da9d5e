/*
 * Verifies the account by email code before letting the user reset a device's encryption password.
 * initData picks the account (email, or the username if it is empty) and the device serial, and
 * the presenter sends and checks codes. Tapping the countdown text requests a code; on success a
 * 60-second countdown starts. Tapping next checks the typed code and, if it passes, opens
 * EncryptionConfirmPwdActivity. When that screen returns result 163 with a "success" extra, this
 * activity returns the same result and data and finishes. onDestroy cancels any running countdown.
 */
package com.mm.android.phone.cloudstorage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.base.views.ClearEditText;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.TextViewCountDownHelper;
import com.mm.android.mobilecommon.utils.WordInputFilter;

import contract.BindStep2PresenterContract;

import presenter.AccountVerifyPresenter;

import sdk.AppContext;

/**
 * Implements the presenter contract, so AccountVerifyPresenter can show toasts, start the
 * countdown and hide the progress dialog through this activity.
 */
public class EncryptionForgetPwdActivity extends BaseActivity implements View.OnClickListener, BindStep2PresenterContract {

    private Button nextButton;
    private AccountVerifyPresenter presenter;
    private TextView accountName;
    private TextView countDownText;
    private TextViewCountDownHelper countDownHelper;
    private ClearEditText codeEdit;
    private String account;
    private String deviceSn;

    /**
     * Needs account to be set, so onCreate runs initData before it.
     */
    private void initViews() {
        ImageView backImage = findViewById(R.id.title_back);
        backImage.setOnClickListener(this);
        accountName = (TextView) findViewById(R.id.account_username);
        // Shows a masked form of the account that is produced by StringHelper, not the raw value.
        accountName.setText(StringHelper.getSecretEmail(account));
        nextButton = (Button) findViewById(R.id.register_code_next);
        nextButton.setOnClickListener(this);
        countDownText = (TextView) findViewById(R.id.register_code_count_down);
        countDownText.setText(com.mm.android.mobilecommon.R.string.cloud_valid_code_send);
        countDownText.setOnClickListener(this);
        codeEdit = (ClearEditText) findViewById(R.id.register_code);
        // Applies a filter built from a pattern of non-alphanumeric characters, plus a
        // 12-character cap on the code.
        codeEdit.setFilters(new InputFilter[]{new WordInputFilter("[^0-9A-Za-z]"), new InputFilter.LengthFilter(12)});
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Next is enabled and fully opaque when any character is present, and disabled at
                // half opacity when the field is empty.
                if (s.toString().length() > 0) {
                    nextButton.setAlpha(1.0f);
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setAlpha(0.5f);
                    nextButton.setEnabled(false);
                }
            }
        });
    }

    /**
     * The presenter gets this activity both as its context and as its contract view.
     */
    private void initData() {
        presenter = new AccountVerifyPresenter(this, this);
        Intent intent = getIntent();
        if (intent != null) {
            deviceSn = intent.getStringExtra("devSN");
            account = AppContext.getUserProvider().getAccountEmail();
            // Falls back to the username when no email is stored, and the masked display above
            // uses whichever value is chosen.
            if (TextUtils.isEmpty(account)) {
                account = AppContext.getUserProvider().getUsername();
            }
        }

    }

    @Override
    public void showToastInfo(int msgId, int customerServiceCode) {
        showToast(msgId, customerServiceCode);
    }

    @Override
    public void startCountDown(int countDownTime) {
        // Converts seconds to milliseconds and ticks every 1000 ms. For example, 60 gives a 60000
        // ms run with 60 ticks.
        countDownHelper = new TextViewCountDownHelper(EncryptionForgetPwdActivity.this, countDownText, countDownTime * 1000, 1000);
        countDownHelper.setTextStyle(getResources().getColor(R.color.color_common_all_tabbar_text_n), 14);
        countDownHelper.start();
    }

    @Override
    public void hideProgressDialog() {
        hindProgressDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.register_code_next:
                // Builds an email/cloud-storage account request that carries the trimmed code.
                showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_wait, false);
                UniAccountUniversalInfo accountUniversalInfo = new UniAccountUniversalInfo();
                accountUniversalInfo.setAccountType(UniAccountUniversalInfo.AccountType.Email);
                accountUniversalInfo.setUsage(UniAccountUniversalInfo.Usage.CloudStorage);
                accountUniversalInfo.setAccount(account);
                accountUniversalInfo.setValideCode(codeEdit.getText().toString().trim());
                presenter.verifyValidCode(accountUniversalInfo, new LCBusinessHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        // Both handlers return early when the activity is finishing, so no dialog
                        // or toast touches a closing screen.
                        if (isFinishing()) {
                            return;
                        }
                        hindProgressDialog();
                        // A what of 1 means success. Otherwise obj is cast to BusinessException
                        // and turned into a message by UniBusinessErrorTip.
                        if (msg.what == 1) {
                            jumpToPasswordStep();
                        } else {
                            BusinessException be = (BusinessException) msg.obj;
                            showToast(UniBusinessErrorTip.getErrorTip(be, EncryptionForgetPwdActivity.this, new int[0]), 0);
                        }
                    }
                });
                break;
            // Requests a new code for the same account, with no code attached this time.
            case R.id.register_code_count_down:
                showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_wait, false);
                UniAccountUniversalInfo accountUniversalInfo1 = new UniAccountUniversalInfo();
                accountUniversalInfo1.setAccountType(UniAccountUniversalInfo.AccountType.Email);
                accountUniversalInfo1.setUsage(UniAccountUniversalInfo.Usage.CloudStorage);
                accountUniversalInfo1.setAccount(account);
                presenter.sendValidCode(accountUniversalInfo1, new LCBusinessHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        if (isFinishing()) {
                            return;
                        }
                        hindProgressDialog();
                        if (msg.what == 1) {
                            showToastInfo(com.mm.android.mobilecommon.R.string.user_verify_valid_code_valid_code_sent, 20000);
                            // On success, the count-down text becomes a 60-second timer.
                            startCountDown(60);
                        } else {
                            BusinessException be = (BusinessException) msg.obj;
                            // Error code 2026 gets its own limit message. Every other failure goes
                            // through the shared error-tip lookup.
                            if (be.errorCode == 2026) {
                                showToast(R.string.mobile_common_bec_user_valid_is_limit, 0);
                            } else {
                                showToast(UniBusinessErrorTip.getErrorTip(be, EncryptionForgetPwdActivity.this, new int[0]), 0);
                            }
                        }

                    }
                });
                break;
            default:
        }
    }

    /**
     * Passes the serial on to the password step under request code 99.
     */
    @Override
    public void jumpToPasswordStep() {
        Intent intent = new Intent();
        intent.putExtra("devSN", deviceSn);
        intent.setClass(this, EncryptionConfirmPwdActivity.class);

        startActivityForResult(intent, 99);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, not the request code. Result 163 with the "success"
        // extra is passed upward unchanged, and any other result leaves this screen open.
        if (resultCode == 163) {
            if (data != null) {
                String isSuccess = data.getStringExtra("success");
                if ("success".equals(isSuccess)) {
                    setResult(163, data);
                    finish();
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.encryption_step_code);
        initData();
        initViews();
    }


    @Override
    protected void onDestroy() {
        // Stops a running countdown so it no longer updates the text view after the activity is
        // destroyed. It is null if no code was ever sent.
        if (countDownHelper != null) {
            countDownHelper.cancel();
        }
        super.onDestroy();
    }
}
