/*
 * Dialog-style screen for editing one daily time range with two 24-hour TimePickers. The caller
 * passes a slot "index" and a "time" string; initData parses it into the start and end pickers. On
 * OK the pickers are read back, and the range is rejected with a toast unless the end is after the
 * start. A valid range is returned as RESULT_OK with the same index and a reformatted time string.
 */
package com.mm.android.base.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseActivity;

import java.util.Locale;

import helper.ActivityHelper;

public class DateSettingActivity extends BaseActivity {
    private TimePicker startTimePicker;
    private TimePicker endTimePicker;
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;
    /**
     * Echoed back unchanged so the caller knows which slot the result belongs to.
     */
    private int pickerIndex;

    private boolean isTimeRangeValid()
    {
        int hourDiff = endHour - startHour;
        int minuteDiff = endMinute - startMinute;

        // The end must be strictly after the start on the same day. 09:50–10:10 passes through
        // hourDiff 1; 09:30–09:30 fails, and so does any range that crosses midnight.
        return  hourDiff>0 || ( hourDiff==0&& minuteDiff>0);

    }

    private void initData() {
        try {
            this.pickerIndex = this.getIntent().getIntExtra("index", 0);
            String timePeriodStr = this.getIntent().getStringExtra("time");
            // The expected form is "HH:MM[:SS]-HH:MM[:SS]"; only the first two fields of each side
            // are read, so seconds are ignored. "08:30:00-17:45:59" gives start 8:30 and end
            // 17:45.
            String[] hourMinuteStrs = timePeriodStr.split("-");
            String[] startStrings = hourMinuteStrs[0].split(":");
            String[] endString = hourMinuteStrs[1].split(":");
            this.startHour = Integer.valueOf(startStrings[0]);
            this.startMinute = Integer.valueOf(startStrings[1]);
            this.endHour = Integer.valueOf(endString[0]);
            this.endMinute = Integer.valueOf(endString[1]);
            this.startTimePicker.setCurrentHour(this.startHour);
            this.startTimePicker.setCurrentMinute(this.startMinute);
            this.endTimePicker.setCurrentHour(this.endHour);
            this.endTimePicker.setCurrentMinute(this.endMinute);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void closeActivity() {
        this.finish();
    }

    private void initViews() {
        TextView title = (TextView)this.findViewById(com.mm.android.direct.EasyViewerPro.R.id.title_center);
        title.setText(R.string.remote_detect_time);
        ImageView back = (ImageView)this.findViewById(com.mm.android.direct.EasyViewerPro.R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateSettingActivity.this.closeActivity();
            }
        });
        this.startTimePicker = (TimePicker)this.findViewById(com.mm.android.direct.EasyViewerPro.R.id.timePicker);
        this.startTimePicker.setIs24HourView(true);
        this.endTimePicker = (TimePicker)this.findViewById(com.mm.android.direct.EasyViewerPro.R.id.timePicker2);
        this.endTimePicker.setIs24HourView(true);
        Button okButton = (Button)this.findViewById(com.mm.android.direct.EasyViewerPro.R.id.date_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing focus commits any value still being typed into a picker field before it
                // is read.
                DateSettingActivity.this.startTimePicker.clearFocus();
                DateSettingActivity.this.endTimePicker.clearFocus();
                DateSettingActivity.this.startTimePicker.invalidate();
                DateSettingActivity.this.endTimePicker.invalidate();
                DateSettingActivity.this.startHour = DateSettingActivity.this.startTimePicker.getCurrentHour();
                DateSettingActivity.this.startMinute = DateSettingActivity.this.startTimePicker.getCurrentMinute();
                DateSettingActivity.this.endHour = DateSettingActivity.this.endTimePicker.getCurrentHour();
                DateSettingActivity.this.endMinute = DateSettingActivity.this.endTimePicker.getCurrentMinute();
                if (!DateSettingActivity.this.isTimeRangeValid()) {
                    DateSettingActivity.this.showToast(R.string.pb_time_restrict, 0);
                } else {
                    Intent intent = new Intent();
                    // Seconds are fixed at :00 for the start and :59 for the end, so 8:30 to 17:45
                    // becomes "08:30:00-17:45:59", which initData can parse again.
                    String time = String.format(Locale.US, "%02d:%02d:00-%02d:%02d:59", DateSettingActivity.this.startHour, DateSettingActivity.this.startMinute, DateSettingActivity.this.endHour, DateSettingActivity.this.endMinute);
                    intent.putExtra("index", DateSettingActivity.this.pickerIndex);
                    intent.putExtra("time", time);
                    DateSettingActivity.this.setResult(Activity.RESULT_OK, intent);
                    DateSettingActivity.this.closeActivity();
                }

            }
        });
    }

    private void applyWindowStyle() {
        ActivityHelper.setupWindow(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window is set up before super.onCreate and setContentView.
        this.applyWindowStyle();
        super.onCreate(savedInstanceState);
        this.setContentView(com.mm.android.direct.EasyViewerPro.R.layout.date_setting);
        // The views must exist before initData writes the parsed times into the pickers.
        this.initViews();
        this.initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
