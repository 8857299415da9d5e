/*
 * Hosts the editing screen for one alarm-hub part, whose settings are shown by a swappable page
 * object. initPresenter builds the presenter from the activity bundle, and initData asks it for
 * capabilities, part info and upgrade state. The presenter answers through the ArcPartView2
 * callbacks: showAccount picks and attaches a page by model or product type, and later callbacks
 * forward to that page when one exists. Bus events from edit screens either go to presenter update
 * methods or are written into the ArcPartInfo read from the activity bundle, often with a page
 * refresh. onDestroy posts that info back out under "arc_info" in a "device_arc_update_arc" event.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import modeTitles.PresenterFactory;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcPartEditPresenter;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.arc.ArcPartUpgrade;
import com.mm.android.mobilecommon.entity.arc.ButtonElement;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.AppConstant;

import app.contract.ArcPartView2;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.res2.DrawableRes;
import app.res2.IdRes;
import app.res2.LayoutRes;
import app.res2.StringRes;

import app.arc.part.ArcAlarmPage;
import app.arc.part.ArcDualDevicePage;
import app.arc.part.ArcKeyboardDevicePage;
import app.arc.part.ArcPartBase;
import app.arc.part.ArcPirCamPage;
import app.arc.part.ArcRelayPage;
import app.arc.part.ArcRepeaterPart;
import app.arc.part.ArcSingleButtonPart;
import app.arc.part.ArcSingleButtonPart2;
import app.arc.part.ArcSmokePart;
import app.arc.part.ArcWirelessPage;
import app.arc.part.WallSwitchPart;
import app.arc.part.WaterDetectorPart;

public class ArcPartEditActivity2 extends BaseMvpActivity implements ArcPartView2 {

    /**
     * showAccount overwrites this before each comparison, so the page choice depends only on the
     * model passed there.
     */
    private String deviceModel = "ARA13-W2";
    private FrameLayout container;
    /**
     * Page that renders and edits the part. It is null until showAccount finds a match, so every
     * forward checks it and drops calls that arrive earlier.
     */
    private ArcPartBase delegate;
    /**
     * Created in initPresenter and handed to the page in showAccount, so page actions and bus
     * events reach the same presenter.
     */
    private ArcPartEditPresenter devicePresenter;
    /**
     * Starts with the generic device-name string from initTitle, then shows the part name from
     * showPartInfo or showMessage.
     */
    private TextView titleView;


    @Override
    protected void initData() {
        // The requests answer into the page container, so they start once the views exist.
        devicePresenter.loadDeviceCaps();
        devicePresenter.showArcPartInfo();
        devicePresenter.fetchArcPartUpgrade();
    }

    @Override
    public void onFinish() {

    }

    /**
     * Forwards a new beep volume to the page. It is called from the beep-volume event after the
     * stored info is updated, which may happen before any page exists.
     */
    private void applyBeepVolume(int volume) {
        if (delegate != null) {
            delegate.setBeepVolume(volume);
        }
    }

    /**
     * Forwards a sensor type to the page. It is used by the sensor-type event once the stored info
     * holds the new value.
     */
    private void applySensorType(String value) {
        if (delegate != null) {
            delegate.setSensorType(value);
        }
    }

    /**
     * The back arrow calls finish, which leads to onDestroy and its update event, so leaving by
     * this button still reports edits.
     */
    private void initTitle() {
        ImageView leftIv = (ImageView) findViewById(IdRes.title_left_image);
        leftIv.setBackgroundResource(DrawableRes.title_manage_back_btn);
        leftIv.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = (TextView) findViewById(IdRes.title_center);
        titleView.setText(StringRes.cloud_device_name);
    }

    /**
     * The count reported by the presenter is shown as the page's alarm duration.
     */
    @Override
    public void showCount(int count) {
        if (delegate != null) {
            delegate.setAlarmDuration(count);
        }
    }

    /**
     * The flag is applied as the page's arm-without-password setting.
     */
    @Override
    public void setEnabled(boolean value) {
        if (delegate != null) {
            delegate.setDefenceWithoutPsw(value);
        }
    }

    /**
     * The model is tested first, so "ARA13-W2" always gets ArcAlarmPage whatever the product type.
     * Otherwise "ProRepeater" and "SingleChannel" are tested before the two models, so an
     * "ARD821-W2" reported as "SingleChannel" gets ArcWirelessPage. With no match, delegate keeps
     * its earlier value (null on the first call) and the container is left as it was.
     */
    @Override
    public void showAccount(String productType, String model) {
        deviceModel = model;
        // Pick the page implementation by device model first, then by product type
        if ("ARA13-W2".equals(deviceModel)) {
            delegate = PresenterFactory.create(ArcAlarmPage.class);
        } else {
            if ("ProRepeater".equals(productType)) {
                delegate = PresenterFactory.create(ArcRepeaterPart.class);
            } else if ("SingleChannel".equals(productType)) {
                delegate = PresenterFactory.create(ArcWirelessPage.class);
            } else if ("ARD821-W2".equals(deviceModel)) {
                delegate = PresenterFactory.create(ArcSingleButtonPart2.class);
            } else if ("ARD822-W2".equals(deviceModel)) {
                delegate = PresenterFactory.create(ArcSingleButtonPart.class);
            } else if ("Smoke".equals(productType)) {
                delegate = PresenterFactory.create(ArcSmokePart.class);
            } else if ("LEDKeypad".equals(productType)) {
                delegate = PresenterFactory.create(ArcKeyboardDevicePage.class);
            } else if ("PIRCam".equals(productType)) {
                delegate = PresenterFactory.create(ArcPirCamPage.class);
            } else if ("WallSwitch".equals(productType)) {
                delegate = PresenterFactory.create(WallSwitchPart.class);
            }else if ("Relay".equals(productType)){
                delegate = PresenterFactory.create(ArcRelayPage.class);
            } else if ("WaterSensor".equals(productType)){
                delegate = PresenterFactory.create(WaterDetectorPart.class);
            } else if ("DoubleMethod".equals(productType)){
                delegate = PresenterFactory.create(ArcDualDevicePage.class);
            }
        }
        // The page is attached before its content view is read. The container is emptied first so
        // it holds just this page's view.
        if (delegate != null) {
            delegate.attachView(this, devicePresenter);
            container.removeAllViews();
            container.addView(delegate.getContentView());
        }
    }

    /**
     * This and the other no-argument view callbacks each map to one fixed toggle on the page; here
     * the presenter's "added" result toggles external power.
     */
    @Override
    public void onAdded() {
        if (delegate != null) {
            delegate.toggleExternalPower();
        }
    }

    /**
     * An update result toggles the page's defence setting.
     */
    @Override
    public void onUpdated() {
        if (delegate != null) {
            delegate.toggleDefenceSetting();
        }
    }

    /**
     * Nothing happens for a null result or before a page exists; otherwise the page's upgrade flag
     * equals isCanBeUpgrade.
     */
    @Override
    public void showUpgrade(ArcPartUpgrade upgrade) {
        if (upgrade != null) {
            if (delegate != null) {
                if (upgrade.isCanBeUpgrade()) {
                    delegate.setCloudUpgradeAvailable(true);
                } else {
                    delegate.setCloudUpgradeAvailable(false);
                }
            }
        }
    }

    /**
     * The title is set before the page check, so the name shows even without a page. info is
     * dereferenced at once, so it must not be null.
     */
    @Override
    public void showPartInfo(ArcPartInfo info) {
        titleView.setText(info.getName());
        if (delegate != null) {
            delegate.bindPartInfo(info);
        }
    }

    /**
     * A load result toggles home mode on the page.
     */
    @Override
    public void onLoaded() {
        if (delegate != null) {
            delegate.toggleHomeMode();
        }
    }

    /**
     * A failure result toggles defence on the page.
     */
    @Override
    public void onFailed() {
        if (delegate != null) {
            delegate.toggleDefence();
        }
    }

    /**
     * The index from the presenter becomes the page's launch power level.
     */
    @Override
    public void showIndex(int seq) {
        if (delegate != null) {
            delegate.setLaunchPowerLevel(seq);
        }
    }

    /**
     * Capabilities reach the page only once showAccount has chosen one; if they arrive earlier
     * they are dropped.
     */
    @Override
    public void showCaps(DeviceCaps caps) {
        if (delegate != null) {
            delegate.bindDeviceCaps(caps);
        }
    }

    /**
     * initView looks up title and container views, which exist only after this layout is set.
     */
    @Override
    protected void initLayout() {
        setContentView(LayoutRes.activity_arc_part_edit_2);
    }

    /**
     * The bundle is handed to the presenter here, before the three requests of initData.
     */
    @Override
    protected void initPresenter() {
        devicePresenter = new ArcPartEditPresenter<>(this, this);
        devicePresenter.dispatchBundleData(getBundle());
    }

    /**
     * container must be assigned here before showAccount can put a page into it.
     */
    @Override
    protected void initView() {
        initTitle();
        container = (FrameLayout) findViewById(IdRes.container);
    }

    /**
     * A ready result toggles the page's home-mode start setting.
     */
    @Override
    public void onReady() {
        if (delegate != null) {
            delegate.toggleModeHomeStart();
        }
    }

    /**
     * The text is treated as the part's new name: both the title and the page's name field show
     * it.
     */
    @Override
    public void showMessage(String text) {
        titleView.setText(text);
        if (delegate != null) {
            delegate.setName(text);
        }
    }

    /**
     * A clear result toggles linkage signal on the page.
     */
    @Override
    public void onClear() {
        if (delegate != null) {
            delegate.toggleLinkageSignal();
        }
    }

    @Override
    public void onRemoved() {

    }

    /**
     * The page is detached first, then the bundle's "ArcPartInfo" is copied to the "arc_info" key
     * of the same bundle and posted, so listeners receive the info with every edit made below.
     * getBundle must return a bundle here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (delegate != null) {
            delegate.detachView();
        }
        Bundle data = getBundle();
        ArcPartInfo info = (ArcPartInfo) data.getSerializable("ArcPartInfo");
        data.putSerializable("arc_info", info);
        EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_update_arc", data));
    }

    /**
     * Codes are matched ignoring case. Each branch casts the event to DeviceManagerCommonEvent, so
     * these codes must arrive with that type. The first eight go to presenter update methods; the
     * rest write into the bundle's ArcPartInfo and usually refresh the page.
     */
    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if ("device_arc_part_modifyname".equalsIgnoreCase(event.getCode())) {
            Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
            // The new name goes to the presenter rather than straight into the stored info.
            devicePresenter.updateName((String) bundle.get("alarmPartName"));
        } else if ("device_arc_part_modify_alarmduration".equalsIgnoreCase(event.getCode())) {
            Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
            // bundle.get is cast to Integer, so a missing key gives null rather than 0.
            devicePresenter.updateDuration((Integer) bundle.get("integer_param"));
        } else if ("device_arc_part_modify_volume_state".equalsIgnoreCase(event.getCode())) {
            Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
            // integer_param2 defaults to -1 when absent, while bundle.get on the other keys yields
            // null.
            devicePresenter.updateBeep((Integer) bundle.get("integer_param"), (Boolean) bundle.get("bool_param"), bundle.getString("string_param"),
                    bundle.getInt("integer_param2", -1));
        } else if ("device_arc_part_modify_powerlaunch".equalsIgnoreCase(event.getCode())) {
            Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
            // The launch power value is taken from integer_param through the same Integer cast.
            devicePresenter.updateRssi((Integer) bundle.get("integer_param"));
        } else if ("device_arc_part_modify_enterexitdelaytime".equalsIgnoreCase(event.getCode())) {
            Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
            // getInt returns 0 for either delay key that is missing.
            devicePresenter.updateDelays(bundle.getInt("integer_param"), bundle.getInt("integer_param2"));
        } else if ("device_arc_part_modify_sensitivity".equalsIgnoreCase(event.getCode())) {
            Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
            devicePresenter.updateSensitivity(bundle.getInt("integer_param"));
        } else if ("device_arc_part_modify_subsystem".equalsIgnoreCase(event.getCode())) {
            Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
            devicePresenter.updateSubSystem(bundle.getInt("integer_param"));
        } else if ("device_arc_part_modify_subsystem_list".equalsIgnoreCase(event.getCode())) {
            Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
            // The whole subsystem list is passed on as an Integer list, null if the key is absent.
            devicePresenter.updateSubSystems(bundle.getIntegerArrayList("integer_param"));
        } else if ("device_arc_part_upgrade_success".equalsIgnoreCase(event.getCode())) {
            Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
            // Acts only when the presenter's part SN equals the event's SN ignoring case; a null
            // presenter SN makes the event ignored. The page label is reset to the "no new
            // version" text and the stored version takes the event's version.
            if (devicePresenter.getPartSn() != null && devicePresenter.getPartSn().equalsIgnoreCase(bundle.getString("alarmPartSN"))) {
                if (delegate != null) {
                    String defaultText = getResources().getString(StringRes.device_function_upgrade_no_new);
                    delegate.setCloudUpgradeVersion(defaultText);
                    ((ArcPartInfo) getBundle().getSerializable("ArcPartInfo")).setVersion(bundle.getString("alarmPartVersion"));
                }
            }
        } else if ("device_arc_part_modify_beepvolume".equalsIgnoreCase(event.getCode())) {
            Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
            // The stored beep volume is set before any page check, so the info is updated even
            // when no page exists, unlike most branches below.
            int volume = bundle.getInt("integer_param");
            ((ArcPartInfo) getBundle().getSerializable("ArcPartInfo")).setBeepVolume(volume);
            applyBeepVolume(volume);
        } else if ("device_arc_part_modify_enable_config".equalsIgnoreCase(event.getCode())) {
            Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
            String enable = bundle.getString("string_param");
            // The enable string is stored and shown only while a page exists.
            if(delegate != null) {
                ((ArcPartInfo)(getBundle().getSerializable("ArcPartInfo"))).setSmartDevStatus(enable);
                delegate.setEnabledStatus(enable);
            }
        } else if ("device_arc_part_modify_sensor_type".equalsIgnoreCase(event.getCode())) {
            Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
            String enable = bundle.getString("string_param");
            if(delegate != null) {
                ((ArcPartInfo)(getBundle().getSerializable("ArcPartInfo"))).setSensorType(enable);
                applySensorType(enable);
            }
        } else if ("device_arc_part_modify_input_type".equalsIgnoreCase(event.getCode())) {
            Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
            String inputType = bundle.getString("string_param");
            // The page receives the new input type with the alarm type already stored, since both
            // affect what it shows.
            if(delegate != null) {
                ArcPartInfo info = (ArcPartInfo)(getBundle().getSerializable("ArcPartInfo"));
                info.setInputType(inputType);
                delegate.setInputType(inputType,info.getAlarmType());
            }
        } else if ("device_arc_part_modify_alarm_type".equalsIgnoreCase(event.getCode())) {
            Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
            String alarmType = bundle.getString("string_param");
            if(delegate != null) {
                ArcPartInfo info = (ArcPartInfo)(getBundle().getSerializable("ArcPartInfo"));
                info.setAlarmType(alarmType);
                // Any alarm type other than "Intrusion", including null, turns full-day alarm on.
                // For example "Intrusion" gives false and any other value gives true.
                if(!"Intrusion".equals(alarmType)) {
                    info.setFullDayAlarm(true);
                }
                else{
                    info.setFullDayAlarm(false);
                }
                delegate.setAlarmType(alarmType);
            }
        } else if ("device_arc_part_modify_led_bright".equalsIgnoreCase(event.getCode())) {
            Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
            int brightness = bundle.getInt("integer_param");
            // The LED brightness level is stored and the page redrawn with it.
            if(delegate != null) {
                ((ArcPartInfo)(getBundle().getSerializable("ArcPartInfo"))).setLedBrightnessLevel(brightness);
                delegate.setLedBrightness(brightness);
            }
        } else if ("device_arc_part_modify_miss_press".equalsIgnoreCase(event.getCode())) {
            Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
            int delay = bundle.getInt("integer_param");
            // The anti-mispress value is stored and shown as the page's press-prevention level.
            if(delegate != null) {
                ((ArcPartInfo)(getBundle().getSerializable("ArcPartInfo"))).setAntiMispress(delay);
                delegate.setPreventPressingLevel(delay);
            }
        } else if ("device_arc_part_keyboard_lock_conditions".equalsIgnoreCase(event.getCode())) {
            Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
            int times = bundle.getInt("integer_param");
            int time = bundle.getInt("integer_param2");
            boolean enable = bundle.getBoolean("lock_enable");
            // Lock attempts, lock time and lock enable are only stored; the page is not refreshed.
            if(delegate != null) {
                ((ArcPartInfo)(getBundle().getSerializable("ArcPartInfo"))).setLockLoginTimes(times);
                ((ArcPartInfo)(getBundle().getSerializable("ArcPartInfo"))).setLoginFailLockTime(time);
                ((ArcPartInfo)(getBundle().getSerializable("ArcPartInfo"))).setLockLoginEnable(enable);
            }
        } else if ("device_arc_part_keyboard_card_enable".equalsIgnoreCase(event.getCode())) {
            Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
            boolean enable = bundle.getBoolean("bool_param");
            if(delegate != null) {
                ((ArcPartInfo) (getBundle().getSerializable("ArcPartInfo"))).setCardReaderEnable(enable);
            }
        } else if ("device_arc_part_keyboard_card_crypt".equalsIgnoreCase(event.getCode())) {
            Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
            boolean enable = bundle.getBoolean("bool_param");
            // The stored encryption code is 1 when the flag is true and 2 when false.
            if(delegate != null) {
                ((ArcPartInfo) (getBundle().getSerializable("ArcPartInfo"))).setEncryption(enable ? 1 : 2);
            }
        } else if ("device_arc_part_keyboard_bright".equalsIgnoreCase(event.getCode())) {
            Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
            int brightness = bundle.getInt("integer_param");
            // The keyboard brightness event updates the same LED brightness field as the LED event
            // above.
            if(delegate != null) {
                ((ArcPartInfo)(getBundle().getSerializable("ArcPartInfo"))).setLedBrightnessLevel(brightness);
                delegate.setLedBrightness(brightness);
            }
        } else if ("device_arc_part_keyboard_volume".equalsIgnoreCase(event.getCode())) {
            Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
            int volume = bundle.getInt("integer_param");
            // The keyboard volume is stored as volume and shown as the ring volume.
            if(delegate != null) {
                ((ArcPartInfo)(getBundle().getSerializable("ArcPartInfo"))).setVolume(volume);
                delegate.setRingVolume(volume);
            }
        } else if ("device_arc_part_keyboard_button_element".equalsIgnoreCase(event.getCode())) {
            Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
            ButtonElement element = (ButtonElement) bundle.getSerializable("seria_param");
            // The first stored element whose type equals the event's takes its enable and
            // siren-linkage values, then the search stops. If none matches, nothing changes.
            if(delegate != null) {
                List<ButtonElement> elements = ((ArcPartInfo)(getBundle().getSerializable("ArcPartInfo"))).getButtonElements();
                for(ButtonElement e : elements) {
                    if(e.getType().equals(element.getType())) {
                        e.setEnable(element.getEnable());
                        e.setSirenLinkage(element.getSirenLinkage());
                        break;
                    }
                }
            }
        } else if("device_arc_part_pircam_capture".equalsIgnoreCase(event.getCode())) {
            Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
            String resolutionName = bundle.getString("snap_shot_resolution_name");
            int number = bundle.getInt("snap_shot_number");
            int times = bundle.getInt("snap_shot_times");
            int trigger = bundle.getInt("trigger");
            // The snapshot resolution, count, times and trigger interval are only stored; the page
            // is not refreshed.
            if(delegate != null) {
                ((ArcPartInfo)(getBundle().getSerializable("ArcPartInfo"))).setSnapshotResolutionName(resolutionName);
                ((ArcPartInfo)(getBundle().getSerializable("ArcPartInfo"))).setSnapshotNumber(number);
                ((ArcPartInfo)(getBundle().getSerializable("ArcPartInfo"))).setSnapshotTimes(times);
                ((ArcPartInfo)(getBundle().getSerializable("ArcPartInfo"))).setTriggerAlarmInterval(trigger);
            }
        } else if("device_arc_part_pircam_wifi_setting".equalsIgnoreCase(event.getCode())) {
            Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
            boolean enable = bundle.getBoolean("external_wifi_enable");
            int priority = bundle.getInt("external_wifi_priority");
            boolean syncEnable = bundle.getBoolean("wifi_info_sync_enable");
            String sid = bundle.getString("wifi_info_sid");
            String password = bundle.getString("wifi_info_password");
            // The external Wi-Fi settings are only stored, for the update event posted by
            // onDestroy.
            if(delegate != null) {
                ((ArcPartInfo)(getBundle().getSerializable("ArcPartInfo"))).setExternalWifiEnable(enable);
                ((ArcPartInfo)(getBundle().getSerializable("ArcPartInfo"))).setExternalWifiPriority(priority);
                ((ArcPartInfo)(getBundle().getSerializable("ArcPartInfo"))).setWifiInfoSyncEnable(syncEnable);
                ((ArcPartInfo)(getBundle().getSerializable("ArcPartInfo"))).setWifiInfoSid(sid);
                ((ArcPartInfo)(getBundle().getSerializable("ArcPartInfo"))).setWifiInfoPassword(password);
            }
        } else if("device_arc_part_pircam_temp_alarm".equalsIgnoreCase(event.getCode())) {
            Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
            boolean enable = bundle.getBoolean("temp_alarm_enable");
            double lower = bundle.getDouble("temp_alarm_lower");
            double upper = bundle.getDouble("temp_alarm_upper");
            // The temperature limits are stored as received, with no check that lower is below
            // upper.
            if(delegate != null) {
                ((ArcPartInfo)(getBundle().getSerializable("ArcPartInfo"))).setOverTemperatureAlarmEnable(enable);
                ((ArcPartInfo)(getBundle().getSerializable("ArcPartInfo"))).setOverTemperatureAlarmLowerLimit(lower);
                ((ArcPartInfo)(getBundle().getSerializable("ArcPartInfo"))).setOverTemperatureAlarmUpperLimit(upper);
            }
        } else if("device_arc_part_pircam_connect_wifi_success".equalsIgnoreCase(event.getCode())) {
            Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
            String sid = bundle.getString("wifi_info_sid");
            String password = bundle.getString("wifi_info_password");
            // After a Wi-Fi connection succeeds, only the stored network name and password change.
            if(delegate != null) {
                ((ArcPartInfo)(getBundle().getSerializable("ArcPartInfo"))).setWifiInfoSid(sid);
                ((ArcPartInfo)(getBundle().getSerializable("ArcPartInfo"))).setWifiInfoPassword(password);
            }
        } else if("device_arc_part_external_input".equalsIgnoreCase(event.getCode())) {
            Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
            // All six external-sensor fields are stored together; the enable flag goes to
            // extAlarmEnable, not the field used by the tamper branch.
            if(delegate != null) {
                ArcPartInfo info = (ArcPartInfo) (getBundle().getSerializable("ArcPartInfo"));
                info.setExtAlarmEnable(bundle.getBoolean("externalSensorEnable"));
                info.setExternalSensorInputType(bundle.getString("externalSensorInputType"));
                info.setExternalSensorType(bundle.getString("externalSensorType"));
                info.setExternalSensorPeriod(bundle.getInt("externalSensorPeriod"));
                info.setExternalSensorTimes(bundle.getInt("externalSensorTimes"));
                info.setExternalSensorSensitivity(bundle.getInt("externalSensorSensitivity"));
            }
        } else if("device_arc_part_single_button_operation_mode".equalsIgnoreCase(event.getCode())) {
            Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
            String operationMode = bundle.getString("operation_mode");
            // The operation mode is stored and passed to the page.
            if(delegate != null) {
                ((ArcPartInfo) (getBundle().getSerializable("ArcPartInfo"))).setOperationMode(operationMode);
                delegate.setOperationMode(operationMode);
            }
        } else if("device_arc_part_output_type".equalsIgnoreCase(event.getCode())) {
            Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
            String outputType = bundle.getString("output_type");
            // The output type is stored in the sensor-type field and the page is not refreshed.
            if(delegate != null) {
                ((ArcPartInfo) (getBundle().getSerializable("ArcPartInfo"))).setSensorType(outputType);
            }
        } else if("device_arc_part_output_mode".equalsIgnoreCase(event.getCode())) {
            Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
            int outputMode = bundle.getInt("output_mode");
            int outputPulseDuration = bundle.getInt("output_pulse_duration");
            // The output mode and pulse duration are stored together, and the page is not
            // refreshed.
            if(delegate != null) {
                ((ArcPartInfo) (getBundle().getSerializable("ArcPartInfo"))).setOutputMode(outputMode);
                ((ArcPartInfo) (getBundle().getSerializable("ArcPartInfo"))).setOutputPulseDuration(outputPulseDuration);
            }
        } else if("device_arc_part_external_tamper".equalsIgnoreCase(event.getCode())) {
            Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
            boolean externalSensorEnable = bundle.getBoolean("externalSensorEnable");
            String externalSensorType = bundle.getString("externalSensorType");
            // The tamper flag is stored in externalSensorEnable, along with the sensor type.
            if(delegate != null) {
                ArcPartInfo info = (ArcPartInfo) (getBundle().getSerializable("ArcPartInfo"));
                info.setExternalSensorEnable(externalSensorEnable);
                info.setExternalSensorType(externalSensorType);
            }
        }
    }

    /**
     * An upload start toggles the page's alarm status indicator.
     */
    @Override
    public void onStartUpload() {
        if(delegate != null){
            delegate.toggleAlarmStatusIndicator();
        }
    }

    /**
     * A cancel result toggles alarm-linked video on the page.
     */
    @Override
    public void onCancel() {
        if(delegate != null){
            delegate.toggleAlarmLinkageVideo();
        }
    }

    /**
     * A retry result toggles the LED indicator on the page.
     */
    @Override
    public void onRetry() {
        if(delegate != null){
            delegate.toggleLedIndicator();
        }
    }

    /**
     * The active and online callbacks below change nothing on this screen.
     */
    @Override
    public void setActive(boolean active) {

    }

    @Override
    public void setOnline(boolean online) {

    }

    /**
     * The device is posted under AppConstant.DEVICE in a "device_arc_part_delete" event. finish
     * then runs onDestroy, which posts the update event as well.
     */
    @Override
    public void showDevice(Device device) {
        Bundle data = new Bundle();
        data.putSerializable(AppConstant.DEVICE, device);
        EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_part_delete", data));
        finish();
    }

    /**
     * When the activity comes back from being stopped, the page's stop-alarm toggle runs.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        if(delegate != null){
            delegate.toggleStopAlarm();
        }
    }
}
