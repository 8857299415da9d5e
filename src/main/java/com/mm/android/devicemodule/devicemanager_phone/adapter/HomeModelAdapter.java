/*
 * Displays MenuItemModel entries as icon and title cells, with a 19dp left margin on the first
 * cell only. It acts as a drag callback: moves swap entries and dismisses remove them, both in
 * memory only with nothing saved.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.utils.UIUtils;

import java.util.Collections;

import snapAndMuteLayout.MenuItemModel;

import app.ui.adapter.ItemTouchCallback;

import res2.IdRes2;

public class HomeModelAdapter extends BaseSingleTypeAdapter<MenuItemModel, HomeModelAdapter.HomeModelOprationViewHolder> implements ItemTouchCallback {

    @Override
    public void onItemDismiss(int position) {
        getDatas().remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // The reordering is not persisted, unlike in HomeMenuAdapter.
        Collections.swap(getDatas(), fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void bindDataToViewHolder(HomeModelOprationViewHolder viewHolder, MenuItemModel item, int position) {
        // The default branch resets the margin to 0 because holders are recycled. Without it, a
        // holder that once sat at position 0 would keep its 19dp margin elsewhere.
        switch (position) {
            case 0:
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) viewHolder.rootLayout.getLayoutParams();
                layoutParams.leftMargin = UIUtils.dp2px(mContext, 19.0f);
                viewHolder.rootLayout.setLayoutParams(layoutParams);
                break;
            default:
                layoutParams = (RecyclerView.LayoutParams) viewHolder.rootLayout.getLayoutParams();
                layoutParams.leftMargin = 0;
                viewHolder.rootLayout.setLayoutParams(layoutParams);
                break;
        }
        viewHolder.icon.setImageResource(item.getIconRes());
        viewHolder.title.setText(item.getTitle());
    }

    @Override
    public HomeModelOprationViewHolder buildViewHolder(View convertView) {
        return new HomeModelOprationViewHolder(convertView);
    }

    /**
     * Passes layout id 0 to the base adapter; being protected, it can only be called from a
     * subclass or from this package.
     */
    protected HomeModelAdapter() {
        super(0);
    }

    public static class HomeModelOprationViewHolder extends BaseViewHolder {
        public final TextView title;
        public final ImageView icon;
        private LinearLayout rootLayout;

        public HomeModelOprationViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(IdRes2.text);
            icon = (ImageView) itemView.findViewById(IdRes2.handle);
            rootLayout = (LinearLayout) itemView.findViewById(IdRes2.ll_root);
        }
    }
}
