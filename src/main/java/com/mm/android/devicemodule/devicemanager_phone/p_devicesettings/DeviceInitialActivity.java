/*
 * Shows a password field for device initialisation. The title switches to the DHCP text when the
 * "DHCP" extra is present. Back closes the page, and the confirm text is shown but starts no
 * further step in this code.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.mobilecommon.multiple.abs.AbstractMultiPresenterActivity;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

import app.res2.DrawableRes2;
import res.IdRes2;
import res.LayoutRes;
import res.StringRes;

/**
 * 显示初始化密码的页面
 */
public class DeviceInitialActivity extends AbstractMultiPresenterActivity implements View.OnClickListener {

    /**
     * Read in initBundle and used by initTitle, so initBundle must run before initView. A null or
     * empty value selects the initialisation title.
     */
    private String dhcpValue;
    private ClearPasswordEditText passwordEdit;

    private void initTitle() {
        // 返回
        ImageView backImg = (ImageView) findViewById(IdRes2.title_left_image);
        backImg.setBackgroundResource(DrawableRes2.title_manage_back_btn);
        backImg.setOnClickListener(this);

        // 标题
        TextView titleText = (TextView) findViewById(IdRes2.title_center);
        if(TextUtils.isEmpty(dhcpValue)){
            titleText.setText(StringRes.add_devices_init);
        }else{
            titleText.setText(StringRes.nvr_open_dhcp);
        }
        // 确定
        TextView confirmText = (TextView) findViewById(IdRes2.title_right_text);
        confirmText.setVisibility(View.VISIBLE);
        confirmText.setText(StringRes.mobile_common_bec_common_ok);
        confirmText.setOnClickListener(this);
    }

    @Override
    protected void initBundle() {
        dhcpValue = getIntent().getStringExtra("DHCP");
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.activity_device_initial);
    }

    @Override
    protected void initView() {
        //标题
        initTitle();
        // The field lets its content be copied, offers a show/hide eye and uses the default
        // typeface.
        passwordEdit = (ClearPasswordEditText)findViewById(IdRes2.passwordEt);
        passwordEdit.setCopyAble(true);
        passwordEdit.setNeedEye(true);
        passwordEdit.setTypeface(Typeface.DEFAULT);


    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Only the back image is handled here, so tapping confirm does nothing.
        int viewId = v.getId();
        if (viewId == IdRes2.title_left_image) {
            finish();
        }
    }
}
