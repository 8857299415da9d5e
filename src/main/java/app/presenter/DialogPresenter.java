/*
 * Serves dialog views: name checks, group creation and renaming, and name saving are forwarded to
 * a DialogModel built from the view's context. The confirm, cancel and result-delivery actions
 * instead post a view callback through a handler with a 200 ms delay, so they run later on the
 * handler's thread rather than inside the caller's call. The constructor builds the model and then
 * the handler, and both need the view to be attached.
 */
package app.presenter;

import android.content.Intent;
import android.os.Message;

import com.mm.android.base.mvp.model.DialogModel;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import contract.DialogContract;
import contract.DialogView;
import app.model.DialogModelBase;

public class DialogPresenter<T extends DialogView, F extends DialogModelBase> extends BasePresenter<T> implements DialogContract {

    protected F model;

    /**
     * Used here only to post delayed runnables; handleBusiness is left empty.
     */
    protected DHBaseHandler handler;

    public DialogPresenter(T view) {
        super(view);
        initModel();
        initHandler();
    }

    @Override
    public boolean isChannelNameAvailable(int deviceId, String name) {
        return model.isChannelNameAvailable(deviceId, name);
    }

    @Override
    public void addGroup(String name, int channelId, int devType) {
        model.addGroup(name, channelId, devType);
    }

    @Override
    public String filterIllegalChars(String text) {
        return model.filterIllegalChars(text);
    }

    @Override
    public boolean isGroupNameAvailable(String name) {
        return model.isGroupNameAvailable(name);
    }

    @Override
    public void confirm() {
        // The view is looked up when the runnable runs, 200 ms later, not when confirm is called.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mView.get().onConfirm();
            }
        }, 200);
    }

    @Override
    public boolean isNameValid(String name) {
        return model.isNameValid(name);
    }

    @Override
    public void saveName(String name, int deviceId, int channelId) {
        model.saveName(name, deviceId, channelId);
    }

    @Override
    public void deliverResult(final Intent intent) {
        // The intent is captured as final so the runnable can deliver it after the delay.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mView.get().onIntent(intent);
            }
        }, 200);
    }

    @Override
    public void renameGroup(String oldName, String newName) {
        model.renameGroup(oldName, newName);
    }

    @Override
    public void cancel() {
        // Same deferred pattern as confirm, ending in onCancel.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mView.get().onCancel();
            }
        }, 200);
    }

    @Override
    public boolean isEmapNameAvailable(String name) {
        return model.isEmapNameAvailable(name);
    }


    protected void initHandler() {
        // Built over the view reference; nothing in this class sends it messages, so
        // handleBusiness has nothing to do.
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
