package presenter;

import android.content.Context;
import android.os.Handler;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;

import contract.BindStep2PresenterContract;
import sdk.AppContext;

/**
 * Sends and checks the e-mail code of the account (usage and account set in the info) through the
 * account service. The handler gets what == 1 on success, else a BusinessException in obj.
 */
public class AccountVerifyPresenter {

    private final Context context;
    private final BindStep2PresenterContract view;

    public AccountVerifyPresenter(Context context, BindStep2PresenterContract view) {
        this.context = context;
        this.view = view;
    }

    public void sendValidCode(UniAccountUniversalInfo info, Handler handler) {
        AppContext.getUserProvider().getValidCode(info, handler);
    }

    public void verifyValidCode(UniAccountUniversalInfo info, Handler handler) {
        AppContext.getUserProvider().checkValidCode(info, handler);
    }
}
