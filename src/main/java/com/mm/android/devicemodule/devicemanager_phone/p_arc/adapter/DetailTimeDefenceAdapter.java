package com.mm.android.devicemodule.devicemanager_phone.p_arc.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcTimeDefencePresenter2;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.entity.arc.ArcTimeDefenceBean;

import status.WeekDayNames;

/**
 * The hub's arming schedules: name, time, mode and repeat days of each, with a switch that turns the schedule on
 * or off through the presenter.
 */
public class DetailTimeDefenceAdapter extends BaseSingleTypeAdapter<ArcTimeDefenceBean, BaseViewHolder> {

    private final ArcTimeDefencePresenter2 presenter;

    public DetailTimeDefenceAdapter(int layoutId, ArcTimeDefencePresenter2 presenter) {
        super(layoutId);
        this.presenter = presenter;
    }

    @Override
    public void bindDataToViewHolder(BaseViewHolder viewHolder, final ArcTimeDefenceBean data, int position) {
        TextView name = viewHolder.findViewById(R.id.tv_time_defence_name);
        TextView detail = viewHolder.findViewById(R.id.tv_time_defence_detail);
        ImageView enable = viewHolder.findViewById(R.id.iv_time_defence_enable);
        Context context = name.getContext();
        name.setText(data.getTimeName());
        StringBuilder sb = new StringBuilder();
        String time = data.getTime();
        if (time != null && time.contains(" ")) {
            // "yyyy-MM-dd HH:mm:ss": the hour and minute are shown
            String hms = time.split(" ")[1];
            sb.append(hms.length() >= 5 ? hms.substring(0, 5) : hms);
        }
        int mode = modeName(data.getProfileName());
        if (mode != 0) {
            sb.append("  ").append(context.getString(mode));
        }
        sb.append("  ");
        for (int day = 0; day < 7; day++) {
            if ((data.getTimeRepeatDay() & (1 << day)) != 0) {
                sb.append(WeekDayNames.getName(context, day)).append(' ');
            }
        }
        detail.setText(sb.toString().trim());
        enable.setImageResource(data.getTimeEnable() ? R.drawable.common_body_switchon_n : R.drawable.common_body_switchoff_n);
        enable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setTimeDefenceEnable(data, !data.getTimeEnable());
            }
        });
    }

    /** "p1" home, "T" away, "D" disarm. */
    private static int modeName(String profile) {
        if ("p1".equals(profile)) {
            return R.string.alarmbox_state_indoor;
        } else if ("T".equals(profile)) {
            return R.string.alarmbox_state_outdoor;
        } else if ("D".equals(profile)) {
            return R.string.alarmbox_state_disarm;
        }
        return 0;
    }

    @Override
    public BaseViewHolder buildViewHolder(View view) {
        return new BaseViewHolder(view);
    }
}
