/*
 * Edits a camera alarm part's snapshot settings: how many captures to take, the trigger interval,
 * and a resolution paired with an image quality number. Values start from the ArcPartInfo passed
 * in the launch bundle. Each picker dialog writes the confirmed choice to the matching string
 * field, which positions the next picker, and also into partInfo itself. Saving hands the edited
 * partInfo to the presenter. When the presenter calls onRefreshDone, the new values are broadcast
 * on EventBus and the screen finishes. Nothing is sent to the presenter until the save button is
 * tapped.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcPartCaptureSettingPresenter;
import com.mm.android.mobilecommon.dialog.DoubleWheelPickerDialog;
import com.mm.android.mobilecommon.dialog.SingleWheelPickerDialog;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.multiple.abs.AbstractMultiPresenterActivity;
import com.mm.android.mobilecommon.multiple.annotation.InjectPresenter;
import com.mm.android.mobilecommon.utils.UIUtils;

import app.contract.RefreshView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import app.res2.DrawableRes2;
import res.IdRes2;
import res.LayoutRes;
import res.StringRes;

public class CaptureSettingActivity extends AbstractMultiPresenterActivity implements View.OnClickListener, RefreshView {

    private DeviceEntity device;
    private AlarmPartEntity devicePart;
    private ArcPartInfo partInfo;

    private TextView captureTimeText;

    private TextView triggerIntervalText;
    private TextView resolutionText;

    /**
     * Current selections kept as the strings shown in the pickers; initData replaces these
     * defaults with values from partInfo.
     */
    private String captureTimes = "0";

    private String triggerInterval = "10s";

    private String resolutionName = "1280x960";

    /**
     * The quality value is kept apart from the resolution because its allowed range depends on
     * which resolution is chosen.
     */
    private String imageQualityNumber = "6";

    @InjectPresenter
    ArcPartCaptureSettingPresenter mArcPartCaptureSettingPresenter;

    private void initTitle() {
        ImageView imageView = (ImageView) findViewById(IdRes2.title_left_image);
        imageView.setBackgroundResource(DrawableRes2.title_manage_back_btn);
        imageView.setOnClickListener(this);
        TextView textView = (TextView) findViewById(IdRes2.title_center);
        textView.setText(StringRes.capture_setting);

        TextView tvDone = (TextView) findViewById(IdRes2.title_right_text);
        tvDone.setText(getResources().getString(StringRes.device_force_change_pwd_save));
        tvDone.setVisibility(View.VISIBLE);
        tvDone.setOnClickListener(this);
    }

    @Override
    protected void initBundle() {
        Bundle bundle = getBundle();
        device = (DeviceEntity) bundle.getSerializable("device");
        devicePart = (AlarmPartEntity) bundle.getSerializable("device_part");
        partInfo = (ArcPartInfo) bundle.getSerializable("ArcPartInfo");
    }

    @Override
    protected void initData() {
        initTitle();
        // Assumes initBundle has set partInfo; the interval gets an "s" suffix to match the picker
        // entries, so 30 becomes "30s".
        captureTimes = String.valueOf(partInfo.getSnapshotTimes());
        triggerInterval = partInfo.getTriggerAlarmInterval() + "s";
        resolutionName = partInfo.getSnapshotResolutionName();
        imageQualityNumber = String.valueOf(partInfo.getSnapshotNumber());
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.activity_capture_setting);
    }

    @Override
    protected void initView() {
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(IdRes2.arc_part_ll_capture_time);
        RelativeLayout relativeLayout1 = (RelativeLayout) findViewById(IdRes2.arc_part_ll_trigger_interval);
        RelativeLayout relativeLayout2 = (RelativeLayout) findViewById(IdRes2.arc_part_ll_image_quality_number);
        relativeLayout.setOnClickListener(this);
        relativeLayout1.setOnClickListener(this);
        relativeLayout2.setOnClickListener(this);

        // 拍摄张数
        captureTimeText = (TextView) findViewById(IdRes2.arc_part_tv_capture_time_value);
        // 触发间隔
        triggerIntervalText = (TextView) findViewById(IdRes2.arc_part_tv_trigger_interval);
        // 图像质量-分辨率
        resolutionText = (TextView) findViewById(IdRes2.arc_part_tv_image_quality_number);

        // The labels are filled directly from partInfo rather than from the string fields, so the
        // two start out matching; resolution and quality share one label, such as "1280x960 - 6".
        captureTimeText.setText(String.valueOf(partInfo.getSnapshotTimes()));
        triggerIntervalText.setText(partInfo.getTriggerAlarmInterval() + "s");
        resolutionText.setText(partInfo.getSnapshotResolutionName() + " - " + partInfo.getSnapshotNumber());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.title_right_text) {
            // Sends partInfo as edited by the apply methods; leaving through the back button sends
            // nothing.
            mArcPartCaptureSettingPresenter.saveCaptureSetting(device.getSN(), device.getUserName(), device.getRealPwd(), devicePart.getSn(), partInfo);
        } else if (id == IdRes2.title_left_image) {
            finish();
        } else if (id == IdRes2.arc_part_ll_capture_time) {
            final ArrayList<String> captureTimeList = new ArrayList<>();
            // Entries run from "0" to "10", so each position equals its count; a stored value
            // outside that range leaves the wheel at 0.
            int times = 0;
            for (int i = 0; i <= 10; i++) {
                captureTimeList.add(String.valueOf(i));

                if (captureTimes.equals(String.valueOf(i))) {
                    times = i;
                }
            }

            final SingleWheelPickerDialog dialog = SingleWheelPickerDialog.newInstance(getResources().getString(StringRes.arc_part_capture_time), "", captureTimeList, times);

            dialog.setConfirmButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // If the guard fires, the dialog has still closed but the selection is
                    // dropped.
                    if (UIUtils.isFastDoubleClick()) {
                        return;
                    }
                    // Entry i is the string of i, so the selected index is itself the capture
                    // count.
                    int currentIndex = dialog.getCurrentSelectedIndex();

                    applyCaptureTimes(currentIndex);
                }
            });
            dialog.show(getSupportFragmentManager(), "SingleWheelPickerDialog");

        } else if (id == IdRes2.arc_part_ll_trigger_interval) {
            final ArrayList<String> intervalList = new ArrayList<>();
            intervalList.add("10s");
            intervalList.add("30s");
            intervalList.add("60s");
            intervalList.add("120s");

            // Finds the current "10s"-style string among the four entries; a value with no match
            // falls back to the first entry, "10s".
            int intervalTime = 0;
            for (int i = 0; i < 4; i++) {
                if (triggerInterval.equals(intervalList.get(i))) {
                    intervalTime = i;
                }
            }

            final SingleWheelPickerDialog dialog = SingleWheelPickerDialog.newInstance(getResources().getString(StringRes.trigger_interval), "", intervalList, intervalTime);
            dialog.setConfirmButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (UIUtils.isFastDoubleClick()) {
                        return;
                    }
                    int currentIndex = dialog.getCurrentSelectedIndex();
                    String time = intervalList.get(currentIndex);

                    applyTriggerInterval(time);
                }
            });
            dialog.show(getSupportFragmentManager(), "SingleWheelPickerDialog");

        } else if (id == IdRes2.arc_part_ll_image_quality_number) {
            // Resolution wheel entries; the quality range depends on them: "1600x1200" allows 0 to
            // 10, and the other three allow 0 to 20.
            final ArrayList<String> resolutionList = new ArrayList<>();
            final ArrayList<String> qualityList = new ArrayList<>();
            resolutionList.add("1600x1200");
            resolutionList.add("1280x960");
            resolutionList.add("640x480");
            resolutionList.add("320x240");
            // An unrecognised resolutionName leaves qualityList empty and also matches no case in
            // the next switch.
            switch (resolutionName) {
                case "1600x1200":
                    for (int i = 0; i <= 10; i++) {
                        qualityList.add(String.valueOf(i));
                    }
                    break;
                case "1280x960":
                    for (int i = 0; i <= 20; i++) {
                        qualityList.add(String.valueOf(i));
                    }
                    break;
                case "640x480":
                case "320x240":
                    for (int i = 0; i <= 20; i++) {
                        qualityList.add(String.valueOf(i));
                    }
                    break;
            }

            // Quality entries equal their positions, so quality ends up as the index of
            // imageQualityNumber, or 0 if it is not in the list.
            int resolution = 0;
            int quality = 0;
            switch (resolutionName) {
                case "640x480":
                    for (int i = 0; i <= 20; i++) {
                        if (imageQualityNumber.equals(qualityList.get(i))) {
                            quality = i;
                        }
                    }
                    break;
                case "1280x960":
                    for (int i = 0; i <= 20; i++) {
                        if (imageQualityNumber.equals(qualityList.get(i))) {
                            quality = i;
                        }
                    }
                    break;
                case "1600x1200":
                    for (int i = 0; i <= 10; i++) {
                        if (imageQualityNumber.equals(qualityList.get(i))) {
                            quality = i;
                        }
                    }
                    break;
                case "320x240":
                    for (int i = 0; i <= 20; i++) {
                        if (imageQualityNumber.equals(qualityList.get(i))) {
                            quality = i;
                        }
                    }
                    break;
            }

            // Index of the stored resolution in the four-entry list, or 0 ("1600x1200") if none
            // matches.
            for (int i = 0; i < 4; i++) {
                if (resolutionName.equals(resolutionList.get(i))) {
                    resolution = i;
                    break;
                }
            }

            final DoubleWheelPickerDialog qualityDialog = DoubleWheelPickerDialog.getInstance(getResources().getString(StringRes.capture_image_quality), "", resolutionList, qualityList, resolution, quality);
            qualityDialog.setOnWheel1PickerChangeListener(new DoubleWheelPickerDialog.OnWheel1PickerChangeListener() {
                @Override
                public void onWheel1PickerChange(String selectedValue, int position) {
                    // Rebuilds the quality wheel each time the resolution wheel moves: 11 entries
                    // for "1600x1200" and 21 for the others.
                    ArrayList<String> list = new ArrayList<>();

                    switch (selectedValue) {
                        case "640x480":
                            for (int i = 0; i <= 20; i++) {
                                list.add(String.valueOf(i));
                            }
                            break;
                        case "1280x960":
                            for (int i = 0; i <= 20; i++) {
                                list.add(String.valueOf(i));
                            }
                            break;
                        case "1600x1200":
                            for (int i = 0; i <= 10; i++) {
                                list.add(String.valueOf(i));
                            }
                            break;
                        case "320x240":
                            for (int i = 0; i <= 20; i++) {
                                list.add(String.valueOf(i));
                            }
                            break;
                    }
                    // Keeps the quality number currently shown and clamps it to the smaller range:
                    // quality 15 at "1280x960" becomes 10 after moving to "1600x1200", and moving
                    // back keeps 10.
                    int index = Integer.parseInt(qualityDialog.getCurrentSelectedValue2());
                    if (selectedValue.equals("1600x1200")) {
                        if (index > 10) {
                            index = 10;
                        }
                    }
                    qualityDialog.getVerticalWheel2().setDataList(list);
                    qualityDialog.getVerticalWheel2().setCurrentPosition(index, false);
                }
            });
            qualityDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    qualityDialog.dismiss();
                    if (UIUtils.isFastDoubleClick()) {
                        return;
                    }
                    // Both values are read as display strings; applyResolutionAndQuality parses
                    // the quality.
                    String resolution = qualityDialog.getCurrentSelectedValue1();
                    String quality = qualityDialog.getCurrentSelectedValue2();

                    applyResolutionAndQuality(resolution, quality);
                }
            });
            qualityDialog.show(getSupportFragmentManager(), "DoubleWheelPickerDialog");
        }
    }

    /**
     * Puts the count into the label, the string field and partInfo together, so index 3 becomes
     * snapshot times 3.
     */
    private void applyCaptureTimes(int currentIndex) {
        captureTimeText.setText(String.valueOf(currentIndex));
        captureTimes = String.valueOf(currentIndex);

        partInfo.setSnapshotTimes(Integer.parseInt(captureTimes));
    }

    private void applyTriggerInterval(String value) {
        triggerIntervalText.setText(value);
        triggerInterval = value;

        // Converts the picker string back to seconds, for example "60s" becomes 60; only the four
        // listed entries come from the picker, so the default of 0 is never used from there.
        int time = 0;
        switch (value) {
            case "10s":
                time = 10;
                break;
            case "30s":
                time = 30;
                break;
            case "60s":
                time = 60;
                break;
            case "120s":
                time = 120;
                break;
        }
        partInfo.setTriggerAlarmInterval(time);
    }

    private void applyResolutionAndQuality(String resolution, String quality) {

        resolutionName = resolution;
        imageQualityNumber = quality;

        partInfo.setSnapshotResolutionName(resolutionName);
        // Quality always comes from a list of digit strings, so parseInt succeeds.
        partInfo.setSnapshotNumber(Integer.parseInt(imageQualityNumber));

        resolutionText.setText(resolutionName + " - " + imageQualityNumber);
    }

    @Override
    public void onRefreshDone() {
        // When the presenter calls this through RefreshView, the four values from partInfo are
        // broadcast under "device_arc_part_pircam_capture" and the screen closes.
        Bundle bundle = new Bundle();
        bundle.putString("snap_shot_resolution_name", partInfo.getSnapshotResolutionName());
        bundle.putInt("snap_shot_number", partInfo.getSnapshotNumber());
        bundle.putInt("snap_shot_times", partInfo.getSnapshotTimes());
        bundle.putInt("trigger", partInfo.getTriggerAlarmInterval());
        EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_part_pircam_capture", bundle));
        finish();
    }
}
