/*
 * Loads the list of maintenance services in the background and reports it to the view.
 * loadServiceList builds a handler that routes code 1 to onLoadSuccess and other codes to
 * onLoadFailed, then starts a task that fetches the infos through the page provider. The context
 * used by the handler is taken from the view once, at construction.
 */
package app.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.MaintainServiceInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import java.util.List;

import app.contract.MaintainServiceContract;
import app.contract.MaintainServiceView;
import sdk.AppContext;

public class MaintainServicePresenter<T extends MaintainServiceView> extends BasePresenter<T> implements MaintainServiceContract {

    private Context context;

    public MaintainServicePresenter(T view) {
        super(view);
        // The view must be able to give its context when the presenter is created.
        this.context = view.getContextInfo();
    }

    @Override
    public void loadServiceList() {
        if(mView == null || mView.get() == null) {
            return;
        }
        Handler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                // Called for every outcome; this method does not show a dialog itself.
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    List<MaintainServiceInfo> infos = (List<MaintainServiceInfo>) msg.obj;
                    mView.get().onLoadSuccess(infos);
                } else {
                    mView.get().onLoadFailed();
                }
            }
        };
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                List<MaintainServiceInfo> infos = AppContext.getPageProvider().getMaintainServiceInfos(15000);
                // A null list becomes code 2, which the handler reports as a failure; an empty
                // list still counts as success.
                if (infos != null) {
                    handler.obtainMessage(1, infos).sendToTarget();
                } else {
                    handler.obtainMessage(2).sendToTarget();
                }
            }
        };
        // Registered with the base presenter, as in the other background loaders.
        addRxSubscription(new RxThread().createThread(rxOnSubscribe));
    }
}
