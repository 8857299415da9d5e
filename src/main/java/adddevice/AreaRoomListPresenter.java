/*
 * Holds the list of areas shown by an AreaRoomListView and keeps it in step with the device.
 * dispatchBundleData loads the list from the incoming bundle and shows it. deleteRoom deletes an
 * area on the device in the background and, on success, drops it from the list, refreshes the view
 * and broadcasts the deleted bean. updateRoom appends a bean and refreshes. All three share the
 * areaRooms field.
 */
package adddevice;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import java.util.ArrayList;

import app.contract2.AreaRoomListView;
import app.contract2.RoomEditPresenter;
import app.data.DeviceAddManager;
import event.AddDetectorEvent;
import app.res.StringRes;
import sdk.AppContext;

public class AreaRoomListPresenter<T extends AreaRoomListView> extends BasePresenter<T> implements RoomEditPresenter {
    private Context context;
    private ArrayList<AreaRoomBean> areaRooms;

    public AreaRoomListPresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle != null) {
            // areaRooms stays null when no bundle arrives, and deleteRoom and updateRoom both need
            // this list first.
            areaRooms = (ArrayList<AreaRoomBean>) bundle.getSerializable("calvaZaBeans");
            mView.get().showAreaRooms(areaRooms);
        }
    }

    // Deletes the area on the device and removes it from the list
    @Override
    public void deleteRoom(final AreaRoomBean areaRoom) {
        // The wait dialog stays up until handleBusiness runs, on either branch.
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        final LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    // ArrayList.remove(Object) drops the first element equal to areaRoom; if none
                    // matches, the list is unchanged, yet the view still refreshes and the delete
                    // event still fires.
                    areaRooms.remove(areaRoom);
                    mView.get().showAreaRooms(areaRooms);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("deleteArea", areaRoom);
                    new AddDetectorEvent(AddDetectorEvent.TYPE_DELETE_AREA, bundle).notifyEvent();
                } else {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context, new int[0]), Toast.LENGTH_SHORT);
                }
            }
        };
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                String deviceId = DeviceAddManager.getSession().getDeviceEntity().getSN();
                String userId = DeviceAddManager.getSession().getDeviceEntity().getUserName();
                String pwd = DeviceAddManager.getSession().getDeviceEntity().getRealPwd();
                // The handler branches on what alone and does not read the Boolean placed in obj;
                // 15 * 1000 sets a 15000 ms timeout.
                boolean result = AppContext.getDeviceService().deleteArc(deviceId, userId, pwd, areaRoom.getId(), 15 * 1000);
                handler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
            }
        };
        new RxThread().createThread(task);
    }

    @Override
    public void updateRoom(AreaRoomBean newRoom) {
        // No duplicate check is made, so a bean already in the list is appended again.
        areaRooms.add(newRoom);
        mView.get().showAreaRooms(areaRooms);
    }
}
