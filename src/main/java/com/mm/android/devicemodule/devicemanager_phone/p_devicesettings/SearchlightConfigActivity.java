/*
 * Settings screen for a searchlight device, covering mode, light duration, brightness, colour
 * temperature, schedule and PIR area. initPresenter creates a LightSettingPresenter; initData
 * passes it the intent, calls save(), and for device type 21 also calls reload() and cancel(). The
 * presenter reports back through the LightSettingsView callbacks, which fill the CommonItemView
 * rows or switch them to error views, and tapping an error view repeats the matching presenter
 * call. showStatusText decides which rows are visible for the current mode string, and in
 * motion-activation, event and pir modes it asks the presenter for the light duration with
 * onStart(). Choices made in pickers go back to the presenter by index or by raw value.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.LightSettingPresenter;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.brightness.BrightnessActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ScheduleTimeListActivity;
import com.mm.android.mobilecommon.dialog.SingleWheelPickerDialog;
import com.mm.android.mobilecommon.entity.ColorTempInfo;
import com.mm.android.mobilecommon.entity.LightTimeSectionInfo;
import com.mm.android.mobilecommon.entity.ResponseMapInfo;
import com.mm.android.mobilecommon.ext.BottomDialogExtKt;
import com.mm.android.mobilecommon.ext.BottomDialogItemClickListener;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.mm.android.mobilecommon.utils.NetWorkHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.CommonItemView;

import app.contract.DeviceInfoPresenter;
import app.contract.LightSettingsView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.res2.DrawableRes2;
import res.IdRes2;
import res.LayoutRes;
import res.StringRes;

public class SearchlightConfigActivity<T extends DeviceInfoPresenter> extends BaseMvpFragmentActivity<T> implements LightSettingsView, View.OnClickListener {

    private CommonItemView modeItem;

    private View timeSectionView;

    private View pirSettingView;

    private TextView modeDetailText;

    private TextView modeDetailText2;

    private CommonItemView lightTimeItem;

    private CommonItemView brightnessItem;

    private CommonItemView colorTempItem;

    /**
     * Holds the last result passed to showColorTemp, which may be null; its supports list feeds
     * the colour-temperature picker.
     */
    private ColorTempInfo colorTempInfo;

    /**
     * Brightness percent shown in the brightness row. It is set by showEnabled or by the
     * BrightnessActivity result, and sent to BrightnessActivity as its starting value.
     */
    private int currentBrightness = 0;

    /**
     * A TreeMap iterates in ascending key order, so label i belongs to the i-th key. Unknown
     * values still add an empty label, which keeps positions aligned with the map, so the picker
     * index can be passed straight to selectChannel.
     */
    private ArrayList<String> buildModeLabels(TreeMap<Integer, String> responses) {
        ArrayList<String> labelList = new ArrayList<>();
        Iterator iterator = responses.entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry<Integer, String> entry = (Map.Entry)iterator.next();
            if ("manual".equals(entry.getValue())) {
                labelList.add(this.getResources().getString(StringRes.device_function_manual));
            } else if ("dusk to dawn".equals(entry.getValue())) {
                labelList.add(this.getResources().getString(StringRes.device_function_dusk_to_dawn));
            } else if ("motion activation".equals(entry.getValue())) {
                labelList.add(this.getResources().getString(StringRes.device_function_motion_activation));
            } else if ("scheduleMode".equals(entry.getValue())) {
                labelList.add(this.getResources().getString(StringRes.device_function_schedule_mode));
            } else if ("event".equals(entry.getValue())) {
                labelList.add(this.getResources().getString(StringRes.device_function_event_mode));
            } else if ("pir".equals(entry.getValue())) {
                labelList.add(this.getResources().getString(StringRes.device_function_pir_mode));
            } else {
                labelList.add("");
            }
        }

        return labelList;
    }

    private void initTitle() {
        ImageView leftBtn = (ImageView)this.findViewById(IdRes2.title_left_image);
        leftBtn.setBackgroundResource(DrawableRes2.title_manage_back_btn);
        leftBtn.setOnClickListener(this);
        ((ImageView)this.findViewById(IdRes2.title_right_image)).setVisibility(View.INVISIBLE);
        TextView titleText = (TextView)this.findViewById(IdRes2.title_center);
        titleText.setText(this.getResources().getString(StringRes.device_function_searchlight_setting));
    }

    /**
     * Maps "cold" and "warm", ignoring case, to localized text and returns any other value
     * unchanged; null or empty input gives "". showColorTempDialog reverses this mapping.
     */
    private String translateColorTemp(String colorTemp){
        if (TextUtils.isEmpty(colorTemp)){
            return "";
        }

        if ("cold".equalsIgnoreCase(colorTemp)){
            colorTemp = getString(StringRes.device_function_temp_cold);
        }else if ("warm".equalsIgnoreCase(colorTemp)){
            colorTemp = getString(StringRes.device_function_temp_warm);
        }
        return colorTemp;
    }

    /**
     * The value is a count of seconds. Below 60 it is shown as seconds, so "45" becomes 45 plus
     * the second label; otherwise it is truncated to whole minutes, so "90" becomes 1 plus the
     * minute label. Non-numeric input makes Integer.parseInt throw NumberFormatException.
     */
    private String formatDuration(String value) {
        int duration = Integer.parseInt(value);
        int min;
        if (duration < 60) {
            min = duration;
            return min + this.getResources().getString(StringRes.remote_second);
        } else {
            min = duration / 60;
            return min + this.getResources().getString(StringRes.common_minute);
        }
    }

    /**
     * Request code 1000 is the one onActivityResult matches to read the new brightness back.
     */
    private void openBrightnessPage() {
        Intent intent = new Intent(this, BrightnessActivity.class);
        intent.putExtra("device", ((DeviceInfoPresenter)this.mPresenter).getDevice());
        intent.putExtra("brightness_value", currentBrightness);
        startActivityForResult(intent,1000);
    }

    /**
     * No picker opens when colorTempInfo is null or lists no supported values.
     */
    private void showColorTempDialog() {
        List<String> colorTempList = new ArrayList<>();
        if (colorTempInfo != null) {
            for (int i = 0; i< colorTempInfo.getSupports().size(); i++) {
                String item = translateColorTemp((String) colorTempInfo.getSupports().get(i));
                colorTempList.add(item);
            }
        }

        if (colorTempList.size() == 0) {
            return;
        }

        BottomDialogExtKt.showBottomDialog(this, colorTempList, new BottomDialogItemClickListener() {
            @Override
            public void itemClick(int position, String name) {
                // Turns localized labels back into the raw "cold" or "warm" before sending them.
                // Any other label was never translated, so it is sent unchanged.
                String colorTemp =name;
                if(name.equalsIgnoreCase(getString(StringRes.device_function_temp_cold))){
                    colorTemp="cold";
                }else if (name.equalsIgnoreCase(getString(StringRes.device_function_temp_warm))){
                    colorTemp="warm";
                }
                ((DeviceInfoPresenter)mPresenter).setName(colorTemp);
            }
        });
    }

    private void showLightDurationDialog() {
        // Labels are built from the presenter's channel-name map, and getChannelCount() sets the
        // initial selection.
        final SingleWheelPickerDialog c = SingleWheelPickerDialog.newInstance(this.getResources().getString(StringRes.device_function_light_duration), "", this.buildDurationLabels(((DeviceInfoPresenter)this.mPresenter).getChannelNames()), ((DeviceInfoPresenter)this.mPresenter).getChannelCount());
        c.setConfirmButtonClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (c == null) {
                    return;
                }

                // The picker is dismissed before the checks, so going offline or double-tapping
                // drops the choice without reopening the picker.
                c.dismiss();
                if (!NetWorkHelper.isConnected(SearchlightConfigActivity.this)) {
                    SearchlightConfigActivity.this.showToast(StringRes.mobile_common_bec_common_timeout);
                    return;
                }

                if(UIUtils.isFastDoubleClick()){
                    return;
                }
                // The index is a position in the label list, meaning the key at that rank in the
                // map's ascending order.
                int index = c.getCurrentSelectedIndex();
                ((DeviceInfoPresenter)mPresenter).setChannel(index);
            }
        });
        c.show(this.getSupportFragmentManager(), "SingleWheelPickerDialog");
    }

    private void showModeDialog() {
        // Labels come from the response map, and the stored index, which showMode updates, sets
        // the initial selection.
        final SingleWheelPickerDialog c = SingleWheelPickerDialog.newInstance(this.getResources().getString(StringRes.device_function_choose_mode), "", this.buildModeLabels(((DeviceInfoPresenter)this.mPresenter).getResponse().getResponseMap()), ((DeviceInfoPresenter)this.mPresenter).getResponse().getIndex());
        c.setConfirmButtonClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (c == null) {
                    return;
                }

                c.dismiss();
                if (!NetWorkHelper.isConnected(SearchlightConfigActivity.this)) {
                    SearchlightConfigActivity.this.showToast(StringRes.mobile_common_bec_common_timeout);
                    return;
                }

                int index;
                if(UIUtils.isFastDoubleClick()){
                    return;
                }
                index = c.getCurrentSelectedIndex();
                ((DeviceInfoPresenter)mPresenter).selectChannel(index);
            }
        });
        c.show(this.getSupportFragmentManager(), "SingleWheelPickerDialog");
    }

    /**
     * Labels follow ascending key order, so a picker index matches the map key at the same rank.
     */
    private ArrayList<String> buildDurationLabels(TreeMap<Integer, String> timeMap) {
        ArrayList<String> labelList = new ArrayList<>();
        Iterator iterator = timeMap.entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry<Integer, String> entry = (Map.Entry)iterator.next();
            labelList.add(this.formatDuration(entry.getValue()));
        }

        return labelList;
    }

    @Override
    public void showColorTemp(ColorTempInfo result) {
        // The result is stored even when null, and a null makes showColorTempDialog return without
        // showing anything.
        colorTempInfo = result;
        if (result != null) {
            colorTempItem.showRightContent(translateColorTemp(result.getColorTemperature()));
        }
    }

    @Override
    public void showBrightness(int result) {
        this.showToastInfo(StringRes.device_function_settime_success);
        String  durationText = "";
        // result is looked up as a key in the channel-name map; a missing key leaves the duration
        // text empty.
        if (((DeviceInfoPresenter)this.mPresenter).getChannelNames().get(result) != null) {
            durationText = this.formatDuration(((DeviceInfoPresenter)this.mPresenter).getChannelNames().get(result));
        }
        this.lightTimeItem.showRightContent(durationText);
    }

    @Override
    public void showMode(int result) {
        this.showToastInfo(StringRes.device_function_setmode_success);
        ResponseMapInfo responseInfo = ((DeviceInfoPresenter)this.mPresenter).getResponse();
        // "manual" is used only when there is no response map. If the map lacks the key, the
        // status is null, no branch in showStatusText matches, and the rows stay as they were.
        String mMode = "manual";
        if(responseInfo!=null&&responseInfo.getResponseMap() != null){
            mMode = responseInfo.getResponseMap().get(result);
        }
        ((DeviceInfoPresenter)this.mPresenter).getResponse().setIndex(result);
        this.showStatusText(mMode);
    }

    @Override
    public void onSaveDone() {
        // Hides the mode tip and shows the mode row's error view, whose retry calls save() again.
        modeDetailText.setVisibility(View.GONE);
        modeItem.showErrorView(true);
    }

    @Override
    public void onResetDone() {
        // Reports a failed mode change with a toast only, so the mode rows stay as they were.
        this.showToastInfo(StringRes.device_function_setmode_fail);
    }

    @Override
    public void showEnabled(boolean success, int brightness) {
        // On success the value is shown as a percent; on failure the row's retry calls cancel().
        if(success){
            currentBrightness = brightness;
            brightnessItem.showRightContent(currentBrightness + "%");
        }else{
            brightnessItem.showErrorView(true);
        }
    }

    @Override
    public void showSchedule(int result, TreeMap<Integer, String> timeMap) {
        String  durationText ="";
        // result is the key of the chosen duration; when timeMap has no such key the row shows
        // empty text.
        if (timeMap.get(result) != null) {
            durationText = this.formatDuration(timeMap.get(result));
        }
        this.lightTimeItem.showRightContent(durationText);
    }

    @Override
    public void onStartLoad() {
        // Reports a failed duration change with a toast only.
        this.showToastInfo(StringRes.device_function_settime_fail);
    }

    @Override
    public void onLoadDone() {
        // The light-time row's retry calls onStart(), the same request showStatusText makes.
        lightTimeItem.showErrorView(true);
    }

    @Override
    protected void initLayout() {
        this.setContentView(LayoutRes.device_module_searchlight_config);
    }

    @Override
    protected void initData() {
        ((DeviceInfoPresenter)this.mPresenter).dispatchIntentData(this.getIntent());
        ((DeviceInfoPresenter)this.mPresenter).save();

        // Brightness and color temperature are only offered for device type 21
        if (((DeviceInfoPresenter)this.mPresenter).getDevice() != null && ((DeviceInfoPresenter)this.mPresenter).getDevice().getCloudDevice().getDeviceType() == 21) {
            // reload() and cancel() are the same calls the colour-temperature and brightness retry
            // handlers make, and both rows start in the loading state set in initView.
            brightnessItem.setVisibility(View.VISIBLE);
            colorTempItem.setVisibility(View.VISIBLE);
            ((DeviceInfoPresenter)mPresenter).reload();
            ((DeviceInfoPresenter)mPresenter).cancel();
        } else {
            // Other device types hide both rows and never make their requests.
            brightnessItem.setVisibility(View.GONE);
            colorTempItem.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast: the activity works only when T accepts a LightSettingPresenter.
        this.mPresenter = (T) new LightSettingPresenter<>(this);
    }

    @Override
    protected void initView() {
        this.initTitle();
        modeItem = (CommonItemView)this.findViewById(IdRes2.device_function_searchlight_mode);
        modeItem.setOnClickListener(this);
        // The mode row keeps loading until showStatusText fills it or onSaveDone shows its error
        // view.
        modeItem.showLoading(true);
        modeItem.setOnCommonItemClickListener(new CommonItemView.OnCommonItemClickListener() {
            @Override
            public void onErrorClick() {
                modeItem.showLoading(true);
                ((DeviceInfoPresenter)mPresenter).save();
            }
        });
        timeSectionView = this.findViewById(IdRes2.device_time_section_setting);
        timeSectionView.setOnClickListener(this);

        modeDetailText = (TextView)this.findViewById(IdRes2.searchlight_mode_detail);
        // The second detail text is visible only in dusk-to-dawn mode, as set by showStatusText.
        modeDetailText2 = this.findViewById(IdRes2.searchlight_mode_detail2);

        pirSettingView = this.findViewById(IdRes2.device_function_pir_setting);
        pirSettingView.setOnClickListener(this);

        lightTimeItem = (CommonItemView)this.findViewById(IdRes2.device_function_light_time);
        lightTimeItem.setOnClickListener(this);
        lightTimeItem.setOnCommonItemClickListener(new CommonItemView.OnCommonItemClickListener() {
            @Override
            public void onErrorClick() {
                lightTimeItem.showLoading(true);
                ((DeviceInfoPresenter)mPresenter).onStart();
            }
        });

        brightnessItem = (CommonItemView)this.findViewById(IdRes2.brightness_common_item);
        brightnessItem.setOnClickListener(this);
        brightnessItem.setOnCommonItemClickListener(new CommonItemView.OnCommonItemClickListener() {
            @Override
            public void onErrorClick() {
                brightnessItem.showLoading(true);
                ((DeviceInfoPresenter)mPresenter).cancel();
            }
        });
        // Loading ends when showEnabled reports success or failure.
        brightnessItem.showLoading(true);

        colorTempItem = (CommonItemView)this.findViewById(IdRes2.color_temp_common_item);
        colorTempItem.setOnClickListener(this);
        colorTempItem.setOnCommonItemClickListener(new CommonItemView.OnCommonItemClickListener() {
            @Override
            public void onErrorClick() {
                colorTempItem.showLoading(true);
                ((DeviceInfoPresenter)mPresenter).reload();
            }
        });
        // Loading ends through showColorTemp or showTimeSection.
        colorTempItem.showLoading(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored, so the shown brightness stays as
        // it was.
        if (resultCode!=RESULT_OK){
            return;
        }

        if (data==null){
            return;
        }

        switch (requestCode){
            case 1000:
                // Reads the same "brightness_value" key that openBrightnessPage sends, and
                // defaults to 0 if it is absent.
                currentBrightness = data.getIntExtra("brightness_value", 0);
                brightnessItem.showRightContent(currentBrightness + "%");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.title_left_image) {
            this.finish();
        } else if (id == IdRes2.device_function_searchlight_mode) {
            this.showModeDialog();
        } else if (id == IdRes2.device_function_light_time) {
            this.showLightDurationDialog();
        }else if (id == IdRes2.device_function_pir_setting){
            Intent pirRuleIntent=new Intent(this, PIRAreaActivity.class);
            pirRuleIntent.putExtra("device",((DeviceInfoPresenter)this.mPresenter).getDevice());
            startActivity(pirRuleIntent);
        } else if (id == IdRes2.device_time_section_setting) {
            ((DeviceInfoPresenter)this.mPresenter).onStop();
        } else if (id == IdRes2.brightness_common_item){
            openBrightnessPage();
        } else if (id == IdRes2.color_temp_common_item){
            showColorTempDialog();
        }
    }

    @Override
    public void showTimeSection(boolean success, String result) {
        if(success){
            colorTempItem.showRightContent(translateColorTemp(result));
        }else{
            colorTempItem.showErrorView(true);
        }
    }

    @Override
    public void showTimeSectionInfo(LightTimeSectionInfo result, String detail) {
        // The schedule screen opens only when both a device and a result are present.
        if (((DeviceInfoPresenter)this.mPresenter).getDevice() == null) {
            return;
        }

        if (result == null) {
            return;
        }

        // ScheduleTimeListActivity receives the section info and the device under these two keys.
        Bundle scheduleInfo = new Bundle();
        scheduleInfo.putSerializable("time_section_info", result);
        scheduleInfo.putSerializable("device", ((DeviceInfoPresenter)this.mPresenter).getDevice());
        this.goToActivity(ScheduleTimeListActivity.class, scheduleInfo);
    }

    @Override
    public void showStatusText(String status) {
        // Both ids stay 0 for an unrecognized or null status, so the text and rows stay unchanged.
        // Matching ignores case, so "Manual" selects the manual branch.
        int modeResId = 0;
        int modeTipResId = 0;
        // Every branch sets the visibility of all four mode-dependent views, so switching modes
        // leaves nothing visible from the previous mode.
        if ("manual".equalsIgnoreCase(status)) {
            modeResId = StringRes.device_function_manual;
            modeTipResId = StringRes.device_function_event_mode_tip;
            pirSettingView.setVisibility(View.GONE);
            lightTimeItem.setVisibility(View.GONE);
            modeDetailText2.setVisibility(View.GONE);
            timeSectionView.setVisibility(View.GONE);
        } else if ("dusk to dawn".equalsIgnoreCase(status)) {
            modeResId = StringRes.device_function_dusk_to_dawn;
            modeTipResId = StringRes.device_function_dusk_to_dawn_mode_tip;
            pirSettingView.setVisibility(View.GONE);
            lightTimeItem.setVisibility(View.GONE);
            timeSectionView.setVisibility(View.GONE);
            modeDetailText2.setVisibility(View.VISIBLE);
        } else if ("motion activation".equalsIgnoreCase(status)) {
            modeResId = StringRes.device_function_motion_activation;
            modeTipResId = StringRes.device_function_manual_mode_tip_new;
            // Type-21 devices hide the PIR entry even in motion-activation mode.
            if (((DeviceInfoPresenter)this.mPresenter).getDevice() != null && ((DeviceInfoPresenter)this.mPresenter).getDevice().getCloudDevice().getDeviceType() == 21) {
                pirSettingView.setVisibility(View.GONE);
            } else {
                pirSettingView.setVisibility(View.VISIBLE);
            }

            modeDetailText2.setVisibility(View.GONE);
            timeSectionView.setVisibility(View.GONE);
            lightTimeItem.setVisibility(View.VISIBLE);
            // Motion-activation, event and pir modes show the light-time row loading and call
            // onStart(), the same call as the row's retry.
            lightTimeItem.showLoading(true);
            ((DeviceInfoPresenter)this.mPresenter).onStart();
        } else if ("scheduleMode".equalsIgnoreCase(status)) {
            modeResId = StringRes.device_function_schedule_mode;
            modeTipResId = StringRes.device_function_schedule_mode_tip_new;
            timeSectionView.setVisibility(View.VISIBLE);
            pirSettingView.setVisibility(View.GONE);
            lightTimeItem.setVisibility(View.GONE);
            modeDetailText2.setVisibility(View.GONE);
        } else if ("event".equalsIgnoreCase(status)) {
            modeResId = StringRes.device_function_event_mode;
            modeTipResId = StringRes.device_function_event_mode_tip;
            pirSettingView.setVisibility(View.GONE);
            modeDetailText2.setVisibility(View.GONE);
            timeSectionView.setVisibility(View.GONE);
            lightTimeItem.setVisibility(View.VISIBLE);
            lightTimeItem.showLoading(true);
            ((DeviceInfoPresenter)this.mPresenter).onStart();
        } else if ("pir".equalsIgnoreCase(status)) {
            modeResId = StringRes.device_function_pir_mode;
            modeTipResId = StringRes.device_function_pir_mode_tip;
            pirSettingView.setVisibility(View.VISIBLE);
            modeDetailText2.setVisibility(View.GONE);
            timeSectionView.setVisibility(View.GONE);
            lightTimeItem.setVisibility(View.VISIBLE);
            lightTimeItem.showLoading(true);
            ((DeviceInfoPresenter)this.mPresenter).onStart();
        }
        // Text is updated only when a branch matched.
        if (modeResId != 0 && modeTipResId!= 0) {
            modeDetailText.setVisibility(View.VISIBLE);
            modeDetailText.setText(this.getResources().getString(modeTipResId));
            modeItem.showRightContent(this.getResources().getString(modeResId));
        }
    }

    /**
     * SearchlightTimeDialogFragment calls this with levels 0 to 3; it sends the same setChannel
     * request as the duration picker.
     */
    public void selectTimeLevel(int index) {
        ((DeviceInfoPresenter)this.mPresenter).setChannel(index);
    }

}
