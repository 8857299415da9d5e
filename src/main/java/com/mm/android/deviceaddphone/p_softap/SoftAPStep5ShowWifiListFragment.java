/*
 * Lists Wi-Fi networks for the soft-AP step and forwards the user's choice to a
 * SoftApWifiPresenter2. The presenter drives the view through ToggleView. setChecked fills the
 * list with one of two adapters, showOff shows the empty view, and showOn goes to the SSID edit
 * step. showDetail picks the gate tip or the confirm-network step by device type. Row taps pass
 * their position to select, and a footer row opens the other-Wi-Fi screen. Leaving the flow while
 * the presenter is on logs out any stored soft-AP login handle and sets it back to -1.
 */
package com.mm.android.deviceaddphone.p_softap;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import adddevice.SoftApWifiPresenter2;
import app.contract2.ToggleView;
import app.contract2.WlanPresenter;
import app.data.DeviceAddManager;
import app.res.DrawableRes2;
import app.res.IdRes2;
import res.LayoutRes;
import app.res.StringRes;
import com.company.NetSDK.INetSDK;
import com.mm.android.deviceaddbase.view.SoftAPBaseFragment;
import com.mm.android.deviceaddphone.adapter.SSIDSAdapter;
import com.mm.android.deviceaddphone.adapter.WlanInfosAdapter;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import belralio.AddDeviceNavigator;
import popwindow.DeviceTypePopWindow;
import sdk.AppContext;

