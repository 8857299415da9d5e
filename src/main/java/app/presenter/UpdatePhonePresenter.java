/*
 * Saves a start-view configuration to the server in the background and reports success or failure
 * to the view. The config is serialized to JSON and sent through the page provider; once that call
 * returns, the task posts code 1, and the handler hides the wait dialog and calls onSaveSuccess
 * with the original config and url. Any other message code leads to onSaveFailed.
 */
package app.presenter;

import android.os.Handler;
import android.os.Message;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.config.UpdatePhoneConfig;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.JsonUtil;

import contract.StartDefaultViewPresenter;
import contract.StartDefaultViewView;
import sdk.AppContext;

public class UpdatePhonePresenter<T extends StartDefaultViewView> extends BasePresenter<T> implements StartDefaultViewPresenter {

    private android.content.Context context;

    public UpdatePhonePresenter(android.content.Context context, T view) {
        super(view);
        this.context = context;
    }

    @Override
    public void saveStartDefaultView(final UpdatePhoneConfig config, final String url) {
        // With no view there is nothing to report to, so nothing is saved.
        if (mView == null || mView.get() == null) {
            return;
        }
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        Handler handler =
                new LCBusinessHandler(context) {
                    @Override
                    public void handleBusiness(Message msg) {
                        // The view is looked up again when the message arrives, since the
                        // reference may have been cleared in the meantime.
                        T view = mView == null ? null : mView.get();
                        if (view == null) {
                            return;
                        }
                        view.hideProgressDialog();
                        if (msg.what == 1) {
                            // The url is not sent to the server; it is only handed back to the
                            // view on success.
                            view.onSaveSuccess(config, url);
                        } else {
                            view.onSaveFailed();
                        }
                    }
                };
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                if (handler == null) {
                    return;
                }
                AppContext.getPageProvider().updatePhoneConfig(JsonUtil.toJson(config), 15000);
                // Reached only if updatePhoneConfig returns without throwing; success is not read
                // from a return value.
                handler.obtainMessage(1).sendToTarget();
            }
        };
        // The returned subscription is not passed to addRxSubscription.
        new RxThread().createThread(rxOnSubscribe);
    }
}
