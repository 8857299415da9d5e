/*
 * Runs the verification-code step of the account flows. The user sees where a code was sent, types
 * it in, and on submit the code goes to one of several user-provider calls. onAttach decodes the
 * "USER_VERIFICATION_TYPE" argument into a phone-or-email channel and a verification type, and
 * loads the account info from the arguments. initData then picks the title, the sent tip and the
 * submit label and starts the resend countdown. On submit the typed code is written into userInfo,
 * and submitVerify dispatches on verificationType. Every provider callback first returns early if
 * the fragment is detached, then dismisses the progress dialog. Success (what == 1) usually
 * finishes the activity with RESULT_OK, while type 6 instead pushes a step-1 fragment carrying a
 * newly combined type.
 */
package com.mm.android.usermodule.bind;

import android.app.Activity;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.user.AccountCancellationInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.SimpleTextChangedListener;
import com.mm.android.usermodule.base.presenter.FragmentPresenter;
import com.mm.android.usermodule.widget.ValidEditTextView;

import account.CloudAccountManager;
import errorhelper.AccountErrorHelper;
import sdk.AppContext;

import org.greenrobot.eventbus.EventBus;

public class UserChangeStep2Fragment extends FragmentPresenter<UserChangeStep2View>
        implements View.OnClickListener, ValidEditTextView.ValidCodeOnclickListener, CommonTitle.OnTitleClickListener {

    /**
     * The account the code was sent to. submitVerify stores the typed code on it before any
     * provider call, and verifyCode may later replace that code.
     */
    private UniAccountUniversalInfo userInfo;
    private UniAccountUniversalInfo.AccountType accountType;
    /**
     * Selects the title and submit label in initData, and the action in submitVerify.
     */
    private int verificationType;
    private int channelType;
    /**
     * True only when the account mode is 1. It is read only by goToNextStep.
     */
    private boolean emailSwitchOn;

    public static Fragment newInstance() {
        return new UserChangeStep2Fragment();
    }

    @Override
    public void onAttach(Context paramContext) {
        super.onAttach(paramContext);
        this.emailSwitchOn = (AppContext.getAppProvider().getAccountMode() == 1);
        // A missing key yields 0. getArguments() itself must be non-null, so the fragment has to
        // be created with a Bundle.
        int i = getArguments().getInt("USER_VERIFICATION_TYPE", 0);
        this.channelType = CloudAccountManager.getAccountChannel(i);
        // Channel 0 means phone; every other channel value is treated as email.
        if (this.channelType == 0) {
            this.accountType = UniAccountUniversalInfo.AccountType.Phone;
        } else {
            this.accountType = UniAccountUniversalInfo.AccountType.Email;
        }
        this.verificationType = CloudAccountManager.getVerifyType(i);
        // Type 5 takes the account from the "NEW" key. changeAccount separately reads the plain
        // key as the current account, so type 5 needs both keys present.
        if (this.verificationType == 5) {
            this.userInfo = (UniAccountUniversalInfo) getArguments().getSerializable("USER_VERIFICATION_PARAMETER_NEW");
        } else {
            this.userInfo = (UniAccountUniversalInfo) getArguments().getSerializable("USER_VERIFICATION_PARAMETER");
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        this.viewDelegate.setOnClickListener(this, userres.IdRes.submit_button, userres.IdRes.valid_code_again);
        this.viewDelegate.setTitleClickListener(this);
        this.viewDelegate.setValidCodeListener(this);
        this.viewDelegate.addCodeTextChangedListener(new SimpleTextChangedListener() {
            @Override
            public void afterTextChanged(Editable paramEditable) {
                // Submit is enabled only when the trimmed code is non-empty, so a code made only
                // of spaces keeps the button disabled.
                UserChangeStep2Fragment.this.viewDelegate.setSubmitEnabled((paramEditable.toString().trim().length() > 0));
            }
        });
    }

    @Override
    protected Class<? extends UserChangeStep2View> getPresenterClass() {
        return UserChangeStep2View.class;
    }

    @Override
    protected void initData() {
        super.initData();
        // The notice is hidden before the branch, so only the phone path with type 6 (in
        // initPhoneView) ends up showing it.
        this.viewDelegate.setNoticeVisible(false);
        if (this.accountType == UniAccountUniversalInfo.AccountType.Phone) {
            initPhoneView();
        } else {
            showEmailView();
        }
        if (this.verificationType == 6) {
            this.viewDelegate.setSubmitText(userres.StringRes.common_button_next_step);
        }else if (verificationType == 8) {
            this.viewDelegate.setSubmitText(userres.StringRes.user_account_cancellation_confirm);
        } else {
            this.viewDelegate.setSubmitText(userres.StringRes.common_button_confirm);
        }
        // The countdown starts as soon as the screen opens. onValidCodeClick restarts it after
        // each successful resend.
        this.viewDelegate.startCountDown();
    }

    @Override
    public void onClick(View paramView) {
        int i = paramView.getId();
        if (i == userres.IdRes.submit_button) {
            submitVerify();
            return;
        }
        if (i == userres.IdRes.valid_code_again) {
            onValidCodeClick();
            return;
        }
    }

    @Override
    public void onCommonTitleClick(int paramInt) {
        // Only title index 0 is handled. With more than one back-stack entry the top one is
        // popped; otherwise the whole activity closes.
        if (paramInt == 0) {
            DisplayUtil.closeInputMethod(getActivity());
            if (getFragmentManager().getBackStackEntryCount() > 1) {
                getFragmentManager().popBackStack();
                return;
            }
            getActivity().finish();
        }

    }

    @SuppressLint({"StringFormatInvalid"})
    private void initPhoneView() {
        this.viewDelegate.setTitleText(getPhoneTipResId());
        // The phone text is built with getString's format arguments, filled from
        // StringHelper.getSecretPhone applied to the account.
        String str = getResources().getString(userres.StringRes.user_verify_valid_code_valid_code_sent_to_phone_number, new Object[]{StringHelper.getSecretPhone(this.userInfo.getAccount())});
        LogHelper.d("UserModule", "UserChangeStep2Fragment.initPhoneView, tip:" + str, null);
        this.viewDelegate.setSentTip(str);
        if (this.verificationType == 6) {
            this.viewDelegate.setNoticeVisible(true);
        }
    }

    private void showEmailView() {
        this.viewDelegate.setTitleText(getSentTipResId());
        // The email variant formats the raw string with String.format, which gives the same result
        // as getString with arguments.
        String str = String.format(getResources().getString(userres.StringRes.user_verify_valid_code_valid_code_sent_to_email_address), new Object[]{StringHelper.getSecretEmail(this.userInfo.getAccount())});
        this.viewDelegate.setSentTip(str);
    }

    @Override
    public void onValidCodeClick() {
        // The request is recorded before the network call, so it is counted even when the call
        // fails.
        AppContext.getAppProvider().recordValidCodeRequest();
        showProgressDialog(userres.LayoutRes.common_progressdialog_layout);
        AppContext.getUserProvider().getValidCode(this.userInfo, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message paramAnonymousMessage) {
                if ((!UserChangeStep2Fragment.this.isAdded()) || (UserChangeStep2Fragment.this.getActivity() == null)) {
                    return;
                }
                UserChangeStep2Fragment.this.dismissProgressDialog();
                // Success restarts the countdown; the typed code is left untouched.
                if (paramAnonymousMessage.what == 1) {
                    UserChangeStep2Fragment.this.viewDelegate.startCountDown();
                    return;
                }
                BusinessException localBusinessException = (BusinessException) paramAnonymousMessage.obj;
                // Error 2026 shows a limit tip, keyed by channel ("GetValidCodeToPhone" or
                // "GetValidCodeToEmail"). Any other error becomes a toast.
                if (localBusinessException.errorCode == 2026) {
                    AccountErrorHelper.showLimitTip(UserChangeStep2Fragment.this.getActivity(), UserChangeStep2Fragment.this.accountType == UniAccountUniversalInfo.AccountType.Phone ? "GetValidCodeToPhone" : "GetValidCodeToEmail");
                    return;
                }
                UserChangeStep2Fragment.this.toast(UniBusinessErrorTip.getErrorTip(localBusinessException, UserChangeStep2Fragment.this.getActivity(), new int[0]), 0);
            }
        });
    }

    private void submitVerify() {
        // The code is stored on userInfo for every type. A type with no branch below (for example
        // 0) does nothing further.
        this.userInfo.setValideCode(this.viewDelegate.getValidCode());
        if (this.verificationType == 2) {
            bindAccount();
        } else if (this.verificationType == 3) {
            doNothing();
        } else if (this.verificationType == 4) {
            unbindAccount();
        } else if (this.verificationType == 6) {
            verifyCode();
        } else if (this.verificationType == 5) {
            changeAccount();
        } else if (this.verificationType == 8) {
            logoutAccount();
        } else if (this.verificationType == 7) {
            exportAccountInfo();
        }
    }

    // Verification type 3 has no submit action.
    private void doNothing() {
    }

    private void bindAccount() {
        showProgressDialog(userres.LayoutRes.common_progressdialog_layout);
        AppContext.getUserProvider().bindAccount(this.userInfo, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message paramAnonymousMessage) {
                if ((!UserChangeStep2Fragment.this.isAdded()) || (UserChangeStep2Fragment.this.getActivity() == null)) {
                    return;
                }
                UserChangeStep2Fragment.this.dismissProgressDialog();
                if (paramAnonymousMessage.what == 1) {
                    UserChangeStep2Fragment.this.toast(userres.StringRes.user_account_info_bind_account_success, 20000);
                    UserChangeStep2Fragment.this.getActivity().setResult(Activity.RESULT_OK);
                    UserChangeStep2Fragment.this.getActivity().finish();
                    return;
                } else {
                    BusinessException localBusinessException = (BusinessException) paramAnonymousMessage.obj;
                    // These three codes are shown inline through showErrorTip, so the user can
                    // retype. Every other error is only toasted.
                    if ((localBusinessException.errorCode == 23020) || (localBusinessException.errorCode == 23021) || (localBusinessException.errorCode == 23022)) {
                        UserChangeStep2Fragment.this.viewDelegate.showErrorTip(UniBusinessErrorTip.getErrorTip(localBusinessException, UserChangeStep2Fragment.this.getActivity(), new int[0]));
                        return;
                    }
                    UserChangeStep2Fragment.this.toast(UniBusinessErrorTip.getErrorTip(localBusinessException, UserChangeStep2Fragment.this.getActivity(), new int[0]), 0);
                    return;
                }
            }
        });
    }

    /**
     * Types 2, 3 and any unlisted value map to the bind-phone title; 4 and 6 map to verify-phone;
     * 5 maps to change-account. Types 7 and 8 fall to the default here, unlike in getSentTipResId.
     */
    private int getPhoneTipResId() {
        switch (this.verificationType) {
            case 2:
                return userres.StringRes.user_account_info_bind_phone_number;
            case 3:
                return userres.StringRes.user_account_info_bind_phone_number;
            case 4:
                return userres.StringRes.user_account_info_verify_phone_number;
            case 6:
                return userres.StringRes.user_account_info_verify_phone_number;
            case 5:
                return userres.StringRes.user_account_info_change_account;
            default:
                return userres.StringRes.user_account_info_bind_phone_number;
        }
    }

    private void unbindAccount() {
        showProgressDialog(userres.LayoutRes.common_progressdialog_layout);
        AppContext.getUserProvider().unbindAccount(this.userInfo, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message paramAnonymousMessage) {
                if ((!UserChangeStep2Fragment.this.isAdded()) || (UserChangeStep2Fragment.this.getActivity() == null)) {
                    return;
                }
                UserChangeStep2Fragment.this.dismissProgressDialog();
                if (paramAnonymousMessage.what == 1) {
                    UserChangeStep2Fragment.this.toast(userres.StringRes.user_account_info_unbind_account_success, 20000);
                    // Among the success paths, only unbind refreshes the cached user info before
                    // finishing.
                    AppContext.getUserProvider().refreshUserInfo();
                    UserChangeStep2Fragment.this.getActivity().setResult(Activity.RESULT_OK);
                    UserChangeStep2Fragment.this.getActivity().finish();
                    return;
                } else {
                    BusinessException localBusinessException = (BusinessException) paramAnonymousMessage.obj;
                    if ((localBusinessException.errorCode == 23020) || (localBusinessException.errorCode == 23021) || (localBusinessException.errorCode == 23022)) {
                        UserChangeStep2Fragment.this.viewDelegate.showErrorTip(UniBusinessErrorTip.getErrorTip(localBusinessException, UserChangeStep2Fragment.this.getActivity(), new int[0]));
                        return;
                    }
                    UserChangeStep2Fragment.this.toast(UniBusinessErrorTip.getErrorTip(localBusinessException, UserChangeStep2Fragment.this.getActivity(), new int[0]), 0);
                    return;
                }
            }
        });
    }

    private int getSentTipResId() {
        switch (this.verificationType) {
            case 2:
                return userres.StringRes.user_account_info_bind_email_address;
            case 3:
                return userres.StringRes.user_account_info_bind_email_address;
            case 4:
                return userres.StringRes.user_account_info_verify_email_address;
            case 6:
                return userres.StringRes.user_account_info_verify_email_address;
            case 5:
                return userres.StringRes.user_account_info_change_account;
            case 8:
                return userres.StringRes.user_account_cancellation;
            case 7:
                return userres.StringRes.user_account_apply_export;
            default:
                return userres.StringRes.user_account_info_bind_email_address;
        }
    }

    private void changeAccount() {
        // The current account comes from the plain key, and the new account (userInfo, from the
        // "NEW" key) carries the code.
        UniAccountUniversalInfo localUniAccountUniversalInfo = (UniAccountUniversalInfo) getArguments().getSerializable("USER_VERIFICATION_PARAMETER");
        showProgressDialog(userres.LayoutRes.common_progressdialog_layout);
        AppContext.getUserProvider().changeAccount(localUniAccountUniversalInfo, this.userInfo, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message paramAnonymousMessage) {
                if ((!UserChangeStep2Fragment.this.isAdded()) || (UserChangeStep2Fragment.this.getActivity() == null)) {
                    return;
                }
                UserChangeStep2Fragment.this.dismissProgressDialog();
                if (paramAnonymousMessage.what == 1) {
                    UserChangeStep2Fragment.this.toast(userres.StringRes.user_account_info_change_account_success, 20000);
                    UserChangeStep2Fragment.this.getActivity().setResult(Activity.RESULT_OK);
                    UserChangeStep2Fragment.this.getActivity().finish();
                } else {
                    BusinessException localBusinessException = (BusinessException) paramAnonymousMessage.obj;
                    // 23020 and 23022 only show the inline tip. 23021 shows the tip and also opens
                    // the timeout dialog, whose confirm button closes the activity.
                    if ((localBusinessException.errorCode == 23020) || (localBusinessException.errorCode == 23022)) {
                        UserChangeStep2Fragment.this.viewDelegate.showErrorTip(UniBusinessErrorTip.getErrorTip(localBusinessException, UserChangeStep2Fragment.this.getActivity(), new int[0]));
                    } else if (localBusinessException.errorCode == 23021) {
                        UserChangeStep2Fragment.this.viewDelegate.showErrorTip(UniBusinessErrorTip.getErrorTip(localBusinessException, UserChangeStep2Fragment.this.getActivity(), new int[0]));
                        showTimeOutDialog();
                    } else {
                        UserChangeStep2Fragment.this.toast(UniBusinessErrorTip.getErrorTip(localBusinessException, UserChangeStep2Fragment.this.getActivity(), new int[0]), 0);
                    }
                }
            }
        });
    }

    private void verifyCode() {
        showProgressDialog(userres.LayoutRes.common_progressdialog_layout);
        AppContext.getUserProvider().checkValidCode(this.userInfo, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message paramAnonymousMessage) {
                if ((!UserChangeStep2Fragment.this.isAdded()) || (UserChangeStep2Fragment.this.getActivity() == null)) {
                    return;
                }
                UserChangeStep2Fragment.this.dismissProgressDialog();
                if (paramAnonymousMessage.what == 1) {
                    // On success the code is overwritten with the String in msg.obj. goToNextStep
                    // then passes userInfo on to the next step.
                    UserChangeStep2Fragment.this.userInfo.setValideCode((String) paramAnonymousMessage.obj);
                    UserChangeStep2Fragment.this.goToNextStep();
                    return;
                } else {
                    BusinessException localBusinessException = (BusinessException) paramAnonymousMessage.obj;
                    if ((localBusinessException.errorCode == 23020) || (localBusinessException.errorCode == 23021) || (localBusinessException.errorCode == 23022)) {
                        UserChangeStep2Fragment.this.viewDelegate.showErrorTip(UniBusinessErrorTip.getErrorTip(localBusinessException, UserChangeStep2Fragment.this.getActivity(), new int[0]));
                        return;
                    }
                    UserChangeStep2Fragment.this.toast(UniBusinessErrorTip.getErrorTip(localBusinessException, UserChangeStep2Fragment.this.getActivity(), new int[0]), 0);
                    return;
                }
            }
        });
    }

    private void exportAccountInfo() {
        showProgressDialog(userres.LayoutRes.common_progressdialog_layout);
        AppContext.getUserProvider().exportAccountInfo(this.userInfo, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message paramAnonymousMessage) {
                if ((!UserChangeStep2Fragment.this.isAdded()) || (UserChangeStep2Fragment.this.getActivity() == null)) {
                    return;
                }
                UserChangeStep2Fragment.this.dismissProgressDialog();
                if (paramAnonymousMessage.what == 1) {
                    UserChangeStep2Fragment.this.toast(userres.StringRes.mobile_common_bec_operate_success, 20000);
                    UserChangeStep2Fragment.this.getActivity().setResult(Activity.RESULT_OK);
                    // The "accountInfoExport" event is posted after the result is set and before
                    // the activity finishes.
                    EventBus.getDefault().post(new BaseEvent("accountInfoExport"));
                    UserChangeStep2Fragment.this.getActivity().finish();
                } else {
                    BusinessException localBusinessException = (BusinessException) paramAnonymousMessage.obj;
                    if ((localBusinessException.errorCode == 23020) || (localBusinessException.errorCode == 23021) || (localBusinessException.errorCode == 23022)) {
                        UserChangeStep2Fragment.this.viewDelegate.showErrorTip(UniBusinessErrorTip.getErrorTip(localBusinessException, UserChangeStep2Fragment.this.getActivity(), new int[0]));
                    } else {
                        UserChangeStep2Fragment.this.toast(UniBusinessErrorTip.getErrorTip(localBusinessException, UserChangeStep2Fragment.this.getActivity(), new int[0]), 0);
                    }
                }
            }
        });
    }

    private void logoutAccount() {
        // The keyboard is closed before the progress dialog appears, which only this action and
        // goToNextStep do.
        DisplayUtil.closeInputMethod(getActivity());
        showProgressDialog(userres.LayoutRes.common_progressdialog_layout);
        AppContext.getUserProvider().cancelAccount(this.userInfo, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message paramAnonymousMessage) {
                if ((!UserChangeStep2Fragment.this.isAdded()) || (UserChangeStep2Fragment.this.getActivity() == null)) {
                    return;
                }
                UserChangeStep2Fragment.this.dismissProgressDialog();
                if (paramAnonymousMessage.what == 1) {
                    AccountCancellationInfo localAccountCancellationInfo = (AccountCancellationInfo) paramAnonymousMessage.obj;
                    // The success branch acts only when both flags are false. If either is set,
                    // the dialog is dismissed and nothing else happens here.
                    if ((!localAccountCancellationInfo.isOpenPlatformUser()) && (!localAccountCancellationInfo.isHasBindDev())) {
                        UserChangeStep2Fragment.this.toast(UserChangeStep2Fragment.this.getActivity().getResources().getString(userres.StringRes.mobile_common_bec_operate_success), 20000);
                        UserChangeStep2Fragment.this.getActivity().setResult(Activity.RESULT_OK);
                        UserChangeStep2Fragment.this.getActivity().finish();
                        // The plain String "logout" is posted, not a BaseEvent, so only String
                        // subscribers receive it. It is sent after finish() is called.
                        EventBus.getDefault().post("logout");
                    }

                } else {
                    BusinessException localBusinessException = (BusinessException) paramAnonymousMessage.obj;
                    if ((localBusinessException.errorCode == 23020) || (localBusinessException.errorCode == 23022) || (localBusinessException.errorCode == 23021)) {
                        UserChangeStep2Fragment.this.viewDelegate.showErrorTip(UniBusinessErrorTip.getErrorTip(localBusinessException, UserChangeStep2Fragment.this.getActivity(), new int[0]));
                    } else {
                        // Errors other than the three inline ones do not toast. They open a dialog
                        // whose confirm button posts a restart event and finishes the activity.
                        showCancelFailDialog();
                    }
                }
            }
        });
    }

    private void showCancelFailDialog() {
        new LCAlertDialog.Builder(getActivity()).setTitle(getResources().getString(userres.StringRes.user_account_cancellation_check_failed)).setConfirmButton(userres.StringRes.mobile_common_confirm, new LCAlertDialog.OnClickListener() {
            @Override
            public void onClick(LCAlertDialog lcAlertDialog, int i, boolean b) {
                // The event is posted before finish(), so subscribers hear it while this activity
                // is still open.
                EventBus.getDefault().post(new BaseEvent("accountCancelFailAndRestart"));
                UserChangeStep2Fragment.this.getActivity().finish();
            }
        }).create().show(getActivity().getSupportFragmentManager(), null);
    }


    private void showTimeOutDialog() {
        new LCAlertDialog.Builder(getActivity()).setTitle(userres.StringRes.common_alert_hint).setMessage(userres.StringRes.user_verify_valid_code_operation_time_out).setConfirmButton(userres.StringRes.common_button_confirm, new LCAlertDialog.OnClickListener() {
            @Override
            public void onClick(LCAlertDialog paramAnonymousLCAlertDialog, int paramAnonymousInt, boolean paramAnonymousBoolean) {
                UserChangeStep2Fragment.this.getActivity().finish();
            }
        }).create().show(getActivity().getSupportFragmentManager(), null);
    }

    public void goToNextStep() {
        DisplayUtil.closeInputMethod(getActivity());
        Bundle localBundle = new Bundle();
        // The next step gets type 5 on the same channel. For an email account whose mode is not 1,
        // the combined type is also passed through adjustEmailType.
        int i = CloudAccountManager.combineType(this.channelType, 5);
        if ((this.accountType == UniAccountUniversalInfo.AccountType.Email) && (!this.emailSwitchOn)) {
            i = CloudAccountManager.adjustEmailType(i);
        }
        localBundle.putInt("USER_VERIFICATION_TYPE", i);
        localBundle.putSerializable("USER_VERIFICATION_PARAMETER", this.userInfo);
        Fragment localFragment = UserChangeStep1Fragment.newInstance();
        localFragment.setArguments(localBundle);
        // This fragment is hidden, not replaced, and the transaction goes on the back stack.
        // Popping it from step 1 shows this screen again. commitAllowingStateLoss lets the commit
        // run even after state is saved, at the cost that the transaction may be lost on restore.
        getFragmentManager().beginTransaction().setCustomAnimations(userres.AnimRes.user_module_slide_in_right, userres.AnimRes.user_module_slide_out_left, userres.AnimRes.user_module_slide_left_back_in, userres.AnimRes.user_module_slide_right_back_out).hide(this).add(userres.IdRes.comment, localFragment).addToBackStack(null).commitAllowingStateLoss();
    }
}
