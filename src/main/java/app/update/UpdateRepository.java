/*
 * Implements UpdateApi by wrapping each request in a BaseRxOnSubscribe whose doTask makes a
 * blocking call on AppContext's device service and, where a Handler is given, posts the result to
 * it with what 1. All methods start their work through one lazily created RxThread obtained from
 * getThread. Each post is guarded by a null check on the Handler, and queryPlatformStatus is the
 * only request that also posts what 2.
 */
package app.update;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.mm.android.mobilecommon.base.BaseProvider;
import com.mm.android.mobilecommon.entity.GreyReleaseBean;
import com.mm.android.mobilecommon.entity.UpdateAndAdInfo;
import com.mm.android.mobilecommon.entity.main.UpdatePlatformInfo;
import com.mm.android.mobilecommon.entity.user.ShowEngineerRankBean;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.IThread;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

import sdk.AppContext;

public class UpdateRepository implements UpdateApi {
    private volatile RxThread thread;

    public UpdateRepository() {
    }

    @Override
    public Subscription loadUpdateAndAd(final Handler callback) {
        BaseRxOnSubscribe subscribe = new BaseRxOnSubscribe(callback) {
            @Override
            public void doTask() throws BusinessException {
                UpdateAndAdInfo info = AppContext.getDeviceService().getUpdateAndAdInfo(15000);

                if (callback != null) {
                    // The result travels in the message's obj with what 1, so the receiving
                    // Handler must cast it back to UpdateAndAdInfo.
                    callback.obtainMessage(1, info).sendToTarget();
                }

            }

            // Returns the same callback given to the constructor; this is the only request here
            // that overrides getHander.
            @Override
            public Handler getHander() {
                return callback;
            }
        };
        // Only this method returns the Subscription so the caller can unsubscribe; the other
        // requests discard it.
        return this.getThread().createThread(subscribe);
    }

    @Override
    public void queryUpdatePlatform(final String productModel, final String version, final Handler callback) {
        BaseRxOnSubscribe subscribe = new BaseRxOnSubscribe(callback) {
            @Override
            public void doTask() throws BusinessException {
                UpdatePlatformInfo info = AppContext.getDeviceService().getUpdatePlatformInfo(productModel, version, 15000);

                if (callback != null) {
                    callback.obtainMessage(1, info).sendToTarget();
                }

            }

        };
        this.getThread().createThread(subscribe);
    }

    @Override
    public void clearCache(Context context) {
        // No Handler is given, so nothing is posted back; the result reaches the app only through
        // the UI action provider.
        BaseRxOnSubscribe subscribe = new BaseRxOnSubscribe(null) {
            @Override
            public void doTask() throws BusinessException {
                UniUserInfo userInfo = AppContext.getUserProvider().getUserInfo();
                // The email is used as the account, falling back to the phone only when the email
                // is empty and a phone is set; if both are empty the email value is sent
                // unchanged.
                String account = userInfo.getEmail();
                if (TextUtils.isEmpty(account) && !TextUtils.isEmpty(userInfo.getPhone())) {
                    account = userInfo.getPhone();
                }

                List<ShowEngineerRankBean> ranks = AppContext.getDeviceService().getEngineerRanks(account, 15000);

                // A null result is replaced by an empty list, so setEngineerRanks always receives
                // a non-null list.
                if (ranks != null) {
                    AppContext.getUiActionProvider().setEngineerRanks(ranks);
                } else {
                    AppContext.getUiActionProvider().setEngineerRanks(new ArrayList<>());
                }

            }
        };
        this.getThread().createThread(subscribe);
    }

    @Override
    public void queryPlatformStatus(final String productModel, final String version, final Handler callback) {
        BaseRxOnSubscribe subscribe = new BaseRxOnSubscribe(callback) {
            @Override
            public void doTask() throws BusinessException {
                List<String> codes = new ArrayList<>();
                codes.add("202111031QD");
                codes.add("202111032TG");
                List<GreyReleaseBean> beans = AppContext.getDeviceService().getGreyReleases(productModel, version, codes, 15000);
                // A null or empty result posts what 2 with no payload; a non-empty result posts
                // what 1 only when a grey code was found, so it may post nothing.
                if (beans != null && beans.size() > 0) {
                    String grey = "";
                    // A grey "202111032TG" entry takes precedence over "202111031QD"
                    for (GreyReleaseBean bean : beans) {
                        if (bean != null && "202111032TG".equalsIgnoreCase(bean.getCode()) && bean.isGrey()) {
                            grey = bean.getCode();
                            break;
                        }

                        // For beans [QD grey, TG grey] the QD match is stored first, then TG
                        // overwrites it and ends the loop; for [QD grey, TG not grey] the result
                        // stays QD.
                        if (bean != null && "202111031QD".equalsIgnoreCase(bean.getCode()) && bean.isGrey()) {
                            grey = bean.getCode();
                        }
                    }

                    if (callback != null && StringUtils.notNullNorEmpty(grey)) {
                        callback.obtainMessage(1, grey).sendToTarget();
                    }
                } else {
                    if (callback != null) {
                        callback.obtainMessage(2).sendToTarget();
                    }

                }
            }

        };
        this.getThread().createThread(subscribe);
    }

    @Override
    public void queryAccountFlag(final String productModel, final String version, final Handler callback) {
        BaseRxOnSubscribe subscribe = new BaseRxOnSubscribe(callback) {
            @Override
            public void doTask() throws BusinessException {
                boolean enabled = AppContext.getDeviceService().isFeatureEnabled(productModel, version, 15000);
                if (callback != null) {
                    callback.obtainMessage(1, enabled).sendToTarget();
                }

            }
        };
        this.getThread().createThread(subscribe);
    }

    @Override
    public void fetchUserInfo(String account, String loginName, String loginToken, String productModel, final Handler callback) {
        // The anonymous doTask captures these final copies of the parameters.
        final String funcAccount = account;
        final String funcLoginName = loginName;
        final String funcLoginToken = loginToken;
        final String funcProductMode = productModel;
        BaseRxOnSubscribe subscribe = new BaseRxOnSubscribe(callback) {
            @Override
            public void doTask() throws BusinessException {
                // Passes 2 * 60000 here, where the other requests pass 15000.
                UniUserInfo uniUserInfo = AppContext.getDeviceService().getUniUserInfo(funcAccount, funcLoginName, funcLoginToken, funcProductMode, 2 * 60000);
                // The account is signed in on the platform it moved to: the login keeps it, as a sign-in does.
                AppContext.getUserProvider().setLoginType(AppContext.getAppProvider().getPlatformType());
                if (callback != null) {
                    callback.obtainMessage(1, uniUserInfo).sendToTarget();
                }
            }
        };
        this.getThread().createThread(subscribe);
    }

    protected IThread getThread() {
        // Double-checked locking: the volatile field lets later calls skip the lock once the
        // thread exists, and the second check inside stops two callers from each creating one. The
        // lock is BaseProvider.class, so it is shared with any other code locking that class.
        if (this.thread == null) {
            synchronized (BaseProvider.class) {
                if (this.thread == null) {
                    this.thread = new RxThread();
                }
            }
        }

        return this.thread;
    }
}
