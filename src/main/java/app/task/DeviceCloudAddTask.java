package app.task;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.cloud.server.CloudServer;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;

import app.data.DeviceAddManager;
import sdk.AppContext;

/**
 * Adds a device to the signed-in cloud account (the save step of DeviceDetailPresenter and the
 * TCM bind): startBind keeps what to bind, checkDevice checks the device's login and binds it on
 * a worker thread. The handler gets one message: 803 with the bound DeviceEntity when the device
 * has its time zone set through the app (ability "TimeZone"), else 801 with it; 709 (arg1: the
 * device's login error) when the login is refused; 701 bound to this account already, 703 (obj:
 * the text) bound to another account, 700 unknown to the cloud, 705 the cloud could not be
 * reached, 708 the bind failed otherwise.
 */
public class DeviceCloudAddTask {

    /** What the presenter reads of the device once it is added. */
    public static class CloudDeviceInfo {
        private final String catalog;

        CloudDeviceInfo(String catalog) {
            this.catalog = catalog == null ? "" : catalog;
        }

        /** The device's kind as the cloud names it (IPC, NVR, VTO, VTH, ARC, Doorbell, DB...). */
        public String getCatalog() {
            return catalog;
        }
    }

    private static final int PORT = 37777;
    private static final int SPEC_CAP_P2P = 19;
    private static final int TIMEOUT = 20000;

    private final Handler handler;
    private final Context context;
    private String sn;
    private String devUser;
    private String devPassword;
    private String name;
    private boolean checkLogin = true;
    private volatile CloudDeviceInfo deviceInfo = new CloudDeviceInfo("");

    public DeviceCloudAddTask(Handler handler, Context context) {
        this.handler = handler;
        this.context = context;
    }

    /**
     * Keeps the device to bind. checkLogin 1: the device's user and password are checked by a
     * login first; keepSession 1: the session keeps them as the device's login.
     */
    public void startBind(String sn, String devUser, String devPassword, String name, int checkLogin, int keepSession) {
        this.sn = sn;
        this.devUser = devUser;
        this.devPassword = devPassword;
        this.name = name;
        this.checkLogin = checkLogin == 1;
        if (keepSession == 1) {
            DeviceAddManager.getSession().setUsername(devUser);
            DeviceAddManager.getSession().setDevicePassword(devPassword);
        }
    }

    /** Checks and binds the device deviceSn (the one given to startBind). */
    public void checkDevice(final String deviceSn) {
        final String target = TextUtils.isEmpty(deviceSn) ? sn : deviceSn;
        new Thread(new Runnable() {
            @Override
            public void run() {
                bind(target);
            }
        }, "cloud-add").start();
    }

    public CloudDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    private void bind(String deviceSn) {
        if (checkLogin) {
            NET_DEVICEINFO_Ex info = new NET_DEVICEINFO_Ex();
            long handle = INetSDK.LoginEx2(deviceSn, PORT, devUser, devPassword, SPEC_CAP_P2P, null, info);
            if (handle == 0) {
                handler.obtainMessage(709, INetSDK.GetLastError(), info.byLeftLogTimes).sendToTarget();
                return;
            }
            INetSDK.Logout(handle);
        }
        try {
            DeviceEntity entity = AppContext.getDeviceService().bindCloudDevice(deviceSn,
                    TextUtils.isEmpty(name) ? deviceSn : name, devUser, devPassword, TIMEOUT);
            String kind = entity.getClassType();
            deviceInfo = new CloudDeviceInfo(TextUtils.isEmpty(kind) ? DeviceAddManager.getSession().getDeviceType() : kind);
            handler.obtainMessage(entity.hasAbility("TimeZone") ? 803 : 801, entity).sendToTarget();
        } catch (BusinessException e) {
            if (e.errorCode == CloudServer.DEVICE_BOUND_BY_OTHER) {
                String text = context == null ? "" : context.getString(app.res.StringRes.cloud_add_device_bind_repeat);
                handler.obtainMessage(703, text).sendToTarget();
            } else if (e.errorCode == CloudServer.DEVICE_NOT_FOUND) {
                handler.obtainMessage(700).sendToTarget();
            } else if (e.errorCode == CloudServer.NOT_LOGGED_IN) {
                handler.obtainMessage(705).sendToTarget();
            } else {
                handler.obtainMessage(708).sendToTarget();
            }
        }
    }
}
