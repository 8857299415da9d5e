/*
 * Shows a dialog that asks for a device's cloud password and reports the typed value through a
 * play event. onCreate registers with EventBus and runs initData, which reads the fragment
 * arguments and loads the device record. onCreateView then inflates the layout and runs initViews,
 * which reads those fields, so initData must come first. Taps go to one CloudPwdClickListener,
 * which reaches back through the PasswordDialogCallback methods onConfirm, onCancel and
 * onForgetPassword. Results arrive as ExtraHolder events in onMessageEvent until onDestroy
 * unregisters the fragment.
 */
package com.mm.android.phone.cloud;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.playmodule.helper.PlayHelper;

import app.bundle.ExtraHolder;
import app.cloud.CloudPwdClickListener;

import password.PasswordDialogCallback;

import event.PlayEvent;

import sdk.AppContext;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CloudPwdDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener, PasswordDialogCallback {
    private View cancelButton;
    private TextView errorTip;
    private View confirmButton;
    private TextView forgetView;
    private ProgressBar progressBar;
    private ClearPasswordEditText passwordEdit;
    private CloudPwdClickListener clickListener;
    private String deviceSn;
    private DeviceEntity device;
    /**
     * Comes from the "needDeleteForgetPwd" argument and hides the forget-password link when true.
     */
    private boolean needDeleteForgetPwd;
    /**
     * Comes from the "hasInputPwd" argument and makes the error tip visible as soon as the view is
     * built.
     */
    private boolean hasInputPwd;
    /**
     * Read from the arguments and put unchanged into the confirm bundle, so the receiver gets back
     * the same value it passed in.
     */
    private int integerParam;

    /**
     * Keeps the confirm button enabled only while the field holds at least one character. For
     * example, deleting the last character disables it again.
     */
    private ClearPasswordEditText.ITextChangeListener textChangeListener = new ClearPasswordEditText.ITextChangeListener() {
        @Override
        public void beforeChanged(EditText editText, CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(EditText editText, CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterChanged(EditText editText, Editable s) {
            if (s.length() == 0) {
                confirmButton.setEnabled(false);
            } else {
                confirmButton.setEnabled(true);
            }
        }
    };

    /**
     * Every field it reads (clickListener, hasInputPwd, needDeleteForgetPwd, device) is set in
     * initData, so this must run after onCreate.
     */
    private void initViews(View view) {
        passwordEdit = view.findViewById(R.id.pwd_edit);
        progressBar = view.findViewById(R.id.pwd_progressbar);
        errorTip = view.findViewById(R.id.cloud_pwd_error_tip);
        if (hasInputPwd) {
            errorTip.setVisibility(View.VISIBLE);
        } else {
            errorTip.setVisibility(View.GONE);
        }

        confirmButton = view.findViewById(R.id.pwd_confirm_btn);
        // Confirm, cancel and the forget link all share one listener instance, which takes this
        // fragment as its callback.
        confirmButton.setOnClickListener(clickListener);
        // Starts disabled because the field is empty, and textChangeListener enables it once text
        // is typed.
        confirmButton.setEnabled(false);
        cancelButton = view.findViewById(R.id.pwd_cancel_btn);
        cancelButton.setOnClickListener(clickListener);

        forgetView = view.findViewById(R.id.cloud_pwd_forget);
        forgetView.setOnClickListener(clickListener);
        if(needDeleteForgetPwd) {
            forgetView.setVisibility(View.GONE);
        } else {
            forgetView.setVisibility(View.VISIBLE);
        }

        // The link is only usable when a device record was found and its online flag is exactly
        // the string "true". A null device, from missing arguments or an unknown serial, leaves it
        // disabled and dimmed to half opacity.
        if (device != null && "true".equals(device.getIsOnline())) {
            forgetView.setEnabled(true);
            forgetView.setAlpha(1.0f);
        } else {
            forgetView.setEnabled(false);
            forgetView.setAlpha(0.5f);
        }

        passwordEdit.setNeedEye(true);
        passwordEdit.setCopyAble(true);
        // Applies a character filter built from a pattern of characters outside an allowed set,
        // followed by a hard cap of 32 characters.
        passwordEdit.setFilters(new InputFilter[]{new WordInputFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"),
                new InputFilter.LengthFilter(32)});
        passwordEdit.setTextChangeListener(textChangeListener);

        // In dark style, the background, tip text, divider lines and edit field are recoloured;
        // the light colours come from the layout itself.
        if (AppContext.getAppProvider().isDarkStyle()) {
            view.findViewById(R.id.dialog_root).setBackgroundResource(R.drawable.alert_dialog_corner_bg_black);
            ((TextView) view.findViewById(R.id.enter_pwd_tips)).setTextColor(Color.argb(255, 255, 255, 255));
            view.findViewById(com.mm.android.direct.EasyViewerPro.R.id.common_alertdialog_line).setBackgroundColor(Color.argb(255, 64, 78, 94));
            view.findViewById(R.id.line_horizontal).setBackgroundColor(Color.argb(255, 64, 78, 94));
            ClearPasswordEditText editText = view.findViewById(R.id.pwd_edit);
            editText.setBackgroundColor(Color.argb(255, 34, 42, 51));
            editText.setTextColor(Color.argb(255, 255, 255, 255));
        }
    }

    /**
     * Without arguments, every field keeps its default: deviceSn and device stay null, both flags
     * stay false and integerParam stays 0.
     */
    private void initData() {
        clickListener = new CloudPwdClickListener(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            deviceSn = bundle.getString("devSN");
            needDeleteForgetPwd = bundle.getBoolean("needDeleteForgetPwd", false);
            hasInputPwd = bundle.getBoolean("hasInputPwd", false);
            DeviceDao deviceDao = DeviceDao.getInstance(getActivity(), AppContext.getAccountProvider().getUsername(3));
            device = deviceDao.getDeviceBySN(deviceSn);

            // getInt returns 0 when the key is absent.
            integerParam = bundle.getInt("integer_param");
        }
    }

    /**
     * Also reached from onMessageEvent when the result is 112, so the spinner is hidden before
     * closing.
     */
    @Override
    public void onCancel() {
        progressBar.setVisibility(View.GONE);
        dismiss();
    }

    @Override
    public void onConfirm() {
        progressBar.setVisibility(View.VISIBLE);
        Bundle bundle = new Bundle();
        bundle.putString("Pwd", passwordEdit.getText().toString().trim());
        bundle.putString("IsNewPwd", "IsNewPwd");
        bundle.putInt("integer_param", integerParam);
        PlayHelper.sendEventWithBundle(PlayEvent.CLOUD_PASSWORD_ENTERED, bundle);
        dismiss();
    }


    /**
     * Changes the opacity of the host activity's window, not the dialog's, and does nothing once
     * the fragment is detached.
     */
    public void setWindowAlpha(float f) {
        if (this.getActivity() == null) {
            return;
        }
        WindowManager.LayoutParams localLayoutParams = this.getActivity().getWindow().getAttributes();
        localLayoutParams.alpha = f;
        this.getActivity().getWindow().setAttributes(localLayoutParams);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 161, the code used by onForgetPassword, with non-null data has its
        // success extra read. Every result is still passed to super.
        if (requestCode == 161) {
            if (data != null) {

                boolean success = "success".equals(data.getStringExtra("success"));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before initData and unregistered in onDestroy, so the subscription lasts for
        // the whole fragment lifetime.
        EventBus.getDefault().register(this);
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Outside taps don't cancel the dialog, and the window background is made fully
        // transparent so only the inflated layout's own background shows.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        View view = inflater.inflate(com.mm.android.direct.EasyViewerPro.R.layout.cloud_pwd_dialog_layout, null);
        // Sends key presses to onKey so that the back key goes through dismiss.
        getDialog().setOnKeyListener(this);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Restores the host window to full opacity before the default dismiss handling.
        setWindowAlpha(1f);
        super.onDismiss(dialog);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back dismisses and returns true to consume the key. Any other key returns false and gets
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        }
        return false;
    }

    /**
     * Runs on the main thread because it touches views. Bundles without the "IsResult" marker are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ExtraHolder extraHolder) {
        Bundle bundle = extraHolder.getExtras();
        if (bundle != null && "IsResult".equals(bundle.getString("IsResult"))) {
            progressBar.setVisibility(View.GONE);
            int result = bundle.getInt("result");
            LogHelper.d("blue", "cloud result: " + result, null);
            // Result 112 closes the dialog through onCancel. Any other value keeps it open with
            // the password error text shown.
            if (result == 112) {
                onCancel();
            } else {
                //其他，密码错误
                errorTip.setText(R.string.login_psw_error);
                errorTip.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onForgetPassword() {
        Intent intent = new Intent();
        intent.putExtra("devSN", deviceSn);
        intent.setClass(getActivity(), AppContext.getPreferenceProvider().getCloudPasswordActivity());
        getActivity().startActivityForResult(intent, 161);
    }
}
