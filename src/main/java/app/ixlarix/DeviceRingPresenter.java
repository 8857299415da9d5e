/*
 * Checks in the background whether a cloud device supports a feature and tells the view. The check
 * has a 15000 ms timeout and runs on an RxThread worker; only a positive result posts message 1,
 * which shows the empty-cloud state if the view still exists.
 */
package app.ixlarix;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import app.contract3.CloudView;
import app.contract3.DeviceCloudPresenter;
import sdk.AppContext;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

public class DeviceRingPresenter<T extends CloudView> extends BasePresenter<T> implements DeviceCloudPresenter {

    private Context mContext;

    public DeviceRingPresenter(T view, Context context) {
        super(view);
        mContext = context;
    }

    @Override
    public void loadCloudDevice(final DeviceEntity device) {
        // Built with no explicit Looper, so it binds to the calling thread's Looper and
        // loadCloudDevice must be called from a thread that has one, such as the UI thread.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                if (mView == null || mView.get() == null) {
                    return;
                }
                if (msg.what == 1) {
                    mView.get().showCloudEmpty();
                }
            }
        };
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(null) {
            @Override
            public void doTask() throws BusinessException {
               boolean isSupport = AppContext.getDeviceService().checkCloudDevice(device, 15 * 1000);
               // A false result sends nothing, so the view is not updated.
               if (isSupport) {
                   handler.obtainMessage(1).sendToTarget();
               }
            }
        };
        new RxThread().createThread(task);
    }
}
