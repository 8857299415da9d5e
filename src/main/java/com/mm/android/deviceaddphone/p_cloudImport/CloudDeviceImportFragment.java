/*
 * Lets the user pick a DDNS service and sign in to it, or manage an existing login, through a
 * DdnsPresenter that initPresenter installs as mPresenter. initView binds the views, styles the
 * username row for the current service code and shows the login layout. initData then calls start2
 * and switches to the modify layout when isPlaying reports true. hideReset fills serviceNames, the
 * spinner and both service labels from the presenter's getCount and getTitle values. Clicks are
 * forwarded to presenter calls, and the presenter reads the form back through getHint,
 * getPassword, isChecked and isValid.
 */
package com.mm.android.deviceaddphone.p_cloudImport;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

import app.contract2.PasswordView2;
import app.contract2.RecordPresenter;

import adddevice.DdnsPresenter;

import app.res.ColorRes;
import app.res.DrawableRes2;
import app.res.IdRes2;
import res.LayoutRes;
import app.res.StringRes;

/**
 * Whatever T a caller infers, initPresenter always stores a DdnsPresenter cast to T, so every
 * mPresenter call below reaches that class.
 */
public class CloudDeviceImportFragment<T extends RecordPresenter> extends BaseMvpFragment<T> implements PasswordView2, View.OnClickListener {

    private TextView ddnsServiceText;

    /**
     * Holds two or four names, set in hideReset from the OEM flag. Their row order fixes how
     * showServiceDialog and the spinner map rows to service codes, so the arrays and those
     * mappings must change together.
     */
    private String[] serviceNames;

