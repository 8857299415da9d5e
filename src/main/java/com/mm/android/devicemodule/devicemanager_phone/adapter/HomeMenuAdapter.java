/*
 * Renders the home menu as cells of equal width, each showing an icon and label chosen by the
 * item's index and tinted by its slot position. It also serves as the drag callback. A move swaps
 * two entries and saves the whole new order through DssConfigPreferencesUtils, while a dismiss
 * only removes the entry in memory. The width of every cell is recomputed at bind time from the
 * current list size.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.entity.NewMenuItem;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;

import java.util.Collections;

import app.ui.adapter.ItemTouchCallback;

import app.res2.ColorRes;
import app.res2.DrawableRes2;
import res2.IdRes2;

public class HomeMenuAdapter extends BaseSingleTypeAdapter<NewMenuItem, HomeMenuAdapter.HomeModelOprationViewHolder> implements ItemTouchCallback {
    /**
     * Labels are looked up by item index, so the array needs entries at least up to index 7 for
     * every real menu entry to bind.
     */
    private String[] labels;
    /**
     * The available width in pixels, shared out evenly among the cells.
     */
    private int totalWidth;

    public HomeMenuAdapter(int layoutId, String[] labels, int totalWidth) {
        super(layoutId);
        this.labels = labels;
        this.totalWidth = totalWidth;
    }

    @Override
    public void onItemDismiss(int position) {
        // A removal is not written to preferences, unlike a move.
        getDatas().remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Each drag step swaps two neighbouring entries and saves the entire list, so the stored
        // order always matches what is on screen.
        Collections.swap(getDatas(), fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        DssConfigPreferencesUtils.getInstance(mContext).seIndexMenu(getDatas());
        return true;
    }

    @Override
    public void bindDataToViewHolder(HomeModelOprationViewHolder viewHolder, NewMenuItem item, int position) {
        // Cell width is the total minus two 14dp and two 7dp insets, divided by the item count
        // using integer division. For example, a total of 1080px at 3x density with 4 items gives
        // (1080 - 84 - 42) / 4 = 238px.
        int width = (totalWidth - DisplayUtil.dp2px(mContext, 14) * 2 - DisplayUtil.dp2px(mContext, 7) * 2) / mData.size();
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) viewHolder.rootLayout.getLayoutParams();
        // The width is written straight into the holder's existing layout params object.
        layoutParams.width = width;
        int index = item.getIndex();
        // Indices 0 to 7 pick both an icon and labels[index]. Any other value except -10 leaves
        // the recycled view's previous icon and text in place.
        switch (index) {
            case 0:
                viewHolder.icon.setImageResource(DrawableRes2.menu_body_livepreview_n);
                viewHolder.title.setText(labels[item.getIndex()]);
                break;
            case 1:
                viewHolder.icon.setImageResource(DrawableRes2.menu_body_video_playback_n);
                viewHolder.title.setText(labels[item.getIndex()]);
                break;
            case 2:
                viewHolder.icon.setImageResource(DrawableRes2.menu_body_vto_n);
                viewHolder.title.setText(labels[item.getIndex()]);
                break;
            case 3:
                viewHolder.icon.setImageResource(DrawableRes2.menu_body_favorite_n);
                viewHolder.title.setText(labels[item.getIndex()]);
                break;
            case 4:
                viewHolder.icon.setImageResource(DrawableRes2.menu_body_cloud_n);
                viewHolder.title.setText(labels[item.getIndex()]);
                break;
            case 5:
                viewHolder.icon.setImageResource(DrawableRes2.menu_body_localfile_n);
                viewHolder.title.setText(labels[item.getIndex()]);
                break;
            case 6:
                viewHolder.icon.setImageResource(DrawableRes2.menu_body_alarm_n);
                viewHolder.title.setText(labels[item.getIndex()]);
                break;
            case 7:
                viewHolder.icon.setImageResource(DrawableRes2.menu_body_video_access_n);
                viewHolder.title.setText(labels[item.getIndex()]);
                break;

            // -10 marks the empty menu entry
            case -10:
                viewHolder.icon.setImageResource(DrawableRes2.menu_more_empty_n);
                viewHolder.title.setText("");
                break;
        }
        // The tint follows the slot position rather than the item, so after a drag each slot keeps
        // its colour. Positions beyond 7 keep whatever filter the recycled view had.
        switch (position) {
            case 0:
                viewHolder.icon.setColorFilter(mContext.getResources().getColor(ColorRes.color_common_default_main_bg));
                break;
            case 1:
                viewHolder.icon.setColorFilter(mContext.getResources().getColor(ColorRes.color_homepage_top_gradient_1));
                break;
            case 2:
                viewHolder.icon.setColorFilter(mContext.getResources().getColor(ColorRes.color_homepage_top_gradient_2));
                break;
            case 3:
                viewHolder.icon.setColorFilter(mContext.getResources().getColor(ColorRes.color_homepage_top_gradient_3));
                break;
            case 4:
                viewHolder.icon.setColorFilter(mContext.getResources().getColor(ColorRes.color_homepage_top_gradient_4));
                break;
            case 5:
                viewHolder.icon.setColorFilter(mContext.getResources().getColor(ColorRes.color_homepage_top_gradient_5));
                break;
            case 6:
                viewHolder.icon.setColorFilter(mContext.getResources().getColor(ColorRes.color_homepage_top_gradient_6));
                break;
            case 7:
                viewHolder.icon.setColorFilter(mContext.getResources().getColor(ColorRes.color_homepage_top_gradient_7));
                break;
            default:
                break;
        }
    }

    @Override
    public HomeModelOprationViewHolder buildViewHolder(View convertView) {
        return new HomeModelOprationViewHolder(convertView);
    }

    public static class HomeModelOprationViewHolder extends BaseViewHolder {
        public final TextView title;
        public final ImageView icon;
        private LinearLayout rootLayout;

        public HomeModelOprationViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(IdRes2.text);
            icon = (ImageView) itemView.findViewById(IdRes2.handle);
            rootLayout = (LinearLayout) itemView.findViewById(IdRes2.ll_root);
        }
    }
}
