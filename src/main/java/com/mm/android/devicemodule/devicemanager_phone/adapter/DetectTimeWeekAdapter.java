/*
 * Shows week labels as a single-choice list. selectedPosition starts at 0, so the first row is
 * highlighted until another is tapped. A tap redraws the old and new rows and passes the new index
 * to the OnWeekSelectListener. Styling is reapplied on every bind because row views are recycled
 * across positions.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView;

import app.res2.ColorRes;
import res.IdRes2;

/**
 * @Description: 移动侦测时间段设置周选择适配器
 */
public class DetectTimeWeekAdapter extends BaseSingleTypeAdapter<String, DetectTimeWeekAdapter.DetectTimeWeekViewHolder> {
    /**
     * The index of the highlighted row; it changes only through a tap on a different row.
     */
    private int selectedPosition = 0;
    private OnWeekSelectListener listener;

    public DetectTimeWeekAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void bindDataToViewHolder(final DetectTimeWeekViewHolder viewHolder, String week, final int position) {
        // A null or empty label leaves the TextView's current text unchanged.
        if (StringUtils.notNullNorEmpty(week)) {
            viewHolder.weekText.setText(week);
        }
        // Every bind picks the style again, so a recycled view never keeps the highlight from its
        // last position.
        if (selectedPosition == position) {
            styleSelected(viewHolder);
        } else {
            styleUnselected(viewHolder);
        }
        viewHolder.weekText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row that is already selected does nothing and fires no callback.
                if (selectedPosition == position){
                    return;
                }
                //恢复点击前选中颜色
                notifyItemChanged(selectedPosition);
                //刷新点击后的选中颜色
                selectedPosition = position;
                // selectedPosition is updated before the callback, so getSelectedPosition()
                // already returns the new index inside onWeekSelected. setOnWeekSelectListener
                // must be called before any tap reaches this line.
                notifyItemChanged(position);
                listener.onWeekSelected(position);
            }
        });
    }

    @Override
    public DetectTimeWeekViewHolder buildViewHolder(View view) {
        return new DetectTimeWeekViewHolder(view);
    }

    /**
     * 样式恢复 未选中
     */
    private void styleUnselected(DetectTimeWeekViewHolder holder) {
        // The colour is set both on the plain view background and on the RoundTextView delegate,
        // which draws the rounded background and the pressed states.
        TextView view = holder.weekText;
        Resources resources = mContext.getResources();
        view.setBackgroundColor(resources.getColor(ColorRes.color_common_all_page_list_bg));
        holder.weekText.getDelegate().setBackgroundColor(mContext.getResources().getColor(ColorRes.color_common_all_page_list_bg));
        holder.weekText.getDelegate().setTextColorPressed(mContext.getResources().getColor(ColorRes.color_common_all_tabbar_text_n));
        holder.weekText.setTextColor(mContext.getResources().getColor(ColorRes.color_common_all_tabbar_text_n));
    }

    /**
     * 样式恢复 选中
     */
    private void styleSelected(DetectTimeWeekViewHolder holder) {
        // The selected style also sets a pressed background colour on the delegate, on top of the
        // normal and pressed text colours.
        TextView view = holder.weekText;
        Resources resources = mContext.getResources();
        view.setBackgroundColor(resources.getColor(ColorRes.color_common_default_main_bg));
        holder.weekText.getDelegate().setBackgroundColor(mContext.getResources().getColor(ColorRes.color_common_default_main_bg));
        holder.weekText.getDelegate().setBackgroundColorPressed(mContext.getResources().getColor(ColorRes.color_common_btn_main_bg_h));
        holder.weekText.setTextColor(mContext.getResources().getColor(ColorRes.color_common_button_text));
        holder.weekText.getDelegate().setTextColorPressed(mContext.getResources().getColor(ColorRes.color_common_all_list_bg_h));
    }

    public static class DetectTimeWeekViewHolder extends BaseViewHolder {

        private RoundTextView weekText;

        public DetectTimeWeekViewHolder(View view) {
            super(view);
            weekText = (RoundTextView)view.findViewById(IdRes2.rtv_week);
        }
    }

    /**
     * Until the user taps another row this returns 0.
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setOnWeekSelectListener(OnWeekSelectListener listener) {
        this.listener = listener;
    }

    public interface OnWeekSelectListener {
        void onWeekSelected(int position);
    }
}
