/*
 * Receives the period chosen in the dialog. A valid range is written back to the row's bean in the
 * same "HH:mm - HH:mm" form that PeriodClickListener parses. The row is then redrawn and the
 * adapter's current dialog is dismissed.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.widget.Toast;

import com.mm.android.devicemodule.devicemanager_phone.bean.DetectWeekTimeBean;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.widget.PeriodSelectDialog;

import java.util.Locale;

import res.StringRes;

class PeriodConfirmListener implements PeriodSelectDialog.PeriodSelectListener {

    final PeriodClickListener clickListener;
    final DetectWeekTimeBean bean;
    PeriodConfirmListener(PeriodClickListener clickListener, DetectWeekTimeBean detectWeekTimeBean) {
        this.clickListener = clickListener;
        this.bean = detectWeekTimeBean;
    }

    @Override
    public void onPeriodConfirm(int beginHour, int beginMinute, int endHour, int endMinute, BaseDialogFragment finisher) {
        // An invalid range only shows a toast. The bean stays unchanged and the dialog stays open
        // so the user can pick again.
        if(!clickListener.adapter.isValidPeriod(beginHour, beginMinute, endHour, endMinute)){
            ((BaseActivity)clickListener.adapter.mContext).showToast(StringRes.pb_time_restrict,Toast.LENGTH_SHORT);
            return;
        }
        // Locale.US keeps ASCII digits, and %02d pads each part. For example, 8, 5, 17, 0 becomes
        // "08:05 - 17:00".
        String time = String.format(Locale.US, "%02d:%02d - %02d:%02d", beginHour, beginMinute, endHour, endMinute);
        bean.setTime(time);
        // The stored position refreshes the row so its text shows the new range.
        clickListener.adapter.notifyItemChanged(clickListener.position);
        // Dismissing is skipped once the activity is finishing.
        if (!((BaseActivity) clickListener.adapter.mContext).isFinishing()) {
            clickListener.adapter.periodDialog.dismiss();
        }
    }
}
