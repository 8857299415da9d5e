package listadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;

import java.util.List;

/**
 * Rows of the personal mailbox: title, the text of the message, its time, and a mark while it is
 * unread. A refresh replaces the rows (replaceData), the next page is appended (addData).
 */
public class PersonalMessageAdapter extends CommonSwipeAdapter<UniUserPushMessageInfo> {

    public PersonalMessageAdapter(int layoutId, List<UniUserPushMessageInfo> list, Context context) {
        super(layoutId, list, context);
    }

    /** Appends a page; the caller notifies. */
    public void addData(List<UniUserPushMessageInfo> list) {
        if (list != null) {
            mData.addAll(list);
        }
    }

    @Override
    public void convert(ViewHolder viewHolder, UniUserPushMessageInfo item, int position, ViewGroup parent) {
        ((TextView) viewHolder.findViewById(R.id.message_item_title)).setText(item.getTitle());
        ((TextView) viewHolder.findViewById(R.id.message_item_content)).setText(summary(item.getContent()));
        ((TextView) viewHolder.findViewById(R.id.message_item_time)).setText(item.getTimeStr());
        TextView unread = viewHolder.findViewById(R.id.message_item_unread);
        unread.setText("\u25CF");
        unread.setVisibility(item.getReadType() == UniMessageInfo.ReadType.Readed ? View.GONE : View.VISIBLE);
    }

    /** The text of a message whose content is JSON ({"content": ...} or {"msg": ...}), else the content. */
    private static String summary(String content) {
        if (content == null) {
            return "";
        }
        try {
            org.json.JSONObject json = new org.json.JSONObject(content);
            String text = json.optString("content", json.optString("msg", ""));
            return text.length() > 0 ? text : content;
        } catch (org.json.JSONException e) {
            return content;
        }
    }
}
