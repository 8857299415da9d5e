/*
 * Screen for entering a number and choosing which event categories it gets notices and pushes for.
 * Each of the four toggles keeps its on/off state only in its view's selected flag. On save, the
 * trimmed number and two lists of event-type strings built from those flags go to the presenter's
 * changePassword. The presenter fills the form back through showChannelName, setChannelEnabled and
 * setChannelFlags. showChannelEmpty then returns an "addSuccess" result to the caller and closes
 * the screen.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail;

import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcPhonePresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

import app.contract.ChannelSettingsView;
import app.contract.PasswordPresenter;

import java.util.ArrayList;
import java.util.List;

import app.res2.DrawableRes2;
import res.IdRes2;
import res.LayoutRes;
import res.StringRes;

public class ArcPhoneManageAddActivity<T extends PasswordPresenter> extends BaseMvpActivity<T> implements View.OnClickListener, ChannelSettingsView {

    private ClearPasswordEditText phoneNameInput;

    private ImageView alarmCheck;
    private ImageView errorCheck;
    private ImageView operateCheck;
    private ImageView phoneAlarmCheck;

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.activity_arc_phone_manage_add);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new ArcPhonePresenter(this, this);
    }

    /**
     * Hands the launching intent to the presenter, which may read it to prefill this form through
     * the view callbacks below.
     */
    @Override
    protected void initData() {
        ((PasswordPresenter) mPresenter).dispatchIntentData(getIntent());
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(IdRes2.title_center)).setText(StringRes.time_defence_add);
        // The title bar's left image acts as the back button and the right text as the save
        // button; onClick tells them apart by view id.
        ImageView back = findViewById(IdRes2.title_left_image);
        back.setBackgroundResource(DrawableRes2.title_btn_back);
        back.setOnClickListener(this);

        TextView save = findViewById(IdRes2.title_right_text);
        save.setText(StringRes.common_save);
        save.setVisibility(View.VISIBLE);
        save.setOnClickListener(this);

        // Phone number input: digits only, at most 15 characters
        phoneNameInput = findViewById(IdRes2.phone_name);
        phoneNameInput.setFilters(new InputFilter[]{new WordInputFilter("[^0-9]"),
            new InputFilter.LengthFilter(15)});

        alarmCheck = findViewById(IdRes2.phone_manage_alarm_check);
        alarmCheck.setOnClickListener(this);

        errorCheck = findViewById(IdRes2.phone_manage_error_check);
        errorCheck.setOnClickListener(this);

        operateCheck = findViewById(IdRes2.phone_manage_operate_check);
        operateCheck.setOnClickListener(this);

        phoneAlarmCheck = findViewById(IdRes2.phone_manage_phone_alarm_check);
        phoneAlarmCheck.setOnClickListener(this);

        phoneNameInput.setFocusable(true);
        phoneNameInput.setFocusableInTouchMode(true);
        phoneNameInput.requestFocus();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.title_left_image) {
            finish();
        } else if (id == IdRes2.title_right_text) {
            // The input is trimmed before the check, so a value of only spaces such as "  "
            // becomes empty, shows the toast and returns without calling the presenter.
            if (TextUtils.isEmpty(phoneNameInput.getText().toString().trim())) {
                showToastInfo(StringRes.device_soft_ap_step8_device_name_null, Toast.LENGTH_SHORT);
                return;
            }
            // Notice types are added in a fixed order (alarm, system, operation); if no toggle is
            // selected, an empty list is still passed.
            List<String> eventNoticeList = new ArrayList<>();
            if (alarmCheck.isSelected()) {
                eventNoticeList.add("AlarmEvents");
            }
            if (errorCheck.isSelected()) {
                eventNoticeList.add("SystemEvents");
            }
            if (operateCheck.isSelected()) {
                eventNoticeList.add("OperationEvents");
            }
            // The push list is either empty or holds just "AlarmEvents", depending on the single
            // phone-alarm toggle.
            List<String> eventPushList = new ArrayList<>();
            if (phoneAlarmCheck.isSelected()) {
                eventPushList.add("AlarmEvents");
            }
            ((PasswordPresenter) mPresenter).changePassword(phoneNameInput.getText().toString().trim(),
                eventNoticeList, eventPushList);
        } else if (id == IdRes2.phone_manage_alarm_check) {
            // Each toggle just flips its selected state; nothing is sent until save reads all four
            // states.
            v.setSelected(!v.isSelected());
        } else if (id == IdRes2.phone_manage_error_check) {
            v.setSelected(!v.isSelected());
        } else if (id == IdRes2.phone_manage_operate_check) {
            v.setSelected(!v.isSelected());
        } else if (id == IdRes2.phone_manage_phone_alarm_check) {
            v.setSelected(!v.isSelected());
        }
    }

    @Override
    public void showChannelName(String name) {
        phoneNameInput.setText(name);
    }

    @Override
    public void setChannelEnabled(boolean enabled) {
        // The enabled flag sets only the phone-alarm toggle, so on save it turns into whether
        // "AlarmEvents" is in the push list.
        phoneAlarmCheck.setSelected(enabled);
    }

    @Override
    public void setChannelFlags(boolean isAlarmEventsFlag, boolean isSystemEventFlag, boolean isOperationEventFlag) {
        // The three flags map one-to-one onto the toggles that feed the notice list.
        alarmCheck.setSelected(isAlarmEventsFlag);
        errorCheck.setSelected(isSystemEventFlag);
        operateCheck.setSelected(isOperationEventFlag);
    }

    @Override
    public void showChannelEmpty() {
        // RESULT_OK with "addSuccess" true tells the caller the add went through; finishing here
        // closes the screen straight after.
        Intent intent = new Intent();
        intent.putExtra("addSuccess", true);
        setResult(RESULT_OK, intent);
        finish();
    }

}
