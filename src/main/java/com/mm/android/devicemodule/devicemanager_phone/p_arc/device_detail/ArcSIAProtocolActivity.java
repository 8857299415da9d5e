/*
 * Edits an alarm box's SIA protocol settings: a main and a backup center address, connection type,
 * heartbeat interval, center account, encryption and key, reported event groups, and a
 * retransmission deadline. The presenter fills the form through showProtocols and showDeviceCaps,
 * and reads it back through the DeviceCapsView2 getters when Save calls stopPtz after
 * validateInput passes. Pickers write their choice both to their row's text and to presenter state
 * (setSpeed, setPreset, controlPtz), so the two must stay in step. The retransmission deadline is
 * kept as a key string and converted to and from minutes, with 0 meaning forever.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcSiaConfigPresenter;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.dialog.SingleWheelPickerDialog;
import com.mm.android.mobilecommon.entity.alarmbox.ArcSIAProtocolBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;
import com.mm.android.mobilecommon.eventbus.event.flutter.FlutterExEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.PeriodSelectHHMMSSDialog;
import com.mm.android.mobilecommon.widget.dhbasic.DHBasicTextView;

import app.contract.PtzPresenter;
import app.contract.DeviceCapsView2;

import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The presenter type T is only fixed at run time by initPresenter, which casts an
 * ArcSiaConfigPresenter to T, so T must be a type that ArcSiaConfigPresenter satisfies.
 */
public class ArcSIAProtocolActivity<T extends PtzPresenter> extends BaseMvpActivity<T> implements View.OnClickListener, DeviceCapsView2 {

    private DHBasicTextView alarmEventArea,systemEventArea,operationEventArea,armModeEventArea;
    private View keyLayout;
    private ClearPasswordEditText centerAccountEdit,port2Edit;
    private ClearPasswordEditText ip2Edit,keyEdit;
    private DHBasicTextView domainIpSelect,timeTestArea;
    private TextView ipAddressText;
    private ClearPasswordEditText portEdit,ipEdit;
    private DHBasicTextView manualTestArea,heartDistanceArea,encryptStrArea;
    private DHBasicTextView ipProtocolText,siaEnableArea;
    /**
     * Holds one of the nine keys from "one_day" to "three_month", the localized forever text, or
     * "" when showProtocols gets a minute count that deadlineKeyFromMinutes does not know.
     */
    private String retransmissionDeadline;
    private RelativeLayout retransmissionsLayout;
    private TextView retransmissionsText;
    private TextView retransmissionsTitleText;
    /**
     * The getters below read trimmed text or an icon's selected state straight from the form, so
     * each returns whatever is on screen at call time. The interface method names do not match the
     * fields they read.
     */
    @Override
    public String getModel() {
        return ip2Edit.getText().toString().trim();
    }

    @Override
    public String getKey() {
        return keyEdit.getText().toString().trim();
    }

    @Override
    public boolean isRecording() {
        // Toggle rows store their on/off state only as the selected flag of the row's right icon
        // view; no separate boolean is kept.
        return siaEnableArea.getRightIvView().isSelected();
    }

    @Override
    public String getSerial() {
        return port2Edit.getText().toString().trim();
    }

    @Override
    public boolean isAlarmEnabled() {
        return alarmEventArea.getRightIvView().isSelected();
    }


    @Override
    public boolean isSupported() {

        return operationEventArea.getRightIvView().isSelected();
    }

    @Override
    public String getVersion() {
        return centerAccountEdit.getText().toString().trim();
    }

    @Override
    public boolean isOnline() {
        return armModeEventArea.getRightIvView().isSelected();
    }

