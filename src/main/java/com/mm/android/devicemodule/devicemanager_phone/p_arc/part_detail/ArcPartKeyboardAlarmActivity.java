/*
 * Shows and edits the keyboard alarm settings of a part for three button types: "Fire",
 * "Emergency" and "Medical". Each type has an enable switch and a ganged (siren linkage) switch,
 * and an ImageView's selected state stands for on. initData paints the switches from partInfo's
 * button elements. Each click builds an update element for one type, changes the matching element
 * in partInfo's list in place, and sends the list and the update through the keyboard-lock
 * presenter. The switches are not changed by the click itself. showButton repaints the one type it
 * receives and posts that element on EventBus.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcPartKeyboardLockPresenter;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.arc.ButtonElement;
import com.mm.android.mobilecommon.entity.arc.CMSInfo;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.multiple.abs.AbstractMultiPresenterActivity;
import com.mm.android.mobilecommon.multiple.annotation.InjectPresenter;

import app.contract.CmsView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.res2.DrawableRes2;
import res.IdRes2;
import res.LayoutRes;
import res.StringRes;

public class ArcPartKeyboardAlarmActivity extends AbstractMultiPresenterActivity implements View.OnClickListener,CmsView{

    /**
     * Enable switches: selected means the button type is enabled.
     */
    private ImageView fireSwitch;
    /**
     * Ganged switches: selected means the first siren linkage entry is -1, and unselected means it
     * is -2.
     */
    private ImageView fireGangedSwitch;
    private ImageView emergencySwitch;
    private ImageView emergencyGangedSwitch;
    private ImageView medicalSwitch;
    private ImageView medicalGangedSwitch;
    private DeviceEntity device;
    private AlarmPartEntity alarmPart;
    /**
     * Its button element list is read by initData and changed in place by every click handler, so
     * it holds the latest values sent from this screen.
     */
    private ArcPartInfo partInfo;

    @InjectPresenter
    private ArcPartKeyboardLockPresenter mArcPartKeyboardLockPresenter;

    /**
     * With a null bundle, device, alarmPart and partInfo all stay null.
     */
    @Override
    protected void initBundle() {
        Bundle bundle = getBundle();
        if (bundle != null){
            device = (DeviceEntity) bundle.getSerializable("device");
            alarmPart = (AlarmPartEntity) bundle.getSerializable("device_part");
            partInfo = (ArcPartInfo) bundle.getSerializable("ArcPartInfo");
        }
    }

    @Override
    protected void initData() {
        // Uses the switch views found in initTitle, so initView must run before this. Element
        // types other than the three shown are skipped.
        List<ButtonElement> buttonElement = partInfo.getButtonElements();
        for (ButtonElement buttonElement1: buttonElement){
            if ("Fire".equals(buttonElement1.getType())){
                // When a type is disabled, its ganged switch is greyed to alpha 0.5 and
                // setEnabled(false), so it gets no clicks until the type is enabled again.
                if (buttonElement1.getEnable()){
                    fireSwitch.setSelected(true);
                    fireGangedSwitch.setEnabled(true);
                    fireGangedSwitch.setAlpha(1.0F);
                }else {
                    fireSwitch.setSelected(false);
                    fireGangedSwitch.setEnabled(false);
                    fireGangedSwitch.setAlpha(0.5F);
                }
                // Reads only the first linkage entry, so the list must have at least one. A value
                // of -1 selects the ganged switch and -2 unselects it. Any other value leaves it
                // unchanged.
                if (-1 == buttonElement1.getSirenLinkage().get(0)){
                    fireGangedSwitch.setSelected(true);
                }else if (-2 == buttonElement1.getSirenLinkage().get(0)){
                    fireGangedSwitch.setSelected(false);
                }
            }else if ("Emergency".equals(buttonElement1.getType())){
                if (buttonElement1.getEnable()){
                    emergencySwitch.setSelected(true);
                    emergencyGangedSwitch.setEnabled(true);
                    emergencyGangedSwitch.setAlpha(1.0F);
                }else {
                    emergencySwitch.setSelected(false);
                    emergencyGangedSwitch.setEnabled(false);
                    emergencyGangedSwitch.setAlpha(0.5F);
                }
                if (-1 == buttonElement1.getSirenLinkage().get(0)){
                    emergencyGangedSwitch.setSelected(true);
                }else if (-2 == buttonElement1.getSirenLinkage().get(0)){
                    emergencyGangedSwitch.setSelected(false);
                }
            }else if ("Medical".equals(buttonElement1.getType())){
                if (buttonElement1.getEnable()){
                    medicalSwitch.setSelected(true);
                    medicalGangedSwitch.setEnabled(true);
                    medicalGangedSwitch.setAlpha(1.0F);
                }else {
                    medicalSwitch.setSelected(false);
                    medicalGangedSwitch.setEnabled(false);
                    medicalGangedSwitch.setAlpha(0.5F);
                }
                if (-1 == buttonElement1.getSirenLinkage().get(0)){
                    medicalGangedSwitch.setSelected(true);
                }else if (-2 == buttonElement1.getSirenLinkage().get(0)){
                    medicalGangedSwitch.setSelected(false);
                }
            }
        }
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.activity_alarm_keyboard);
    }

    @Override
    protected void initView() {
        initTitle();
    }

    /**
     * Besides the title, this finds and wires the six switches that initData, onClick and
     * showButton all depend on.
     */
    private void initTitle() {
        ImageView imageView = (ImageView) findViewById(IdRes2.title_left_image);
        imageView.setBackgroundResource(DrawableRes2.title_manage_back_btn);
        imageView.setOnClickListener(this);
        TextView textView = (TextView) findViewById(IdRes2.title_center);
        textView.setText(StringRes.keyboard_alarm);

        fireSwitch = (ImageView) findViewById(IdRes2.arc_part_keyboard_fire_switch);
        fireGangedSwitch = (ImageView) findViewById(IdRes2.arc_part_keyboard_fire_ganged_switch);
        emergencySwitch = (ImageView) findViewById(IdRes2.arc_part_keyboard_emergency_switch);
        emergencyGangedSwitch = (ImageView) findViewById(IdRes2.arc_part_keyboard_emergency_ganged_switch);
        medicalSwitch = (ImageView) findViewById(IdRes2.arc_part_keyboard_medical_switch);
        medicalGangedSwitch = (ImageView) findViewById(IdRes2.arc_part_keyboard_medical_ganged_switch);

        fireSwitch.setOnClickListener(this);
        fireGangedSwitch.setOnClickListener(this);
        emergencySwitch.setOnClickListener(this);
        emergencyGangedSwitch.setOnClickListener(this);
        medicalSwitch.setOnClickListener(this);
        medicalGangedSwitch.setOnClickListener(this);
    }

    /**
     * Each switch has its own block that ends with return. None of them changes a switch's look,
     * which is only repainted by initData and showButton.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdRes2.title_left_image){
            finish();
            return;
        }
        // Toggles Fire's enable flag. If fireSwitch is selected (enabled), the update carries
        // enable=false and keeps the element's current linkage list.
        if (id == IdRes2.arc_part_keyboard_fire_switch){
            List<ButtonElement> buttonElement = partInfo.getButtonElements();
            ButtonElement updateElement = new ButtonElement();
            // If the list has no "Fire" entry, updateElement is sent with none of its fields set.
            for (ButtonElement buttonElement1: buttonElement){
                if (buttonElement1.getType().equals("Fire")){
                    updateElement.setType(buttonElement1.getType());
                    updateElement.setEnable(!fireSwitch.isSelected());
                    updateElement.setSirenLinkage(buttonElement1.getSirenLinkage());
                    // The list element is changed before the request, so the full list passed
                    // below already carries the new flag, and partInfo keeps it whatever the
                    // request's outcome.
                    buttonElement1.setEnable(!fireSwitch.isSelected());
                    break;
                }
            }
            // Both the whole button list and the single changed element are passed.
            mArcPartKeyboardLockPresenter.updateButtonElement(
                    device.getSN(),
                    device.getUserName(),
                    device.getRealPwd(),alarmPart.getSn(),buttonElement,updateElement);
            return;
        }
        // Toggles Fire's siren linkage. For example, if fireGangedSwitch is selected (linkage -1),
        // the new list is [-2]. The enable flag is copied unchanged from fireSwitch.
        if (id == IdRes2.arc_part_keyboard_fire_ganged_switch){
            List<ButtonElement> buttonElement = partInfo.getButtonElements();
            ButtonElement updateElement = new ButtonElement();
            for (ButtonElement buttonElement1: buttonElement){
                if (buttonElement1.getType().equals("Fire")){
                    updateElement.setType(buttonElement1.getType());
                    updateElement.setEnable(fireSwitch.isSelected());
                    ArrayList<Integer> sirenList = new ArrayList<>();
                    if (fireGangedSwitch.isSelected()){
                        sirenList.add(-2);
                    }else {
                        sirenList.add(-1);
                    }
                    updateElement.setSirenLinkage(sirenList);
                    // The update element and the list element share this same sirenList instance.
                    buttonElement1.setSirenLinkage(sirenList);
                    break;
                }
            }
            mArcPartKeyboardLockPresenter.updateButtonElement(
                    device.getSN(),
                    device.getUserName(),
                    device.getRealPwd(),alarmPart.getSn(),buttonElement,updateElement);
            return;
        }
        // Same steps as the Fire enable toggle, applied to the "Emergency" element and its switch.
        if (id == IdRes2.arc_part_keyboard_emergency_switch){
            List<ButtonElement> buttonElement = partInfo.getButtonElements();
            ButtonElement updateElement = new ButtonElement();
            for (ButtonElement buttonElement1: buttonElement){
                if (buttonElement1.getType().equals("Emergency")){
                    updateElement.setType(buttonElement1.getType());
                    updateElement.setEnable(!emergencySwitch.isSelected());
                    updateElement.setSirenLinkage(buttonElement1.getSirenLinkage());
                    buttonElement1.setEnable(!emergencySwitch.isSelected());
                    break;
                }
            }
            mArcPartKeyboardLockPresenter.updateButtonElement(
                    device.getSN(),
                    device.getUserName(),
                    device.getRealPwd(),alarmPart.getSn(),buttonElement,updateElement);
            return;
        }
        // Same steps as the Fire linkage toggle: a selected emergencyGangedSwitch sends [-2], an
        // unselected one sends [-1].
        if (id == IdRes2.arc_part_keyboard_emergency_ganged_switch){
            List<ButtonElement> buttonElement = partInfo.getButtonElements();
            ButtonElement updateElement = new ButtonElement();
            for (ButtonElement buttonElement1: buttonElement){
                if (buttonElement1.getType().equals("Emergency")){
                    updateElement.setType(buttonElement1.getType());
                    updateElement.setEnable(emergencySwitch.isSelected());
                    ArrayList<Integer> sirenList = new ArrayList<>();
                    if (emergencyGangedSwitch.isSelected()){
                        sirenList.add(-2);
                    }else {
                        sirenList.add(-1);
                    }
                    updateElement.setSirenLinkage(sirenList);
                    buttonElement1.setSirenLinkage(sirenList);
                    break;
                }
            }
            mArcPartKeyboardLockPresenter.updateButtonElement(
                    device.getSN(),
                    device.getUserName(),
                    device.getRealPwd(),alarmPart.getSn(),buttonElement,updateElement);
            return;
        }
        // Same steps as the Fire enable toggle, applied to the "Medical" element.
        if (id == IdRes2.arc_part_keyboard_medical_switch){
            List<ButtonElement> buttonElement = partInfo.getButtonElements();
            ButtonElement updateElement = new ButtonElement();
            for (ButtonElement buttonElement1: buttonElement){
                if (buttonElement1.getType().equals("Medical")){
                    updateElement.setType(buttonElement1.getType());
                    updateElement.setEnable(!medicalSwitch.isSelected());
                    updateElement.setSirenLinkage(buttonElement1.getSirenLinkage());
                    buttonElement1.setEnable(!medicalSwitch.isSelected());
                    break;
                }
            }
            mArcPartKeyboardLockPresenter.updateButtonElement(
                    device.getSN(),
                    device.getUserName(),
                    device.getRealPwd(),alarmPart.getSn(),buttonElement,updateElement);
            return;
        }
        // Same steps as the Fire linkage toggle, applied to the "Medical" element and its ganged
        // switch.
        if (id == IdRes2.arc_part_keyboard_medical_ganged_switch){
            List<ButtonElement> buttonElement = partInfo.getButtonElements();
            ButtonElement updateElement = new ButtonElement();
            for (ButtonElement buttonElement1: buttonElement){
                if (buttonElement1.getType().equals("Medical")){
                    updateElement.setType(buttonElement1.getType());
                    updateElement.setEnable(medicalSwitch.isSelected());
                    ArrayList<Integer> sirenList = new ArrayList<>();
                    if (medicalGangedSwitch.isSelected()){
                        sirenList.add(-2);
                    }else {
                        sirenList.add(-1);
                    }
                    updateElement.setSirenLinkage(sirenList);
                    buttonElement1.setSirenLinkage(sirenList);
                    break;
                }
            }
            mArcPartKeyboardLockPresenter.updateButtonElement(
                    device.getSN(),
                    device.getUserName(),
                    device.getRealPwd(),alarmPart.getSn(),buttonElement,updateElement);
            return;
        }
    }

    @Override
    public void showCount(int count) {

    }

    @Override
    public void showCmsInfo(CMSInfo cmsInfo) {

    }

    @Override
    public void showIndex(int index) {

    }

    @Override
    public void setEnabled(boolean enabled) {

    }

    @Override
    public void onAddDone() {

    }

    @Override
    public void onRemoveDone() {

    }

    /**
     * Repaints only the switches of the element's type, using the same enable, alpha and linkage
     * rules as initData. Again, the linkage list must not be empty.
     */
    @Override
    public void showButton(ButtonElement buttonElement) {
        if ("Fire".equals(buttonElement.getType())){
            if (buttonElement.getEnable()){
                fireSwitch.setSelected(true);
                fireGangedSwitch.setEnabled(true);
                fireGangedSwitch.setAlpha(1.0F);
            }else {
                fireSwitch.setSelected(false);
                fireGangedSwitch.setEnabled(false);
                fireGangedSwitch.setAlpha(0.5F);
            }
            if (-1 == buttonElement.getSirenLinkage().get(0)){
                fireGangedSwitch.setSelected(true);
            }else if (-2 == buttonElement.getSirenLinkage().get(0)){
                fireGangedSwitch.setSelected(false);
            }
        }else if ("Emergency".equals(buttonElement.getType())){
            if (buttonElement.getEnable()){
                emergencySwitch.setSelected(true);
                emergencyGangedSwitch.setEnabled(true);
                emergencyGangedSwitch.setAlpha(1.0F);
            }else {
                emergencySwitch.setSelected(false);
                emergencyGangedSwitch.setEnabled(false);
                emergencyGangedSwitch.setAlpha(0.5F);
            }
            if (-1 == buttonElement.getSirenLinkage().get(0)){
                emergencyGangedSwitch.setSelected(true);
            }else if (-2 == buttonElement.getSirenLinkage().get(0)){
                emergencyGangedSwitch.setSelected(false);
            }
        }else if ("Medical".equals(buttonElement.getType())){
            if (buttonElement.getEnable()){
                medicalSwitch.setSelected(true);
                medicalGangedSwitch.setEnabled(true);
                medicalGangedSwitch.setAlpha(1.0F);
            }else {
                medicalSwitch.setSelected(false);
                medicalGangedSwitch.setEnabled(false);
                medicalGangedSwitch.setAlpha(0.5F);
            }
            if (-1 == buttonElement.getSirenLinkage().get(0)){
                medicalGangedSwitch.setSelected(true);
            }else if (-2 == buttonElement.getSirenLinkage().get(0)){
                medicalGangedSwitch.setSelected(false);
            }
        }
        // Posts the element and the part SN under "device_arc_part_keyboard_button_element",
        // whether or not its type matched one of the three branches above.
        Bundle bundle = new Bundle();
        bundle.putSerializable("seria_param",buttonElement);
        bundle.putString("alarmPartSN",alarmPart.getSn());
        EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_part_keyboard_button_element", bundle));
    }
}
