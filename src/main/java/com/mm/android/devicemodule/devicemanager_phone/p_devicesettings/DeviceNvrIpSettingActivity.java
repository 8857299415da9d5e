/*
 * Prefills IP, mask and gateway from the found device and checks the edits. A pool thread then
 * fills a DEVICE_NET_INFO_EX with the device's MAC, serial and ports, the new addressing and the
 * NVR's user and password, and calls INetSDK.ModifyDevice. The outcome is posted back to the UI
 * thread, which hides the progress dialog. It then either returns RESULT_OK and closes, or shows a
 * tip for the SDK's last error. The put helper writes each string into the struct's fixed-size
 * byte arrays.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.mm.android.devicemodule.devicemanager_phone.bean.DeviceNvrInfo;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.base.ThreadPool;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.utils.StringHelper;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import app.res2.DrawableRes2;
import res.IdRes2;
import res.StringRes;

/**
 * Sets the address of a device the NVR page found on the LAN (DeviceManagerListActivity, extras
 * "data" DeviceNvrInfo and "deviceEntity" the NVR, request 1): IP, subnet mask and gateway are
 * written to the device by its MAC with the NVR's account. RESULT_OK makes the list search again.
 */
public class DeviceNvrIpSettingActivity extends BaseActivity implements View.OnClickListener {

    private DeviceNvrInfo info;
    private DeviceEntity deviceEntity;
    private EditText ipEdit;
    private EditText maskEdit;
    private EditText gatewayEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_module_nvr_ip_setting);
        info = (DeviceNvrInfo) getIntent().getSerializableExtra("data");
        deviceEntity = (DeviceEntity) getIntent().getSerializableExtra("deviceEntity");
        if (info == null || deviceEntity == null) {
            finish();
            return;
        }
        ImageView back = findViewById(IdRes2.title_left_image);
        back.setBackgroundResource(DrawableRes2.title_btn_back);
        back.setOnClickListener(this);
        ((TextView) findViewById(IdRes2.title_center)).setText(info.getName());
        findViewById(IdRes2.title_right_text).setOnClickListener(this);
        ipEdit = findViewById(R.id.nvr_ip_setting_ip);
        maskEdit = findViewById(R.id.nvr_ip_setting_mask);
        gatewayEdit = findViewById(R.id.nvr_ip_setting_gateway);
        ipEdit.setText(info.getIp());
        maskEdit.setText(info.getSzSubmask());
        gatewayEdit.setText(info.getSzGateway());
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
        final String ip = ipEdit.getText().toString().trim();
        final String mask = maskEdit.getText().toString().trim();
        final String gateway = gatewayEdit.getText().toString().trim();
        // All three fields must be valid addresses before anything is sent.
        if (!StringHelper.isIP(ip) || !StringHelper.isIP(mask) || !StringHelper.isIP(gateway)) {
            showToast(StringRes.common_msg_save_cfg_failed);
            return;
        }
        showProgressDialog(StringRes.common_msg_wait, false);
        // User and password are the NVR's, read on the UI thread and captured for the worker.
        final String user = deviceEntity.getUserName();
        final String password = deviceEntity.getPassWord(); // its callers put the entity with the password already decrypted
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                // The struct is built and used only on the worker thread.
                DEVICE_NET_INFO_EX net = new DEVICE_NET_INFO_EX();
                put(net.szMac, info.getDeviceMac());
                put(net.szSerialNo, info.getSn());
                put(net.szIP, ip);
                put(net.szSubmask, mask);
                put(net.szGateway, gateway);
                put(net.szUserName, user);
                put(net.szPassWord, password);
                // Ports come from the found device unchanged.
                net.nPort = info.getPort();
                net.nHttpPort = info.getHttpPort();
                // A blocking SDK call with a 10-second timeout.
                final boolean ok = INetSDK.ModifyDevice(net, 10 * 1000);
                // The SDK error is read straight after a failed call; 0 stands for success.
                final int error = ok ? 0 : INetSDK.GetLastError();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        hindProgressDialog();
                        if (ok) {
                            showToast(StringRes.common_msg_save_cfg_success);
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            showToast(UniBusinessErrorTip.getErrorTip(error, DeviceNvrIpSettingActivity.this));
                        }
                    }
                });
            }
        });
    }

    /**
     * Zeroes the whole array, then copies the UTF-8 bytes while leaving at least the last byte 0,
     * so the field stays NUL-terminated. For example, a 10-character ASCII value in an 8-byte
     * array keeps its first 7 bytes. A null value leaves the array all zero.
     */
    private static void put(byte[] field, String value) {
        Arrays.fill(field, (byte) 0);
        byte[] bytes = (value == null ? "" : value).getBytes(StandardCharsets.UTF_8);
        System.arraycopy(bytes, 0, field, 0, Math.min(bytes.length, field.length - 1));
    }
}
