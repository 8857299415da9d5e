/*
 * Drives an access-record view from device queries. saveDevice, setDeviceEnabled and updateDevice
 * each build a DHBaseHandler bound to the view and pass it to the model. The model's reply Message
 * is then read with what == 1 as success and any other value as failure. saveDevice and
 * setDeviceEnabled (when first is set) open a progress dialog; the handlers for saveDevice,
 * updateDevice and the failure branch of setDeviceEnabled close it. dispatchBundleData chooses the
 * first device to show: the bundled one, else the stored device matching the last-connected IP,
 * else the first stored device, else it clears the records.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.os.Bundle;
import android.os.Message;

import app.contract.AccessRecordView;
import app.contract.DeviceEditPresenter;
import app.device.task.DeviceTaskApi;
import app.device.task.AccessRecordService;
import app.res2.StringRes;
import sdk.AppContext;

import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class AccessDevicePresenter<T extends AccessRecordView, M extends DeviceTaskApi> extends BasePresenter<T> implements DeviceEditPresenter {

    /**
     * Built once in the constructor and reused by every query; subclasses can reach it because it
     * is protected.
     */
    protected M model;
    /**
     * Written at the start of each saveDevice call and read by that call's handler, so a newer
     * saveDevice overwrites the value the older handler measures from.
     */
    private long startTime;

    public AccessDevicePresenter(T t) {
        super(t);
        // The model is always an AccessRecordService. The cast to M is unchecked, so M has to be a
        // type that instance can serve as.
        this.model = (M) new AccessRecordService();
    }

    @Override
    public void saveDevice(Device device) {
        // Recorded before the dialog opens so the handler's elapsed time covers the whole request.
        startTime = System.currentTimeMillis();
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBusiness(final Message msg) {
                // The delay is a flat 1500 ms, not the remainder: a reply after 400 ms closes the
                // dialog 1500 ms later, about 1900 ms after the start, while a reply after 2000 ms
                // closes it at once.
                long t = System.currentTimeMillis() - startTime;
                // 请求不足1.5秒时延迟关闭进度框
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mView.get().cancelProgressDialog();
                    }
                }, t > 1500 ? 0 : 1500);

                // On success msg.obj must be a Boolean, which decides whether the empty view
                // shows; on failure a toast appears and the empty view is hidden.
                if (msg.what == 1) {
                    mView.get().setEmptyVisible((Boolean) msg.obj);
                } else {
                    mView.get().showToastInfo(StringRes.open_access_failed);
                    mView.get().setEmptyVisible(false);
                }
            }
        };
        model.queryDevice(device, handler);
    }

    @Override
    public void setDeviceEnabled(final Device device, boolean first) {
        // A null device returns before any dialog opens or any query starts.
        if (device == null) {
            return;
        }

        if (first) {
            mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        }

        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBusiness(Message msg) {
                // Success passes arg1 and arg2 to the view unchanged and leaves the dialog open;
                // failure closes it and shows the Integer from msg.obj as the page, or -1 when obj
                // is not an Integer.
                if (msg.what == 1) {
                    mView.get().showDeviceRecords(device, msg.arg1, msg.arg2);
                } else {
                    mView.get().hideProgressDialog();
                    if (msg.obj instanceof Integer) {
                        mView.get().showPage((Integer) msg.obj);
                    } else {
                        mView.get().showPage(-1);
                    }
                }
            }
        };
        model.queryDeviceStatus(device, handler);
    }

    @Override
    public void updateDevice(Device device, int page, boolean isLast, int position) {
        LogUtil.d("lyw", "getAccessDeviceOpenRecords device:" + device + "--count:" + page + "--showLoading:"
                + isLast);
        if (device == null) {
            return;
        }

        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBusiness(Message msg) {
                // This method opens no dialog itself, so this closes one left open by an earlier
                // call, for either result.
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        // Records arrive in the message bundle under "openRecords"; with no bundle
                        // the view is left as it was.
                        ArrayList openRecords = bundle.getParcelableArrayList("openRecords");
                        mView.get().showRecords(openRecords);
                    }
                } else {
                    if (msg.obj instanceof Integer) {
                        mView.get().showTotal((Integer) msg.obj);
                    } else {
                        mView.get().showTotal(-1);
                    }
                }
            }
        };

        model.queryChannels(device, handler, page, position);
    }

    @Override
    public void dispatchBundleData(Bundle datas) {
        super.dispatchBundleData(datas);
        if (datas != null) {
            Device currentDevice = (Device) datas.getSerializable("device");
            // When the key is absent this defaults to true, and it becomes the view's refreshing
            // flag.
            boolean isCloudPlay = datas.getBoolean("play_show_settings", true);
            final String lastConnectDeviceIp = AppContext.getUserProvider().getLastIp();
            if (currentDevice != null) {
                mView.get().showDevice(currentDevice);
                mView.get().updateDevice(currentDevice);
                mView.get().setRefreshing(isCloudPlay);
            } else {
                if (lastConnectDeviceIp != null) {
                    // The first device whose IP equals the last-connected IP is used, and only
                    // updateDevice is called for it, not showDevice.
                    List<Device> devices = DeviceManager.instance().getAllDevice(4);
                    boolean isContainsLast = false;
                    for (int i = 0; i < devices.size(); i++) {
                        if (lastConnectDeviceIp.equals(devices.get(i).getIp())) {
                            isContainsLast = true;
                            mView.get().updateDevice(devices.get(i));
                            currentDevice = devices.get(i);
                            break;
                        }
                    }

                    // With no IP match, the first stored device is used for both calls, and an
                    // empty list clears the records.
                    if (!isContainsLast) {
                        if (devices.size() != 0) {
                            mView.get().updateDevice(devices.get(0));
                            mView.get().showDevice(devices.get(0));
                        } else {
                            mView.get().clearRecords();
                        }
                    }
                } else {
                    // No last-connected IP: a null or empty list clears the records, otherwise the
                    // first device is shown.
                    List<Device> devices = DeviceManager.instance().getAllDevice(4);
                    if (devices == null || devices.size() == 0) {
                        mView.get().clearRecords();
                    } else {
                        mView.get().updateDevice(devices.get(0));
                        mView.get().showDevice(devices.get(0));
                    }
                }
            }
        }
    }
}
