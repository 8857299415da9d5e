/*
 * Declares asynchronous queries for update, advertisement, platform, feature flag and user
 * information that report through a Handler, plus clearCache, which takes a Context and no
 * Handler.
 */
package app.update;

import android.content.Context;
import android.os.Handler;

import rx.Subscription;

public interface UpdateApi {
    Subscription loadUpdateAndAd(Handler callback);

    void queryUpdatePlatform(String productModel, String version, Handler callback);

    void clearCache(Context context);

    void queryPlatformStatus(String productModel, String version, Handler callback);

    void queryAccountFlag(String productModel, String version, Handler callback);

    void fetchUserInfo(String account, String loginName, String loginToken, String productModel, Handler callback);
}
