/*
 * Creates a named area on the device held by the current add-device session and reports the
 * outcome to a SearchResultView. connectServer shows a wait dialog and runs the device call on a
 * background thread through RxThread. The result comes back as a Message to an LCBusinessHandler,
 * which closes the dialog. On success the handler builds an enabled AreaRoomBean from the returned
 * id and the requested name, broadcasts it and tells the view to show the result; on failure it
 * shows an error toast.
 */
package adddevice;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import app.contract2.SearchResultView;
import app.contract2.ServerPresenter;
import app.data.DeviceAddManager;
import event.AddDetectorEvent;
import app.res.StringRes;
import sdk.AppContext;

public class AreaCreatePresenter<T extends SearchResultView> extends BasePresenter<T> implements ServerPresenter {
    private Context context;

    public AreaCreatePresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    // Creates a new area on the device with the given name
    @Override
    public void connectServer(final String name) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        // Runs once the background task posts its message: what 1 means success with an Integer id
        // in obj, and any other what is read as a failure whose obj is a BusinessException.
        final LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    Integer id = (Integer) msg.obj;
                    AreaRoomBean areaRoom = new AreaRoomBean();
                    areaRoom.setId(id);
                    areaRoom.setName(name);
                    areaRoom.setEnable(true);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("calvaZaBean", areaRoom);
                    // Two events fire: one carries the bean under "calvaZaBean", the other asks
                    // area screens to refresh.
                    new AddDetectorEvent(AddDetectorEvent.TYPE_ADD_AREA, bundle).notifyEvent();
                    new DeviceManagerCommonEvent("refresh_arc_area_action").notifyEvent();
                    mView.get().showSearchResult();
                } else {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context, new int[0]), Toast.LENGTH_SHORT);
                }
            }
        };
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // Serial, user name and password are read from the session inside doTask, so they
                // are taken when the task runs, not when connectServer is called.
                String deviceId = DeviceAddManager.getSession().getDeviceEntity().getSN();
                String userId = DeviceAddManager.getSession().getDeviceEntity().getUserName();
                String pwd = DeviceAddManager.getSession().getDeviceEntity().getRealPwd();
                // The returned int becomes the new area's id; 15 * 1000 gives a 15000 ms timeout.
                int id = AppContext.getDeviceService().getDeviceOnlineStatus(deviceId, userId, pwd, name, 15 * 1000);
                handler.obtainMessage(1, Integer.valueOf(id)).sendToTarget();
            }
        };
        new RxThread().createThread(task);
    }
}
