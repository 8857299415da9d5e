package alarm.message;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import app.message.mvp.PushDetailPresenter;
import app.message.mvp.PushDetailView;

/**
 * Presenter of the message centre (alarm and mailbox tabs). Its arguments are the extras of the
 * notification the user tapped: a fault notice ("break_push"), a personal message ("sys_push") or
 * a system message ("sys_push_real"), each with its "msgId". It tells the view which mailbox
 * message was opened, so the view marks that kind read and switches to its tab.
 */
public class MessageCenterPresenterImpl<T extends PushDetailView> extends BasePresenter<T> implements PushDetailPresenter {

    /** The id of the last notification handled, so a re-dispatch of the same arguments is ignored. */
    private String handledMsgId;

    public MessageCenterPresenterImpl(T view, Context context) {
        super(view);
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        T view = mView.get();
        if (bundle == null || view == null) {
            return;
        }
        String msgId = bundle.getString("msgId");
        String kind = bundle.getBoolean("break_push") ? "break" : bundle.getBoolean("sys_push") ? "personal"
                : bundle.getBoolean("sys_push_real") ? "system" : null;
        if (kind == null) {
            return;
        }
        String key = kind + ":" + msgId;
        if (key.equals(handledMsgId)) {
            return;
        }
        handledMsgId = key;
        UniPushCenterMessageInfo info = new UniPushCenterMessageInfo();
        info.setId(parseId(msgId));
        switch (kind) {
            case "break":
                info.mMsgType = UniMessageInfo.MsgType.FaultOperateMessage;
                view.showPushItem(info);
                break;
            case "personal":
                info.mMsgType = UniMessageInfo.MsgType.UserPushMessage;
                view.showPushDetail(info);
                break;
            default:
                info.mMsgType = UniMessageInfo.MsgType.SystemMessage;
                view.removePushItem(info);
                break;
        }
    }

    private static int parseId(String msgId) {
        if (TextUtils.isEmpty(msgId)) {
            return 0;
        }
        try {
            return Integer.parseInt(msgId.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
