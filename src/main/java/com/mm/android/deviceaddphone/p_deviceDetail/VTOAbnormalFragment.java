/*
 * Shows likely causes and suggested remedies when adding a device has failed, and offers a retry
 * button. The presenter is created with this view and asked to load in initData. showText swaps
 * the cause and advice strings when the given text names the alarm-host category. To choose where
 * to go, the retry button reads the presenter's text again through getText rather than a stored
 * field.
 */
package com.mm.android.deviceaddphone.p_deviceDetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

import app.contract2.TextPresenter;
import app.contract2.TextView2;

import app.data.DeviceAddManager;

import adddevice.ApSsidPresenter;

import belralio.AddDeviceNavigator;

import app.res.DrawableRes2;
import app.res.IdRes2;
import app.res.LayoutRes;
import app.res.StringRes;

public class VTOAbnormalFragment<T extends TextPresenter> extends BaseMvpFragment<T>
        implements TextView2, View.OnClickListener {

    private TextView reason1Text;
    private TextView reason2Text;
    private TextView recommendation1Text;
    private TextView recommendation2Text;
    private TextView smartconfigButton;

    public static Fragment newInstance() {
        return new VTOAbnormalFragment();
    }

    @Override
    protected void initData() {
        mPresenter.load();
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new ApSsidPresenter<>(this);
    }

    @Override
    protected void initView(View view) {
        // The left title image acts as the back button, with the back-arrow drawable and this
        // fragment as its click handler.
        ImageView leftImage = (ImageView) view.findViewById(IdRes2.title_left_image);
        leftImage.setBackgroundResource(DrawableRes2.title_manage_back_btn);
        leftImage.setOnClickListener(this);

        TextView centerView = (TextView) view.findViewById(IdRes2.title_center);
        centerView.setText(StringRes.device_add_title);

        reason1Text = (TextView)view.findViewById(IdRes2.might_be_reasen1);
        reason2Text = (TextView)view.findViewById(IdRes2.might_be_reasen2);
        recommendation1Text = (TextView)view.findViewById(IdRes2.recommendation1);
        recommendation2Text = (TextView)view.findViewById(IdRes2.recommendation2);
        smartconfigButton = (TextView)view.findViewById(IdRes2.re_smartconfig);
        smartconfigButton.setOnClickListener(this);
    }

    @Override
    public void showText(String text) {
        // Only the alarm-host case changes the four text views and the button label; for any other
        // text the layout's default strings stay. The text must not be null, since contains is
        // called on it directly.
        if(text.contains(DeviceAddManager.CATEGORY_ALARM_HOST)) {
            reason1Text.setText(StringRes.add_device_alarmhost_reason1);
            reason2Text.setText(StringRes.add_device_alarmhost_reason2);
            recommendation1Text.setText(StringRes.add_device_alarmhost_recommendation1);
            recommendation2Text.setText(StringRes.add_device_alarmhost_recommendation2);
            smartconfigButton.setText(StringRes.smartconfig_restart);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.title_left_image) {
            // Back pops one entry off the fragment back stack.
            getFragmentManager().popBackStack();
        } else if(id == IdRes2.re_smartconfig) {
            // Retrying an alarm-host device returns to the scan fragment. Any other device goes to
            // the power tip of the first wired step.
            if(mPresenter.getText().contains(DeviceAddManager.CATEGORY_ALARM_HOST)) {
                AddDeviceNavigator.popScanFragment(getFragmentManager());
            } else {
                AddDeviceNavigator.showWiredStep1PowerTip(getFragmentManager());
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.vto_abnormal_layout, container, false);
    }
}
