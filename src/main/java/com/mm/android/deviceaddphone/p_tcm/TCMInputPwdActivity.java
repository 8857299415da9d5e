/*
 * Collects a device password during adding and returns control to the calling activity. Next trims
 * the text and checks that it is not empty. It then stores the password in the add-device session
 * shared through DeviceAddManager and finishes with RESULT_OK. Back, from the title image or the
 * system key, goes through a confirmation dialog instead. The DispatchPresenter is created but not
 * used by any shown method.
 */
package com.mm.android.deviceaddphone.p_tcm;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

import app.contract2.EmptyView5;

import app.data.DeviceAddManager;

import adddevice.DispatchPresenter;

import app.res.DrawableRes2;
import res.IdRes2;
import res.LayoutRes;
import app.res.StringRes;

public class TCMInputPwdActivity<T extends IBasePresenter> extends BaseMvpActivity<T> implements EmptyView5, View.OnClickListener {
    private ClearPasswordEditText passwordInput;

    @Override
    protected void initData() {
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.activity_tcm_input_pwd);
    }

    @Override
    protected void initPresenter() {
        // The unchecked cast to T holds only while T is a supertype of DispatchPresenter.
        mPresenter = (T) new DispatchPresenter<>(this);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(IdRes2.title_center)).setText(StringRes.device_add_title);
        ImageView imageView = (ImageView) findViewById(IdRes2.title_left_image);
        imageView.setBackgroundResource(DrawableRes2.title_btn_back);
        imageView.setOnClickListener(this);
        findViewById(IdRes2.enter_code_next).setOnClickListener(this);
        passwordInput = (ClearPasswordEditText) findViewById(IdRes2.enter_safety_code);
        passwordInput.setNeedEye(true);
    }

    @Override
    public void onBackPressed() {
        // Leaving this screen needs confirmation. Confirming returns Activity.RESULT_OK with
        // type "POP_SCAN". This is the only difference from the Next path, which returns an intent
        // with no extras.
        new CommonAlertDialog.Builder(this).setMessage(StringRes.device_add_soft_ap_step7_restart_tip).setCancelable(true).setPositiveButton(StringRes.common_confirm, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                Intent intent = new Intent();
                intent.putExtra("type", "POP_SCAN");
                TCMInputPwdActivity.this.setResult(Activity.RESULT_OK, intent);
                TCMInputPwdActivity.this.finish();
            }
        }).setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.title_left_image) {
            // The title back image reuses onBackPressed, so both ways out show the same
            // confirmation dialog.
            onBackPressed();
        } else if (id == IdRes2.enter_code_next) {
            if (validatePassword()) {
                // Trimmed by the same rule validatePassword uses, so "  abc " is stored as "abc".
                String password = passwordInput.getText().toString().trim();
                // The password travels through the shared session, not through the result intent,
                // so the caller must read it from DeviceAddManager.
                DeviceAddManager.getSession().setDevicePassword(password);
                setResult(Activity.RESULT_OK, new Intent());
                finish();
            }
        }
    }

    private boolean validatePassword() {
        // Whitespace-only input counts as empty: "   " trims to "", shows the not-null toast and
        // keeps the user on this screen with no result set.
        if (TextUtils.isEmpty(passwordInput.getText().toString().trim())) {
            showToastInfo(StringRes.common_msg_pwd_modify_pwd_not_null, 0);
            return false;
        }
        return true;
    }
}
