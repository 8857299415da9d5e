/*
 * Holds a mixed list of alarm rows and binds each one by its runtime type. A UniAlarmMessageInfo
 * row takes its title from the alarm type, its text from the description and its unread mark from
 * the read state. A PushMsgHolder row uses the channel name and its own read flag instead. Pages
 * are added with appendDatas and the list is emptied with clearDatas; the cloudDevice flag is only
 * stored and reported back.
 */
package com.mm.android.messagemodule.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.db.PushMsgHolder;

import java.util.List;

/**
 * Rows of one channel's alarm history: cloud alarms (UniAlarmMessageInfo) for a cloud device, the
 * device's pushes (PushMsgHolder) for one reached by the device SDK. Each row shows the alarm, its
 * text, its time and a mark while unread.
 */
public class HistoryMessageAdapter extends BaseSingleTypeAdapter<Object, BaseViewHolder> {

    /**
     * Fixed at construction and read here only by isCloudDevice.
     */
    private final boolean cloudDevice;

    public HistoryMessageAdapter(Context context, int layoutId, boolean cloudDevice) {
        super(layoutId);
        mContext = context;
        this.cloudDevice = cloudDevice;
    }

    public boolean isCloudDevice() {
        return cloudDevice;
    }

    public void clearDatas() {
        // Empties the rows without notifying the view of the change.
        mData.clear();
    }

    /** Adds a page at the end and redraws. */
    public void appendDatas(List datas) {
        if (datas != null && !datas.isEmpty()) {
            // Position of the first new row. For example, with 20 rows shown, a page of 10 is
            // announced as an insert at positions 20 to 29.
            int start = mData.size();
            for (Object item : datas) {
                mData.add(item);
            }
            notifyItemRangeInserted(start, datas.size());
        }
    }

    @Override
    public BaseViewHolder buildViewHolder(View view) {
        return new BaseViewHolder(view);
    }

    @Override
    public void bindDataToViewHolder(BaseViewHolder holder, Object data, int position) {
        TextView title = holder.findViewById(R.id.message_item_title);
        TextView content = holder.findViewById(R.id.message_item_content);
        TextView time = holder.findViewById(R.id.message_item_time);
        TextView unread = holder.findViewById(R.id.message_item_unread);
        // The mark's glyph is set on every bind. Whether it shows is decided per row below, since
        // a recycled holder keeps the previous row's visibility.
        unread.setText("\u25CF");
        if (data instanceof UniAlarmMessageInfo) {
            UniAlarmMessageInfo info = (UniAlarmMessageInfo) data;
            title.setText(StringUtility.getAlarmStringByType(mContext, info.getAlarmMessageType()));
            content.setText(info.getDesc() != null ? info.getDesc() : "");
            time.setText(info.getTimeStr());
            // Any read state other than Readed, including null, shows the mark.
            unread.setVisibility(info.getReadType() == UniMessageInfo.ReadType.Readed ? View.GONE : View.VISIBLE);
        } else if (data instanceof PushMsgHolder) {
            PushMsgHolder msg = (PushMsgHolder) data;
            title.setText(StringUtility.getAlarmStringByType(mContext, msg.mStrAlarmType));
            content.setText(msg.mChannelName != null ? msg.mChannelName : "");
            time.setText(msg.getmStrDateTime());
            unread.setVisibility(msg.mMsgRead ? View.GONE : View.VISIBLE);
        }
    }
}
