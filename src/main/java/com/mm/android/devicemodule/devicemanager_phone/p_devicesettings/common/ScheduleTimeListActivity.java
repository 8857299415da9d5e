/*
 * Keeps the light channel's sections in a local list of TimeSlice objects, shows them through
 * SliceAdapter, and writes the whole list back in one call on save. Edits change only the list in
 * memory. editSlice asks for start and end through two chained time pickers. chooseDays then asks
 * for the days and either updates the slice in place or appends it, and refresh redraws the list
 * and the empty text. The on-off switches write straight into their slices. Nothing reaches the
 * device until save succeeds, after which the page closes with RESULT_OK; leaving by back drops
 * every change.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.base.ThreadPool;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.ChannelsElement;
import com.mm.android.mobilecommon.entity.LightTimeSectionInfo;
import com.mm.android.mobilecommon.entity.TimeSlice;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.res2.DrawableRes2;
import res.IdRes2;
import res.StringRes;
import sdk.AppContext;
import status.WeekDayNames;

/**
 * The light's time sections (SearchlightConfigActivity's time section row; bundle "time_section_info"
 * LightTimeSectionInfo as the light's config answered, "device" the light). Each section is shown
 * as start - end, its repeat days and an on-off switch; a tap edits it (start, end, days), a long
 * press deletes it, the add button appends one. Save writes the channel's sections to the device.
 */
