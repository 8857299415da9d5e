/*
 * The presenter reads the intent in initData and pushes the current name back through showName.
 * Save reads the trimmed field through getInputName and asks the presenter to confirm. The
 * presenter reports success by calling showLoading, which ends the page.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ChannelNamePresenter;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import app.contract.ConfirmPresenter;
import app.contract.NameView;
import app.res2.DrawableRes2;
import res.IdRes2;
import res.StringRes;

/**
 * Renames one channel of a device (DeviceFunctionCombineActivity's channel-name row, extras
 * "device" and "channelNum"). ChannelNamePresenter shows the current name and saves the new one;
 * after a save it posts "mofify_channel_name_action" and the page closes.
 */
public class ModifyChannelNameActivity<T extends ConfirmPresenter> extends BaseMvpActivity<T> implements NameView, View.OnClickListener {

    private EditText nameEdit;
    private TextView saveView;

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_cloud_device_name);
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast: ChannelNamePresenter must satisfy T, the presenter type this view is
        // declared with.
        mPresenter = (T) new ChannelNamePresenter<>(this, this);
    }

    @Override
    protected void initView() {
        ImageView back = findViewById(IdRes2.title_left_image);
        back.setBackgroundResource(DrawableRes2.title_btn_back);
        back.setOnClickListener(this);
        ((TextView) findViewById(IdRes2.title_center)).setText(R.string.device_module_device_channel);
        saveView = findViewById(IdRes2.title_right_text);
        saveView.setText(StringRes.common_save);
        saveView.setOnClickListener(this);
        nameEdit = findViewById(R.id.name_text);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.title_left_image) {
            finish();
        } else if (id == IdRes2.title_right_text) {
            // A blank or whitespace-only name is ignored silently, with no presenter call and no
            // message.
            if (TextUtils.isEmpty(getInputName())) {
                return;
            }
            // The keyboard is hidden before the save starts.
            hideSoftKeyBoard();
            mPresenter.confirm();
        }
    }

    @Override
    public void showName(String name) {
        nameEdit.setText(name);
        // Puts the cursor after the last character. This is skipped for null, which has no length.
        if (name != null) {
            nameEdit.setSelection(name.length());
        }
    }

    @Override
    public String getInputName() {
        // Spaces at both ends are dropped, so "  Gate 1 " is saved as "Gate 1".
        return nameEdit.getText().toString().trim();
    }

    /** Called once the new name is saved. */
    @Override
    public void showLoading() {
        // The caller gets RESULT_OK with no data Intent.
        setResult(RESULT_OK);
        finish();
    }
}
