/*
 * Runs a timed test on one alarm accessory of a device, in one of three modes chosen by a string
 * from the launch bundle: signal strength, alarm signal or sensitivity. The action button toggles
 * the test through startSingleCheck, which sends an enable or disable request on a worker thread
 * and only flips the checking flag and updates the views once the device reports success.
 * Signal-strength mode runs a 600-second countdown and repeatedly reads the accessory status to
 * draw its level, sensitivity mode runs a 180-second countdown with an animated image, and
 * alarm-signal mode only animates the image. The countdown handler and the polling loop both keep
 * going only while checking is true, and countdown expiry or destruction sends a disable request
 * without waiting for its answer.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.arc.ArcGetAccessoryStatus;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogUtil;

import sdk.AppContext;

import app.res2.DrawableRes2;
import res.IdRes2;
import res.LayoutRes2;
import res.StringRes2;

public class ArcPartSingleIntensityCheckActivity extends BaseMvpActivity implements View.OnClickListener {
    private static final String TAG = "ArcPartSingleIntensityCheckActivity";
    private ImageView signalImage;
    private TextView tipView;
    private TextView actionButtonText;
    /**
     * Supplies the serial, user name and password sent with every device request.
     */
    private DeviceEntity deviceEntity;
    /**
     * Accessory under test; its serial identifies the part in each request and its type decides
     * whether the second tip line is shown.
     */
    private AlarmPartEntity alarmPartEntity;
    /**
     * Compared case-insensitively against three fixed strings; if no bundle arrives it stays null,
     * every comparison is then false and the button does nothing.
     */
    private String checkType;
    private TextView timeView;
    private TextView titleView;
    private TextView tipTwoView;
    /**
     * Set true only after the device confirms a start, and false after a confirmed stop, countdown
     * expiry or destruction; the timer, the polling loop and the result handler all read it.
     */
    private boolean checking;
    /**
     * Display split of currentCheckTime, e.g. 125 seconds left gives 2 and 5, shown as 02:05.
     */
    private int minutes;
    private int seconds;
    /**
     * Seconds left in the running check, set to 600 or 180 on start and lowered by one per tick.
     */
    private int currentCheckTime;
    /**
     * Optional part details; sensitivity mode will not start while this is null.
     */
    private ArcPartInfo arcPartInfo;

    // Counts the running check down once per second and stops the check when it reaches zero
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Only tick messages with code 10000 are handled; the start branches post this code
            // and the stop branches remove it.
            if (msg.what != 10000) {
                return;
            }
            // The decrement comes first, so starting from 600 the first tick shows 599 and the
            // check ends on the tick that reaches 0.
            currentCheckTime = currentCheckTime - 1;
            if (currentCheckTime <= 0) {
                // The device is told to stop without waiting for its answer, and checking is
                // cleared at once, which also ends the polling loop at its next reply.
                sendCheckCommand(checkType, false);
                checking = false;
                // The time line stays visible but emptied, whereas a manual stop hides it.
                timeView.setVisibility(View.VISIBLE);
                timeView.setText("");
                tipTwoView.setText("");
                if ("SignalStrength".equalsIgnoreCase(checkType)) {
                    tipView.setText(StringRes2.single_intensity_check_tip1);
                }
                actionButtonText.setText(StringRes2.start_check);
                // resetCheckView installs a fresh background drawable, so signalDrawable is
                // re-read right after and later start and stop calls act on the image actually
                // shown.
                resetCheckView();
                signalDrawable = signalImage.getBackground();
            } else {
                // The next tick is posted before the display update; e.g. 125 left gives minutes
                // 125 / 60 = 2 and seconds 125 - 120 = 5, inserted enlarged as 02:05 into the time
                // string.
                timerHandler.sendEmptyMessageDelayed(10000, 1 * 1000);
                minutes = currentCheckTime / 60;
                seconds = currentCheckTime - minutes * 60;
                LogUtil.d(TAG, "minutes:" + minutes + "--seconds:" + seconds + "--mCurrentCheckTime:" + currentCheckTime);
                timeView.setVisibility(View.VISIBLE);
                timeView.setText(Html.fromHtml(String.format(getString(StringRes2.single_check_tv_time), "<font color='#2590ff'><big><big>" + (String.format("%02d:%02d", minutes, seconds)) + "</big></big></font>")));
            }
        }
    };
    /**
     * Image currently behind signalImage; starting and stopping animation only has an effect when
     * it implements Animatable.
     */
    private Drawable signalDrawable;

    /**
     * Sets the title and idle image for the current mode; the two animated modes also hide the
     * first tip. A null or unknown mode leaves the views untouched.
     */
    private void resetCheckView() {
        if ("SignalStrength".equalsIgnoreCase(checkType)) {
            titleView.setText(StringRes2.single_intensity_check);
            signalImage.setBackground(getResources().getDrawable(DrawableRes2.detection_signal_n));
        } else if ("alarm_single_check".equalsIgnoreCase(checkType)) {
            titleView.setText(StringRes2.alarm_signal_check);
            tipView.setVisibility(View.GONE);
            signalImage.setBackground(getResources().getDrawable(DrawableRes2.detection_signal_timing_checking));
        } else if ("Sensitivity".equalsIgnoreCase(checkType)) {
            titleView.setText(StringRes2.detector_test);
            tipView.setVisibility(View.GONE);
            signalImage.setBackground(getResources().getDrawable(DrawableRes2.detection_signal_timing_checking));
        }
    }

    @Override
    protected void initData() {
        // resetCheckView and getBackground use views bound in initView, so those must exist when
        // this runs; the background is captured so it can be animated later.
        Bundle bundle = getBundle();
        if (bundle != null) {
            deviceEntity = (DeviceEntity) bundle.getSerializable("device");
            alarmPartEntity = (AlarmPartEntity) bundle.getSerializable("device_part");
            arcPartInfo = (ArcPartInfo) bundle.getSerializable("ArcPartInfo");
            checkType = (String) bundle.get("string_param");
            resetCheckView();
            signalDrawable = signalImage.getBackground();
        }
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes2.activity_single_intensity_check);
    }

    @Override
    protected void initView() {
        initTitle();
        findViewById(IdRes2.btn_next_ll).setOnClickListener(this);
        signalImage = findViewById(IdRes2.single_check_iv);
        tipView = findViewById(IdRes2.single_check_tv_tip);
        actionButtonText = findViewById(IdRes2.btn_next_tv);
        timeView = findViewById(IdRes2.single_check_tv_time);
        // The time line starts hidden and is shown only once a check starts.
        timeView.setVisibility(View.GONE);
        tipTwoView = findViewById(IdRes2.single_check_tv_tip_2);
    }

    /**
     * Each branch asks for the opposite of the current state, stop if a check is running and start
     * otherwise; checking itself changes only when the device confirms.
     */
    private void handleCheckAction() {
        if ("SignalStrength".equalsIgnoreCase(checkType)) {
            if (checking) {
                startSingleCheck(checkType, false);
            } else {
                startSingleCheck(checkType, true);
            }
        } else if ("alarm_single_check".equalsIgnoreCase(checkType)) {
            if (checking) {
                startSingleCheck(checkType, false);
            } else {
                startSingleCheck(checkType, true);
            }
        } else if ("Sensitivity".equalsIgnoreCase(checkType)) {
            if (checking) {
                startSingleCheck(checkType, false);
            } else {
                // Starting a sensitivity check needs part details, and with none nothing happens.
                // Two listed models start directly; other parts that are armed around the clock
                // get a tip to turn that off first, unless they are the one exempt model.
                if (arcPartInfo != null) {
                    if ("ARD821-W2".equals(arcPartInfo.getModel()) || "ARD822-W2".equals(arcPartInfo.getModel())) {
                        startSingleCheck(checkType, true);
                    } else {
                        if (arcPartInfo.isFullDayAlarm() && !"ARD912-W2".equals(arcPartInfo.getModel())) {
                            showToast(StringRes2.close_24_defence_tips);
                        } else {
                            startSingleCheck(checkType, true);
                        }
                    }
                }
            }
        }
    }

    private void startSingleCheck(String checkType, boolean enable) {
        // The wait dialog cannot be cancelled and is hidden as soon as any answer, success or
        // failure, reaches checkHandler.
        showProgressDialog(StringRes2.common_msg_wait, false);
        LCBusinessHandler checkHandler = new LCBusinessHandler(this) {
            @Override
            public void handleBusiness(Message msg) {
                hideProgressDialog();
                // what 1 carries the device's Boolean answer; a false answer leaves the views and
                // the checking flag unchanged. Any other what is treated as a failure whose obj is
                // a BusinessException and shown as a toast.
                if (msg.what == 1) {
                    boolean result = (boolean) msg.obj;
                    LogUtil.d(TAG, "startSingleCheckRequest result:" + result);
                    if (result) {
                        // The mode is read from the field here, while the request below sends the
                        // parameter; handleCheckAction passes the field, so both hold the same
                        // value.
                        if ("SignalStrength".equalsIgnoreCase(ArcPartSingleIntensityCheckActivity.this.checkType)) {
                            if (checking) {
                                checking = false;
                                timeView.setVisibility(View.GONE);
                                tipView.setText(StringRes2.single_intensity_check_tip1);
                                // Removing the pending tick freezes the countdown; the polling
                                // loop ends by itself on its next reply because checking is now
                                // false.
                                timerHandler.removeMessages(10000);
                                actionButtonText.setText(StringRes2.start_check);
                                tipTwoView.setVisibility(View.GONE);
                                signalImage.setBackground(getResources().getDrawable(DrawableRes2.detection_signal_n));
                            } else {
                                checking = true;
                                // Polling starts only after checking is set, because the loop
                                // re-arms itself only while checking is true.
                                refreshSignalIntensity();
                                timeView.setVisibility(View.VISIBLE);
                                tipView.setText(StringRes2.single_intensity_checking_tip1);
                                // Signal checks last 600 seconds, shown as 10:00 (600 / 60 = 10
                                // minutes, 0 seconds).
                                currentCheckTime = 600;
                                minutes = currentCheckTime / 60;
                                seconds = currentCheckTime - minutes * 60;
                                timeView.setText(Html.fromHtml(String.format(getString(StringRes2.single_check_tv_time), "<font color='#2590ff'><big><big>" + (String.format("%02d:%02d", minutes, seconds)) + "</big></big></font>")));
                                timerHandler.sendEmptyMessageDelayed(10000, 1 * 1000);
                                // Only accessories of type UrgencyButton get the second tip line.
                                if ("UrgencyButton".equals(alarmPartEntity.getType())) {
                                    tipTwoView.setVisibility(View.VISIBLE);
                                    tipTwoView.setText(StringRes2.single_strength_check_tv_tip_2);
                                }
                                actionButtonText.setText(StringRes2.stop_check);
                            }
                        } else if ("Sensitivity".equalsIgnoreCase(ArcPartSingleIntensityCheckActivity.this.checkType)) {
                            if (checking) {
                                checking = false;
                                timeView.setVisibility(View.GONE);
                                timerHandler.removeMessages(10000);
                                actionButtonText.setText(StringRes2.start_check);
                                tipTwoView.setVisibility(View.GONE);
                                if (signalDrawable instanceof Animatable) {
                                    ((Animatable) signalDrawable).stop();
                                }
                            } else {
                                checking = true;
                                timeView.setVisibility(View.VISIBLE);
                                // Sensitivity checks last 180 seconds, shown as 03:00 (180 / 60 =
                                // 3 minutes, 0 seconds).
                                currentCheckTime = 180;
                                minutes = currentCheckTime / 60;
                                seconds = currentCheckTime - minutes * 60;
                                timeView.setText(Html.fromHtml(String.format(getString(StringRes2.single_check_tv_time), "<font color='#2590ff'><big><big>" + (String.format("%02d:%02d", minutes, seconds)) + "</big></big></font>")));
                                timerHandler.sendEmptyMessageDelayed(10000, 1 * 1000);
                                actionButtonText.setText(StringRes2.stop_check);
                                if ("UrgencyButton".equals(alarmPartEntity.getType())) {
                                    tipTwoView.setVisibility(View.VISIBLE);
                                    tipTwoView.setGravity(Gravity.CENTER_HORIZONTAL);
                                    tipTwoView.setText(StringRes2.single_check_tv_tip_2);
                                }
                                if (signalDrawable instanceof Animatable) {
                                    ((Animatable) signalDrawable).start();
                                }
                            }
                        } else {
                            // Alarm-signal mode has no countdown or polling; only the image
                            // animation follows the checking flag.
                            if (checking) {
                                checking = false;
                                actionButtonText.setText(StringRes2.start_check);
                                if (signalDrawable instanceof Animatable) {
                                    ((Animatable) signalDrawable).stop();
                                }
                            } else {
                                checking = true;
                                actionButtonText.setText(StringRes2.stop_check);
                                if (signalDrawable instanceof Animatable) {
                                    ((Animatable) signalDrawable).start();
                                }
                            }

                        }
                    }
                } else {
                    showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, ArcPartSingleIntensityCheckActivity.this), 0);
                }
            }
        };

        BaseRxOnSubscribe checkTask = new BaseRxOnSubscribe(checkHandler) {
            @Override
            public void doTask() throws BusinessException {
                // Runs on a worker thread; alarm-signal mode uses its own device call, the other
                // two modes share setSingleCheck, and the answer is posted back to the main thread
                // as what 1.
                String SN = deviceEntity.getSN();
                String username = deviceEntity.getUserName();
                String pwd = deviceEntity.getRealPwd();
                boolean result;
                if ("alarm_single_check".equalsIgnoreCase(ArcPartSingleIntensityCheckActivity.this.checkType)) {
                    result = AppContext.getDeviceService().setAlarmSingleCheck(SN, username, pwd, alarmPartEntity.getSn(), checkType, enable, 15000);
                } else {
                    result = AppContext.getDeviceService().setSingleCheck(SN, username, pwd, alarmPartEntity.getSn(), checkType, enable, 15000);
                }
                checkHandler.obtainMessage(1, result).sendToTarget();
            }
        };
        new RxThread().createThread(checkTask);
    }

    /**
     * Variant of the request used on countdown expiry and in onDestroy: no dialog is shown, its
     * handler discards the answer, and nothing is sent when deviceEntity is null.
     */
    private void sendCheckCommand(String checkType, boolean enable) {
        LCBusinessHandler  handler = new LCBusinessHandler () {
            @Override
            public void handleBusiness(Message msg) {
            }
        };
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                if (deviceEntity != null) {
                    String SN = deviceEntity.getSN();
                    String username = deviceEntity.getUserName();
                    String pwd = deviceEntity.getRealPwd();
                    boolean result;
                    if ("alarm_single_check".equalsIgnoreCase(ArcPartSingleIntensityCheckActivity.this.checkType)) {
                        result = AppContext.getDeviceService().setAlarmSingleCheck(SN, username, pwd, alarmPartEntity.getSn(), checkType, enable, 15000);
                    } else {
                        result = AppContext.getDeviceService().setSingleCheck(SN, username, pwd, alarmPartEntity.getSn(), checkType, enable, 15000);
                    }
                    if (handler != null) {
                        handler.obtainMessage(1, result).sendToTarget();
                    }
                }
            }
        };
        new RxThread().createThread(task);
    }

    private void initTitle() {
        ImageView topLeftBtn = findViewById(IdRes2.title_left_image);
        topLeftBtn.setBackgroundResource(DrawableRes2.title_manage_back_btn);
        topLeftBtn.setOnClickListener(this);
        titleView = findViewById(IdRes2.title_center);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.title_left_image) {
            // Finishing leads to onDestroy, which sends the stop request to the device.
            finish();
        } else if (id == IdRes2.btn_next_ll) {
            handleCheckAction();
        }
    }

    // Polls the accessory status repeatedly while a check is running and shows its signal level
    public void refreshSignalIntensity() {
        // The next request is issued from the handler of the previous one before its result is
        // read, so at most one request is in flight and polling goes on even after a failed reply,
        // until checking turns false.
        LCBusinessHandler  getArcPartInfoHandler = new LCBusinessHandler  (this) {
            @Override
            public void handleBusiness(Message msg) {
                if (checking) {
                    refreshSignalIntensity();
                }
                if (msg.what == 1) {
                    ArcGetAccessoryStatus status = (ArcGetAccessoryStatus) msg.obj;
                    LogUtil.d(TAG, "getArcPartInfo ArcGetAccessoryStatus:" + status);
                    if (status != null) {
                        // checking is tested again so a reply arriving after a stop does not
                        // overwrite the reset image.
                        if (checking) {
                            int intensity = status.getIntensity();
                            LogUtil.d(TAG, "getArcPartInfo intensity:" + intensity);
                            // Levels 1 and 2 share the detection_signal_1_n image, 3, 4 and 5 use
                            // the _2, _3 and _4 images, 0 uses the no-signal image, and any other
                            // value keeps the current image.
                            if (intensity == 0) {
                                signalImage.setBackground(getResources().getDrawable(DrawableRes2.detection_signal_none_n));
                            } else if (intensity == 1) {
                                signalImage.setBackground(getResources().getDrawable(DrawableRes2.detection_signal_1_n));
                            } else if (intensity == 2) {
                                signalImage.setBackground(getResources().getDrawable(DrawableRes2.detection_signal_1_n));
                            } else if (intensity == 3) {
                                signalImage.setBackground(getResources().getDrawable(DrawableRes2.detection_signal_2_n));
                            } else if (intensity == 4) {
                                signalImage.setBackground(getResources().getDrawable(DrawableRes2.detection_signal_3_n));
                            } else if (intensity == 5) {
                                signalImage.setBackground(getResources().getDrawable(DrawableRes2.detection_signal_4_n));
                            }
                        }
                    }
                }
            }
        };
        BaseRxOnSubscribe getArcPartInfoTask = new BaseRxOnSubscribe(getArcPartInfoHandler) {
            @Override
            public void doTask() throws BusinessException {
                String SN = deviceEntity.getSN();
                String username = deviceEntity.getUserName();
                String pwd = deviceEntity.getRealPwd();
                ArcGetAccessoryStatus status = AppContext.getDeviceService().getAccessoryStatus(SN, username, pwd, alarmPartEntity.getSn(), 15000);
                if (getArcPartInfoHandler != null) {
                    getArcPartInfoHandler.obtainMessage(1, status).sendToTarget();
                }
            }
        };
        new RxThread().createThread(getArcPartInfoTask);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown order: stop the animation, tell the device to end any check, drop every pending
        // tick, then clear checking so the polling loop ends with its next reply. The disable
        // request is sent even when no check was running.
        if (signalDrawable != null) {
            if (signalDrawable instanceof Animatable && ((Animatable) signalDrawable).isRunning()) {
                ((Animatable) signalDrawable).stop();
            }
        }
        sendCheckCommand(checkType, false);
        if (timerHandler != null) {
            timerHandler.removeCallbacksAndMessages(null);
        }
        checking = false;
    }

    /**
     * No presenter is used; every request is made directly from this activity.
     */
    @Override
    protected void initPresenter() {
    }
}
