/*
 * Edits one number, the siren's alarm duration, and writes it to the device as part of the whole
 * ArcPartInfo. initData reads the device, the part and the part info from the bundle and shows the
 * current duration. The title's confirm checks the input and calls save. save sends the request
 * and hands the reply to a handler on this screen. On success it posts the new value on EventBus
 * and closes; on failure it stays open and shows a toast.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

import app.res2.DrawableRes2;
import app.res2.IdRes2;
import app.res2.StringRes;
import sdk.AppContext;

/**
 * Alarm duration of a siren (whole seconds, as the settings page shows it), opened with the part
 * bundle. Confirm saves it on the part and posts device_arc_part_modify_alarmduration
 * (integer_param), which the settings screen shows.
 */
public class ArcPartAlarmDurationActivity extends BaseMvpActivity implements View.OnClickListener {

    private EditText durationInput;
    private DeviceEntity device;
    private AlarmPartEntity devicePart;
    /**
     * Full settings of the part, sent whole by save; only the duration is changed here.
     */
    private ArcPartInfo partInfo;

    @Override
    protected void initLayout() {
        setContentView(com.mm.android.direct.EasyViewerPro.R.layout.activity_arc_part_alarm_duration);
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {
        ImageView back = (ImageView) findViewById(IdRes2.title_left_image);
        back.setBackgroundResource(DrawableRes2.title_manage_back_btn);
        back.setOnClickListener(this);
        TextView confirm = (TextView) findViewById(IdRes2.title_right_text);
        confirm.setText(StringRes.common_confirm);
        confirm.setVisibility(View.VISIBLE);
        confirm.setOnClickListener(this);
        durationInput = (EditText) findViewById(com.mm.android.direct.EasyViewerPro.R.id.arc_part_alarm_duration_input);
    }

    @Override
    protected void initData() {
        // A missing bundle or missing entries leave these fields null, and the confirm then does
        // nothing.
        Bundle bundle = getBundle();
        if (bundle != null) {
            device = (DeviceEntity) bundle.getSerializable("device");
            devicePart = (AlarmPartEntity) bundle.getSerializable("device_part");
            partInfo = (ArcPartInfo) bundle.getSerializable("ArcPartInfo");
        }
        // Without part info the input starts empty.
        if (partInfo != null) {
            durationInput.setText(String.valueOf(partInfo.getDuration()));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes2.title_left_image) {
            finish();
        } else if (v.getId() == IdRes2.title_right_text) {
            String text = durationInput.getText().toString().trim();
            // Empty text, a value of 0 or less, or missing device data ends the tap with no
            // message. The text is trimmed first, so " 30 " saves 30.
            if (TextUtils.isEmpty(text) || Integer.parseInt(text) <= 0 || device == null || devicePart == null || partInfo == null) {
                return;
            }
            save(Integer.parseInt(text));
        }
    }

    private void save(final int duration) {
        // Set before the request because partInfo is the payload; it keeps the new duration even
        // if the request fails.
        partInfo.setDuration(duration);
        showProgressDialog(StringRes.common_msg_wait, false);
        // The handler reaches the screen through a WeakReference and hides the progress dialog on
        // every reply.
        final DHBaseHandler handler = new DHBaseHandler(new WeakReference<>(this)) {
            @Override
            protected void handleBusiness(Message msg) {
                hideProgressDialog();
                // Success needs message 1 carrying true; a false reply falls to the generic
                // failure toast.
                if (msg.what == 1 && Boolean.TRUE.equals(msg.obj)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("integer_param", duration);
                    EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_part_modify_alarmduration", bundle));
                    finish();
                } else if (msg.obj instanceof BusinessException) {
                    showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, ArcPartAlarmDurationActivity.this),
                            Toast.LENGTH_SHORT);
                } else {
                    showToastInfo(StringRes.device_function_control_failed);
                }
            }
        };
        new RxThread().createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // Sends the device's credentials, the part's serial and the updated partInfo; the
                // boolean reply goes to the handler as message 1.
                boolean ok = AppContext.getDeviceService().setArcPartInfo(device.getSN(), device.getUserName(), device.getRealPwd(),
                        devicePart.getSn(), partInfo, 15000);
                handler.obtainMessage(1, ok).sendToTarget();
            }
        });
    }
}
