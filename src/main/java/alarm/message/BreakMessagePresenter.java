/*
 * Loads a paged list of break messages for the signed-in user on a background thread and hands the
 * results to the view through a handler bound to the caller's looper. loadPushMessages appends the
 * next page while BreakMessageManager reports one. clearPushMessages resets the manager and
 * fetches the first page again. Both identify the user by email, or by phone when the email is
 * empty, and ask for 20 items per page. A generation counter, raised by each clear, lets handlers
 * drop pages that belong to a list that has since been reset.
 */
package alarm.message;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.message.BreakMessageInfo;
import com.mm.android.mobilecommon.entity.message.BreakMsgBean;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import app.message.mvp.BreakMessageView;
import app.message.mvp.PushMessagePresenter;
import breakmessage.BreakMessageManager;
import sdk.AppContext;

import java.util.ArrayList;

public class BreakMessagePresenter<T extends BreakMessageView> extends BasePresenter<T> implements PushMessagePresenter {
    /**
     * Taken from the view when the field initializers run, which in Java is after the base
     * constructor returns.
     */
    private Context context = mView.get().getContextInfo();
    private RxThread rxThread = new RxThread();
    /**
     * Raised only by clearPushMessages; each request captures it so that a reply from before the
     * latest clear can be recognized as stale.
     */
    private int refreshGeneration;

    public BreakMessagePresenter(T view) {
        super(view);
    }

    @Override
    public void loadPushMessages() {
        // Captured without raising it: if a clear starts before this page arrives, the counter
        // moves on and the page is dropped instead of being appended to the new list.
        final int generation = refreshGeneration;
        LCBusinessHandler handler = new LCBusinessHandler(context, Looper.myLooper()) {
            @Override
            public void handleBusiness(Message msg) {
                switch (msg.what) {
                    case 1:
                        // Only page results are checked against the generation; the no-more signal
                        // and error codes still reach the view.
                        if (generation != refreshGeneration) {
                            break;
                        }
                        BreakMessageInfo breakMsgInfo = (BreakMessageInfo) msg.obj;
                        // The manager accumulates pages, so the view receives the whole list so
                        // far, not just this page.
                        BreakMessageManager.getInstance().addMessageInfo(breakMsgInfo);
                        ArrayList<BreakMsgBean> breakMsgBeans = BreakMessageManager.getInstance().getMessages();
                        mView.get().showBreakMessages(breakMsgBeans);
                        break;
                    case 4003:
                        mView.get().showNoMore();
                        break;
                    default:
                        // Any other message is treated as a failure, and its code in arg1 is
                        // turned into a tip resource.
                        mView.get().showCount(UniBusinessErrorTip.getErrorTipInt(msg.arg1));
                }
            }
        };
        BaseRxOnSubscribe rxTask = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                //根据是否有下页获取数据
                if (!BreakMessageManager.getInstance().hasNextPage()) {
                    //显示没有更多数据
                    handler.obtainMessage(4003).sendToTarget();
                    return;
                }
                String pageSize = String.valueOf(20);
                // The cursor comes from the manager, so pages are requested in order as each
                // result is added.
                String cursor = BreakMessageManager.getInstance().getNextCursor();
                UniUserInfo userInfo = AppContext.getUserProvider().getUserInfo();
                String userId;
                if (!TextUtils.isEmpty(userInfo.getEmail())) {
                    userId = userInfo.getEmail();
                } else {
                    userId = userInfo.getPhone();
                }
                BreakMessageInfo breakMessageInfo = AppContext.getMessageProvider().getBreakMessages(pageSize, cursor, userId, 15000);
                handler.obtainMessage(1, breakMessageInfo).sendToTarget();
            }
        };
        rxThread.createThread(rxTask);
    }

    @Override
    public void clearPushMessages() {
        // Pre-increment invalidates every handler created earlier, including pending loads. For
        // example, a load that captured 3 is ignored once this clear sets the counter to 4.
        final int generation = ++refreshGeneration;
        LCBusinessHandler handler = new LCBusinessHandler(context, Looper.myLooper()) {

            @Override
            public void handleBusiness(Message msg) {
                if (generation != refreshGeneration) {
                    return;
                }
                if (msg.what == 1) {
                    BreakMessageInfo breakMsgInfo = (BreakMessageInfo) msg.obj;
                    // An empty first page shows the no-more state rather than an empty list.
                    if (breakMsgInfo.getBreakMsgBeans().size() > 0) {
                        BreakMessageManager.getInstance().addMessageInfo(breakMsgInfo);
                        ArrayList<BreakMsgBean> breakMsgBeans = BreakMessageManager.getInstance().getMessages();
                        mView.get().showBreakMessages(breakMsgBeans);

                    } else {
                        mView.get().showNoMore();
                    }
                } else {
                    // Error code 23038 is shown as no more data; any other code is shown as an
                    // error tip.
                    if (msg.arg1 == 23038) {
                        mView.get().showNoMore();
                    } else {
                        mView.get().showCount(UniBusinessErrorTip.getErrorTipInt(msg.arg1));
                    }
                }
            }
        };
        BaseRxOnSubscribe rxTask = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // Reset runs on the worker thread before the cursor is read, so the request starts
                // from the manager's initial cursor.
                BreakMessageManager.getInstance().reset();
                String pageSize = String.valueOf(20);
                String cursor = BreakMessageManager.getInstance().getNextCursor();
                UniUserInfo userInfo = AppContext.getUserProvider().getUserInfo();
                String userId;
                if (!TextUtils.isEmpty(userInfo.getEmail())) {
                    userId = userInfo.getEmail();
                } else {
                    userId = userInfo.getPhone();
                }
                BreakMessageInfo breakMessageInfo = AppContext.getMessageProvider().getBreakMessages(pageSize, cursor, userId, 15000);
                handler.obtainMessage(1, breakMessageInfo).sendToTarget();
            }
        };
        rxThread.createThread(rxTask);
    }
}
