/*
 * Runs a door access screen for one device: it picks the device, builds a presenter for it, and
 * turns the presenter's callbacks into door status, button states and a short list of open
 * records. initPresenter takes the device from the "device" argument or from the last-device
 * preference. The id threshold 1000000 decides both the presenter class and the record adapter
 * mode. onResume asks the presenter for an update, and showDeviceRecords, showRecords and showPage
 * then fill the screen. The open button sends saveDevice, after which setEmptyVisible shows the
 * door open and a delayed message 10001 closes it again after previewDelay. A device picked from
 * the list comes back through onActivityResult, which swaps the presenter and rebuilds the views.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_accesscontrol;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.devicemodule.devicemanager_base.entity.AccessControlOpenRecord;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.AccessDevicePresenter;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DoorAccessPresenterImpl;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.utils.UIUtils;

import app.contract.AccessRecordView;
import app.contract.DeviceEditPresenter;

import app.accesscontrol.AccessRecordAdapter;

import sdk.AppContext;

import router.RouteNavigator;

import app.res2.ColorRes;
import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import java.util.ArrayList;
import java.util.List;

public class AccessControlFragment<T extends DeviceEditPresenter> extends BaseMvpFragment<T> implements View.OnClickListener, AccessRecordView, PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Cleared of its background when a device is shown and painted with the page colour in the
     * no-device layout.
     */
    private View titleBar;

    private TextView titleCenterText;

    private ImageView titleLeftImage;

    private ImageView titleRightImage;

    private ImageView titleRightImage2;

    private RelativeLayout topContainer;

    private ImageView doorStatusIcon;

    private TextView doorStatusText;

    /**
     * Handed to the adapter when it is built; showRecords(List) replaces this reference with the
     * presenter's list, and an empty result clears it.
     */
    private List<AccessControlOpenRecord> openRecords;

    /**
     * Milliseconds the door stays shown as open before message 10001 resets it; set from
     * openDuration in showDeviceRecords.
     */
    private int previewDelay;

    private RelativeLayout previewButton;

    private ImageView previewIcon;

    private TextView previewText;

    private RelativeLayout openCloseButton;

    private ImageView openCloseIcon;

    private TextView openCloseText;

    private AccessRecordAdapter recordAdapter;

    private PullToRefreshListView refreshListView;

    private RelativeLayout progressContainer;

    private RelativeLayout noRecordContainer;

    private TextView noRecordText;

    /**
     * Built without a Looper argument, so it runs on the looper of the thread that creates the
     * fragment. It reacts only to 10001 and drops it once the fragment is detached; onDestroy
     * removes anything still pending.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getActivity() == null) {
                return;
            }

            // Returns the door to its closed state once the open duration has passed
            if (msg.what == 10001) {
                setDoorOpenState(false);
            }
        }
    };

    /**
     * Mirrors the last value passed to setDoorOpenState.
     */
    private boolean doorOpened;

    /**
     * Sent as the page argument of every updateDevice request.
     */
    private int recordPage;

    /**
     * The device on screen; null means the no-device layout. It is set by initPresenter,
     * updateDevice and onActivityResult.
     */
    private Device currentDevice;

    private LinearLayout noDeviceTip;

    private LinearLayout deviceContainer;

    private ConstraintLayout headerContainer;

    /**
     * True only when no "device" argument was supplied, which is the only case where the
     * device-list title button is shown.
     */
    private boolean showDeviceList;

    /**
     * Maps cloud status codes to icon, text and button state. Only 1002 leaves the open button
     * enabled, 1001 and 1005 look the same, and any other code leaves the screen unchanged.
     */
    private void updateCloudDoorStatus(int status) {

        if (status == 1001) {
            this.doorStatusIcon.setImageResource(DrawableRes.access_body_opendoor_n);
            this.doorStatusText.setText(this.getStringById(StringRes.device_module_door_open));
            this.setOpenCloseEnabled(false);
        } else if (status == 1002) {
            this.doorStatusIcon.setImageResource(DrawableRes.access_body_closedoor_n);
            this.doorStatusText.setText(this.getStringById(StringRes.device_module_door_normal));
            this.setOpenCloseEnabled(true);
        } else if (status == 1003) {
            this.doorStatusIcon.setImageResource(DrawableRes.access_body_opendoor_n);
            this.doorStatusText.setText(this.getStringById(StringRes.device_module_door_always_open));
            this.setOpenCloseEnabled(false);
        } else if (status == 1004) {
            this.doorStatusIcon.setImageResource(DrawableRes.access_body_closedoor_n);
            this.doorStatusText.setText(this.getStringById(StringRes.device_module_door_always_close));
            this.setOpenCloseEnabled(false);
        } else if (status == 1005) {
            this.doorStatusIcon.setImageResource(DrawableRes.access_body_opendoor_n);
            this.doorStatusText.setText(this.getStringById(StringRes.device_module_door_open));
            this.setOpenCloseEnabled(false);
        }

    }

    /**
     * Maps local status codes. 0 enables the open button but keeps the current icon, 1 and 2
     * disable it, and other values change nothing.
     */
    private void updateLocalDoorStatus(int status) {

        if (status == 0) {
            this.doorStatusText.setText(this.getStringById(StringRes.device_module_door_normal));
            this.setOpenCloseEnabled(true);
        } else if (status == 1) {
            this.doorStatusIcon.setImageResource(DrawableRes.access_body_closedoor_n);
            this.doorStatusText.setText(this.getStringById(StringRes.device_module_door_always_close));
            this.setOpenCloseEnabled(false);
        } else if (status == 2) {
            this.doorStatusIcon.setImageResource(DrawableRes.access_body_opendoor_n);
            this.doorStatusText.setText(this.getStringById(StringRes.device_module_door_always_open));
            this.setOpenCloseEnabled(false);
        }

    }

    /**
     * Dims the label and icon and also disables the container, so a disabled button ignores clicks
     * rather than only looking faded.
     */
    private void setOpenCloseEnabled(boolean enabled) {
        UIUtils.setEnabledWithAlpha(enabled, this.openCloseText);
        UIUtils.setEnabledWithAlpha(enabled, this.openCloseIcon);
        this.openCloseButton.setEnabled(enabled);
    }

    /**
     * Null check lets the presenter callbacks run before initView has found the list.
     */
    private void stopRefreshing() {
        if (this.refreshListView != null) {
            this.refreshListView.onRefreshComplete();
        }

    }

    private void setPreviewEnabled(boolean enabled) {
        UIUtils.setEnabledWithAlpha(enabled, this.previewText);
        UIUtils.setEnabledWithAlpha(enabled, this.previewIcon);
        this.previewButton.setEnabled(enabled);
    }

    private void startRefreshing() {
        if (this.refreshListView != null) {
            this.refreshListView.setRefreshing();
        }

    }

    /**
     * Returns null when the fragment is detached, and setText(null) then shows an empty label
     * instead of throwing.
     */
    private String getStringById(int resId) {
        return this.getActivity() != null ? this.getActivity().getResources().getString(resId) : null;
    }

    /**
     * The settings button always gets its selector here, while the device-list button's visibility
     * follows showDeviceList.
     */
    private void initTitleBar(View view) {
        this.titleBar = view.findViewById(IdRes.title);
        this.titleCenterText = (TextView) view.findViewById(IdRes.title_center);
        this.titleLeftImage = (ImageView) view.findViewById(IdRes.title_left_image);
        this.titleLeftImage.setOnClickListener(this);
        this.titleRightImage = (ImageView) view.findViewById(IdRes.title_right_image);
        this.titleRightImage2 = (ImageView) view.findViewById(IdRes.title_right_image2);
        this.titleRightImage2.setBackgroundResource(DrawableRes.title_setting_btn_selector);
        this.titleRightImage.setOnClickListener(this);
        this.titleRightImage2.setOnClickListener(this);
        this.setRightButtonVisible(this.showDeviceList);
    }

    /**
     * Saves the device as the last one used, in the form initPresenter parses. With getIp "X1" and
     * id 1000005 it stores "X1#1000005", and initPresenter later compares "X1" with getSN. With id
     * 42 it stores "X1", which is compared with getIp.
     */
    @Override
    public void showDevice(Device device) {
        if (device != null) {
            if (device.getId() >= 1000000) {
                AppContext.getPreferenceProvider().setLastDevice(device.getIp() + "#" + device.getId());
            } else {
                AppContext.getPreferenceProvider().setLastDevice(device.getIp());
            }
        }

    }

    /**
     * The empty branch clears the shared list and shows the no-record text over the still-visible,
     * now empty list.
     */
    public void showRecords(boolean hasRecords, boolean loaded) {

        if (hasRecords) {
            this.headerContainer.setVisibility(View.VISIBLE);
            this.noRecordContainer.setVisibility(View.GONE);
            this.refreshListView.setVisibility(View.VISIBLE);
        } else {
            this.openRecords.clear();
            this.recordAdapter.notifyDataSetChanged();
            this.headerContainer.setVisibility(View.VISIBLE);
            this.refreshListView.setVisibility(View.VISIBLE);
            this.noRecordContainer.setVisibility(View.VISIBLE);
            this.noRecordText.setText(this.getStringById(StringRes.device_function_open_door_record_no));
        }

    }

    /**
     * A pull-down asks the presenter to refresh with the flag false. The spinner stops when
     * showRecords, showTotal or showPage answers.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        ((DeviceEditPresenter) this.mPresenter).setDeviceEnabled(this.currentDevice, false);
    }

    /**
     * When the list button is hidden, the settings button gets new params aligned to the parent's
     * right so it fills the empty slot. The new params keep only the width and height of the old
     * ones, so any earlier rules are dropped.
     */
    public void setRightButtonVisible(boolean visible) {
        this.titleRightImage.setVisibility(visible ? View.VISIBLE : View.GONE);

        if (!visible) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.titleRightImage2.getLayoutParams());
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            this.titleRightImage2.setLayoutParams(params);
        }

    }

    /**
     * Opening leaves the button as it is (onClick has already disabled it). Closing re-enables it
     * and resets its label, which makes this the point where the 10001 timer hands control back.
     */
    public void setDoorOpenState(boolean opened) {

        if (opened) {
            this.doorOpened = true;
            this.doorStatusText.setText(this.getStringById(StringRes.device_module_door_open));
            this.doorStatusIcon.setImageResource(DrawableRes.access_body_opendoor_n);
        } else {
            this.doorOpened = false;
            this.doorStatusText.setText(this.getStringById(StringRes.device_module_door_normal));
            this.openCloseText.setText(this.getStringById(StringRes.device_module_open));
            this.setOpenCloseEnabled(true);
            this.doorStatusIcon.setImageResource(DrawableRes.access_body_closedoor_n);
        }

    }

    /**
     * Switches to the device layout with white title assets and then asks the presenter to load
     * the device with the flag true. A null device falls back to the no-device layout.
     */
    @Override
    public void updateDevice(Device device) {
        if (device != null) {
            this.showDevice(device);
            this.topContainer.setBackgroundResource(DrawableRes.access_body_bg);
            this.titleBar.setBackground(null);
            this.refreshListView.setVisibility(View.VISIBLE);
            this.noDeviceTip.setVisibility(View.GONE);
            this.titleRightImage2.setVisibility(View.VISIBLE);
            this.titleRightImage2.setBackgroundResource(DrawableRes.title_setting_btn_white_selector);
            UIUtils.setEnabledWithAlpha(true, this.titleRightImage2);
            this.titleRightImage.setBackgroundResource(DrawableRes.title_dev_list_btn_white);
            this.titleRightImage.setVisibility(View.VISIBLE);
            this.currentDevice = device;
            this.titleCenterText.setText(device.getDeviceName());
            this.titleCenterText.setTextColor(this.getResources().getColor(ColorRes.color_common_button_text));
            // The "from_home_page" argument picks a home icon instead of a back arrow for the left
            // button.
            if (this.getArguments() != null && this.getArguments().getBoolean("from_home_page")) {
                this.titleLeftImage.setBackgroundResource(DrawableRes.common_nav_home_white_selector);
            } else {
                this.titleLeftImage.setBackgroundResource(DrawableRes.title_btn_back_white);
            }

            ((DeviceEditPresenter) this.mPresenter).setDeviceEnabled(device, true);
        } else {
            this.clearRecords();
        }

    }

    /**
     * While showButtons is false both title buttons are hidden. When it is true the list button
     * again follows showDeviceList.
     */
    @Override
    public void setRefreshing(boolean showButtons) {
        if (showButtons) {
            this.titleRightImage.setVisibility(showDeviceList ? View.VISIBLE : View.GONE);
            this.titleRightImage2.setVisibility(View.VISIBLE);
        } else {
            this.titleRightImage.setVisibility(View.GONE);
            this.titleRightImage2.setVisibility(View.GONE);
        }

    }

    /**
     * Handles the presenter's answer to an open request; it does nothing once the fragment is
     * detached. On success the 10001 timer is restarted rather than added, so repeated opens close
     * only after the last one: with previewDelay 5000, a second open at 3 s moves the close to 8
     * s. On failure the button disabled in onClick is re-enabled. In both cases the records are
     * re-requested 500 ms later.
     */
    @Override
    public void setEmptyVisible(boolean opened) {

        if (this.getActivity() != null && this.messageHandler != null) {
            if (opened) {
                this.setDoorOpenState(true);
                this.messageHandler.removeMessages(10001);
                this.messageHandler.sendEmptyMessageDelayed(10001, this.previewDelay);
            } else {
                this.setOpenCloseEnabled(true);
            }

            this.messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((DeviceEditPresenter) AccessControlFragment.this.mPresenter).updateDevice(AccessControlFragment.this.currentDevice, 11, false, AccessControlFragment.this.recordPage);
                }
            }, 500);
        }

    }

    /**
     * Compares by reference, so only the same Device object as currentDevice is accepted, and
     * answers for a device that was switched away from are dropped. It stores the open duration,
     * requests records with the flag true, and picks the cloud or local status mapping.
     */
    @Override
    public void showDeviceRecords(Device device, int status, int openDuration) {

        if (this.currentDevice == device) {
            this.setPreviewEnabled(true);
            deviceContainer.setVisibility(View.VISIBLE);
            this.previewDelay = openDuration;
            ((DeviceEditPresenter) this.mPresenter).updateDevice(device, 11, true, this.recordPage);
            if (device.isFromCloud()) {
                this.updateCloudDoorStatus(status);
            } else {
                this.updateLocalDoorStatus(status);
            }
        }

    }

    /**
     * Passes the fragment arguments to the presenter, starts a fresh record list, and lays the
     * device buttons out side by side in landscape.
     */
    @Override
    protected void initData() {
        ((DeviceEditPresenter) this.mPresenter).dispatchBundleData(this.getArguments());
        this.openRecords = new ArrayList<>();
        if (AppContext.getPreferenceProvider().isLandscape()) {
            this.deviceContainer.setOrientation(LinearLayout.HORIZONTAL);
        }

    }

    /**
     * An explicit "device" argument wins. Otherwise the device-list button is enabled and the last
     * saved device is looked up. If nothing matches, currentDevice stays null and the
     * AccessDevicePresenter branch is taken.
     */
    @Override
    protected void initPresenter() {
        if (this.getArguments() != null && this.getArguments().getSerializable("device") != null) {
            this.currentDevice = ((Device) this.getArguments().getSerializable("device"));
        } else {
            this.showDeviceList = true;
            String lastDevice = AppContext.getPreferenceProvider().getLastDevice();
            // Entries stored with "#" refer to door access devices looked up by serial number
            if (StringUtils.notNullNorEmpty(lastDevice) && lastDevice.contains("#")) {
                // Only the text before the first "#" is kept as the serial number.
                String serialNumber = lastDevice.split("#")[0];
                List<DeviceEntity> doorAccessDevices = DeviceDao.getInstance(this.mContext, AppContext.getAccountProvider().getUsername(3)).getDoorAccessDeviceList();

                // The first entry whose serial number matches is used.
                for (int index = 0; index < doorAccessDevices.size(); ++index) {
                    if (serialNumber.equals(doorAccessDevices.get(index).getSN())) {
                        this.currentDevice = doorAccessDevices.get(index).toDevice();
                        break;
                    }
                }
            } else {
                List<Device> allDevices = DeviceManager.instance().getAllDevice(4);

                for (int index = 0; index < allDevices.size(); ++index) {
                    // An empty or missing saved value never matches, so currentDevice stays null.
                    if (StringUtils.notNullNorEmpty(lastDevice) && lastDevice.equals(allDevices.get(index).getIp())) {
                        this.currentDevice = allDevices.get(index);
                        break;
                    }
                }
            }
        }

        // The same 1000000 threshold as showDevice and initView picks the presenter. The cast to T
        // is unchecked.
        if (this.currentDevice != null && this.currentDevice.getId() >= 1000000) {
            this.mPresenter = (T) new DoorAccessPresenterImpl<>(this, this.mContext);
        } else {
            this.mPresenter = (T) new AccessDevicePresenter<>(this);
        }

    }

    @Override
    protected void initView(View view) {
        this.initTitleBar(view);
        this.topContainer = (RelativeLayout) view.findViewById(IdRes.access_control_top_container);
        this.noDeviceTip = (LinearLayout) view.findViewById(IdRes.no_device_tip);
        this.deviceContainer = (LinearLayout) view.findViewById(IdRes.access_control_rl_device_container);
        this.headerContainer = (ConstraintLayout) view.findViewById(IdRes.access_control_rl_header_container);
        this.refreshListView = (PullToRefreshListView) view.findViewById(IdRes.access_control_recyclerview);
        this.refreshListView.setOnRefreshListener(this);
        // Ids at or above 1000000 get adapter mode 2 plus the device itself; all others get mode
        // 1.
        if (this.currentDevice != null && this.currentDevice.getId() >= 1000000) {
            this.recordAdapter = new AccessRecordAdapter(this.openRecords, this.getContext(), 2);
            this.recordAdapter.setDevice(this.currentDevice);
        } else {
            this.recordAdapter = new AccessRecordAdapter(this.openRecords, this.getContext(), 1);
        }

        // The adapter's "more" entry opens the full record screen for the current device.
        this.recordAdapter.setLoadMoreListener(new AccessRecordAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                Intent intent = new Intent(AccessControlFragment.this.getContext(), AccessControlOpenRecordActivity.class);
                intent.putExtra("device", AccessControlFragment.this.currentDevice);
                AccessControlFragment.this.startActivity(intent);
            }
        });
        this.refreshListView.setAdapter(this.recordAdapter);
        this.doorStatusIcon = (ImageView) view.findViewById(IdRes.access_control_iv_statu);
        this.doorStatusText = (TextView) view.findViewById(IdRes.access_control_tv_statu);
        this.previewButton = (RelativeLayout) view.findViewById(IdRes.access_control_btn_preview);
        this.previewButton.setOnClickListener(this);
        this.previewIcon = (ImageView) view.findViewById(IdRes.access_control_iv_preview);
        this.previewText = (TextView) view.findViewById(IdRes.access_control_tv_preview);
        this.openCloseButton = (RelativeLayout) view.findViewById(IdRes.access_control_btn_open_close);
        this.openCloseButton.setOnClickListener(this);
        this.openCloseIcon = (ImageView) view.findViewById(IdRes.access_control_iv_open_close);
        this.openCloseText = (TextView) view.findViewById(IdRes.access_control_tv_open_close);
        this.progressContainer = (RelativeLayout) view.findViewById(IdRes.progressbar_rl_container);
        this.noRecordContainer = (RelativeLayout) view.findViewById(IdRes.norecord_rl_container);
        this.noRecordText = (TextView) view.findViewById(IdRes.norecord_tv);
        // Starts in the closed state with the open button enabled.
        this.setDoorOpenState(false);
    }

    /**
     * Connection failure: both action buttons are disabled, the status shows the failure text, and
     * the spinner stops.
     */
    @Override
    public void showPage(int errorCode) {
        this.setPreviewEnabled(false);
        deviceContainer.setVisibility(View.VISIBLE);
        this.doorStatusText.setText(this.getStringById(StringRes.common_connect_failed));
        this.setOpenCloseEnabled(false);
        this.stopRefreshing();
    }

    /**
     * The no-device layout. It hides the device parts, shows the tip, and keeps the settings
     * button visible but dimmed, with dark title assets in place of the white ones.
     */
    @Override
    public void clearRecords() {
        this.topContainer.setBackground(null);
        this.titleBar.setBackgroundColor(this.getResources().getColor(ColorRes.color_common_all_page_bg));
        this.deviceContainer.setVisibility(View.GONE);
        this.headerContainer.setVisibility(View.GONE);
        this.noDeviceTip.setVisibility(View.VISIBLE);
        this.refreshListView.setVisibility(View.GONE);
        this.progressContainer.setVisibility(View.GONE);
        this.noRecordContainer.setVisibility(View.GONE);
        this.titleRightImage2.setVisibility(View.VISIBLE);
        UIUtils.setEnabledWithAlpha(false, this.titleRightImage2);
        this.titleRightImage.setVisibility(View.VISIBLE);
        this.titleCenterText.setText(this.getStringById(StringRes.device_type_door_access));
        this.titleCenterText.setTextColor(this.getResources().getColor(ColorRes.color_common_all_tabbar_text_n));
        this.titleRightImage2.setBackgroundResource(DrawableRes.title_setting_btn_selector);
        this.titleRightImage.setBackgroundResource(DrawableRes.title_dev_list_btn);
        if (this.getArguments() != null && this.getArguments().getBoolean("from_home_page")) {
            this.titleLeftImage.setBackgroundResource(DrawableRes.common_nav_home_selector);
        } else {
            this.titleLeftImage.setBackgroundResource(DrawableRes.title_btn_back);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 120 with RESULT_OK is handled, and the chosen device is read from the
        // "device" extra.
        if (requestCode == 120 && resultCode == Activity.RESULT_OK) {
            Device selectedDevice = (Device) data.getSerializableExtra("device");
            this.currentDevice = selectedDevice;
            // initView is rerun after the presenter swap so the adapter mode matches the new id
            // range. A null device skips both branches, and updateDevice(null) then shows the
            // no-device layout.
            if (selectedDevice != null && selectedDevice.getId() >= 1000000) {
                this.mPresenter = (T) new DoorAccessPresenterImpl<>(this, this.mContext);
                this.initView(this.getView());
            } else if (this.currentDevice != null && this.currentDevice.getId() < 1000000) {
                this.mPresenter = (T) new AccessDevicePresenter<>(this);
                this.initView(this.getView());
            }

            this.updateDevice(selectedDevice);
        }

    }

    /**
     * The list and settings buttons ignore a second tap within 500 ms. The open button disables
     * itself until setEmptyVisible or the door-close reset re-enables it.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (view.getId() == IdRes.title_left_image) {
            AppContext.getFragmentProvider().goBack(this);
        } else if (id == IdRes.title_right_image) {
            if (UIUtils.isFastDoubleClick(500L)) {
                return;
            }
            if (currentDevice != null) {
                // Without a device, channels are looked up for id 0.
                AppContext.getFragmentProvider().showDeviceList(AccessControlFragment.this, doorChannels(this.currentDevice.getId()), "singleopen_access", false);
            } else {
                AppContext.getFragmentProvider().showDeviceList(AccessControlFragment.this, doorChannels(0), "singleopen_access", false);
            }
        } else if (id == IdRes.title_right_image2) {
            if (UIUtils.isFastDoubleClick(500L)) {
                return;
            }
            RouteNavigator.getInstance().build("/DeviceModule/activity/ DeviceFunctionCombineActivity").withBoolean("is_from_play_page", true).withSerializable("device", this.currentDevice).navigate();
        } else if (id == IdRes.access_control_btn_preview) {
            if (currentDevice == null) {
                return;
            }
            Bundle bundle = new Bundle();
            // The device id goes into the bundle as "gIds", with flags that hide settings and show
            // "none" on the play screen.
            bundle.putInt("gIds", this.currentDevice.getId());
            bundle.putBoolean("play_show_settings", false);
            bundle.putBoolean("play_show_none", true);
            AppContext.getPlayProvider().startPlay(bundle, AppDefine.PlayType.access.ordinal(), getContext());
        } else if (id == IdRes.access_control_btn_open_close) {
            ((DeviceEditPresenter) this.mPresenter).saveDevice(this.currentDevice);
            this.setOpenCloseEnabled(false);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        return layoutInflater.inflate(LayoutRes.device_module_access_control, viewGroup, false);
    }

    /**
     * Removes both the pending 10001 reset and the 500 ms record request, so neither runs after
     * destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.messageHandler != null) {
            this.messageHandler.removeCallbacksAndMessages(null);
        }

    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof DMSSCommonEvent) {
            String code = event.getCode();
            // A rename is applied only when the event's "deviceId" equals the current id as a
            // string; it updates both the title and the cached device.
            if (DMSSCommonEvent.DEVICE_NAME_MODITY.equalsIgnoreCase(code)) {
                Bundle bundle = ((DMSSCommonEvent) event).getBundle();
                String deviceId = bundle.getString("deviceId");
                String deviceName = bundle.getString("devName");
                if (this.currentDevice != null && String.valueOf(this.currentDevice.getId()).equalsIgnoreCase(deviceId)) {
                    this.titleCenterText.setText(deviceName);
                    this.currentDevice.setDeviceName(deviceName);
                }
            } else if (DMSSCommonEvent.DEVICE_DELETED.equalsIgnoreCase(code) && this.getActivity() != null) {
                this.getActivity().finish();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen shows the spinner and re-requests the current device's data
        // with the flag false.
        if (this.mPresenter != null && this.currentDevice != null) {
            this.startRefreshing();
            ((DeviceEditPresenter) this.mPresenter).updateDevice(this.currentDevice, 11, false, this.recordPage);
        }

        if (!AppContext.getPreferenceProvider().isLandscape()) {
            // The orientation is applied on every resume, so a changed setting takes effect on return.
            this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

    }

    /**
     * Stops the spinner and shows the empty-record state.
     */
    @Override
    public void showTotal(int count) {
        this.stopRefreshing();
        this.showRecords(false, false);
    }

    @Override
    public void showRecords(List<AccessControlOpenRecord> records) {

        // Logs the list under a fixed tag.
        LogUtil.d("lyw", "showAccessDeviceOpenRecords is enter list:" + records);
        this.stopRefreshing();
        // A null list shows the empty state without touching the adapter.
        if (records != null) {
            this.openRecords.clear();
            // Only the first ten records are shown, followed by a "more" entry
            if (records.size() > 10) {
                while (records.size() > 10) {
                    records.remove(10);
                }

                records.add(new AccessControlOpenRecord(-1));
            }

            if (records.size() > 0) {
                this.openRecords = records;
                this.recordAdapter.setRecords(records);
                this.showRecords(true, true);
            } else {
                this.showRecords(false, true);
            }
        } else {
            this.showRecords(false, false);
        }

    }

    @Override
    public void setRecordEnabled(boolean enabled) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    /** The channel ids of the device, as the access play screen opens them ("openChannels"). */
    private java.util.ArrayList<Integer> doorChannels(int deviceId) {
        java.util.ArrayList<Integer> ids = new java.util.ArrayList<>();
        // Collects channel ids in the order ChannelManager returns them.
        for (com.mm.android.mobilecommon.entity.db.Channel channel : com.mm.android.mobilecommon.mm.db.ChannelManager.instance().getChannelsByDid(deviceId)) {
            ids.add(channel.getId());
        }
        return ids;
    }
}
