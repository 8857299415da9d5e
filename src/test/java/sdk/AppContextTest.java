package sdk;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.bridge.ConfigBridgeImpl;
import app.device.AccountCustomProvider;
import app.eventreport.EventReporter;
import app.pushconfig.PushConfigProvider;
import app.sdk.DeviceServiceImpl;
import com.mm.android.playmodule.provider.RecordProviderImpl;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** AppContext hands each part the app's own implementation of a service, one instance each. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppContextTest {
    @Test
    public void servicesAreTheAppsOwnImplementations() {
        ServiceRegistry.registerAll(RuntimeEnvironment.getApplication());
        assertTrue(AppContext.getDeviceService() instanceof DeviceServiceImpl);
        assertTrue(AppContext.getPreferenceProvider() instanceof ConfigBridgeImpl);
        assertTrue(AppContext.getAccountProvider() instanceof AccountCustomProvider);
        assertTrue(AppContext.getAlarmPushProvider() instanceof PushConfigProvider);
        assertTrue(AppContext.getEventReportService() instanceof EventReporter);
        assertTrue(AppContext.getRecordProvider() instanceof RecordProviderImpl);
        assertSame(AppContext.getDeviceService(), AppContext.getDeviceService());
    }
}
