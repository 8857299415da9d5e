/*
 * Edits an alarm part's entry and exit delay with two seek bars limited to 0–120, then writes both
 * values to the device. initData seeds the bars from the part info, and the title's save button
 * either closes at once when nothing changed or calls saveDelayedTime. An entry delay above 45
 * first shows a warning that must be acknowledged before the save runs. A successful save posts
 * both values on EventBus and finishes.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.widget.BubbleSeekBar;

import sdk.AppContext;

import org.greenrobot.eventbus.EventBus;

import app.res2.DrawableRes2;
import res.IdRes2;
import res.LayoutRes;
import res.StringRes;

public class ArcDelayedTimeActivity extends BaseMvpActivity implements View.OnClickListener {
    private DeviceEntity device;
    private AlarmPartEntity alarmPart;
    private TextView enterMinText;
    private TextView enterMaxText;
    private TextView exitMinText;
    private TextView exitMaxText;

    private BubbleSeekBar enterSeekBar;
    private BubbleSeekBar exitSeekBar;

    private ArcPartInfo partInfo;
    private void initTitle() {
        ImageView backBtn = (ImageView) findViewById(IdRes2.title_left_image);
        backBtn.setBackgroundResource(DrawableRes2.title_manage_back_btn);
        backBtn.setOnClickListener(this);
        ((TextView) findViewById(IdRes2.title_center)).setText(StringRes.delayed_time);
        TextView saveText = (TextView) findViewById(IdRes2.title_right_text);
        saveText.setText(StringRes.common_save);
        saveText.setVisibility(View.VISIBLE);
        saveText.setOnClickListener(this);
    }

    /**
     * Sends both delays to the device on an RxThread worker and shows a non-cancelable progress
     * dialog until the handler replies. On success it re-reads the bars and posts enter as
     * "integer_param" and exit as "integer_param2" under the enter/exit delay event. A false
     * result gives a save-failed toast, and any other message code is treated as a
     * BusinessException and shown as an error tip.
     */
    private void saveDelayedTime() {
        showProgressDialog(StringRes.common_msg_wait, false);
        final LCBusinessHandler handler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                hideProgressDialog();
                if (msg.what == 1) {
                    boolean result = (boolean) msg.obj;
                    LogUtil.d("ArcDelayedTimeActivity", "saveDelayedTime result:" + result);
                    if (result) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("integer_param", enterSeekBar.getProgressWithOffset());
                        bundle.putInt("integer_param2", exitSeekBar.getProgressWithOffset());
                        EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_part_modify_enterexitdelaytime", bundle));
                        finish();
                    } else {
                        showToast(StringRes.motion_area_save_failed);
                    }
                } else {
                    showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, ArcDelayedTimeActivity.this, new int[0]), 0);
                }
            }
        };
        RxThread rxThread = new RxThread();
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {

                String deviceSN = device.getSN();
                String username = device.getUserName();
                String pwd = device.getRealPwd();

                LogUtil.d("ArcDelayedTimeActivity", "getProgressWithOffset:" + enterSeekBar.getProgressWithOffset() + "--getProgress:" + enterSeekBar.getProgress());

                // The part's serial number selects which part to change; 15000 is passed as the
                // timeout argument, and the boolean reply goes back to handleBusiness as message
                // code 1.
                boolean result = AppContext.getDeviceService().modifyPartDelayTime(deviceSN, username, pwd,
                        alarmPart.getSn(), enterSeekBar.getProgressWithOffset(), exitSeekBar.getProgressWithOffset(), 15000);
                handler.obtainMessage(1, result).sendToTarget();
            }
        };
        rxThread.createThread(task);
    }

    @Override
    protected void initData() {
        Bundle bundle = getBundle();
        if (bundle != null) {
            device = (DeviceEntity) bundle.getSerializable("device");
            alarmPart = (AlarmPartEntity) bundle.getSerializable("device_part");
            partInfo = (ArcPartInfo) bundle.getSerializable("ArcPartInfo");
            // The exit bar is seeded from the enable delay and the enter bar from the disable
            // delay; onClick compares them with the same pairing. Without part info the bars keep
            // their defaults, yet onClick still reads partInfo, so the bundle must carry it. The
            // bars are used here, so initView must have run before initData.
            if (partInfo != null) {
                LogUtil.d("ArcDelayedTimeActivity", "getEnableDelay:" + partInfo.getEnableDelay() + "--getDisableDelay:" + partInfo.getDisableDelay());
                exitSeekBar.setProgress(partInfo.getEnableDelay());
                enterSeekBar.setProgress(partInfo.getDisableDelay());
            }
        }
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.activity_delayed_time);
    }

    @Override
    protected void initView() {
        initTitle();
        enterSeekBar = findViewById(IdRes2.enter_defence_seekbar);
        exitSeekBar = findViewById(IdRes2.exit_defence_seekbar);

        // Both bars share the 0–120 range; saved values come from getProgressWithOffset, not
        // getProgress.
        enterSeekBar.setMinMax(0, 120);
        exitSeekBar.setMinMax(0, 120);

        enterMinText = findViewById(IdRes2.enter_defence_seekbar_min);
        enterMaxText = findViewById(IdRes2.enter_defence_seekbar_max);
        exitMinText = findViewById(IdRes2.exit_defence_seekbar_min);
        exitMaxText = findViewById(IdRes2.exit_defence_seekbar_max);
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdRes2.title_left_image) {
            finish();
        } else if (id == IdRes2.title_right_text) {
            // If both bars still match the values the part came with, nothing is sent and the
            // screen just closes.
            if (enterSeekBar.getProgressWithOffset() == partInfo.getDisableDelay() && exitSeekBar.getProgressWithOffset() == partInfo.getEnableDelay()) {
                finish();
            } else {
                // The warning applies only above 45, so 45 saves directly while 46 shows it. The
                // dialog cannot be dismissed by back or outside taps, and its single button both
                // dismisses and starts the save, so the user cannot back out here.
                if (enterSeekBar.getProgressWithOffset() > 45) {
                    new CommonAlertDialog.Builder(this)
                            .setMessage(StringRes.enter_defence_45second_tip)
                            .setCancelable(false)
                            .setPositiveButton(StringRes.common_button_know, new CommonAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int which) {
                                    saveDelayedTime();
                                }
                            })
                            .show();
                } else {
                    saveDelayedTime();
                }
            }
        }

    }
}
