/*
 * Second verification step: it shows where the code was sent, takes the code and finishes
 * registration or a password reset. initData loads the account info passed by step one. submit
 * stores the entered code and, depending on the view's usage, calls the provider's register or
 * resetPassword. Both replies close the progress dialog. A what of 1 finishes the activity with
 * RESULT_OK and the info as an extra; any other reply goes to handleError, which picks an inline
 * code error, an account-exists dialog or a toast. The resend button asks for a new code and
 * restarts the countdown.
 */
package com.mm.android.usermodule.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import presenter.VerificationStep2Presenter;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.widget.SimpleTextChangedListener;
import com.mm.android.usermodule.base.presenter.FragmentPresenter;
import com.mm.android.usermodule.widget.ValidEditTextView;

import account.CloudAccountManager;

import sdk.AppContext;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class UserVerificationStep2Fragment extends FragmentPresenter<VerificationStep2Presenter> implements View.OnClickListener, ValidEditTextView.ValidCodeOnclickListener {

    /**
     * Set in initData from the arguments; submit, the resend and the result intent all use this
     * one object, so those need it non-null.
     */
    public UniAccountUniversalInfo accountInfo;

    public static Fragment newInstance() {
        return new UserVerificationStep2Fragment();
    }

    @Override
    protected void initListeners() {
        viewDelegate.setOnClickListener(this, IdRes.submit_button, IdRes.title_back,
                IdRes.back_to_login, IdRes.title_direct_btn, IdRes.valid_code_again);
        viewDelegate.setValidCodeListener(this);
        viewDelegate.addTextChangedListener(new SimpleTextChangedListener() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Submit is enabled only while the code field holds something other than
                // whitespace.
                viewDelegate.setSubmitEnabled(editable.toString().trim().length() != 0);
            }
        });
    }

    @Override
    protected Class<? extends VerificationStep2Presenter> getPresenterClass() {
        // The presenter class depends on the type argument, as in step one.
        return VerificationStep2Presenter.classForType(
                getArguments().getInt("USER_VERIFICATION_TYPE", 0));
    }

    public void submit() {
        accountInfo.setValideCode(viewDelegate.getValidCode());
        LogHelper.d("UserModule", "UserVerificationStep2Fragment.processSubmit", null);
        // Usage is read from the view, not from the info; any usage other than Register or
        // ResetPassword sends nothing.
        if (viewDelegate.getUsage() == UniAccountUniversalInfo.Usage.Register) {
            registerAccount();
        } else if (viewDelegate.getUsage() == UniAccountUniversalInfo.Usage
                .ResetPassword) {
            submitPasswordReset();
        }
    }

    @Override
    protected void initData() {
        accountInfo = (UniAccountUniversalInfo) getArguments().getSerializable
                ("USER_VERIFICATION_PARAMETER");
        // With no parameter, the tip text is left unset.
        if (accountInfo == null) {
            return;
        }
        String account = accountInfo.getAccount();
        // Phone numbers and emails are shown masked, each in its own sent-to text. Any other
        // account type is shown unmasked.
        if (accountInfo.getAccountType() == UniAccountUniversalInfo.AccountType.Phone) {
            // Phone uses the resource's own format arguments; email goes through String.format
            // with the masked address.
            account = getResources().getString(StringRes
                    .user_verify_valid_code_valid_code_sent_to_phone_number, StringHelper.getSecretPhone
                    (account));
        } else if (accountInfo.getAccountType() == UniAccountUniversalInfo.AccountType.Email) {
            account = String.format(getResources().getString(StringRes
                    .user_verify_valid_code_valid_code_sent_to_email_address), StringHelper.getSecretEmail(
                    accountInfo.getAccount()));
        }
        viewDelegate.setTipText(account);
    }

    @Override
    public void onClick(View view) {
        LogHelper.d("UserModule", "UserVerificationStep2Fragment.onClick, begin...", null);
        int id = view.getId();
        if (id == IdRes.submit_button) {
            LogHelper.d("UserModule", "UserVerificationStep2Fragment.onClick, click->submit_button", null);
            submit();
        } else if (id == IdRes.title_back) {
            LogHelper.d("UserModule", "UserVerificationStep2Fragment.onClick, click->title_back", null);
            goBack();
        } else if (id == IdRes.back_to_login) {
            LogHelper.d("UserModule", "UserVerificationStep2Fragment.onClick, click->back_to_login", null);
            // Both back-to-login and the title button only close the activity.
            exitActivity();
        } else if (id == IdRes.title_direct_btn) {
            LogHelper.d("UserModule", "UserVerificationStep2Fragment.onClick, click->title_direct_btn", null);
            exitActivity();
        } else if (id == IdRes.valid_code_again) {
            onValidCodeClick();
        }
    }

    private void exitActivity() {
        getActivity().finish();
    }

    private void goBack() {
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            getFragmentManager().popBackStack();
        } else {
            getActivity().finish();
        }
    }

    private void registerAccount() {
        accountInfo.setValideCode(viewDelegate.getValidCode());
        showProgressDialog(LayoutRes.common_progressdialog_layout);
        // Falls back to an empty string when step one passed no country list.
        String countries = getArguments().getString("USER_VERIFICATION_PARAMETER_COUNTRYS", "");
        AppContext.getUserProvider().register(accountInfo, countries, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // A reply can arrive after the fragment is detached; it is then dropped without
                // touching the dialog.
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                dismissProgressDialog();
                if (msg.what == 1) {
                    toast(StringRes.user_register_register_success, 20000);
                    finishWithResult();
                } else {
                    BusinessException businessException = (BusinessException) msg.obj;
                    handleError(businessException);
                }
            }
        });
    }

    private void submitPasswordReset() {
        accountInfo.setValideCode(viewDelegate.getValidCode());
        showProgressDialog(LayoutRes.common_progressdialog_layout);
        AppContext.getUserProvider().resetPassword(accountInfo, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }

                dismissProgressDialog();
                if (msg.what == 1) {
                    toast(StringRes.user_forget_pwd_forget_pwd_success, 20000);
                    finishWithResult();
                } else {
                    BusinessException businessException = (BusinessException) msg.obj;
                    handleError(businessException);
                }
            }
        });
    }

    private void handleError(BusinessException businessException) {
        // Errors 23020, 23021 and 23022 are shown on the code field. 23002 always opens the
        // account-exists dialog, and 23003 does so only when registering. Every other error is
        // shown as a toast.
        if (businessException.errorCode == 23020
                || businessException.errorCode == 23021 || businessException.errorCode == 23022) {
            viewDelegate.showValidCodeError(UniBusinessErrorTip.getErrorTip(businessException,
                    getActivity()));
        } else if (businessException.errorCode == 23002 || (businessException.errorCode == 23003
                && viewDelegate.getUsage() == UniAccountUniversalInfo.Usage.Register)) {
            showAccountExistsDialog();
        } else {
            toast(UniBusinessErrorTip.getErrorTip(businessException,
                    getActivity()), Toast.LENGTH_SHORT);
        }
    }

    private void finishWithResult() {
        // The countdown is stopped before leaving. The result carries the info, with the entered
        // code, under USER_VERIFICATION_PARAMETER.
        viewDelegate.stopCountdown();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("USER_VERIFICATION_PARAMETER", accountInfo);
        intent.putExtras(bundle);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    private void showAccountExistsDialog() {
        int messageResId;
        // Phone accounts get the phone message; any other account type gets the email one.
        if (viewDelegate.getAccountType() == UniAccountUniversalInfo.AccountType.Phone) {
            messageResId = StringRes.user_register_register_failed_for_exist_phone;
        } else {
            messageResId = StringRes.user_register_register_failed_for_exist_email;
        }
        new LCAlertDialog.Builder(getActivity()).setTitle(messageResId).setCancelButton(StringRes.common_button_cancel, null).setConfirmButton(StringRes.user_register_register_failed_and_login_now,
                new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int dialogIndex, boolean isChecked) {
                        // Confirming closes the activity without setting a result here; cancel
                        // only dismisses the dialog.
                        getActivity().finish();
                    }
                }).create().show(getActivity().getSupportFragmentManager(), null);
    }

    @Override
    public void onValidCodeClick() {
        // Resends the code for the same info. A what of 1 restarts the countdown, 2026 starts
        // phone or email verification, and any other error is shown as a toast.
        showProgressDialog(LayoutRes.common_progressdialog_layout);
        AppContext.getUserProvider().getValidCode(accountInfo, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                dismissProgressDialog();
                if (msg.what == 1) {
                    viewDelegate.startCountdown();
                } else {
                    BusinessException businessException = (BusinessException) msg.obj;
                    if (businessException.errorCode == 2026) {
                        CloudAccountManager.startVerification(getActivity(), viewDelegate.getAccountType() == UniAccountUniversalInfo.AccountType.Phone ?
                                "GetValidCodeToPhone" : "GetValidCodeToEmail");
                    } else {
                        toast(UniBusinessErrorTip.getErrorTip(businessException,
                                getActivity()), Toast.LENGTH_SHORT);
                    }
                }
            }
        });
    }
}
