/*
 * Stand-in for the event collection SDK's settings (eventlog.DebugConfig): whether events are
 * reported, the request timeout and retries, and the debug mode with its time window.
 */
package eventlog;

public final class DebugConfig {

    /** False when the user turned reporting off; nothing is recorded then. */
    public static volatile boolean reportEnabled = true;
    public static volatile boolean debugMode = false;
    /** When debug mode was turned on (ms), 0 when off. */
    public static volatile long debugModeTime = 0L;
    /** How long debug mode lasts once turned on: one day. */
    public static volatile long debugWindow = 24L * 60 * 60 * 1000;
    public static volatile int timeout = 15000;
    public static volatile int retryCount = 3;

    private DebugConfig() {
    }
}
