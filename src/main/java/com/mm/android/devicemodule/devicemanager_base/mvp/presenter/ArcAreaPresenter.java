/*
 * Sends area create, delete and device-binding requests for an alarm host through an
 * ArcAreaService and turns each result into view updates. Each public method shows a progress
 * dialog, builds its own LCBusinessHandler and hands it with the request to the model, and the
 * reply hides the dialog. A message with what 1 is success. Otherwise an arg1 of 3009 goes to
 * onAreaEditError, and other failures show an error tip or restore the view's editing state.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.os.Message;

import app.contract.AreaEditView;
import app.device.task.ArcAreaApi;
import app.device.task.ArcAreaService;
import app.res2.StringRes;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.arc.ArcCreateAreaReq;
import com.mm.android.mobilecommon.entity.arc.ArcDeleteArcReq;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceReq;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;

/**
 * @describe 报警主机报警区域编辑Presenter
 */
public class ArcAreaPresenter<T extends AreaEditView, M extends ArcAreaApi> extends BasePresenter<T> implements app.contract.ArcAreaPresenter {

    private Context context;
    private M model;

    public ArcAreaPresenter(T arcAreaView, Context context) {
        super(arcAreaView);
        this.context = context;
        // The model is always an ArcAreaService cast to M, whatever type argument M is given.
        model = (M) new ArcAreaService();
    }

    @Override
    public void createArea(final ArcCreateAreaReq request) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        LCBusinessHandler areaHandler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    // Success carries the new area id as an Integer. The bean is built locally
                    // from that id, the request's room name, mode "D" and enabled, not read back
                    // from the service.
                    int areaId = (int) msg.obj;
                    AreaRoomBean bean = new AreaRoomBean();
                    bean.setId(areaId);
                    bean.setName(request.getRoomName());
                    bean.setMode("D");
                    bean.setEnable(true);
                    mView.get().showAreaDetail(bean);
                } else {
                    // Any other failure is read as a BusinessException in obj to pick the error
                    // tip.
                    if (msg.arg1 == 3009) {
                        mView.get().onAreaEditError();
                    } else {
                        mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), 0);
                        mView.get().hideAreaEditing();
                    }
                }
            }
        };
        model.createArea(request, areaHandler);
    }

    @Override
    public void deleteArc(ArcDeleteArcReq req) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        LCBusinessHandler areaHandler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    // The Boolean result goes straight to setAreaFlag.
                    Boolean flag = (Boolean) msg.obj;
                    mView.get().setAreaFlag(flag);
                } else {
                    if (msg.arg1 == 3009) {
                        mView.get().onAreaEditError();
                    } else {
                        // A delete failure other than 3009 shows no error tip, only the editing
                        // state.
                        mView.get().showAreaEditing();
                    }
                }
            }
        };
        model.deleteArc(req, areaHandler);
    }

    @Override
    public void bindDeviceToArea(ArcDeviceReq req, AreaRoomBean bean) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        LCBusinessHandler areaHandler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    Boolean flag = (Boolean) msg.obj;
                    // The Boolean result goes straight to setAreaEnabled.
                    mView.get().setAreaEnabled(flag);
                } else {
                    if (msg.arg1 == 3009) {
                        mView.get().onAreaEditError();
                    } else {
                        mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), 0);
                        mView.get().showAreaSaved();
                    }
                }
            }
        };
        // The area bean is passed to the model along with the binding request.
        model.bindRoom(req, bean, areaHandler);
    }
}
