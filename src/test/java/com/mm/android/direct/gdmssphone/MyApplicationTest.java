/*
 * Checks what the application's onCreate leaves behind at process start. The checks cover the
 * instance, the navigator that serves as both fragment and page provider, the EventBus
 * registration, and a user provider with nobody logged in.
 */
package com.mm.android.direct.gdmssphone;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.navigation.cctv.CctvNavigator;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import sdk.AppContext;

/** Process start: the host creates MyApplication from the manifest and its onCreate sets up the app's services. */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
    @Test
    public void onCreateSetsUpTheServicesTheScreensUse() {
        // The runner builds the manifest's application class or a test subclass of it, and either
        // one passes this instanceof check.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        // The static instance must be the very object the runner created.
        assertSame(RuntimeEnvironment.getApplication(), MyApplication.getInstance());
        assertTrue(AppContext.getFragmentProvider() instanceof CctvNavigator);
        // One navigator object serves both provider roles.
        assertSame(AppContext.getFragmentProvider(), AppContext.getPageProvider());
        // The application must be registered on the default bus to receive its events.
        assertTrue(EventBus.getDefault().isRegistered(MyApplication.getInstance()));
        // At start a user provider exists but no user is logged in.
        assertTrue(AppContext.getUserProvider() != null && !AppContext.getUserProvider().isLoggedIn());
    }
}