public class ScheduleTimeListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Required: save writes to this device's address.
     */
    private Device device;
    /**
     * Stays 0 when the info carries no channels.
     */
    private int channelId;
    /**
     * The list shared by the adapter, the dialogs and save; ListView positions are indexes into
     * it.
     */
    private final List<TimeSlice> rules = new ArrayList<TimeSlice>();
    private SliceAdapter adapter;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_module_schedule_time_list);
        Bundle bundle = getBundle();
        // Without a device the page closes at once, and the return stops the views below from
        // being set up on a closing page.
        if (bundle == null || !(bundle.getSerializable("device") instanceof Device)) {
            finish();
            return;
        }
        device = (Device) bundle.getSerializable("device");
        LightTimeSectionInfo info = (LightTimeSectionInfo) bundle.getSerializable("time_section_info");
        // The light's sections are asked for channel 0 only; the answer's first channel is the one shown.
        if (info != null && info.getChannels() != null && !info.getChannels().isEmpty()) {
            ChannelsElement channel = info.getChannels().get(0);
            channelId = channel.getChannelId();
            if (channel.getRules() != null) {
                // The rules are copied into the local list, so adding or deleting here leaves the
                // info's own list unchanged.
                rules.addAll(channel.getRules());
            }
        }

        ImageView back = findViewById(IdRes2.title_left_image);
        back.setBackgroundResource(DrawableRes2.title_btn_back);
        back.setOnClickListener(this);
        findViewById(IdRes2.title_right_text).setOnClickListener(this);
        findViewById(R.id.schedule_time_add).setOnClickListener(this);
        emptyView = findViewById(R.id.schedule_time_empty);
        ListView listView = findViewById(R.id.schedule_time_list);
        adapter = new SliceAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The slice passed is the listed object itself, so confirming its days edits it in
                // place without adding it again.
                editSlice(rules.get(position), false);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                new AlertDialog.Builder(ScheduleTimeListActivity.this)
                        .setMessage(R.string.schedule_time_list_delete)
                        .setNegativeButton(StringRes.common_cancel, null)
                        .setPositiveButton(StringRes.common_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The position was captured at the long press, and that index is
                                // removed only if the dialog is confirmed.
                                rules.remove(position);
                                refresh();
                            }
                        }).show();
                return true;
            }
        });
        refresh();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.title_left_image) {
            finish();
        } else if (id == IdRes2.title_right_text) {
            save();
        } else if (id == R.id.schedule_time_add) {
            // A new slice starts as the whole day on all seven days. It joins the list only once
            // its times and days are confirmed, so cancelling any step adds nothing.
            TimeSlice slice = new TimeSlice();
            slice.setBeginTime("00:00");
            slice.setEndTime("23:59");
            for (int day = 0; day < 7; day++) {
                slice.getWeekDays().add(day);
            }
            editSlice(slice, true);
        }
    }

    private void refresh() {
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(rules.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Start time, then end time (after the start, as the schedule editor requires), then the days. */
    private void editSlice(final TimeSlice slice, final boolean isNew) {
        // Each picker opens at the slice's current time, parsed into hour and minute; both pickers
        // use the 24-hour view.
        final int[] begin = parse(slice.getBeginTime());
        final int[] end = parse(slice.getEndTime());
        TimePickerDialog startDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, final int startHour, final int startMinute) {
                TimePickerDialog endDialog = new TimePickerDialog(ScheduleTimeListActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int endHour, int endMinute) {
                        // Times are compared as minutes from midnight. 08:00 to 08:00 gives 480 <=
                        // 480 and is refused, and so is any period crossing midnight, such as
                        // 22:00 to 06:00 (360 <= 1320). A refused end drops the whole edit and
                        // leaves the slice untouched.
                        if (endHour * 60 + endMinute <= startHour * 60 + startMinute) {
                            showToast(StringRes.pb_time_restrict, Toast.LENGTH_SHORT);
                            return;
                        }
                        chooseDays(slice, isNew, format(startHour, startMinute), format(endHour, endMinute));
                    }
                }, end[0], end[1], true);
                endDialog.setTitle(StringRes.pb_end_time);
                endDialog.show();
            }
        }, begin[0], begin[1], true);
        startDialog.setTitle(StringRes.pb_start_time);
        startDialog.show();
    }

    private void chooseDays(final TimeSlice slice, final boolean isNew, final String beginTime, final String endTime) {
        // Days are indexes 0 to 6 as WeekDayNames names them; checked starts from the slice's
        // current days.
        String[] names = new String[7];
        final boolean[] checked = new boolean[7];
        for (int day = 0; day < 7; day++) {
            names[day] = WeekDayNames.getName(this, day);
            checked[day] = slice.getWeekDays() != null && slice.getWeekDays().contains(day);
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.schedule_time_list_repeat)
                .setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // The dialog edits only this array; the slice changes only when the dialog
                        // is confirmed.
                        checked[which] = isChecked;
                    }
                })
                .setNegativeButton(StringRes.common_cancel, null)
                .setPositiveButton(StringRes.common_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Unchecking every day is accepted and gives an empty list, which daysText
                        // shows as empty text.
                        List<Integer> days = new ArrayList<Integer>();
                        for (int day = 0; day < 7; day++) {
                            if (checked[day]) {
                                days.add(day);
                            }
                        }
                        // Times and days are written together only here, so a cancelled day dialog
                        // also keeps the slice's old times.
                        slice.setBeginTime(beginTime);
                        slice.setEndTime(endTime);
                        slice.setWeekDays(days);
                        if (isNew) {
                            rules.add(slice);
                        }
                        refresh();
                    }
                }).show();
    }

    private void save() {
        showProgressDialog(StringRes.common_msg_wait, false);
        // The list is copied before the worker thread reads it, so taps during the save cannot
        // change what is sent; the slices inside are still the same objects.
        final List<TimeSlice> toSave = new ArrayList<TimeSlice>(rules);
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                BusinessException error = null;
                try {
                    AppContext.getDeviceService().setLightTimeSection(device.getIp(), channelId, toSave, 15000);
                } catch (BusinessException e) {
                    error = e;
                }
                final BusinessException failure = error;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The answer may come after the page was left, and then nothing is shown.
                        if (isFinishing()) {
                            return;
                        }
                        hindProgressDialog();
                        if (failure == null) {
                            showToast(StringRes.common_msg_save_cfg_success);
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            // On failure the page stays open with the edits kept, so the user can
                            // try saving again.
                            showToast(UniBusinessErrorTip.getErrorTip(failure, ScheduleTimeListActivity.this,
                                    StringRes.common_msg_save_cfg_failed));
                        }
                    }
                });
            }
        });
    }

    /** "HH:mm" (seconds, if any, ignored) as hour and minute; 0:00 when unreadable. */
    private static int[] parse(String time) {
        // "07:30:00" gives 7 and 30, "07" gives 7 and 0, and null or a non-number part gives 0 and
        // 0.
        int[] hm = new int[2];
        if (time != null) {
            String[] parts = time.split(":");
            try {
                hm[0] = Integer.parseInt(parts[0].trim());
                hm[1] = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0;
            } catch (NumberFormatException e) {
                hm[0] = 0;
                hm[1] = 0;
            }
        }
        return hm;
    }

    private static String format(int hour, int minute) {
        // Locale.US keeps the digits ASCII. Hour 7 and minute 5 give "07:05", the form parse reads
        // back.
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }

    private String daysText(List<Integer> days) {
        if (days == null || days.isEmpty()) {
            return "";
        }
        // Seven days read as every day. Otherwise the names are sorted by index and joined by
        // spaces, so days 3 and 1 show day 1's name, then day 3's.
        if (days.size() == 7) {
            return getString(R.string.schedule_time_list_every_day);
        }
        List<Integer> sorted = new ArrayList<Integer>(days);
        Collections.sort(sorted);
        StringBuilder builder = new StringBuilder();
        for (Integer day : sorted) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(WeekDayNames.getName(this, day));
        }
        return builder.toString();
    }

    private class SliceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rules.size();
        }

        @Override
        public TimeSlice getItem(int position) {
            return rules.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every field below is set again for each position.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.device_module_schedule_time_item, parent, false);
            final TimeSlice slice = getItem(position);
            ((TextView) view.findViewById(R.id.schedule_time_item_range)).setText(
                    slice.getBeginTime() + " - " + slice.getEndTime());
            ((TextView) view.findViewById(R.id.schedule_time_item_days)).setText(daysText(slice.getWeekDays()));
            Switch toggle = view.findViewById(R.id.schedule_time_item_switch);
            // The old listener is removed before setChecked; otherwise a recycled row would write
            // this slice's state into the slice it showed before.
            toggle.setOnCheckedChangeListener(null);
            toggle.setChecked(slice.isEnable());
            toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    slice.setEnable(isChecked);
                }
            });
            return view;
        }
    }
}
