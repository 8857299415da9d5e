/*
 * Backs a ListView of favourite-group channels with a plain BaseAdapter that keeps the rows and a
 * separate selection list. setData, setSelectMode, selectItem and selectAllItems each change the
 * selection and refresh the rows, and the last three then call the listener, so the page can read
 * getSelectedItems after each change. getView shows the marker only in select mode and, while that
 * mode is on, wires each row's click to selectItem.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.android.base.mvp.entity.ChannelItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The channels of a favourite group (FavoriteGroupChannelActivity): channel name and device
 * name per row. In select mode a tap marks a row (its marker view shows); the listener hears
 * every change of the selection.
 */
public class ChannelListAdapter extends BaseAdapter {

    public interface OnSelectionChangeListener {
        void onSelectionChanged();
    }

    private final LayoutInflater inflater;
    private final int layoutId;
    private final OnSelectionChangeListener listener;
    /**
     * Replaced wholesale by setData. A list passed in is kept, not copied, so getData returns the
     * caller's own list.
     */
    private List<ChannelItem> items = new ArrayList<>();
    /**
     * Selection is matched with equals through contains, remove and retainAll, so ChannelItem's
     * equals decides which rows count as the same.
     */
    private final List<ChannelItem> selected = new ArrayList<>();
    private boolean selectMode;

    public ChannelListAdapter(Context context, int layoutId, OnSelectionChangeListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
        this.listener = listener;
    }

    public void setData(List<ChannelItem> items) {
        this.items = items == null ? new ArrayList<ChannelItem>() : items;
        // Drops selected items that are no longer in the new data, so a reload does not leave a
        // vanished row selected; null data empties the selection.
        selected.retainAll(this.items);
        notifyDataSetChanged();
    }

    public List<ChannelItem> getData() {
        return items;
    }

    public List<ChannelItem> getSelectedItems() {
        return new ArrayList<>(selected);
    }

    /** Leaving select mode clears the selection. */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        if (!selectMode) {
            selected.clear();
        }
        notifyDataSetChanged();
        notifySelection();
    }

    /** Toggles the row's selection. */
    public void selectItem(int position) {
        ChannelItem item = items.get(position);
        // remove returns false when the item was not selected, and the item is then added, which
        // makes this a toggle with one lookup.
        if (!selected.remove(item)) {
            selected.add(item);
        }
        notifyDataSetChanged();
        notifySelection();
    }

    public void selectAllItems() {
        selected.clear();
        selected.addAll(items);
        notifyDataSetChanged();
        notifySelection();
    }

    private void notifySelection() {
        if (listener != null) {
            listener.onSelectionChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ChannelItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(layoutId, parent, false);
        }
        ChannelItem item = items.get(position);
        ((TextView) view.findViewById(com.mm.android.direct.EasyViewerPro.R.id.channel_name)).setText(item.getChannelName());
        ((TextView) view.findViewById(com.mm.android.direct.EasyViewerPro.R.id.device_name)).setText(item.getDeviceName());
        view.findViewById(com.mm.android.direct.EasyViewerPro.R.id.iv_select)
                .setVisibility(selectMode && selected.contains(item) ? View.VISIBLE : View.GONE);
        // In select mode the row takes the tap itself (the list's item click only starts select mode).
        if (selectMode) {
            // The lambda captures this call's position. Because the listener is reset on every
            // getView, a recycled view does not keep a stale position.
            view.setOnClickListener(v -> selectItem(position));
        } else {
            view.setOnClickListener(null);
            view.setClickable(false);
        }
        return view;
    }
}
