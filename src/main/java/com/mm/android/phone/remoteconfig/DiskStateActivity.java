/*
 * Lists the hard disks of a device. initData looks up the device by the "deviceId" extra for the
 * title and reads a serialized SDK_HARDDISK_STATE from the "disk_info" extra. showDisks then
 * inflates one row per disk into the container, showing its number, its status text, and its free
 * and total sizes.
 */
package com.mm.android.phone.remoteconfig;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;

import java.util.Locale;

public class DiskStateActivity extends BaseActivity {
    private Device device;
    private SDK_HARDDISK_STATE diskState;
    private LayoutInflater inflater;
    private LinearLayout diskContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.disk_state);
        inflater = LayoutInflater.from(this);
        initData();
        // initData must run first, because showDisks reads device and diskState.
        showDisks();
    }

    @Override
    protected void onDestroy() {
        if (diskContainer != null) {
            diskContainer = null;
        }
        super.onDestroy();
    }

    private void showDisks() {
        ((TextView) findViewById(R.id.title_center)).setText(device == null ? "" : device.getDeviceName());
        ImageView iv = (ImageView) findViewById(R.id.title_left_image);
        iv.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_btn_back);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                DiskStateActivity.this.finish();
            }
        });

        diskContainer = (LinearLayout) findViewById(R.id.disk_layout_parent);

        // The order matters: index 0, 1 and 2 match the masked status value that selects from this
        // array.
        String[] diskStatus = {getString(com.mm.android.mobilecommon.R.string.hdd_report_disk_status_offline),
                getString(com.mm.android.mobilecommon.R.string.hdd_report_disk_status_running),
                getString(com.mm.android.mobilecommon.R.string.hdd_report_disk_status_other)};

        // The row count comes from dwDiskNum, and each row reads stDisks[i], so the array must
        // hold at least that many entries.
        for (int i = 0; i < diskState.dwDiskNum; i++) {
            // The name shows bDiskNum + 1 with two digits, e.g. 0 gives "01". The low 4 bits of
            // dwStatus pick the status text: 0 offline, 1 running, 2 or more other. Sizes use integer
            // division to choose the unit, e.g. 1536 MB shows "1.50 G" and 1000 MB shows "1000 M".
            // Locale.US keeps the dot as the decimal separator.
            View diskView = inflater.inflate(R.layout.disk_state_item, null);
            ((TextView) diskView.findViewById(R.id.disk_item_name_value)).setText(String.format(Locale.US,
                    getString(com.mm.android.mobilecommon.R.string.hdd_report_disk) + " %02d", (diskState.stDisks[i].bDiskNum + 1)));

            ((TextView) diskView.findViewById(R.id.disk_item_status_value)).setText(diskStatus[Math.min(diskState.stDisks[i].dwStatus & (0xF), diskStatus.length - 1)]);
            // Sizes are in MB; shown in GB once they reach 1024 MB
            ((TextView) diskView.findViewById(R.id.disk_item_free_value)).setText((diskState.stDisks[i].dwFreeSpace / 1024 > 0) ? String.format(Locale.US,
                    "%.2f", diskState.stDisks[i].dwFreeSpace / 1024f) + " G" : diskState.stDisks[i].dwFreeSpace + " M");
            ((TextView) diskView.findViewById(R.id.disk_item_total_value)).setText((diskState.stDisks[i].dwVolume / 1024 > 0) ? String.format(Locale.US,
                    "%.2f", diskState.stDisks[i].dwVolume / 1024f) + " G" : diskState.stDisks[i].dwVolume + " M");
            // Every row is added to the same container in disk order.
            diskContainer.addView(diskView);
        }
    }

    private void initData() {
        // Defaults to -1 when the extra is missing.
        int deviceId = getIntent().getIntExtra("deviceId", -1);
        device = DeviceManager.instance().getDeviceByID(deviceId);
        // showDisks reads this without a null check, so the caller must supply "disk_info".
        diskState = (SDK_HARDDISK_STATE) getIntent().getSerializableExtra("disk_info");
    }
}
