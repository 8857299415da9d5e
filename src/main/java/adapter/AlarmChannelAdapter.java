package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.db.PushMsgHolder;

import java.util.List;

/**
 * Rows of the alarm tab: the latest alarm of each channel. A cloud row (UniChannelLatestMessageInfo)
 * shows the channel, its latest alarm, the time and the unread count; a local row (PushMsgHolder,
 * a push of a device reached by the device SDK) shows the channel, the alarm, the time and whether
 * it was read.
 */
public class AlarmChannelAdapter extends CommonSwipeAdapter<Object> {

    public AlarmChannelAdapter(int layoutId, List<Object> list, Context context, OnMenuItemClickListener listener) {
        super(layoutId, list, context, listener);
    }

    @Override
    public void convert(ViewHolder viewHolder, Object item, int position, ViewGroup parent) {
        TextView title = viewHolder.findViewById(R.id.message_item_title);
        TextView content = viewHolder.findViewById(R.id.message_item_content);
        TextView time = viewHolder.findViewById(R.id.message_item_time);
        TextView unread = viewHolder.findViewById(R.id.message_item_unread);
        if (item instanceof UniChannelLatestMessageInfo) {
            UniChannelLatestMessageInfo info = (UniChannelLatestMessageInfo) item;
            title.setText(!TextUtils.isEmpty(info.getName()) ? info.getName() : info.getDeviceName());
            String alarm = !TextUtils.isEmpty(info.getTitle()) ? info.getTitle()
                    : StringUtility.getAlarmStringByType(mContext, info.getAlarmMessageType());
            content.setText(alarm);
            time.setText(info.getTime() > 0 ? TimeUtils.long2String(info.getTime(), "yyyy-MM-dd HH:mm:ss") : "");
            unread.setVisibility(info.getUnReadCount() > 0 ? View.VISIBLE : View.GONE);
            unread.setText(info.getUnReadCount() > 99 ? "99+" : String.valueOf(info.getUnReadCount()));
        } else if (item instanceof PushMsgHolder) {
            PushMsgHolder msg = (PushMsgHolder) item;
            title.setText(!TextUtils.isEmpty(msg.mChannelName) ? msg.mChannelName : msg.getmStrDevName());
            content.setText(StringUtility.getAlarmStringByType(mContext, msg.mStrAlarmType));
            time.setText(msg.getmStrDateTime());
            unread.setVisibility(msg.mMsgRead ? View.GONE : View.VISIBLE);
            unread.setText("\u25CF");
        }
    }
}
