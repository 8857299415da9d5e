/*
 * Shows a cloud device's firmware version and upgrade state, and starts the upgrade through
 * CloudUpgradeHelper. The starting state comes from the intent extras. After the start,
 * CloudUpgradeManager reports back through onUpgradeStateResult with a result code, a status
 * string, a percent and possibly a newer version. showState turns an "Upgrading" or "Succeeded"
 * status into text, both at creation and on each report. A successful report also hides the
 * button, sets RESULT_OK and broadcasts the device id.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.bean.DeviceVersion;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.utils.CommonHelper;

import app.res2.DrawableRes2;
import cloudupgrade.CloudUpgradeHelper;
import cloudupgrade.CloudUpgradeManager;
import res.IdRes2;
import res.StringRes;

/**
 * Upgrade of a cloud device's firmware when the cloud offers a newer one (the settings hub's
 * version row; extras "devSN", "upgradeStatus", "upgradePercent", "deviecVersion", "deviceId"). The
 * button starts the upgrade; the page shows the state the cloud reports and, once the upgrade
 * succeeded, returns RESULT_OK and posts DEVICE_CLOUD_UPGRAD with the "deviceId", so the hub's
 * version row asks again.
 */
public class CloudUpgradeActivity extends BaseActivity implements View.OnClickListener, CloudUpgradeManager.UpgradeStateListener {
    /**
     * Status strings are compared exactly, so any other status leaves the state text as it was.
     */
    private static final String STATE_UPGRADING = "Upgrading";
    private static final String STATE_SUCCEEDED = "Succeeded";

    private String deviceSn;
    private TextView versionText;
    private TextView stateText;
    private TextView upgradeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_module_cloud_upgrade);
        deviceSn = getIntent().getStringExtra("devSN");
        DeviceVersion version = (DeviceVersion) getIntent().getSerializableExtra("deviecVersion");
        ImageView back = findViewById(IdRes2.title_left_image);
        back.setBackgroundResource(DrawableRes2.title_btn_back);
        back.setOnClickListener(this);
        versionText = findViewById(R.id.cloud_upgrade_version);
        stateText = findViewById(R.id.cloud_upgrade_state);
        upgradeButton = findViewById(R.id.cloud_upgrade_button);
        upgradeButton.setOnClickListener(this);
        versionText.setText(version != null ? version.getSWVersion() : "");
        // showState runs first, and the checks below may overwrite its text. A device with nothing
        // to upgrade to ends on the no-new text with the button hidden. An upgradable device whose
        // status is not "Upgrading" ends on the has-new text. So only an upgrading state keeps
        // showState's percentage.
        showState(getIntent().getStringExtra("upgradeStatus"), getIntent().getStringExtra("upgradePercent"));
        if (version == null || !version.isCanBeUpgrade()) {
            stateText.setText(StringRes.device_function_upgrade_no_new);
            upgradeButton.setVisibility(View.GONE);
        } else if (!STATE_UPGRADING.equals(getIntent().getStringExtra("upgradeStatus"))) {
            stateText.setText(StringRes.device_function_upgrade_has_new);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes2.title_left_image) {
            finish();
        } else if (v == upgradeButton && !TextUtils.isEmpty(deviceSn)) {
            // The button stays disabled until a failed report re-enables it, so a running upgrade
            // cannot be started a second time.
            upgradeButton.setEnabled(false);
            stateText.setText(R.string.device_settings_cloud_upgrade_upgrading);
            CloudUpgradeHelper.getInstance().startUpgrade(deviceSn, this);
        }
    }

    @Override
    public void onUpgradeStateResult(int result, String status, String percent, DeviceVersion deviceVersion) {
        // Reports that arrive after the page has started closing are dropped.
        if (isFinishing()) {
            return;
        }
        // Any non-zero result counts as a failure: the button comes back and the error tip for
        // that code is shown.
        if (result != 0) {
            upgradeButton.setEnabled(true);
            stateText.setText(R.string.device_settings_cloud_upgrade_faild);
            showToast(UniBusinessErrorTip.getErrorTip(result, this));
            return;
        }
        if (deviceVersion != null) {
            versionText.setText(deviceVersion.getSWVersion());
        }
        showState(status, percent);
        if (STATE_SUCCEEDED.equals(status)) {
            showToast(R.string.device_settings_cloud_upgrade_success);
            upgradeButton.setVisibility(View.GONE);
            setResult(RESULT_OK);
            Bundle upgraded = new Bundle();
            // -1 is sent when the page was opened without a deviceId.
            upgraded.putInt("deviceId", getIntent().getIntExtra("deviceId", -1));
            CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.DEVICE_CLOUD_UPGRAD, upgraded);
        }
    }

    private void showState(String status, String percent) {
        if (STATE_UPGRADING.equals(status)) {
            upgradeButton.setEnabled(false);
            // A percent of "45" reads as the upgrading text followed by " 45%"; a null percent
            // leaves only the text and a trailing space.
            stateText.setText(getString(R.string.device_settings_cloud_upgrade_upgrading) + " " + (percent == null ? "" : percent + "%"));
        } else if (STATE_SUCCEEDED.equals(status)) {
            stateText.setText(R.string.device_settings_cloud_upgrade_complete);
        }
    }
}
