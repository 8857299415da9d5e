/*
 * Pairs nine more accessories with the hub, then walks each one's row, its status page and its
 * edit icon to the settings activity. It reads the activity's private delegate by reflection to
 * check which page class was picked for each kind. The static shown field keeps the controller of
 * the last settings page built, so the test can drive that page's lifecycle afterwards. A single
 * home and a single laid-out list serve the whole test, and each check of a kept value goes back
 * to the hub by sn.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail;

import static com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2Test.HUB;
import static com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2Test.await;
import static com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2Test.home;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.arc.part.*;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import com.google.android.material.tabs.TabLayout;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.fragment.DeviceArcSensorFragment;
import com.mm.android.direct.EasyViewerPro.R;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import sdk.AppContext;

/** Each kind of accessory opens its own settings page (ArcPartBase page) from the accessory list, showing that accessory. */
@RunWith(RobolectricTestRunner.class)
public class ArcPartEditActivity2Test {

    /** Accessories the hub learns through its pairing mode: sn, type, model (its first name). */
    private static final String[][] PAIRED = {
            {"REPEATER0001", "ProRepeater", "REP-1"}, {"WIRELESS0002", "SingleChannel", "WIRELESS-1"},
            {"BUTTON000003", "SingleButton", "ARD821-W2"}, {"BUTTON000004", "SingleButton", "ARD822-W2"},
            {"SMOKE0000005", "Smoke", "SMOKE-1"}, {"PIRCAM000006", "PIRCam", "PIRCAM-1"},
            {"SWITCH000007", "WallSwitch", "SWITCH-1"}, {"WATER0000008", "WaterSensor", "ARD912-W2"},
            {"DUAL00000009", "DoubleMethod", "ARD2231-W2"}};

    /**
     * Logs in for every call and sends alarmPart.setPairing; the reply buffer is never read, so
     * the test only learns of a pairing when the list reaches its expected count.
     */
    private static void pair(String sn, String type, String model) {
        long login = INetSDK.LoginEx2(HUB, 0, "admin", "admin123", 0, null, new NET_DEVICEINFO_Ex());
        // The request is built by joining strings, with sn, type and model placed inside single
        // quotes; the model becomes the row's name, for example "REP-1".
        String request = "{method:'alarmPart.setPairing',id:1,params:{enable:true,sn:'" + sn + "',type:'" + type + "',model:'" + model + "'}}";
        INetSDK.TransmitInfoForWeb(login, request.getBytes(StandardCharsets.UTF_8), new byte[4096], 1000);
    }

