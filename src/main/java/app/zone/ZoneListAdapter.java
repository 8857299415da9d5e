/*
 * Binds each DataBean.ChildBean to a list row. One TextView shows the zone name; another shows the
 * state, bypass state and linked IPC joined by hyphens.
 */
package app.zone;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.model.DataBean;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;

import app.res2.IdRes2;
import app.res2.StringRes;

public class ZoneListAdapter extends DHBaseAdapter<DataBean.ChildBean> {
    /**
     * Kept for the getText lookup of the fallback IPC text.
     */
    private Context context;

    public ZoneListAdapter(Context context, int layoutid) {
        super(context, layoutid);
        this.context = context;
    }

    @Override
    public void convert(DHBaseViewHolder holder, DataBean.ChildBean item, int position, ViewGroup parent) {
        TextView mTvZoneName = (TextView) holder.findViewById(IdRes2.child_zone_name);
        TextView mTvZoneState = (TextView) holder.findViewById(IdRes2.child_zone_state_all);

        String mZoneState = item.getChildZoneState();
        String mBypassState = item.getChildZoneBypassState();
        String mRelateIpc = item.getChildZoneRelativeIPC();
        // A null or empty IPC value is replaced by the no_linked_ipc string. E.g. state "A",
        // bypass "B" and IPC "C" show "A-B-C"; a null state or bypass shows as "null" through
        // string concatenation.
        if (item.getChildZoneRelativeIPC() == null || item.getChildZoneRelativeIPC().equals("")) {
            mRelateIpc = this.context.getText(StringRes.no_linked_ipc).toString();
        }
        mTvZoneName.setText(item.getChildZoneName());
        mTvZoneState.setText(mZoneState + "-" + mBypassState + "-" + mRelateIpc);
    }
}
