/*
 * Runs a help-content search off the main thread and reports the outcome to the view. search shows
 * a wait dialog, builds a handler that dismisses it and routes message code 1 to showSearchResult
 * and any other code to onSearchFailed, then starts a background task that queries the page
 * provider with the user's session and posts the result. The task's subscription is registered
 * with the base presenter.
 */
package app.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.HelperSearchResultWrap;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import java.util.List;

import contract.HelperSearchContract;
import contract.HelperSearchView;
import sdk.AppContext;

public class HelperSearchPresenter<T extends HelperSearchView> extends BasePresenter<T> implements HelperSearchContract {

    private Context context;

    public HelperSearchPresenter(Context context, T view) {
        super(view);
        this.context = context;
    }

    @Override
    public void search(final String searchKey, final String searchRange) {
        // Without a view there is nothing to show progress or results on, so no search starts.
        if(mView == null || mView.get() == null) {
            return;
        }
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        Handler handler = new LCBusinessHandler(context) {

            @Override
            public void handleBusiness(Message msg) {
                // Hidden first, whatever the outcome.
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    // Code 1 carries the result list in obj, as posted by the task below.
                    List<HelperSearchResultWrap> list = (List<HelperSearchResultWrap>) msg.obj;
                    mView.get().showSearchResult(list);
                } else {
                    mView.get().onSearchFailed();
                }
            }
        };
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // Checked before any request is made; nothing is posted if there is no handler.
                if (handler == null) {
                    return;
                }
                String sessionId = AppContext.getUserProvider().getSessionId();
                List<HelperSearchResultWrap> resultBeans = AppContext.getPageProvider().searchHelper(sessionId,searchKey,searchRange, 15000);
                // The result is posted even when the provider returns null, so the view may
                // receive a null list.
                handler.obtainMessage(1, resultBeans).sendToTarget();
            }
        };
        addRxSubscription(new RxThread().createThread(rxOnSubscribe));
    }

}
