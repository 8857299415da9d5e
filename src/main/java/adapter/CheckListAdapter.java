package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerPro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * List rows of the alarm subscription pages: each row shows an item's name and a tick. A tap on
 * the tick toggles the item; a tap elsewhere on the row goes to the list's own item click. In
 * single choice, ticking one row unticks the others. The row layout holds subscribe_item_name and
 * subscribe_item_check.
 */
public abstract class CheckListAdapter<T> extends BaseAdapter {
    protected final Context context;
    private final int layoutId;
    private final List<T> data = new ArrayList<>();
    private boolean singleChoice;

    protected CheckListAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    protected abstract String getName(T item);

    protected abstract boolean isChecked(T item);

    /** Stores the tick on the item (and tells the presenter, where the page needs it). */
    protected abstract void setChecked(T item, boolean checked);

    public void setData(List<T> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    public void setSingleChoice(boolean singleChoice) {
        this.singleChoice = singleChoice;
    }

    /** True when the list has rows and every one is ticked. */
    public boolean isAllSelected() {
        if (data.isEmpty()) {
            return false;
        }
        for (T item : data) {
            if (!isChecked(item)) {
                return false;
            }
        }
        return true;
    }

    public void setAllSelected(boolean selected) {
        for (T item : data) {
            setChecked(item, selected);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        final T item = data.get(position);
        ((TextView) convertView.findViewById(R.id.subscribe_item_name)).setText(getName(item));
        ImageView check = convertView.findViewById(R.id.subscribe_item_check);
        check.setSelected(isChecked(item));
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(item);
            }
        });
        return convertView;
    }

    private void toggle(T item) {
        boolean checked = !isChecked(item);
        if (checked && singleChoice) {
            for (T other : data) {
                if (other != item && isChecked(other)) {
                    setChecked(other, false);
                }
            }
        }
        setChecked(item, checked);
        notifyDataSetChanged();
    }
}
