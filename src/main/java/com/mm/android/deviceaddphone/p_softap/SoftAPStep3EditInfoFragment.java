/*
 * Collects the device login details for the soft-AP add flow and passes them to a
 * DeviceInfoPresenter, which gets this fragment as its AccountView. initView builds the title bar
 * and the fields and prefills the user name. initData then fills the serial text and the password
 * from the presenter and sets the Next button state. Next calls the presenter's next(), and
 * showLogin moves on to the step-4 Wi-Fi config screen. A password-error event sets a flag that
 * initView reads to show the password tip.
 */
package com.mm.android.deviceaddphone.p_softap;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import adddevice.DeviceInfoPresenter;
import app.contract2.AccountView;
import app.contract2.PasswordPresenter;
import app.data.DeviceAddManager;
import app.res.DrawableRes2;
import app.res.IdRes2;
import res.LayoutRes;
import app.res.StringRes;
import com.mm.android.deviceaddbase.view.SoftAPBaseFragment;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import belralio.AddDeviceNavigator;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import popwindow.DeviceTypePopWindow;

public class SoftAPStep3EditInfoFragment<T extends PasswordPresenter> extends SoftAPBaseFragment<T> implements AccountView, View.OnClickListener, TextWatcher{
    private TextView snText;
    private ClearPasswordEditText userNameEdit;
    private ClearPasswordEditText passwordEdit;
    private View nextButton;
    private TextView passwordTipView;
    /**
     * Only onMessageEvent sets this and only initView reads it, so it changes the tip only when
     * the view is next built. Nothing in this class sets it back to false.
     */
    private boolean passwordErrorShown = false;

    public static Fragment newInstance() {
        return new SoftAPStep3EditInfoFragment<>();
    }

    @Override
    public void showLogin() {
        AddDeviceNavigator.showSoftApStep4WifiConfig(this);
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!"".equals(s.toString())){
            nextButton.setEnabled(true);
            nextButton.setAlpha(1f);
        }else {
            nextButton.setEnabled(false);
            nextButton.setAlpha(0.5f);
        }
    }

    @Override
    public String getName() {
        // The field is prefilled with "admin" in initView, so this returns that value unless the
        // user edits it, with surrounding spaces removed.
        return userNameEdit.getText().toString().trim();
    }

    @Override
    protected void initData() {
        // The listener is attached before setText, so the setText below already runs
        // afterTextChanged. The trimmed check after it then sets the final Next state.
        passwordEdit.addTextChangedListener(this);
        // The presenter's account value goes into snText, which getPassword later reads back.
        snText.setText(mPresenter.getAccount());
        passwordEdit.setText(mPresenter.getPwd());
        // Uses getServer, which is the trimmed password field text, so an empty or all-space
        // password keeps Next disabled at half alpha.
        if (TextUtils.isEmpty(getServer())) {
            nextButton.setEnabled(false);
            nextButton.setAlpha(0.5f);
        } else {
            nextButton.setEnabled(true);
            nextButton.setAlpha(1f);
        }
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast to T. DeviceInfoPresenter must satisfy the PasswordPresenter bound, and
        // it receives this fragment as its view.
        mPresenter = (T) new DeviceInfoPresenter<>(this);
    }

    @Override
    protected void initView(View view) {
        View titleView = view.findViewById(IdRes2.deivce_soft_ap_step3_editinfo_title);
        TextView title = (TextView) titleView.findViewById(IdRes2.title_center);
        title.setText(StringRes.device_add_title);
        ImageView leftImageView = (ImageView) titleView.findViewById(IdRes2.title_left_image);
        leftImageView.setBackgroundResource(DrawableRes2.title_manage_back_btn);
        leftImageView.setOnClickListener(this);
        // Unlike the left image, the right image is looked up in the whole view rather than inside
        // the title bar.
        ImageView rightImageView = (ImageView) view.findViewById(IdRes2.title_right_image);
        rightImageView.setVisibility(View.VISIBLE);
        rightImageView.setOnClickListener(this);
        rightImageView.setBackgroundResource(DrawableRes2.common_nav_more_selector);
        snText = (TextView) view.findViewById(IdRes2.deivce_soft_ap_step3_editinfo_edit_sn);
        userNameEdit = (ClearPasswordEditText) view.findViewById(IdRes2.deivce_soft_ap_step3_editinfo_edit_user_name);
        userNameEdit.setNeedEye(false);
        passwordEdit = (ClearPasswordEditText) view.findViewById(IdRes2.deivce_soft_ap_step3_editinfo_edit_password);
        passwordEdit.setNeedEye(true);
        // Default user name. The lines that follow put the cursor after it and give the field
        // focus.
        userNameEdit.setText("admin");
        ImageView ivScan = (ImageView) view.findViewById(IdRes2.deivce_soft_ap_step3_editinfo_pic_scan);
        ivScan.setOnClickListener(this);
        nextButton = view.findViewById(IdRes2.deivce_soft_ap_step3_editinfo_next_btn);
        nextButton.setOnClickListener(this);
        userNameEdit.setSelection(userNameEdit.getText().toString().trim().length());
        userNameEdit.requestFocus();
        passwordTipView =  (TextView)view.findViewById(IdRes2.device_add_soft_ap_step3_password_tip);
        // passwordErrorShown is true only if a password-error event arrived before this view was
        // built. INVISIBLE keeps the tip's space in the layout, so the fields do not shift when it
        // appears.
        if (passwordErrorShown) {
            passwordTipView.setVisibility(View.VISIBLE);
        }else {
            passwordTipView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Ignores a click that UIUtils reports as a fast repeat, so a double tap cannot open two
        // dialogs or call next twice.
        if (UIUtils.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == IdRes2.title_left_image) {
            // With add way 104, confirming finishes the whole activity. With any other add way,
            // confirming pops back to the scan fragment. Cancel in either dialog only closes it.
            if (DeviceAddManager.getSession().getAddWay() == 104) {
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
        } else if (id == IdRes2.deivce_soft_ap_step3_editinfo_next_btn) {
            // Hands the step to the presenter, which was given this fragment as its AccountView in
            // initPresenter.
            mPresenter.next();
        } else if (id == IdRes2.title_right_image) {
            DeviceTypePopWindow.show(getActivity());

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.device_soft_ap_step3_editinfo_phone, container, false);
    }

    @Override
    public void onDestroyView() {
        // Logs only while the fragment is still attached to an activity.
        if(getActivity()!=null) {
            LogHelper.d("blue", "SoftAPStep3EditInfoFragment clearnetwork", null);
        }
        super.onDestroyView();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        // Step 4 posts this code when the user goes back or chooses to change the password.
        if(event.getCode().equals("message_add_device_password_error")) {
            passwordErrorShown = true;
        }
    }

    @Override
    public String getPassword() {
        // Returns the trimmed text of snText, which initData filled from mPresenter.getAccount().
        return snText.getText().toString().trim();
    }

    @Override
    public String getServer() {
        // Returns the trimmed password field text. initData also uses it to set the Next button
        // state.
        return passwordEdit.getText().toString().trim();
    }
}
