/*
 * Narrows a device list passed in by the caller to online cloud devices that may be picked, and
 * shows them in a device list view. mode starts at 0 and becomes 1 when the Intent carries
 * "msgId". In mode 1 the list is hidden at first, and after loading, the names from
 * "deleteDevices" appear in a warning toast. loadCloudDevices uses the RxThread to fetch the
 * device names known for the current user's email, or phone when email is empty, filters devices
 * against them and posts the result to a handler on the main thread. cloudDevices is shared by the
 * worker that fills it and by getDeviceList, which returns that same list.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogHelper;

import app.contract.DeviceListView2;
import app.contract.DeviceModePresenter;
import app.res2.StringRes;
import sdk.AppContext;

import java.util.ArrayList;
import java.util.List;

public class CloudDeviceSelectPresenter<T extends DeviceListView2> extends BasePresenter<T> implements DeviceModePresenter {

    /**
     * Full device list from the "devices" extra; the worker filters this list.
     */
    private List<Device> devices;
    /**
     * Result list, created once in the constructor and appended to by each load; getDeviceList and
     * the handler message both hand out this same object.
     */
    private List<Device> cloudDevices;
    private List<String> deleteDevices;
    private Context context;
    private RxThread rxThread;
    /**
     * 0 for plain selection and 1 when opened with a "msgId" extra; only mode 1 shows the delete
     * warning.
     */
    private int mode;

    public CloudDeviceSelectPresenter(T view, Context context) {
        super(view);
        this.context = context;
        mode = 0;
        this.rxThread = new RxThread();
        cloudDevices = new ArrayList<>();
    }

    private void showDeleteWarning() {
        if (mode == 1) {
            if (deleteDevices != null && deleteDevices.size() > 0) {
                // Joins the names, each followed by a comma, and then adds the localized message;
                // deleteDevices [A, B] gives "A,B," followed by the no_device_before_deposit text.
                StringBuilder builder = new StringBuilder();
                for (String name : deleteDevices) {
                    builder.append(name);
                    builder.append(",");
                }
                mView.get().showToastInfo(builder.append(context.getString(StringRes.no_device_before_deposit)).toString());
            }
        }
    }

    @Override
    public ArrayList<Device> getDeviceList() {
        // Raw cast of the shared list, which the constructor creates as an ArrayList.
        return (ArrayList) cloudDevices;
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            if (intent.hasExtra("msgId")) {
                mode = 1;
                mView.get().hideDeviceList();
                deleteDevices = (List<String>) intent.getSerializableExtra("deleteDevices");
            }
            devices = (List<Device>) intent.getSerializableExtra("devices");
            // A null or empty list skips the network call and shows an empty list right away,
            // still warning about deleted devices in mode 1.
            if (devices != null && devices.size() > 0) {
                LogHelper.d("blue", "alldevices: " + devices.size(), null);
                loadCloudDevices();
            } else {
                mView.get().showDeviceList(new ArrayList<Device>());
                LogHelper.d("blue", "alldevices: 0", null);
                showDeleteWarning();
            }
        }
    }

    @Override
    public void refreshMode() {
        if (rxThread != null) {
            // Calls uninit on the worker used by loadCloudDevices; the RxThread object itself is
            // kept.
            rxThread.uninit();
        }
    }

    @Override
    public int getMode() {
        return mode;
    }

    public void loadCloudDevices() {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);

        LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    mView.get().showDeviceList((List<Device>) msg.obj);
                    showDeleteWarning();
                } else {
                    // Error code 23038 in arg1 shows an empty list instead of an error toast;
                    // other failures show the tip for the BusinessException in obj.
                    if (msg.arg1 == 23038) {
                        mView.get().showDeviceList(new ArrayList<Device>());
                    } else {
                        mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip(((BusinessException) msg.obj), context), Toast.LENGTH_SHORT);
                    }
                }
            }
        };

        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(handler) {

            @Override
            public void doTask() throws BusinessException {
                UniUserInfo userInfo = AppContext.getUserProvider().getUserInfo();
                String email = null;
                // The name query is keyed by the email when present, otherwise by the phone
                // number.
                if (!TextUtils.isEmpty(userInfo.getEmail())) {
                    email = userInfo.getEmail();
                } else {
                    email = userInfo.getPhone();
                }
                List<String> userDevices = AppContext.getDeviceService().getDeviceNames(email, 15000);

                for (Device device : devices) {
                    // keep online cloud devices that are not in the returned list, not shared and support DHPenetrate
                    if (device.isFromCloud()) {
                        // Device types 17, 12, 5 and 15 and offline devices are dropped before the
                        // name list is checked.
                        if ("true".equals(device.getCloudDevice().getIsOnline())
                                && device.getCloudDevice().getDeviceType() != 17
                                && device.getCloudDevice().getDeviceType() != 12
                                && device.getCloudDevice().getDeviceType() != 5
                                && device.getCloudDevice().getDeviceType() != 15) {
                            boolean needAdd = true;
                            // A device is skipped when its serial matches any returned name
                            // regardless of case; serial "ab12" matches "AB12".
                            for (String string : userDevices) {
                                if (string.equalsIgnoreCase(device.getCloudDevice().getSN())) {
                                    needAdd = false;
                                }
                            }
                            if (!needAdd) continue;
                            // Shared devices (isShared 1) and device type 6 are skipped as well;
                            // of the rest, only those that report the "DHPenetrate" ability are
                            // added.
                            if (!device.isFromCloud()
                                    || device.getCloudDevice().getIsShared() == 1
                                    || device.getCloudDevice().getDeviceType() == 6) continue;
                            if (device.getCloudDevice().hasAbility("DHPenetrate")) {
                                cloudDevices.add(device);
                            }

                        }
                    }
                }
                LogHelper.d("blue", "initData cloudDevice:" + cloudDevices.size(), null);
                // Posts the shared list itself, so the view and getDeviceList see the same object.
                handler.obtainMessage(1, cloudDevices).sendToTarget();
            }


        };
        rxThread.createThread(onSubscribe);
    }
}
