/*
 * Drives an area list screen by passing each request to an ArcAlarmTasks model and turning the
 * reply into view calls. Loading rooms, moving a zone and deleting an entry all follow the same
 * steps. Each shows a progress dialog, builds an LCBusinessHandler bound to the context and passes
 * it to the model. On reply it hides the dialog and branches on what 1 for success, otherwise on
 * whether arg1 is 3009.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.os.Message;

import app.contract.ArcDevicePresenter2;
import app.contract.ArcAreaListView;
import app.device.task.ArcAlarmTasks;
import res.StringRes;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.arc.ArcDeleteArcReq;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceReq;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class DeviceArcPresenter<T extends ArcAreaListView, M extends ArcAlarmTasks> extends BasePresenter<T> implements ArcDevicePresenter2 {

    private M model;

    private Context context;


    public DeviceArcPresenter(Context context, T view) {
        super(view);
        this.context = context;
        // The cast is unchecked under erasure, so the field always holds a plain ArcAlarmTasks
        // whatever type M names.
        model = (M)new ArcAlarmTasks();
    }

    @Override
    public void loadArcDevice(ArcDeviceReq req) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    ArrayList<AreaRoomBean> areaRoomBeans = (ArrayList)msg.obj;
                    mView.get().showAreaRooms(areaRoomBeans);
                } else {
                    // On failure, arg1 3009 shows the empty state and any other code only hides
                    // loading.
                    if (msg.arg1 == 3009)
                        mView.get().showEmpty();
                    else
                        mView.get().hideLoading();
                }
            }
        };
        model.getAreaRooms(req, handler);
    }

    @Override
    public void bindDeviceAreas(DeviceEntity deviceEntity, List<AreaRoomBean> areaRoomBeans, AreaRoomBean areaRoomBean, Integer position) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    // A success reply carries a Boolean, which is passed straight to the view as
                    // its refreshing flag.
                    boolean result = (Boolean) msg.obj;
                    mView.get().setRefreshing(result);
                } else {
                    // On failure, arg1 3009 shows the empty state and any other code calls
                    // onComplete.
                    if (msg.arg1 == 3009)
                        mView.get().showEmpty();
                    else
                        mView.get().onComplete();
                }
            }
        };
        // The full list, the target area and the position go to the model as given; the presenter
        // keeps no copy of them.
        model.moveZone(deviceEntity, areaRoomBeans, areaRoomBean, position, handler);

    }

    @Override
    public void deleteArcAt(ArcDeleteArcReq req, int position) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    Boolean result = (Boolean) msg.obj;
                    // position is captured from the call, so the view gets both the model's
                    // Boolean outcome and the row it applies to.
                    mView.get().updateSelection(result, position);
                } else {
                    if (msg.arg1 == 3009)
                        mView.get().showEmpty();
                    else
                        mView.get().showLoading();
                }
            }
        };
        // On failure, arg1 3009 shows the empty state and any other code calls showLoading.
        model.deleteArc(req, handler);

    }
}
