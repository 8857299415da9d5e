package config;

import java.util.HashMap;

/**
 * The process-wide map of global request parameters (AppSessionProvider.getGlobalParams): the
 * sign-in puts the cloud token here for the requests made after it.
 */
public final class ConfigMapStore {

    private static final ConfigMapStore INSTANCE = new ConfigMapStore();

    private final HashMap<String, Object> configMap = new HashMap<>();

    private ConfigMapStore() {
    }

    public static ConfigMapStore getInstance() {
        return INSTANCE;
    }

    public HashMap<String, Object> getConfigMap() {
        return configMap;
    }
}
