package com.mm.android.devicemodule.devicemanager_phone.p_accesscontrol.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.mm.android.devicemodule.devicemanager_phone.p_webasc.WebAcsOpenRecordFragment;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.widget.MessageDateView;

import java.util.Date;
import java.util.List;

/**
 * The pages of AccessControlOpenRecordActivity: one page of open records (WebAcsOpenRecordFragment)
 * of the device per day of the date strip, in the strip's order. setDate reloads the chosen day's page.
 */
public class AccessRecordFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private final Device device;
    private final List<Date> dates = MessageDateView.lastDays(MessageDateView.DAY_COUNT);
    private Date selectedDate;

    public AccessRecordFragmentPagerAdapter(FragmentManager fm, Device device) {
        super(fm);
        this.device = device;
    }

    public void setDate(Date date) {
        selectedDate = date;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return WebAcsOpenRecordFragment.newInstance(dates.get(position), device);
    }

    @Override
    public int getCount() {
        return dates.size();
    }

    /** Pages are made again after setDate, so the chosen day's records are fetched anew. */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return selectedDate == null ? POSITION_UNCHANGED : POSITION_NONE;
    }
}
