/*
 * Builds step one of sign-up and password reset from views found once in initViews, then keeps
 * three pieces of derived state in step with its flags: the channel look (option colours, country
 * code, hint and keyboard) through refreshChannel, the terms tick through refreshProtocol, and the
 * submit button through refreshSubmit, which a shared text watcher reruns on every edit. The
 * setters called by the owning page change a flag and rerun the matching refresh, so initViews
 * must run before any of them, because every refresh touches the found views.
 */
package presenter;

import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.utils.CountryHelper;
import com.mm.android.mobilecommon.widget.SimpleTextChangedListener;

import userres.DrawableRes;
import userview.BaseView;
import verify.VerificationTypes;

/**
 * The view of step one of sign-up and password reset: the account (a phone number or an e-mail
 * address), the password (twice for a reset), the terms and the submit button, which is enabled
 * only while every field shown is filled in. {@link #classForType} picks the sign-up or the reset
 * variant from the verification type.
 */
public abstract class VerificationStep1Presenter extends BaseView {

    private TextView titleView;
    private View typeLayout;
    private TextView phoneOption;
    private TextView emailOption;
    private View emailOnlyTip;
    private TextView countryCodeView;
    private EditText accountInput;
    private EditText passwordInput;
    private EditText confirmPasswordInput;
    private ImageView protocolIcon;
    private TextView protocolUrlView;
    private View submitButton;
    private View changeMethodView;
    /**
     * The account type reads only phoneSelected, together with the choice layout's visibility;
     * emailSelected is only stored and handed back by isEmailSelected. The form starts on the
     * email channel.
     */
    private boolean phoneSelected;
    private boolean emailSelected = true;
    /**
     * The terms start ticked; toggleProtocol flips this and only the icon follows it here, since
     * refreshSubmit does not look at it.
     */
    private boolean protocolChecked = true;

    /** The view for the account function of a verification type: sign-up or password reset. */
    public static Class<? extends VerificationStep1Presenter> classForType(int type) {
        if (VerificationTypes.getAccountFunc(type) == VerificationTypes.FUNC_RESET_PASSWORD) {
            return ResetPassword.class;
        }
        // Any account function other than password reset, sign-up included, falls through to
        // Register.
        return Register.class;
    }

    /** What the code requested in this step is for. */
    public abstract UniAccountUniversalInfo.Usage getUsage();

    protected abstract int getTitleRes();

    @Override
    public int getLayoutId() {
        return R.layout.user_module_user_verification_step_1_fragment;
    }

    @Override
    public void initViews() {
        super.initViews();
        titleView = findView(R.id.title_center);
        typeLayout = findView(R.id.change_type_layout);
        phoneOption = findView(R.id.change_type_phone);
        emailOption = findView(R.id.change_type_email);
        emailOnlyTip = findView(R.id.email_only_tip);
        countryCodeView = findView(R.id.country_code);
        accountInput = findView(R.id.account_input);
        passwordInput = findView(R.id.password_input);
        confirmPasswordInput = findView(R.id.confirm_password_input);
        protocolIcon = findView(R.id.protocol_iv);
        protocolUrlView = findView(R.id.protocol_url);
        submitButton = findView(R.id.submit_button);
        changeMethodView = findView(R.id.change_method);
        // The title comes from the subclass, so Register and ResetPassword differ only in title
        // and usage.
        titleView.setText(getTitleRes());
        // Both refreshes run once here to paint the starting state: ticked terms, the email
        // channel with its hint and keyboard, and the country code hidden while its text is empty.
        refreshProtocol();
        refreshChannel();
        // One watcher is shared by all three fields, so any edit reruns the whole filled-in check
        // rather than checking only the edited field.
        SimpleTextChangedListener watcher = new SimpleTextChangedListener() {
            @Override
            public void afterTextChanged(Editable editable) {
                refreshSubmit();
            }
        };
        accountInput.addTextChangedListener(watcher);
        passwordInput.addTextChangedListener(watcher);
        confirmPasswordInput.addTextChangedListener(watcher);
        // Run once now so the button starts disabled when the fields open empty.
        refreshSubmit();
    }

