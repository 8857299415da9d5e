/*
 * Loads one device row by its "id" extra and fills five text fields from it. On Save it checks the
 * edits, writes them back and ends the device's login. The screen closes at once when no row has
 * that id (the default is -1). onClick routes the title's back and save views. save either shows a
 * failure toast and keeps the screen, or updates the row, logs out, returns RESULT_OK and
 * finishes.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;

import app.res2.DrawableRes2;
import res.IdRes2;
import res.StringRes;

/**
 * Edits a device the phone reaches by address (DeviceFunctionCombineActivity's edit button for
 * local cameras and recorders, types 0 and 4; extra "id", request 200): name, address, port, user
 * and password are stored in the device table, and the device's login is dropped so the next
 * request logs in with them. Door stations and alarm boxes use the subclasses.
 */
public class DeviceDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Protected, so subclasses can read the loaded row.
     */
    protected Device device;
    private EditText nameEdit;
    private EditText addressEdit;
    private EditText portEdit;
    private EditText userEdit;
    private EditText passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_module_local_device_edit);
        device = DeviceManager.instance().getDeviceByID(getIntent().getIntExtra("id", -1));
        if (device == null) {
            finish();
            return;
        }
        ImageView back = findViewById(IdRes2.title_left_image);
        back.setBackgroundResource(DrawableRes2.title_btn_back);
        back.setOnClickListener(this);
        findViewById(IdRes2.title_right_text).setOnClickListener(this);
        nameEdit = findViewById(R.id.local_device_edit_name);
        addressEdit = findViewById(R.id.local_device_edit_address);
        portEdit = findViewById(R.id.local_device_edit_port);
        userEdit = findViewById(R.id.local_device_edit_user);
        passwordEdit = findViewById(R.id.local_device_edit_password);
        nameEdit.setText(device.getDeviceName());
        addressEdit.setText(device.getIp());
        portEdit.setText(device.getPort());
        userEdit.setText(device.getUserName());
        passwordEdit.setText(device.getPassWord());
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
        String name = nameEdit.getText().toString().trim();
        String address = addressEdit.getText().toString().trim();
        String port = portEdit.getText().toString().trim();
        // Name and address must be non-blank after trimming, and the port must parse as 1 to
        // 65535; user and password are not checked.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(address) || !isPort(port)) {
            showToast(StringRes.common_msg_save_cfg_failed);
            return;
        }
        device.setDeviceName(name);
        device.setIp(address);
        device.setPort(port);
        device.setUserName(userEdit.getText().toString().trim());
        // Unlike the other fields, the password is not trimmed, so leading or trailing spaces stay
        // part of it.
        device.setPassWord(passwordEdit.getText().toString());
        DeviceManager.instance().updateDevice(device);
        // The login ends only after updateDevice, so the next login reads the stored address and
        // credentials.
        LoginModule.instance().logOut(device.getId());
        showToast(StringRes.common_msg_save_cfg_success);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * For example, "554" passes, while "0", "70000", "" and "80a" fail; an empty or non-numeric
     * string throws NumberFormatException and returns false.
     */
    private static boolean isPort(String port) {
        try {
            int value = Integer.parseInt(port);
            return value > 0 && value <= 65535;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
