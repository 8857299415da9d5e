/*
 * Cancels a sensor pairing for the device stored in the session. exit shows a wait dialog, then
 * runs cancelPair on an RxThread worker with the stored device's SN and credentials plus the
 * session SN. The handler receives the Boolean result, and a false result or a BusinessException
 * produces a toast. Whatever the outcome, the view then moves to its loading state.
 */
package adddevice;

import android.content.Context;
import android.os.Message;
import android.widget.Toast;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import app.contract2.ExitPresenter;
import app.contract2.LoadingView;
import app.data.DeviceAddManager;
import app.res.StringRes;
import sdk.AppContext;

public class CancelPairPresenter<T extends LoadingView> extends BasePresenter<T> implements ExitPresenter {
    private Context context;

    public CancelPairPresenter(T mView, Context context) {
        super(mView);
        this.context = context;
    }

    @Override
    public void exit() {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        final LCBusinessHandler exitHandler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (1 == msg.what) {
                    boolean isSuccess = (boolean) msg.obj;
                    if (!isSuccess) {
                        mView.get().showToastInfo(StringRes.cancel_pair_failed, Toast.LENGTH_SHORT);
                    }
                } else {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip(((BusinessException) msg.obj), context), Toast.LENGTH_SHORT);
                }
                // Sits outside the if/else, so it runs after success, a false result and failure
                // alike.
                mView.get().showLoading();
            }
        };
        BaseRxOnSubscribe doExitTask = new BaseRxOnSubscribe(exitHandler) {
            @Override
            public void doTask() throws BusinessException {
                // Needs a device entity already in the session, as ArcDevicePresenter.pairSensor
                // and update store it; getDeviceEntity is read three times, for the SN, user name
                // and password.
                String sn = DeviceAddManager.getSession().getDeviceEntity().getSN();
                String userName = DeviceAddManager.getSession().getDeviceEntity().getUserName();
                String password = DeviceAddManager.getSession().getDeviceEntity().getRealPwd();
                String hubSn = DeviceAddManager.getSession().getDeviceSn();

                // 1000 * 15 = 15000 ms timeout; the Boolean is boxed into msg.obj for the handler.
                boolean isSuccess = AppContext.getDeviceService().cancelPair(sn, userName, password, hubSn, 1000 * 15);
                exitHandler.obtainMessage(1, isSuccess).sendToTarget();
            }
        };
        new RxThread().createThread(doExitTask);
    }
}
