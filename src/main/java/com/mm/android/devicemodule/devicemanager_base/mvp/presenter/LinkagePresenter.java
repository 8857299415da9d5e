/*
 * Loads and saves a device's disable-linkage time section for a LinkageView. Each public method
 * shows a wait dialog, builds a one-off Handler and passes it with the device to the model. The
 * handler hides the dialog and updates the view, treating message code 1 as success and 2 as
 * failure. It does nothing once the view reference is gone.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.os.Handler;
import android.os.Message;

import com.company.NetSDK.NET_CFG_DISABLE_LINKAGE_TIME_SECTION;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import app.contract.LinkageView;
import app.device.task.DisableLinkageConfig;
import app.device.task.LinkageTimeApi;
import app.res2.StringRes;

public class LinkagePresenter<T extends LinkageView, M extends LinkageTimeApi> extends BasePresenter<T> implements app.contract.LinkagePresenter {
    /**
     * Set in the constructor to a DisableLinkageConfig cast to M, whatever M the caller names.
     */
    private M model;
    /**
     * Holds the section from the most recent successful load; each later successful load replaces
     * it.
     */
    private NET_CFG_DISABLE_LINKAGE_TIME_SECTION linkageSection;

    public LinkagePresenter(T view) {
        super(view);
        model = (M) new DisableLinkageConfig();
    }

    @Override
    public void loadLinkage(Device device) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        // A Handler built without a Looper binds to the calling thread's Looper, so the callback
        // runs on the thread that called loadLinkage.
        Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // The view can be released while the query is pending, so this check comes before
                // any view call, including hiding the dialog.
                if(mView.get()==null) return;
                mView.get().hideProgressDialog();
                switch (msg.what) {
                    case 1: {
                        linkageSection = (NET_CFG_DISABLE_LINKAGE_TIME_SECTION) msg.obj;
                        mView.get().showLinkageSection(linkageSection);
                    }
                    break;
                    case 2: {
                        mView.get().showLinkageEmpty();
                    }
                }
            }
        };
        model.queryLinkageTimeSection(handler,device);
    }

    @Override
    public void saveLinkageSection(NET_CFG_DISABLE_LINKAGE_TIME_SECTION section, Device device, final boolean enable) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if(mView.get()==null) return;
                mView.get().hideProgressDialog();
                switch (msg.what) {
                    case 1: {
                        // On success the view shows the enable value the caller requested, not a
                        // value read back from the device; enable is final so this anonymous
                        // handler can capture it.
                        mView.get().setLinkageEnabled(enable);
                    }
                    break;
                    case 2: {
                        // On failure the linkage controls are hidden rather than reset to their
                        // previous state.
                        mView.get().hideLinkage();
                    }
                }
            }
        };
        model.setLinkageTimeSection(handler,device,enable,section);
    }
}
