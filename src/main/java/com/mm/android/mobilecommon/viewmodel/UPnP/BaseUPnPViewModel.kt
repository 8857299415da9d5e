/*
 * Declares the UPnP operations a device screen can request, and the LiveData channels their
 * outcomes come back on. The view observes these results instead of receiving return values.
 * Subclasses decide which operations do work and which fields they post to.
 */
package com.mm.android.mobilecommon.viewmodel.UPnP

import androidx.lifecycle.MutableLiveData

import com.company.NetSDK.CFG_UPNP_INFO
import com.company.NetSDK.NET_GET_UPNPSTATUS_INFO
import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.entity.wifi.UPnPConfig
import com.mm.android.mobilecommon.entity.wifi.UPnPResult

abstract class BaseUPnPViewModel : BaseViewModel() {
    val mUPnPStatusResult = MutableLiveData<Boolean>()
    /**
     * UPnPDCouldViewModel posts here from getUPnPStatus, and only on success.
     */
    val mUPnPConfig = MutableLiveData<UPnPResult>()
    val mLocalUPnPConfig = MutableLiveData<CFG_UPNP_INFO>()
    val mLocalUPnPStatus = MutableLiveData<NET_GET_UPNPSTATUS_INFO>()
    val mMapSuccess = MutableLiveData<Boolean>()
    /**
     * UPnPDCouldViewModel posts the setUPnPEnable outcome here; it is false when the call throws
     * BusinessException.
     */
    val mSetUPnPEnableResult = MutableLiveData<Boolean>()
    /**
     * 获取远程UPnP状态
     */
    abstract fun getUPnPStatus(mDevice: Device?)

    /**
     * 设置UPnP
     */
    abstract fun setUPnPEnable(mDevice: Device?, info: CFG_UPNP_INFO?, configs: List<UPnPConfig>, result: UPnPResult?)

    /**
     * 设置UPnP开关状态
     */
    abstract fun setUPnPStatus(mDevice: Device?, status: Boolean)

    /**
     * 异步方式完成UpnP开启
     */
    abstract fun setUPnPStatusAsync(mDevice: Device?, b: Boolean)

    /**
     * 查询设备UPnP状态
     */
    abstract fun queryDeviceStateUpnp(mDevice: Device?, mUpnpInfo: CFG_UPNP_INFO?)
}
