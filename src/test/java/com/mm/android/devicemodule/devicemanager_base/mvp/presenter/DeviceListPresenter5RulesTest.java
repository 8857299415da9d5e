/*
 * Runs DeviceListPresenter5 against the recording view: first a refresh while signed out, then
 * type-filtered loads after one door station and one camera are bound. Each step clears the
 * recorder's map or waits on it, since the presenter answers the view asynchronously.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.sdk.CloudAccountForTests;
import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home list's rules: a refresh the cloud refuses loads nothing; door stations and cameras are split by cloud device type. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListPresenter5RulesTest {
    private final DeviceListViewRecorder view = new DeviceListViewRecorder();

    @Test
    public void refusedRefreshLoadsNothingAndCloudDevicesSplitByType() throws Exception {
        DeviceListPresenter5<?, ?> presenter = view.presenter();
        presenter.refreshCloudDevices(); // not signed in: the cloud answers 40004
        // waitFor returns quietly once its polls run out, so a call that never comes shows up
        // below as a null entry and fails the asserts.
        view.waitFor("setEmpty");
        assertEquals(false, view.shown.get("setRefreshing"));
        assertEquals(false, view.shown.get("setEmpty"));
        assertTrue(!view.shown.containsKey("showFilteredDevices"));

        CloudAccountForTests.signIn("types@example.com", "Types123");
        CloudAccountForTests.bind("CLOUDDOOR01", "Front door", 5, 1);
        CloudAccountForTests.bind("CLOUDCAM001", "Yard camera", 0, 1);
        // Cleared so the wait below sees a new showFilteredDevices call rather than one left from
        // before.
        view.shown.clear();
        presenter.loadDevices(DeviceConstantHelper.DeviceType.cloud_door);
        view.waitFor("showFilteredDevices");
        assertEquals(List.of("Front door"), view.shownNames());
        view.shown.clear();
        presenter.loadDevices(DeviceConstantHelper.DeviceType.cloud_common);
        view.waitFor("showFilteredDevices");
        assertEquals(List.of("Yard camera"), view.shownNames());
    }
}
