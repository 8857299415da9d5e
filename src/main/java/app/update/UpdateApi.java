package app.update;

import android.content.Context;
import android.os.Handler;

import rx.Subscription;

/**
 * Each call works asynchronously and reports results as messages to the given Handler when it is
 * non-null.
 */
public interface UpdateApi {
    Subscription fetchAdUpdate(Handler callback);

    void fetchPlatformUpdate(String productModel, String version, Handler callback);

    void loadEngineerRanks(Context context);

    void fetchGreyRelease(String productModel, String version, Handler callback);

    void checkFeatureEnabled(String productModel, String version, Handler callback);

    void fetchUserInfo(String account, String loginName, String loginToken, String productModel, Handler callback);
}
