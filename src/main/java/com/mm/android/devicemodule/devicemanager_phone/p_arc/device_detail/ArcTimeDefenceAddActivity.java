/*
 * A form for creating or editing one time defence schedule: its name, mode, areas, start time,
 * repeat days and a force-arming switch. The presenter reads the intent extras and fills the form
 * through the StringInputView callbacks. Area and day choices come back from child screens through
 * onActivityResult; they are stored in the presenter and also shown as text. Saving validates the
 * form on screen and then passes the trimmed name to the presenter's setTitle. clearInput is the
 * callback that returns success to the list screen and closes this one.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcTimeDefencePresenter;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.PeriodSelectDialog;
import com.mm.android.mobilecommon.widget.dhbasic.DHBasicTextView;

import app.contract.StringInputView;
import app.contract.TimeDefenceEditPresenter;
import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;
import status.WeekDayNames;

import java.util.ArrayList;
import java.util.Collections;

/**
 * @Description 增加/编辑时间防区
 */

public class ArcTimeDefenceAddActivity<T extends TimeDefenceEditPresenter> extends BaseMvpActivity<T> implements View.OnClickListener, StringInputView {

    /**
     * Separate request codes let onActivityResult tell the repeat-day result apart from the area
     * result.
     */
    private static final int REQUEST_CODE_SELECT_DAY = 99;
    private static final int REQUEST_CODE_SELECT_AREA = 199;

    /**
     * The schedule name input; its trimmed text is both the value checked for emptiness on save
     * and the value passed to setTitle.
     */
    private ClearPasswordEditText nameEdit;
    private TextView areaSettingValue;
    private TextView repeatSettingValue;
    private TextView timeSettingValue;
    private ImageView noDefenceCheck;
    private ImageView homeDefenceCheck;
    private ImageView outDefenceCheck;
    /**
     * The selected state of this row's right icon is the force-arming flag, set by showName and
     * toggled by the user.
     */
    private DHBasicTextView forceArmingArea;

