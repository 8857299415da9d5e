/*
 * Fills each row of the share-request device list through DHBaseAdapter's convert callback,
 * setting a title and a content text view.
 */
package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.entity.message.ApplyPermissionBean;

/** The devices a share request names: the device's name and serial number. */
public class ApplyPermissionAdapter extends DHBaseAdapter<ApplyPermissionBean> {

    public ApplyPermissionAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void convert(DHBaseViewHolder holder, ApplyPermissionBean item, int position, ViewGroup parent) {
        // The name falls back in order: getDeviceName, then getCosDeviceName, then getDevName. A
        // value counts as missing when TextUtils.isEmpty says so, and the last fallback is used as
        // is, even when it is empty.
        String name = !TextUtils.isEmpty(item.getDeviceName()) ? item.getDeviceName()
                : !TextUtils.isEmpty(item.getCosDeviceName()) ? item.getCosDeviceName() : item.getDevName();
        ((TextView) holder.findViewById(R.id.message_item_title)).setText(name);
        ((TextView) holder.findViewById(R.id.message_item_content)).setText(item.getDeviceSN());
    }
}