public class SoftAPStep5ShowWifiListFragment<T extends WlanPresenter> extends SoftAPBaseFragment<T> implements ToggleView, View.OnClickListener
        , AdapterView.OnItemClickListener{
    /**
     * Shows whichever adapter setChecked set last, with the footer from initView below the rows.
     */
    private ListView wifiListView;
    private View emptyView;
    /**
     * Both adapters are created fresh on each setChecked call rather than updated in place.
     */
    private SSIDSAdapter ssidsAdapter;
    private WlanInfosAdapter wlanInfosAdapter;

    public static Fragment newInstance() {
        return new SoftAPStep5ShowWifiListFragment<>();
    }

    @Override
    public void showOn() {
        AddDeviceNavigator.showSoftApStep6EditSsid(this);
    }

    @Override
    public void showDetail() {
        // Java binds && before ||, so this means: (non-empty username and type equals
        // CATEGORY_ALARM_BOX) or (type contains MODEL_ARC3000H). For example, an alarm-box type
        // with an empty username goes to step 7, while a type containing MODEL_ARC3000H goes to
        // the gate tip even with no username. The null checks guard each branch's use of the type.
        if (!TextUtils.isEmpty(AppContext.getUserProvider().getUsername()) && DeviceAddManager.getSession().getDeviceType() != null  && DeviceAddManager.CATEGORY_ALARM_BOX.equals(DeviceAddManager.getSession().getDeviceType()) || DeviceAddManager.getSession().getDeviceType() != null && DeviceAddManager.getSession().getDeviceType().contains(DeviceAddManager.MODEL_ARC3000H) ) {
            AddDeviceNavigator.showSoftApStep6GateTip(this);
        } else {
            AddDeviceNavigator.showSoftApStep7ConfirmNet(this);
        }
    }

    @Override
    public void showOff() {
        wifiListView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        // Logs the visibility for debugging. The data phase then does nothing but call stop on the
        // presenter.
        LogHelper.d("blue", "isVisible = " + isVisible(), null);

        // The list fills only when setChecked is called. showOff shows the empty view instead.
        mPresenter.stop();
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new SoftApWifiPresenter2<>(this);
    }

    @Override
    protected void initView(View view) {
        View titleView = view.findViewById(IdRes2.deivce_soft_ap_step5_show_wifi_list_title);
        TextView title = (TextView) titleView.findViewById(IdRes2.title_center);
        title.setText(StringRes.device_add_title);
        ImageView leftImageView = (ImageView) titleView.findViewById(IdRes2.title_left_image);
        leftImageView.setBackgroundResource(DrawableRes2.title_manage_back_btn);
        leftImageView.setOnClickListener(this);
        ImageView rightImageView = (ImageView) titleView.findViewById(IdRes2.title_right_image);
        rightImageView.setBackgroundResource(DrawableRes2.common_nav_more_selector);
        rightImageView.setVisibility(View.VISIBLE);
        rightImageView.setOnClickListener(this);
        ImageView titleRight2 = (ImageView) titleView.findViewById(IdRes2.title_right_image2);
        // The second title image stays hidden, so its scan branch in onClick runs only if
        // something makes it visible.
        titleRight2.setVisibility(View.GONE);
        titleRight2.setBackgroundResource(DrawableRes2.common_nav_refresh_n);
        titleRight2.setOnClickListener(this);
        view.findViewById(IdRes2.tv_refresh).setOnClickListener(this);
        wifiListView = (ListView) view.findViewById(IdRes2.deivce_soft_ap_step5_show_wifi_list_list);
        emptyView = view.findViewById(IdRes2.device_soft_ap_step5_show_wifi_list_none);
        TextView textView = (TextView) view.findViewById(IdRes2.device_soft_ap_step5_show_wifi_list_none_text);
        textView.setOnClickListener(this);

        // Inflated with a null parent, so the layout params of the footer's root are not applied.
        // addFooterView then places the footer after the list rows.
        LinearLayout footer = (LinearLayout) LayoutInflater.from(getContext()).inflate(LayoutRes.device_soft_ap_step5_list_footer, null);
        footer.findViewById(IdRes2.device_soft_ap_step5_list_other).setOnClickListener(this);

        wifiListView.addFooterView(footer);
    }

    @Override
    public void setChecked(boolean isChecked) {
        // Shows the list for either flag. False fills it with access points through SSIDSAdapter,
        // and true fills it with network infos through WlanInfosAdapter.
        wifiListView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        // Skipped when the fragment is detached, because both adapters need a context. The list is
        // still made visible.
        if (getActivity() != null) {
            if (!isChecked) {
                ssidsAdapter = new SSIDSAdapter(getActivity());
                ssidsAdapter.setAccessPoints(mPresenter.getAccessPoint());
                wifiListView.setAdapter(ssidsAdapter);
            }else {
                wlanInfosAdapter = new WlanInfosAdapter(getContext());
                wlanInfosAdapter.setWlanInfos(mPresenter.getNetworks());
                wifiListView.setAdapter(wlanInfosAdapter);
            }
            // Set on every call, after the adapter, so row taps reach onItemClick with either
            // adapter.
            wifiListView.setOnItemClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (UIUtils.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == IdRes2.title_left_image) {
            // While the presenter is on, leaving needs confirmation. When it is off, back pops to
            // step 3 with no dialog.
            if (mPresenter.isOn()) {
                if (DeviceAddManager.getSession().getAddWay() == 104) {
                    CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
                    builder.setMessage(StringRes.device_add_exit_net_config);
                    builder.setPositiveButton(StringRes.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            // -1 marks no soft-AP login. A live handle is logged out through
                            // INetSDK and reset to -1 before the activity closes, so the session
                            // no longer carries it.
                            long Softap_loginhandle = DeviceAddManager.getSession().getSoftApLoginHandle();
                            LogHelper.d("blue", "Softap5 getSoftap_loginhandle = " + Softap_loginhandle, null);
                            if(Softap_loginhandle!=-1) {
                                INetSDK.Logout(Softap_loginhandle);
                                LogHelper.d("blue", "Softap5 setSoftap_loginhandle = -1", null);
                                DeviceAddManager.getSession().setSoftApLoginHandle(-1L);
                            }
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
                            // Same logout as above, but confirming pops back to the scan fragment
                            // instead of finishing the activity.
                            long Softap_loginhandle = DeviceAddManager.getSession().getSoftApLoginHandle();
                            LogHelper.d("blue", "Softap5 getSoftap_loginhandle = " + Softap_loginhandle, null);
                            if(Softap_loginhandle!=-1) {
                                INetSDK.Logout(Softap_loginhandle);
                                LogHelper.d("blue", "Softap5 setSoftap_loginhandle = -1", null);
                                DeviceAddManager.getSession().setSoftApLoginHandle(-1L);
                            }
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
                AddDeviceNavigator.popSoftApStep3EditInfo(getFragmentManager());
            }
        } else if (id == IdRes2.title_right_image) {
            DeviceTypePopWindow.show(getActivity());

        } else if (id == IdRes2.device_soft_ap_step5_show_wifi_list_none_text) {
            // The empty-view text pops one entry off the back stack.
            getFragmentManager().popBackStack();

        } else if (id == IdRes2.title_right_image2) {
            mPresenter.scan();
        } else if (id == IdRes2.tv_refresh) {
            // Refresh returns to the step-4 config screen instead of scanning here.
            AddDeviceNavigator.popSoftApStep4WifiConfig(getFragmentManager());
        } else if (id == IdRes2.device_soft_ap_step5_list_other) {
            // The footer's other entry opens the other-Wi-Fi screen.
            AddDeviceNavigator.showOtherWifi(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.device_soft_ap_step5_show_wifi_list, container, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // No header views are added, so position counts from the first row of the current adapter.
        mPresenter.select(position);
    }
}