    /** The accessory tab of a fresh home, once it lists count accessories. */
    private static RecyclerView accessories(AlarmBoxArcHomeActivity2<?> home, int count) throws Exception {
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // Idling lets the selected tab's fragment be attached before it is searched for.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof DeviceArcSensorFragment) {
                list = f.getView().findViewById(R.id.rv);
            }
        }
        // list is assigned inside the loop, so it is not effectively final; the lambda below can
        // only capture this copy.
        RecyclerView shown = list;
        // count is 5 + 9 = 14 in the test below: the five accessories every home shows plus the
        // nine paired ones.
        await(() -> shown.getAdapter() != null && shown.getAdapter().getItemCount() == count);
        shown.measure(0, 0);
        // A height of 20000 lets all fourteen rows be laid out as children, so a row near the end
        // can still be found by name.
        shown.layout(0, 0, 1080, 20000);
        return shown;
    }

    /**
     * Static and overwritten by every settingsOf call; after the Door lookup it holds the
     * ArcPartEditActivity controller that the lifecycle step restarts.
     */
    private static org.robolectric.android.controller.ActivityController<? extends ArcPartEditActivity2> shown;

    /** Accessory row named name -> its status page -> its edit icon: the settings page, once it shows the accessory. */
    private static ArcPartEditActivity2 settingsOf(AlarmBoxArcHomeActivity2<?> home, RecyclerView list, String name,
            Class<? extends ArcPartEditActivity2> host) throws Exception {
        // Clicks every laid-out row whose name matches exactly; the status page it starts is taken
        // from the home next.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = list.getChildAt(i).findViewById(R.id.tv_name);
            if (row != null && name.contentEquals(row.getText())) {
                list.getChildAt(i).performClick();
            }
        }
        Intent status = shadowOf(home).getNextStartedActivity();
        // The accessory's name is the assert message, so a failure says which row went wrong.
        assertEquals(name, ArcPartActivity.class.getName(), status.getComponent().getClassName());
        ArcPartActivity page = Robolectric.buildActivity(ArcPartActivity.class, status).setup().get();
        // the edit icon needs the accessory's info, which the page loads from the hub meanwhile
        java.lang.reflect.Field presenter = ArcPartActivity.class.getDeclaredField("presenter");
        presenter.setAccessible(true);
        com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcPartPresenter3 loaded =
                (com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcPartPresenter3) presenter.get(page);
        await(() -> loaded.arcPartInfo != null);
        page.findViewById(R.id.title_right_image).performClick();
        await(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent edit = shadowOf(page).getNextStartedActivity();
        // host is ArcPartEditActivity2 for most kinds and ArcPartEditActivity for the door
        // contact, as the caller passes it.
        assertEquals(name, host.getName(), edit.getComponent().getClassName());
        shown = Robolectric.buildActivity(host, edit).setup();
        ArcPartEditActivity2 settings = shown.get();
        // The view is checked for null first, since the wait can start before the settings layout
        // holds the name row.
        await(() -> settings.findViewById(R.id.arc_part_tv_edit_value) != null
                && name.contentEquals(((TextView) settings.findViewById(R.id.arc_part_tv_edit_value)).getText()));
        return settings;
    }

    /**
     * The delegate field is looked up on ArcPartEditActivity2, where it is declared, and this also
     * works for ArcPartEditActivity, which extends it; the runtime class of the delegate's value
     * is what is compared.
     */
    private static Class<?> pageOf(ArcPartEditActivity2 settings) throws Exception {
        java.lang.reflect.Field delegate = ArcPartEditActivity2.class.getDeclaredField("delegate");
        delegate.setAccessible(true);
        return delegate.get(settings).getClass();
    }

    @Test
    public void eachAccessoryKindOpensItsOwnSettingsPageAndTheSmokeLedSwitchIsKept() throws Exception {
        // All nine accessories are paired before the home is built, so its first list already has
        // all fourteen.
        for (String[] part : PAIRED) {
            pair(part[0], part[1], part[2]);
        }
        // ARD821-W2 and ARD822-W2 are both paired as SingleButton but expect ArcSingleButtonPart2
        // and ArcSingleButtonPart, so the page is chosen by more than the type.
        Object[][] pages = {
                {"Siren", ArcAlarmPage.class}, {"Keypad", ArcKeyboardDevicePage.class}, {"Relay", ArcRelayPage.class},
                {"REP-1", ArcRepeaterPart.class}, {"WIRELESS-1", ArcWirelessPage.class},
                {"ARD821-W2", ArcSingleButtonPart2.class}, {"ARD822-W2", ArcSingleButtonPart.class},
                {"SMOKE-1", ArcSmokePart.class}, {"PIRCAM-1", ArcPirCamPage.class}, {"SWITCH-1", WallSwitchPart.class},
                {"ARD912-W2", WaterDetectorPart.class}, {"ARD2231-W2", ArcDualDevicePage.class}};
        // One home for the whole test: the list is laid out once, and each settingsOf call clicks
        // a new row on it.
        AlarmBoxArcHomeActivity2<?> home = home();
        RecyclerView list = accessories(home, 5 + PAIRED.length);
        ArcPartEditActivity2 settings = null;
        for (Object[] page : pages) {
            settings = settingsOf(home, list, (String) page[0], ArcPartEditActivity2.class);
            // The row name is the assert message, so a mismatch names the accessory whose page was
            // wrong.
            assertEquals((String) page[0], page[1], pageOf(settings));
        }
        // a door contact has no page of its own: the detector page, in ArcPartEditActivity
        assertEquals(ArcDualDevicePage.class, pageOf(settingsOf(home, list, "Door", ArcPartEditActivity.class)));
        // back from one of its sub-pages (the area it is allocated to) the page comes up again
        shown.pause().stop().restart().start().resume();

        // the smoke detector's LED indicator, switched on, is kept
        settings = settingsOf(home, list, "SMOKE-1", ArcPartEditActivity2.class);
        // The smoke detector was paired with its LED off, and the click must turn the switch's
        // selected state on.
        android.view.View led = settings.findViewById(R.id.arc_part_iv_led_indicator_switch);
        assertEquals(false, led.isSelected());
        led.performClick();
        await(led::isSelected);
        // Read back from the hub by the sn it was paired with, SMOKE0000005.
        assertEquals(true, AppContext.getDeviceService().getArcPartInfo(HUB, "admin", "admin123", "SMOKE0000005", 15000).getLedEnable());
        // the siren's arming indicator, switched on, is on when its settings page is opened again
        settings = settingsOf(home, list, "Siren", ArcPartEditActivity2.class);
        android.view.View indicator = settings.findViewById(R.id.arc_part_iv_defence_setting_switch);
        assertEquals(false, indicator.isSelected());
        indicator.performClick();
        await(indicator::isSelected);
        // A second walk from the list to a new settings page, so the switch state shown comes from
        // the hub.
        settings = settingsOf(home, list, "Siren", ArcPartEditActivity2.class);
        assertEquals(true, settings.findViewById(R.id.arc_part_iv_defence_setting_switch).isSelected());
        // the relay's output type, confirmed as it opened, is sent as the relay's own (normally open)
        settings = settingsOf(home, list, "Relay", ArcPartEditActivity2.class);
        settings.findViewById(R.id.arc_part_ll_output_type).performClick();
        ArcPartOutputTypeActivity output = Robolectric.buildActivity(ArcPartOutputTypeActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // Confirms without choosing anything, so the output type sent is the one the page opened
        // with.
        output.findViewById(R.id.title_right_text).performClick();
        await(output::isFinishing);
        // ARM7011W2A05 is the relay's sn; "NO" is the normally-open type the comment above names.
        assertEquals("NO", AppContext.getDeviceService().getArcPartInfo(HUB, "admin", "admin123", "ARM7011W2A05", 15000).getSensorType());
    }
}
