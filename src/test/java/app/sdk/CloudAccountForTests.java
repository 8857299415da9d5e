package app.sdk;

import static org.junit.Assert.assertEquals;

import account.AccountManager;
import com.cloud.server.CloudServer;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.utils.MD5Helper;
import org.robolectric.RuntimeEnvironment;
import sdk.AppContext;

/** Test set-up: an account signed in through the app, with devices bound to it in the cloud stand-in. */
public final class CloudAccountForTests {
    private CloudAccountForTests() {
    }

    public static void signIn(String user, String password) throws Exception {
        CloudServer.instance().register(user, MD5Helper.encodeToLowerCase(password), user, "");
        AccountManager.getInstance().login(user, password, 0, 0, true, false);
    }

    /** Binds the device to the signed-in account and syncs the account's device list into the app. */
    public static DeviceEntity bind(String sn, String name, int deviceType, int channels) {
        return bind(sn, name, deviceType, channels, "admin123");
    }

    public static DeviceEntity bind(String sn, String name, int deviceType, int channels, String devicePassword) {
        String user = CloudServer.instance().currentUser();
        assertEquals(CloudServer.OK, CloudServer.instance().bindDevice(user, sn, name, "admin", devicePassword, deviceType, channels));
        AppContext.getDeviceService().refreshCache();
        return DeviceDao.getInstance(RuntimeEnvironment.getApplication(), AppContext.getAccountProvider().getUsername(3))
                .getDeviceBySN(sn);
    }
}
