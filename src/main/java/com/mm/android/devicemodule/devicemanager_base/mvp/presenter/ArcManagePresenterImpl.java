/*
 * Runs three asynchronous area and room operations for a view: deleting an entry, loading area
 * rooms for a device request, and assigning a device to a room. Each method shows a wait dialog
 * and builds a one-off LCBusinessHandler on the stored context. It passes that handler to the
 * ArcRoomService call, which reports back through it. Each handler hides the dialog first. It then
 * routes on the message: what equal to 1 carries the payload in obj, arg1 equal to 3009 calls
 * showEmpty, and anything else takes a fallback specific to that method.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.os.Message;

import app.contract.ArcManagePresenter;
import app.contract.ArcManageView;
import app.device.task.ArcRoomService;
import app.res2.StringRes;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.arc.ArcDeleteArcReq;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceReq;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class ArcManagePresenterImpl<T extends ArcManageView, M extends ArcRoomService> extends BasePresenter<T> implements ArcManagePresenter {

    private Context context;
    private M service;

    public ArcManagePresenterImpl(Context context, T view) {
        super(view);
        this.context = context;
        // The service is always created here as a plain ArcRoomService and cast to M, so a subtype
        // given for M is never instantiated by this constructor.
        service = (M) new ArcRoomService();
    }

    @Override
    public void deleteArc(ArcDeleteArcReq req, final int position) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                // On the success path obj must be a Boolean, and position is passed back unchanged
                // so the view can match the result to the entry it asked to delete.
                if (msg.what == 1) {
                    Boolean success = (Boolean) msg.obj;
                    mView.get().onAreaDeleted(success, position);
                } else if (msg.arg1 == 3009) {
                    mView.get().showEmpty();
                } else {
                    mView.get().showLoading();
                }
            }
        };

        service.deleteArc(req, handler);
    }

    @Override
    public void addDevice(ArcDeviceReq req) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    // On success obj is cast unchecked to a list of AreaRoomBean and handed to the
                    // view whole.
                    ArrayList<AreaRoomBean> success = (ArrayList<AreaRoomBean>) msg.obj;
                    mView.get().showAreaRooms(success);
                } else if (msg.arg1 == 3009) {
                    mView.get().showEmpty();
                } else {
                    mView.get().hideLoading();
                }
            }
        };

        // The request is sent through loadAreaRooms, so the success payload is the room list shown
        // above.
        service.loadAreaRooms(req, handler);
    }

    @Override
    public void bindDevice(DeviceEntity deviceEntity, List<AreaRoomBean> areaRoomBeans, AreaRoomBean room, Integer index) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    // Unboxing obj into a primitive boolean requires a non-null Boolean on the
                    // success path.
                    boolean success = (Boolean) msg.obj;
                    mView.get().setRefreshing(success);
                } else if (msg.arg1 == 3009) {
                    mView.get().showEmpty();
                } else {
                    mView.get().onComplete();
                }
            }
        };

        service.assignZone(deviceEntity, areaRoomBeans, room, index, handler);
    }
}
