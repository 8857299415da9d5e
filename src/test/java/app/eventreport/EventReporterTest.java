/*
 * Calls reportPlayStatus once and scans Robolectric's captured log for the "EventLogger" tag. The
 * test passes if any entry there starts with "event PlayResult ".
 */
package app.eventreport;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** The events a play reports go to the event log under their own types. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventReporterTest {

    @Test
    public void playResultIsFiledAsAPlayResult() {
        // Clears logs from earlier tests so only this report's lines are scanned.
        ShadowLog.clear();
        new EventReporter().reportPlayStatus("request1", null, System.currentTimeMillis(), "RealPlay", 0);
        boolean filed = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventLogger")) {
            // The |= keeps the flag true once any entry matches, whatever its position.
            filed |= item.msg.startsWith("event PlayResult ");
        }
        // On failure, the message prints every EventLogger entry.
        assertTrue(String.valueOf(ShadowLog.getLogsForTag("EventLogger")), filed);
    }
}
