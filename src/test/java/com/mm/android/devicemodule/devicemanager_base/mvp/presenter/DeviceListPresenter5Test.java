package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import account.AccountManager;
import com.cloud.server.CloudServer;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.MD5Helper;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home tab's list: a local device from the database and a cloud device of the signed-in account. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListPresenter5Test {
    private final DeviceListViewRecorder view = new DeviceListViewRecorder();

    @Test
    public void refreshShowsTheCloudDeviceOfTheAccountAndTheLocalDevice() throws Exception {
        Device local = new Device();
        local.setDeviceName("Recorder");
        local.setIp("127.0.0.1");
        local.setPort("37777");
        local.setUserName("admin");
        local.setPassWord("admin123");
        local.setChannelCount(4);
        DeviceManager.instance().addDevice(local);

        String password = "Home1234";
        CloudServer.instance().register("home@example.com", MD5Helper.encodeToLowerCase(password), "home@example.com", "");
        AccountManager.getInstance().login("home@example.com", password, 0, 0, true, false);
        assertEquals(CloudServer.OK, CloudServer.instance().bindDevice("home@example.com", "CLOUDSN0001",
                "Garden camera", "admin", "admin123", 0, 1));

        view.presenter().refreshCloudDevices();
        view.waitFor("showFilteredDevices");
        assertEquals(List.of("Garden camera", "Recorder"), view.shownNames());
        Device cloud = view.shownDevices().get(0);
        assertTrue(cloud.getId() >= 1000000);
    }
}
