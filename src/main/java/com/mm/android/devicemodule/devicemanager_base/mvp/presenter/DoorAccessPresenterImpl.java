/*
 * Shows door-access device data on an AccessRecordView by starting queries on an
 * AccessRecordService model and turning each reply, which arrives as a Handler message, into view
 * calls. saveDevice, setDeviceEnabled and updateDevice each build a new handler and pass it with
 * the device to queryDevice, queryDeviceStatus or queryChannels, and what == 1 marks success in
 * every handler. The two static handlers hold the presenter's weak view reference and drop replies
 * once the view is gone. dispatchBundleData chooses the device to show: the one in the bundle,
 * else the stored last door-access device matched by serial, else the first known device, clearing
 * records when there is none.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.doorAccess.DoorAccessStatus;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogUtil;

import app.contract.AccessRecordView;
import app.contract.DeviceEditPresenter;
import app.res2.StringRes;
import sdk.AppContext;
import app.device.task.AccessRecordService;
import app.device.task.DeviceTaskApi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DoorAccessPresenterImpl<T extends AccessRecordView, M extends DeviceTaskApi> extends BasePresenter<T> implements DeviceEditPresenter {
    private Context context;
    /**
     * The unchecked cast means the model is always an AccessRecordService whatever M is bound to,
     * and every query below goes through this field.
     */
    protected M doorAccessModel = (M) new AccessRecordService();

    /**
     * Handles the queryDeviceStatus reply for one device, keeping the device so a success can be
     * passed back to the view together with the status values.
     */
    static class UnlockStatusHandler<T> extends Handler {
        WeakReference<AccessRecordView> viewRef;
        Device device;


        UnlockStatusHandler(WeakReference<AccessRecordView> viewRef1, Device device) {
            this.device = device;
            this.viewRef = viewRef1;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // Both the reference and its target are checked, because the view may have been
            // collected while the query ran; such a late reply is dropped.
            if (this.viewRef == null || this.viewRef.get() == null)
                return;
            this.viewRef.get().hideProgressDialog();
            // On success obj must be a DoorAccessStatus; on failure an Integer obj becomes the
            // page code (obj 5 gives showPage(5)) and anything else gives showPage(-1).
            if (msg.what == 1) {
                DoorAccessStatus obj = (DoorAccessStatus) msg.obj;
                viewRef.get().showDeviceRecords(this.device, obj.getStatusCode(), obj.getUnlockHoldInterval());
            } else if (msg.obj instanceof Integer) {
                this.viewRef.get().showPage((int) msg.obj);
            }else {
                this.viewRef.get().showPage(-1);
            }
        }
    }

    /**
     * Handles the queryDevice reply started by saveDevice and closes the dialog saveDevice opened.
     */
    static class OpenAccessHandler<T> extends Handler {
        WeakReference<AccessRecordView> viewRef;
        Device device;
        long startTime;


        OpenAccessHandler(WeakReference<AccessRecordView> viewRef1, Device device) {
            this.device = device;
            this.viewRef = viewRef1;
            this.startTime = System.currentTimeMillis();
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (this.viewRef == null || this.viewRef.get() == null)
                return;
            this.viewRef.get().cancelProgressDialog();
            // On success obj must be an Integer and only 10000 shows the empty view, so 10000
            // gives setEmptyVisible(true) and 0 gives false; a failure shows a toast and hides it.
            if (msg.what == 1) {
                int result = (int) msg.obj;
                viewRef.get().setEmptyVisible(result == 10000);
            } else {
                this.viewRef.get().showToastInfo(StringRes.open_access_failed);
                this.viewRef.get().setEmptyVisible(false);
            }
        }
    }

    /**
     * Reads the presenter's mView when the reply arrives instead of taking a reference in a
     * constructor.
     */
    class OpenRecordsHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {

            if ( DoorAccessPresenterImpl.this.mView == null || DoorAccessPresenterImpl.this.mView.get() == null)
                return;

            DoorAccessPresenterImpl.this.mView.get().hideProgressDialog();
            // The records flag that updateDevice sets on a first query is cleared on every reply,
            // whether it succeeded or failed.
            DoorAccessPresenterImpl.this.mView.get().setRecordEnabled(false);
            if (msg.what == 1) {
                Bundle bundle = msg.getData();
                // The records come in the message's Bundle under "openRecords", not in obj;
                // without a bundle the view gets no records call.
                if (bundle != null) {
                    ArrayList openRecords = bundle.getParcelableArrayList("openRecords");
                    DoorAccessPresenterImpl.this.mView.get().showRecords(openRecords);
                }
            } else if (msg.obj instanceof Integer) {
                DoorAccessPresenterImpl.this.mView.get().showTotal((int) msg.obj);
            }else {
                DoorAccessPresenterImpl.this.mView.get().showTotal(-1);
            }

        }
    }

    public DoorAccessPresenterImpl(T abstractView, Context context) {
        super(abstractView);
        this.context = context;
    }


    @Override
    public void saveDevice(Device device) {
        // The modal wait dialog opens before the query and OpenAccessHandler closes it on the
        // reply.
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        OpenAccessHandler openAccessHandler = new OpenAccessHandler(mView, device);
        doorAccessModel.queryDevice(device, openAccessHandler);
    }

    @Override
    public void setDeviceEnabled(Device device, boolean isOpen) {
        if (device == null)
            return;
        // The dialog opens only when isOpen is true, while the handler hides it on every reply, so
        // a call with isOpen false refreshes the status without a visible wait.
        if (isOpen) {
            mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        }
        UnlockStatusHandler unlockStatusHandler = new UnlockStatusHandler(mView, device);
        doorAccessModel.queryDeviceStatus(device, unlockStatusHandler);
    }

    @Override
    public void updateDevice(Device device, int channelCount, boolean isFirst, int queryType) {
        LogUtil.d("lyw", "getAccessDeviceOpenRecords device:" + device  + "--count:"  + channelCount + "--showLoading:"  + isFirst);
        if (device == null)
            return;
        // Only a first query sets the records flag; channelCount and queryType go to the model
        // unchanged.
        if (isFirst) {
            DoorAccessPresenterImpl.this.mView.get().setRecordEnabled(true);
        }
        OpenRecordsHandler openRecordsHandler = new OpenRecordsHandler();
        doorAccessModel.queryChannels(device, openRecordsHandler, channelCount, queryType);
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle != null) {
            Device deviceId = (Device) bundle.getSerializable("device");
            // The key "play_show_settings" defaults to true when absent and goes to setRefreshing.
            boolean isDeviceListEmpty = bundle.getBoolean("play_show_settings", true);
            // The stored value is read on every call but is only used when the bundle carries no
            // device.
            String oldDevId = AppContext.getPreferenceProvider().getLastDoorAccessDevice();
            if (deviceId != null) {
                mView.get().showDevice(deviceId);
                mView.get().updateDevice(deviceId);
                mView.get().setRefreshing(isDeviceListEmpty);
            } else {
                // Without a stored value containing "#", the first entry of getAllDevice(4) is
                // shown, or the records are cleared when that list is null or empty; the return
                // skips the serial lookup.
                if (oldDevId == null || !oldDevId.contains("#")) {
                    List<Device> deviceInfoList = DeviceManager.instance().getAllDevice(4);
                    if (deviceInfoList == null || deviceInfoList.size() == 0) {
                        mView.get().clearRecords();
                    } else {
                        mView.get().updateDevice(deviceInfoList.get(0));
                        mView.get().showDevice(deviceInfoList.get(0));
                    }
                    return;
                }
                // The stored value starts with the device's serial number before "#"
                List<DeviceEntity> entities = DeviceDao.getInstance(context, AppContext.getAccountProvider().getUsername(3)).getDoorAccessDeviceList();
                // The text before the first "#" is used, so "SN01#2" gives "SN01".
                String devSn = oldDevId.split("#")[0];
                // The first entity whose SN equals devSn exactly (the match is case-sensitive)
                // wins; storing it in deviceId skips the fallback below.
                for (int index = 0; index < entities.size(); index++) {
                    if (devSn.equals(entities.get(index).getSN())) {
                        mView.get().updateDevice(entities.get(index).toDevice());
                        deviceId = entities.get(index).toDevice();
                        break;
                    }
                }
                // With no match, the first entity is updated and shown, or the records are cleared
                // when the list is empty.
                if (deviceId == null) {
                    if (entities.size() == 0) {
                        mView.get().clearRecords();
                        return;
                    } else {
                        mView.get().updateDevice(entities.get(0).toDevice());
                        mView.get().showDevice(entities.get(0).toDevice());
                        return;
                    }
                }
            }
        }
    }

}
