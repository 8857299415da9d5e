/*
 * Screen for picking one of four brightness steps for a white light and saving the choice to the
 * device. It reads the serial number and starting value from the intent, highlights the step that
 * value maps to, and records each tapped step as 25, 50, 75 or 100 in currentValue. Saving sends
 * the value through the device service in a task started by RxThread. saveHandler receives the
 * outcome and, on success, returns the value to the caller with RESULT_OK. All setup happens in
 * onCreate, so the base class hooks stay empty.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogUtil;

import sdk.AppContext;

import app.res2.DrawableRes2;
import app.res2.IdRes2;
import app.res2.LayoutRes;
import app.res2.StringRes;

/**
 * 白光灯灯光档位值设置页面
 */
public class WhitelightValueActivity extends BaseMvpActivity implements View.OnClickListener {
    private ImageView level1View, level2View, level3View, level4View;
    /**
     * initialValue is the starting value from the intent, or -1 when it is missing. currentValue
     * stays 0 until a step is tapped, and both the back button and the save task read 0 as no
     * choice.
     */
    private int initialValue;
    private int currentValue;
    private String deviceSn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.device_module_whitelight_value);
        deviceSn = getIntent().getStringExtra("sn");
        initialValue = getIntent().getIntExtra("value", -1);
        initTitle();
        level1View = findViewById(IdRes2.device_manager_value_1);
        level2View = findViewById(IdRes2.device_manager_value_2);
        level3View = findViewById(IdRes2.device_manager_value_3);
        level4View = findViewById(IdRes2.device_manager_value_4);
        level1View.setOnClickListener(this);
        level2View.setOnClickListener(this);
        level3View.setOnClickListener(this);
        level4View.setOnClickListener(this);
        // A missing starting value of -1 maps to level 0, so no step is highlighted at first.
        highlightLevel(initialValue);
    }

    @Override
    protected void initLayout() {
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {
    }
    //亮度档位设置
    private int toLevel(int value){
        // Uses the same truncating mapping as the brightness row: 25 gives 1, 50 gives 2, 75 gives
        // 3 and 100 gives 4, while values below 25 give 0.
        return (int)(value/100.0 * 4);
    }

    private void highlightLevel(int value) {
        int level = toLevel(value);
        // An out-of-range level returns before clearing, so the current selection stays. For
        // example, -1 gives -0.04, which is cut to 0.
        if (level < 1 || level > 4) {
            return;
        }
        // All four steps are cleared first, so exactly one is selected afterwards.
        level1View.setSelected(false);
        level2View.setSelected(false);
        level3View.setSelected(false);
        level4View.setSelected(false);
        if (level == 1) {
            level1View.setSelected(true);
        } else if (level == 2) {
            level2View.setSelected(true);
        } else if (level == 3) {
            level3View.setSelected(true);
        } else if (level == 4) {
            level4View.setSelected(true);
        }
    }

    @Override
    protected void initData() {
    }

    private void initTitle() {
        ImageView leftBtn = (ImageView) findViewById(IdRes2.title_left_image);
        leftBtn.setBackgroundResource(DrawableRes2.title_manage_back_btn);
        leftBtn.setOnClickListener(this);
        TextView rightBtn = (TextView) findViewById(IdRes2.title_right_text);
        rightBtn.setText(StringRes.common_save);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(this);
        TextView centerTitle = (TextView) findViewById(IdRes2.title_center);
        centerTitle.setText(getResources().getString(StringRes.device_function_whitelight_value_setting));
    }



    private Handler saveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The progress dialog is always hidden first. Only message 1 carrying true counts as
            // success and returns currentValue; anything else shows the failure toast and keeps
            // the screen open.
            hideProgressDialog();
            if (msg.what == 1) {
                boolean bvSuccess = (boolean) msg.obj;
                if (bvSuccess) {
                    showToastInfo(getString(StringRes.emap_save_success));
                    Intent intent = new Intent();
                    LogUtil.i("info", "mCurValue=" + currentValue);
                    intent.putExtra("value", currentValue);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    showToastInfo(getString(StringRes.emap_save_failed));
                }
            } else {
                showToastInfo(getString(StringRes.emap_save_failed));
            }
        }
    };
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.title_left_image) {//返回
            // With a step picked, leaving asks for confirmation. The positive button is labelled
            // cancel and only dismisses, while the confirm-labelled negative button discards the
            // choice and finishes.
            if (currentValue != 0) {
                new CommonAlertDialog.Builder(this)
                        .setMessage(StringRes.device_function_back_tips)
                        .setPositiveButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int i) {
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(StringRes.common_confirm, new CommonAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int i) {
                                setResult(RESULT_CANCELED);
                                finish();
                                dialog.dismiss();
                            }
                        })
                        .setCancelable(false)
                        .show();
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
            // Returning here skips the highlightLevel call at the end of the method.
            return;
        } else if (id == IdRes2.title_right_image || id == IdRes2.title_right_text) { //保存
            showProgressDialog(StringRes.common_msg_wait, false);
            BaseRxOnSubscribe rx = new BaseRxOnSubscribe(saveHandler) {
                @Override
                public void doTask() throws BusinessException {

                    // With no step picked, the starting value is saved instead, and the handler
                    // also returns that value on success.
                    if (currentValue == 0) {
                        currentValue = initialValue;
                    }

                    // The boolean result is sent as message 1 to the handler the task was built
                    // with, but only if getHander() still returns one.
                    boolean isOk = AppContext.getDeviceService().setGearValue
                            (deviceSn, "bright", currentValue, 15000);

                    Handler handler = getHander();
                    if (null != handler) {
                        handler.obtainMessage(1, isOk).sendToTarget();
                    }
                }
            };
            RxThread thread = new RxThread();
            thread.createThread(rx);
        } else if (id == IdRes2.device_manager_value_1) {
            // Each step button only stores its value; the highlightLevel call after the chain then
            // selects the matching step.
            currentValue = 25;
        } else if (id == IdRes2.device_manager_value_2) {
            currentValue = 50;
        } else if (id == IdRes2.device_manager_value_3) {
            currentValue = 75;
        } else if (id == IdRes2.device_manager_value_4) {
            currentValue = 100;
        }
        highlightLevel(currentValue);
    }
}
