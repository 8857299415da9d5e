/*
 * Signs in a fresh user, binds one device on the CloudServer singleton and builds the presenter on
 * a dynamic-proxy view. The proxy answers getters from a fixed map and records every other call.
 * After logout, the test drives refreshAlarms and then onAlarmListLoaded. Each must end in a
 * toast, with no list shown or deletion reported, while the cloud still holds the alarm.
 */
package alarm.message;

import static app.sdk.ScreensForTests.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.message.mvp.AlarmListView;
import app.sdk.CloudAccountForTests;
import com.cloud.server.CloudServer;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import sdk.AppContext;

/** The alarm list of one channel: a user whose sign-in has ended is refused and the alarm kept. */
@RunWith(RobolectricTestRunner.class)
public class AlarmMessageListPresenterTest {
    private final CloudServer cloud = CloudServer.instance();
    /**
     * Maps a view method name to the last argument of its latest call, or "" for calls without
     * arguments. It is concurrent because await polls it from the test thread.
     */
    private final Map<String, Object> calls = new ConcurrentHashMap<>();
    /**
     * Random user and serial keep each run apart on the shared CloudServer singleton.
     */
    private final String user = "u" + UUID.randomUUID();
    private final String sn = "SN" + UUID.randomUUID();
    private AlarmListView view; // the presenter holds its view weakly
    private AlarmMessageListPresenter<AlarmListView> presenter;

    @Before
    public void signInWithOneDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudAccountForTests.signIn(user, "Passw0rd!");
        cloud.bindDevice(user, sn, "Gate", "admin", "admin123", 1, 2);
        // These are the view's getter answers. Map.of rejects null values and duplicate keys, so
        // every entry here must be non-null and distinct.
        Map<String, Object> answers = Map.of("getContextInfo", app, "getDeviceId", sn, "getChannelId", "1",
                "getChildType", "Channel", "getDeviceName", "Gate", "getStartTime", "2020-01-01 00:00:00",
                "getEndTime", "2030-01-01 00:00:00", "getCloudDeviceType", 1, "isViewActive", true);
        view = (AlarmListView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {AlarmListView.class}, (p, m, args) -> {
                    // isViewActive must be answered here. The proxy returns null for anything
                    // unlisted, and a null for a boolean return throws when unboxed.
                    if (answers.containsKey(m.getName())) {
                        return answers.get(m.getName());
                    }
                    // Only the last argument is kept, e.g. showToastInfo(x, "msg") records "msg".
                    calls.put(m.getName(), args == null ? "" : args[args.length - 1]);
                    return null;
                });
        presenter = new AlarmMessageListPresenter<>(view);
    }

    /**
     * The assert after waitUntil turns a wait that ends without the call into a failure listing
     * the calls that did arrive.
     */
    private void await(String call) throws InterruptedException {
        waitUntil(() -> calls.containsKey(call));
        assertTrue("no " + call + " in " + calls.keySet(), calls.containsKey(call));
    }

    @Test
    public void aSignedOutUserIsRefusedAndKeepsTheAlarm() throws Exception {
        // The alarm is stored while the user is still signed in, so it exists on the cloud before
        // the refused calls.
        long id = cloud.addMessage(user, "alarm", sn, 1, "motion", 1735732800000L, "t", "b");
        AppContext.getUserProvider().logout(null);
        presenter.refreshAlarms();
        await("showToastInfo");
        UniAlarmMessageInfo alarm = new UniAlarmMessageInfo();
        alarm.setId(id);
        // Clears the first toast so the next await can only be satisfied by the toast from
        // onAlarmListLoaded.
        calls.remove("showToastInfo");
        presenter.onAlarmListLoaded(false, java.util.Collections.singletonList(alarm));
        await("showToastInfo");
        assertTrue(!calls.containsKey("showMessages") && !calls.containsKey("onMessagesDeleted"));
        // Exactly one message is left for this user and serial, so the refused load deleted
        // nothing.
        assertEquals(1, cloud.queryMessages(user, "alarm", sn, 1, 0, 0, 0).size());
    }
}
