/*
 * Lets the user pick one of three sensitivity levels for an alarm part and save it to the device.
 * The level comes from the ArcPartInfo in the start bundle and is shown by marking one of three
 * image views as selected. Saving skips the network when nothing changed. Otherwise it runs the
 * device call on a background thread and reports back through a handler, which either posts an
 * EventBus event and closes, or shows a failure message.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import sdk.AppContext;

import org.greenrobot.eventbus.EventBus;

import app.res2.DrawableRes2;
import res.IdRes2;
import res.LayoutRes;
import res.StringRes;

public class ArcPartSensitivityActivity extends BaseMvpActivity implements View.OnClickListener {

    private DeviceEntity device;
    private AlarmPartEntity alarmPart;
    private ArcPartInfo partInfo;

    /**
     * Holds the level the save button sends. It starts at the stored value and changes with each
     * tap on a level image.
     */
    private int sensitivity;//灵敏度

    private ImageView value1Image;
    private ImageView value2Image;
    private ImageView value3Image;

    /**
     * Levels 1 to 3 match the first, second and third image views in that order.
     */
    private final int levelLow = 1;
    private final int levelMedium = 2;
    private final int levelHigh = 3;

    /**
     * Stores the level even when it is outside 1 to 3, but in that case it leaves all three
     * selection states unchanged.
     */
    void selectSensitivity(int level) {
        sensitivity = level;
        if (level == levelLow) {
            value1Image.setSelected(true);
            value2Image.setSelected(false);
            value3Image.setSelected(false);
        } else if (level == levelMedium) {
            value1Image.setSelected(false);
            value2Image.setSelected(true);
            value3Image.setSelected(false);
        } else if (level == levelHigh) {
            value1Image.setSelected(false);
            value2Image.setSelected(false);
            value3Image.setSelected(true);
        }
    }

    private void saveSensitivity(final int value) {

        // Without part info there is nothing to compare against, so the screen closes without
        // saving.
        if (partInfo == null) {
            finish();
            return;
        }

        // Saving the stored value again closes the screen without a device call, progress dialog
        // or event.
        if (value == partInfo.getSensitivity()){
            finish();
            return;
        }

        showProgressDialog(StringRes.common_msg_wait, false);

        LCBusinessHandler businessHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                ArcPartSensitivityActivity.this.hideProgressDialog();
                // Code 1 carries the boolean result sent from doTask. Any other code is treated as
                // carrying a BusinessException and shown as an error tip.
                if (msg.what == 1) {
                    boolean result = (boolean) msg.obj;
                    if (result) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("integer_param", value);
                        // The event carries the new level under "integer_param", so screens
                        // showing this part can update without reloading it.
                        EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_part_modify_sensitivity", bundle));
                        finish();
                    } else {
                        ArcPartSensitivityActivity.this.showToast(StringRes.motion_area_save_failed);
                    }
                } else {
                    showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, ArcPartSensitivityActivity.this, new int[0]), 0);
                }
            }
        };
        RxThread thread = new RxThread();
        thread.createThread(new BaseRxOnSubscribe(businessHandler) {
            @Override
            public void doTask() throws BusinessException {
                String deviceSn = device.getSN();
                String deviceUserName = device.getUserName();
                String devicePassword = device.getRealPwd();
                // Runs off the main thread; the result returns to the UI only through
                // businessHandler.
                boolean result = AppContext.getDeviceService().setArcPartSensitivity(deviceSn, deviceUserName, devicePassword, alarmPart.getSn(), value, 15000);
                businessHandler.obtainMessage(1, result).sendToTarget();
            }
        });
    }

    private void initTitle() {
        ImageView leftImage = (ImageView) findViewById(IdRes2.title_left_image);
        leftImage.setBackgroundResource(DrawableRes2.title_manage_back_btn);
        leftImage.setOnClickListener(this);
        TextView centerText = (TextView) this.findViewById(IdRes2.title_center);
        centerText.setText(StringRes.sensitivity);
        TextView save = (TextView) findViewById(IdRes2.title_right_text);
        save.setText(StringRes.common_save);
        save.setVisibility(View.VISIBLE);
        save.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Bundle bundle = getBundle();
        if (bundle != null) {
            device = (DeviceEntity) bundle.getSerializable("device");
            alarmPart = (AlarmPartEntity) bundle.getSerializable("device_part");
            partInfo = (ArcPartInfo) bundle.getSerializable("ArcPartInfo");
            if (partInfo != null) {
                sensitivity = partInfo.getSensitivity();
                selectSensitivity(partInfo.getSensitivity());
            }
        }
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.activity_sensitivity);
    }

    @Override
    protected void initView() {
        initTitle();
        value1Image = (ImageView) findViewById(IdRes2.sensitivity_iv_value_1);
        value2Image = (ImageView) findViewById(IdRes2.sensitivity_iv_value_2);
        value3Image = (ImageView) findViewById(IdRes2.sensitivity_iv_value_3);
        value1Image.setOnClickListener(this);
        value2Image.setOnClickListener(this);
        value3Image.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.title_left_image) {
            finish();
        } else if (id == IdRes2.title_right_text) {
            saveSensitivity(sensitivity);
        } else if (id == IdRes2.sensitivity_iv_value_1) {
            selectSensitivity(levelLow);
        } else if (id == IdRes2.sensitivity_iv_value_2) {
            selectSensitivity(levelMedium);
        } else if (id == IdRes2.sensitivity_iv_value_3) {
            selectSensitivity(levelHigh);
        }
    }
}
