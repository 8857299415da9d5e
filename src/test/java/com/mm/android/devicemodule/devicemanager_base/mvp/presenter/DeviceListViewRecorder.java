/*
 * Builds a java.lang.reflect.Proxy for DeviceListView3 and hands it to a new DeviceListPresenter5.
 * The handler answers the context and activity queries itself and records every other call in
 * shown. Tests then poll shown with waitFor, which also runs the main looper so calls the
 * presenter posts there arrive.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import app.contract.DeviceListView3;
import com.mm.android.mobilecommon.entity.db.Device;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.robolectric.RuntimeEnvironment;

/** The home list's view for DeviceListPresenter5 tests: keeps the last argument of each view call by name. */
class DeviceListViewRecorder {
    final Map<String, Object> shown = new HashMap<>();
    private DeviceListView3 view; // held weakly by the presenter

    DeviceListPresenter5<DeviceListView3, ?> presenter() {
        Application app = RuntimeEnvironment.getApplication();
        view = (DeviceListView3) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {DeviceListView3.class}, (p, m, args) -> {
                    if (m.getName().equals("getContextInfo")) return app;
                    if (m.getName().equals("isViewActive")) return true;
                    // A later call of the same name replaces the earlier argument; a call without
                    // arguments stores null, which containsKey still counts.
                    shown.put(m.getName(), args == null ? null : args[0]);
                    // Returning null from a boolean method would throw when unboxed, so those
                    // methods get false.
                    return m.getReturnType() == boolean.class ? false : null;
                });
        return new DeviceListPresenter5<>(view);
    }

    void waitFor(String shownName) throws InterruptedException {
        // At most 1000 polls of 20 ms, about 20 seconds, then returns without failing.
        for (int i = 0; i < 1000 && !shown.containsKey(shownName); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @SuppressWarnings("unchecked")
    List<Device> shownDevices() {
        return (List<Device>) shown.get("showFilteredDevices");
    }

    List<String> shownNames() {
        List<String> names = new ArrayList<>();
        for (Device d : shownDevices()) names.add(d.getDeviceName());
        return names;
    }
}
