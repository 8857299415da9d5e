package z7;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.mm.db.Group;

import java.util.ArrayList;
import java.util.List;

/**
 * The device and channel rows of a favourite group being edited (FavoriteTreeActivity). A device
 * row is followed by its channel rows; the arrow view is each row's checkbox, as in
 * FavoriteNewTreeActivity's tree. Every change of the rows is reported to the SelectionListener.
 */
public class TreeAdapter extends BaseAdapter {

    /** Told when the rows or their selection changed. */
    public interface SelectionListener {
        void onSelectionChanged();
    }

    private final Context context;
    private final int layoutId;
    private final Group group;
    private final SelectionListener listener;
    private final LayoutInflater inflater;
    private List<ListElement> rows = new ArrayList<>();

    /**
     * @param selected the group's channels at the start (already selected in the rows)
     * @param group    the group; its device type picks the row icons
     */
    public TreeAdapter(Context context, int layoutId, List<ListElement> selected, Group group, SelectionListener listener) {
        this.context = context;
        this.layoutId = layoutId;
        this.group = group;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    public void setData(List<ListElement> rows) {
        this.rows = rows == null ? new ArrayList<ListElement>() : rows;
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectionChanged();
        }
    }

    public List<ListElement> getData() {
        return rows;
    }

    /** The selected rows, device rows included (callers skip rows with children). */
    public List<ListElement> getSelected() {
        List<ListElement> selected = new ArrayList<>();
        for (ListElement row : rows) {
            if (row.getSelectState() == ListElement.SELECT_STATE.ALL_SELECTED) {
                selected.add(row);
            }
        }
        return selected;
    }

    /** Number of selected channel rows. */
    public int getChannelCount() {
        int count = 0;
        for (ListElement row : getSelected()) {
            if (!row.isMhasChild()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public ListElement getItem(int position) {
        return rows.get(position);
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
        ImageView marginView = view.findViewById(com.mm.android.direct.EasyViewerPro.R.id.device_magin);
        ImageView iconView = view.findViewById(com.mm.android.direct.EasyViewerPro.R.id.device_icon);
        TextView descText = view.findViewById(com.mm.android.direct.EasyViewerPro.R.id.device_item_desc);
        ImageView arrowView = view.findViewById(com.mm.android.direct.EasyViewerPro.R.id.device_arrow);

        ListElement row = rows.get(position);
        descText.setText(row.getName());
        if (row.isMhasParent()) {
            marginView.setVisibility(View.INVISIBLE);
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(R.drawable.common_list_channel_n);
        } else {
            marginView.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.GONE);
        }
        switch (row.getSelectState()) {
            case HALF_SELECTED:
                arrowView.setBackgroundResource(R.drawable.common_body_checkhalf_n);
                break;
            case ALL_SELECTED:
                arrowView.setBackgroundResource(R.drawable.common_body_check_h);
                break;
            case NO_SELECTED:
            default:
                arrowView.setBackgroundResource(R.drawable.common_body_check_n);
                break;
        }
        return view;
    }
}
