/*
 * Backs an area-authority screen. dispatchBundleData fills a device, an authority-status list, an
 * area-room list and a flag from a Bundle, and plain getters expose them. setDevice separately
 * fetches the device's area rooms through the device service inside a task run by RxThread, and
 * reports the outcome to the view through an LCBusinessHandler.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import app.contract.AreaAuthorityPresenter;
import app.contract.AreaAuthorityView;
import res.StringRes;
import sdk.AppContext;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.arc.mode.AuthorityStatusBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.AppConstant;

import java.util.ArrayList;

public class ArcAuthorityPresenter<T extends AreaAuthorityView> extends BasePresenter<T> implements AreaAuthorityPresenter {


    private Context context;
    private DeviceEntity device;
    private boolean fromArcEdit;
    /**
     * Both lists start empty and are replaced only by non-null bundle values, so their getters
     * return a list rather than null even when the bundle lacks the keys.
     */
    private ArrayList<AuthorityStatusBean> authorityStatusList = new ArrayList<>();
    private ArrayList<AreaRoomBean> areaRoomList = new ArrayList<>();

    public ArcAuthorityPresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public void setDevice(DeviceEntity device) {
        // The handler hides this dialog on every message it handles, whether success or error.
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        final LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                // what 1 is the code doTask below posts with the fetched list. Any other message
                // takes the error branch, where arg1 3009 only hides loading and every other code
                // shows the no-rooms state.
                if (msg.what == 1) {
                    ArrayList<AreaRoomBean> areaRoomBeans = (ArrayList)msg.obj;
                    mView.get().showRooms(areaRoomBeans);
                } else {
                    if (msg.arg1 == 3009)
                        mView.get().hideLoading();
                    else
                        mView.get().showNoRooms();
                }
            }
        };
        RxThread rxThread = new RxThread();

        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // These values come from the argument, not the device field. setDevice never
                // stores its argument, so getDeviceEntity still returns whatever
                // dispatchBundleData set.
                String deviceSN = device.getSN();
                String devUserName = device.getUserName();
                String devPassword = device.getRealPwd();
                // The call is blocking and takes a timeout argument of 15 * 1000. A
                // BusinessException thrown here leaves doTask before the success message below is
                // posted.
                ArrayList<AreaRoomBean> list = AppContext.getDeviceService().getAreaRooms(deviceSN, devUserName, devPassword, 15*1000);
                handler.obtainMessage(1, list).sendToTarget();
            }

        };

        rxThread.createThread(baseRxOnSubscribe);

    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        //接受设备
        if (bundle != null && bundle.containsKey(AppConstant.DEVICE)) {
            device = (DeviceEntity) bundle.getSerializable(AppConstant.DEVICE);
        }

        if (bundle != null && bundle.containsKey("Arc_AuthorityStatusList") && bundle.getSerializable("Arc_AuthorityStatusList") != null) {
            // The raw cast assumes the serialized value is a list of AuthorityStatusBean; no
            // element check is made.
            authorityStatusList = (ArrayList)bundle.getSerializable("Arc_AuthorityStatusList");
        }

        if (bundle != null && bundle.containsKey("Arc_CalvaZaList") && bundle.getSerializable("Arc_CalvaZaList") != null) {
            areaRoomList = (ArrayList)bundle.getSerializable("Arc_CalvaZaList");
        }

        // fromArcEdit stays false unless the bundle carries this key, and isAuthorized returns it
        // unchanged.
        if (bundle != null && bundle.containsKey("from_arc_edit_user")) {
            fromArcEdit = bundle.getBoolean("from_arc_edit_user");
        }
    }

    @Override
    public ArrayList<AuthorityStatusBean> getAuthorityStatuses() {
        return authorityStatusList;
    }

    @Override
    public boolean isAuthorized() {
        return fromArcEdit;
    }

    @Override
    public DeviceEntity getDeviceEntity() {
        return device;
    }

    @Override
    public ArrayList<AreaRoomBean> getAreaRooms() {
        return areaRoomList;
    }
}
