/*
 * Presents the alarm parts of an area: it asks the alarm-part model to list or delete parts, and
 * turns the handler message that comes back into view calls. Each request builds its own handler.
 * A message with what 1 is success, with msg.obj as the payload; any other code is failure. Delete
 * shows a wait dialog before calling the model and hides it on every reply; load hides the dialog
 * but does not show one itself.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.os.Message;

import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.arc.ArcDeleteAlarmPartReq;
import com.mm.android.mobilecommon.entity.arc.AreaAlarmPartListReq;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import app.contract.AlarmPartView;
import app.device.task.AlarmPartApi;
import app.device.task.AlarmPartTaskImpl;
import app.res2.StringRes;

import java.util.List;

public class AlarmPartPresenter<T extends AlarmPartView, M extends AlarmPartApi>
        extends BasePresenter<T> implements app.contract.AlarmPartPresenter {

    private M model;
    private Context context;

    public AlarmPartPresenter(T view, Context context) {
        super(view);
        this.context = context;
        // The model is fixed for the presenter's life, and the unchecked cast only holds when M is
        // a type that AlarmPartTaskImpl satisfies.
        model = (M) new AlarmPartTaskImpl();
    }

    @Override
    public void loadAlarmParts(AreaAlarmPartListReq req) {
        LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                // The area head is shown on every result, failed loads included.
                mView.get().showAreaHead();
                if (msg.what == 1) {
                    // The list is raw; its element type is whatever the model posted, passed on to
                    // the view unchanged.
                    List alarmParts = (List) msg.obj;
                    mView.get().onPartsLoaded(alarmParts);
                } else {
                    mView.get().onLoadFailed();
                }
            }
        };
        model.queryAlarmParts(req, handler);
    }

    @Override
    public void deleteAlarmPart(ArcDeleteAlarmPartReq req, final int index) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    boolean result = (boolean) msg.obj;
                    if (result) {
                        mView.get().onPartDeleted(index);
                    } else {
                        mView.get().showToastInfo(StringRes.play_module_delete_failed);
                    }
                } else {
                    // Any code other than 1 is expected to carry a BusinessException in msg.obj,
                    // which is turned into readable text with the context.
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), 0);
                }
            }
        };
        model.deleteAlarmPart(req, handler);
    }
}
