/*
 * Collects a deposit's period and rights on screen and hands each one to the presenter. The period
 * goes through setPassword as soon as it is picked. The rights go through setConfirmPassword when
 * the title's confirm is pressed. The presenter reads the intent in initData and answers through
 * the ShareDepositView methods. Here those methods show the company name, fill in an existing
 * deposit, show company details or close the page. periodIndex ties the period text and the picker
 * to PERIODS.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.sharedeposit;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.CompanySharePresenter;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceDepositBean;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dialog.SingleWheelPickerDialog;
import com.mm.android.mobilecommon.entity.RestApiUtil;
import com.mm.android.mobilecommon.entity.share.CompanyInfo;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.contract.PasswordInputPresenter;
import app.contract.ShareDepositView;

/**
 * Deposits one device ("deviceSN") or several ("deviceList") with a company ("companyId",
 * "companyName"), as operation "operateType" ("4" changes an existing deposit given as
 * "companyInfo"). The user picks the period and the rights the company gets; saving without
 * either is refused by CompanySharePresenter. Tapping the company shows what the cloud knows of it.
 * A saved deposit closes the page with RESULT_OK.
 */
public class DeviceDepositActivity<T extends PasswordInputPresenter> extends BaseMvpActivity<T>
        implements ShareDepositView, CommonTitle.OnTitleClickListener {

    /** The periods offered, in days. */
    private static final int[] PERIODS = {30, 90, 180, 365};

    /**
     * The company name; tapping it calls the presenter's clearPassword.
     */
    private TextView companyText;
    private TextView periodText;
    private CheckBox previewCheck;
    private CheckBox messageCheck;
    private CheckBox operateCheck;
    private CheckBox playbackCheck;
    /**
     * One instance for the page's whole life; getDepositInfo returns it on every call.
     */
    private final DeviceDepositBean depositInfo = new DeviceDepositBean();
    /**
     * -1 until a period is picked or found in an existing deposit.
     */
    private int periodIndex = -1;

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_deposit_activity);
    }

    @Override
    protected void initPresenter() {
        // The presenter is cast to T without a check; this page always builds a
        // CompanySharePresenter.
        mPresenter = (T) new CompanySharePresenter<>(this, this);
    }

    @Override
    protected void initView() {
        CommonTitle title = findViewById(R.id.common_title);
        title.initView(R.drawable.common_nav_back_n, R.string.common_confirm, R.string.deposit_period);
        title.setOnTitleClickListener(this);
        companyText = findViewById(R.id.deposit_company_name_tv);
        periodText = findViewById(R.id.deposit_period_time_tv);
        previewCheck = findViewById(R.id.preview_check);
        messageCheck = findViewById(R.id.message_receive_check);
        operateCheck = findViewById(R.id.device_operate_check);
        playbackCheck = findViewById(R.id.playback_check);
        // Preview starts checked; showShareFriend can clear it for an existing deposit.
        previewCheck.setChecked(true);
        companyText.setOnClickListener(v -> mPresenter.clearPassword());
        findViewById(R.id.deposit_period_layout).setOnClickListener(v -> showPeriodPicker());
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
    }

    private void showPeriodPicker() {
        List<String> values = new ArrayList<>();
        for (int days : PERIODS) {
            values.add(days + getString(R.string.deposit_day));
        }
        // With no period chosen yet, the wheel opens on the first entry, 30 days.
        final SingleWheelPickerDialog dialog = SingleWheelPickerDialog.newInstance(getString(R.string.deposit_period), "",
                values, Math.max(periodIndex, 0));
        dialog.setConfirmButtonClickListener(v -> {
            dialog.dismiss();
            setPeriod(dialog.getCurrentSelectedIndex());
        });
        dialog.show(getSupportFragmentManager(), "SingleWheelPickerDialog");
    }

    private void setPeriod(int index) {
        // An index outside PERIODS leaves the period as it was.
        if (index < 0 || index >= PERIODS.length) {
            return;
        }
        periodIndex = index;
        periodText.setText(PERIODS[index] + getString(R.string.deposit_day));
        // The presenter gets the day count as text: index 1 sends "90".
        mPresenter.setPassword(String.valueOf(PERIODS[index]));
    }

    /** The rights checked, as the share calls name them. */
    private String buildFunctions() {
        // Each checked right adds its names after a comma. Preview plus playback gives
        // ",realtime,videoMonitor,localVideoRecord,videoRecord,cloudRecordManage", and the leading
        // comma is then cut. With no boxes checked the result is empty text.
        StringBuilder functions = new StringBuilder();
        if (previewCheck.isChecked()) {
            functions.append(",realtime,videoMonitor");
        }
        if (messageCheck.isChecked()) {
            functions.append(",alarmMsg,alarmManage");
        }
        if (operateCheck.isChecked()) {
            functions.append(",configure,seniorConfigure");
        }
        if (playbackCheck.isChecked()) {
            functions.append(",localVideoRecord,videoRecord,cloudRecordManage");
        }
        return functions.length() == 0 ? "" : functions.substring(1);
    }

    @Override
    public void onCommonTitleClick(int id) {
        if (id == CommonTitle.ID_LEFT) {
            finish();
        } else if (id == CommonTitle.ID_RIGHT) {
            // Confirm sends only the rights; the period reached the presenter when it was picked.
            mPresenter.setConfirmPassword(buildFunctions());
        }
    }

    @Override
    public DeviceDepositBean getDepositInfo() {
        return depositInfo;
    }

    /** The deposit's configuration was withdrawn: the page is done. */
    @Override
    public void hideDepositProgress() {
        setResult(RESULT_OK);
        finish();
    }

    /** Shows the company's details (intent extra "companyInfo"). */
    @Override
    public void launchDepositIntent(Intent intent) {
        // Name, email and address are joined with line breaks, skipping any that are empty; the
        // name also titles the dialog.
        CompanyInfo info = (CompanyInfo) intent.getSerializableExtra("companyInfo");
        if (info == null || isFinishing()) {
            return;
        }
        StringBuilder text = new StringBuilder();
        for (String line : Arrays.asList(info.getCompanyName(), info.getCompanyEmail(), info.getCompanyAddress())) {
            if (!TextUtils.isEmpty(line)) {
                text.append(text.length() > 0 ? "\n" : "").append(line);
            }
        }
        new CommonAlertDialog.Builder(this)
                .setMessageTitle(info.getCompanyName())
                .setMessage(text.toString())
                .setPositiveButton(R.string.common_confirm, null)
                .show();
    }

    /** The deposit was saved (value 20000: success of the share call). */
    @Override
    public void showDepositDetail(int value, String device, String store, String totalStore) {
        // The arguments are not read: any call closes the page with RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    /** Shows the company the devices go to. */
    @Override
    public void showDepositError(String companyName) {
        // Replaces the shown company text on each call.
        companyText.setText(companyName);
    }

    /** An existing deposit being changed: its period and rights are shown first. */
    @Override
    public void showShareFriend(ShareFriendInfo shareFriend) {
        if (shareFriend == null) {
            return;
        }
        for (int i = 0; i < PERIODS.length; i++) {
            // The stored period is matched as text, so "180" selects index 2. A value outside
            // PERIODS leaves periodIndex and the text as they were.
            if (String.valueOf(PERIODS[i]).equals(shareFriend.getDepositPeriod())) {
                periodIndex = i;
                periodText.setText(PERIODS[i] + getString(R.string.deposit_day));
            }
        }
        // Each box is set from one key of its group, so a deposit that has "videoMonitor" but not
        // "realtime" shows preview unchecked.
        List<String> rights = Arrays.asList(RestApiUtil.FunctionToString(shareFriend.getFunction()).split(","));
        previewCheck.setChecked(rights.contains("realtime"));
        messageCheck.setChecked(rights.contains("alarmMsg"));
        operateCheck.setChecked(rights.contains("configure"));
        playbackCheck.setChecked(rights.contains("videoRecord"));
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            // The presenter's work is cancelled before the activity is torn down.
            mPresenter.cancel();
        }
        super.onDestroy();
    }
}
