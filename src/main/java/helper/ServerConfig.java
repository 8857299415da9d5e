package helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.mm.android.mobilecommon.entity.ServiceAddressInfo;

/**
 * Keeps the cloud service addresses that the login server gave (see ServiceAddressInfo), in
 * memory and in preferences, so that they are there again after a restart.
 */
public final class ServerConfig {

    private static final String PREFS = "server_config";
    private static final String KEY_ADDRESS = "service_address_info";

    private static Context appContext;
    private static ServiceAddressInfo serviceAddress;

    private ServerConfig() {
    }

    /** Loads the stored addresses; MyApplication calls this once at start. */
    public static synchronized void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String json = prefs().getString(KEY_ADDRESS, "");
        ServiceAddressInfo stored = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                stored = new Gson().fromJson(json, ServiceAddressInfo.class);
            } catch (RuntimeException e) {
                stored = null;
            }
        }
        serviceAddress = stored != null ? stored : new ServiceAddressInfo();
    }

    /** The current service addresses; all empty until the login server gave some. */
    public static synchronized ServiceAddressInfo getServiceAddress() {
        if (serviceAddress == null) {
            serviceAddress = new ServiceAddressInfo();
        }
        return serviceAddress;
    }

    public static synchronized void setServiceAddress(ServiceAddressInfo info) {
        serviceAddress = info != null ? info : new ServiceAddressInfo();
        if (appContext != null) {
            prefs().edit().putString(KEY_ADDRESS, new Gson().toJson(serviceAddress)).apply();
        }
    }

    /**
     * The token server of a cloud account: the account server that signed it in, i.e. the
     * service address the login server gave for this session.
     */
    public static String getTokenServer(String userName) {
        return getServiceAddress().getAS_Addr();
    }

    private static SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
