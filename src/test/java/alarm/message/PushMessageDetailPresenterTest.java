/*
 * Sets up a personal "unbind" message whose JSON content names a freshly bound device, and opens
 * it in PushMessageDetailPresenter through a dispatched intent. The view is a dynamic proxy that
 * records every call. The test signs the user out, asks the presenter to load channels, and
 * expects a toast with no finishView. It then checks that the device is still bound on the cloud.
 */
package alarm.message;

import static app.sdk.ScreensForTests.waitUntil;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import app.sdk.CloudAccountForTests;
import app.message.mvp.ChannelView;
import com.cloud.server.CloudServer;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import sdk.AppContext;

/** An unbind request shown from the message centre, answered by a user whose sign-in has ended: refused, the device kept. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageDetailPresenterTest {
    private final CloudServer cloud = CloudServer.instance();
    private final Map<String, Object> calls = new ConcurrentHashMap<>();
    private final String user = "u" + UUID.randomUUID();
    private final String sn = "SN" + UUID.randomUUID();
    private ChannelView view; // the presenter holds its view weakly
    private PushMessageDetailPresenter<ChannelView> presenter;

    @Before
    public void openUnbindRequest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudAccountForTests.signIn(user, "Passw0rd!");
        cloud.bindDevice(user, sn, "Gate", "admin", "admin123", 1, 1);
        // The content names this test's serial as deviceId. The same string is stored on the cloud
        // and set on the info handed to the presenter.
        String content = "{\"uuid\":\"r1\",\"deviceId\":\"" + sn + "\",\"messageStatus\":\"00\"}";
        // A personal message with no device serial; its id is copied into the info passed to the
        // presenter.
        long id = cloud.addMessage(user, "personal", null, -1, "unbind", 1735732800000L, "t", content);
        view = (ChannelView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ChannelView.class}, (p, m, args) -> {
                    // Every call is recorded, getContextInfo included, keeping its last argument
                    // or "" when there are none.
                    calls.put(m.getName(), args == null ? "" : args[args.length - 1]);
                    // Returns the app for getContextInfo and false for boolean methods, so
                    // unboxing never meets null; other methods get null.
                    return m.getName().equals("getContextInfo") ? app : m.getReturnType() == boolean.class ? false : null;
                });
        presenter = new PushMessageDetailPresenter<>(view, app);
        UniUserPushMessageInfo info = new UniUserPushMessageInfo();
        info.setId(id);
        info.setContent(content);
        // The message reaches the presenter as the "detail" extra, as an intent would carry it.
        presenter.dispatchIntentData(new Intent().putExtra("detail", info));
    }

    private void await(String call) throws InterruptedException {
        waitUntil(() -> calls.containsKey(call));
        assertTrue("no " + call + " in " + calls.keySet(), calls.containsKey(call));
    }

    @Test
    public void aSignedOutUserIsRefused() throws Exception {
        // Logout happens after set-up, so the presenter was built and fed while the user was
        // signed in.
        AppContext.getUserProvider().logout(null);
        presenter.loadChannels();
        await("showToastInfo");
        // No finishView means the detail screen stays open after the refusal.
        assertTrue(!calls.containsKey("finishView"));
        // The device is still known to the cloud, so no unbind took place.
        assertNotNull(cloud.getDevice(sn));
    }
}
