/*
 * Shows a device's storage as one row per disk, and lets the user format it after re-entering the
 * device password. initView looks up the device from the deviceId extra. initData then reads the
 * disk_info and pass_single_channel_disk extras and builds one row for a single-channel device, or
 * one labelled row per disk otherwise. The format button opens a password dialog; on a match the
 * presenter is asked to set a cloud disk quota or to format through the device, and it answers
 * through the RightsView callbacks. On success those callbacks copy a row's total size into its
 * free field, since a formatted disk is empty.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.disk;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.StoragePresenter2;
import com.mm.android.devicemodule.devicemanager_phone.bean.SingleChannelDisk;
import com.mm.android.devicemodule.devicemanager_phone.widget.DiskFormatDialog;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.params.OUT_QueryRights;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView;

import app.contract.DiskPresenter;
import app.contract.RightsView;

import java.util.Locale;

import sdk.AppContext;

import app.res2.DrawableRes2;
import res.IdRes2;
import res.LayoutRes;
import res.StringRes;

public class DiskStateActivity<T extends DiskPresenter> extends BaseMvpActivity<T> implements View.OnClickListener, RightsView {

    /**
     * Only the name of format is read, compared case-insensitively in showRightsName against the
     * status string the presenter reports.
     */
    public enum FormatStatus {
        format,
        formating,
        formated
    }

    private LinearLayout parentLayout;
    private LayoutInflater inflater;
    private SDK_HARDDISK_STATE diskState;
    private Device device;
    private RoundTextView formatButton;

    private SingleChannelDisk singleDisk;
    /**
     * Divisors that turn the single-channel byte counts into gigabytes or megabytes for display.
     */
    private Double bytesPerGb = 1024 * 1024 * 1024.0;
    private Double bytesPerMb = 1024 * 1024.0;

    /**
     * Builds the single row, hiding its name and status parts. With no SingleChannelDisk both size
     * fields are left empty.
     */
    private void addSingleChannelItem() {
        formatButton.setText(getString(StringRes.disk_format_storage));
        View diskItemView = inflater.inflate(LayoutRes.device_module_disk_state_item, null);
        diskItemView.findViewById(IdRes2.disk_item_name_layout).setVisibility(View.GONE);
        diskItemView.findViewById(IdRes2.disk_item_status_layout).setVisibility(View.GONE);
        TextView diskFreeSpace = ((TextView) diskItemView.findViewById(IdRes2.disk_item_free_value));
        String freeSpaceText = "";
        if (singleDisk != null) {
            // The test is strictly greater than one gigabyte, so exactly 1073741824 bytes shows as
            // "1024.00 M", while 5368709120 bytes shows as "5.00 G".
            if (singleDisk.getFreeSpace() / bytesPerGb > 1) {
                freeSpaceText = String.format(Locale.US, "%.2f", singleDisk.getFreeSpace() / bytesPerGb) + " G";
            } else {
                freeSpaceText = String.format(Locale.US, "%.2f", singleDisk.getFreeSpace() / bytesPerMb) + " M";
            }
        }
        diskFreeSpace.setText(freeSpaceText);

        TextView totalSpace = ((TextView) diskItemView.findViewById(IdRes2.disk_item_total_value));
        String totalSpaceText = "";
        if (singleDisk != null) {
            if (singleDisk.getTotalSpace() / bytesPerGb > 1) {
                totalSpaceText = String.format(Locale.US, "%.2f", singleDisk.getTotalSpace() / bytesPerGb) + " G";
            } else {
                totalSpaceText = String.format(Locale.US, "%.2f", singleDisk.getTotalSpace() / bytesPerMb) + " M";
            }
        }
        totalSpace.setText(totalSpaceText);
        parentLayout.addView(diskItemView);
    }


    private void initTitle() {
        TextView text = (TextView) findViewById(IdRes2.title_center);
        text.setText(device == null ? "" : device.getDeviceName());
        ImageView backImg = (ImageView) findViewById(IdRes2.title_left_image);
        backImg.setBackgroundResource(DrawableRes2.title_btn_back);
        backImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Adds one row per entry of diskState in array order, so child i of parentLayout is disk i;
     * copyTotalToFree relies on that. The shown disk number is bDiskNum plus one, so 0 becomes
     * "01".
     */
    private void addMultiDiskItems() {
        String[] diskStatus = new String[3];
        diskStatus[0] = getString(StringRes.hdd_report_disk_status_offline);
        diskStatus[1] = getString(StringRes.hdd_report_disk_status_running);
        diskStatus[2] = getString(StringRes.hdd_report_disk_status_other);
        for (int i = 0; i < diskState.dwDiskNum; i++) {
            View diskItemView = inflater.inflate(LayoutRes.device_module_disk_state_item, null);
            ((TextView) diskItemView.findViewById(IdRes2.disk_item_name_value)).setText(String.format(Locale.US, getString(StringRes.hdd_report_disk) + " %02d", diskState.stDisks[i].bDiskNum + 1));

            // Only the low four bits carry the status, used as an index into the three labels: 0
            // offline, 1 running, 2 or more other.
            int status = diskState.stDisks[i].dwStatus & 0x0f;
            ((TextView) diskItemView.findViewById(IdRes2.disk_item_status_value))
                    .setText(diskStatus[Math.min(status, diskStatus.length - 1)]);

            TextView diskFreeSpace = ((TextView) diskItemView.findViewById(IdRes2.disk_item_free_value));
            String freeSpaceText;
            // Sizes here are taken as megabytes, matching the conversion in initData. 2048 becomes
            // "2.00 G"; otherwise the raw number is shown with " M".
            if (diskState.stDisks[i].dwFreeSpace / 1024 > 0) {
                freeSpaceText = String.format(Locale.US, "%.2f", diskState.stDisks[i].dwFreeSpace / 1024f) + " G";
            } else {
                freeSpaceText = diskState.stDisks[i].dwFreeSpace + " M";
            }
            diskFreeSpace.setText(freeSpaceText);
            TextView totalSpace = ((TextView) diskItemView.findViewById(IdRes2.disk_item_total_value));
            String totalSpaceText;
            if (diskState.stDisks[i].dwVolume / 1024 > 0) {
                totalSpaceText = String.format(Locale.US, "%.2f", diskState.stDisks[i].dwVolume / 1024f) + " G";
            } else {
                totalSpaceText = diskState.stDisks[i].dwVolume + " M";
            }
            totalSpace.setText(totalSpaceText);
            parentLayout.addView(diskItemView);
        }
    }

    /**
     * Works only on the text already on screen, so the row for diskNo must have been added first.
     */
    private void copyTotalToFree(int diskNo) {
        View diskItemView = parentLayout.getChildAt(diskNo);
        TextView totalSpace = ((TextView) diskItemView.findViewById(IdRes2.disk_item_total_value));
        TextView diskFreeSpace = ((TextView) diskItemView.findViewById(IdRes2.disk_item_free_value));
        diskFreeSpace.setText(totalSpace.getText().toString());
    }

    /**
     * A single-channel device has only one row, so its result always goes to row 0 whatever disk
     * number is reported.
     */
    private void refreshDiskItem(int diskNo) {
        if (device.getChannelCount() == 1) {
            copyTotalToFree(0);
        } else {
            copyTotalToFree(diskNo);
        }
    }

    /**
     * With permission, one check request is sent per disk, each with its index, and the progress
     * dialog stays up until the last index answers in showRightsCount or showRightsIndex. Without
     * it the dialog is closed at once.
     */
    @Override
    public void showRights(OUT_QueryRights response) {
        if (response.nHasRight) {
            for (int i = 0; i < diskState.dwDiskNum; i++) {
                mPresenter.checkDiskState(i, device, diskState.stDisks[i]);
            }
        } else {
            hideProgressDialog();
            showToast(getString(StringRes.common_msg_no_permission));
        }
    }

    /**
     * Failure result for one disk. Every failing disk shows its own toast, but only the last
     * index, dwDiskNum minus one, closes the dialog.
     */
    @Override
    public void showRightsCount(int diskNo) {
        if (diskNo + 1 == diskState.dwDiskNum) {
            hideProgressDialog();
        }
        showToast(getString(StringRes.device_manager_format_fail));
    }


    /**
     * Success result for one disk: toast, then that disk's row shows its free space as equal to
     * its total.
     */
    @Override
    public void showRightsIndex(int diskNo) {
        if (diskNo + 1 == diskState.dwDiskNum) {
            hideProgressDialog();
        }
        showToastInfo(StringRes.dev_sdcard_format_success);
        refreshDiskItem(diskNo);
    }

    /**
     * Reads device, so initView must already have run. A negative channel count leaves the screen
     * without rows.
     */
    @Override
    public void initData() {
        if (device.getChannelCount() < 0) {
            return;
        }
        diskState = (SDK_HARDDISK_STATE) getIntent().getSerializableExtra("disk_info");
        singleDisk = (SingleChannelDisk) getIntent().getSerializableExtra("pass_single_channel_disk");
        // Several channels need diskState; with one channel a SingleChannelDisk may come straight
        // from the intent or is built below from the first disk. When neither path applies, no
        // rows are added.
        if (diskState != null && device.getChannelCount() > 1) {
            addMultiDiskItems();
        } else if (device.getChannelCount() == 1) {
            if (singleDisk == null && diskState != null) {
                singleDisk = new SingleChannelDisk();
                // Megabytes to bytes, done in long arithmetic so large volumes do not overflow
                // int: 1024 MB becomes 1073741824 bytes.
                singleDisk.setTotalSpace(diskState.stDisks[0].dwVolume * 1024L * 1024L);
                singleDisk.setFreeSpace(diskState.stDisks[0].dwFreeSpace * 1024L * 1024L);
            }
            addSingleChannelItem();
        }
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.device_module_disk_state);
        inflater = LayoutInflater.from(this);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new StoragePresenter2<>(this);
    }

    /**
     * A missing deviceId extra falls back to -1 before the lookup. parentLayout and formatButton
     * must be bound here, before initData adds rows to the layout.
     */
    @Override
    protected void initView() {
        int deviceId = getIntent().getIntExtra("deviceId", -1);
        device = DeviceManager.instance().getDeviceOrCloudDevice(this, deviceId);
        initTitle();
        parentLayout = (LinearLayout) findViewById(IdRes2.disk_layout_parent);
        formatButton = (RoundTextView) findViewById(IdRes2.rtv_format);
        formatButton.setOnClickListener(this);
    }


    @Override
    public void hideRights() {
        hideProgressDialog();
        showToast(getString(StringRes.device_manager_format_fail));
    }

    @Override
    public void showRightsError() {
        hideProgressDialog();
        showToast(getString(StringRes.device_manager_format_fail));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes2.rtv_format) {
            DiskFormatDialog diskFormatDialog = new DiskFormatDialog(this);
            diskFormatDialog.show();
            diskFormatDialog.setListener(new DiskFormatDialog.OnConfirmListener() {
                @Override
                public void onConfirm(String psw) {
                    // The entered password is checked against the device password before any
                    // request (a cloud device keeps it encrypted). On a mismatch nothing is sent.
                    String devicePassword = device.getCloudDevice() != null
                            ? device.getCloudDevice().getRealPwd() : device.getPassWord();
                    if (devicePassword.equals(psw)) {
                        showProgressDialog(StringRes.common_msg_wait, false);
                        // The quota call is used only when cloud is enabled, the cloud device has
                        // a serial number and a channel list, its platform value is 2, and it has
                        // a single channel. Every other case formats through the device.
                        if (AppContext.getPreferenceProvider().isCloudEnabled() &&
                                device.getCloudDevice() != null &&
                                device.getCloudDevice().getSN() != null &&
                                device.getChannelList() != null &&
                                device.getCloudDevice().getDevPlatform() == 2 &&
                                device.getChannelCount() == 1) {
                            // Its result comes back through showRightsName, which handles only row
                            // 0, matching the single-channel condition above.
                            mPresenter.setDiskQuota(device.getCloudDevice().getSN(), 0);
                        } else {
                            mPresenter.formatDisk(device, "MHardisk", "AuthStoreCfg");
                        }
                    } else {
                        showToast(getResources().getString(StringRes.mobile_common_bec_account_password_error));
                    }
                }
            });
            setDialogAttribute(diskFormatDialog);
        }
    }

    @Override
    protected void onDestroy() {
        if (parentLayout != null) {
            parentLayout = null;
        }

        super.onDestroy();
    }

    /**
     * Closes the dialog for any status, but reports success and clears row 0's free space only for
     * "format" or "start-recover". An empty or other status shows nothing.
     */
    @Override
    public void showRightsName(String status) {
        hideProgressDialog();
        if (!TextUtils.isEmpty(status) && (FormatStatus.format.name().equalsIgnoreCase(status)
                || "start-recover".equalsIgnoreCase(status))) {
            showToastInfo(StringRes.dev_sdcard_format_success);
            copyTotalToFree(0);
        }
    }
}
