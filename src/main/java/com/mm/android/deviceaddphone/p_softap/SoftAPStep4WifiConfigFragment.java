/*
 * Runs the soft-AP Wi-Fi configuration step. initData calls toggle on a WlanSearchPresenter, and
 * results are shown through the StatusView callbacks. showConnected moves on to the step-5 Wi-Fi
 * list while the fragment is visible. showStatus shows an error toast and switches to a try-again
 * view. Try again calls toggle again and restores the connecting view. Change password, or back
 * while the presenter is off, pops to step 3 and posts a password-error event for it.
 */
package com.mm.android.deviceaddphone.p_softap;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import adddevice.WlanSearchPresenter;
import app.contract2.StatusView;
import app.contract2.SwitchPresenter;
import app.data.DeviceAddManager;
import app.res.DrawableRes2;
import app.res.IdRes2;
import res.LayoutRes;
import app.res.StringRes;
import helper.ErrorMessages;
import com.mm.android.deviceaddbase.view.SoftAPBaseFragment;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.utils.UIUtils;
import belralio.AddDeviceNavigator;
import popwindow.DeviceTypePopWindow;

public class SoftAPStep4WifiConfigFragment<T extends SwitchPresenter> extends SoftAPBaseFragment<T> implements StatusView, View.OnClickListener{
    /**
     * After try again or showStatus, exactly one of these three views is visible.
     */
    private View connectingView;
    private View errorPwdView;
    private View errorTryAgainView;


    public static Fragment newInstance() {
        return new SoftAPStep4WifiConfigFragment<>();
    }

    @Override
    public void showConnected() {
        // Navigation happens only while the fragment is visible. A callback that arrives while it
        // is hidden or detached is dropped.
        if (isVisible()) {
            AddDeviceNavigator.showSoftApStep5WifiList(this);
        }
    }

    @Override
    protected void initData() {
        // Starts the presenter as soon as the data phase runs. Outcomes are shown through
        // showConnected and showStatus.
        mPresenter.toggle();
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast to T. The presenter gets this fragment as its StatusView, along with the
        // current activity.
        mPresenter = (T) new WlanSearchPresenter<>(this, getActivity());
    }

    @Override
    protected void initView(View view) {
        View titleView = view.findViewById(IdRes2.deivce_soft_ap_step4_wificonifg_title);
        TextView title = (TextView) titleView.findViewById(IdRes2.title_center);
        title.setText(StringRes.device_add_title);
        ImageView leftImageView = (ImageView) titleView.findViewById(IdRes2.title_left_image);
        leftImageView.setBackgroundResource(DrawableRes2.title_manage_back_btn);
        leftImageView.setOnClickListener(this);
        ImageView rightImageView = (ImageView) titleView.findViewById(IdRes2.title_right_image);
        rightImageView.setBackgroundResource(DrawableRes2.common_nav_more_selector);
        rightImageView.setVisibility(View.VISIBLE);
        rightImageView.setOnClickListener(this);
        connectingView = view.findViewById(IdRes2.deivce_soft_ap_step4_wificonifg_connecting);
        errorPwdView = view.findViewById(IdRes2.deivce_soft_ap_step4_wificonifg_error_pwd);
        errorTryAgainView = view.findViewById(IdRes2.deivce_soft_ap_step4_wificonifg_error_tryagain);
        view.findViewById(IdRes2.deivce_soft_ap_step4_wificonifg_change_pwd).setOnClickListener(this);
        view.findViewById(IdRes2.deivce_soft_ap_step4_wificonifg_try_again).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (UIUtils.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == IdRes2.title_left_image) {
            // While the presenter reports on, leaving needs confirmation. Add way 104 finishes the
            // activity, and other add ways pop to the scan fragment. While it is off, back behaves
            // like change password.
            if (mPresenter.isOn()) {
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
            } else {
                // Returns to step 3 and posts the password-error event. Step 3's onMessageEvent
                // then sets its flag, and its initView turns that flag into a visible password
                // tip.
                getFragmentManager().popBackStack();
                new MessageCenterEvent("message_add_device_password_error").notifyEvent();
            }

        } else if (id == IdRes2.title_right_image) {
            DeviceTypePopWindow.show(getActivity());

        } else if (id == IdRes2.deivce_soft_ap_step4_wificonifg_change_pwd) {
            getFragmentManager().popBackStack();
            new MessageCenterEvent("message_add_device_password_error").notifyEvent();
        } else if (id == IdRes2.deivce_soft_ap_step4_wificonifg_try_again) {
            // Restarts the presenter and switches back to the connecting view, hiding both error
            // views.
            mPresenter.toggle();
            connectingView.setVisibility(View.VISIBLE);
            errorPwdView.setVisibility(View.GONE);
            errorTryAgainView.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.device_soft_ap_step4_wificonfig_phone, container, false);
    }

    @Override
    public void showStatus(int status) {
        // ErrorMessages turns the status code into text, which is shown as a toast. The view then
        // switches to try-again for any status.
        showToastInfo(ErrorMessages.getMessage(status, getActivity()));
        connectingView.setVisibility(View.GONE);
        errorPwdView.setVisibility(View.GONE);
        errorTryAgainView.setVisibility(View.VISIBLE);
    }
}
