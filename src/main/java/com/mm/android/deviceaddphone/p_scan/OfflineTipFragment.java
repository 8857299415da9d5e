/*
 * Shows an offline tip with a retry button and a way to switch the network setup method, and
 * routes each choice to a next screen through AddDeviceNavigator. The retry button calls save on
 * the CloudStatePresenter created in initPresenter. The ProgressView2 callbacks are reused as
 * navigation: showDialog opens the wired power tip, showContent the smart-config step 0,
 * dismissDialog the soft-AP guide and showRetry the device detail. These are reached from the
 * network chooser and from AddDetectorEvent messages, and both the chooser and the more menu pick
 * their options from the session's device model by substring.
 */
package com.mm.android.deviceaddphone.p_scan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talberel.huadesign.actionsheet.ActionSheetManager;
import com.talberel.huadesign.actionsheet.HDGridActionSheet;
import com.talberel.huadesign.actionsheet.SheetItem;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

import java.util.ArrayList;
import java.util.List;

import app.contract2.ProgressView2;
import app.contract2.SavePresenter;

import app.data.DeviceAddManager;

import adddevice.CloudStatePresenter;

import app.res.DrawableRes2;
import app.res.IdRes2;
import res.LayoutRes;
import app.res.StringRes;

import belralio.AddDeviceNavigator;

import event.AddDetectorEvent;

public class OfflineTipFragment<T extends SavePresenter> extends BaseMvpFragment<T> implements View.OnClickListener, ProgressView2 {
    @Override
    protected void initPresenter() {
        // Unchecked cast to T; the presenter is built with this fragment and the host activity.
        this.mPresenter = (T) new CloudStatePresenter(this, getActivity());
    }

    @Override
    protected void initData() {
    }

    public static Fragment newInstance() {
        return new OfflineTipFragment();
    }

    @Override
    protected void initView(@NonNull View rootView) {
        TextView title = (TextView) rootView.findViewById(IdRes2.title_center);
        title.setText(StringRes.device_add_title);
        ImageView backImage = (ImageView) rootView.findViewById(IdRes2.title_left_image);
        backImage.setBackgroundResource(DrawableRes2.title_btn_back);
        backImage.setOnClickListener(this);
        ImageView moreImage = (ImageView) rootView.findViewById(IdRes2.title_right_image);
        // The listener is attached, but it cannot fire while the
        // button stays hidden.
        moreImage.setVisibility(View.GONE);
        moreImage.setOnClickListener(this);
        moreImage.setBackgroundResource(DrawableRes2.common_nav_more_selector);
        rootView.findViewById(IdRes2.offline_tye_again_btn).setOnClickListener(this);
        rootView.findViewById(IdRes2.offline_change_network_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == IdRes2.title_left_image) {
            getFragmentManager().popBackStack();
        } else if (i == IdRes2.title_right_image) {
            // The device model must be non-null, since contains is called on it directly. Checks
            // run in order and the first match wins, so a model string containing both the
            // ARC3000H and L26 constants gets OPTION8; a model matching none keeps OPTION7.
            String currentDevMode = DeviceAddManager.getSession().getDeviceModel();
            PopWindowFactory.PopWindowType currentType = PopWindowFactory.PopWindowType.OPTION7;
            if (currentDevMode.contains(DeviceAddManager.MODEL_ARC3000H)) {
                currentType = PopWindowFactory.PopWindowType.OPTION8;
            } else if (currentDevMode.contains(DeviceAddManager.MODEL_L26) || currentDevMode.contains(DeviceAddManager.MODEL_W452AD) || currentDevMode.contains(DeviceAddManager.MODEL_C26) || currentDevMode.contains(DeviceAddManager.CATEGORY_DOORBELL) || currentDevMode.contains(DeviceAddManager.CATEGORY_BELL_RING) || currentDevMode.contains(DeviceAddManager.MODEL_DB11) || currentDevMode.contains(DeviceAddManager.MODEL_DS11) || currentDevMode.contains(DeviceAddManager.MODEL_IPC_C26E) || currentDevMode.contains(DeviceAddManager.MODEL_IPC_L26) || currentDevMode.contains(DeviceAddManager.MODEL_ADC2W)) {
                currentType = PopWindowFactory.PopWindowType.OPTION9;
            } else if (currentDevMode.contains(DeviceAddManager.MODEL_ARC5402)) {
                currentType = PopWindowFactory.PopWindowType.OPTION10;
            } else if (currentDevMode.contains(DeviceAddManager.MODEL_HY_SAV849HA) || currentDevMode.contains(DeviceAddManager.TYPE_ASC)) {
                currentType = PopWindowFactory.PopWindowType.OPTION5;
            }
            // A new PopWindowFactory is created on each tap; requireActivity throws
            // IllegalStateException if the fragment is not attached.
            new PopWindowFactory().showPopWindow(requireActivity(), currentType);
        } else if (i == IdRes2.offline_tye_again_btn) {
            ((SavePresenter) this.mPresenter).save();
        } else if (i == IdRes2.offline_change_network_btn) {
            showNetworkChooser();
        }
    }

