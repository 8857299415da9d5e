/*
 * Device operations the MTU presenter is typed with: login, port and domain lookup, and writing
 * the MTU configuration.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud

import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.login.LoginHandle

interface MtuDeviceGateway {
    fun loginDevice(device: Device): LoginHandle
    fun getPort(domainName: String): Int
    fun getDomainName(hLoginID: Long): String?
    fun setDeviceMtu(hLoginID: Long, deviceMtuEntity: DeviceMtuEntity?): Boolean
}
