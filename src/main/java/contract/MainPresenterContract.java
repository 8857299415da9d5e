package contract;

import android.content.Context;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

/**
 * What the main screen asks of its presenter (app.main.MainPresenter): the update notice, the
 * platform status and upgrade, the REST API set-up and the clean-up after logout.
 */
public interface MainPresenterContract extends IBasePresenter {

    void loadUpdateAndAd();

    void queryPlatformStatus(String region, String appVersion);

    void queryAccountFlag(String account, String appVersion);

    void queryUpdatePlatform(String region, String appVersion);

    void loginDcloud(String user, String password, String region);

    void initRestApi(Context context);

    void clearLogoutData(Context context);

    void clearModelCache();
}
