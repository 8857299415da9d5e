/*
 * Fetches help text for a device and channel in the background and shows it on the view.
 * getHelpDocument shows a wait dialog, then a task queries the page provider with the session id,
 * decodes a non-empty answer and posts it as code 1, while a null or empty answer posts code 2.
 * The handler hides the dialog and calls showOcrInfo for code 1 and onQueryOcrInfoFailed for any
 * other code.
 */
package app.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.Base64Decoder;
import com.mm.android.mobilecommon.utils.StringUtils;

import contract.OcrContract;
import contract.OcrView;
import sdk.AppContext;

public class OcrPresenter<T extends OcrView> extends BasePresenter<T> implements OcrContract {

    private Context context;

    public OcrPresenter(Context context, T view) {
        super(view);
        this.context = context;
    }

    @Override
    public void getHelpDocument(final String deviceSn, final String channel, final String type) {
        if(mView == null || mView.get() == null) {
            return;
        }
        // Shown before work starts; it is hidden in the handler on either outcome.
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        Handler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                // The view may be gone by the time the answer arrives, so the handler checks again
                // before touching it.
                if (mView == null || mView.get() == null) {
                    return;
                }
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    // The posted payload is cast to String, so the decoded value must be a String
                    // for this cast to succeed.
                    String info = (String) msg.obj;
                    mView.get().showOcrInfo(info);
                } else {
                    mView.get().onQueryOcrInfoFailed();
                }
            }
        };
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // Skips the request when there is no handler to receive the result.
                if (handler == null) {
                    return;
                }
                // The session id is read on the worker thread when the task runs.
                String sessionId = AppContext.getUserProvider().getSessionId();
                String ocrInfo = AppContext.getPageProvider().queryOcrInfo(sessionId, deviceSn, channel, type, 15000);
                // the server answers Base64-encoded
                if (StringUtils.notNullNorEmpty(ocrInfo)) {
                    handler.obtainMessage(1,Base64Decoder.decode(ocrInfo)).sendToTarget();
                } else {
                    // Code 2 carries no payload; the handler only checks what.
                    handler.obtainMessage(2).sendToTarget();
                }
            }
        };
        // Kept so that uninit cancels the query when the screen closes.
        addRxSubscription(new RxThread().createThread(rxOnSubscribe));
    }
}