    private void showNetworkChooser() {
        // Uses the same model groups and order as the more menu: ARC3000H offers wired and soft
        // AP, the L26, C26 and doorbell group soft AP only, ARC5402 wired and wireless,
        // HY_SAV849HA or ASC wired only, and any other model all three. For example, a model
        // containing ARC5402 yields a two-item sheet with wired first.
        String currentDevMode = DeviceAddManager.getSession().getDeviceModel();
        List<SheetItem> items = new ArrayList<>();
        SheetItem wired = new SheetItem(getResources().getString(StringRes.device_add_change_config_wired), DrawableRes2.devicemanager_adddevice_network_wired);
        SheetItem wireless = new SheetItem(getResources().getString(StringRes.device_add_change_config_wireless), DrawableRes2.devicemanager_adddevice_network_wireless);
        SheetItem softAp = new SheetItem(getResources().getString(StringRes.device_add_change_config_softap), DrawableRes2.devicemanager_adddevice_network_softap);
        if (currentDevMode.contains(DeviceAddManager.MODEL_ARC3000H)) {
            items.add(wired);
            items.add(softAp);
        } else if (currentDevMode.contains(DeviceAddManager.MODEL_L26) || currentDevMode.contains(DeviceAddManager.MODEL_W452AD) || currentDevMode.contains(DeviceAddManager.MODEL_C26) || currentDevMode.contains(DeviceAddManager.CATEGORY_DOORBELL) || currentDevMode.contains(DeviceAddManager.CATEGORY_BELL_RING) || currentDevMode.contains(DeviceAddManager.MODEL_DB11) || currentDevMode.contains(DeviceAddManager.MODEL_DS11) || currentDevMode.contains(DeviceAddManager.MODEL_IPC_C26E) || currentDevMode.contains(DeviceAddManager.MODEL_IPC_L26) || currentDevMode.contains(DeviceAddManager.MODEL_ADC2W)) {
            items.add(softAp);
        } else if (currentDevMode.contains(DeviceAddManager.MODEL_ARC5402)) {
            items.add(wired);
            items.add(wireless);
        } else if (currentDevMode.contains(DeviceAddManager.MODEL_HY_SAV849HA) || currentDevMode.contains(DeviceAddManager.TYPE_ASC)) {
            items.add(wired);
        } else {
            items.add(wired);
            items.add(wireless);
            items.add(softAp);
        }
        // The sheet is shown with the tag "network_dialog" on this fragment's FragmentManager, and
        // the listener reaches the navigation callbacks through OfflineTipFragment.this.
        ActionSheetManager.INSTANCE.newBuilder().setTitle(getResources().getString(StringRes.device_add_switch_network_way)).addItems(items).setListener(new HDGridActionSheet.OnItemClickListener2() {
            @Override
            public void onItemClick(int position, SheetItem sheetItem, HDGridActionSheet grid) {
                // Items are matched by icon resource rather than position, because position
                // changes with the model-dependent list; with wired and soft AP only, soft AP sits
                // at position 1 instead of 2.
                if (sheetItem.getIconRes() == DrawableRes2.devicemanager_adddevice_network_wired) {
                    OfflineTipFragment.this.showDialog();
                } else if (sheetItem.getIconRes() == DrawableRes2.devicemanager_adddevice_network_wireless) {
                    OfflineTipFragment.this.showContent();
                } else if (sheetItem.getIconRes() == DrawableRes2.devicemanager_adddevice_network_softap) {
                    OfflineTipFragment.this.dismissDialog();
                }
                // The sheet is dismissed after every tap, including one whose icon matches none of
                // the three.
                grid.dismiss();
            }
        }).build().show(getFragmentManager(), "network_dialog");
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.offline_tip_layout, container, false);
    }

    @Override
    public void onMessageEvent(BaseEvent message) {
        // The base handling runs first; codes are compared case-insensitively, and a code matching
        // none of the three constants is ignored.
        super.onMessageEvent(message);
        if (message instanceof AddDetectorEvent) {
            if (AddDetectorEvent.EVENT_SHOW_DIALOG.equalsIgnoreCase(message.getCode())) {
                showDialog();
            } else if (AddDetectorEvent.EVENT_SHOW_CONTENT.equalsIgnoreCase(message.getCode())) {
                showContent();
            } else if (AddDetectorEvent.EVENT_DISMISS_DIALOG.equalsIgnoreCase(message.getCode())) {
                dismissDialog();
            }
        }
    }

    @Override
    public void dismissDialog() {
        AddDeviceNavigator.showSoftApStep1Guide(getFragmentManager());
    }

    @Override
    public void showDialog() {
        AddDeviceNavigator.showWiredStep1PowerTip(getFragmentManager());
    }

    @Override
    public void showRetry() {
        // Unlike the other three callbacks, this passes the fragment itself rather than its
        // FragmentManager.
        AddDeviceNavigator.showDeviceDetail(this);
    }

    @Override
    public void showContent() {
        AddDeviceNavigator.showSmartConfigStep0(getFragmentManager());
    }
}
