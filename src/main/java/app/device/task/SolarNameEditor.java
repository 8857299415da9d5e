/*
 * Renames one solar controller by reading its device's controller site configuration, replacing
 * the name of the controller whose ID matches solarItem, and writing the whole configuration back.
 * setSolarItem must be called before renameSolar, since the task reads solarItem, its device and
 * its ID when it runs. The result reaches the Handler as msg.what: one code for an invalid name,
 * one shared by every device-side failure, and 3149880 on success.
 */
package app.device.task;

import android.os.Handler;
import android.os.Message;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CFG_SCADA_CONTROLLER_SITE_INFO;
import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemItem;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogHelper;

import java.util.Arrays;

public class SolarNameEditor {
    /**
     * One RxThread per editor, reused by every renameSolar call.
     */
    RxThread worker = new RxThread();
    private SolarSystemItem solarItem;

    public SolarSystemItem getSolarItem() {
        return solarItem;
    }

    public void renameSolar(final Handler handler, final String name){
        BaseRxOnSubscribe task =  new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                Message msg  = new Message();
                // Failure default: failed login, failed config read, unmatched ID and failed
                // config write all send this code.
                msg.what = 3149882;
                // Validation runs first, so an invalid name sends 3149881 without logging in.
                if(!solarItem.isValidName(name)){
                    msg.what = 3149881;
                    handler.sendMessage(msg);
                    return;
                }
                NET_CFG_SCADA_CONTROLLER_SITE_INFO config = new NET_CFG_SCADA_CONTROLLER_SITE_INFO();
                LoginHandle login_handle = LoginModule.instance().getLoginHandle(solarItem.getmDevice());
                if(0 == login_handle.handle){
                    LogHelper.d("blue","login devcie failed:" + solarItem.getmDevice().getIp(),null);
                    handler.sendMessage(msg);
                    return;
                }
                // 1802: solar controller site configuration
                if(!INetSDK.GetConfig(login_handle.handle,1802,-1,config,10000,null)){
                    LogHelper.i("blue","change solar name failed because of failing to get config: " + Integer.toHexString(INetSDK.GetLastError()), null);
                    handler.sendMessage(msg);
                    return;
                }
                boolean is_id_found = false;
                // Only the first controller whose trimmed ID equals solarItem's ID is renamed;
                // other entries are written back as read.
                for(int i = 0; i < config.nControllerNum; i++){
                    String solar_id = new String(config.stuControllerInfo[i].szDeviceID).trim();
                    if(solar_id.equals(solarItem.getId())){
                        LogHelper.d("blue","found id, change its name", null);
                        // Zeroing first clears the old name's tail: renaming "SolarA1" to "S2"
                        // without it would leave "S2larA1". The name's bytes, in the platform
                        // default charset, must fit szDevName, or System.arraycopy throws.
                        Arrays.fill(config.stuControllerInfo[i].szDevName, (byte) 0);
                        System.arraycopy(name.getBytes(), 0, config.stuControllerInfo[i].szDevName, 0, name.getBytes().length);
                        is_id_found = true;
                        break;
                    }
                }


                // When no ID matched, the short-circuit skips SetConfig and the failure code is
                // sent.
                if(!is_id_found || !INetSDK.SetConfig(login_handle.handle,1802,-1,
                        config,10000,null,null)){
                    LogHelper.i("blue","change solar name failed because of failing to set config: " + Integer.toHexString(INetSDK.GetLastError()), null);
                    handler.sendMessage(msg);
                    return;
                }
                LogHelper.i("blue","change solar name ok",null);
                msg.what = 3149880;
                handler.sendMessage(msg);
            }
        };
        worker.createThreadWithThreadPool(task);
    }

    public void setSolarItem(SolarSystemItem item){
        solarItem = item;
    }
}
