/*
 * Device home screen with two tabs: one hosts a door fragment and one an open-door record
 * fragment, both built from the cloud entity of the Device passed in the intent. onCreate runs
 * initLayout, initView and initData in that order, because the title bar is found in initView but
 * only configured in initData, which then opens the first tab. showTab creates each fragment once
 * and asks it to refresh on later visits. showFragment hides the current fragment and adds or
 * shows the target in one transaction. A device-deleted event closes the screen.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_webasc;

import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.StatusBarUtils;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;

import router.RouteNavigator;

import app.res2.ColorRes;
import app.res2.DrawableRes2;
import res.IdRes2;
import res.LayoutRes;
import res.StringRes;

public class ASCHomeActivity extends BaseActivity {

    private CommonTitle titleBar;
    private TabLayout tabLayout;
    private RelativeLayout headLayout;
    /**
     * The fragment last shown by showFragment; it is the one hidden before the next is shown.
     */
    private Fragment currentFragment;
    private ASCDoorFragment doorFragment;
    private ASCOpenDoorRecordFragment openDoorRecordFragment;
    private Device device;
    /**
     * Null when the intent carries no extras or no device entry, and then passed as null to the
     * fragment factories.
     */
    private DeviceEntity deviceEntity;

    /**
     * Index 1 is the door tab and 2 the record tab; any other value does nothing. Each fragment is
     * built on its first visit only, and later visits call its refresh method before showing it
     * again.
     */
    private void showTab(int index) {
        if (index == 1) {
            //门
            if (doorFragment == null) {
                doorFragment = ASCDoorFragment.Companion.newInstance(deviceEntity);
            } else {
                doorFragment.refreshDoorChannels();
            }
            showFragment(doorFragment);
        } else if (index == 2) {
            //开门记录
            if (openDoorRecordFragment == null) {
                openDoorRecordFragment = ASCOpenDoorRecordFragment.Companion.newInstance(deviceEntity);
            } else {
                openDoorRecordFragment.refreshRecords();
            }
            showFragment(openDoorRecordFragment);
        }
    }

    private void showFragment(Fragment fragment) {
        if (currentFragment != null) {
            // Returns early only when the target has the same class as the current fragment, that
            // fragment is visible, and the target has no arguments. Every other case runs a
            // transaction below.
            if (currentFragment.getClass().getName().equalsIgnoreCase(fragment.getClass().getName()) && currentFragment.isVisible()) {
                if (fragment.getArguments() == null) {
                    return;
                }
            }
        }

        // On first showing, the fragment is added to the content container; after that it is
        // already in the manager and is only shown. commitAllowingStateLoss lets the change go
        // through even after state has been saved.
        if (!fragment.isAdded()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (currentFragment != null) {
                ft.hide(currentFragment);
            }
            ft.add(IdRes2.fl_content, fragment);
            ft.commitAllowingStateLoss();
            currentFragment = fragment;
        } else {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (currentFragment != null) {
                ft.hide(currentFragment);
            }
            ft.show(fragment).commitAllowingStateLoss();
            currentFragment = fragment;
        }
    }

    private void initData() {
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey(AppConstant.DEVICE)) {
                device = (Device) getIntent().getExtras().getSerializable(AppConstant.DEVICE);
                deviceEntity = device.getCloudDevice();
            }
        }
        // initTitle needs titleBar from initView and deviceEntity from above, so both must be set
        // before this call.
        initTitle();
        showTab(1);
    }

    private void initLayout() {
        setContentView(LayoutRes.activity_device_asc_home);
        StatusBarUtils.setActivityTranslucent(this);
        headLayout = (RelativeLayout) findViewById(IdRes2.device_asc_home_head);
        // The status bar is made translucent, so the header is padded by the status bar height to
        // keep its content below it.
        headLayout.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
    }

    private void initTitle() {
        titleBar.initView(DrawableRes2.common_nav_home_white_selector, DrawableRes2.title_dev_list_btn_white, StringRes.device_module_vth_name);
        titleBar.setIconRight(DrawableRes2.title_setting_btn_white_selector);
        titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                // Click ids handled here: 0 closes the screen, and 2 opens the device function
                // screen with the Device. Other ids are ignored.
                if (id == 0) {
                    ASCHomeActivity.this.finish();
                }else if (id == 2){
                    RouteNavigator.getInstance().build("/DeviceModule/activity/ DeviceFunctionCombineActivity").
                            withSerializable(AppConstant.DEVICE, device).navigate();
                }
            }
        });
        titleBar.setTextColorCenter(ColorRes.color_common_button_text);
        // The resource title given to initView stays unless the entity has a non-empty device
        // name.
        if (deviceEntity != null && StringUtils.notNullNorEmpty(deviceEntity.getDeviceName())) {
            titleBar.setTitleTextCenter(deviceEntity.getDeviceName());
        }
    }

    private void initView() {
        tabLayout = (TabLayout) findViewById(IdRes2.tabLayout);
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(StringRes.device_module_web_asc_door)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(StringRes.device_module_web_asc_open_door_record)));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab is identified by comparing its label, ignoring case, with the two string
                // resources used above, so labels and lookups must use the same resources.
                if (getResources().getString(StringRes.device_module_web_asc_door).equalsIgnoreCase(tab.getText().toString())) {
                    //门
                    showTab(1);
                } else if (getResources().getString(StringRes.device_module_web_asc_open_door_record).equalsIgnoreCase(tab.getText().toString())) {
                    //开门记录
                    showTab(2);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // titleBar is looked up last here but first used in initData, which onCreate calls
        // afterwards.
        titleBar = (CommonTitle) findViewById(IdRes2.device_asc_home_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
        initView();
        initData();
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);

        // Other events are left to the base class call above; a device-deleted code closes this
        // screen.
        if (event instanceof DMSSCommonEvent) {
            String code = event.getCode();
            if (DMSSCommonEvent.DEVICE_DELETED.equalsIgnoreCase(code)) {
                this.finish();
            }
        }
    }

    @Override
    protected boolean initImmerse() {
        return false;
    }

}
