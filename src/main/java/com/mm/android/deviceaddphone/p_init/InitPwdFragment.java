/*
 * Lets the user set a device password, confirm it and give a contact, then hands these to the
 * presenter. The fragment is built with a device network info object in its arguments, which
 * initData passes to the presenter; initPresenter creates the presenter and calls submit at once.
 * getAccount, getPwd and isValid expose the contact, the password and the DHCP choice through the
 * view interface. The navigation callbacks move on: showPassword opens cloud access with a
 * register id, showLoading finishes or goes forward, and hideLoading opens the soft AP Wi-Fi step.
 */
package com.mm.android.deviceaddphone.p_init;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.PwdStrengthBar;

import app.contract2.LoginPresenter;
import app.contract2.PasswordView;

import app.data.DeviceAddManager;

import adddevice.DeviceInitPresenter;

import belralio.AddDeviceNavigator;

import sdk.AppContext;

import app.res.DrawableRes2;
import app.res.IdRes2;
import app.res.LayoutRes;
import app.res.StringRes;

public class InitPwdFragment<T extends LoginPresenter> extends BaseMvpFragment<T>
        implements PasswordView, View.OnClickListener {

    private ClearPasswordEditText passwordEditText;
    private ClearPasswordEditText confirmPasswordEditText;
    private ClearPasswordEditText contactEditText;
    private PwdStrengthBar pwdStrengthBar;
    private TextView sureButton;
    private CheckBox dhcpCheckBox;

    private void setupTitleBar(View root) {
        ImageView leftImage = root.findViewById(IdRes2.title_left_image);
        leftImage.setOnClickListener(this);
        leftImage.setBackgroundResource(DrawableRes2.title_btn_back);
        TextView centerTv = root.findViewById(IdRes2.title_center);
        centerTv.setText(StringRes.device_add_title);
    }

    public static Fragment newInstance(DEVICE_NET_INFO_EX devInfo) {
        Fragment fragment = new InitPwdFragment();
        Bundle bundle = new Bundle();
        // The key is spelled devicNetInfo, and whatever reads these arguments must use exactly
        // that string.
        bundle.putSerializable("devicNetInfo", devInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void showPassword(String registerId) {
        // Moves on to the cloud access screen and passes the register id along.
        AddDeviceNavigator.showInitCloudAccess(this, registerId);
    }

    @Override
    public String getAccount() {
        // Returns the raw contact text untrimmed, unlike the trimmed value the confirm button
        // sends to login.
        return contactEditText.getText().toString();
    }

    @Override
    public boolean isValid() {
        // Reports only the check box state. initData leaves the box unchecked and hidden unless
        // DHCP is configured, supported and in soft AP mode.
        return dhcpCheckBox.isChecked();
    }

    @Override
    public void showLoading() {
        int mode = DeviceAddManager.getSession().getAddWay();
        // Add way 104 validates, sets result 301 and finishes the activity. Otherwise soft AP mode
        // goes to the confirm network step, and the early return keeps that case from also opening
        // device detail.
        if (mode == 104) {
            mPresenter.validate();
            getActivity().setResult(301);
            getActivity().finish();
        } else {
            if (DeviceAddManager.getSession().isSoftApMode()) {
                AddDeviceNavigator.showSoftApStep7ConfirmNet(this);
                return;
            }
            AddDeviceNavigator.showDeviceDetail(this);
        }
    }

    @Override
    public void hideLoading() {
        // Navigates forward to the soft AP Wi-Fi configuration step instead of changing any
        // progress display.
        AddDeviceNavigator.showSoftApStep4WifiConfig(this);
    }

    @Override
    public String getPwd() {
        return passwordEditText.getText().toString();
    }


    @Override
    protected void initData() {
        mPresenter.dispatchBundleData(getArguments());
        // The DHCP box is shown and checked only when all three conditions hold: the user's DHCP
        // config is non-empty, the session supports DHCP, and the session is in soft AP mode. For
        // example, an empty config hides and unchecks the box even in soft AP mode, so isValid
        // then returns false.
        if (!TextUtils.isEmpty(AppContext.getUserProvider().getDhcpConfig())) {
            if (DeviceAddManager.getSession().isDhcpSupported() && DeviceAddManager.getSession().isSoftApMode()) {
                dhcpCheckBox.setChecked(true);
                dhcpCheckBox.setVisibility(View.VISIBLE);
            } else {
                dhcpCheckBox.setChecked(false);
                dhcpCheckBox.setVisibility(View.GONE);
            }
        } else {
            dhcpCheckBox.setChecked(false);
            dhcpCheckBox.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new DeviceInitPresenter<>(this, getActivity());
        // submit runs as soon as the presenter exists, inside initPresenter itself.
        mPresenter.submit();
    }

    @Override
    protected void initView(View view) {
        setupTitleBar(view);
        contactEditText = (ClearPasswordEditText) view.findViewById(IdRes2.device_init_contact);
        sureButton = (TextView) view.findViewById(IdRes2.device_init_sure);
        passwordEditText = (ClearPasswordEditText) view.findViewById(IdRes2.device_init_password);
        pwdStrengthBar = (PwdStrengthBar) view.findViewById(IdRes2.device_new_pwd_strength);
        confirmPasswordEditText = (ClearPasswordEditText) view.findViewById(IdRes2.device_init_confirm_password);
        dhcpCheckBox = (CheckBox) view.findViewById(IdRes2.cb_dhcp);

        sureButton.setOnClickListener(this);
        confirmPasswordEditText.setNeedEye(true);
        // Both password fields get the same filters, a WordInputFilter built with a space and a
        // 32-character cap, so the two entries are limited alike.
        confirmPasswordEditText.setFilters(new InputFilter[]{new WordInputFilter(" "), new InputFilter.LengthFilter(32)});
        passwordEditText.setNeedEye(true);
        passwordEditText.setFilters(new InputFilter[]{new WordInputFilter(" "), new InputFilter.LengthFilter(32)});
        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The strength bar is hidden for empty text, but updateBar still runs with the
                // strength of the empty string, so the bar is current when it reappears.
                if (!TextUtils.isEmpty(s.toString())) {
                    pwdStrengthBar.setVisibility(View.VISIBLE);
                } else {
                    pwdStrengthBar.setVisibility(View.GONE);
                }
                pwdStrengthBar.updateBar(StringHelper.getPwdStrength(s.toString()));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        passwordEditText.setFocusable(true);
        passwordEditText.setFocusableInTouchMode(true);
        // The password field takes focus first, and the strength bar starts hidden because the
        // field begins empty.
        passwordEditText.requestFocus();
        pwdStrengthBar.setVisibility(View.GONE);
        // The contact field is prefilled with the account email; showStatus may later switch it to
        // phone input.
        contactEditText.setText(AppContext.getUserProvider().getAccountEmail());
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are ignored, so login or the exit dialog is not triggered twice.
        if (UIUtils.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == IdRes2.device_init_sure) {
            // Password and confirmation are passed exactly as typed, while the contact is trimmed.
            mPresenter.login(passwordEditText.getText().toString(), confirmPasswordEditText.getText().toString(), contactEditText.getText().toString().trim());
        } else if (id == IdRes2.title_left_image) {
            int mode = DeviceAddManager.getSession().getAddWay();
            // With add way 104, confirming exit finishes the whole activity; otherwise it pops
            // back to the scan fragment. In both dialogs the cancel listener does nothing.
            if (mode == 104) {
                CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
                builder.setMessage(StringRes.device_add_exit_net_config);
                builder.setPositiveButton(StringRes.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        getActivity().finish();
                    }
                });
                builder.setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                    }
                });
                builder.show();
            } else {
                CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
                builder.setMessage(StringRes.device_add_exit_tips);
                builder.setPositiveButton(StringRes.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        AddDeviceNavigator.popScanFragment(getFragmentManager());
                    }
                });
                builder.setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                    }
                });
                builder.show();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.device_init_layout_phone, container, false);
    }

    @Override
    public void showStatus(int status) {
        // Any status other than 1 switches the contact field to the phone input type.
        // setFilters replaces the earlier filters, and the
        // 11-character cap applies only to new edits, so an email already in the field is not cut.
        if (status != 1) {
            contactEditText.setInputType(InputType.TYPE_CLASS_PHONE);
            contactEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        }
    }
}
