/*
 * Lets the user rename one alarm part of a device and shows the part's type, serial number and
 * model, which cannot be edited. The presenter gets the screen's bundle first. initData then asks
 * it for the part detail, and showAlarmPart fills the name field and labels. Tapping Save runs
 * saveName, which checks the trimmed name and either closes the screen or passes the name to the
 * presenter. showDevice posts the renamed part on EventBus and closes the screen. Most other
 * DeviceCapsView3 callbacks are empty here.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcPartPresenter3;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.GateWayNameInputFilter;
import com.mm.android.mobilecommon.utils.NameLengthFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

import app.contract.DeviceCapsView3;

import org.greenrobot.eventbus.EventBus;

import app.res2.DrawableRes2;
import res.IdRes2;
import res.LayoutRes;
import res.StringRes;

public class ArcPartEditDetailActivity extends BaseMvpActivity implements View.OnClickListener,DeviceCapsView3{

    private TextView snText;
    private TextView modelText;
    private TextView typeText;
    private TextView titleRightText;
    private ClearPasswordEditText nameEdit;
    private ArcPartPresenter3 presenter;
    /**
     * The part last passed to showAlarmPart. It is null until then, and saveName only compares
     * names to detect an unchanged name once it is set.
     */
    private AlarmPartEntity alarmPart;

    @Override
    protected void initPresenter() {
        // The presenter is created and given the bundle before showPartDetail (initData), since the
        // detail request depends on the data taken from that bundle.
        presenter = new ArcPartPresenter3(this,this);
        presenter.dispatchBundleData(getBundle());
    }

    @Override
    protected void initData() {
        presenter.showPartDetail();//显示设备详情信息
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.activity_arc_part_edit_detail);
    }

    @Override
    protected void initView() {
        initTitle();

        nameEdit = (ClearPasswordEditText) findViewById(IdRes2.arc_part_et_edit_name);
        nameEdit.setNeedEye(false);
        typeText = (TextView) findViewById(IdRes2.arc_part_tv_type_text);
        snText = (TextView) findViewById(IdRes2.arc_part_tv_sn_text);
        modelText = (TextView) findViewById(IdRes2.rarc_part_tv_model_text);

        // 设置名称字符过滤器和长度过滤器
        nameEdit.setFilters(new InputFilter[] { new GateWayNameInputFilter(),
                new NameLengthFilter(63) });
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 构建Title布局
     */
    private void initTitle() {
        // The back image and the right-hand Save text both use this activity as their click
        // listener, and onClick tells them apart by view id.
        ImageView imageView = (ImageView) findViewById(IdRes2.title_left_image);
        imageView.setBackgroundResource(DrawableRes2.title_manage_back_btn);
        imageView.setOnClickListener(this);
        TextView title = (TextView) findViewById(IdRes2.title_center);
        title.setText(StringRes.device_function_edit);
        titleRightText = (TextView) findViewById(IdRes2.title_right_text);
        titleRightText.setText(getResources().getString(StringRes.common_save));
        titleRightText.setVisibility(View.VISIBLE);
        titleRightText.setOnClickListener(this);
    }

    @Override
    public void showAccount(String userName, String password) {

    }

    /**
     * Publishes the new part name, the part SN and the owning device under the key
     * "device_arc_part_modifyname", then closes the screen. Subscribers read the bundle by these
     * exact key strings, so renaming a key breaks them.
     */
    @Override
    public void showDevice(Device device, String pirName, String partSn) {
        Bundle bundle = new Bundle();
        bundle.putString("alarmPartName",pirName);
        bundle.putString("alarmPartSN",partSn);
        bundle.putSerializable(AppConstant.DEVICE,device);
        EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_part_modifyname", bundle));
        finish();
    }

    @Override
    public void showDeviceName(String name) {

    }

    @Override
    public void showPartInfo(ArcPartInfo partInfo) {

    }

    /**
     * Keeps the part for saveName and fills the form. The type label is picked by matching the
     * part's type string, and for two types also its model. For example, type "DoorMagnetism"
     * shows gatemagnetism_detector. A type not listed here leaves the label as it was.
     */
    @Override
    public void showAlarmPart(AlarmPartEntity part) {
        this.alarmPart = part;
        nameEdit.setText(alarmPart.getName());
        if ("PassiveInfrared".equals(alarmPart.getType())){
            typeText.setText(getResources().getString(StringRes.gatepir_detector));
        }else if ("DoorMagnetism".equals(alarmPart.getType())){
            typeText.setText(getResources().getString(StringRes.gatemagnetism_detector));
        }else if ("AlarmBell".equals(alarmPart.getType())){
            // Both bell models get the same warning_signal label. Any other AlarmBell model
            // matches neither branch and sets no label.
            if ("ARA13-W2".equals(alarmPart.getModel())){
                typeText.setText(getResources().getString(StringRes.warning_signal));
            }else if ("ARA12-W2".equals(alarmPart.getModel())){
                typeText.setText(getResources().getString(StringRes.warning_signal));
            }
        }else if ("RemoteControl".equals(alarmPart.getType())){
            typeText.setText(getResources().getString(StringRes.gatecontrol_detector));
        }else if ("ProRepeater".equals(alarmPart.getType())){
            // setText(int) resolves the string resource itself, so this gives the same text as the
            // getString calls in the other branches.
            typeText.setText(StringRes.gaterepeater_detector);
        }else if ("SingleChannel".equals(alarmPart.getType())){
            typeText.setText(StringRes.single_channel_detector);
        }else if ("UrgencyButton".equals(alarmPart.getType())){
            // This model check ignores case, so "ard821-w2" also matches. The AlarmBell model
            // checks above are case-sensitive.
            if ("ARD821-W2".equalsIgnoreCase(alarmPart.getModel())){
                typeText.setText(getResources().getString(StringRes.single_emergency_button));
            }else if ("ARD822-W2".equalsIgnoreCase(alarmPart.getModel())){
                typeText.setText(getResources().getString(StringRes.double_button));
            }

        }else if ("Smoke".equals(alarmPart.getType())){
            typeText.setText(getResources().getString(StringRes.arc_smoke));
        }else if ("LEDKeypad".equals(alarmPart.getType())){
            typeText.setText(getResources().getString(StringRes.arc_wireless_keyboard));
        }else if ("PIRCam".equals(alarmPart.getType())){
            typeText.setText(getResources().getString(StringRes.gatepircam_detector));
        }else if ("WallSwitch".equals(alarmPart.getType())){
            typeText.setText(getResources().getString(StringRes.arc_wall_switch));
        }else if ("Relay".equals(alarmPart.getType())){
            typeText.setText(getResources().getString(StringRes.arc_relay));
        }else if ("WaterSensor".equals(alarmPart.getType())){
            typeText.setText(getResources().getString(StringRes.arc_water));
        }else if ("DoubleMethod".equals(alarmPart.getType())){
            typeText.setText(getResources().getString(StringRes.arc_dual));
        }

        // The SN and model are written for every part, whether or not the type matched any branch.
        snText.setText(alarmPart.getSn());
        modelText.setText(alarmPart.getModel());
    }


    @Override
    public void showCaps(DeviceCaps caps) {

    }

    @Override
    public void onUnbind() {

    }

    @Override
    public void onSync() {

    }

    @Override
    public void setOnline(boolean online) {

    }

    @Override
    public void showStatus(int status) {

    }

    @Override
    public void showProgress(int progress) {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdRes2.title_left_image) {
            finish();
        } else if (id == IdRes2.title_right_text) {
            saveName();
        }
    }

    /**
     * 保存名称
     */
    private void saveName() {
        // The text is trimmed first, so a name of only spaces counts as empty and gets the toast.
        if (nameEdit.getEditableText().toString().trim().length() == 0) {
            showToastInfo(StringRes.dev_msg_name_null, 0);
        } else if (alarmPart != null && alarmPart.getName().equals(nameEdit.getEditableText().toString().trim())){
            finish();
        } else {
            hideSoftKeyBoard();
            // The name sent is the trimmed one, the same value that was checked above.
            presenter.modifyPartName(nameEdit.getText().toString().trim());
        }
    }
}
