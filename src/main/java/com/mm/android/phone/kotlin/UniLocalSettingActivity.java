/*
 * Shows four phone-side settings as rows and edits each one through CommonSpinnerActivityNew.
 * onCreate labels and wires the rows, and refreshValues then fills in their values from
 * DssConfigPreferencesUtils. A row tap sends the row's title, its event id, the option titles and
 * the current position, and the event id also serves as the request code. onActivityResult writes
 * the first returned position back to the matching preference and refreshes every row. titlesOf
 * and selectedIndex switch on the same ids and must stay in step, because each row's text is the
 * title at the stored position.
 */
package com.mm.android.phone.kotlin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mm.android.base.views.CommonSpinnerActivityNew;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The Me tab's local settings: PTZ speed, capture mode, alarm push interval and noise reduction,
 * kept on the phone (DssConfigPreferencesUtils). Each row opens the picker
 * (CommonSpinnerActivityNew) with its eventId, which the picker shows the row's tip for and hands
 * back with the choice.
 */
public class UniLocalSettingActivity extends BaseActivity implements CommonTitle.OnTitleClickListener {

    /**
     * Each id is both the request code and the "eventId" extra, and it picks the row's option
     * list, stored value and setter in the switches below.
     */
    private static final int EVENT_PTZ = 132;
    private static final int EVENT_CAPTURE_MODE = 134;
    private static final int EVENT_PUSH_TIME = 136;
    private static final int EVENT_DENOISE = 139;

    /** PTZ speeds offered, 1 (slowest) to 8; the value kept is the speed itself. */
    private static final int PTZ_STEPS = 8;

    /**
     * Fetched in onCreate before refreshValues, its first reader.
     */
    private DssConfigPreferencesUtils config;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uni_local_setting_activity);
        config = DssConfigPreferencesUtils.getInstance(this);
        CommonTitle title = findViewById(R.id.common_title);
        title.initView(R.drawable.common_nav_back_n, 0, R.string.local_setting_title);
        title.setOnTitleClickListener(this);
        initRow(R.id.local_setting_ptz, R.string.local_setting_ptz_step, EVENT_PTZ);
        initRow(R.id.local_setting_capture_mode, R.string.local_setting_capture_mode, EVENT_CAPTURE_MODE);
        initRow(R.id.local_setting_push_time, R.string.local_setting_push_time, EVENT_PUSH_TIME);
        initRow(R.id.local_setting_denoise, R.string.local_setting_denoise, EVENT_DENOISE);
        refreshValues();
    }

    /**
     * The name and the event id go into the click lambda, so one helper serves all four rows.
     */
    private void initRow(int rowId, int nameRes, final int eventId) {
        View row = findViewById(rowId);
        ((TextView) row.findViewById(R.id.local_setting_item_name)).setText(nameRes);
        row.setOnClickListener(v -> openPicker(nameRes, eventId));
    }

    @Override
    public void onCommonTitleClick(int id) {
        // Only the left title button is handled; other ids are ignored.
        if (id == CommonTitle.ID_LEFT) {
            finish();
        }
    }

    /**
     * Returns a fresh ArrayList on each call, because putStringArrayListExtra needs an ArrayList
     * and Arrays.asList gives a fixed-size list of another type. PTZ builds "1" to "8", and any id
     * other than the first three gets the noise-reduction array.
     */
    private ArrayList<String> titlesOf(int eventId) {
        switch (eventId) {
            case EVENT_PTZ:
                ArrayList<String> steps = new ArrayList<>();
                for (int i = 1; i <= PTZ_STEPS; i++) {
                    steps.add(String.valueOf(i));
                }
                return steps;
            case EVENT_CAPTURE_MODE:
                return new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.local_cfg_capture_mode)));
            case EVENT_PUSH_TIME:
                return new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.local_cfg_push_time)));
            default:
                return new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.local_setting_deniose)));
        }
    }

    /** The position chosen now in the row's list. */
    private int selectedIndex(int eventId) {
        switch (eventId) {
            case EVENT_PTZ:
                // Speeds are stored as 1 to 8 but listed from position 0, so a stored 5 is
                // position 4, whose title is "5".
                return config.getPTZConfig() - 1;
            case EVENT_CAPTURE_MODE:
                return config.getCaptureMode();
            case EVENT_PUSH_TIME:
                return config.getPushTime();
            default:
                return config.getDenoise();
        }
    }

    private void openPicker(int nameRes, int eventId) {
        // The picker takes the selection as a list; here it holds just the one current position.
        ArrayList<Integer> selected = new ArrayList<>();
        selected.add(selectedIndex(eventId));
        Intent intent = new Intent(this, CommonSpinnerActivityNew.class);
        intent.putExtra("title", getString(nameRes));
        intent.putExtra("eventId", eventId);
        intent.putStringArrayListExtra("item_titles", titlesOf(eventId));
        intent.putIntegerArrayListExtra("item_selected_ids", selected);
        startActivityForResult(intent, eventId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or one that returns no data, leaves the setting unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        ArrayList<Integer> ids = data.getIntegerArrayListExtra("item_selected_ids");
        if (ids == null || ids.isEmpty()) {
            return;
        }
        int index = ids.get(0);
        // The id is read from the picker's extra and falls back to the request code, which is the
        // same id; an unknown id returns before refreshing.
        switch (data.getIntExtra("eventId", requestCode)) {
            case EVENT_PTZ:
                // Undoes the minus one in selectedIndex: position 2 is stored as speed 3.
                config.setPTZConfig(index + 1);
                break;
            case EVENT_CAPTURE_MODE:
                config.setCaptureMode(index);
                break;
            case EVENT_PUSH_TIME:
                config.setPushTime(index);
                break;
            case EVENT_DENOISE:
                config.setDenoise(index);
                break;
            default:
                return;
        }
        refreshValues();
    }

    private void refreshValues() {
        showValue(R.id.local_setting_ptz, EVENT_PTZ);
        showValue(R.id.local_setting_capture_mode, EVENT_CAPTURE_MODE);
        showValue(R.id.local_setting_push_time, EVENT_PUSH_TIME);
        showValue(R.id.local_setting_denoise, EVENT_DENOISE);
    }

    private void showValue(int rowId, int eventId) {
        ArrayList<String> titles = titlesOf(eventId);
        int index = selectedIndex(eventId);
        TextView value = findViewById(rowId).findViewById(R.id.local_setting_item_value);
        // A stored value outside the list shows as empty text instead of throwing, for example a
        // PTZ value of 0, which maps to position -1.
        value.setText(index >= 0 && index < titles.size() ? titles.get(index) : "");
    }
}
