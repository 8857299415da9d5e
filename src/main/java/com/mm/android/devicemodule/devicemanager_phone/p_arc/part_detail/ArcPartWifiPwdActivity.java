/*
 * Collects a Wi‑Fi name and password for an alarm part, sends them to the part's device on a
 * worker thread, then polls the part's connection state until it reports success, an error, or the
 * retry budget runs out. A shared text listener enables the title-bar confirm text only while both
 * fields are non-empty. sendWifiSettings resets retryCount and hands a true reply to
 * pollConnectResult, which re-arms itself through pollHandler every 3 seconds while the state
 * stays 0. On success it posts an event carrying the name and password and opens
 * ArcPartWifiSettingActivity. initData uses the views found in initView, so initView must run
 * first.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.arc.ArcWifiConnectResult;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

import sdk.AppContext;

import org.greenrobot.eventbus.EventBus;

import app.res2.ColorRes;
import app.res2.DrawableRes2;
import res.IdRes2;
import res.LayoutRes;
import res.StringRes;

public class ArcPartWifiPwdActivity extends BaseMvpActivity implements View.OnClickListener {

    /**
     * Read from the launch bundle in initData; device and arcPartInfo's serial number go with both
     * the connect request and every poll query.
     */
    private DeviceEntity device;
    private AlarmPartEntity alarmPart;
    private ArcPartInfo arcPartInfo;
    private ClearPasswordEditText wifiNameInput;
    private ClearPasswordEditText wifiPasswordInput;
    private TextView centerTitleView;
    private TextView rightTitleView;
    /**
     * Polling budget, counted down by 3 for each still-connecting reply; set back to 30 at the
     * start of each send and after the budget runs out.
     */
    private int retryCount = 30;
    /**
     * Created with the no-argument constructor while the activity is constructed, so its messages
     * are handled on the main thread's looper; message 10000 is the only one it acts on, and it
     * starts the next poll query.
     */
    private Handler pollHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10000) {
                pollConnectResult();
            }
        }
    };

    /**
     * Shared by both inputs; only afterChanged does work, so the button state is recomputed once
     * per completed edit.
     */
    private ClearPasswordEditText.ITextChangeListener textChangeListener = new ClearPasswordEditText.ITextChangeListener() {
        @Override
        public void beforeChanged(EditText editText, CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(EditText editText, CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterChanged(EditText editText, Editable editable) {
            setConfirmEnabled(isInputFilled());
        }
    };

    private void initTitle() {
        ImageView leftBackBtn = (ImageView) findViewById(IdRes2.title_left_image);
        leftBackBtn.setBackgroundResource(DrawableRes2.title_manage_back_btn);
        leftBackBtn.setOnClickListener(this);
        centerTitleView = (TextView) findViewById(IdRes2.title_center);
        centerTitleView.setText(StringRes.device_add_other_wifi);

        rightTitleView = (TextView) findViewById(IdRes2.title_right_text);
        rightTitleView.setText(StringRes.device_module_setting_join_wifi);
        rightTitleView.setVisibility(View.VISIBLE);
        rightTitleView.setOnClickListener(this);
    }

    /**
     * Sends the trimmed name and password with a 15000 timeout on a worker thread. A true reply
     * starts polling. A false reply, or any message other than 1 (the request failed), closes the
     * progress dialog and shows the failure toast.
     */
    private void sendWifiSettings() {
        // Each attempt polls with the full budget, however the last one ended.
        retryCount = 30;
        showProgressDialog(StringRes.rf_hd_tip, false);
        LCBusinessHandler businessHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (msg.what == 1) {
                    boolean success = (boolean) msg.obj;
                    if (success) {
                        pollConnectResult();
                    } else {
                        hideProgressDialog();
                        showToastInfo(StringRes.device_function_control_failed);
                    }
                } else {
                    hideProgressDialog();
                    showToastInfo(StringRes.device_function_control_failed);
                }
            }
        };
        BaseRxOnSubscribe load = new BaseRxOnSubscribe(businessHandler) {
            @Override
            public void doTask() throws BusinessException {
                // Runs off the main thread; the same 15000 timeout value is used by the poll
                // query, and these trimmed values are the ones later posted on success.
                boolean success = AppContext.getDeviceService().connectPartWifi(device, arcPartInfo.getSn(), wifiNameInput.getText().toString().trim(),
                        wifiPasswordInput.getText().toString().trim(), 15000);
                // Message code 1 with a Boolean payload is the only way into the handler's first
                // branch.
                businessHandler.obtainMessage(1, success).sendToTarget();
            }
        };
        new RxThread().createThread(load);
    }

    private void pollConnectResult() {
        LCBusinessHandler businessHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (msg.what == 1) {
                    // State 1 means connected, 2 means the part reported an error whose errorCode
                    // goes to showConnectError, and 0 means still connecting.
                    ArcWifiConnectResult connectResult = (ArcWifiConnectResult) msg.obj;
                    if (connectResult.state == 1) {
                        hideProgressDialog();
                        Bundle bundle = new Bundle();
                        bundle.putString("wifi_info_sid", wifiNameInput.getText().toString().trim());
                        bundle.putString("wifi_info_password", wifiPasswordInput.getText().toString().trim());
                        EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_part_pircam_connect_wifi_success", bundle));

                        // This activity is not finished here, so it stays on the back stack under
                        // the settings screen.
                        Intent intent = new Intent(getContextInfo(), ArcPartWifiSettingActivity.class);
                        startActivity(intent);
                    } else if (connectResult.state == 2) {
                        hideProgressDialog();
                        showConnectError(connectResult);
                    } else if (connectResult.state == 0) {
                        // still connecting: poll again every 3 seconds until the budget runs out
                        retryCount = retryCount - 3;
                        // Worked budget: 30 → 27 → … → 3 keeps re-polling, giving up to nine 3000
                        // ms waits; the tenth still-connecting reply brings it to 0 and ends with
                        // the failure toast.
                        if (retryCount > 0) {
                            pollHandler.sendEmptyMessageDelayed(10000, 3000L);
                        } else {
                            hideProgressDialog();
                            showToastInfo(StringRes.device_function_control_failed);
                            // Leaves the field holding the full budget again after a timed-out
                            // attempt.
                            retryCount = 30;
                        }
                    }
                } else {
                    // Any message code other than 1 from the query task is treated as a failed
                    // request.
                    hideProgressDialog();
                    showToastInfo(StringRes.device_function_control_failed);
                }
            }
        };
        BaseRxOnSubscribe load = new BaseRxOnSubscribe(businessHandler) {
            @Override
            public void doTask() throws BusinessException {
                // Each call issues exactly one query; only the handler above decides whether
                // another is scheduled.
                ArcWifiConnectResult connectResult = AppContext.getDeviceService().queryPartWifiConnectResult(device, arcPartInfo.getSn(), 15000);
                businessHandler.obtainMessage(1, connectResult).sendToTarget();
            }
        };
        new RxThread().createThread(load);
    }

    /**
     * Checks the raw text, not the trimmed text that is sent.
     */
    private boolean isInputFilled() {
        if (!TextUtils.isEmpty(wifiNameInput.getText().toString()) && !TextUtils.isEmpty(wifiPasswordInput.getText().toString())) {
            return true;
        }
        return false;
    }

    /**
     * Enables or disables the title-bar confirm text and swaps its color between the
     * main-background color and the level-2 text color, so the disabled state is visible.
     */
    private void setConfirmEnabled(boolean enabled) {
        if (enabled) {
            rightTitleView.setEnabled(true);
            rightTitleView.setTextColor(getResources().getColor(ColorRes.color_common_default_main_bg));
        } else {
            rightTitleView.setEnabled(false);
            rightTitleView.setTextColor(getResources().getColor(ColorRes.color_common_level2_text));
        }
    }

    /**
     * Maps errorCode 1 to 4 to a toast; any other code shows nothing, and the caller has already
     * hidden the dialog.
     */
    private void showConnectError(ArcWifiConnectResult connectResult) {
        if (connectResult.errorCode == 1) {
            showToastInfo(StringRes.common_msg_unknow_error);
        } else if (connectResult.errorCode == 2) {
            showToastInfo(StringRes.invalid_wifi_name);
        } else if (connectResult.errorCode == 3) {
            showToastInfo(StringRes.invalid_wifi_pwd);
        } else if (connectResult.errorCode == 4) {
            showToastInfo(StringRes.connect_wifi_tip_network_error);
        }
    }

    @Override
    protected void initData() {
        // When the bundle carries connected_wifi, the name is fixed to that network and cannot be
        // edited, focus moves to the password field, and the title switches to the enter-password
        // text.
        Bundle bundle = getBundle();
        if (bundle != null) {
            device = (DeviceEntity) bundle.getSerializable("device");
            alarmPart = (AlarmPartEntity) bundle.getSerializable("device_part");
            arcPartInfo = (ArcPartInfo) bundle.getSerializable("ArcPartInfo");
            if (bundle.getString("connected_wifi") != null) {
                wifiNameInput.setText(bundle.getString("connected_wifi"));
                wifiNameInput.setEnabled(false);
                wifiPasswordInput.setFocusable(true);
                wifiPasswordInput.setFocusableInTouchMode(true);
                wifiPasswordInput.requestFocus();
                centerTitleView.setText(StringRes.psd_protection_enter_psd);
            }
        }
        // InputFilter.LengthFilter caps the name at 40 characters and the password at 32; both
        // fields also get a WordInputFilter built from the same character-class pattern.
        wifiNameInput.setFilters(new InputFilter[]{new WordInputFilter("[^a-zA-Z0-9\\-\\_\\@\\.]"), new InputFilter.LengthFilter(40)});
        // The listener is attached after any prefilled name is set, so that setText does not
        // update the confirm state.
        wifiNameInput.setTextChangeListener(textChangeListener);
        wifiPasswordInput.setFilters(new InputFilter[]{new WordInputFilter("[^a-zA-Z0-9\\-\\_\\@\\.]"), new InputFilter.LengthFilter(32)});
        wifiPasswordInput.setTextChangeListener(textChangeListener);
        wifiPasswordInput.setNeedEye(true);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.activity_wifi_pwd);
    }

    @Override
    protected void initView() {
        initTitle();
        wifiNameInput = (ClearPasswordEditText) findViewById(IdRes2.set_wifi_name);
        wifiPasswordInput = (ClearPasswordEditText) findViewById(IdRes2.set_wifi_pwd);
        // Evaluated on the fields as the layout leaves them; a name prefilled later in initData
        // does not change the button until a field is edited.
        setConfirmEnabled(isInputFilled());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.title_left_image) {
            finish();
        } else if (id == IdRes2.title_right_text) {
            sendWifiSettings();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending messages stops a scheduled poll from firing after destruction; a query
        // already running on the worker thread is not stopped here.
        if (pollHandler != null) {
            pollHandler.removeCallbacksAndMessages(null);
        }
    }
}
