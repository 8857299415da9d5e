/*
 * Fills each deposit-notice device row through DHBaseAdapter's convert callback: the name goes in
 * the title, and the model plus the serial go in the content line.
 */
package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.entity.message.MultiDepositBean;

/** The devices of a deposit notice (those handed over, or those that failed): name, model and serial. */
public class DepositDeviceAdapter extends DHBaseAdapter<MultiDepositBean> {

    public DepositDeviceAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void convert(DHBaseViewHolder holder, MultiDepositBean item, int position, ViewGroup parent) {
        ((TextView) holder.findViewById(R.id.message_item_title)).setText(item.getDeviceName());
        // A null serial becomes empty so that the concatenation below never prints "null".
        // Example: model M1 and serial S9 give "M1  S9", and an empty model gives just "S9".
        String sn = item.getDeviceSN() == null ? "" : item.getDeviceSN();
        ((TextView) holder.findViewById(R.id.message_item_content))
                .setText(TextUtils.isEmpty(item.getDeviceModel()) ? sn : item.getDeviceModel() + "  " + sn);
    }
}
