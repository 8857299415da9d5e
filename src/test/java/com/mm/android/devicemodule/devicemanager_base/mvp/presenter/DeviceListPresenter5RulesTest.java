package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import app.contract.DeviceListView3;
import app.sdk.CloudAccountForTests;
import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.mobilecommon.entity.db.Device;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home list's rules: a refresh the cloud refuses loads nothing; door stations and cameras are split by cloud device type. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListPresenter5RulesTest {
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
    private List<String> shownNames() {
        List<String> names = new ArrayList<>();
        for (Device d : (List<Device>) shown.get("showFilteredDevices")) names.add(d.getDeviceName());
        return names;
    }

    @Test
    public void refusedRefreshLoadsNothingAndCloudDevicesSplitByType() throws Exception {
        DeviceListPresenter5<DeviceListView3, ?> presenter = presenter();
        presenter.refreshCloudDevices(); // not signed in: the cloud answers 40004
        waitFor("setEmpty");
        assertEquals(false, shown.get("setRefreshing"));
        assertEquals(false, shown.get("setEmpty"));
        assertTrue(!shown.containsKey("showFilteredDevices"));

        CloudAccountForTests.signIn("types@example.com", "Types123");
        CloudAccountForTests.bind("CLOUDDOOR01", "Front door", 5, 1);
        CloudAccountForTests.bind("CLOUDCAM001", "Yard camera", 0, 1);
        shown.clear();
        presenter.loadDevices(DeviceConstantHelper.DeviceType.cloud_door);
        waitFor("showFilteredDevices");
        assertEquals(List.of("Front door"), shownNames());
        shown.clear();
        presenter.loadDevices(DeviceConstantHelper.DeviceType.cloud_common);
        waitFor("showFilteredDevices");
        assertEquals(List.of("Yard camera"), shownNames());
    }
}