    @Override
    protected void initData() {
        ((TimeDefenceEditPresenter) mPresenter).dispatchIntentData(getIntent());
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.activity_arc_time_defence_add);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new ArcTimeDefencePresenter(this, this);
    }

    @Override
    protected void initView() {
        TextView centerText = findViewById(IdRes.title_center);
        centerText.setText(StringRes.time_defence_add);

        ImageView leftImage = findViewById(IdRes.title_left_image);
        leftImage.setBackgroundResource(DrawableRes.title_btn_back);
        leftImage.setOnClickListener(this);

        TextView rightText = findViewById(IdRes.title_right_text);
        rightText.setText(StringRes.common_save);
        rightText.setVisibility(View.VISIBLE);
        rightText.setOnClickListener(this);

        nameEdit = findViewById(IdRes.time_defence_edit_name);
        // Rejects characters in the listed code point ranges and caps the name at 63 characters.
        nameEdit.setFilters(new InputFilter[]{new WordInputFilter("[\\x{1F300}-\\x{1F5FF}\\x{1F600}-\\x{1F64F}\\x{1F900}-\\x{1F9FF}\\x{1F680}-\\x{1F6FF}\\x{2600}-\\x{26FF}\\x{2700}-\\x{27BF}]"), new InputFilter.LengthFilter(63)});

        findViewById(IdRes.home_defence_area).setOnClickListener(this);
        findViewById(IdRes.out_defence_area).setOnClickListener(this);
        findViewById(IdRes.no_defence_area).setOnClickListener(this);

        // Exactly one of the three check marks should be visible; each mode row click and
        // showAddress sets all three together.
        homeDefenceCheck = findViewById(IdRes.home_defence_check);
        outDefenceCheck = findViewById(IdRes.out_defence_check);
        noDefenceCheck = findViewById(IdRes.no_defence_check);

        areaSettingValue = findViewById(IdRes.arc_time_defence_area_setting_value);
        findViewById(IdRes.arc_time_defence_area_setting).setOnClickListener(this);

        timeSettingValue = findViewById(IdRes.arc_time_defence_time_setting_value);

        findViewById(IdRes.arc_time_defence_time_setting).setOnClickListener(this);

        repeatSettingValue = findViewById(IdRes.arc_time_defence_repeat_setting_value);
        findViewById(IdRes.arc_time_defence_repeat_setting).setOnClickListener(this);

        forceArmingArea = findViewById(IdRes.force_arming_area);
        forceArmingArea.setRightIconClickListener(new DHBasicTextView.OnRightIconClickListener() {
            @Override
            public void onRightIconClick(View view) {
                ((TimeDefenceEditPresenter) mPresenter).setEditable(!view.isSelected());
                view.setSelected(!view.isSelected());
                // The notice appears only when switching on, and because it cannot be cancelled it
                // must be closed with its single button.
                if (view.isSelected()) {
                    new CommonAlertDialog.Builder(ArcTimeDefenceAddActivity.this).setMessage(StringRes.time_defence_alert)
                            .setCancelable(false)
                            .setPositiveButton(StringRes.common_button_know, new CommonAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog commonAlert, int arg1) {
                                    commonAlert.dismiss();
                                }
                            }).show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.title_left_image) {
            finish();
        } else if (id == IdRes.title_right_text) {
            // Checks run in a fixed order and stop at the first failure: name, then an area list
            // present, then at least one area selected, then start time, then repeat days.
            if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
                showToastInfo(StringRes.device_soft_ap_step8_device_name_null, 0);
                return;
            }
            // A null or empty area list gets the same toast as a list with nothing selected.
            if (((TimeDefenceEditPresenter) mPresenter).loadAreaRooms() == null || ((TimeDefenceEditPresenter) mPresenter).loadAreaRooms().size() <= 0) {
                showToastInfo(StringRes.time_defence_no_select_area, 0);
                return;
            }
            boolean isAreaSelected = false;
            for (AreaRoomBean areaRoomBean : ((TimeDefenceEditPresenter) mPresenter).loadAreaRooms()) {
                if (areaRoomBean.isSelected()) {
                    isAreaSelected = true;
                    break;
                }
            }
            if (!isAreaSelected) {
                showToastInfo(StringRes.time_defence_no_select_area, 0);
                return;
            }
            // Time and repeat are checked through their displayed text, which only a dialog
            // confirm, showPair or a day result fills in.
            if (TextUtils.isEmpty(timeSettingValue.getText().toString().trim())) {
                showToastInfo(StringRes.time_defence_no_select_time, 0);
                return;
            }
            if (TextUtils.isEmpty(repeatSettingValue.getText().toString().trim())) {
                showToastInfo(StringRes.time_defence_no_select_repeat, 0);
                return;
            }
            ((TimeDefenceEditPresenter) mPresenter).setTitle(nameEdit.getText().toString().trim());
        } else if (id == IdRes.arc_time_defence_area_setting) {
            Intent intent = new Intent();
            // The presenter's getTitle value is sent under the deviceSN key together with the
            // current area list, so the selection screen opens with the existing choices.
            intent.putExtra("deviceSN", ((TimeDefenceEditPresenter) mPresenter).getTitle());
            intent.putExtra("selectArea", ((TimeDefenceEditPresenter) mPresenter).loadAreaRooms());
            intent.setClass(this, ArcTimeDefenceAddAreaSelectActivity.class);
            goToActivityForResult(intent, REQUEST_CODE_SELECT_AREA);
        } else if (id == IdRes.arc_time_defence_time_setting) {
            // The presenter's getCount, getRoomCount, getPosition and getIndex become the dialog's
            // begin hour, begin minute, end hour and end minute, in that order.
            showTimeSelectDialog(((TimeDefenceEditPresenter) mPresenter).getCount(), ((TimeDefenceEditPresenter) mPresenter).getRoomCount(), ((TimeDefenceEditPresenter) mPresenter).getPosition(), ((TimeDefenceEditPresenter) mPresenter).getIndex(), new PeriodSelectDialog.PeriodSelectListener() {
                @Override
                public void onPeriodConfirm(int beginHour, int beginMinute, int endHour, int endMinute, BaseDialogFragment dialog) {
                    // Only the begin time is shown, zero-padded: 7 and 5 give 07:05. All four
                    // values still go to updateRange.
                    String time = String.format("%02d", beginHour) + ":" + String.format("%02d", beginMinute);
                    LogHelper.d("blue", "onPeriodConfirm time；" + time, null);
                    ((TimeDefenceEditPresenter) mPresenter).updateRange(beginHour, beginMinute, endHour, endMinute);
                    timeSettingValue.setText(time);
                    dialog.dismiss();
                }
            });
        } else if (id == IdRes.arc_time_defence_repeat_setting) {
            Intent intent = new Intent();
            intent.setClass(this, ArcTimeDefenceAddWeekSelectActivity.class);
            // The current day ids go along, so the week screen opens with them already chosen.
            intent.putExtra("usefulDays", ((TimeDefenceEditPresenter) mPresenter).getSelectedIds());
            goToActivityForResult(intent, REQUEST_CODE_SELECT_DAY);
        } else if (id == IdRes.home_defence_area) {
            ((TimeDefenceEditPresenter) mPresenter).selectItem(0);
            homeDefenceCheck.setVisibility(View.VISIBLE);
            outDefenceCheck.setVisibility(View.INVISIBLE);
            noDefenceCheck.setVisibility(View.INVISIBLE);
        } else if (id == IdRes.out_defence_area) {
            ((TimeDefenceEditPresenter) mPresenter).selectItem(1);
            homeDefenceCheck.setVisibility(View.INVISIBLE);
            outDefenceCheck.setVisibility(View.VISIBLE);
            noDefenceCheck.setVisibility(View.INVISIBLE);
        } else if (id == IdRes.no_defence_area) {
            ((TimeDefenceEditPresenter) mPresenter).selectItem(2);
            homeDefenceCheck.setVisibility(View.INVISIBLE);
            outDefenceCheck.setVisibility(View.INVISIBLE);
            noDefenceCheck.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showTitle(String title) {
        nameEdit.setText(title);
    }

    @Override
    public void showName(String name) {
        // The string is parsed as a boolean, so only a case-insensitive true selects the icon; any
        // other value, including null, clears it.
        forceArmingArea.getRightIvView().setSelected(Boolean.parseBoolean(name));
    }

    @Override
    public void showAddress(String address) {
        // The mode code maps p1 to home, T to out and D to none; any other code leaves the check
        // marks as they were.
        if (address.equals("p1")) {
            homeDefenceCheck.setVisibility(View.VISIBLE);
            outDefenceCheck.setVisibility(View.INVISIBLE);
            noDefenceCheck.setVisibility(View.INVISIBLE);
        } else if (address.equals("T")) {
            homeDefenceCheck.setVisibility(View.INVISIBLE);
            outDefenceCheck.setVisibility(View.VISIBLE);
            noDefenceCheck.setVisibility(View.INVISIBLE);

        } else if (address.equals("D")) {
            homeDefenceCheck.setVisibility(View.INVISIBLE);
            outDefenceCheck.setVisibility(View.INVISIBLE);
            noDefenceCheck.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showPhone(String phone) {
        // Shows the area text the presenter supplies; the save check reads the presenter's list,
        // not this text.
        areaSettingValue.setText(phone);
    }

    @Override
    public void showPair(String pair12Time, String pair) {
        // Fills both fields that the save check reads for time and repeat.
        timeSettingValue.setText(pair12Time);
        repeatSettingValue.setText(pair);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == REQUEST_CODE_SELECT_DAY && resultCode == RESULT_OK) {
            // The list is passed to the presenter before Collections.sort reorders that same
            // object in place.
            ArrayList<Integer> selectedList = (ArrayList<Integer>) data.getSerializableExtra("usefulDays");
            ((TimeDefenceEditPresenter) mPresenter).setSelectedIds(selectedList);
            if (selectedList != null) {
                // Days are shown in ascending id order and joined by single spaces: ids [5, 1, 3]
                // become the names for 1, 3 and 5 in that order.
                Collections.sort(selectedList);
                StringBuilder daysSB = new StringBuilder();
                for (int i = 0; i < selectedList.size(); i++) {
                    String day = WeekDayNames.getName(this, selectedList.get(i));
                    if (i == selectedList.size() - 1) {
                        daysSB.append(day);
                    } else {
                        daysSB.append(day + " ");
                    }
                }
                repeatSettingValue.setText(daysSB.toString());
            } else {
                // A null result clears the text, so the repeat check on save fails until days are
                // chosen again.
                repeatSettingValue.setText("");
            }
        } else if (requestCode == REQUEST_CODE_SELECT_AREA && resultCode == RESULT_OK) {
            ArrayList<AreaRoomBean> list = (ArrayList<AreaRoomBean>) data.getSerializableExtra("selectArea");
            ((TimeDefenceEditPresenter) mPresenter).setAreaRooms(list);
            if (list != null) {
                StringBuilder phoneSB = new StringBuilder();
                for (int i = 0; i < list.size(); i++) {
                    // Only selected areas are named, and the trailing space is left off only after
                    // the list's last element.
                    if (list.get(i).isSelected()) {
                        if (i == list.size() - 1) {
                            phoneSB.append(list.get(i).getName());
                        } else {
                            phoneSB.append(list.get(i).getName() + " ");
                        }
                    }
                }
                areaSettingValue.setText(phoneSB.toString());
            } else {
                // With no list returned the area text is cleared; the presenter has already been
                // given the null.
                areaSettingValue.setText("");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The parameters are named after the dialog's bundle keys, and the caller decides which
     * presenter values fill them.
     */
    private void showTimeSelectDialog(int beginHour, int beginMinute, int endHour, int endMinute, PeriodSelectDialog.PeriodSelectListener timeSelectListener) {
        PeriodSelectDialog periodSelectDialog = new PeriodSelectDialog();
        periodSelectDialog.setPeriodSelectListener(timeSelectListener);
        Bundle bundle = new Bundle();
        bundle.putInt("BEGIN_HOUR", beginHour);
        bundle.putInt("BEGIN_MINUTE", beginMinute);
        bundle.putInt("END_HOUR", endHour);
        bundle.putInt("END_MINUTE", endMinute);
        // Asks the dialog to let the user pick only the start time, which is the only time the
        // confirm handler displays.
        bundle.putBoolean("onlyBeginTime", true);
        periodSelectDialog.setArguments(bundle);
        periodSelectDialog.show(getSupportFragmentManager(), "MessagePushTimeSelectDialog");
    }

    @Override
    public void clearInput() {
        // Tells the list screen to reload through addTimeDefenceSuccess, the flag
        // ArcTimeDefenceActivity checks in onActivityResult.
        Intent intent = new Intent();
        intent.putExtra("addTimeDefenceSuccess", true);
        setResult(RESULT_OK, intent);
        finish();
    }
}
