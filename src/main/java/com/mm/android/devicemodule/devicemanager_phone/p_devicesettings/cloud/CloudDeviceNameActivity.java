/*
 * Lets the user rename the cloud device passed in the intent extra "device". The name box is
 * prefilled with the current name and capped by input filters. Save trims the text, stops on an
 * empty name, and closes with no request when the name is unchanged; otherwise it starts one of
 * two rename tasks, chosen by the device's platform value. Each task reports to one of the two
 * result callbacks. On code 20000 a callback also sends the name through the device service,
 * stores it in the account's DeviceDao and returns it as the "deviceName" result extra.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.buss.task.ModifyDevNameTask;
import com.cloud.buss.task.SetDevNameTask;
import com.mm.android.mobilecommon.base.ThreadPool;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.GateWayNameInputFilter;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.base.views.ClearEditText;

import sdk.AppContext;
import app.res2.DrawableRes2;
import app.res2.IdRes2;
import app.res2.LayoutRes;
import app.res2.StringRes;

/**
 * 设置设备名称
 */

public class CloudDeviceNameActivity extends BaseMvpActivity implements
        ModifyDevNameTask.ModifyDevNameListener, SetDevNameTask.ModifyDevNameListener {

    /**
     * Read once in onCreate from the "device" extra; the filter setup and the save and result
     * paths all dereference it.
     */
    private DeviceEntity device;

    private ImageView titleLeftImage;
    private TextView titleCenterText;
    private ClearEditText nameEditText;

    private void loadDeviceFromIntent() {
        device = (DeviceEntity) getIntent().getSerializableExtra("device");
    }

    private void initTitleAndViews() {
        titleLeftImage = findViewById(IdRes2.title_left_image);
        titleLeftImage.setBackgroundResource(DrawableRes2.title_btn_back);
        titleLeftImage.setVisibility(View.VISIBLE);
        titleLeftImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });

        titleCenterText = findViewById(IdRes2.title_center);
        titleCenterText.setText(getResources().getString(StringRes.cloud_device_name));

        TextView rightBtn = findViewById(IdRes2.title_right_text);
        rightBtn.setText(getResources().getString(StringRes.common_save));
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                saveDeviceName();
            }
        });

        // The type-11 branch allows at most 63 characters through GateWayNameInputFilter plus a
        // length cap; every other type allows 64.
        nameEditText = (ClearEditText) findViewById(IdRes2.name_text);
        //网关设备
        if (device.getDeviceType() == 11) {
            nameEditText.setFilters(new InputFilter[]{new GateWayNameInputFilter(),
                    new InputFilter.LengthFilter(63)});
        } else {
            nameEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(64)});
        }

        if (device != null) {
            nameEditText.setText(device.getDeviceName());
            // Puts the cursor after the last character of the prefilled name, so typing appends to
            // it.
            nameEditText.setSelection(nameEditText.getText().toString().length());
        }
    }

    private void saveDeviceName() {
        // Whitespace-only input such as "   " trims to length 0 and is rejected with a toast
        // before any request.
        if (nameEditText.getEditableText().toString().trim().length() == 0) {
            showToastInfo(StringRes.dev_msg_name_null, 0);
            return;
        }

        if (device != null) {
            // The comparison uses the trimmed text, so " Cam " against a stored "Cam" counts as
            // unchanged and just closes the screen.
            if (device.getDeviceName().equals(nameEditText.getEditableText().toString()
                    .trim())) {
                finish();
                return;
            }
        }

        hideSoftKeyBoard();

        showProgressDialog(StringRes.common_msg_wait, false);
        LogUtil.d("jqs", "deviceEntity.getDevPlatform():" + device.getDevPlatform());
        // Platform value 2 selects SetDevNameTask and any other value selects ModifyDevNameTask;
        // both are given the serial number and the trimmed name.
        if (device.getDevPlatform() == 2) {
            new SetDevNameTask(device.getSN(), nameEditText.getEditableText().toString().trim(),
                    this).execute("");
        } else {
            new ModifyDevNameTask(device.getSN(), nameEditText.getEditableText().toString()
                    .trim(), this).execute("");
        }
    }

    /**
     * Description: [保存名称到服务器]
     */
    private void submitNameToServer() {
        //保存设置到服务器端
        ThreadPool.submit(() -> {
            // The service call is submitted to ThreadPool, and a BusinessException is only
            // printed, so a failure here does not undo the local rename already shown and saved.
            try {
                AppContext.getDeviceService().setDeviceName(device.getSN(), nameEditText.getEditableText().toString()
                        .trim(), "", 15000);
            } catch (BusinessException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.device_module_cloud_device_name);
        loadDeviceFromIntent();
        initTitleAndViews();
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initLayout() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onModifyDevNameResult(int result, String newName) {
        // The dialog is hidden before the branch, so both success and failure close it.
        hideProgressDialog();
        // Only 20000 is treated as success; any other code leaves the screen open with a failure
        // toast.
        if (result == 20000) {
            //保存设备到服务器
            submitNameToServer();
            showToastInfo(StringRes.cloud_device_modify_dev_name_success,
                    20000);
            device.setDeviceName(newName);
            // The DAO is fetched per account, keyed by getUsername(3), so the new name is written
            // to that account's stored device row.
            DeviceDao dao = DeviceDao.getInstance(this, AppContext.getAccountProvider().getUsername(3));
            dao.updateDeviceName(device.getSN(), newName);
            Intent intent = new Intent();
            intent.putExtra("deviceName", newName);
            // The result is set before finish so the caller receives "deviceName" in its result.
            setResult(RESULT_OK, intent);
            finish();
        } else {
            showToastInfo(StringRes.cloud_device_modify_dev_name_fail, 0);
        }
    }

    @Override
    public void onModifyDevNameResult2(int result, String newName) {
        // Same success path as onModifyDevNameResult, except it also broadcasts the new name in an
        // "update_arc_device_name" DeviceManagerCommonEvent.
        hideProgressDialog();
        if (result == 20000) {
            //保存设备到服务器
            submitNameToServer();
            showToastInfo(StringRes.cloud_device_modify_dev_name_success, 20000);
            device.setDeviceName(newName);
            DeviceDao dao = DeviceDao.getInstance(this, AppContext.getAccountProvider().getUsername(3));
            dao.updateDeviceName(device.getSN(), newName);
            Intent intent = new Intent();
            intent.putExtra("deviceName", newName);
            setResult(RESULT_OK, intent);
            Bundle bundle =new Bundle();
            bundle.putString("deviceName", newName);
            new DeviceManagerCommonEvent("update_arc_device_name",bundle).notifyEvent();
            finish();
        } else {
            showToastInfo(StringRes.cloud_device_modify_dev_name_fail, 0);
        }
    }
}
