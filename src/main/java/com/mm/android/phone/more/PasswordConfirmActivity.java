/*
 * Collects a new password twice and stores it through the presenter. Both fields get a
 * WordInputFilter, and every edit re-checks whether the title bar's confirm text is enabled.
 * Submitting checks that neither field is blank and that the two match, then asks the presenter to
 * encode and save the password and flag it as changed, ending with RESULT_OK. The back image, the
 * back key and a null encoding all end with RESULT_CANCELED.
 */
package com.mm.android.phone.more;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.PasswordEditTextEasy4Ip;

import app.contract.PasswordSettingContract;
import app.contract.PasswordSettingView;

import app.presenter.PasswordSettingPresenter;

public class PasswordConfirmActivity<T extends PasswordSettingContract> extends BaseMvpActivity<T> implements PasswordSettingView, View.OnClickListener {
    private TextView confirmTitleView;
    private Button confirmButton;
    private PasswordEditTextEasy4Ip newPasswordEdit;
    private PasswordEditTextEasy4Ip confirmPasswordEdit;

    /**
     * Created in initPresenter and used only by submitNewPassword.
     */
    protected PasswordSettingContract presenter;

    /**
     * 取消该设置后返回主界面
     */
    private void finishCancelled() {
        setResult(RESULT_CANCELED);
        finish();
        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
    }

    private void submitNewPassword() {
        // The checks run in order: new field blank, confirm field blank, then mismatch. The first
        // failure shows a toast, focuses the field concerned and stops. Because of trim, a value
        // made only of spaces counts as blank here.
        if (newPasswordEdit.getText().toString().trim().length() <= 0) {
            showToastInfo(com.mm.android.mobilecommon.R.string.RC_account_enter_password, 0);
            newPasswordEdit.requestFocus();
            return;
        }

        if (confirmPasswordEdit.getText().toString().trim().length() <= 0) {
            showToastInfo(com.mm.android.mobilecommon.R.string.RC_account_enter_password, 0);
            confirmPasswordEdit.requestFocus();
            return;
        }

        // The match compares the untrimmed text exactly and is case-sensitive.
        if (!newPasswordEdit.getText().toString().equals(confirmPasswordEdit.getText().toString())) {
            confirmPasswordEdit.requestFocus();
            showToastInfo(com.mm.android.mobilecommon.R.string.common_msg_pwd_modify_dif_pwd, 0);
            return;
        }

        // Encodes the confirm field's text, which at this point is known to equal the new field's
        // text.
        String encodedPassword = presenter.encodePassword(confirmPasswordEdit.getText().toString());
        // When encoding yields null, nothing is saved or flagged. The screen then closes with
        // RESULT_CANCELED instead of RESULT_OK.
        if (encodedPassword != null) {
            presenter.savePassword(encodedPassword);

            // The password is saved before the changed flag is set.
            presenter.setPasswordChanged(true);
        } else {
            finishCancelled();
            return;
        }

        setResult(RESULT_OK);
        finish();
        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
    }

    /**
     * The title text is the visible confirm control. It is enabled at full opacity only when both
     * fields hold non-blank text, and disabled at half opacity otherwise, so its clicks cannot
     * submit an empty form.
     */
    protected void updateConfirmButtonState() {
        if (newPasswordEdit.getText().toString().trim().length() > 0 && confirmPasswordEdit.getText().toString().trim().length() > 0) {
            confirmTitleView.setEnabled(true);
            confirmTitleView.setAlpha(1);
        } else {
            confirmTitleView.setEnabled(false);
            confirmTitleView.setAlpha(0.5f);
        }
    }

    @Override
    protected void initData() {
        // All views are looked up and wired here rather than in initView, which is left empty.
        ImageView left = (ImageView) findViewById(R.id.title_left_image);
        left.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_back_btn_s);
        left.setOnClickListener(this);
        TextView centerTextView = (TextView) findViewById(R.id.title_center);
        centerTextView.setText(com.mm.android.mobilecommon.R.string.local_cfg_pwd_protect);
        confirmTitleView = (TextView) findViewById(com.mm.android.mobilecommon.R.id.title_right_text);
        confirmTitleView.setText(R.string.common_confirm);
        confirmTitleView.setVisibility(View.VISIBLE);
        confirmTitleView.setOnClickListener(this);
        confirmButton = (Button) findViewById(R.id.password_confirm);
        newPasswordEdit = (PasswordEditTextEasy4Ip) findViewById(R.id.new_password_edit);
        // Opens the soft keyboard on the first field as soon as the screen is set up.
        showSoftInputFromWindow(newPasswordEdit);

        confirmPasswordEdit = (PasswordEditTextEasy4Ip) findViewById(R.id.password_confirm_edit);
        // Both fields get the same filter, built with a single space.
        newPasswordEdit.setFilters(new InputFilter[]{new WordInputFilter(" ")});
        confirmPasswordEdit.setFilters(new InputFilter[]{new WordInputFilter(" ")});
        newPasswordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateConfirmButtonState();
            }
        });
        confirmPasswordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateConfirmButtonState();
            }
        });
        confirmButton.setOnClickListener(this);
        // The separate confirm button shares the click handler but is hidden, which leaves the
        // title text as the only visible way to submit.
        confirmButton.setVisibility(View.GONE);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.pwd_setting_step2);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initPresenter() {
        presenter = new PasswordSettingPresenter<>(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.password_confirm
                || id == com.mm.android.mobilecommon.R.id.title_right_text) {
            submitNewPassword();
        } else if (id == R.id.title_left_image) {
            finishCancelled();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key cancels the same way as the back image and consumes the key event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishCancelled();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
