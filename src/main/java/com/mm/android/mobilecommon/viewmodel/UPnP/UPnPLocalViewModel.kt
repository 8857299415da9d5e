/*
 * Reads and writes a device's UPnP configuration through the NetSDK and reports results to
 * observers through inherited fields posted with postValue. GetDevConfig and SetDevConfig wrap the
 * SDK's fetch-then-parse and pack-then-send steps. Each public operation first resolves a login
 * handle for the device and does nothing more when that handle is 0. The SDK calls run on
 * Dispatchers.IO inside viewModelScope, or on ThreadPool for the async setter. The config that
 * getUPnPStatus stores in mLocalUPnPConfig is reused by the status setters, which change that same
 * object in place before sending it.
 */
package com.mm.android.mobilecommon.viewmodel.UPnP

import androidx.lifecycle.viewModelScope

import com.company.NetSDK.CFG_UPNP_INFO
import com.company.NetSDK.INetSDK
import com.company.NetSDK.NET_GET_UPNPSTATUS_INFO
import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.entity.wifi.UPnPConfig
import com.mm.android.mobilecommon.entity.wifi.UPnPResult
import com.mm.android.mobilecommon.login.LoginModule
import com.mm.android.mobilecommon.utils.DHPerformanceEngine
import com.mm.android.mobilecommon.utils.LogUtil
import com.mm.android.mobilecommon.base.ThreadPool

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import sdk.AppContext

class UPnPLocalViewModel : BaseUPnPViewModel() {

    /**
     * Gets its result in two steps: it fetches config strCmd for channel nChn into a fresh buffer
     * of nBufferLen chars with a 10000 ms timeout, then parses that text into cmdObject, which is
     * filled in place. It returns true only when both steps succeed, and otherwise logs which step
     * failed.
     */
    fun GetDevConfig(
        strCmd: String,
        cmdObject: Any,
        hHandle: Long,
        nChn: Int,
        nBufferLen: Int,
    ): Boolean {
        var result = false
        val nRet: Int? = 0
        val szBuffer = CharArray(nBufferLen)
        //5.请求配置
        //获取 trueOrfalse，boolean类型，为真表示成功，为假表示失败。
        //5-1.获取配置接口
        if (INetSDK.GetNewDevConfig(
                hHandle,
                strCmd,
                nChn,
                szBuffer,
                szBuffer.size,
                nRet,
                10000,
            ) //10000 接口调用超时时间
        ) {
            //下发获取配置命令成功
            //5-2.解析配置
            if (INetSDK.ParseData(strCmd, szBuffer, cmdObject, null)) {
                result = true
                //解析配置成功
            } else {
                //failed to resolve Config
                LogUtil.d("Parse $strCmd Config Failed!")
            }
        } else {
            //fail to getConfig
            LogUtil.d("Get" + strCmd + " Config Failed!")
        }
        return result
    }

    /**
     * Mirrors GetDevConfig in reverse: it packs cmdObject into a buffer of nBufferLen chars, then
     * sends it with a 10000 ms timeout. It returns true only when both the pack and the send
     * succeed.
     */
    fun SetDevConfig(
        strCmd: String,
        cmdObject: Any?,
        hHandle: Long,
        nChn: Int,
        nBufferLen: Int,
    ): Boolean {
        var result = false
        val nRet: Int? = 0
        val szBuffer = CharArray(nBufferLen)
        for (i in 0 until nBufferLen) {
            szBuffer[i] = '\u0000'
        }
        //5.4-1.封装配置
        if (INetSDK.PacketData(strCmd, cmdObject, szBuffer, szBuffer.size)) {
            //5.4-2.下发配置
            if (INetSDK.SetNewDevConfig(
                    hHandle, strCmd, nChn, szBuffer, szBuffer.size, nRet,
                    nRet, 10000
                )
            ) {
                result = true
            } else {
                LogUtil.d("Set $strCmd Config Failed!")
            }
        } else {
            LogUtil.d("Packet $strCmd Config Failed!")
        }
        return result
    }

