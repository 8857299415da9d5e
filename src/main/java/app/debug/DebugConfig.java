package app.debug;

/** Process-wide debug switches; disabled holds the inverse of the alarm setting that ConfigBridgeImpl.setAlarmEnabled keeps. */
public final class DebugConfig {

    public static volatile boolean disabled = false;

    private DebugConfig() {
    }
}
