/*
 * Reads the channel (phone or e-mail) and verify type from the arguments, then sets the input
 * rules, title, hint and, for a bind, the terms line. Submit checks the typed account against its
 * channel and the terms box when shown, asks the user provider to send a code to the new account,
 * and on a reply of 1 hides itself and adds UserChangeStep2Fragment above it on the back stack.
 * Step two gets the same packed type; for a change it also gets the old account info from these
 * arguments next to the new one, for a bind only the new one.
 */
package com.mm.android.usermodule.bind;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.SimpleTextChangedListener;
import com.mm.android.usermodule.base.presenter.FragmentPresenter;

import account.CloudAccountManager;
import errorhelper.AccountErrorHelper;
import sdk.AppContext;

/**
 * First screen of binding a phone number or e-mail address to the account (verify type 2) and of
 * changing the account to a new one (type 5): the new account is typed, a code is sent to it, and
 * UserChangeStep2Fragment takes the code. Arguments: "USER_VERIFICATION_TYPE" (channel and verify
 * type, see CloudAccountManager) and, for a change, "USER_VERIFICATION_PARAMETER" (the account
 * being changed, with the code that confirmed it).
 */
public class UserChangeStep1Fragment extends FragmentPresenter<UserChangeStep1View>
        implements View.OnClickListener, CommonTitle.OnTitleClickListener {

    /**
     * Both are decoded once in onCreate and fixed for the fragment's life; every later choice
     * between phone and e-mail text, rules and info reads them.
     */
    private int channelType;
    private int verificationType;

    public static Fragment newInstance() {
        return new UserChangeStep1Fragment();
    }

    @Override
    protected Class<? extends UserChangeStep1View> getPresenterClass() {
        return UserChangeStep1View.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Missing arguments are read as type 0.
        int type = getArguments() != null ? getArguments().getInt("USER_VERIFICATION_TYPE", 0) : 0;
        channelType = CloudAccountManager.getAccountChannel(type);
        verificationType = CloudAccountManager.getVerifyType(type);
        // The fields are set before super.onCreate makes the view object, well ahead of
        // initListeners and initData, which read them.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        viewDelegate.setOnClickListener(this, R.id.submit_button, R.id.protocol_iv);
        viewDelegate.setTitleClickListener(this);
        SimpleTextChangedListener watcher = new SimpleTextChangedListener() {
            @Override
            public void afterTextChanged(Editable editable) {
                // An empty account cannot be submitted.
                viewDelegate.setSubmitEnabled(editable.toString().trim().length() > 0);
            }
        };
        // One watcher serves both channels; only the rules of the current channel are put on the
        // input.
        if (isPhone()) {
            viewDelegate.setPhoneInputRules(watcher);
        } else {
            viewDelegate.setEmailInputRules(watcher);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // The submit button stays off until the watcher sees a non-blank account.
        viewDelegate.setSubmitEnabled(false);
        viewDelegate.setSubmitText(R.string.common_button_next_step);
        // A change (type 5) gets the change title whatever the channel; any other type gets the
        // bind title of its channel.
        if (verificationType == 5) {
            viewDelegate.setTitleText(R.string.user_account_info_change_account);
        } else {
            viewDelegate.setTitleText(isPhone() ? R.string.user_account_info_bind_phone_number
                    : R.string.user_account_info_bind_email_address);
        }
        viewDelegate.setAccountHint(isPhone() ? R.string.user_register_or_forget_pwd_please_input_phone
                : R.string.user_register_or_forget_pwd_please_input_email);
        // The country tip is shown only on the phone channel.
        viewDelegate.setCountryTipVisible(isPhone());
        // The terms are agreed to when a new account is bound.
        viewDelegate.setProtocolVisible(verificationType == 2);
        // The privacy text starts with two spaces to part it from the terms text; each span opens
        // its own policy page.
        viewDelegate.setProtocolText(getString(R.string.user_register_service_policy),
                "  " + getString(R.string.user_register_privacy_policy),
                new PolicySpan(true), new PolicySpan(false));
    }

    private boolean isPhone() {
        return channelType == CloudAccountManager.CHANNEL_PHONE;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.submit_button) {
            submit();
        } else if (view.getId() == R.id.protocol_iv) {
            viewDelegate.toggleProtocolChecked();
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        // Only the left key is handled: the keyboard is closed, then back pops to the step below
        // if there is one, else the activity closes.
        if (id == CommonTitle.ID_LEFT) {
            DisplayUtil.closeInputMethod(getActivity());
            if (getFragmentManager().getBackStackEntryCount() > 1) {
                getFragmentManager().popBackStack();
            } else {
                getActivity().finish();
            }
        }
    }

    private void submit() {
        String account = viewDelegate.getAccount();
        // The account must match its channel's format; e.g. an e-mail address typed on the phone
        // channel is refused with the phone hint.
        if (isPhone() ? !StringHelper.isPhone(account) : !StringHelper.isEmail(account)) {
            toast(isPhone() ? R.string.user_register_or_forget_pwd_please_input_phone
                    : R.string.user_register_or_forget_pwd_please_input_email);
            return;
        }
        // The terms box counts only while it is shown, that is for verify type 2.
        if (viewDelegate.isProtocolVisible() && !viewDelegate.isProtocolChecked()) {
            toast(R.string.user_change_agree_terms_first);
            return;
        }
        DisplayUtil.closeInputMethod(getActivity());
        final UniAccountUniversalInfo newInfo = isPhone()
                ? UniAccountUniversalInfo.createChangePhoneInfo(account, UniAccountUniversalInfo.Usage.BindAccount)
                : UniAccountUniversalInfo.createChangeEmailInfo(account, UniAccountUniversalInfo.Usage.BindAccount);
        // The request is recorded with the app provider before the code is sent, whatever the
        // reply.
        AppContext.getAppProvider().recordValidCodeRequest();
        showProgressDialog(R.layout.common_progressdialog_layout);
        AppContext.getUserProvider().getValidCode(newInfo, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // The reply can arrive after the fragment left its activity; it is then dropped
                // without touching the dialog.
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                dismissProgressDialog();
                if (msg.what == 1) {
                    // Step two is added only after a reply of 1, so a failed send leaves the user
                    // on this step with the typed account.
                    goToStep2(newInfo);
                    return;
                }
                BusinessException e = (BusinessException) msg.obj;
                // For 2026 the account error helper's limit tip is keyed by the channel; any other
                // error is toasted, and this step stays in both cases.
                if (e.errorCode == 2026) {
                    AccountErrorHelper.showLimitTip(getActivity(), isPhone() ? "GetValidCodeToPhone" : "GetValidCodeToEmail");
                } else {
                    toast(UniBusinessErrorTip.getErrorTip(e, getActivity()), 0);
                }
            }
        });
    }

    private void goToStep2(UniAccountUniversalInfo newInfo) {
        Bundle bundle = new Bundle();
        bundle.putInt("USER_VERIFICATION_TYPE", CloudAccountManager.combineType(channelType, verificationType));
        // For a change the old account info is passed on unchanged under
        // USER_VERIFICATION_PARAMETER and the new one under USER_VERIFICATION_PARAMETER_NEW; for a
        // bind the new info takes the first key.
        if (verificationType == 5) {
            bundle.putSerializable("USER_VERIFICATION_PARAMETER", getArguments().getSerializable("USER_VERIFICATION_PARAMETER"));
            bundle.putSerializable("USER_VERIFICATION_PARAMETER_NEW", newInfo);
        } else {
            bundle.putSerializable("USER_VERIFICATION_PARAMETER", newInfo);
        }
        Fragment fragment = UserChangeStep2Fragment.newInstance();
        fragment.setArguments(bundle);
        // This step is hidden, not removed, so popping step two shows it again with its typed
        // account; the four animations cover going forward and coming back.
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.user_module_slide_in_right, R.anim.user_module_slide_out_left,
                        R.anim.user_module_slide_left_back_in, R.anim.user_module_slide_right_back_out)
                .hide(this).add(R.id.comment, fragment).addToBackStack(null).commitAllowingStateLoss();
    }

    /** Opens the terms (policy) or the privacy policy. */
    private class PolicySpan extends ClickableSpan {
        private final boolean policy;

        PolicySpan(boolean policy) {
            this.policy = policy;
        }

        @Override
        public void onClick(View widget) {
            // true opens the terms page, false the privacy page.
            if (policy) {
                AppContext.getAccountProvider().goUserPolicy(getActivity());
            } else {
                AppContext.getAccountProvider().goPrivacyPolicy(getActivity());
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // The links lose the underline and take color_common_default_main_bg instead of the
            // default link color.
            ds.setUnderlineText(false);
            ds.setColor(getResources().getColor(R.color.color_common_default_main_bg));
        }
    }
}
