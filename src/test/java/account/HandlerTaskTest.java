/*
 * Checks that a HandlerTask subclass's doWork runs only once start() is called, not during
 * construction, so the work can read fields the subclass assigns after its super call.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A background task whose subclass sets its fields after super runs only once start() is called, and sees them. */
@RunWith(RobolectricTestRunner.class)
public class HandlerTaskTest {

    static class Named extends HandlerTask {
        private final String name;
        private final BlockingQueue<String> seen;

        Named(String name, BlockingQueue<String> seen) {
            // The fields below are set only after this super call returns. Work started from
            // inside the super constructor would find seen still null, and add would throw.
            super(null);
            this.name = name;
            this.seen = seen;
        }

        @Override
        public void doWork() {
            seen.add(name);
        }
    }

    @Test
    public void workWaitsForStartAndSeesTheSubclassFields() throws Exception {
        BlockingQueue<String> seen = new LinkedBlockingQueue<>();
        Named task = new Named("kitchen", seen);
        // Waiting 300 ms with nothing queued is the evidence that construction alone did not run
        // doWork.
        assertNull(seen.poll(300, TimeUnit.MILLISECONDS));
        task.start();
        // The 5 s bound gives the background work time to run after start().
        assertEquals("kitchen", seen.poll(5, TimeUnit.SECONDS));
    }
}
