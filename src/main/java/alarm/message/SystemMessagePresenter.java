/*
 * Fetches system messages in pages through a background task and keeps the accumulated list in
 * messages. Both public calls go through load, which passes an id bound: -1 restarts from the top,
 * and any other value continues below that id. The handler's callback on the calling thread merges
 * each page, marks the first held message's id as read under the SystemMessage type, and then
 * shows the list or reports that there is no more.
 */
package alarm.message;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import java.util.ArrayList;
import java.util.List;

import app.message.mvp.PushMessagePresenter;
import app.message.mvp.SystemMessageView;
import messagehelper.AlarmMessageFlagHelper;
import sdk.AppContext;

/**
 * Loads the account's system messages in pages of 20: clearPushMessages starts again from the
 * newest, loadPushMessages fetches the page below the last one shown. The newest id shown is kept
 * as seen, so the mailbox's system mark goes.
 */
public class SystemMessagePresenter<T extends SystemMessageView> extends BasePresenter<T> implements PushMessagePresenter {

    private static final int PAGE = 20;

    /**
     * Field initializers run after super(view) returns, so mView is read only once the base
     * constructor has run.
     */
    private final Context context = mView.get().getContextInfo();
    private final RxThread rxThread = new RxThread();
    private final List<UniSystemMessageInfo> messages = new ArrayList<>();

    public SystemMessagePresenter(T view) {
        super(view);
    }

    @Override
    public void loadPushMessages() {
        // An empty list sends -1, the same bound clearPushMessages uses, so the first load also
        // starts from the top.
        long before = messages.isEmpty() ? -1 : messages.get(messages.size() - 1).getId();
        load(before);
    }

    @Override
    public void clearPushMessages() {
        load(-1);
    }

    private void load(final long before) {
        // Bound to Looper.myLooper(), so load must be called on a thread that has a looper, and
        // results are handled on that thread.
        LCBusinessHandler handler = new LCBusinessHandler(context, Looper.myLooper()) {
            @Override
            public void handleBusiness(Message msg) {
                // A result arriving after the view went inactive is dropped, and messages is left
                // unchanged.
                if (!isViewActive()) {
                    return;
                }
                // Only what == 1, the value doTask sends, counts as success. Any other value shows
                // the error tip for arg1.
                if (msg.what != 1) {
                    mView.get().showCount(UniBusinessErrorTip.getErrorTipInt(msg.arg1));
                    return;
                }
                List<UniSystemMessageInfo> page = (List<UniSystemMessageInfo>) msg.obj;
                // A restart replaces the list. A continuation appends the page after what is held.
                if (before == -1) {
                    messages.clear();
                }
                messages.addAll(page);
                if (!messages.isEmpty()) {
                    AlarmMessageFlagHelper.markMessageRead(UniMessageInfo.MsgType.SystemMessage.name(),
                            messages.get(0).getId(), context);
                }
                // An empty page leaves the view's list as it was and only reports that there is no
                // more.
                if (page.isEmpty()) {
                    mView.get().showNoMore();
                } else {
                    // Passes a copy, so later pages appended to messages do not change the list
                    // the view already holds.
                    mView.get().showSystemMessages(new ArrayList<>(messages));
                }
            }
        };
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // Runs on the RxThread worker and posts the page as what 1 to the handler, which
                // unpacks it in handleBusiness.
                handler.obtainMessage(1, AppContext.getMessageProvider().getSystemMessages(before, PAGE, 15000)).sendToTarget();
            }
        });
    }
}
