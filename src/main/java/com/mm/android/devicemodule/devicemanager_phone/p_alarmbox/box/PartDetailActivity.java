package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;

/**
 * Detail page of an alarm box accessory. It is opened with the box as "device" (DeviceEntity) and
 * the accessory as "device_part" (AlarmPartEntity), shows the accessory's state and hosts its pages
 * (PartEditFragment) through showFragment.
 */
public class PartDetailActivity extends BaseFragmentActivity {

    private DeviceEntity device;
    private AlarmPartEntity part;
    private FrameLayout pageContainer;
    private TextView nameText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = (DeviceEntity) getIntent().getSerializableExtra("device");
        part = (AlarmPartEntity) getIntent().getSerializableExtra("device_part");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        nameText = new TextView(this);
        root.addView(nameText);
        TextView stateText = new TextView(this);
        root.addView(stateText);
        // A tap on the name opens the rename page.
        nameText.setOnClickListener(v -> showFragment(new PartEditFragment(), -1));
        pageContainer = new FrameLayout(this);
        pageContainer.setId(View.generateViewId());
        root.addView(pageContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);

        if (part != null) {
            nameText.setText(part.getName());
            stateText.setText(part.getSn() + "\n" + part.getModel() + "\n"
                    + (part.getOnline() == 2 ? "online" : "offline") + "  " + part.getBatteryPercent() + "%");
        }
    }

    public DeviceEntity getDevice() {
        return device;
    }

    public AlarmPartEntity getPart() {
        return part;
    }

    /** Called by PartEditFragment after the accessory's new name is saved. */
    void onPartRenamed(String name) {
        part.setName(name);
        nameText.setText(name);
    }

    /**
     * Shows a page of this accessory over its details. With index -1 the page goes on the back
     * stack, so Back returns to the details; otherwise it replaces the page shown.
     */
    public void showFragment(Fragment fragment, int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(pageContainer.getId(), fragment);
        if (index < 0) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }
}
