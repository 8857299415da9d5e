/*
 * Implements ArcAreaApi by running each request on a new RxThread and posting the device service's
 * answer to the handler as message what 1. Every method reads the device id, user and password
 * from its request object and passes 15000 as the final argument. Only a fixed text is logged
 * around the password, never its value.
 */
package app.device.task;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.arc.ArcCreateAreaReq;
import com.mm.android.mobilecommon.entity.arc.ArcDeleteArcReq;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceReq;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import sdk.AppContext;

public class ArcAreaService implements ArcAreaApi {
    @Override
    public void createArea(final ArcCreateAreaReq arcReq, LCBusinessHandler handler) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                String decodePwd = arcReq.getDevPassword();
                LogUtil.i("devPassword decoded");
                int code = AppContext.getDeviceService().getDeviceOnlineStatus(arcReq.getDeviceId(),
                        arcReq.getDevUser(), decodePwd, arcReq.getRoomName(), 15000);
                handler.obtainMessage(1, code).sendToTarget();
            }

        };
        new RxThread().createThread(rxOnSubscribe);
    }

    @Override
    public void bindRoom(final ArcDeviceReq arcReq, final AreaRoomBean areaRoomBean, LCBusinessHandler handler) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                String decodePwd = arcReq.getDevPassword();
                LogUtil.i("devPassword decoded");
                // setAreaRooms takes a list, so the single room is wrapped in a one-element list.
                List<AreaRoomBean> roomlist = new ArrayList<>();
                roomlist.add(areaRoomBean);
                boolean result = AppContext.getDeviceService().setAreaRooms(arcReq.getDeviceId(),
                        arcReq.getDevUser(), decodePwd, roomlist, 15000);
                handler.obtainMessage(1, result).sendToTarget();
            }
        };
        new RxThread().createThread(rxOnSubscribe);
    }

    @Override
    public void deleteArc(final ArcDeleteArcReq arcReq, LCBusinessHandler handler) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                String decodePwd = arcReq.getDevPassword();
                LogUtil.i("devPassword decoded");

                // The room is chosen only by the request's room id; the boolean outcome is posted
                // as the message object.
                boolean result = AppContext.getDeviceService().deleteArc(arcReq.getDeviceId(),
                        arcReq.getDevUser(), decodePwd,
                        arcReq.getRoomId(), 15000);
                handler.obtainMessage(1, result).sendToTarget();
            }
        };
        new RxThread().createThread(rxOnSubscribe);
    }
}
