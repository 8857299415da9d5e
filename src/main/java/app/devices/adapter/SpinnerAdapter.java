/*
 * BaseAdapter that lists CommonSpinnerItem titles in either single- or multi-select style. The
 * items and the mode can come from the constructor or from a Bundle. saveState writes them back
 * under the same "data" and "isMutSelect" keys, so a Bundle filled by saveState can rebuild the
 * adapter. getView reuses a tagged ViewHolder when it can and returns a blank view for hidden
 * items. It shows a checkbox on every row in multi-select mode, or a choice mark only on checked
 * rows in single-select mode.
 */
package app.devices.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.res2.DrawableRes2;
import app.res2.IdRes2;
import app.res2.LayoutRes;

import com.mm.android.devicemodule.devicemanager_base.entity.CommonSpinnerItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SpinnerAdapter extends BaseAdapter
{
	private Context context;

	private LayoutInflater inflater;

	private List<CommonSpinnerItem> items;

	private boolean multiSelect;

	public SpinnerAdapter(List<CommonSpinnerItem> items, boolean isMutSelect, Context ctx)
	{
		context = ctx;
		this.items = items;
		multiSelect = isMutSelect;
		inflater = LayoutInflater.from(ctx);
	}

	public SpinnerAdapter(Bundle bundle, Context ctx)
	{
		context = ctx;
		// Expects a serializable list under "data", as written by saveState; a missing key yields
		// a null list. isMutSelect defaults to false.
		this.items = (List<CommonSpinnerItem>) bundle.getSerializable("data");
		this.multiSelect = bundle.getBoolean("isMutSelect", false);
		inflater = LayoutInflater.from(ctx);
	}

	public void saveState(Bundle bundle) {
		// Casts the list to Serializable, so the list given to the constructor must be a
		// serializable implementation such as ArrayList.
		bundle.putSerializable("data", (Serializable) items);
		bundle.putBoolean("isMutSelect", multiSelect);
	}

	/** A new list of the items, in adapter order. */
	public ArrayList<CommonSpinnerItem> getItems() {
		return new ArrayList<CommonSpinnerItem>(items);
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids come from each item's id field, not from its position.
		return items.get(position).id;
	}

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        CommonSpinnerItem item = items.get(position);
        ViewHolder holder;
        // A hidden item gets a fresh empty View without a tag, so that view is never taken for a
        // reusable row, and the item still counts in getCount.
        if (!item.isVisible) {
            return new View(context);
        }
        // Inflates a new row when there is nothing to reuse or the recycled view is a blank
        // placeholder with no ViewHolder tag.
        if (contentView == null || !(contentView.getTag() instanceof ViewHolder)) {
            contentView = this.inflater.inflate(LayoutRes.device_module_device_item, null);
            holder = new ViewHolder();
            holder.root = contentView.findViewById(IdRes2.root);
            holder.deviceIcon = (ImageView) contentView
                    .findViewById(IdRes2.device_icon);
            holder.deviceDesc = (TextView) contentView
                    .findViewById(IdRes2.device_item_desc);
            holder.deviceArrow = (ImageView) contentView
                    .findViewById(IdRes2.device_arrow);
            holder.line = contentView.findViewById(IdRes2.line);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }
        // Arrow and icon are reset on each bind, so in single-select mode an unchecked row keeps
        // its arrow hidden even when its view came from a checked row.
        holder.deviceArrow.setVisibility(View.INVISIBLE);
        holder.deviceIcon.setVisibility(View.GONE);
        // Only the last row loses its separator line.
        if (position == this.getCount() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        // Multi-select shows the checkbox on every row and uses its selected state for checked,
        // while single-select shows the choice mark only on checked rows.
        if (multiSelect) {// 多选
            holder.deviceArrow.setVisibility(View.VISIBLE);
            holder.deviceArrow.setBackgroundResource(DrawableRes2.common_checkbox);
            if (item.isChecked) {
                holder.deviceArrow.setSelected(true);
            }else {
                holder.deviceArrow.setSelected(false);
            }
        } else {// 单选
            if (item.isChecked) {
                holder.deviceArrow.setVisibility(View.VISIBLE);
				holder.deviceArrow.setBackgroundResource(DrawableRes2.common_list_choice_n);
            }
        }
        holder.deviceDesc.setText(item.title);
        return contentView;
    }

    /**
     * Caches the row's child views in the view tag, so a reused row skips the findViewById
     * lookups.
     */
    static class ViewHolder {
        View root;
        ImageView deviceIcon;
		TextView deviceDesc;
		ImageView deviceArrow;
		View line;
	}

}
