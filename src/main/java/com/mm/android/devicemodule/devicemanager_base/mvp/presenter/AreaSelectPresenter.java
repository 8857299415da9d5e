/*
 * Loads the area rooms of one device on a worker thread and shows the enabled ones to an
 * area-picking view, marking those the caller had already chosen. dispatchIntentData reads the
 * device serial and the earlier selection from the launching Intent and looks up the stored device
 * record. onMarkerStart then queries rooms with that device's credentials and hands the reply to a
 * handler that filters and marks them. dispatchIntentData must run first, because the worker reads
 * deviceEntity and the handler reads selectedAreas.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.widget.Toast;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import app.contract.AreaPickView;
import app.contract.MarkerPresenter;
import app.res2.StringRes;
import sdk.AppContext;

import java.util.ArrayList;

public class AreaSelectPresenter<T extends AreaPickView> extends BasePresenter<T>
        implements MarkerPresenter {

    private Context context;
    private String deviceSN;
    /**
     * Local database record for deviceSN under the current account; its serial, user name and real
     * password are sent with the room query.
     */
    private DeviceEntity deviceEntity;
    /**
     * Areas chosen before this screen opened, from the "selectArea" extra; only entries with
     * isSelected set count as chosen.
     */
    private ArrayList<AreaRoomBean> selectedAreas;

    public AreaSelectPresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            deviceSN = intent.getStringExtra("deviceSN");
            deviceEntity = DeviceDao.getInstance(context, AppContext.getAccountProvider().getUsername(3)).getDeviceBySN(deviceSN);
            selectedAreas = (ArrayList<AreaRoomBean>) intent.getSerializableExtra("selectArea");
        }
    }

    @Override
    public void onMarkerStart() {
        // The dialog stays up until the handler gets a reply, success or failure.
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);

        LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    // Each enabled room is kept, and it is flagged selected when any earlier
                    // chosen area has the same id; disabled rooms are dropped. For example, a
                    // reply with ids 1 (enabled), 2 (disabled) and 3 (enabled) and an earlier
                    // selection of {3} gives [1 unselected, 3 selected].
                    ArrayList<AreaRoomBean> roomBeens = (ArrayList<AreaRoomBean>) msg.obj;
                    ArrayList<AreaRoomBean> rooms = new ArrayList<AreaRoomBean>();
                    if (roomBeens != null) {
                        for (AreaRoomBean roomBean : roomBeens) {
                            if (roomBean.isEnable()) {
                                for (AreaRoomBean room : selectedAreas) {
                                    if (room.isSelected() && (roomBean.getId() == room.getId())) {
                                        roomBean.setSelected(true);
                                    }
                                }
                                rooms.add(roomBean);
                            }
                        }
                        // An empty filtered list or a null reply leaves the view as it was instead
                        // of showing an empty picker.
                        if (rooms.size() > 0) {
                            mView.get().showPickedAreas(rooms);
                        }
                    }
                } else {
                    // Any message other than what == 1 is expected to carry a BusinessException,
                    // which is turned into a user-facing tip.
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException)msg.obj, context), Toast.LENGTH_SHORT);
                }
            }
        };

        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(handler) {

            @Override
            public void doTask() throws BusinessException {
                // Runs off the main thread; the query waits up to 15000 ms and the rooms reach the
                // handler as a what == 1 message.
                String deviceSN = deviceEntity.getSN();
                String userName = deviceEntity.getUserName();
                String passWord = deviceEntity.getRealPwd();
                ArrayList<AreaRoomBean> roomBeens = AppContext.getDeviceService().getAreaRooms(deviceSN, userName, passWord, 15000);
                handler.obtainMessage(1, roomBeens).sendToTarget();
            }
        };
        RxThread mThread = new RxThread();
        mThread.createThread(onSubscribe);
    }
}
