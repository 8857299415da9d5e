/*
 * Process-wide singleton holding one boolean flag, which stays false until setEnabled is called.
 */
package app.flags;

public class FlagHolder {

    private static volatile FlagHolder _inst;
    private boolean enabled;

    private FlagHolder() {
    }

    /**
     * Double-checked locking: the volatile field lets later callers skip the lock once the
     * instance exists.
     */
    public static FlagHolder getInstance() {
        if (null == _inst) {
            synchronized (FlagHolder.class) {
                if (null == _inst) {
                    final FlagHolder v = new FlagHolder();
                    _inst = v;
                }
            }
        }
        return _inst;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(final boolean e) {
        this.enabled = e;
    }
}