    /**
     * 获取当前UPnP配置
     */
    override fun getUPnPStatus(device: Device?) {
        viewModelScope.launch {
            // The login lookup and the blocking SDK call run on the IO dispatcher, so the caller's
            // thread is not held for up to the 10000 ms timeout.
            withContext(Dispatchers.IO) {
                var loginHandle = LoginModule.instance().getLoginHandle(device)
                LogUtil.d("V1.99.201" , "loginHandle.handle = ${loginHandle.handle}" )
                // With a zero handle nothing is posted, so observers of mLocalUPnPConfig get no
                // update at all, not even null.
                if (loginHandle.handle != 0L) {
                    var stInfo = CFG_UPNP_INFO(16)
                    val bGet = GetDevConfig(
                        "UPnP",
                        stInfo,
                        loginHandle.handle,
                        -1,
                        1024 * 2048
                    )
                    LogUtil.d("V1.99.201" ,"getUPnPStatus stInfo = $stInfo" )
                    // On failure null is posted, so observers can tell a failed read apart from a
                    // missing one.
                    if(bGet){
                        mLocalUPnPConfig.postValue(stInfo)
                    }else{
                        mLocalUPnPConfig.postValue(null)
                    }
                }
            }

        }
    }

    /**
     * Unlike the other operations, this runs on the calling thread and can block for up to the
     * 5000 ms query timeout.
     */
    override fun queryDeviceStateUpnp(device: Device?, info: CFG_UPNP_INFO?) {
        val loginHandle = LoginModule.instance().getLoginHandle(device)
        if (loginHandle.handle != 0L) {
            val stStatusInfo = NET_GET_UPNPSTATUS_INFO(16)
            val bState = INetSDK.QueryDevState(
                loginHandle.handle,
                5503,
                stStatusInfo,
                5000
            )
            if (bState) {

                var bMapUpnpSuccess = false
                // 如果UPnP有效 则check是否打开了TCP端口映射
                if (stStatusInfo.emStatus == 1) {  // 1 ： 启用
                    // Keeps the first map entry with service type 1 and inner port 37777. For
                    // example, with entries at ports 80, 37777 and 37777, all of type 1, nIndex
                    // ends as 1 because the nIndex == -1 check ignores later matches.
                    var nIndex = -1
                    info?.pstuMapTable?.forEachIndexed { index, stuMapTable ->
                        if (nIndex == -1 && stuMapTable.emServiceType == 1 && stuMapTable.nInnerPort == 37777) {
                            nIndex = index
                        }
                    }
                    // The index comes from the caller's config table but is used on the device's
                    // status array, so it is checked against that array's size first.
                    if (nIndex != -1 && nIndex < stStatusInfo.pemPortMapStatus.size) {
                        //  1：成功
                        if (stStatusInfo.pemPortMapStatus[nIndex] == 1) {
                            bMapUpnpSuccess = true
                        }
                    }
                }
                // Both values are posted whenever the query succeeds. The flag stays false when
                // UPnP is not enabled, info is null, no entry matches, or the matched status is
                // not 1.
                mLocalUPnPStatus.postValue(stStatusInfo)
                mMapSuccess.postValue(bMapUpnpSuccess)
            }
        }
    }

    /**
     * The enable flags are matched to map entries by position over the first nReturnTable entries.
     * For example, if nReturnTable is 3 and upnpConfigs has 2 items, entries 0 and 1 are updated
     * and entry 2 keeps its old flag.
     */
    override fun setUPnPEnable(
        device: Device?,
        info: CFG_UPNP_INFO?,
        upnpConfigs: List<UPnPConfig>,
        result: UPnPResult?
    ) {
        device?.let {
            // The loading flag is set before the launch and cleared only after the result is
            // posted. With a null device, neither happens.
            showLoading.postValue(true)
            viewModelScope.launch {
                val bs = withContext(Dispatchers.IO) {
                    var bSuccess = false
                    var loginHandle = LoginModule.instance().getLoginHandle(device)
                    if (loginHandle.handle != 0L) {
                        info?.let {
                            var pstuMapTable = info.pstuMapTable
                            var nReturnTable = info.nReturnTable

                            for (index in 0 until nReturnTable) {
                                if (index < upnpConfigs.size) {
                                    val enable = upnpConfigs[index].enable
                                    pstuMapTable[index].bEnable = enable
                                }
                            }
                            var stInfo = info
                            bSuccess = SetDevConfig(
                                "UPnP",
                                stInfo,
                                loginHandle.handle,
                                -1,
                                1024 * 2048
                            )
                        }
                    }
                    bSuccess
                }
                // A false result covers all failure cases: a zero handle, a null info, or a failed
                // pack or send.
                mSetUPnPEnableResult.postValue(bs)
                showLoading.postValue(false)
            }
        }
    }

