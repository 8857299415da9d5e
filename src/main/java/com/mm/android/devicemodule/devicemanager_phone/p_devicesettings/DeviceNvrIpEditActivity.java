/*
 * Checks a new IP, subnet mask and gateway for the device linked to a channel. It copies that
 * device's other fields from the channel into a DeviceNvrInfoCommon and sends it to the NVR from a
 * pool thread. onCreate closes the screen if the channel, its DeviceInfo or the NVR entity is
 * missing; only the IP field is prefilled. The worker hands its outcome back to the UI thread. On
 * success the screen returns RESULT_OK and closes; on failure it stays open and shows a toast
 * chosen by the error code.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.base.ThreadPool;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.DeviceNvrInfoCommon;
import com.mm.android.mobilecommon.entity.LinkedChanelBeans;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.StringHelper;

import app.res2.DrawableRes2;
import res.IdRes2;
import res.StringRes;
import sdk.AppContext;

/**
 * Changes the address of the device linked to one NVR channel (CloudDeviceEditActivity2's channel
 * menu, extras "data" LinkedChanelBeans and "deviceEntity" the NVR): the NVR keeps the linked
 * device under its serial and MAC, and takes the new IP, subnet mask and gateway (setNvrInfo).
 */
public class DeviceNvrIpEditActivity extends BaseActivity implements View.OnClickListener {

    private LinkedChanelBeans channel;
    private DeviceEntity deviceEntity;
    private EditText ipEdit;
    private EditText maskEdit;
    private EditText gatewayEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_module_nvr_ip_setting);
        channel = (LinkedChanelBeans) getIntent().getSerializableExtra("data");
        deviceEntity = (DeviceEntity) getIntent().getSerializableExtra("deviceEntity");
        // DeviceInfo is checked as well, because the title, the IP field and every later step read
        // it.
        if (channel == null || channel.DeviceInfo == null || deviceEntity == null) {
            finish();
            return;
        }
        ImageView back = findViewById(IdRes2.title_left_image);
        back.setBackgroundResource(DrawableRes2.title_btn_back);
        back.setOnClickListener(this);
        ((TextView) findViewById(IdRes2.title_center)).setText(channel.DeviceInfo.Name);
        findViewById(IdRes2.title_right_text).setOnClickListener(this);
        ipEdit = findViewById(R.id.nvr_ip_setting_ip);
        maskEdit = findViewById(R.id.nvr_ip_setting_mask);
        gatewayEdit = findViewById(R.id.nvr_ip_setting_gateway);
        // Mask and gateway start empty and must be typed before saving, because all three fields
        // are checked.
        ipEdit.setText(channel.DeviceInfo.Address);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.title_left_image) {
            finish();
        } else if (id == IdRes2.title_right_text) {
            save();
        }
    }

    private void save() {
        String ip = ipEdit.getText().toString().trim();
        String mask = maskEdit.getText().toString().trim();
        String gateway = gatewayEdit.getText().toString().trim();
        // Each of the three must pass StringHelper.isIP; one bad value stops the save with the
        // generic failure toast.
        if (!StringHelper.isIP(ip) || !StringHelper.isIP(mask) || !StringHelper.isIP(gateway)) {
            showToast(StringRes.common_msg_save_cfg_failed);
            return;
        }
        final DeviceNvrInfoCommon device = new DeviceNvrInfoCommon();
        // Identity, type, ports and channel count are copied unchanged from the channel, so only
        // the addressing changes.
        device.setSn(channel.DeviceInfo.SerialNo);
        device.setDeviceMac(channel.DeviceInfo.Mac);
        device.setName(channel.DeviceInfo.Name);
        device.setDeviceType(channel.DeviceInfo.DeviceType);
        device.setPort(channel.DeviceInfo.Port);
        device.setHttpPort(channel.DeviceInfo.HttpPort);
        device.setVideoInputChannels(channel.DeviceInfo.VideoInputChannels);
        device.setIp(ip);
        device.setSzSubmask(mask);
        device.setSzGateway(gateway);
        showProgressDialog(StringRes.common_msg_wait, false);
        // Read on the UI thread and captured as finals for the worker.
        final String sn = deviceEntity.getSN();
        final String user = deviceEntity.getUserName();
        final String password = deviceEntity.getPassWord(); // its callers put the entity with the password already decrypted
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                boolean ok;
                int error = 0;
                try {
                    // A blocking call with a 30-second timeout, which is why it runs on the pool
                    // thread.
                    ok = AppContext.getDeviceService().setNvrInfo(sn, user, password, device, 30 * 1000);
                } catch (BusinessException e) {
                    ok = false;
                    // The exception's code is kept for the toast; a false return without an
                    // exception leaves the code at 0.
                    error = e.errorCode;
                }
                final boolean saved = ok;
                final int code = error;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If the screen closed while the call ran, nothing is shown.
                        if (isFinishing()) {
                            return;
                        }
                        hindProgressDialog();
                        if (saved) {
                            showToast(StringRes.common_msg_save_cfg_success);
                            setResult(RESULT_OK);
                            finish();
                        } else if (code != 0) {
                            showToast(UniBusinessErrorTip.getErrorTip(code, DeviceNvrIpEditActivity.this));
                        } else {
                            showToast(StringRes.common_msg_save_cfg_failed);
                        }
                    }
                });
            }
        });
    }
}
