/*
 * Reads and writes a device's MTU configuration through NetSDK's web-transmit channel, using
 * request strings built by MtuRequests. It also probes MTU against a domain name on a fixed port,
 * and picks a login handle according to the device id. Failed transmits are logged with the SDK's
 * last error and reported as null or false.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud

import com.company.NetSDK.INetSDK
import com.lechange.opensdk.LCOpenSDK_LoginManager
import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.login.LoginHandle
import com.mm.android.mobilecommon.login.LoginModule
import com.mm.android.mobilecommon.utils.LogHelper
import com.mm.android.mobilecommon.utils.StringUtility
import sdk.AppContext

/**
 * 设备 MTU 检测与设置的网络实现
 */
class CloudDeviceNetworkImpl : MtuDeviceGateway {

    override fun getDomainName(hLoginID: Long): String? {
        val sInfo = MtuRequests.buildGetConfigRequest()

        // The reply is written into a fixed 10 KB buffer, which is then converted to the returned
        // string.
        val outInfo = ByteArray(10 * 1024)
        val bResult = INetSDK.TransmitInfoForWeb(hLoginID, sInfo, outInfo, 10000)

        // The buffer is converted before the result is checked, but on failure that text is
        // discarded.
        val domainName = StringUtility.byteArray2String(outInfo)
        if (!bResult) {
            // Only the low 16 bits of the SDK's last error are kept for the log.
            val error: Int = INetSDK.GetLastError() and 0xFFFF
            LogHelper.d("push", "getDeviceNetMtu error = $error", null)
            return null
        }

        return domainName
    }

    override fun getPort(domainName: String): Int {
        // 云设备 MTU 检测端口固定
        return LCOpenSDK_LoginManager.testMtu(domainName, 8800, 10000)
    }

    override fun loginDevice(device: Device): LoginHandle {
        // Ids from 1000000 upward take the cloud branch, which logs in with the device's
        // cloudDevice and the current user's token; smaller ids use the plain device login.
        return if (device.id >= 1000000) {
            // 云端
            LoginModule.instance().getLoginCloudHandle(device.cloudDevice, AppContext.getUserProvider().getToken())
        } else {
            LoginModule.instance().getLoginHandle(device)
        }
    }

    override fun setDeviceMtu(hLoginID: Long, deviceMtuEntity: DeviceMtuEntity?): Boolean {
        val sInfo = MtuRequests.buildSetConfigRequest(deviceMtuEntity)

        val outInfo = ByteArray(10 * 1024)
        val bResult = INetSDK.TransmitInfoForWeb(hLoginID, sInfo, outInfo, 10000)

        // Any reply content is ignored, so success means only that the transmit call returned
        // true.
        if (!bResult) {
            val error: Int = INetSDK.GetLastError() and 0xFFFF
            LogHelper.d("push", "getDeviceNetMtu error = $error", null)
            return false
        }

        return true
    }
}
