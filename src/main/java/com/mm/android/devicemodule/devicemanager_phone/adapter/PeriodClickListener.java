/*
 * Handles a tap on a period row's time text. It reads the bean, parses its "HH:mm - HH:mm" text
 * into four integers and opens the adapter's dialog starting at those values. It then passes in a
 * PeriodConfirmListener tied to this row's position and bean.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.view.View;

import com.mm.android.devicemodule.devicemanager_phone.bean.DetectWeekTimeBean;
import com.mm.android.mobilecommon.utils.StringUtils;

class PeriodClickListener implements View.OnClickListener {

    final DetectTimePeriodAdapter adapter;
    final int position;

    PeriodClickListener(DetectTimePeriodAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }


    @Override
    public void onClick(View view) {
        DetectWeekTimeBean item = adapter.getData(position);
        // No dialog opens when the row has no bean or its time text is null or empty.
        if (item == null || !StringUtils.notNullNorEmpty(item.getTime())) {
            return;
        }
        String time = item.getTime();
        // This expects " - " between the two times and ":" inside each. For example, "08:30 -
        // 17:45" gives 8, 30, 17 and 45. Text without these separators throws
        // ArrayIndexOutOfBoundsException or NumberFormatException.
        String[] split = time.split(" - ");
        String beginTime = split[0];
        String endTime = split[1];
        String[] beginHM = beginTime.split(":");
        String[] endHM = endTime.split(":");
        int beginHour = Integer.valueOf(beginHM[0]);
        int beginMinute = Integer.valueOf(beginHM[1]);
        int endHour = Integer.valueOf(endHM[0]);
        int endMinute = Integer.valueOf(endHM[1]);
        adapter.showPeriodDialog(beginHour, beginMinute, endHour, endMinute, new PeriodConfirmListener(this,item));
    }
}
