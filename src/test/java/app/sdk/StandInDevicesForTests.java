package app.sdk;

import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;

/** Test set-up: a device of the device stand-in (stubs/com/company/NetSDK) at 127.0.0.1:37777, login admin/admin123, saved in the app. */
public final class StandInDevicesForTests {
    private StandInDevicesForTests() {
    }

    /** Saved as the add-by-address screen saves it (DeviceManager.addDevice). */
    public static <D extends Device> D add(D device, String name, int type, int channels) {
        DeviceManager.instance().addDevice(fill(device, name, type, channels));
        return device;
    }

    /** Saved with its channels and alarm outputs named "Channel n" and "Out n" (DeviceManager.insertCloudDevice). */
    public static <D extends Device> D insert(D device, String name, int type, int channels) {
        DeviceManager.instance().insertCloudDevice(fill(device, name, type, channels), "Channel ", "Out ");
        return device;
    }

    private static <D extends Device> D fill(D device, String name, int type, int channels) {
        device.setDeviceName(name);
        device.setType(type);
        device.setIp("127.0.0.1");
        device.setPort("37777");
        device.setUserName("admin");
        device.setPassWord("admin123");
        device.setChannelCount(channels);
        return device;
    }
}
