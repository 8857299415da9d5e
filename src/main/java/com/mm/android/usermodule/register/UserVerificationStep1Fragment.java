/*
 * First verification step: it sets up the account and password form, checks the password and
 * requests a verification code. initData reads the selected country and the USER_VERIFICATION_TYPE
 * argument. From them it decides whether phone can be chosen and whether a confirm-password field
 * is shown, storing the account function in accountFunc for validatePassword. The submit button
 * runs validatePassword and then submitRegistration, which builds a UniAccountUniversalInfo and
 * hands it to the user provider with a RegisterHandler; that handler later calls goToStep2 or
 * shows an error. Switching between phone and email replaces this fragment with a new one carrying
 * the switched type.
 */
package com.mm.android.usermodule.register;

import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import presenter.VerificationStep1Presenter;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.ext.PasswordExtKt;
import com.mm.android.mobilecommon.utils.CountryHelper;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.usermodule.base.presenter.FragmentPresenter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import router.RouteNavigator;

import sdk.AppContext;

import verify.VerificationTypes;

import res.AnimRes;
import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class UserVerificationStep1Fragment extends FragmentPresenter<VerificationStep1Presenter> implements View.OnClickListener {

    /**
     * Taken from the verification type in initData. A value of 0 hides the confirm-password field
     * and offers the phone option; validatePassword then compares the password with itself.
     */
    private int accountFunc;

    @Override
    protected void initListeners() {
        super.initListeners();
        // These are exactly the ids that onClick dispatches on.
        viewDelegate.setOnClickListener(this, IdRes.submit_button, IdRes.protocol_iv, IdRes.change_method, IdRes.title_back,
                IdRes.back_to_login, IdRes.change_type_phone, IdRes.change_type_email);
    }

    public static Fragment newInstance() {
        return new UserVerificationStep1Fragment();
    }

    @Override
    public Class<? extends VerificationStep1Presenter> getPresenterClass() {
        // The presenter class depends on the type argument, so arguments must be set before the
        // presenter is created.
        return VerificationStep1Presenter.classForType(
                getArguments().getInt("USER_VERIFICATION_TYPE", 0));
    }

    @Override
    protected void initData() {
        super.initData();
        // Used without a null check in equals below and in CountryHelper.supportPhone, so the
        // provider must return a country string.
        String country = AppContext.getPreferenceProvider().getSelectedCountry();
        // Each link text gets two leading spaces; CA and US show the terms-and-conditions string
        // in place of the service policy.
        String text = "  " + getResources().getString(StringRes.user_register_service_policy);
        if (country.equals("CA") || country.equals("US")) {
            text = "  " + getResources().getString(StringRes.terms_Conditions);
        }
        String text2 = "  " + getResources().getString(StringRes.user_register_privacy_policy);
        // Both spans open their page through the account provider and draw in the main background
        // colour without underline.
        ClickableSpan clickableSpanGoToPolicy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AppContext.getAccountProvider().goUserPolicy(getActivity());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(ColorRes.color_common_default_main_bg));
            }
        };
        ClickableSpan clickableSpanGoToPrivacy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AppContext.getAccountProvider().goPrivacyPolicy(getActivity());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(ColorRes.color_common_default_main_bg));
            }
        };
        viewDelegate.setPolicyText(text, text2, clickableSpanGoToPolicy, clickableSpanGoToPrivacy);
        // Prefill the account passed in by the caller
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("USER_VERIFICATION_ACCOUNT"))) {
            viewDelegate.setAccount(getArguments().getString("USER_VERIFICATION_ACCOUNT"));
        }

        // registerType picks the initially selected option; accountFunc is kept for
        // validatePassword and the confirm field below.
        int type = getArguments().getInt("USER_VERIFICATION_TYPE", 0);
        int registerType = VerificationTypes.getRegisterType(type);
        accountFunc = VerificationTypes.getAccountFunc(type);
        LogHelper.d("blue", "UserVerificationStep1Fragment accountFunc = " + accountFunc, null);
        LogHelper.d("blue", "UserVerificationStep1Fragment country = " + country, null);
        // Phone is offered only when accountFunc is 0 and the country supports phone; otherwise
        // the email-only view is shown and the country is cleared.
        if (accountFunc == 0 && CountryHelper.supportPhone(country)) {
            viewDelegate.setPhoneOptionVisibility(View.VISIBLE);
            viewDelegate.setEmailOnlyVisibility(View.GONE);
            if (viewDelegate.getCountryCode() != null && !viewDelegate.getCountryCode().equals("") && viewDelegate.getCountryCode().length() > 1) {
                String code = viewDelegate.getCountryCode();
                code = code.substring(1);
                LogHelper.d("blue", "UserVerificationStep1Fragment code = " + viewDelegate.getCountryCode() + ", subcode = " + code, null);
            }

            // registerType 0 starts on phone with the country filled in; any other value starts on
            // email with an empty country.
            if (registerType == 0) {
                viewDelegate.setPhoneSelected(true);
                viewDelegate.setEmailSelected(false);
                viewDelegate.setCountry(country);
            } else {
                viewDelegate.setPhoneSelected(false);
                viewDelegate.setEmailSelected(true);
                viewDelegate.setCountry("");
            }
        } else {
            viewDelegate.setPhoneOptionVisibility(View.GONE);
            viewDelegate.setEmailOnlyVisibility(View.VISIBLE);
            viewDelegate.setCountry("");
        }

        if (accountFunc == 0) {
            viewDelegate.setConfirmPasswordVisibility(View.GONE);
        } else {
            viewDelegate.setConfirmPasswordVisibility(View.VISIBLE);
        }
    }

    /**
     * The checks run in this order: weak-password list, match with confirmation, forbidden
     * characters, length of at least 8, and more than one character class. The first failure shows
     * its toast and yields false.
     */
    public boolean validatePassword() {
        String pwd = viewDelegate.getPassword();
        // Starts as the password itself, so the match check below always passes when accountFunc
        // is 0.
        String confirmPwd = viewDelegate.getPassword();
        if (accountFunc != 0) {
            confirmPwd = viewDelegate.getConfirmPassword();
        }
        boolean result = true;
        int digitalCount = 0, otherCount = 0, upperCount = 0, lowerCount = 0;
        if (PasswordExtKt.isWeakPwd(pwd)) {
            toast(StringRes.user_register_or_forget_pwd_pwd_setted_too_simple);
            return false;
        }
        // Only digits and lower- and upper-case letters are counted; everything else is left for
        // otherCount.
        for (int i = 0, length = pwd.length(); i < length; i++) {
            if (Character.isDigit(pwd.charAt(i))) {
                digitalCount++;
            } else if (Character.isLowerCase(pwd.charAt(i))) {
                lowerCount++;
            } else if (Character.isUpperCase(pwd.charAt(i))) {
                upperCount++;
            }
        }

        // Example: "abc12!" has 2 digits, 3 lower and 0 upper letters, so otherCount is 6 - 2 - 3
        // - 0 = 1.
        otherCount = pwd.length() - digitalCount - lowerCount
                - upperCount;
        if (!pwd.equals(confirmPwd)) {
            toast(StringRes.common_msg_pwd_modify_dif_pwd_tip);
            return false;
        } else if (pwd.contains(" ") || pwd.contains("'") || pwd.contains("\"") || pwd.contains(";")
                || pwd.contains(":") || pwd.contains("&") || containsChinese(pwd)) {
            // Space, single or double quote, semicolon, colon, ampersand or any character matched
            // by containsChinese leads here.
            toast(StringRes.device_password_rule, Toast.LENGTH_SHORT);
            result = false;
        } else if (pwd.length() < 8) {
            toast(StringRes.common_password_inconformity_rules, Toast.LENGTH_SHORT);
            return false;
        } else if (pwd.length() == digitalCount || pwd.length() == lowerCount
                || pwd.length() == upperCount || pwd.length() == otherCount) {
            // Reached when every character is in one class, e.g. "12345678", where length 8 equals
            // digitalCount.
            toast(StringRes.user_register_or_forget_pwd_pwd_setted_too_simple, Toast.LENGTH_SHORT);
            return false;
        }
        return result;
    }

    @Override
    public void onClick(View view) {
        LogHelper.d("UserModule", "UserVerificationStep1Fragment.onClick, begin...", null);
        int id = view.getId();
        if (id == IdRes.submit_button) {
            LogHelper.d("UserModule", "UserVerificationStep1Fragment.onClick, click->submit_button", null);
            // No request is built unless every password check passes.
            if (validatePassword()) {
                submitRegistration();
            }
        } else if (id == IdRes.protocol_iv) {
            LogHelper.d("UserModule", "UserVerificationStep1Fragment.onClick, click->protocol_iv", null);
            viewDelegate.toggleProtocol();
        } else if (id == IdRes.change_method) {
            LogHelper.d("UserModule", "UserVerificationStep1Fragment.onClick, click->change_method", null);
            switchVerificationType();
        } else if (id == IdRes.title_back) {
            LogHelper.d("UserModule", "UserVerificationStep1Fragment.onClick, click->title_back", null);
            goBack();
        } else if (id == IdRes.back_to_login) {
            LogHelper.d("UserModule", "UserVerificationStep1Fragment.onClick, click->back_to_login", null);
            goToLogin();
        } else if (id == IdRes.change_type_phone) {
            // Tapping the type that is already selected does nothing; otherwise the selection
            // flips and the fragment is replaced.
            if (!viewDelegate.isPhoneSelected()) {
                viewDelegate.setPhoneSelected(true);
                viewDelegate.setEmailSelected(false);
                switchVerificationType();
            }
        } else if (id == IdRes.change_type_email) {
            if (!viewDelegate.isEmailSelected()) {
                viewDelegate.setPhoneSelected(false);
                viewDelegate.setEmailSelected(true);
                switchVerificationType();
            }
        }
    }

    private void goBack() {
        // With more than one back-stack entry, the previous fragment is shown again; otherwise the
        // whole activity closes.
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            getFragmentManager().popBackStack();
        } else {
            getActivity().finish();
        }
    }

    private void goToLogin() {
        // Opens the login route with the application context, then closes this activity.
        RouteNavigator.getInstance()
                .build("/UserModule/activity/UserLoginActivity")
                .navigation(getActivity().getApplicationContext());
        getActivity().finish();
    }

    private void submitRegistration() {
        DisplayUtil.closeInputMethod(getActivity());

        // A further password check through StringHelper, run after the input method is closed and
        // before any info is built.
        if (!StringHelper.checkPassword(viewDelegate.getPassword())) {
            toast(StringRes.common_password_inconformity_rules, 0);
            return;
        }
        final UniAccountUniversalInfo info = new UniAccountUniversalInfo();
        info.setAccountType(viewDelegate.getAccountType());
        info.setUsage(viewDelegate.getUsage());
        info.setAccount(viewDelegate.getAccount());
        info.setOriginalPassword(viewDelegate.getPassword());
        // The info holds both the plain password and the value StringUtils.getAccountPasswd
        // derives from it.
        info.setPassword(StringUtils.getAccountPasswd(viewDelegate.getPassword()));
        String currentCountry = AppContext.getPreferenceProvider().getSelectedCountry();
        // The selected country is read again here. An area code is set, and the type forced to Phone, only when that country
        // supports phone and the account passes StringHelper.isPhone. Otherwise the area code is
        // an empty string.
        if (CountryHelper.supportPhone(currentCountry)) {
            if (StringHelper.isPhone(viewDelegate.getAccount())) {
                info.setAreaCode(CountryHelper.getCountryNum(currentCountry));
                info.setAccountType(UniAccountUniversalInfo.AccountType.Phone);
            } else {
                info.setAreaCode("");
            }
        } else {
            info.setAreaCode("");
        }

        // The dialog stays open while the request is pending; the handlers close it when a reply
        // reaches an attached fragment.
        showProgressDialog(LayoutRes.common_progressdialog_layout);
        // The handler keeps this info and passes it on to goToStep2.
        AppContext.getUserProvider().getValidCode(info, new RegisterHandler(this, info));
    }

    /**
     * Passes the type, the info as a Serializable and the country list to step two.
     */
    public void goToStep2(UniAccountUniversalInfo info) {
        Fragment fragment = UserVerificationStep2Fragment.newInstance();
        int userVerificationType = getArguments().getInt("USER_VERIFICATION_TYPE", 0);
        String countries = getArguments().getString("USER_VERIFICATION_PARAMETER_COUNTRYS", "");
        Bundle bundle = new Bundle();
        bundle.putInt("USER_VERIFICATION_TYPE", userVerificationType);
        bundle.putSerializable("USER_VERIFICATION_PARAMETER", info);
        bundle.putString("USER_VERIFICATION_PARAMETER_COUNTRYS", countries);
        fragment.setArguments(bundle);
        // This fragment is hidden rather than removed and the step goes on the back stack, so
        // popping it shows this form again; commitAllowingStateLoss lets the commit go ahead even
        // after the activity state is saved.
        getFragmentManager().beginTransaction()
                .setCustomAnimations(AnimRes.user_module_slide_in_right, AnimRes
                                .user_module_slide_out_left, AnimRes.user_module_slide_left_back_in,
                        AnimRes.user_module_slide_right_back_out).hide(this).add
                (IdRes.comment, fragment).addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * The new fragment gets the country list and the type from VerificationTypes.switchType, but
     * not the account argument.
     */
    public void switchVerificationType() {
        Fragment fragment = UserVerificationStep1Fragment.newInstance();
        int userVerificationType = getArguments().getInt("USER_VERIFICATION_TYPE", 0);
        String countries = getArguments().getString("USER_VERIFICATION_PARAMETER_COUNTRYS", "");
        Bundle bundle = new Bundle();
        bundle.putString("USER_VERIFICATION_PARAMETER_COUNTRYS", countries);
        bundle.putInt("USER_VERIFICATION_TYPE", VerificationTypes.switchType(userVerificationType));
        fragment.setArguments(bundle);
        // replace adds no back-stack entry, so going back does not return to the previous type.
        getFragmentManager().beginTransaction().replace(IdRes.comment, fragment)
                .commitAllowingStateLoss();
    }

    // Matches CJK ideographs and full-width punctuation
    public boolean containsChinese(String text) throws PatternSyntaxException {
        boolean matches = false;
        // find succeeds as soon as any one character of text falls in the class.
        Pattern pattern = Pattern.compile("[\u4e00-\u9fa5\u3002\uff1b\uff0c\uff1a\u201c\u201d\uff08\uff09\u3001\uff1f\u300a\u300b]");
        Matcher matcher = pattern.matcher(text);
        if (matcher.find())
            matches = true;
        return matches;
    }

}
