package app.presenter;

import android.content.Intent;
import android.os.Message;

import com.mm.android.base.mvp.model.DialogModel;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import app.contract.DialogContract;
import app.contract.DialogView;
import app.model.DialogModelBase;

/**
 * Hands checks and formatting to the dialog model. Confirm, cancel and intent callbacks reach the
 * view after a short delay.
 */
public class DialogPresenter<T extends DialogView, F extends DialogModelBase> extends BasePresenter<T> implements DialogContract {

    protected F model;

    protected DHBaseHandler handler;

    public DialogPresenter(T view) {
        super(view);
        initModel();
        // The handler is created after the model and wraps the same view reference.
        initHandler();
    }

    @Override
    public boolean checkViewType(int viewId, String type) {
        return model.checkViewType(viewId, type);
    }

    @Override
    public void setButton(String btnName, int viewId, int timeOutVisable) {
        model.setButton(btnName, viewId, timeOutVisable);
    }

    @Override
    public String encodePassword(String pwd) {
        return model.encodePassword(pwd);
    }

    @Override
    public boolean checkMessage(String message) {
        return model.checkMessage(message);
    }

    @Override
    public void postConfirm() {
        // The view is read when the runnable fires, 200 ms later, so it must still be attached
        // then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mView.get().onConfirm();
            }
        }, 200);
    }

    @Override
    public boolean checkPassword(String pwd) {
        return model.checkPassword(pwd);
    }

    @Override
    public void setMessage(String message, int viewId, int showInfo) {
        model.setMessage(message, viewId, showInfo);
    }

    @Override
    public void postIntent(final Intent intent) {
        // The intent is final so the delayed runnable can capture it. It is delivered unchanged
        // after 200 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mView.get().onIntent(intent);
            }
        }, 200);
    }

    @Override
    public void saveMessage(String type, String message) {
        model.saveMessage(type, message);
    }

    @Override
    public void postCancel() {
        // Uses the same 200 ms delay as confirm and intent, so callbacks posted together arrive in
        // posting order.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mView.get().onCancel();
            }
        }, 200);
    }

    @Override
    public boolean verifyMessage(String message) {
        return model.verifyMessage(message);
    }


    protected void initHandler() {
        // handleBusiness does nothing; this handler only runs delayed runnables.
        handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBusiness(Message msg) {
            }
        };
    }

    protected void initModel() {
        this.model = (F) new DialogModel(mView.get().getContextInfo());
    }
}
