/*
 * Shows step two of sign-up and password reset and leaves the decisions to its caller: the caller
 * sets the tip, the resend listener and a watcher on the code field, and decides when submit is
 * enabled, while this class finds the views, starts the resend countdown on opening and reads back
 * the code. The account type is inferred from the tip text rather than passed in.
 */
package presenter;

import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.usermodule.widget.ValidEditTextView;

import userview.BaseView;
import verify.VerificationTypes;

/**
 * The view of step two of sign-up and password reset: where the code went, the code field with
 * its resend countdown, an error line and the submit button. {@link #classForType} picks the
 * sign-up or the reset variant from the verification type.
 */
public abstract class VerificationStep2Presenter extends BaseView {

    private TextView tipView;
    private EditText codeInput;
    private ValidEditTextView validCodeView;
    private TextView errorView;
    private View submitButton;

    /**
     * Same rule as step one: only the password-reset function maps to ResetPassword, every other
     * function to Register.
     */
    public static Class<? extends VerificationStep2Presenter> classForType(int type) {
        if (VerificationTypes.getAccountFunc(type) == VerificationTypes.FUNC_RESET_PASSWORD) {
            return ResetPassword.class;
        }
        return Register.class;
    }

    public abstract UniAccountUniversalInfo.Usage getUsage();

    protected abstract int getTitleRes();

    @Override
    public int getLayoutId() {
        return R.layout.user_module_user_verification_step_2_fragment;
    }

    @Override
    public void initViews() {
        super.initViews();
        TextView title = findView(R.id.title_center);
        title.setText(getTitleRes());
        findView(R.id.title_direct_btn).setVisibility(View.VISIBLE);
        tipView = findView(R.id.valid_code_tip);
        codeInput = findView(R.id.valid_code_input);
        validCodeView = findView(R.id.valid_code_again);
        errorView = findView(R.id.valid_code_error);
        submitButton = findView(R.id.submit_button);
        // The code was sent just before this step opened.
        validCodeView.startCountDown();
    }

    public void setTipText(String text) {
        tipView.setText(text);
    }

    public void setValidCodeListener(ValidEditTextView.ValidCodeOnclickListener listener) {
        validCodeView.setValidCodeOnclickListener(listener);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        // The caller's watcher is the only thing that reacts to typing here; submit is enabled
        // solely through setSubmitEnabled.
        codeInput.addTextChangedListener(watcher);
    }

    public void setSubmitEnabled(boolean enabled) {
        submitButton.setEnabled(enabled);
    }

    public String getValidCode() {
        // Trimmed, so a code typed with surrounding spaces is returned without them.
        return codeInput.getText().toString().trim();
    }

    public void showValidCodeError(String error) {
        errorView.setText(error);
        errorView.setVisibility(View.VISIBLE);
    }

    public void startCountdown() {
        // The error line from an earlier attempt is hidden before the countdown restarts.
        errorView.setVisibility(View.GONE);
        validCodeView.startCountDown();
    }

    public void stopCountdown() {
        validCodeView.cancelCountDown();
    }

    /** The account in step two is the one step one sent the code to; its type follows from the tip. */
    public UniAccountUniversalInfo.AccountType getAccountType() {
        String tip = tipView.getText().toString();
        // Example: a tip holding an e-mail address contains "@" and gives Email; a tip with a
        // phone number, or an empty tip, gives Phone.
        return tip.contains("@") ? UniAccountUniversalInfo.AccountType.Email : UniAccountUniversalInfo.AccountType.Phone;
    }

    public static class Register extends VerificationStep2Presenter {
        @Override
        public UniAccountUniversalInfo.Usage getUsage() {
            return UniAccountUniversalInfo.Usage.Register;
        }

        @Override
        protected int getTitleRes() {
            return R.string.user_login_register;
        }
    }

    public static class ResetPassword extends VerificationStep2Presenter {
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
