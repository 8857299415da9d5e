/*
 * Runs step 3 of smart config, where a DeviceInitPresenter2, cast to T, is started in initData and
 * answers through the NetStatusView callbacks. showLoading either validates and finishes the
 * activity with result 301 when the session's add way is 104, or opens the device detail screen.
 * showNetInfo opens the init-password screen with the device's network info. Both callbacks act
 * only while the fragment is visible, and isConnected reports that same visibility. The back arrow
 * opens an exit confirmation whose message and confirm action also depend on add way 104.
 */
package com.mm.android.deviceaddphone.p_smartconfig;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.contract2.NetStatusView;
import app.contract2.StartPresenter;
import app.data.DeviceAddManager;
import app.res.DrawableRes2;
import app.res.IdRes2;
import res.LayoutRes;
import app.res.StringRes;
import adddevice.DeviceInitPresenter2;
import belralio.AddDeviceNavigator;
import popwindow.ArcPopWindow;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

public class SmartConfigStep3Fragment<T extends StartPresenter> extends BaseMvpFragment<T> implements View.OnClickListener,
        NetStatusView {

    /**
     * Holds the most recent exit dialog built in onClick. It stays null until the back arrow is
     * first tapped.
     */
    private CommonAlertDialog dialog;

    public static Fragment newInstance(){
        return new SmartConfigStep3Fragment();
    }

    @Override
    protected void initData() {
        mPresenter.start();
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T)new DeviceInitPresenter2(this);
    }

    @Override
    protected void initView(View view) {

        ImageView left = (ImageView) view.findViewById(IdRes2.title_left_image);
        left.setBackgroundResource(DrawableRes2.title_btn_back);
        left.setOnClickListener(this);

        TextView title = (TextView)view.findViewById(IdRes2.title_center);
        title.setText(StringRes.device_add_title);

        ImageView right_symbol = (ImageView) view.findViewById(IdRes2.title_right_image);
        right_symbol.setVisibility(View.VISIBLE);
        right_symbol.setOnClickListener(this);
        right_symbol.setBackgroundResource(DrawableRes2.common_nav_more_selector);
    }

    @Override
    public boolean isConnected() {
        // Returns whether the fragment is visible, not whether any network is up.
        return this.isVisible();
    }

    @Override
    public void showLoading() {
        // If the fragment is not visible, nothing happens, so a hidden screen never navigates or
        // finishes the activity.
        if (this.isVisible()) {
            // With add way 104 the flow ends here: the presenter validates, the activity returns
            // result 301 and finishes, and the detail screen is skipped.
            if (DeviceAddManager.getSession().getAddWay() == 104) {
                mPresenter.validate();
                getActivity().setResult(301);
                getActivity().finish();
            } else {
                AddDeviceNavigator.showDeviceDetail(this);
            }
        }
    }

    @Override
    public void dismissExitDialog() {
        // The exit dialog built in either branch is stored, so it is the one closed
        // here.
        if(dialog!=null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    @Override
    public void showNetInfo(DEVICE_NET_INFO_EX netInfoEx) {
        if(this.isVisible()) {
            // Passes the device network info found by the presenter on to the init-password
            // screen.
            AddDeviceNavigator.showInitPwd(this, netInfoEx);
        }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == IdRes2.title_left_image) {
            // With add way 104, confirming exit finishes the whole activity. Otherwise confirming
            // pops back to the scan fragment. Cancel has an empty handler in both branches.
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
                dialog = builder.show();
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
                dialog = builder.show();
            }
        }else if(i == IdRes2.title_right_image){
            // The right title icon opens the same ArcPopWindow menu as in step 2.
            ArcPopWindow.show(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout, with no cached view as step 2 uses.
        return inflater.inflate(LayoutRes.smartconfig_step3_phone,container,false);
    }
}
