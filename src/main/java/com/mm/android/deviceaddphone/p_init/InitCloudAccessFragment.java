/*
 * Shows the options step that follows device setup: the user ticks two options and confirms them
 * to the presenter. The fragment is created with a MAC string in its arguments, and initData hands
 * those arguments to the presenter through dispatchBundleData. The ProgressView callbacks
 * showLoading and hideLoading navigate rather than show progress. For add way 104, showLoading
 * validates, returns result 301 and finishes the activity; otherwise it opens the soft AP confirm
 * step or the device detail screen. hideLoading opens the soft AP info-editing step.
 */
package com.mm.android.deviceaddphone.p_init;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.UIUtils;

import app.contract2.SessionPresenter;
import app.contract2.ProgressView;

import app.data.DeviceAddManager;

import adddevice.CloudAccessPresenter;

import belralio.AddDeviceNavigator;

import app.res.DrawableRes2;
import app.res.IdRes2;
import app.res.LayoutRes;
import app.res.StringRes;

public class InitCloudAccessFragment<T extends SessionPresenter> extends BaseMvpFragment<T>
        implements ProgressView, View.OnClickListener {

    private ImageView check1View;
    private ImageView check2View;
    private TextView confirmView;

    private void setupTitleBar(View root) {
        ImageView closeView = root.findViewById(IdRes2.title_left_image);
        closeView.setBackgroundResource(DrawableRes2.common_title_close);
        closeView.setOnClickListener(this);
        // The close button is wired to the presenter's close but hidden, so it can only be tapped
        // if something makes it visible again.
        closeView.setVisibility(View.GONE);
        TextView centerView = root.findViewById(IdRes2.title_center);
        centerView.setText(StringRes.device_cloud_update);
        // The title width becomes 240 dp converted to pixels. The cast requires the title's parent
        // to be a LinearLayout; otherwise it throws ClassCastException.
        ViewGroup.LayoutParams layoutParams = centerView.getLayoutParams();
        ((LinearLayout.LayoutParams) layoutParams).width = UIUtils.dip2px(getActivity(), 240.0F);
    }

    public static Fragment newInstance(String mac) {
        Fragment fragment = new InitCloudAccessFragment();
        Bundle bundle = new Bundle();
        // The MAC goes under the key mac, and these arguments are handed to the presenter in
        // initData.
        bundle.putSerializable("mac", mac);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void showLoading() {
        // Add way 104 validates, sets result 301 and finishes the activity. Otherwise soft AP mode
        // goes to the confirm network step, and every other case goes to the device detail screen.
        if (DeviceAddManager.getSession().getAddWay() == 104) {
            mPresenter.validate();
            getActivity().setResult(301);
            getActivity().finish();
        } else {
            if (DeviceAddManager.getSession().isSoftApMode()) {
                AddDeviceNavigator.showSoftApStep7ConfirmNet(this);
            } else {
                AddDeviceNavigator.showDeviceDetail(this);
            }
        }
    }

    @Override
    public void hideLoading() {
        AddDeviceNavigator.showSoftApStep3EditInfo(this);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchBundleData(getArguments());
        if (DeviceAddManager.getSession().getAddWay() == 104) {
            // With add way 104 the confirm button reads done, which matches showLoading finishing
            // the activity in that mode.
            confirmView.setText(StringRes.common_button_done);
        }
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new CloudAccessPresenter(this, getActivity());
    }

    @Override
    protected void initView(View view) {
        setupTitleBar(view);
        check1View = (ImageView) view.findViewById(IdRes2.check1);
        check2View = (ImageView) view.findViewById(IdRes2.check2);
        confirmView = (TextView) view.findViewById(IdRes2.confirm);

        check1View.setOnClickListener(this);
        check2View.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        // Both options start selected. In a custom version the first option's row, tag and box are
        // hidden, but it stays selected, so confirm still sends true for it.
        check1View.setSelected(true);
        check2View.setSelected(true);
        if (OEMMoudle.instance().isCustomVersion()) {
            view.findViewById(IdRes2.rel_check1).setVisibility(View.GONE);
            view.findViewById(IdRes2.cloud_tag).setVisibility(View.GONE);
            check1View.setVisibility(View.GONE);
        } else {
            view.findViewById(IdRes2.rel_check1).setVisibility(View.VISIBLE);
            view.findViewById(IdRes2.cloud_tag).setVisibility(View.VISIBLE);
            check1View.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.check1) {
            // Each check box toggles only its own selected state; nothing reaches the presenter
            // until confirm.
            v.setSelected(!v.isSelected());
        } else if (id == IdRes2.check2) {
            v.setSelected(!v.isSelected());
        } else if (id == IdRes2.confirm) {
            mPresenter.setOptions(check1View.isSelected(), check2View.isSelected());
        } else if (id == IdRes2.title_left_image) {
            mPresenter.close();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.activity_device_cloud_update_phone, container, false);
    }

}
