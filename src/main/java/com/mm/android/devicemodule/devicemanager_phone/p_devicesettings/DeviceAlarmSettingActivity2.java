/*
 * Shows and edits a device's alarm settings: three sensitivity buttons, temperature and humidity
 * alarm switches, and a threshold seek bar for each. initData asks the injected
 * SmokeConfigPresenter2 for the current state, and the replies arrive through the ControlView
 * callbacks, which only update widgets. Clicks go out through the presenter, except saving both
 * thresholds at once, which calls the device service directly on an IO thread and closes the
 * screen on success. Each switch's selected state decides whether its seek bar can be used and
 * which thresholds the save button writes.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.SmokeConfigPresenter2;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.multiple.abs.AbstractMultiPresenterActivity;
import com.mm.android.mobilecommon.multiple.annotation.InjectPresenter;
import com.mm.android.mobilecommon.widget.BubbleSeekBar;

import app.contract.ControlView;

import sdk.AppContext;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import app.res2.DrawableRes2;
import res.IdRes2;
import res.LayoutRes;
import res.StringRes;

public class DeviceAlarmSettingActivity2 extends AbstractMultiPresenterActivity implements
        View.OnClickListener, ControlView {

    private ImageView sensitivityButton1;
    private ImageView sensitivityButton2;
    private ImageView sensitivityButton3;
    /**
     * Holds the last sensitivity level reported by the device. Its starting value of 0 makes
     * setSensitivity return without touching the buttons.
     */
    private int selectedLevel;

    private TextView tempMinText;
    private TextView tempMaxText;
    private TextView humiMinText;
    private TextView humiMaxText;
    private ImageView tempSwitch;
    private ImageView humiSwitch;
    private BubbleSeekBar tempSeekBar;
    private BubbleSeekBar humiSeekBar;

    private String alarmType;
    private String deviceSn;

    @InjectPresenter private SmokeConfigPresenter2 mPresenter;

    /**
     * Device level 3 maps to the first button and level 1 to the third button. onClick sends the
     * matching values, so the first button stands for level 3.
     */
    private final int levelFirst = 3;
    private final int levelSecond = 2;
    private final int levelThird = 1;

    private final String typeTemperature = "temperature";
    private final String typeHumidity = "humidity";
    private final String typeAll = "tempAll";

    /**
     * Selects exactly one button for the reported level. For example, the device reporting "3"
     * selects the first button and "1" selects the third. A level of 0 returns early, because
     * callers assign selectedLevel first, and any value outside 1 to 3 matches no branch.
     */
    private void setSensitivity(int level) {
        if (selectedLevel == 0) return;
        selectedLevel = level;
        if (selectedLevel == levelFirst) {
            sensitivityButton1.setSelected(true);
            sensitivityButton2.setSelected(false);
            sensitivityButton3.setSelected(false);
        } else if (selectedLevel == levelSecond) {
            sensitivityButton1.setSelected(false);
            sensitivityButton2.setSelected(true);
            sensitivityButton3.setSelected(false);
        }
        else if (selectedLevel == levelThird) {
            sensitivityButton1.setSelected(false);
            sensitivityButton2.setSelected(false);
            sensitivityButton3.setSelected(true);
        }
    }

    /**
     * The back image and the save text both route to onClick.
     */
    private void initTitle() {
        ImageView back = (ImageView) findViewById(IdRes2.title_left_image);
        back.setBackgroundResource(DrawableRes2.title_manage_back_btn);
        back.setOnClickListener(this);
        TextView title = (TextView) findViewById(IdRes2.title_center);
        title.setText(StringRes.device_function_alarm_set);

        TextView save = (TextView) findViewById(IdRes2.title_right_text);
        save.setVisibility(View.VISIBLE);
        save.setOnClickListener(this);
        save.setText(StringRes.device_force_change_pwd_save);
    }


    /**
     * Does nothing; the serial number is read from the bundle in initData instead.
     */
    @Override
    protected void initBundle() { }

    @Override
    protected void initView() {
        initTitle();

        sensitivityButton1 = (ImageView) findViewById(IdRes2.sensitivity_iv_value_1);
        sensitivityButton2 = (ImageView) findViewById(IdRes2.sensitivity_iv_value_2);
        sensitivityButton3 = (ImageView) findViewById(IdRes2.sensitivity_iv_value_3);
        sensitivityButton1.setOnClickListener(this);
        sensitivityButton2.setOnClickListener(this);
        sensitivityButton3.setOnClickListener(this);

        tempMinText = (TextView) findViewById(IdRes2.temperature_c_min);
        tempMaxText = (TextView) findViewById(IdRes2.temperature_c_max);
        humiMinText = (TextView) findViewById(IdRes2.enter_defence_seekbar_min);
        humiMaxText = (TextView) findViewById(IdRes2.enter_defence_seekbar_max);
        tempSwitch = (ImageView) findViewById(IdRes2.arc_part_iv_c_setting_switch);
        humiSwitch = (ImageView) findViewById(IdRes2.temperature_rh_switch);

        tempSeekBar = (BubbleSeekBar) findViewById(IdRes2.temperature_c_seekbar);
        humiSeekBar = (BubbleSeekBar) findViewById(IdRes2.temperature_rh_seekbar);

        // The alarms start switched off with locked seek bars until the device's switch states
        // arrive.
        tempSwitch.setSelected(false);
        humiSwitch.setSelected(false);
        tempSeekBar.setEnabled(false);
        humiSeekBar.setEnabled(false);

        tempSwitch.setOnClickListener(this);
        humiSwitch.setOnClickListener(this);
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.device_module_alarm_setting);
    }

    @Override
    protected void initData() {
        // The serial number under "deviceSN" must be read before the presenter requests below,
        // because each request carries it.
        deviceSn = getBundle().getString("deviceSN");
        //灵敏度
        mPresenter.loadSensitivity(deviceSn);
        //两个开关
        mPresenter.setAlarmConfig("tempAlarm", deviceSn);
        mPresenter.setAlarmConfig("humiAlarm", deviceSn);
        //温度、湿度阈值
        mPresenter.loadAlarmThreshold(typeTemperature, deviceSn);
        mPresenter.loadAlarmThreshold(typeHumidity, deviceSn);
    }

    /**
     * 灵敏度改变
     * @param message
     */
    @Override
    public void showName(String message) {
        // A reply that is not a number makes Integer.parseInt throw NumberFormatException. A reply
        // of "2" selects the middle button.
        selectedLevel = Integer.parseInt(message);
        setSensitivity(selectedLevel);
    }

    /**
     * 灵敏度查询
     * @param message
     */
    @Override
    public void showUrl(String message) {
        // Handles a queried level exactly as showName handles a changed level.
        selectedLevel = Integer.parseInt(message);
        setSensitivity(selectedLevel);
    }

    @Override
    public void showMessage(String message) {
        // Only the exact string "on" enables the temperature switch and seek bar; anything else,
        // including null, disables them.
        if ("on".equals(message)) {
            tempSwitch.setSelected(true);
            tempSeekBar.setEnabled(true);
        } else {
            tempSwitch.setSelected(false);
            tempSeekBar.setEnabled(false);
        }
    }

    @Override
    public void showStatus(String message) {
        // Does the same as showMessage, applied to the humidity controls.
        if ("on".equals(message)) {
            humiSwitch.setSelected(true);
            humiSeekBar.setEnabled(true);
        } else {
            humiSwitch.setSelected(false);
            humiSeekBar.setEnabled(false);
        }
    }

    @Override
    public void showTime(int progress, int min, int max) {
        // Applies the temperature range before the progress value and writes both bounds as
        // labels; for example, min 0 and max 40 show "0" and "40".
        tempSeekBar.setMinMax(min, max);
        tempSeekBar.setProgressWithOffset(progress);
        tempMinText.setText(min + "");
        tempMaxText.setText(max + "");
    }

    @Override
    public void showDate(int progress, int min, int max) {
        // Follows the same steps as showTime, for the humidity bar and labels.
        humiSeekBar.setMinMax(min, max);
        humiSeekBar.setProgressWithOffset(progress);
        humiMinText.setText(min + "");
        humiMaxText.setText(max + "");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdRes2.title_left_image) {
            finish();
        } else if (id == IdRes2.title_right_text) {
            //温度、湿度报警是否开启
            if (!tempSwitch.isSelected() && !humiSwitch.isSelected()) {
                finish();
            } else if (!tempSwitch.isSelected()) {
                alarmType = typeHumidity;
                mPresenter.setThresholdValue(humiSeekBar.getProgressWithOffset(),typeHumidity,deviceSn);
            } else if (!humiSwitch.isSelected()) {
                alarmType = typeTemperature;
                mPresenter.setThresholdValue(tempSeekBar.getProgressWithOffset(),typeTemperature,deviceSn);
            } else {
                // The humidity write runs first and the temperature write second, both on an IO
                // thread, and the combined result is handled on the main thread. The temperature
                // write is attempted even after a humidity failure, and only true from both calls
                // closes the screen.
                showProgressDialog();
                Observable.just(1).map(new Func1<Integer, Boolean>() {
                    @Override
                    public Boolean call(Integer integer) {
                        boolean humiSuccess = false;
                        try {
                            humiSuccess = AppContext.getDeviceService().setThreshold(humiSeekBar.getProgressWithOffset(),
                                    typeHumidity, deviceSn, 15000);
                        } catch (BusinessException e) {
                            // A BusinessException from the humidity write becomes false, which the
                            // temperature step still receives.
                            return false;
                        }
                        return humiSuccess;
                    }
                }).map(new Func1<Boolean, Object>() {
                    @Override
                    public Boolean call(Boolean humiSuccess) {
                        boolean tempSuccess = false;
                        try {
                            tempSuccess = AppContext.getDeviceService().setThreshold(tempSeekBar.getProgressWithOffset(),
                                    typeTemperature, deviceSn, 15000);
                        } catch (BusinessException e) {
                            // A failed temperature write is recorded as false and still combined,
                            // so the result is false whatever humidity returned.
                            tempSuccess = false;
                        }
                        return humiSuccess && tempSuccess;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Object>() {
                            @Override
                            public void call(Object success) {
                                hindProgressDialog();
                                // The second map emits an Object, so only a real Boolean true
                                // counts as success here.
                                if (Boolean.TRUE.equals(success)) {
                                    finish();
                                } else {
                                    showToastInfo(getResources().getString(StringRes.yg_temp_faile));
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Other exceptions inside the chain hide the dialog and show the
                                // same failure toast as a false result.
                                hindProgressDialog();
                                showToastInfo(getResources().getString(StringRes.yg_temp_faile));
                            }
                        });

            }
        } else if (id == IdRes2.sensitivity_iv_value_1) {
            // The first button sends "3" and the third button sends "1", matching levelFirst and
            // levelThird. The selection itself changes later, through showName or showUrl.
            mPresenter.toggleAlarm("3", deviceSn);
        } else if (id == IdRes2.sensitivity_iv_value_2) {
            mPresenter.toggleAlarm("2", deviceSn);
        } else if (id == IdRes2.sensitivity_iv_value_3) {
            mPresenter.toggleAlarm("1", deviceSn);
        } else if (id == IdRes2.arc_part_iv_c_setting_switch) {
            // Requests the opposite of the switch's current state without toggling it here. The
            // visual change comes back through setFavorite.
            mPresenter.setAlarmSwitch("tempAlarm", deviceSn, !tempSwitch.isSelected());
        } else if (id == IdRes2.temperature_rh_switch) {
            mPresenter.setAlarmSwitch("humiAlarm", deviceSn, !humiSwitch.isSelected());
        }
    }

    /**
     * 两个开关可以点击状态
     * @param alarmType    报警类型
     * @param enable
     */
    @Override
    public void setFavorite(String alarmType, boolean enable) {
        // Keeps each switch and its seek bar in step. Any other alarm type string is ignored.
        if ("tempAlarm".equals(alarmType)) {
            tempSwitch.setSelected(enable);
            if (enable) {
                tempSeekBar.setEnabled(true);
            } else {
                tempSeekBar.setEnabled(false);
            }
        } else if ("humiAlarm".equals(alarmType)) {
            humiSwitch.setSelected(enable);
            if (enable) {
                humiSeekBar.setEnabled(true);
            } else {
                humiSeekBar.setEnabled(false);
            }
        }
    }

    @Override
    public void onSuccess() {

    }
    /**
     * 灵敏度设置失败
     */
    @Override
    public void onMute() {
        // Reports a failed sensitivity change while the buttons keep their last selection.
        showToastInfo(getResources().getString(StringRes.yg_sensity_faile));
    }

    @Override
    public void onLoadFail() {
        showToastInfo(StringRes.emap_save_success);
        finish();
    }

    @Override
    public void onThresholdSaved() {
        // Shows a toast and closes the screen after a single threshold has been saved through the
        // presenter.
        showToastInfo(StringRes.emap_save_success);
        finish();
    }

    @Override
    public void onPlayStart() {

    }

    @Override
    public void onPlayStop() {

    }
}
