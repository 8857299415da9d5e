/*
 * Loads and saves a device's storage settings through StorageModelImpl. Results come back as
 * messages to a StorageHandler, which forwards them to the view. The message code picks the view
 * call: 1 gives the list, 9002 show, 9001 update, 9003 the format result and 2 an error. The
 * presenter keeps one handler in a field; loadStorage replaces it, and saveStorage reuses it or
 * makes one if none exists.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.os.Message;

import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.solarIpc.SolarIPCStorage;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import app.contract.SolarStorageView;
import app.contract.StorageSettingsPresenter;
import app.device.task.SolarStorageApi;
import app.device.task.StorageModelImpl;
import app.res2.StringRes;

import java.lang.ref.WeakReference;
import java.util.List;

public class StoragePresenter<T extends SolarStorageView> extends BasePresenter<T>
        implements StorageSettingsPresenter {

    private SolarStorageApi model = new StorageModelImpl();
    /**
     * Shared by load and save, so the reply to a save arrives on the handler made by the latest
     * load.
     */
    protected DHBaseHandler handler;

    public StoragePresenter(T view) {
        super(view);
    }

    // Passes storage results on to the view while it is still attached
    public static class StorageHandler<T extends SolarStorageView> extends DHBaseHandler<T> {
        /**
         * Weak, so once the view is gone every message is dropped and nothing is called on it.
         */
        WeakReference<T> viewRef;
        public StorageHandler(WeakReference<T> dhView) {
            super(dhView);
            this.viewRef = dhView;
        }

        @Override
        protected void handleBusiness(Message msg) {
            // The dialog is hidden for every message while the view exists; a code outside the
            // handled set then does nothing more.
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().hideProgressDialog();
                if (msg.what == 1) {
                    List hddInfoList = (List) msg.obj;
                    viewRef.get().showStorageList(hddInfoList);
                    return;
                } else if (msg.what == 9002) {
                    SolarIPCStorage storage = (SolarIPCStorage) msg.obj;
                    viewRef.get().showStorage(storage);
                    return;
                } else if (msg.what == 9001) {
                    SolarIPCStorage storage = (SolarIPCStorage) msg.obj;
                    viewRef.get().updateStorage(storage);
                    return;
                } else if (msg.what == 9003) {
                    boolean result = (boolean) msg.obj;
                    viewRef.get().showFormatResult(result, null);
                    return;
                } else if (msg.what == 2) {
                    // Only a BusinessException empties the view and shows its description; any
                    // other object under code 2 is ignored.
                    if (msg.obj instanceof BusinessException) {
                        BusinessException e = (BusinessException) msg.obj;
                        viewRef.get().showEmpty();
                        viewRef.get().showToastInfo(e.errorDescription, 0);
                    }
                    return;
                }
            }
        }
    }

    @Override
    public void loadStorage(Device device) {
        // Clearing the old handler's queue means a reply still pending from an earlier load is not
        // delivered after a new load starts.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        handler = new StorageHandler<T>(mView);
        // The cast holds because the field was just set to a StorageHandler.
        model.getStorage(device, (StorageHandler)handler);
    }

    @Override
    public void saveStorage(Device device, SolarIPCStorage storage) {
        // Covers a save made before any load. Load shows no dialog, but save does, and the handler
        // hides it on any reply while the view is attached.
        if (this.handler == null) {
            this.handler = new StorageHandler<T>(mView);
        }
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        model.setStorage(device, storage, handler);
    }
}
