/*
 * Loads pages of user push records into a UserPushView through the message provider and maps each
 * reply to a list, an end-of-data state or an error tip. Every call builds a fresh handler on the
 * calling thread's looper, so results arrive on that thread.
 */
package alarm.message;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import app.message.mvp.SearchPresenter;
import app.message.mvp.UserPushView;
import app.provider.ChannelMessageProvider;
import sdk.AppContext;

import java.util.List;

public class RecordsPresenter<T extends UserPushView> extends BasePresenter<T> implements SearchPresenter {

    private Context context;
    protected ChannelMessageProvider messageModel = AppContext.getMessageProvider();

    public RecordsPresenter(T t) {
        super(t);
        // The context comes from the view once, at construction, and is reused by every handler.
        context = mView.get().getContextInfo();
    }

    @Override
    public void search() {
        LCBusinessHandler lcBusinessHandler = new LCBusinessHandler(context, Looper.myLooper()) {
            @Override
            public void handleBusiness(Message msg) {
                // Any reply with what 1 is shown as a list, whatever its arg1; otherwise arg1 4003
                // means no more records.
                if (1 == (msg.what)) {
                    mView.get().showUserPushList((List) (msg.obj));
                } else if (4003 == msg.arg1) {
                    mView.get().showNoMore();
                } else {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTipInt(msg.arg1), Toast.LENGTH_SHORT);
                }
            }
        };
        messageModel.loadSummary(lcBusinessHandler);
    }

    @Override
    public void clearSearch() {

        LCBusinessHandler lcBusinessHandler = new LCBusinessHandler(context, Looper.myLooper()) {
            @Override
            public void handleBusiness(Message msg) {
                // Unlike search, success here also needs arg1 0, and other errors go to showCount
                // as a tip resource rather than a toast.
                if (1 == (msg.what) && 0 == (msg.arg1)) {
                    mView.get().showUserPushList((List) (msg.obj));
                } else {
                    if (4003 == msg.arg1) {
                        mView.get().showNoMore();
                    } else if (23038 == msg.arg1) {
                        // unsupported is treated like no more data
                        mView.get().showNoMore();
                    } else {
                        mView.get().showCount(UniBusinessErrorTip.getErrorTipInt(msg.arg1));
                    }
                }
            }
        };
        messageModel.loadLatest(lcBusinessHandler);
    }
}