    /**
     * 设置UPnP状态
     * @param device        设备
     * @param wantUPnPOpen  设置 UPnP开关
     */
    override fun setUPnPStatus(device: Device?, wantUPnPOpen: Boolean) {
        //app行为统计
        DHPerformanceEngine.uploadEventReport(
            AppContext.getAppProvider().getAppContext(),
            DHPerformanceEngine.EventID.local_device_add_upnp.toString()
        )
        device?.let {
            showLoading.postValue(true)
            viewModelScope.launch {
                val bs = withContext(Dispatchers.IO) {
                    var bSuccess = false
                    val loginHandle = LoginModule.instance().getLoginHandle(device)
                    if (loginHandle.handle != 0L) {
                        // The cached config is reused if present. Otherwise a fresh one is
                        // fetched, but that copy is not posted back to mLocalUPnPConfig.
                        var info = mLocalUPnPConfig.value
                        if (info == null) {
                            val stInfo = CFG_UPNP_INFO(16)
                            if (GetDevConfig("UPnP", stInfo, loginHandle.handle, -1, 1024 * 2048)) {
                                info = stInfo
                            }
                        }
                        info?.let {
                            it.bEnable = wantUPnPOpen
                            // Turning UPnP on enables only entries of service type 1 on inner port
                            // 37777 and disables every other entry. Turning it off leaves the
                            // table as it was.
                            if (it.bEnable) {
                                //遍历端口映射表
                                val totalNum = it.pstuMapTable.size
                                for (index in 0 until totalNum) {
                                    it.pstuMapTable[index].bEnable =
                                        (it.pstuMapTable[index].emServiceType == 1 && it.pstuMapTable[index].nInnerPort == 37777)
                                }
                            }
                            bSuccess = SetDevConfig("UPnP", it, loginHandle.handle, -1, 1024 * 2048)
                        }
                    }
                    bSuccess
                }
                // The new state is posted only on success. On failure, observers see just the
                // loading flag clear.
                if (bs) {
                    mUPnPStatusResult.postValue(wantUPnPOpen)
                }
                showLoading.postValue(false)
            }
        }
    }

    /**
     * 设置UPnP状态，异步执行
     * @param device        设备
     * @param bEnable       设置 UPnP开关
     */
    override fun setUPnPStatusAsync(device: Device?, bEnable: Boolean) {
        // This runs fire-and-forget on ThreadPool. It posts no loading flag or result, and the
        // return value of SetDevConfig is discarded.
        device?.let {
            ThreadPool.getInstance().execute {
                val loginHandle = LoginModule.instance().getLoginHandle(device)
                if (loginHandle.handle != 0L) {
                    var stInfo = mLocalUPnPConfig.value
                    if (stInfo == null) {
                        stInfo = CFG_UPNP_INFO(16)
                        if (!GetDevConfig("UPnP", stInfo, loginHandle.handle, -1, 1024 * 2048)) {
                            // This exits only the pooled task's lambda when the fresh fetch fails.
                            return@execute
                        }
                    }

                    // When the cached config was used, this changes the object that
                    // mLocalUPnPConfig holds without posting a new value.
                    stInfo.bEnable = bEnable
                    LogUtil.d("V1.99.201" ,"setUPnPStatusAsync stInfo = $stInfo" )
                    if (bEnable) {
                        //遍历端口映射表
                        val totalNum = stInfo.pstuMapTable.size
                        for (index in 0 until totalNum) {
                            stInfo.pstuMapTable[index].bEnable =
                                (stInfo.pstuMapTable[index].emServiceType == 1 && stInfo.pstuMapTable[index].nInnerPort == 37777)
                        }
                    }
                    SetDevConfig("UPnP", stInfo, loginHandle.handle, -1, 1024 * 2048)
                }
            }
        }
    }
}