    @Override
    protected void initData() {
        // The intent is handed to the presenter before startPtz is called.
        mPresenter.dispatchIntentData(getIntent());
        mPresenter.startPtz();
        // Defaults the deadline to the forever text so getChannelCount returns 0 and the picker
        // opens on its last entry until showProtocols supplies a real value.
        retransmissionDeadline = getResources().getString(StringRes.permission_forever);
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.activity_arc_sia_protocol);
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast: the presenter is built with this activity as both its context and its
        // view.
        mPresenter = (T) new ArcSiaConfigPresenter<>(this, this);
    }

    @Override
    protected void initView() {

        TextView title = findViewById(IdRes.title_center);
        title.setText(StringRes.sia_protocol_arc_title);
        ImageView iv_back = findViewById(IdRes.title_left_image);
        iv_back.setBackgroundResource(DrawableRes.title_btn_back);
        iv_back.setOnClickListener(this);

        TextView done = findViewById(IdRes.title_right_text);
        done.setText(StringRes.common_save);
        done.setVisibility(View.VISIBLE);
        done.setOnClickListener(this);

        siaEnableArea = findViewById(IdRes.sia_enable_area);
        // Each toggle listener below flips the selected state of the view passed to it; nothing is
        // sent to the presenter until Save.
        siaEnableArea.setRightIconClickListener(new DHBasicTextView.OnRightIconClickListener() {
            @Override
            public void onRightIconClick(View view) {
                view.setSelected(!view.isSelected());
            }
        });
        ipEdit = findViewById(IdRes.ip_edit);
        portEdit = findViewById(IdRes.port_edit);
        ip2Edit = findViewById(IdRes.ip2_edit);
        port2Edit = findViewById(IdRes.port2_edit);

        ipProtocolText = findViewById(IdRes.ip_portocol_text);
        ipProtocolText.setOnClickListener(this);
        heartDistanceArea = findViewById(IdRes.heart_distance_area);
        heartDistanceArea.setOnClickListener(this);

        centerAccountEdit = findViewById(IdRes.center_account_edit);
        // The pattern matches any character other than a digit or an uppercase A to F, and
        // LengthFilter caps input at 16 characters; validateInput adds the lower bound of 3.
        centerAccountEdit.setFilters(new InputFilter[]{new WordInputFilter("[^0-9A-F]"), new InputFilter.LengthFilter(16)});

        encryptStrArea = findViewById(IdRes.encrypt_str_area);
        encryptStrArea.setOnClickListener(this);
        keyEdit = findViewById(IdRes.key_edit);
        // Same character pattern as the account, but capped at 32 characters, which is also the
        // exact length validateInput demands when a key is required.
        keyEdit.setNeedEye(true);
        keyEdit.setFilters(new InputFilter[]{new WordInputFilter("[^0-9A-F]"), new InputFilter.LengthFilter(32)});

        alarmEventArea = findViewById(IdRes.update_event_alarm_area);
        alarmEventArea.setRightIconClickListener(new DHBasicTextView.OnRightIconClickListener() {
            @Override
            public void onRightIconClick(View view) {
                view.setSelected(!view.isSelected());
            }
        });
        systemEventArea = findViewById(IdRes.update_event_broke_area);
        systemEventArea.setRightIconClickListener(new DHBasicTextView.OnRightIconClickListener() {
            @Override
            public void onRightIconClick(View view) {
                view.setSelected(!view.isSelected());
            }
        });
        operationEventArea = findViewById(IdRes.update_event_event_area);
        operationEventArea.setRightIconClickListener(new DHBasicTextView.OnRightIconClickListener() {
            @Override
            public void onRightIconClick(View view) {
                view.setSelected(!view.isSelected());
            }
        });
        armModeEventArea = findViewById(IdRes.update_event_bcf_area);
        armModeEventArea.setRightIconClickListener(new DHBasicTextView.OnRightIconClickListener() {
            @Override
            public void onRightIconClick(View view) {
                view.setSelected(!view.isSelected());
            }
        });
        // Shown or hidden only by setEnabled, which the presenter calls.
        keyLayout = findViewById(IdRes.key_layout);

        retransmissionsLayout = findViewById(IdRes.rl_retransmissions_number);
        retransmissionsLayout.setOnClickListener(this);

        retransmissionsText = findViewById(IdRes.tv_retransmissions_number);
        retransmissionsTitleText = findViewById(IdRes.tv_title_retransmissions_number);

        // The domain or IP choice only changes labels on this screen; none of the getters read it.
        domainIpSelect = (DHBasicTextView)findViewById(IdRes.dh_basic_domain_ip_select);
        domainIpSelect.setRightIconClickListener(new DHBasicTextView.OnRightIconClickListener() {
            @Override
            public void onRightIconClick(View view) {
                showDomainIpDialog();
            }
        });
        ipAddressText = (TextView)findViewById(IdRes.ip_address_tv);
        manualTestArea = (DHBasicTextView)findViewById(IdRes.dh_basic_manual_test);
        timeTestArea = (DHBasicTextView)findViewById(IdRes.dh_basic_time_test);
        // Posts an event instead of calling the presenter, so any effect depends on an EventBus
        // subscriber.
        timeTestArea.setRightIconClickListener(new DHBasicTextView.OnRightIconClickListener() {
            @Override
            public void onRightIconClick(View view) {
                postTimeTestEvent();
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == IdRes.title_left_image) {
            finish();
        } else if (view.getId() == IdRes.title_right_text) {
            // stopPtz runs only when every check passes; on a failed check a toast is shown and
            // the screen stays open.
            if (validateInput())
                mPresenter.stopPtz();
        } else if (view.getId() == IdRes.heart_distance_area) {
            showHeartDistanceDialog(new PeriodSelectHHMMSSDialog.PeriodSelectListener() {
                @Override
                public void onPeriodConfirm(int hour, int minute, int second, BaseDialogFragment fragment) {
                    // The chosen period goes to the presenter as three parts, and the row shows
                    // the same three numbers with localized hour, minute and second units.
                    mPresenter.controlPtz(hour, minute, second);
                    LogHelper.d("blue", "Hour = " + hour + ", Minute = " + minute + ", Second = " + second, null);
                    String distance = hour + getString(StringRes.common_title_hour) + minute + getString(StringRes.common_title_minute) + second + getString(StringRes.common_title_second);
                    heartDistanceArea.setRightTvViewText(distance);
                    fragment.dismiss();
                }
            });
        } else if (view.getId() == IdRes.encrypt_str_area){
            // The list comes from getTourNames and opens on index getFocus; validateInput and the
            // confirm handler below index the same list.
            SingleWheelPickerDialog dialog = SingleWheelPickerDialog.newInstance(getResources().getString(StringRes.encrypt_str), "", mPresenter.getTourNames(), mPresenter.getFocus());
            dialog.setConfirmButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is dismissed before the double-click guard, so a rejected fast
                    // second click still closes it but leaves the choice unsaved.
                    dialog.dismiss();
                    if (UIUtils.isFastDoubleClick()) {
                        return;
                    }
                    mPresenter.setPreset(dialog.getCurrentSelectedIndex());
                    // The label is read back from the presenter after setPreset rather than from
                    // the dialog, so it shows whatever index the presenter kept.
                    encryptStrArea.setRightTvViewText(mPresenter.getTourNames().get(mPresenter.getFocus()));
                }
            });
            dialog.show(getSupportFragmentManager(), "SingleWheelPickerDialog");
        } else if (view.getId() == IdRes.ip_portocol_text){
            // The connection type picker uses getPresetNames and index getSpeed; showProtocols
            // keeps getSpeed pointing at the device's type.
            SingleWheelPickerDialog dialog = SingleWheelPickerDialog.newInstance(getResources().getString(StringRes.ip_protocol), "", mPresenter.getPresetNames(), mPresenter.getSpeed());
            dialog.setConfirmButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if (UIUtils.isFastDoubleClick()) {
                        return;
                    }
                    mPresenter.setSpeed(dialog.getCurrentSelectedIndex());
                    ipProtocolText.setRightTvViewText(mPresenter.getPresetNames().get(mPresenter.getSpeed()));
                }
            });
            dialog.show(getSupportFragmentManager(), "SingleWheelPickerDialog");
        } else if (view.getId() == IdRes.rl_retransmissions_number){
            // The ten display labels, the ten keys in deadlineNames and the ten cases in
            // setRetransmissionDeadline are matched by position, so an entry added to one list
            // must be added to all three at the same index.
            List<String> names = new ArrayList<>();
            names.add("1 " + getResources().getString(StringRes.deposit_day));
            names.add("2 " + getResources().getString(StringRes.deposit_day));
            names.add("3 " + getResources().getString(StringRes.deposit_day));
            names.add("1 " + getResources().getString(StringRes.common_title_week));
            names.add("2 " + getResources().getString(StringRes.common_title_week));
            names.add("3 " + getResources().getString(StringRes.common_title_week));
            names.add("1 " + getResources().getString(StringRes.common_title_month));
            names.add("2 " + getResources().getString(StringRes.common_title_month));
            names.add("3 " + getResources().getString(StringRes.common_title_month));
            names.add(getResources().getString(StringRes.permission_forever));

            List<String> deadlineNames = new ArrayList<>();
            deadlineNames.add("one_day");
            deadlineNames.add("two_day");
            deadlineNames.add("three_day");
            deadlineNames.add("one_week");
            deadlineNames.add("two_week");
            deadlineNames.add("three_week");
            deadlineNames.add("one_month");
            deadlineNames.add("two_month");
            deadlineNames.add("three_month");
            deadlineNames.add(getResources().getString(StringRes.permission_forever));

            // Finds the index of the stored key to preselect; with no match, for example the ""
            // left by an unknown minute count, the picker opens on index 0 (one day).
            int retransmissionInt = 0;
            for (int i = 0; i < deadlineNames.size(); i++) {
                if (retransmissionDeadline.equals(deadlineNames.get(i))){
                    retransmissionInt = i;
                }
            }

            SingleWheelPickerDialog dialog = SingleWheelPickerDialog.newInstance(getResources().getString(StringRes.tv_retransmissions_deadline), "", names, retransmissionInt);
            dialog.setConfirmButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if (UIUtils.isFastDoubleClick()) {
                        return;
                    }
                    int index = dialog.getCurrentSelectedIndex();
                    // The shown label, not the key, is passed on; setRetransmissionDeadline picks
                    // the key from the index alone.
                    String retransmissionValue = names.get(index);
                    setRetransmissionDeadline(retransmissionValue,index);
                }
            });
            dialog.show(getSupportFragmentManager(), "SingleWheelPickerDialog");
        }
    }

    /**
     * The dialog's starting hour, minute and second come from presenter getters and are passed as
     * Bundle arguments together with the title and the tip text.
     */
    private void showHeartDistanceDialog(PeriodSelectHHMMSSDialog.PeriodSelectListener periodSelectListener) {
        PeriodSelectHHMMSSDialog dialog = new PeriodSelectHHMMSSDialog();
        dialog.setPeriodSelectListener(periodSelectListener);
        Bundle bundle = new Bundle();
        bundle.putInt("hour", mPresenter.getPresetIndex());
        bundle.putInt("minute", mPresenter.getZoom());
        bundle.putInt("second", mPresenter.getTourIndex());
        bundle.putString("dialogTitle", getString(StringRes.heart_distance));
        bundle.putString("dialogTip", getString(StringRes.forbidden_heart_distance));
        dialog.setArguments(bundle);
        dialog.show(getSupportFragmentManager(), "ArcSIATimeSelectDialog");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            ((PtzPresenter) mPresenter).uninit();
        }
    }

    /**
     * Reports the retransmission deadline in minutes, 0 for forever. For example "two_week" gives
     * 2*7*24*60 = 20160, and "" also gives 0 because no case matches.
     */
    @Override
    public int getChannelCount() {
        if (TextUtils.equals(retransmissionDeadline,getResources().getString(StringRes.permission_forever))) {
            return 0;
        }
        return deadlineToMinutes(retransmissionDeadline);
    }

    @Override
    public void showLoading() {
        // showLoading closes the screen rather than showing progress.
        finish();
    }

    /**
     * An empty list leaves the form as laid out. The first entry fills the main settings and the
     * second fills only the backup IP and port; any further entries are ignored.
     */
    @Override
    public void showProtocols(List<ArcSIAProtocolBean> list) {
        if(list.size() > 0){
            ArcSIAProtocolBean bean = list.get(0);
            siaEnableArea.getRightIvView().setSelected(bean.getEnable());
            ipEdit.setText(bean.getIp());
            portEdit.setText(String.valueOf(bean.getPort()));
            ipProtocolText.setRightTvViewText(bean.getConnectType());
            // indexOf returns -1 when the device reports a type that is not in the presenter's
            // list. setSpeed is then skipped, but the row still shows the reported text.
            int connectType = mPresenter.getPresetNames().indexOf(bean.getConnectType());
            if (connectType >= 0) {
                mPresenter.setSpeed(connectType);
            }

            // Besides formatting, this also pushes the split heartbeat into the presenter through
            // controlPtz.
            String formatSeconds = formatHeartSeconds(bean.getHeart());
            heartDistanceArea.setRightTvViewText(formatSeconds);

            centerAccountEdit.setText(bean.getAccount());
            encryptStrArea.setRightTvViewText(bean.getEncryption());
            // The encryption name goes to the presenter by name here, while the picker sets it by
            // index through setPreset.
            mPresenter.setPresetName(bean.getEncryption());
            keyEdit.setText(bean.getKey());

            // All four event toggles are cleared first, so a group missing from reportEvents ends
            // up off and no earlier selection stays on.
            alarmEventArea.getRightIvView().setSelected(false);
            systemEventArea.getRightIvView().setSelected(false);
            operationEventArea.getRightIvView().setSelected(false);
            armModeEventArea.getRightIvView().setSelected(false);
            // Minutes of 0 mean forever. Other values map to a key, such as 43200 to "one_month",
            // which formatRetransmissionText turns into "1 " plus the localized month word; an
            // unlisted value yields "" and empty text.
            if (bean.getRetransmissionDeadline() == 0) {
                retransmissionDeadline = getResources().getString(StringRes.permission_forever);
                retransmissionsText.setText(retransmissionDeadline);
            } else {
                retransmissionDeadline = deadlineKeyFromMinutes(bean.getRetransmissionDeadline());
                retransmissionsText.setText(formatRetransmissionText(retransmissionDeadline));
            }
            if(bean.getReportEvents() != null){
                // Matching is exact and case-sensitive; unknown group names are skipped, and a
                // repeated name just sets the same toggle again.
                for(String eventCategory:bean.getReportEvents()){
                    if("AlarmEvents".equals(eventCategory)){
                        alarmEventArea.getRightIvView().setSelected(true);
                    }
                    if("SystemEvents".equals(eventCategory)){
                        systemEventArea.getRightIvView().setSelected(true);
                    }
                    if("OperationEvents".equals(eventCategory)){
                        operationEventArea.getRightIvView().setSelected(true);
                    }
                    if("ArmModeEvents".equals(eventCategory)){
                        armModeEventArea.getRightIvView().setSelected(true);
                    }
                }

            }

        }
        if(list.size() > 1){
            ArcSIAProtocolBean bean = list.get(1);
            ip2Edit.setText(bean.getIp());
            port2Edit.setText(String.valueOf(bean.getPort()));
        }
    }

    @Override
    public boolean isEnabled() {
        return systemEventArea.getRightIvView().isSelected();
    }

    @Override
    public String getName() {
        return ipEdit.getText().toString().trim();
    }

    @Override
    public int getPortCount() {
        return Integer.parseInt(port2Edit.getText().toString().trim());
    }

    @Override
    public int getStatus() {
        // validateInput checks that this field is not empty before Save, and Integer.parseInt
        // throws NumberFormatException for text that is not a decimal int.
        return Integer.parseInt(portEdit.getText().toString().trim());
    }

    @Override
    public void setEnabled(boolean status) {
        if (status) {
            keyLayout.setVisibility(View.VISIBLE);
        } else {
            keyLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Splits a second count into hours, minutes and seconds by integer division. For example 3725
     * gives hh = 1, leaving 125, then mm = 2 and ss = 5, shown as 1 hour 2 minute 5 second in the
     * localized units.
     */
    public String formatHeartSeconds(int seconds) {
        int hh = seconds / 3600;
        seconds -= (hh * 3600);
        int mm = seconds / 60;
        int ss = seconds - mm * 60;
        mPresenter.controlPtz(hh, mm, ss);
        return hh + getString(StringRes.common_title_hour) + mm + getString(StringRes.common_title_minute) + ss + getString(StringRes.common_title_second);
    }

    /**
     * Preselects the entry whose text equals the row's current right-hand text, or index 0 if none
     * does. On confirm the choice is copied to both the row and the address label.
     */
    private void showDomainIpDialog(){
        List<String> names = new ArrayList<>();
        names.add(getResources().getString(StringRes.text_wired_network_setting_ip_address));
        names.add(getResources().getString(StringRes.cms_domain_name));
        TextView textView  = domainIpSelect.getRightTvView();
        int index = 0;
        for (int i =0;i<names.size();i++) {
            if (TextUtils.equals(textView.getText().toString(),names.get(i))) {
                index = i;
            }
        }
        SingleWheelPickerDialog dialog = SingleWheelPickerDialog.newInstance(getResources().getString(StringRes.cms_set_ip), "", names, index);
        dialog.setConfirmButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (UIUtils.isFastDoubleClick()) {
                    return;
                }
                int index = dialog.getCurrentSelectedIndex();
                String text = names.get(index);
                domainIpSelect.setRightTvViewText(text);
                ipAddressText.setText(text);
            }
        });
        dialog.show(getSupportFragmentManager(), "SingleWheelPickerDialog");
    }

    /**
     * Reverse of deadlineToMinutes for the nine fixed values, with a month counted as 30 days
     * (86400 = 2*30*24*60). Any other value, 0 included, returns "", so callers must handle
     * forever before calling.
     */
    private String deadlineKeyFromMinutes(int minutes) {
        String result = "";
        switch (minutes) {
            case 1440:
                result = "one_day";
                break;
            case 2880:
                result = "two_day";
                break;
            case 4320:
                result = "three_day";
                break;
            case 10080:
                result = "one_week";
                break;
            case 20160:
                result = "two_week";
                break;
            case 30240:
                result = "three_week";
                break;
            case 43200:
                result = "one_month";
                break;
            case 86400:
                result = "two_month";
                break;
            case 129600:
                result = "three_month";
                break;
        }
        return result;
    }

    /**
     * Builds the same labels as the picker list for each key. The forever text and "" fall through
     * and return an empty string, which is why showProtocols writes the forever text directly.
     */
    private String formatRetransmissionText(String type) {
        String text = "";

        switch (type) {
            case "one_day":
                text = "1 " + getResources().getString(StringRes.deposit_day);
                break;
            case "two_day":
                text = "2 " + getResources().getString(StringRes.deposit_day);
                break;
            case "three_day":
                text = "3 " + getResources().getString(StringRes.deposit_day);
                break;
            case "one_week":
                text = "1 " + getResources().getString(StringRes.common_title_week);
                break;
            case "two_week":
                text = "2 " + getResources().getString(StringRes.common_title_week);
                break;
            case "three_week":
                text = "3 " + getResources().getString(StringRes.common_title_week);
                break;
            case "one_month":
                text = "1 " + getResources().getString(StringRes.common_title_month);
                break;
            case "two_month":
                text = "2 " + getResources().getString(StringRes.common_title_month);
                break;
            case "three_month":
                text = "3 " + getResources().getString(StringRes.common_title_month);
                break;
        }
        return text;
    }

    /**
     * Converts a key into minutes, counting a week as 7 days and a month as 30 days. The forever
     * text, "" and any unknown key return 0. A null key would throw, because switch on a String
     * calls hashCode.
     */
    private int deadlineToMinutes(String key) {
        int result = 0;
        switch (key) {
            case "one_day":
                result = 24 * 60;
                break;
            case "two_day":
                result = 2 * 24 * 60;
                break;
            case "three_day":
                result = 3 * 24 * 60;
                break;
            case "one_week":
                result = 7 * 24 * 60;
                break;
            case "two_week":
                result = 2 * 7 * 24 * 60;
                break;
            case "three_week":
                result = 3 * 7 * 24 * 60;
                break;
            case "one_month":
                result = 30 * 24 * 60;
                break;
            case "two_month":
                result = 2 * 30 * 24 * 60;
                break;
            case "three_month":
                result = 3 * 30 * 24 * 60;
                break;
        }
        return result;
    }

    /**
     * Checks run in a fixed order and stop at the first failure, showing one toast each time: main
     * IP present, main port present, account of 3 or more characters, key when required, main IP
     * format, then backup IP format only if the backup IP is filled in.
     */
    private boolean validateInput() {
        String ip = ipEdit.getText().toString().trim();
        if (TextUtils.isEmpty(ip)) {
            showToastInfo(StringRes.ip_can_not_be_empty,Toast.LENGTH_SHORT);
            return false;
        }
        String port = portEdit.getText().toString().trim();
        if (TextUtils.isEmpty(port)) {
            showToastInfo(StringRes.port_can_not_be_empty,Toast.LENGTH_SHORT);
            return false;
        }
        String centerAccount = centerAccountEdit.getText().toString().trim();
        if (TextUtils.isEmpty(centerAccount)) {
            showToastInfo(StringRes.center_account_3_16,Toast.LENGTH_SHORT);
            return false;
        }
        // Together with the 16-character input filter this keeps the account between 3 and 16
        // characters, the range named by the toast text.
        if (centerAccountEdit.getText().toString().trim().length() < 3) {
            showToastInfo(StringRes.center_account_3_16,Toast.LENGTH_SHORT);
            return false;
        }

        // A key is required only when the selected encryption name equals entry 1 of getTourNames,
        // ignoring case; that list must then have at least two entries. When required, the key
        // must be exactly 32 characters, which the input filter can never exceed.
        if(mPresenter.getTourNames().get(mPresenter.getFocus()).equalsIgnoreCase(mPresenter.getTourNames().get(1))){
            if (TextUtils.isEmpty(keyEdit.getText().toString().trim())) {
                showToastInfo(StringRes.key_can_not_be_empty,Toast.LENGTH_SHORT);
                return false;
            }
            if (keyEdit.getText().toString().trim().length() != 32) {
                showToastInfo(StringRes.pwd_must_length_32,Toast.LENGTH_SHORT);
                return false;
            }
        }


        if(!StringHelper.isIP(ipEdit.getText().toString().trim())){
            showToastInfo(StringRes.ip_not_right2,Toast.LENGTH_SHORT);
            return false;
        }

        // The backup address may be left empty; only text that is present must pass the same IP
        // check as the main address.
        if(!TextUtils.isEmpty(ip2Edit.getText().toString().trim())){
            if(!StringHelper.isIP(ip2Edit.getText().toString().trim())){
                showToastInfo(StringRes.ip_not_right2,Toast.LENGTH_SHORT);
                return false;
            }
        }

        return true;
    }

    /**
     * The key comes from the picker position: 0 to 8 map to one_day through three_month and 9 to
     * the forever text. Any other position leaves the old key but still updates the shown label.
     */
    private void setRetransmissionDeadline(String names,int position) {
        switch (position){
            case 0:
                retransmissionDeadline = "one_day";
                break;
            case 1:
                retransmissionDeadline = "two_day";
                break;
            case 2:
                retransmissionDeadline = "three_day";
                break;
            case 3:
                retransmissionDeadline = "one_week";
                break;
            case 4:
                retransmissionDeadline = "two_week";
                break;
            case 5:
                retransmissionDeadline = "three_week";
                break;
            case 6:
                retransmissionDeadline = "one_month";
                break;
            case 7:
                retransmissionDeadline = "two_month";
                break;
            case 8:
                retransmissionDeadline = "three_month";
                break;
            case 9:
                retransmissionDeadline = getResources().getString(StringRes.permission_forever);
                break;
        }

        retransmissionsText.setText(names);
    }

    private void postTimeTestEvent() {
        // The event carries only the "timeTest" name and goes to the default EventBus, so whatever
        // handles it must be registered there.
        FlutterExEvent mFlutterExEvent = new FlutterExEvent("timeTest");
        EventBus.getDefault().post(mFlutterExEvent);
    }

    @Override
    public void showDeviceCaps(DeviceCaps caps){
        // A null caps object leaves the row as laid out. When the cap is supported only the row is
        // made visible; when it is not, both the row and its title are hidden.
        if(caps != null){
            if(caps.getSupSIARetransmissionDeadline()){
                retransmissionsLayout.setVisibility(View.VISIBLE);
            } else {
                retransmissionsTitleText.setVisibility(View.GONE);
                retransmissionsLayout.setVisibility(View.GONE);
            }
        }
    }

}
