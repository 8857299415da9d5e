/*
 * Lists time-period rows, one for each DetectWeekTimeBean, and turns taps into callbacks by
 * position. A short tap goes straight to the click listener. A long press first opens a
 * non-cancelable confirm dialog, and only its delete button calls the delete listener. Both
 * listeners are set by the host through setters and are read when an event fires, not at bind
 * time. The position passed back is the one captured when the row was last bound.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.view.View;

import com.mm.android.devicemodule.devicemanager_phone.bean.DetectWeekTimeBean;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView;

import app.res2.IdRes2;
import app.res2.StringRes;

public class ScheduleTimePeriodAdapter extends BaseSingleTypeAdapter<DetectWeekTimeBean, ScheduleTimePeriodAdapter.DetectTimePeriodViewHolder> {

    /**
     * Called with the bound position once the user confirms deletion in the dialog.
     */
    public interface TimePeriodDeleteListener {
        void onDelete(int position);
    }
    /**
     * Called with the bound position on a short tap of the time text.
     */
    public interface TimePeriodClickListener {
        void onClick2(int position);
    }


    private TimePeriodClickListener clickListener;
    private TimePeriodDeleteListener deleteListener;

    public ScheduleTimePeriodAdapter(int itemViewType) {
        super(itemViewType);
    }

    @Override
    public void bindDataToViewHolder(DetectTimePeriodViewHolder viewHolder, DetectWeekTimeBean data, final int position) {
        viewHolder.timeText.setText(data.getTime());
        // Returning true consumes the long press, so the short-tap listener does not also fire for
        // the same gesture.
        viewHolder.timeText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showDeleteDialog(position);
                return true;
            }
        });
        viewHolder.timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click listener is called without a null check, so it must be set before any
                // row is tapped.
                clickListener.onClick2(position);
            }
        });
    }

    @Override
    public DetectTimePeriodViewHolder buildViewHolder(View convertView) {
        return new DetectTimePeriodViewHolder(convertView);
    }

    public static class DetectTimePeriodViewHolder extends BaseViewHolder {
        private RoundTextView timeText;
        public DetectTimePeriodViewHolder(View itemView) {
            super(itemView);
            timeText = (RoundTextView) itemView.findViewById(IdRes2.detect_time);
        }
    }

    /**
     * Non-cancelable, so back or an outside tap cannot close it: the user must pick delete or
     * cancel.
     */
    protected void showDeleteDialog(final int position){
        new CommonAlertDialog.Builder(mContext)
                .setMessage(StringRes.schedule_time_delete_item_tip)
                .setCancelable(false)
                .setPositiveButton(StringRes.common_title_del, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        deleteListener.onDelete(position);
                    }
                }).setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        // mContext is cast to BaseActivity, so this adapter must be built on a
                        // BaseActivity. The dialog is dismissed only while it is showing and the
                        // activity is not finishing.
                        if (dialog.isShowing() && !((BaseActivity)mContext).isFinishing()) {
                            dialog.dismiss();
                        }
                    }
                }).show();
    }

    public void setDeleteListener(TimePeriodDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setClickListener(TimePeriodClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
