package com.mm.android.devicemodule.devicemanager_phone.p_arc.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.entity.arc.ArcPhoneBean;

import java.util.ArrayList;
import java.util.List;

/** The hub's alarm phones: each number with the events it is told of by SMS and by call. */
public class DetailPhoneManageAdapter extends BaseSingleTypeAdapter<ArcPhoneBean, BaseViewHolder> {

    public DetailPhoneManageAdapter(int layoutId) {
        super(layoutId);
    }

    @Override
    public void bindDataToViewHolder(BaseViewHolder viewHolder, ArcPhoneBean data, int position) {
        TextView number = viewHolder.findViewById(R.id.tv_phone_num);
        TextView events = viewHolder.findViewById(R.id.tv_phone_events);
        number.setText(data.getPhoneNum());
        List<String> kinds = new ArrayList<>();
        if (data.getSmsEventType() != null && !data.getSmsEventType().isEmpty()) {
            kinds.add("SMS: " + TextUtils.join(", ", data.getSmsEventType()));
        }
        if (data.getCallEventType() != null && !data.getCallEventType().isEmpty()) {
            kinds.add("CALL: " + TextUtils.join(", ", data.getCallEventType()));
        }
        events.setText(TextUtils.join("\n", kinds));
    }

    @Override
    public BaseViewHolder buildViewHolder(View view) {
        return new BaseViewHolder(view);
    }
}
