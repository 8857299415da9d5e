package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.base.ThreadPool;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.AppConstant;

import java.util.List;

import sdk.AppContext;

/**
 * First page of an alarm hub that was just added (the add flow opens it with the hub as
 * AppConstant.DEVICE): the hub's name and serial number and its areas with their modes, read from
 * the hub. A tap opens the hub's home with the same bundle.
 */
public class WiredPreviewActivity extends BaseActivity {

    private TextView areasText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final DeviceEntity device = (DeviceEntity) getIntent().getSerializableExtra(AppConstant.DEVICE);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView nameText = new TextView(this);
        root.addView(nameText);
        areasText = new TextView(this);
        root.addView(areasText);
        setContentView(root);
        if (device == null) {
            return;
        }
        nameText.setText(device.getDeviceName() + "\n" + device.getSN());
        root.setOnClickListener(v -> {
            Intent intent = new Intent(this, AppContext.getNavigationProvider().getAlarmHomeActivity());
            // The hub's home reads the hub from its bundle (AppConstant.BUNDLE_KEY).
            if (getIntent().getExtras() != null) {
                intent.putExtra(AppConstant.BUNDLE_KEY, getIntent().getExtras());
            }
            startActivity(intent);
            finish();
        });
        ThreadPool.submit(() -> {
            String text;
            try {
                List<AreaRoomBean> areas = AppContext.getDeviceService().getAreaRooms(device.getSN(),
                        device.getUserName(), device.getRealPwd(), 15000);
                StringBuilder sb = new StringBuilder();
                for (AreaRoomBean area : areas) {
                    sb.append(area.getName()).append("  ").append(area.getMode()).append('\n');
                }
                text = sb.toString();
            } catch (BusinessException e) {
                text = "";
            }
            final String shown = text;
            runOnUiThread(() -> areasText.setText(shown));
        });
    }
}
