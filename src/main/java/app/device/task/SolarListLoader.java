/*
 * Loads the solar controllers attached to the current device. setCurrentDevice stores a Device,
 * then loadCurrentDevice queues a task on the shared worker that logs in through LoginModule, asks
 * INetSDK for SCADA device status, and turns each entry of type 19 into a SolarSystemItem. The
 * outcome reaches the given Handler as one Message with a fixed what value; arg1 carries the
 * result code and obj holds the list only on success. The device field is read when the task runs,
 * so a setCurrentDevice call before then changes which device is queried.
 */
package app.device.task;

import android.os.Handler;
import android.os.Message;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_GET_SCADA_STATUS;
import com.company.NetSDK.NET_OUT_GET_SCADA_STATUS;
import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemItem;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogHelper;

import java.util.ArrayList;

public class SolarListLoader implements CurrentDeviceApi {

    /**
     * One RxThread per loader, reused by every loadCurrentDevice call.
     */
    RxThread worker = new RxThread();

    /**
     * Null until setCurrentDevice is called; the task dereferences it at once, so it must be set
     * before loadCurrentDevice.
     */
    private Device device = null;

    @Override
    public Device getCurrentDevice() {
        return device;
    }

    @Override
    public void setCurrentDevice(Device device) {
        this.device = device;
    }

    @Override
    public void loadCurrentDevice(final Handler handler) {
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                Message msg = new Message();
                msg.what = 3149800;
                msg.obj  = null;
                // arg1 starts at the success code and is overwritten only on the failure paths
                // below.
                msg.arg1 = 3149812;
                NET_IN_GET_SCADA_STATUS in_status = new NET_IN_GET_SCADA_STATUS();
                NET_OUT_GET_SCADA_STATUS out_status = new NET_OUT_GET_SCADA_STATUS();
                LogHelper.d("blue","login devcie begin:" + device.getIp(),null);
                LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                // A handle of 0 counts as a failed login: the message goes out with code 3149813
                // and no list.
                if(0 == loginHandle.handle){
                    LogHelper.d("blue","login devcie failed:" + device.getIp(),null);
                    msg.arg1 = 3149813;
                    handler.sendMessage(msg);
                    return;
                }
                LogHelper.d("blue","login devcie ok:" + device.getIp(),null);
                if(!INetSDK.GetSCADADeviceStatus(loginHandle.handle,in_status,out_status,5000)){
                    // Only the low 16 bits of the SDK error code are logged.
                    LogHelper.e("blue","get solar list failed:" + (0xffff & INetSDK.GetLastError()) ,null);
                    msg.arg1 = 3149810;
                    handler.sendMessage(msg);
                    return;
                }
                // Element type Object matches msg.obj; each element added here is a
                // SolarSystemItem.
                ArrayList<Object> solar_list = new ArrayList<>();

                for(int i = 0; i < out_status.nDevStatusNum; i++){
                    LogHelper.i("blue","dev type:" + out_status.stuStatusInfo[i].emDevType,null);
                    // 19: solar controller device type
                    if(19 == out_status.stuStatusInfo[i].emDevType){
                        for(int j = 0; j < out_status.stuStatusInfo[i].nDevInfoNum; j++){
                            // The SDK fills fixed-size byte arrays, decoded with the platform
                            // default charset; String.trim strips every char up to U+0020, so
                            // trailing zero bytes go along with spaces.
                            String device_id = new String(out_status.stuStatusInfo[i].stuDevInfo[j].szDeviceID).trim();
                            String device_name = new String(out_status.stuStatusInfo[i].stuDevInfo[j].szDeviceName).trim();
                            LogHelper.i("blue","dev ID：" + device_id,null);
                            LogHelper.i("blue","dev name：" + device_name,null);
                            LogHelper.i("blue","dev status：" + out_status.stuStatusInfo[i].stuDevInfo[j].emDevStatus,null);
                            SolarSystemItem solar_item = new SolarSystemItem();
                            solar_item.setName(device_name);
                            solar_item.setId(device_id);
                            // Status codes map as -1 or 2 to offline, 0 to online, 1 to alarm, and
                            // any other value to offline.
                            if((-1 == out_status.stuStatusInfo[i].stuDevInfo[j].emDevStatus) || (2 == out_status.stuStatusInfo[i].stuDevInfo[j].emDevStatus)){
                                solar_item.setStatus(SolarSystemItem.SOLAR_STATUS.SOLAR_OFFLINE);
                            }
                            else if(0 == out_status.stuStatusInfo[i].stuDevInfo[j].emDevStatus){
                                solar_item.setStatus(SolarSystemItem.SOLAR_STATUS.SOLAR_ONLINE);
                            }
                            else if(1 == out_status.stuStatusInfo[i].stuDevInfo[j].emDevStatus){
                                solar_item.setStatus(SolarSystemItem.SOLAR_STATUS.SOLAR_ALARM);
                            }
                            else
                                solar_item.setStatus(SolarSystemItem.SOLAR_STATUS.SOLAR_OFFLINE);
                            // Missing identity overrides the status: an entry reported as 0 with
                            // an empty name still ends offline, and an empty ID is replaced with
                            // the text NULL.
                            if(device_id.isEmpty() || device_name.isEmpty()){
                                solar_item.setStatus(SolarSystemItem.SOLAR_STATUS.SOLAR_OFFLINE);
                                if(device_id.isEmpty())
                                    solar_item.setId("NULL");
                            }

                            solar_list.add(solar_item);
                        }
                    }
                }

                // An empty result, including when no group has type 19, is reported with the same
                // code as a failed SDK query.
                if(solar_list.size() == 0){
                    msg.arg1 = 3149810;
                    handler.sendMessage(msg);
                    return;
                }
                msg.obj = solar_list;
                handler.sendMessage(msg);
            }
        };
        // Returns at once; the result arrives only through handler.
        worker.createThreadWithThreadPool(task);
    }

}
