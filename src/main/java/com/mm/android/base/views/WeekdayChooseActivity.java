/*
 * Shows the weekday names from R.array.week and returns the chosen day positions. onCreate picks
 * single or multiple choice from "type", sets the title (with no save button in single mode) and
 * pre-checks days from "usefulDays" plus one fixed day. In single mode a tap returns the day at
 * once. In multiple mode the fixed day cannot be unchecked, and saving collects the checked days.
 * Back returns RESULT_CANCELED with no data.
 */
package com.mm.android.base.views;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;

/**
 * Weekday picker of the schedule screens (0 = first day of R.array.week). "type" 1 picks one day: the
 * day in "usefulDays" starts checked and a tap returns the day as "channelNum". Type 2 picks several,
 * starting from "usefulDays" (and "currentWeek", which stays checked); type 3 copies day "index" to
 * others (that day stays checked). Saving a multiple choice returns the checked days, in order, as
 * "usefulDays".
 */
public class WeekdayChooseActivity extends BaseActivity implements CommonTitle.OnTitleClickListener {

    private static final int TYPE_SINGLE = 1;
    private static final int TYPE_COPY = 3;

    private ListView listView;
    private boolean single;
    /**
     * -1 when no day is fixed; otherwise the position that stays checked.
     */
    private int fixedDay = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.channel_choose_activity);
        Intent intent = getIntent();
        // A missing "type" extra means single choice.
        int type = intent.getIntExtra("type", TYPE_SINGLE);
        single = type == TYPE_SINGLE;
        // Copy mode fixes day "index"; every other type, single included, reads "currentWeek".
        fixedDay = type == TYPE_COPY ? intent.getIntExtra("index", -1) : intent.getIntExtra("currentWeek", -1);
        String[] days = getResources().getStringArray(R.array.week);

        CommonTitle title = findViewById(R.id.common_title);
        title.initView(R.drawable.common_nav_back_n, single ? 0 : R.string.common_save, R.string.common_title_week);
        title.setOnTitleClickListener(this);

        listView = findViewById(R.id.channel_choose_list);
        listView.setChoiceMode(single ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, single ? android.R.layout.simple_list_item_single_choice
                : android.R.layout.simple_list_item_multiple_choice, days));
        ArrayList<Integer> chosen = intent.getIntegerArrayListExtra("usefulDays");
        if (chosen != null) {
            for (Integer day : chosen) {
                // Null and out-of-range entries are skipped.
                if (day != null && day >= 0 && day < days.length) {
                    listView.setItemChecked(day, true);
                }
            }
        }
        // This runs after the "usefulDays" checks. In single choice, checking a row unchecks the
        // others, so a valid fixed day replaces the day taken from "usefulDays".
        if (fixedDay >= 0 && fixedDay < days.length) {
            listView.setItemChecked(fixedDay, true);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (single) {
                    Intent data = new Intent();
                    data.putExtra("channelNum", position);
                    setResult(RESULT_OK, data);
                    finish();
                } else if (position == fixedDay) {
                    listView.setItemChecked(position, true);
                }
            }
        });
    }

    @Override
    public void onCommonTitleClick(int id) {
        if (id == CommonTitle.ID_LEFT) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == CommonTitle.ID_RIGHT && !single) {
            SparseBooleanArray checked = listView.getCheckedItemPositions();
            ArrayList<Integer> days = new ArrayList<>();
            // Walking positions in order keeps the saved days ascending; entries that are false in
            // the checked array are left out.
            for (int i = 0; i < listView.getCount(); i++) {
                if (checked != null && checked.get(i)) {
                    days.add(i);
                }
            }
            Intent data = new Intent();
            data.putIntegerArrayListExtra("usefulDays", days);
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
