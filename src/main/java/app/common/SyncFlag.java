/*
 * A process-wide boolean flag, true until set, held by one lazily built instance; reads and writes
 * lock on the class object so other threads see the latest value.
 */
package app.common;

public class SyncFlag {
    boolean enabled = true;

    public static SyncFlag getInstance() {
        return InstanceHolder.instance;
    }

    public boolean isEnabled() {
        synchronized (SyncFlag.class) {
            return this.enabled;
        }
    }

    public void setEnabled(boolean enabled) {
        synchronized (SyncFlag.class) {
            this.enabled = enabled;
        }
    }

    private SyncFlag() {
    }

    private static class InstanceHolder {
        private static final SyncFlag instance = new SyncFlag();
    }
}
