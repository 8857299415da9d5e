/*
 * Binds ChannelItem rows as a selectable list: each row shows its name and a mark when selected.
 * Tapping a row flips its flag, refreshes the list and calls the presenter's refreshDays.
 * isAllSelected and setAllSelected read and set the flags across the whole list.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import channel.ChannelItem;
import app.res2.IdRes2;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DayPickerPresenter;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;

public class WeekAdapter extends DHBaseAdapter<ChannelItem> {

    private DayPickerPresenter presenter;

    public WeekAdapter(Context context, int layoutId, DayPickerPresenter presenter) {
        super(context, layoutId);
        this.presenter = presenter;
    }

    @Override
    public void convert(DHBaseViewHolder holder, final ChannelItem item, int posistion, ViewGroup parent) {
        TextView name = (TextView) holder.findViewById(IdRes2.week_name);
        name.setText(item.getName());
        final ImageView selectView = (ImageView) holder.findViewById(IdRes2.time_defence_week_select);
        if (item.isSelected()) {
            selectView.setVisibility(View.VISIBLE);

        } else {
            selectView.setVisibility(View.GONE);
        }
        holder.findViewById(IdRes2.time_defence_week_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag changes before refreshDays is called, so anything that method reads
                // from the items already has the new value.
                item.setSelected(!item.isSelected());
                notifyDataSetChanged();
                presenter.refreshDays();
            }
        });
    }

    /**
     * Returns false at the first unselected item. An empty list returns true.
     */
    public boolean isAllSelected() {
        for (ChannelItem item : getData()) {
            if (!item.isSelected()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Gives every item the same flag and rebinds. Unlike a row tap, it does not call refreshDays.
     */
    public void setAllSelected(boolean isAllSelected) {
        for (ChannelItem item : getData()) {
            item.setSelected(isAllSelected);
        }
        notifyDataSetChanged();
    }
}
