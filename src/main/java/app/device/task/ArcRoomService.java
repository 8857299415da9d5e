/*
 * Runs arc room operations on a device away from the caller's thread. Each public method wraps its
 * work in a BaseRxOnSubscribe tied to the caller's LCBusinessHandler, starts it on a new RxThread,
 * and returns at once. Inside the task, device credentials are passed to
 * AppContext.getDeviceService(), and the outcome is posted back to the handler as message 1 with
 * the result as its object. assignZone first moves a zone between rooms in the caller's own lists,
 * then sends just the two changed rooms.
 */
package app.device.task;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.arc.ArcDeleteArcReq;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceReq;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import sdk.AppContext;

public class ArcRoomService {
    /**
     * Deletes the room named by request.getRoomId(); the device service's boolean is boxed and
     * posted as message 1, so the handler reads success or failure from msg.obj.
     */
    public void deleteArc(ArcDeleteArcReq request, LCBusinessHandler lcBusinessHandler) {
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(lcBusinessHandler) {
            @Override
            public void doTask() throws BusinessException {
                String devPassword = request.getDevPassword();
                // Logs a fixed masked text, so the password value itself does not reach this log
                // line.
                LogUtil.i("devPassword decode: ******");
                boolean state = AppContext.getDeviceService().deleteArc(request.getDeviceId(), request.getDevUser(), devPassword,  request.getRoomId(), 15000);
                lcBusinessHandler.obtainMessage(1, Boolean.valueOf(state)).sendToTarget();
            }
        };
        // The class keeps no fields, so each call builds its own task and its own RxThread.
        RxThread rxThread = new RxThread();
        rxThread.createThread(task);
    }

    /**
     * Fetches the device's area rooms and posts the returned list, unchanged, as the object of
     * message 1.
     */
    public void loadAreaRooms(ArcDeviceReq request, LCBusinessHandler lcBusinessHandler) {

        BaseRxOnSubscribe task = new BaseRxOnSubscribe(lcBusinessHandler)  {
            @Override
            public void doTask() throws BusinessException {
                String deviceId = request.getDeviceId();
                String devUser = request.getDevUser();
                String devPassword = request.getDevPassword();
                LogUtil.i("devPassword decode: ****** DeviceDecodeAes256Token: ******");
                ArrayList<AreaRoomBean> areaRoomBeanList = AppContext.getDeviceService().getAreaRooms(deviceId, devUser, devPassword, 15000);
                lcBusinessHandler.obtainMessage(1, areaRoomBeanList).sendToTarget();
            }
        };
        RxThread rxThread = new RxThread();
        rxThread.createThread(task);

    }

    /**
     * Moves zone chooseZoneId (one-based) into areaRoom. The entries of areaRooms and areaRoom
     * itself are changed in place, so the caller sees the new zone lists. Only the room that lost
     * the zone and areaRoom are sent to the device; if no room held the zone, message 2 is posted
     * with no object and nothing is sent.
     */
    public void assignZone(DeviceEntity entity, List<AreaRoomBean> areaRooms, AreaRoomBean areaRoom, Integer chooseZoneId, LCBusinessHandler lcBusinessHandler){
           BaseRxOnSubscribe task = new BaseRxOnSubscribe(lcBusinessHandler){

               @Override
               public void doTask() throws BusinessException {
                   // Credentials come from the DeviceEntity here, not from a request object as in
                   // the other two methods.
                   String deviceId = entity.getSN();
                   String devUser = entity.getUserName();
                   String devPassword = entity.getRealPwd();
                   LogUtil.i("devPassword decode: ******");
                   List<AreaRoomBean> sendList = new ArrayList<>();
                   AreaRoomBean sourceRoom = null;
                   // zones are stored zero-based, the chosen zone id is one-based
                   for(int i =0; i < areaRooms.size(); i++) {
                       if(areaRooms.get(i).getZone() != null && areaRooms.get(i).getZone().size() > 0) {
                           // Each Integer is unboxed for the compare. remove(index) passes an
                           // Integer, so List.remove(Object) drops that value, not the element at
                           // that position: for chooseZoneId 3, the value 2 is removed. The break
                           // leaves only this room's loop, which also stops the for-each from
                           // stepping on after its list changed. Later rooms are still scanned, so
                           // sourceRoom ends as the last room that held the zone.
                           for (Integer index : areaRooms.get(i).getZone()) {
                               if (index == chooseZoneId-1) {
                                   sourceRoom = areaRooms.get(i);
                                   areaRooms.get(i).getZone().remove(index);
                                   break;
                               }
                           }
                       }
                   }

                   // The zone is added to areaRoom before the check below, so areaRoom keeps it
                   // even when message 2 is posted. A null zone list is replaced by a new
                   // one-element list.
                   if(areaRoom.getZone() != null){
                       areaRoom.getZone().add(chooseZoneId-1);
                   }else{
                       List<Integer> arrayList = new ArrayList();
                       arrayList.add(chooseZoneId-1);
                       areaRoom.setZone(arrayList);
                   }
                   if (sourceRoom != null) {
                       sendList.add(sourceRoom);
                       sendList.add(areaRoom);
                       Boolean result = AppContext.getDeviceService().setAreaRooms(deviceId, devUser, devPassword, sendList, 15000);
                       lcBusinessHandler.obtainMessage(1, result).sendToTarget();
                   } else {
                       lcBusinessHandler.obtainMessage(2).sendToTarget();


                   }
               }
           };
           RxThread rxThread = new RxThread();
           rxThread.createThread(task);
    }
}
