/*
 * Collects a new video-encryption password, keeps the Save action enabled only once the typed text
 * is long enough, and submits it to a SavePresenter after a character-rule check. Text changes
 * drive `updateSaveButton`, while the Save text and the keyboard GO/DONE action both lead to
 * `submit`, then `isPasswordValid`, then `submitPassword`. `submitPassword` derives a transmitted
 * form of the password, which is either an RTSP auth string or an SDK-encrypted string on platform
 * type 101, and passes it with the plain password to `saveSettings`. The presenter reports back
 * through `dismissDialog`, which closes the host activity with RESULT_OK.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.videoencryption;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lechange.opensdk.LCOpenSDK_Crypter;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.PasswordPresenter;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.SendBroadcastActionUtil;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

import app.contract.LoadingDialogView;
import app.contract.SavePresenter;

import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import sdk.AppContext;

import org.greenrobot.eventbus.EventBus;

import app.res2.DrawableRes2;
import res.IdRes2;
import res.LayoutRes;
import res.StringRes;

public class EncryptionSettingPwdFragment<T extends SavePresenter> extends BaseMvpFragment<T> implements LoadingDialogView, View.OnClickListener, TextWatcher {
    private TextView titleRightText;
    private ClearPasswordEditText passwordEditText;

    /**
     * Filled from the fragment arguments in onCreateView and forwarded unchanged to saveSettings.
     */
    private int deviceId;
    private String deviceSn;
    private String accessToken;
    private String passwordType;

    /**
     * Measures the untrimmed field text, while validation and submission use the trimmed
     * `getPassword()`.
     */
    private boolean isInputLengthValid() {
        return isLengthValid(this.passwordEditText);
    }

    /**
     * Submits only while the Save text is enabled, so the keyboard cannot bypass the length gate.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            if (EncryptionSettingPwdFragment.this.titleRightText.isEnabled()) {
                // Keyboard actions other than GO and DONE are passed on to the default handling.
                if ((actionId != EditorInfo.IME_ACTION_GO) && (actionId != EditorInfo.IME_ACTION_DONE)) {
                    return false;
                }
                InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService("input_method");
                // If the input method is not active, nothing is submitted and false hands the
                // action back to the default handling.
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                    EncryptionSettingPwdFragment.this.submit();
                    return true;
                }
            }
            return false;
        }
    };

    private void submit() {
        if (isPasswordValid()) {
            submitPassword();
        }
    }

    /**
     * Minimum is 8 when the app's password rule type is 1 and 6 otherwise; e.g. 7 characters
     * enables Save under the 6 rule, but `isPasswordValid` still rejects anything shorter than 8.
     */
    private boolean isLengthValid(ClearPasswordEditText editText) {
        int i = 6;
        if (AppContext.getAppProvider().getPasswordRuleType() == 1) {
            i = 8;
        }
        return editText.getText().toString().length() >= i;
    }

    /**
     * Sends both the trimmed plain password and its derived transmitted form, so the presenter
     * receives the user's text and what goes to the device.
     */
    private void submitPassword() {
        // Default transmitted form, built from the password and the device serial; it is replaced
        // below when the platform type is 101.
        String password  = StringUtils.getRTSPAuthPassword(getPassword(), deviceSn);
        if (AppContext.getAppProvider().getPlatformType() == 101) {
            // Rounds the length up to the next multiple of 16 above it, scales by 4/3 and adds 5
            // bytes; e.g. length 10 gives 16, then 21, then 26 bytes, and length 16 gives 32, then
            // 42, then 47.
            byte[] buf = new byte[(getPassword().length()/ 16 * 16 + 16) * 4 / 3 + 2 + 3];
            int[] password_len = new int[1];
            password_len[0] = 0;
            // The SDK writes into `buf` and stores the number of bytes written in
            // `password_len[0]`, which bounds the String built next; the account password from the
            // user provider is passed in as well.
            LCOpenSDK_Crypter.encryptDeviceInfo(getPassword().getBytes(), getPassword().getBytes().length, deviceSn, AppContext.getUserProvider().getPassword(), buf, password_len);
            try {
                password = new String(buf, 0, password_len[0], "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        ((SavePresenter)this.mPresenter).saveSettings(deviceId, deviceSn, getPassword(), password, passwordType, accessToken);
    }

    public String getPassword() {
        return this.passwordEditText.getText().toString().trim();
    }

    /**
     * Finds any character in the CJK ideograph range or one of the listed full-width punctuation
     * marks.
     */
    public boolean containsIllegalChars(String text) throws PatternSyntaxException {
        return Pattern.compile("[一-龥。；，：“”（）、？《》]").matcher(text).find();
    }

    /**
     * A disabled Save text is also shown at half opacity.
     */
    public void updateSaveButton(boolean enabled) {
        this.titleRightText.setEnabled(enabled);
        if (enabled) {
            this.titleRightText.setAlpha(1.0F);
            return;
        }
        this.titleRightText.setAlpha(0.5F);
    }

    /**
     * Shows a toast naming the failed rule and returns false, or returns true when both checks
     * pass.
     */
    public boolean isPasswordValid() {
        String str = getPassword();
        int length = str.length();
        int lowerCount = 0;
        int upperCount = 0;
        int digitCount = 0;
        for (int j = 0; j < length; j += 1) {
            if (Character.isDigit(str.charAt(j))) {
                digitCount += 1;
            } else if (Character.isLowerCase(str.charAt(j))) {
                lowerCount += 1;
            } else if (Character.isUpperCase(str.charAt(j))) {
                upperCount += 1;
            }
        }
        // Anything that is not a digit, lowercase or uppercase letter counts as "other"; e.g.
        // "abcdefgh" has lowerCount == length and fails, while "abcdefg1" passes.
        int otherCount = length - lowerCount - upperCount - digitCount;
        // These characters are the ones the input filter's allowed set leaves out, so text that
        // reaches here by another path is still rejected.
        if ((str.contains(" ")) || (str.contains("'")) || (str.contains("\"")) || (str.contains(";")) || (str.contains(":")) || (str.contains("&")) || (containsIllegalChars(str))) {
            toast(StringRes.device_password_rule, 0);
            return false;
        }
        // at least 8 characters and not made up of a single character kind
        if ((str.length() >= 8) && (length != lowerCount) && (length != upperCount) && (length != digitCount) && (length != otherCount)) {
            return true;
        }
        toast(StringRes.common_password_inconformity_rules, 0);
        return false;
    }

    @Override
    public void showDialog() {
        // Sends broadcast action 2027 through SendBroadcastActionUtil instead of showing a dialog.
        SendBroadcastActionUtil.sendLoginOutAction(getContext(), 2027);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Recomputed on each edit, so deleting characters below the minimum disables Save again.
        updateSaveButton(isInputLengthValid());
    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

    @Override
    public void dismissDialog() {
        // Success path: the host activity returns RESULT_OK, and the posted event lets other
        // subscribers react before the activity closes.
        getActivity().setResult(Activity.RESULT_OK);
        EventBus.getDefault().post(new DMSSCommonEvent(DMSSCommonEvent.VIDEO_ENCRY_PASSWORD_OPEN_ACTION));
        getActivity().finish();
    }

    @Override
    public void initPresenter() {
        this.mPresenter = (T) new PasswordPresenter<>(this);
    }

    @Override
    protected void initView(View view) {
        ImageView backImage = (ImageView) view.findViewById(IdRes2.title_left_image);
        backImage.setBackgroundResource(DrawableRes2.title_btn_back);
        backImage.setOnClickListener(this);
        ((TextView) view.findViewById(IdRes2.title_center)).setText(StringRes.device_manager_export_device_pwd_set);
        this.titleRightText = ((TextView) view.findViewById(IdRes2.title_right_text));
        this.titleRightText.setVisibility(View.VISIBLE);
        this.titleRightText.setText(StringRes.device_force_change_pwd_save);
        // Save starts disabled because the field is empty.
        updateSaveButton(false);
        this.titleRightText.setOnClickListener(this);
        this.passwordEditText = ((ClearPasswordEditText) view.findViewById(IdRes2.input_psw_et));
        this.passwordEditText.addTextChangedListener(this);
        this.passwordEditText.setNeedEye(true);
        this.passwordEditText.requestFocus();
        // Drops touches while another window covers the view.
        this.passwordEditText.setFilterTouchesWhenObscured(true);
        this.passwordEditText.setCopyAble(true);
        InputFilter[] filters = new InputFilter[2];
        // Pattern is a negated class of ASCII letters, digits and a fixed set of symbols, which
        // omits space, quotes, ampersand, colon and semicolon.
        filters[0] = new WordInputFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*");
        // Caps input at 32 characters.
        filters[1] = new InputFilter.LengthFilter(32);
        this.passwordEditText.setFilters(filters);
        this.passwordEditText.setOnEditorActionListener(this.editorActionListener);
        TextView tipView = (TextView) view.findViewById(IdRes2.input_psw_tip);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdRes2.title_left_image) {
            getActivity().finish();
        } else if (id == IdRes2.title_right_text) {
            // The keyboard is hidden first, so a failed check's toast is not covered by it.
            hideSoftKeyBoard();
            submit();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 获取传入的deviceId deviceSn COMMON_ACCESSTOKEN password_type
        Bundle param = getArguments();
        // Arguments must be set before the view is created, because a missing bundle throws here.
        deviceId = param.getInt("deviceId");
        deviceSn = param.getString("devSN");
        accessToken = param.getString("COMMON_ACCESSTOKEN");
        passwordType = param.getString("password_type");
        return inflater.inflate(LayoutRes.device_module_encryptionsetting, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
    }
}