    /**
     * showModifyLayout and setLoginLayoutVisible each show one of loginLayout and modifyLayout and
     * hide the other.
     */
    private View loginLayout;
    private TextView usernameText;
    private ClearPasswordEditText usernameInput;
    private ClearPasswordEditText passwordInput;
    private TextView loginErrorTip;
    private CheckBox autoLoginCheckBox;
    private TextView find_Password;
    private TextView ddns_register;
    private Spinner spinner;
    private View modifyLayout;
    private TextView modifyDDNSServiceText;
    private TextView modifyDDNSUsername;
    private Button editPassword;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to container; the fragment host adds the returned view
        // itself.
        return inflater.inflate(LayoutRes.cloud_device_import, container, false);
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast. The DdnsPresenter gets this fragment as its PasswordView2 and the host
        // activity as its context.
        mPresenter = (T) new DdnsPresenter<>(this, getActivity());
    }

    @Override
    protected void initView(View view) {
        ImageView left = view.findViewById(IdRes2.title_left_image);
        left.setBackgroundResource(DrawableRes2.title_manage_back_btn);
        left.setVisibility(View.VISIBLE);
        left.setOnClickListener(this);

        TextView title = view.findViewById(IdRes2.title_center);
        title.setText(StringRes.ddns_dev_ddns);

        ddnsServiceText = view.findViewById(IdRes2.ddns_service_text);
        view.findViewById(IdRes2.ddns_server_row).setOnClickListener(this);
        loginLayout = view.findViewById(IdRes2.login_layout);
        usernameInput = view.findViewById(IdRes2.ddns_username);
        passwordInput = view.findViewById(IdRes2.ddns_password);
        passwordInput.setNeedEye(true);
        loginErrorTip = view.findViewById(IdRes2.ddns_login_error_tip);
        autoLoginCheckBox = view.findViewById(IdRes2.auto_login);
        find_Password = view.findViewById(IdRes2.find_password);
        find_Password.setOnClickListener(this);
        view.findViewById(IdRes2.ddns_login).setOnClickListener(this);
        ddns_register = view.findViewById(IdRes2.ddns_register);
        ddns_register.setOnClickListener(this);
        // Looked up inside loginLayout rather than the root view, so spinner_device must sit
        // within login_layout or findViewById returns null.
        spinner = loginLayout.findViewById(IdRes2.spinner_device);
        modifyLayout = view.findViewById(IdRes2.modify_layout);
        view.findViewById(IdRes2.login_out).setOnClickListener(this);
        editPassword = view.findViewById(IdRes2.edit_password);
        editPassword.setOnClickListener(this);
        usernameText = view.findViewById(IdRes2.ddns_username_text);
        // Reads mPresenter.getCount, so the presenter must already be set when initView runs; it
        // touches only views bound above this line.
        updateServiceUi();
        // Starts on the login layout; initData may switch to the modify layout afterwards.
        setLoginLayoutVisible(false);
        modifyDDNSServiceText = view.findViewById(IdRes2.modify_ddns_service_text);
        modifyDDNSUsername = view.findViewById(IdRes2.modify_ddns_username);
    }

    /**
     * Codes 0 and 4 get the plain username label and an empty hint. The find-password and register
     * links are dimmed to 0.3 alpha and made unclickable, so their click listeners stop receiving
     * taps. Every other code restores full alpha, clickability, the email-style hint and the
     * tab-bar text colour.
     */
    private void updateServiceUi() {
        if (mPresenter.getCount() == 0 || mPresenter.getCount() == 4) {
            usernameText.setText(getString(StringRes.ddns_register_username_user));
            usernameInput.setHint("");
            find_Password.setClickable(false);
            find_Password.setAlpha(0.3f);
            ddns_register.setClickable(false);
            ddns_register.setAlpha(0.3f);
        } else {
            usernameText.setText(getString(StringRes.ddns_register_username));
            usernameInput.setHint("xxx@xxx.com");
            find_Password.setClickable(true);
            find_Password.setAlpha(1f);
            find_Password.setTextColor(getResources().getColor(ColorRes.color_common_all_tabbar_text_n));
            ddns_register.setClickable(true);
            ddns_register.setAlpha(1f);
            ddns_register.setTextColor(getResources().getColor(ColorRes.color_common_all_tabbar_text_n));
        }
    }

    @Override
    protected void initData() {
        // isPlaying is checked only after start2 has run; when it is false the login layout set in
        // initView stays.
        mPresenter.start2();
        if (mPresenter.isPlaying()) {
            showModifyLayout();
        }
    }

    private void showModifyLayout() {
        loginLayout.setVisibility(View.GONE);
        modifyLayout.setVisibility(View.VISIBLE);
    }

    private void setLoginLayoutVisible(boolean isGone) {
        loginLayout.setVisibility(View.VISIBLE);
        modifyLayout.setVisibility(View.GONE);
    }

    /**
     * Creates the fragment with no arguments bundle; T is inferred at the call site.
     */
    public static Fragment newInstance() {
        return new CloudDeviceImportFragment<>();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == IdRes2.ddns_server_row) {
            showServiceDialog();
        } else if (view.getId() == IdRes2.title_left_image) {
            getActivity().finish();
        } else if (view.getId() == IdRes2.find_password) {
            mPresenter.pause();
        } else if (view.getId() == IdRes2.ddns_login) {
            mPresenter.stop();
        } else if (view.getId() == IdRes2.ddns_register) {
            mPresenter.save();
        } else if (view.getId() == IdRes2.login_out) {
            // Logging out sets both flags in the dss_config preferences to false. commit writes
            // synchronously, so the cleared state is stored before the password is emptied and the
            // login layout is shown.
            SharedPreferences.Editor edit = getActivity().getSharedPreferences("dss_config", Context.MODE_PRIVATE).edit();
            edit.putBoolean("ddnsAutoLogin", false);
            edit.putBoolean("ddnsLogined", false);
            edit.commit();
            passwordInput.setText("");
            setLoginLayoutVisible(true);

            //退出登录吧登录密码清除

        } else if (view.getId() == IdRes2.edit_password) {
            mPresenter.next();
        }
    }

    /**
     * Opens a single-choice list of serviceNames with the current code's row checked. serviceNames
     * is assigned only in hideReset, so hideReset must have run before this dialog opens.
     */
    private void showServiceDialog() {
        // Maps the type code to its row in the four-entry list: 4→0, 0→1, 1→2, 2→3, any other
        // code→0. In the two-entry list, as in hideReset, type 1 is row 1 and any other code row 0.
        int index = 2;
        if (mPresenter.getCount() == 4) index = 0;
        else if (mPresenter.getCount() == 0) index = 1;
        else if (mPresenter.getCount() == 1) index = 2;
        else if (mPresenter.getCount() == 2) index = 3;
        else index = 0;
        if (serviceNames.length == 2) index = mPresenter.getCount() == 1 ? 1 : 0;

        new AlertDialog.Builder(getActivity())
                .setTitle(StringRes.ddns_device)
                .setSingleChoiceItems(serviceNames, index, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface newDialogInterface, int newInt) {
                        // Maps the tapped row back to a code, the reverse of the mapping above.
                        // Row 0 always seeks code 4. Row 1 seeks code 1 in the two-entry list but
                        // code 0 in the four-entry list. Example: with four entries, tapping row 3
                        // seeks code 2 and shows serviceNames[3].
                        if (newInt == 0) {
                            mPresenter.seek(4);
                        } else if (newInt == 1) {
                            if (serviceNames.length == 2)
                                mPresenter.seek(1);
                            else
                                mPresenter.seek(0);
                        } else if (newInt == 2) {
                            mPresenter.seek(1);
                        } else if (newInt == 3) {
                            mPresenter.seek(2);
                        }
                        // The label follows the tapped row and updateServiceUi restyles the form
                        // for the new code. The spinner selection and the modify-layout labels are
                        // not updated here.
                        ddnsServiceText.setText(serviceNames[newInt]);
                        updateServiceUi();
                        newDialogInterface.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void showReset() {
        // Closes the whole host activity rather than just this fragment.
        getActivity().finish();
    }

    @Override
    public void hideReset() {
        // The same getTitle value is written here to the username field and, further down, to the
        // modify layout's username.
        usernameInput.setText(mPresenter.getTitle());

        // The OEM flag is compared with the exact string "true"; any other value selects the
        // four-entry list.
        if (OEMMoudle.instance().getIsOSVersion().equals("true")) {
            serviceNames = new String[]{getString(StringRes.ddns_p2p), getString(StringRes.ddns_quick)};
        } else {
            serviceNames = new String[]{getString(StringRes.ddns_p2p), getString(StringRes.ddns_easy4ip), getString(StringRes.ddns_quick), getString(StringRes.ddns_)};
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, serviceNames);
        // 设置下拉列表的风格
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // 将适配器添加到下拉列表上
        spinner.setAdapter(arrayAdapter);
        // Uses the same code-to-row mapping as showServiceDialog, so the spinner, the main label
        // and the modify label agree. A code outside those listed leaves row 0. Example: with four
        // entries, code 0 selects row 1, serviceNames[1].
        int currentDeviceId = 0;
        if (OEMMoudle.instance().getIsOSVersion().equals("true")) {
            if (mPresenter.getCount() == 1)
                currentDeviceId = 1;
        } else {
            if (mPresenter.getCount() == 4)
                currentDeviceId = 0;
            else if (mPresenter.getCount() == 0)
                currentDeviceId = 1;
            else if (mPresenter.getCount() == 1)
                currentDeviceId = 2;
            else if (mPresenter.getCount() == 2)
                currentDeviceId = 3;
        }
        spinner.setSelection(currentDeviceId);
        ddnsServiceText.setText(serviceNames[currentDeviceId]);
        // Codes 0 and 4 hide the edit-password button; nothing in this class makes it visible
        // again.
        if (mPresenter.getCount() == 0 || mPresenter.getCount() == 4) {
            editPassword.setVisibility(View.GONE);
        }
        modifyDDNSUsername.setText(mPresenter.getTitle());
        modifyDDNSServiceText.setText(serviceNames[currentDeviceId]);
    }

    @Override
    public void handleIntent(Intent intent) {
        try {
            // Any exception from startActivity, such as no activity matching the intent, becomes a
            // short error toast instead of a crash.
            startActivity(intent);
        } catch (Exception e) {
            showToastInfo(StringRes.common_msg_unknow_error, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public boolean isChecked() {
        return autoLoginCheckBox.isChecked();
    }

    @Override
    public String getHint() {
        // This getter and getPassword both trim, so leading and trailing spaces in the username or
        // password never reach the presenter.
        return usernameInput.getText().toString().trim();
    }

    @Override
    public boolean isValid() {
        // Fragment.isVisible is true only while the fragment is added, not hidden, and its view is
        // attached and shown.
        return isVisible();
    }

    @Override
    public String getPassword() {
        return passwordInput.getText().toString().trim();
    }

    @Override
    public void showStatus(int visibility) {
        // Expects a View visibility constant such as View.VISIBLE or View.GONE.
        loginErrorTip.setVisibility(visibility);
    }

    @Override
    public void onPause() {
        // Clears the username error and the focus of both fields before pausing, so neither is
        // kept when the screen returns.
        usernameInput.setError(null);
        usernameInput.clearFocus();
        passwordInput.clearFocus();
        super.onPause();
    }
}
