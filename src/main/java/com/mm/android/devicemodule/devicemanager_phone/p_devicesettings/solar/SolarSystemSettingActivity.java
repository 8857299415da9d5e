/*
 * Lets the user rename a solar system item and report the new name back to the screen that opened
 * it. The presenter gets the launch intent and supplies the current name and id shown in the form.
 * The title's right-hand text acts as the save button; it stays dimmed and disabled while the
 * trimmed input equals the stored name. Saving validates the trimmed text here, shows a wait
 * dialog and passes the name to the presenter, which answers through showLevel with a result code.
 * On the success code the name is returned under "new_solar_name" with result code 211.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.solar;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.SolarSystemPresenter2;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

import app.contract.LevelView;
import app.contract.SolarSystemPresenter;

import app.res2.DrawableRes2;
import res.IdRes2;
import res.LayoutRes;
import res.StringRes;

/**
 * T is always filled by initPresenter with an unchecked cast of SolarSystemPresenter2, so every
 * mPresenter call goes to that presenter.
 */
public class SolarSystemSettingActivity<T extends SolarSystemPresenter> extends BaseMvpActivity<T> implements View.OnClickListener, LevelView {

    /**
     * Only the trimmed text of this field is compared, validated and saved, so leading and
     * trailing spaces never count toward a change or the length limit.
     */
    private ClearPasswordEditText nameEditText;
    private TextView idValueText;
    /**
     * Acts as the save control: it starts disabled in initTitleBar, and the text watcher then
     * switches it on and off.
     */
    private TextView titleRightText;
    private TextView titleText;

    /**
     * The cursor goes to the length of the trimmed text, so trailing spaces are skipped: "Roof  "
     * (6 chars) puts the cursor at 4.
     */
    private void setupNameEditFocus() {
        nameEditText.setSelection(nameEditText.getText().toString().trim().length());
        // Re-applies the end-of-name cursor each time the field regains focus, not only on first
        // display.
        nameEditText.setOnFocusChangeEXListener(new ClearPasswordEditText.IFocusChangeListener() {
            @Override
            public void onClearPasswordEditTextFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    nameEditText.setSelection(nameEditText.getText().toString().trim().length());
                }
            }
        });
    }

    private void initNameFields() {
        nameEditText = findViewById(IdRes2.solar_name_editview);
        idValueText = findViewById(IdRes2.solar_setting_id_value);
        setupNameEditFocus();
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String nowText = s.toString().trim();
                LogUtil.i("info", "nowText=" + nowText);
                String name = mPresenter.getSolarSystemItem().getName();
                if (nowText.equals(name)) {
                    titleRightText.setAlpha(0.33f);
                    titleRightText.setEnabled(false);
                } else {
                    titleRightText.setAlpha(1f);
                    titleRightText.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void initTitleBar() {
        ImageView backImg = findViewById(IdRes2.title_left_image);
        backImg.setBackgroundResource(DrawableRes2.title_btn_back);
        backImg.setVisibility(View.VISIBLE);
        backImg.setOnClickListener(this);
        titleRightText = findViewById(IdRes2.title_right_text);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightText.setOnClickListener(this);
        titleRightText.setAlpha(0.33f);
        titleRightText.setEnabled(false);
        titleText = findViewById(IdRes2.title_center);
        titleText.setText(StringRes.common_setting);
    }

    /**
     * The keyboard is hidden before validation so the toast is not covered. An invalid name
     * returns before the progress dialog, so no dialog is left showing.
     */
    private void saveName() {
        hideSoftKeyBoard();
        boolean isValid = validateName();
        if (!isValid) {
            return;
        }
        showProgressDialog(StringRes.common_msg_wait, false);
        mPresenter.loadSolarSystem(nameEditText.getText().toString().trim());
    }

    /**
     * Rules run in order (empty, character filter, more than 63 chars), and only the first failure
     * is toasted and refocused. A 64-char name that passes the filter fails; 63 chars is accepted.
     */
    private boolean validateName() {
        if (nameEditText.getText().toString().trim().length() == 0) {
            showToastInfo(StringRes.dev_msg_name_null, Toast.LENGTH_SHORT);
            nameEditText.requestFocus();
            return false;
        }
        if (!StringHelper.stringFilter(nameEditText.getText().toString().trim())) {
            showToastInfo(StringRes.common_name_invalid, Toast.LENGTH_SHORT);
            nameEditText.requestFocus();
            return false;
        }
        if (nameEditText.getText().toString().trim().length() > 63) {
            showToastInfo(StringRes.remote_chn_chn_name_too_long, Toast.LENGTH_SHORT);
            nameEditText.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    protected void initData() {
        // This must run before setText below, because setText fires the text watcher, which reads
        // getSolarSystemItem().
        mPresenter.dispatchIntentData(getIntent());
        nameEditText.setText(mPresenter.getSolarSystemItem().getName());
        idValueText.setText(mPresenter.getSolarSystemItem().getId());
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.device_module_solar_system_setting);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new SolarSystemPresenter2(this);
    }

    @Override
    protected void initView() {
        initTitleBar();
        initNameFields();
    }

    @Override
    public void showLevel(int pageCode) {
        // The progress dialog from saveName is hidden on every outcome before the branch is
        // chosen.
        hideProgressDialog();
        if (3149880 == pageCode) {
            // The returned name is read again from the field, not taken from the presenter, so it
            // is the trimmed text that was saved.
            String inputName = nameEditText.getText().toString().trim();
            Intent intent = new Intent();
            intent.putExtra("new_solar_name", inputName);
            setResult(211, intent);
            showToastInfo(StringRes.emap_save_success);
            finish();
        } else if (3149881 == pageCode) {
            // The page stays open on this code so the user can edit the name and save again.
            showToastInfo(StringRes.Solar_name_already_exist);
        } else {
            // Any code other than the two handled above shows a generic failure and also keeps the
            // page open.
            showToastInfo(StringRes.emap_save_failed);
        }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == IdRes2.title_left_image) {
            finish();
        } else if (i == IdRes2.title_right_text) {
            saveName();
        }
    }
}
