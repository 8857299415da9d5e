package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import app.contract.DeviceListView3;
import account.AccountManager;
import com.cloud.server.CloudServer;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.MD5Helper;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home tab's list: a local device from the database and a cloud device of the signed-in account. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListPresenter5Test {
    private final Map<String, Object> shown = new HashMap<>();
    private DeviceListView3 view; // held weakly by the presenter

    private DeviceListPresenter5<DeviceListView3, ?> presenter() {
        Application app = RuntimeEnvironment.getApplication();
        view = (DeviceListView3) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {DeviceListView3.class}, (p, m, args) -> {
                    if (m.getName().equals("getContextInfo")) return app;
                    if (m.getName().equals("isViewActive")) return true;
                    shown.put(m.getName(), args == null ? null : args[0]);
                    return m.getReturnType() == boolean.class ? false : null;
                });
        return new DeviceListPresenter5<>(view);
    }

    private void waitFor(String shownName) throws InterruptedException {
        for (int i = 0; i < 300 && !shown.containsKey(shownName); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @SuppressWarnings("unchecked")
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

        DeviceListPresenter5<DeviceListView3, ?> presenter = presenter();
        presenter.refreshCloudDevices();
        waitFor("showFilteredDevices");
        List<String> names = new ArrayList<>();
        for (Device d : (List<Device>) shown.get("showFilteredDevices")) names.add(d.getDeviceName());
        assertEquals(List.of("Garden camera", "Recorder"), names);
        Device cloud = ((List<Device>) shown.get("showFilteredDevices")).get(0);
        assertTrue(cloud.getId() >= 1000000);
    }
}
