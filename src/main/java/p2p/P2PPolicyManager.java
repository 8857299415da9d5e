package p2p;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The P2P connection policy the name-solution component reported for each device
 * (MyApplication.onGetPolicy). Reports arrive on the component's threads.
 */
public final class P2PPolicyManager {

    private static final P2PPolicyManager INSTANCE = new P2PPolicyManager();

    private final Map<String, Integer> policies = new ConcurrentHashMap<>();

    private P2PPolicyManager() {
    }

    public static P2PPolicyManager getInstance() {
        return INSTANCE;
    }

    /** A report without a device id is dropped; a later report replaces an earlier one. */
    public void setPolicy(String deviceId, int policy) {
        if (deviceId != null) {
            policies.put(deviceId, policy);
        }
    }
}
