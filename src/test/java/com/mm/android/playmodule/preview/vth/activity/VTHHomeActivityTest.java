package com.mm.android.playmodule.preview.vth.activity;

import static app.sdk.ScreensForTests.await;
import static app.sdk.ScreensForTests.nextStarted;
import static app.sdk.ScreensForTests.settle;
import static app.sdk.ScreensForTests.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import app.sdk.CloudAccountForTests;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.utils.AppConstant;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import resources.IdRes2;
import resources.StringRes;
import router.RouteNavigator;
import sdk.AppContext;

/** The indoor monitor's home, opened as the home tab opens an indoor monitor: arming a profile, opening its outdoor station's lock. */
@RunWith(RobolectricTestRunner.class)
public class VTHHomeActivityTest {

    @Test
    public void armingAtHomeIsSentToTheMonitorAndShown() throws Exception {
        CloudAccountForTests.signIn("vth@example.com", "Passw0rd!");
        // the monitor reports its kind (the cloud's indoor-monitor type) as it is bound
        DeviceEntity monitor = CloudAccountForTests.bind("STANDINVTH0006", "Hall monitor", 0, 1);
        assertEquals(19, monitor.getDeviceType());

        // HomeFragment.onDeviceClick / onVthClick
        Bundle bundle = new Bundle();
        bundle.putSerializable(AppConstant.DEVICE, monitor.toDevice());
        VTHHomeActivity page = open(bundle);

        page.findViewById(IdRes2.defence_status_rl).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        popup.getContentView().findViewById(IdRes2.defence_status_at_home).performClick();
        String saved = page.getString(StringRes.common_msg_save_cfg_success);
        for (int i = 0; i < 150 && !saved.equals(ShadowToast.getTextOfLatestToast()); i++) {
            settle(1);
        }
        assertEquals(saved, ShadowToast.getTextOfLatestToast());
        assertEquals(page.getString(StringRes.time_defence_add_order_home),
                ((TextView) page.findViewById(IdRes2.defence_state_tv)).getText().toString());
        DeviceEntity stored = DeviceDao.getInstance(RuntimeEnvironment.getApplication(),
                AppContext.getAccountProvider().getUsername(3)).getDeviceBySN("STANDINVTH0006");
        assertEquals("AtHome", stored.getDefenceStatus());
        // opened again from the tile the home reloads from the database (HomeModel, toDevice), it shows the profile
        Bundle reloaded = new Bundle();
        reloaded.putSerializable(AppConstant.DEVICE, stored.toDevice());
        assertEquals(page.getString(StringRes.time_defence_add_order_home),
                ((TextView) open(reloaded).findViewById(IdRes2.defence_state_tv)).getText().toString());

        // the outdoor station wired to the monitor is listed, and its lock opens from the list
        TextView station = withText(page.getWindow().getDecorView(), "Hall monitor 2");
        assertNotNull(station);
        ((View) station.getParent()).findViewById(IdRes2.vto_unlock_iv).performClick();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != popup);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(com.mm.android.direct.EasyViewerPro.R.id.vto_unlock_1_iv).performClick();
        String opened = page.getString(StringRes.open_door_success);
        await(() -> opened.equals(ShadowToast.getTextOfLatestToast()));
        // the home's preview key opens the door's picture
        page.findViewById(IdRes2.vth_main_live_preview_btn).performClick();
        assertEquals("com.mm.android.phone.main.ContainActivity", nextStarted(page).getComponent().getClassName());

        // opened as the add flow opens it (DeviceDetailFragment), the home shows the profile the monitor holds
        bundle.putBoolean("device_add_over_key", true);
        page = open(bundle);
        VTHHomeActivity shown = page; // the profile is loaded on a worker (VthHomePresenter.loadDefenceStatus)
        String home = shown.getString(StringRes.time_defence_add_order_home);
        await(() -> home.contentEquals(((TextView) shown.findViewById(IdRes2.defence_state_tv)).getText()));
        assertEquals(page.getString(StringRes.time_defence_add_order_home),
                ((TextView) page.findViewById(IdRes2.defence_state_tv)).getText().toString());

        // its settings (the title's settings button) offer the restart the monitor reports it can do
        page.findViewById(res.IdRes2.title_right_image).performClick();
        Activity settings = Robolectric.buildActivity(DeviceFunctionCombineActivity.class, nextStarted(page)).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(res.IdRes2.device_function_restart).getVisibility());
    }

    private static VTHHomeActivity open(Bundle bundle) throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        RouteNavigator.getInstance().build("/playModule/activity/VthHomeActivity").withBundle(bundle).navigation(home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        VTHHomeActivity page = Robolectric.buildActivity(VTHHomeActivity.class, intent).setup().get();
        settle(2);
        return page;
    }
}
