package app.device.task;

import static app.sdk.ScreensForTests.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import app.sdk.StandInDevicesForTests;
import com.mm.android.mobilecommon.channelname.ChannelNameModule;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A channel rename goes through the app's device layer to the device, and reads back from it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChannelNameServiceTest {
    private Device device;

    @Before
    public void storeDevice() {
        Application app = RuntimeEnvironment.getApplication();
        DBHelper.instance().init(app);
        DBHelper.instance().open();
        DBHelper.instance().initDataBase(app, DBHelper.DB_TYPE.PHONE);
        LoginModule.instance().init(app);
        device = new Device();
        device.setDeviceType(1);
        StandInDevicesForTests.add(device, null, 0, 4);
    }

    @Test
    public void renamedChannelReadsBackFromTheDevice() throws Exception {
        Object[] result = new Object[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                result[0] = msg.obj;
            }
        };
        new ChannelNameService().changeCredentials(String.valueOf(device.getId()), "2", "Front gate", handler);
        waitUntil(() -> result[0] != null);
        assertEquals(Boolean.TRUE, result[0]);

        LoginHandle login = LoginModule.instance().getLoginHandle(DeviceManager.instance().getDeviceByID(device.getId()));
        List<String> names = new ArrayList<>();
        assertEquals(0, ChannelNameModule.instance().getChannelNames(login, 2, names));
        assertEquals("Front gate", names.get(0));
    }

    @Test
    public void wrongPasswordGivesNoLogin() {
        device.setPassWord("wrong");
        LoginHandle login = LoginModule.instance().getLoginHandle(device, true);
        assertEquals(0, login.handle);
        assertNotEquals(0, login.errorCode);
        assertTrue(LoginModule.instance().getLoginHandleInCache(device) == null
                || LoginModule.instance().getLoginHandleInCache(device).handle != 0);
    }
}
