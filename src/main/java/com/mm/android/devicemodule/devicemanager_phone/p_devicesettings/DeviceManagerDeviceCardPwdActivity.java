/*
 * Asks for a device password, encodes it together with the device list from the launching intent,
 * and shows the result as a QR code. Every edit reruns refreshConfirmState, which enables confirm
 * once the field is non-blank. On confirm, checkDevicePassword validates the text.
 * DeviceListEncoder then encodes the list with the trimmed password, and QRCodeActivity is opened
 * for a result. When that activity returns RESULT_OK, the result is passed on to this page's
 * caller.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.PasswordEditTextEasy4Ip;

import java.util.ArrayList;

import encoder.DeviceListEncoder;

import res.IdRes2;
import res.LayoutRes;
import res.StringRes;

public class DeviceManagerDeviceCardPwdActivity extends BaseMvpActivity implements View.OnClickListener {

    private TextView confirmText;
    private PasswordEditTextEasy4Ip oldPasswordEdit;
    private PasswordEditTextEasy4Ip newPasswordEdit;
    private ArrayList<Device> deviceList;

    /**
     * 验证密码规则。
     */
    protected boolean checkDevicePassword() {
        // The same text is passed to checkDevPwd as both arguments.
        String oldPassword = oldPasswordEdit.getText().toString();

        int retResult = StringHelper.checkDevPwd(oldPassword, oldPassword);

        // Each of the three return codes shows its own message and blocks the send. Any other
        // value is accepted.
        if (retResult == 60001) {
            showToastInfo(StringRes.common_msg_pwd_modify_dif_pwd, 0);
            return false;
        } else if (retResult == 60002) {
            showToastInfo(StringRes.device_password_rule, 0);
            return false;
        } else if (retResult == 60003) {
            showToastInfo(StringRes.device_password_rule_length, 0);
            return false;
        }

        return true;
    }

    /**
     * Only the first field counts, because the second field is hidden in initView.
     */
    protected void refreshConfirmState() {
        boolean enable = true;
        enable &= oldPasswordEdit.getText().toString().trim().length() > 0 ? true : false;

        if (enable) {
            confirmText.setEnabled(true);
            confirmText.setAlpha(1);
        } else {
            confirmText.setEnabled(false);
            confirmText.setAlpha(0.5f);
        }
    }

    @Override
    protected void initData() {
        // The list arrives as the "allDevice" serializable extra and is cast directly to an
        // ArrayList of Device.
        deviceList =(ArrayList<Device>) getIntent().getSerializableExtra("allDevice");
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.device_module_device_manager_devicecard_pwd);
    }

    @Override
    protected void initView() {
        // 返回
        findViewById(IdRes2.title_left_image).setOnClickListener(this);
        // 完成
        confirmText = (TextView) findViewById(IdRes2.title_right_text);
        confirmText.setEnabled(false);
        confirmText.setAlpha(0.5f);
        confirmText.setOnClickListener(this);

        oldPasswordEdit = (PasswordEditTextEasy4Ip) findViewById(IdRes2.password_old_text);
        newPasswordEdit = (PasswordEditTextEasy4Ip) findViewById(IdRes2.password_new_text);
        // The filters drop spaces and cap the input at 32 characters.
        InputFilter[] old_filters = {new WordInputFilter(" "), new InputFilter.LengthFilter(32)};
        oldPasswordEdit.setFilters(old_filters);
        // The second field stays hidden, but its watcher still reruns refreshConfirmState.
        newPasswordEdit.setVisibility(View.GONE);

        oldPasswordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshConfirmState();
            }
        });

        // Raises the keyboard on the password field as soon as the view is built.
        showSoftInputFromWindow(oldPasswordEdit);

        newPasswordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshConfirmState();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On RESULT_CANCELED this page closes without a result. RESULT_OK is passed on to
        // this page's caller. The request code is not checked.
        if(resultCode==Activity.RESULT_CANCELED){
            finish();
        }else if(resultCode== RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // 返回
        if (viewId == IdRes2.title_left_image) {
            finish();
        } else if (viewId == IdRes2.title_right_text) {
            if(!checkDevicePassword()){
                return;
            }
            // 跳转二维码
            String allEncodeResult = DeviceListEncoder.getInstance().encode(deviceList , oldPasswordEdit.getText().toString().trim());
            Intent intent = new Intent(DeviceManagerDeviceCardPwdActivity.this, QRCodeActivity.class);
            intent.putExtra("encodeResult", allEncodeResult);
            // onActivityResult does not check this request code.
            startActivityForResult(intent,88);
        }
    }
}
