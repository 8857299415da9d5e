package app.sdk;

import static app.sdk.ScreensForTests.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import com.cloud.server.CloudServer;
import com.cloud.server.Mailbox;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.eventbus.event.QueryDeviceListEvent;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.utils.MD5Helper;
import util.CountryUtil;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.usermodule.login.UserLoginActivity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import java.time.Duration;
import router.RouteNavigator;
import sdk.AppContext;

/**
 * Test set-up: an account made on the cloud stand-in and signed in on the app's sign-in page; devices
 * bound to it on the cloud, which the app lists through its own device-list query.
 */
public final class CloudAccountForTests {
    private CloudAccountForTests() {
    }

    /** The account is made on the cloud (its password kept as the app sends it), then signed in as the user does. */
    public static void signIn(String user, String password) throws Exception {
        CloudServer.instance().register(user, MD5Helper.encodeToLowerCase(password), user, "");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RouteNavigator.getInstance().build("/UserModule/activity/UserLoginActivity").withInt("from", 0).navigation(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.user_login_account)).setText(user);
        ((EditText) login.findViewById(R.id.user_login_password)).setText(password);
        login.findViewById(R.id.user_login_submit).performClick();
        waitUntil(login::isFinishing);
        assertTrue("signed in as " + user, login.isFinishing() && user.equals(CloudServer.instance().currentUser()));
    }

    /** The code the cloud mailed to the address, as the user reads it in the mailbox (once the mail is there). */
    public static String mailedCode(String address) throws InterruptedException {
        String[] mail = new String[1];
        waitUntil(() -> (mail[0] = Mailbox.read(address)) != null);
        assertTrue("a mail to " + address, mail[0] != null);
        return mail[0];
    }

    /** What the device with this serial reports of itself to the cloud when it is bound (a device of another kind); null: its own. */
    public static void deviceReports(String sn, String abilities) {
        if (abilities == null) {
            System.clearProperty("netsdk.standin.abilities." + sn);
        } else {
            System.setProperty("netsdk.standin.abilities." + sn, abilities);
        }
    }

    /** Binds the device to the signed-in account on the cloud; the app lists it (see listed). */
    public static DeviceEntity bind(String sn, String name, int deviceType, int channels) throws Exception {
        return bind(sn, name, deviceType, channels, "admin123");
    }

    public static DeviceEntity bind(String sn, String name, int deviceType, int channels, String devicePassword) throws Exception {
        String user = CloudServer.instance().currentUser();
        assertEquals(CloudServer.OK, CloudServer.instance().bindDevice(user, sn, name, "admin", devicePassword, deviceType, channels));
        return listed(sn);
    }

    /**
     * Binds the stand-in device as one of another kind (the recorder answering for a camera or a door): the cloud keeps
     * the type named here and the abilities deviceReports set (none by default) instead of those the device reports.
     */
    public static DeviceEntity bindAs(String sn, String name, int deviceType, int channels) throws Exception {
        String user = CloudServer.instance().currentUser();
        assertEquals(CloudServer.OK, CloudServer.instance().bindDevice(user, sn, name, "admin", "admin123", deviceType, channels));
        CloudServer.Device d = CloudServer.instance().getDevice(sn);
        d.deviceType = deviceType;
        d.ability = System.getProperty("netsdk.standin.abilities." + sn, "");
        return listed(sn);
    }

    /**
     * The app's own device-list query, as it runs when the main screen starts signed in (the user opens
     * the app again): the device as the app keeps it.
     */
    public static DeviceEntity listed(String sn) throws Exception {
        CountryUtil.setPrivacyAgreed(RuntimeEnvironment.getApplication(), true);
        DssConfigPreferencesUtils.getInstance(RuntimeEnvironment.getApplication()).setFirstTimeVideoGuidance(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CCTVMainActivity.class)
                .putExtra("Position", -1).putExtra(AppConstant.BUNDLE_KEY, new Bundle());
        ListQuery query = new ListQuery();
        EventBus.getDefault().register(query);
        ActivityController<CCTVMainActivity> main = Robolectric.buildActivity(CCTVMainActivity.class, intent).setup();
        waitUntil(() -> query.over);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the screen settles before the user leaves it
        Thread.sleep(800); // the home list took the result as a tap: the next tap within the app's guard would count as one
        EventBus.getDefault().unregister(query);
        main.pause().stop().destroy();
        // what the main screen asked for as it started (the notification permission) goes with it
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            continue;
        }
        assertTrue("device list query over", query.over);
        return DeviceDao.getInstance(RuntimeEnvironment.getApplication(), AppContext.getAccountProvider().getUsername(3)).getDeviceBySN(sn);
    }

    public static class ListQuery {
        volatile boolean over;

        @Subscribe
        public void onEvent(QueryDeviceListEvent event) {
            over |= "CODE_QUERY_DEVICE_OVER".equals(event.getCode());
        }
    }
}
