/*
 * Backs a single-choice list of gateways whose chosen row is kept as an index, separate from the
 * data. setData copies the caller's list into the adapter's own, and getView checks the radio
 * button of the row whose position equals selectedPosition. A click on a row that is not shared
 * stores its position, redraws every row, then calls the listener. Shared rows are dimmed and get
 * no click listener, so they can't be chosen by touch.
 */
package deviceaddadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The account's gateways (alarm hubs) a detector can be added to, one of them chosen. A gateway
 * shared to this account can't be chosen. Choosing one tells the listener its position.
 */
public class GateAboutAdapter extends BaseAdapter {

    public interface GateAboutAdapterListener {
        void setNextEnabled(int position);
    }

    private final LayoutInflater inflater;
    private final int itemLayout;
    private final List<DeviceEntity> gateways = new ArrayList<>();
    /**
     * -1 means nothing is chosen; getSelectedItem returns null for it and for any index at or past
     * the list's end.
     */
    private int selectedPosition = -1;
    private GateAboutAdapterListener listener;

    public GateAboutAdapter(Context context, int itemLayout) {
        this.inflater = LayoutInflater.from(context);
        this.itemLayout = itemLayout;
    }

    public void setListener(GateAboutAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * The selection is not reset here, so after new data an old index may point at a different
     * gateway, or past the end, where getSelectedItem gives null.
     */
    public void setData(List<DeviceEntity> devices) {
        gateways.clear();
        if (devices != null) {
            gateways.addAll(devices);
        }
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /** The chosen gateway, or null. */
    public DeviceEntity getSelectedItem() {
        return selectedPosition >= 0 && selectedPosition < gateways.size() ? gateways.get(selectedPosition) : null;
    }

    @Override
    public int getCount() {
        return gateways.size();
    }

    @Override
    public Object getItem(int position) {
        return gateways.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old state, so the checked mark, alpha and click listener are
        // all set again below on every call, in both branches.
        View view = convertView != null ? convertView : inflater.inflate(itemLayout, parent, false);
        final DeviceEntity gateway = gateways.get(position);
        ((TextView) view.findViewById(R.id.gate_about_name)).setText(gateway.getDeviceName());
        ((TextView) view.findViewById(R.id.gate_about_sn)).setText(gateway.getSN());
        RadioButton check = (RadioButton) view.findViewById(R.id.gate_about_check);
        check.setChecked(position == selectedPosition);
        // Only the value 1 counts as shared; any other value leaves the row choosable.
        boolean shared = gateway.getIsShared() == 1;
        view.setAlpha(shared ? 0.4f : 1f);
        view.setOnClickListener(shared ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The redraw runs first and unchecks the previous row, so getSelectedItem already
                // returns this gateway when the listener is called.
                setSelectedPosition(position);
                if (listener != null) {
                    listener.setNextEnabled(position);
                }
            }
        });
        return view;
    }
}
