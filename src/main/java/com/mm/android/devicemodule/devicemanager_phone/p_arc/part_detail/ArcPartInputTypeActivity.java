/*
 * Lets the user pick a part's input type, either "Sensor" or "Tamper", and submits the choice.
 * initBundle reads the device, the part and its info. initData marks the current type, which
 * relies on initView having already found the check icons. The two rows act as a single choice,
 * and the visibility of each row's check icon is the only record of the selection. Confirm sends
 * the choice through the wireless presenter, and showData posts the result on EventBus and closes
 * the screen.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcPartWirelessPresenter;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.multiple.abs.AbstractMultiPresenterActivity;
import com.mm.android.mobilecommon.multiple.annotation.InjectPresenter;

import app.contract.ObjectView;

import org.greenrobot.eventbus.EventBus;

import app.res2.DrawableRes2;
import res.IdRes2;
import res.LayoutRes;
import res.StringRes;

public class ArcPartInputTypeActivity extends AbstractMultiPresenterActivity implements View.OnClickListener,ObjectView{

    private View sensorLayout;
    private View tamperLayout;
    private ImageView sensorCheck;
    private ImageView tamperCheck;
    /**
     * These come from the bundle keys "device", "device_part" and "ArcPartInfo". The device
     * supplies the SN and credentials for the request, and the part supplies its SN.
     */
    private DeviceEntity device;
    private AlarmPartEntity alarmPart;
    private ArcPartInfo partInfo;

    @InjectPresenter
    private ArcPartWirelessPresenter mArcPartWirelessPresenter;

    @Override
    protected void initBundle() {
        Bundle bundle = getBundle();
        device = (DeviceEntity) bundle.getSerializable("device");
        alarmPart = (AlarmPartEntity) bundle.getSerializable("device_part");
        partInfo = (ArcPartInfo) bundle.getSerializable("ArcPartInfo");
    }

    @Override
    protected void initData() {
        // The pre-selection follows partInfo's input type. A null partInfo, or a type other than
        // the two shown, leaves both icons as the layout sets them.
        if (partInfo != null){
            if ("Tamper".equals(partInfo.getInputType())){
                tamperCheck.setVisibility(View.VISIBLE);
            }else if ("Sensor".equals(partInfo.getInputType())){
                sensorCheck.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.activity_sensor_type);
    }

    @Override
    protected void initView() {
        initTitle();
        sensorLayout = findViewById(IdRes2.arc_rl_sensor);
        tamperLayout = findViewById(IdRes2.arc_rl_tamper);
        sensorCheck = (ImageView) findViewById(IdRes2.arc_rl_sensor_iv);
        tamperCheck = (ImageView) findViewById(IdRes2.arc_rl_tamper_iv);
        sensorLayout.setOnClickListener(this);
        tamperLayout.setOnClickListener(this);
    }

    private void initTitle() {
        ImageView imageView = (ImageView) findViewById(IdRes2.title_left_image);
        imageView.setBackgroundResource(DrawableRes2.title_manage_back_btn);
        imageView.setOnClickListener(this);
        TextView textView = (TextView) findViewById(IdRes2.title_center);
        textView.setText(StringRes.input_type);
        TextView rightText = (TextView) findViewById(IdRes2.title_right_text);
        rightText.setText(getResources().getString(StringRes.common_confirm));
        rightText.setVisibility(View.VISIBLE);
        rightText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdRes2.title_left_image) {
            finish();

        }else if (id == IdRes2.title_right_text) {
            // The value is taken from whichever icon is visible. If neither is visible, null is
            // submitted as the input type.
            String inputType = null;
            if (sensorCheck.getVisibility() == View.VISIBLE){
                inputType = "Sensor";
            }else if (tamperCheck.getVisibility() == View.VISIBLE){
                inputType = "Tamper";
            }
            submitInputType(inputType);

        }else if (id == IdRes2.arc_rl_sensor) {
            // Tapping the row that is already selected does nothing. Otherwise clearSelection
            // hides both icons before this one is shown, so at most one is ever visible.
            if (sensorCheck.getVisibility() == View.VISIBLE) {
                return;
            }
            clearSelection();
            sensorCheck.setVisibility(View.VISIBLE);

        }else if (id == IdRes2.arc_rl_tamper) {
            if (tamperCheck.getVisibility() == View.VISIBLE) {
                return;
            }
            clearSelection();
            tamperCheck.setVisibility(View.VISIBLE);

        }
    }

    private void clearSelection(){
        sensorCheck.setVisibility(View.GONE);
        tamperCheck.setVisibility(View.GONE);
    }

    /**
     * Sends the device SN, user name and real password, followed by the part SN and the chosen
     * type.
     */
    private void submitInputType(String input){
        mArcPartWirelessPresenter.renameWirelessSensor(device.getSN(),
                device.getUserName(),
                device.getRealPwd(),
                alarmPart.getSn(),input);
    }

    /**
     * Expects data to be a String, because of the cast. It posts that value under
     * "device_arc_part_modify_input_type" with the key "string_param", then closes the screen.
     */
    @Override
    public void showData(Object data) {
        Bundle bundle = new Bundle();
        bundle.putString("string_param",(String)data);
        EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_part_modify_input_type", bundle));
        finish();
    }
}