    public void setPolicyText(String policy, String privacy, ClickableSpan policySpan, ClickableSpan privacySpan) {
        // The two texts are joined and each gets its own clickable range; for example a policy of
        // 5 characters and a privacy text of 7 give spans 0-5 and 5-12. An empty text gets no
        // span.
        SpannableString text = new SpannableString(policy + privacy);
        if (!TextUtils.isEmpty(policy)) {
            text.setSpan(policySpan, 0, policy.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(privacy)) {
            text.setSpan(privacySpan, policy.length(), policy.length() + privacy.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        protocolUrlView.setText(text);
        // LinkMovementMethod is what passes taps on to the ClickableSpans; highlight colour 0 is
        // fully transparent, so a tapped link shows no tint.
        protocolUrlView.setMovementMethod(LinkMovementMethod.getInstance());
        protocolUrlView.setHighlightColor(0);
    }

    public void setAccount(String account) {
        accountInput.setText(account);
        // Puts the cursor after the set text so typing continues at its end.
        accountInput.setSelection(accountInput.getText().length());
    }

    public String getAccount() {
        // Trimmed, so an account of spaces only counts as empty for refreshSubmit; the two
        // passwords below are returned as typed, spaces kept.
        return accountInput.getText().toString().trim();
    }

    public String getPassword() {
        return passwordInput.getText().toString();
    }

    public String getConfirmPassword() {
        return confirmPasswordInput.getText().toString();
    }

    /** The phone / e-mail choice (and the switch below the form). */
    public void setPhoneOptionVisibility(int visibility) {
        // Hiding the choice also makes getAccountType report Email whatever phoneSelected holds.
        typeLayout.setVisibility(visibility);
        changeMethodView.setVisibility(visibility);
    }

    public void setEmailOnlyVisibility(int visibility) {
        emailOnlyTip.setVisibility(visibility);
        // Showing the email-only tip forces the email channel and repaints it; hiding the tip
        // leaves the selection as it was.
        if (visibility == View.VISIBLE) {
            phoneSelected = false;
            emailSelected = true;
            refreshChannel();
        }
    }

    public void setConfirmPasswordVisibility(int visibility) {
        confirmPasswordInput.setVisibility(visibility);
        // The confirm field counts toward the filled-in check only while visible, so the button
        // state is recomputed.
        refreshSubmit();
    }

    public void setPhoneSelected(boolean selected) {
        phoneSelected = selected;
        refreshChannel();
    }

    public void setEmailSelected(boolean selected) {
        emailSelected = selected;
        refreshChannel();
    }

    public boolean isPhoneSelected() {
        return phoneSelected;
    }

    public boolean isEmailSelected() {
        return emailSelected;
    }

    /** The country of a phone account (ISO code); its calling code is shown before the number. "" for none. */
    public void setCountry(String country) {
        String num = CountryHelper.getCountryNum(country);
        // When CountryHelper gives an empty calling code the view is cleared, and refreshChannel
        // then hides it even on the phone channel.
        countryCodeView.setText(TextUtils.isEmpty(num) ? "" : "+" + num);
        refreshChannel();
    }

    /** The calling code shown, with its "+", or "". */
    public String getCountryCode() {
        return countryCodeView.getText().toString();
    }

    public UniAccountUniversalInfo.AccountType getAccountType() {
        // Phone only when phone is selected and the choice layout is visible; every other case
        // gives Email.
        return phoneSelected && typeLayout.getVisibility() == View.VISIBLE
                ? UniAccountUniversalInfo.AccountType.Phone : UniAccountUniversalInfo.AccountType.Email;
    }

    public void toggleProtocol() {
        protocolChecked = !protocolChecked;
        refreshProtocol();
    }

    private void refreshProtocol() {
        protocolIcon.setImageResource(protocolChecked ? DrawableRes.me_softkey_choice_h : DrawableRes.me_softkey_choice_n);
    }

    private void refreshChannel() {
        boolean phone = getAccountType() == UniAccountUniversalInfo.AccountType.Phone;
        // Colours are read from resources on each call, so the owning activity must be attached
        // when any setter runs.
        int selectedColor = getActivity().getResources().getColor(R.color.color_common_default_main_bg);
        int normalColor = getActivity().getResources().getColor(R.color.color_common_level2_text);
        phoneOption.setTextColor(phone ? selectedColor : normalColor);
        emailOption.setTextColor(phone ? normalColor : selectedColor);
        // The calling code shows only on the phone channel, and only when setCountry left text in
        // it.
        countryCodeView.setVisibility(phone && countryCodeView.length() > 0 ? View.VISIBLE : View.GONE);
        accountInput.setHint(phone ? R.string.user_register_or_forget_pwd_please_input_phone
                : R.string.user_register_or_forget_pwd_please_input_email);
        // The phone channel opens the phone keypad; the email channel opens a text keyboard for
        // addresses.
        accountInput.setInputType(phone ? android.text.InputType.TYPE_CLASS_PHONE
                : android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }

    /** Submit stays off while a field shown is empty. */
    private void refreshSubmit() {
        // Example: account and password filled with the confirm field hidden enables the button;
        // with the confirm field visible and empty it stays off.
        boolean filled = getAccount().length() > 0 && getPassword().length() > 0
                && (confirmPasswordInput.getVisibility() != View.VISIBLE || getConfirmPassword().length() > 0);
        submitButton.setEnabled(filled);
    }

    /** Sign-up: the account and its password. */
    public static class Register extends VerificationStep1Presenter {
        @Override
        public UniAccountUniversalInfo.Usage getUsage() {
            return UniAccountUniversalInfo.Usage.Register;
        }

        @Override
        protected int getTitleRes() {
            return R.string.user_login_register;
        }
    }

    /** Password reset: the account and the new password, twice. */
    public static class ResetPassword extends VerificationStep1Presenter {
        @Override
        public UniAccountUniversalInfo.Usage getUsage() {
            return UniAccountUniversalInfo.Usage.ResetPassword;
        }

        @Override
        protected int getTitleRes() {
            return R.string.user_login_forget_password;
        }
    }
}
