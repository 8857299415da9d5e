package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import app.contract.RecordView;
import app.sdk.StandInDevicesForTests;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import snapAndMuteLayout.SearchResultGroup;

/** The device search of the home list matches over the stored devices and their channels. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceListPresenter3Test {
    private final Map<String, Object> shown = new HashMap<>();
    private final ArrayList<Device> devices = new ArrayList<>();
    private Application app;
    private RecordView view; // the presenter holds its view weakly
    private DeviceListPresenter3<RecordView, ?> presenter;

    private Device store(String name, int type) {
        Device d = StandInDevicesForTests.insert(new Device(), name, type, 2);
        devices.add(d);
        return d;
    }

    @Before
    public void storeDevices() {
        app = RuntimeEnvironment.getApplication();
        DBHelper.instance().init(app);
        DBHelper.instance().open();
        DBHelper.instance().initDataBase(app, DBHelper.DB_TYPE.PHONE);
        ChannelManager.instance().updateChannelName("Garage door", store("Front Door", 0).getId(), 1);
        ChannelManager.instance().updateChannelName("Door cam", store("Office", 2).getId(), 0);
        view = (RecordView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {RecordView.class}, (p, m, args) -> {
                    if (m.getName().equals("getContextInfo")) {
                        return app;
                    }
                    shown.put(m.getName(), args == null ? null : args[0]);
                    return m.getReturnType() == boolean.class ? false : null;
                });
        presenter = new DeviceListPresenter3<>(view);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void searchMatchesDeviceAndChannelNamesIgnoringCaseButNotTheChannelsOfType2Devices() {
        presenter.showDevices(devices, "DOOR");
        List<SearchResultGroup> groups = (List<SearchResultGroup>) shown.get("showRecords");
        assertEquals(2, groups.size());
        assertEquals(1, groups.get(0).getDeviceResults().size());
        assertEquals("Front Door", groups.get(0).getDeviceResults().get(0).getDevice().getDeviceName());
        assertEquals(-1, groups.get(1).getType());
        assertEquals(1, groups.get(1).getChannelResults().size());
        assertEquals("Garage door", groups.get(1).getChannelResults().get(0).getChannel().getName());
    }
}
