/*
 * Reads the parts attached to a device's gateway by one of two routes chosen by mode. Mode 1 pages
 * through the device's code-id list and then its wireless device states, joining the two by serial
 * number to set each part's online value. Mode 0 asks for the coaxial sensors of one channel,
 * which carry their own online flag. Any other mode leaves the list empty. doTask always returns
 * 0, and onPostExecute passes that code and the part list to the callback.
 */
package quanonex;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_COAXIAL_SENSOR_INFO;
import com.company.NetSDK.NET_CODEID_INFO;
import com.company.NetSDK.NET_GET_CODEID_LIST;
import com.company.NetSDK.NET_GET_WIRELESS_DEVICE_STATE;
import com.company.NetSDK.NET_IN_GET_COAXIAL_SENSOR_INFO;
import com.company.NetSDK.NET_OUT_GET_COAXIAL_SENSOR_INFO;
import com.mm.android.mobilecommon.entity.alarmbox.GatewayPartInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GatewayPartLoadTask extends BaseTask {
    private List<GatewayPartInfo> parts = new LinkedList<>();
    private PartCallback callback;
    private int channel;
    /**
     * -1 until the constructor sets it; only 0 and 1 select a route.
     */
    private int mode = -1;

    public GatewayPartLoadTask(Device mLoginDevice, int mode, int channel, PartCallback callback) {
        this.mLoginDevice = mLoginDevice;
        this.callback = callback;
        this.channel = channel;
        this.mode = mode;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        if (mode == 1) {
            // The result has room for 20 entries, and the paging below stops once the start index
            // reaches 20.
            NET_GET_CODEID_LIST netGetRemoteAlarmSet = new NET_GET_CODEID_LIST(20);

            netGetRemoteAlarmSet.nStartIndex = 0;
            do {
                if (INetSDK.QueryDevState(loginHandle.handle, 5485, netGetRemoteAlarmSet, 10000)) {
                    for (int i = 0; i < netGetRemoteAlarmSet.nRetCodeIDNum; i++) {
                        NET_CODEID_INFO[] codeIdInfos = netGetRemoteAlarmSet.pstuCodeIDInfo;
                        // Sense methods not listed keep 0, the same type that method 5 gets.
                        int type = 0;
                        // map the sense method to the part type
                        switch (codeIdInfos[i].emSenseMethod) {
                            case 0:
                                type = 3;
                                break;
                            case 1:
                                type = 1;
                                break;
                            case 3:
                                type = 2;
                                break;
                            case 5:
                                type = 0;
                                break;
                            case 6:
                                type = 6;
                                break;
                            case 7:
                                type = 5;
                                break;
                            case 9:
                                type = 4;
                                break;
                        }
                        // String.trim drops the NUL padding of the fixed-size SDK buffers along
                        // with spaces, since it strips every char up to U+0020.
                        parts.add(new GatewayPartInfo(new String(codeIdInfos[i].szSerialNumber).trim(),
                                new String(netGetRemoteAlarmSet.pstuCodeIDInfo[i].szCustomName).trim(), type, 1));
                    }
                    // Advances by the page size the device reports: with nQueryNum 10, pages start
                    // at 0 and 10, and the loop ends at 20.
                    netGetRemoteAlarmSet.nStartIndex += netGetRemoteAlarmSet.nQueryNum;
                } else {
                    // the start index would never advance
                    break;
                }
            } while (netGetRemoteAlarmSet.nStartIndex < 20);

            // Maps serial number to online value: state 2 becomes 0 and any other state becomes 1.
            Map<String, Integer> retMap = new HashMap<>();
            NET_GET_WIRELESS_DEVICE_STATE netDevice = new NET_GET_WIRELESS_DEVICE_STATE(20);
            netDevice.nStartIndex = 0;

            // Unlike the first loop, the index advances in the while condition even when a query
            // fails, so a failed page is skipped and paging continues.
            do {
                if (INetSDK.QueryDevState(loginHandle.handle, 5497, netDevice, 10000)) {
                    for (int i = 0; i < netDevice.nRetQueryNum; i++) {
                        retMap.put(new String(netDevice.pstuDeviceInfo[i].szSerialNumber).trim()
                                , (netDevice.pstuDeviceInfo[i].emOnlineState == 2) ? 0 : 1);
                    }
                }
            } while ((netDevice.nStartIndex = netDevice.nStartIndex + netDevice.nQueryNum) < 20);
            // Joins by the trimmed serial number, so each part's online value comes from the state
            // entry with the same serial.
            for (GatewayPartInfo gpi : parts) {
                gpi.setOnline(retMap.get(gpi.getSn()));
            }
        } else if (mode == 0) {
            NET_IN_GET_COAXIAL_SENSOR_INFO pstInParam = new NET_IN_GET_COAXIAL_SENSOR_INFO();
            pstInParam.nChannel = channel;
            NET_OUT_GET_COAXIAL_SENSOR_INFO pstOutParam = new NET_OUT_GET_COAXIAL_SENSOR_INFO();
            // A single call with no paging; on failure the list stays empty and the code is still
            // 0.
            if (INetSDK.GetCoaxialSensorInfo(loginHandle.handle, pstInParam, pstOutParam, 5 * 1000)) {
                for (int i = 0; i < pstOutParam.nRetCount; i++) {
                    NET_COAXIAL_SENSOR_INFO[] sensorInfos = pstOutParam.stSensorInfo;
                    int type = -1;
                    // map the sensor type to the part type, -1 for unsupported sensors
                    switch (sensorInfos[i].stSensorID.emSensorType) {
                        case 0:
                            type = 3;
                            break;
                        case 3:
                            type = 1;
                            break;
                        case 4:
                            type = 6;
                            break;
                        case 5:
                            type = 0;
                            break;
                        case 6:
                            type = 2;
                            break;
                        case 7:
                            type = 4;
                            break;
                        case 8:
                            type = 5;
                            break;
                    }
                    // Online is 0 when bIsOnLine is true, matching the 0 that mode 1 gives to
                    // state 2.
                    if (type != -1) {
                        GatewayPartInfo pi = new GatewayPartInfo(new String(sensorInfos[i].szSN).trim()
                                , new String(pstOutParam.stSensorInfo[i].szAlarmName).trim()
                                , type, (pstOutParam.stSensorInfo[i].bIsOnLine) ? 0 : 1);
                        parts.add(pi);
                    }
                }
            }


        }
        return 0;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if (callback != null) {
            callback.onPartsLoaded(integer, parts);
        }
    }

    /**
     * Receives the result code and the part list, which holds entries only from the mode that ran.
     */
    public interface PartCallback {
        public void onPartsLoaded(int error, List<GatewayPartInfo> parts);
    }
}
