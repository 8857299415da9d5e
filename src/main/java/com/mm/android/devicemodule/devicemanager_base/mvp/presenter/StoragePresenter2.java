/*
 * Handles disk checks, rights queries and disk quota names for a RightsView. checkDiskState and
 * formatDisk each start a background task with this presenter as its listener. DiskFormatTask
 * reports through onDiskFormatted and RightsQueryTask through onRightsQueried, and each picks a
 * view method by error code. setDiskQuota looks up a name through DeviceQueryImpl and keeps only
 * the newest request's handler.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.os.Message;

import com.company.NetSDK.NET_DEV_DISKSTATE;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.params.OUT_QueryRights;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import app.contract.DiskPresenter;
import app.contract.RightsView;
import app.device.task.DeviceQueryApi2;
import app.device.task.DeviceQueryImpl;
import app.devicecontrol.DiskFormatTask;
import app.devicecontrol.RightsQueryTask;

public class StoragePresenter2<T extends RightsView, M extends DeviceQueryApi2>
        extends BasePresenter<T>
        implements DiskPresenter,
        RightsQueryTask.RightsListener,
        DiskFormatTask.DiskFormatListener {

    private DeviceQueryApi2 model;

    /**
     * Holds the handler of the latest setDiskQuota query; it is null before the first query.
     */
    protected DHBaseHandler handler;

    public StoragePresenter2(T viewM) {
        super(viewM);
        this.model = new DeviceQueryImpl();
    }

    @Override
    public void checkDiskState(int channelNum, Device device, NET_DEV_DISKSTATE diskState) {
        new DiskFormatTask(device, diskState, this, channelNum).execute();
    }

    @Override
    public void formatDisk(Device device, String serial, String password) {
        // Starts a RightsQueryTask with serial and password as its execute arguments. The outcome
        // arrives in onRightsQueried.
        new RightsQueryTask(device, this).execute(serial, password);
    }

    @Override
    public void onRightsQueried(OUT_QueryRights queryRights) {
        // nErrorCode 0 shows the rights; any nonzero code shows the rights error.
        if (queryRights.nErrorCode == 0) {
            mView.get().showRights(queryRights);
        } else {
            mView.get().showRightsError();
        }
    }

    @Override
    public void onDiskFormatted(Integer errorCode, int channelNum) {
        // errorCode is a boxed Integer that is unboxed for this compare, so a null value throws
        // NullPointerException. A value of 0 shows the channel index, and anything else shows the
        // count for that channel.
        if (errorCode == 0) {
            mView.get().showRightsIndex(channelNum);
        } else {
            mView.get().showRightsCount(channelNum);
        }
    }

    @Override
    public void setDiskQuota(final String diskId, int diskCount) {
        // Only the newest quota query keeps a live handler. The previous one is cancelled, so its
        // late reply cannot overwrite the newer result.
        if (handler != null) {
            handler.cancle();
            handler = null;
        }
        handler = new DHBaseHandler<T>(mView) {

            @Override
            protected void handleBusiness(Message msg) {
                // Message what 1 carries the name as a String. Any other what hides the rights
                // view.
                if (msg.what == 1) {
                    String name = (String) msg.obj;
                    mView.get().showRightsName(name);
                } else {
                    mView.get().hideRights();
                }
            }
        };
        model.query(diskId, diskCount, handler);
    }
}
