/*
 * Lists DetectWeekTimeBean periods, each shown as a time-range text plus a check icon. Tapping the
 * icon toggles the bean's open flag between 1 and 0. Tapping the time starts a chain:
 * PeriodClickListener parses the range and calls showPeriodDialog, then PeriodConfirmListener
 * checks the choice with isValidPeriod, writes it back to the bean and dismisses the dialog
 * through periodDialog. That field is the state the three classes share.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.mm.android.devicemodule.devicemanager_phone.bean.DetectWeekTimeBean;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.widget.PeriodSelectDialog;
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView;

import res.IdRes2;
import res.StringRes;

/**
 * @Description: 移动侦测时间段设置适配器
 */
public class DetectTimePeriodAdapter extends BaseSingleTypeAdapter<DetectWeekTimeBean, DetectTimePeriodAdapter.DetectTimePeriodViewHolder> {


    /**
     * Replaced on every showPeriodDialog call, so it always holds the most recently opened dialog,
     * which PeriodConfirmListener later dismisses.
     */
    PeriodSelectDialog periodDialog;

    public DetectTimePeriodAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void bindDataToViewHolder(DetectTimePeriodViewHolder viewHolder, final DetectWeekTimeBean selectWeekTimeBean, final int position) {
        viewHolder.timeText.setText(selectWeekTimeBean.getTime());
        // Only 1 counts as enabled; any other value is drawn as off.
        if (selectWeekTimeBean.getOpen() == 1) {
            viewHolder.checkIcon.setTag("on");
            viewHolder.checkIcon.setSelected(true);
        } else {
            viewHolder.checkIcon.setTag("off");
            viewHolder.checkIcon.setSelected(false);
        }
        viewHolder.checkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is changed directly, so the list data keeps the new flag.
                // notifyItemChanged then rebinds the row, and the selected state is redrawn from
                // the bean.
                if (selectWeekTimeBean.getOpen() == 1){
                    selectWeekTimeBean.setOpen(0);
                    viewHolder.checkIcon.setTag("off");
                } else {
                    selectWeekTimeBean.setOpen(1);
                    viewHolder.checkIcon.setTag("on");
                }
                notifyItemChanged(position);
            }
        });

        // A new listener is made on each bind so it carries this row's current position.
        viewHolder.timeText.setOnClickListener(new PeriodClickListener(this,position));
    }

    @Override
    public DetectTimePeriodViewHolder buildViewHolder(View view) {
        return new DetectTimePeriodViewHolder(view);
    }

    public static class DetectTimePeriodViewHolder extends BaseViewHolder {

        private RoundTextView timeText;
        private ImageView checkIcon;
        public DetectTimePeriodViewHolder(View view) {
            super(view);
            timeText = (RoundTextView)view.findViewById(IdRes2.detect_time);
            checkIcon = (ImageView)view.findViewById(IdRes2.detect_time_check);
        }
    }


    /**
     * 展示时间选择对话框
     * @param beginHour 开始时间 小时
     * @param beginMinute 开始时间 分钟
     * @param endHour 结束时间 小时
     * @param endMinute 结束时间 分钟
     */
    final void showPeriodDialog(int beginHour,int beginMinute,int endHour,int endMinute,PeriodSelectDialog.PeriodSelectListener confirmListener) {
        // The confirm listener and arguments are set before show(), so the dialog has its title,
        // initial times and callback when it is created.
        periodDialog = new PeriodSelectDialog();
        if (confirmListener != null) {
            periodDialog.setPeriodSelectListener(confirmListener);
        }
        Bundle args = new Bundle();
        args.putString("commonSelectDialogTitle", mContext.getString(StringRes.text_select_time));
        args.putInt("BEGIN_HOUR", beginHour);
        args.putInt("BEGIN_MINUTE", beginMinute);
        args.putInt("END_HOUR", endHour);
        args.putInt("END_MINUTE", endMinute);

        periodDialog.setArguments(args);
        // mContext must be a BaseActivity; the cast is what gives access to its fragment manager.
        periodDialog.show(((BaseActivity) mContext).getSupportFragmentManager(), "DetectTimeSelectDialog");
    }

    /**
     * 检查设置是否有效 只要开始到结束的时间差大于零则有效
     */
    final boolean isValidPeriod(int beginHour,int beginMinute,int endHour,int endMinute) {
        // Only same-day ranges that move forward pass. For example, 08:30 to 08:45 gives h=0, m=15
        // and returns true; 09:00 to 08:59 gives h=-1 and returns false. Equal times return false,
        // and so does 23:00 to 01:00.
        int h = endHour - beginHour;
        //结束小时和开始小时相同,比较分钟
        if (h == 0) {
            int m = endMinute - beginMinute;
            //结束分钟大于开始分钟 差值大于0，结束开始相差大于零分钟
            return m > 0;
        }else {
            return h > 0;
        }
    }

}
