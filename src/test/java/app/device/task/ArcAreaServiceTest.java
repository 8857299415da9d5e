package app.device.task;

import static app.sdk.ScreensForTests.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;
import android.os.Message;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.arc.ArcCreateAreaReq;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.arc.ArcDeleteArcReq;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceReq;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import java.util.List;
import java.util.function.Consumer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import sdk.AppContext;
import sdk.ServiceRegistry;

/** The alarm hub by serial: an accessory deleted leaves the others whole; an unknown area or a wrong password is an error. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ArcAreaServiceTest {
    private static final String HUB = "STANDINARC0003";

    @Before
    public void register() {
        ServiceRegistry.registerAll(RuntimeEnvironment.getApplication());
    }

    /** Runs call with a handler and waits for its reply. */
    private static Message reply(Consumer<LCBusinessHandler> call) throws InterruptedException {
        Message[] result = new Message[1];
        call.accept(new LCBusinessHandler(RuntimeEnvironment.getApplication(), Looper.getMainLooper()) {
            @Override
            public void handleBusiness(Message msg) {
                result[0] = Message.obtain(msg);
            }
        });
        waitUntil(() -> result[0] != null);
        assertTrue("no reply", result[0] != null);
        return result[0];
    }

    @Test
    public void deletedAccessoryLeavesTheOthersAsTheHubKeepsThem() throws Exception {
        // as the accessory list's delete asks the hub (AlarmPartTaskImpl.deleteAlarmPart)
        assertTrue(AppContext.getDeviceService().pushDevice(HUB, "admin", "admin123", "ARD1233W2A01", 15000));
        // the siren keeps what the hub reports of it beyond the accessory list's fields
        ArcPartInfo siren = AppContext.getDeviceService().getArcPartInfo(HUB, "admin", "admin123", "ARA13W2A0004", 15000);
        assertEquals(19.0f, siren.getAmbientTemperature(), 0f);
        assertEquals(2, siren.getBeepVolume());
    }

    @Test
    public void unknownAreaOrWrongPasswordIsAnError() throws Exception {
        assertEquals(2, reply(h -> new ArcRoomService().deleteArc(new ArcDeleteArcReq(HUB, "admin", "admin123", 999), h)).what);
        assertEquals(2, reply(h -> new ArcRoomService().loadAreaRooms(new ArcDeviceReq(HUB, "admin", "wrong"), h)).what);
    }
}
