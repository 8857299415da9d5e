/*
 * Reads and writes a device's DDNS server settings, keeps the first enabled server in the local
 * database and opens the linked-channel device list. Each public read or write picks a route by
 * device id: ids of 1000000 or more go through AppContext's device service, and lower ids log in
 * through LoginModule and read or write the whole NET_DDNS_INFO block with INetSDK. Network and
 * database work runs on Dispatchers.IO inside viewModelScope. Results come back through callbacks
 * on the main thread or are posted to the LiveData fields. Both read routes drop unusable or
 * hidden entries and call saveDDNSConfigToDB before reporting, so the database is updated before
 * the UI sees the list.
 */
package com.mm.android.mobilecommon.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.company.NetSDK.INetSDK
import com.company.NetSDK.NET_DDNS_INFO
import com.company.NetSDK.SDK_DDNS_SERVER_CFG
import com.mm.android.mobilecommon.R
import com.mm.android.mobilecommon.cloud.db.DeviceManager
import com.mm.android.mobilecommon.entity.LinkedChanelBeans
import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.entity.db.ddns.DDNSConfig
import com.mm.android.mobilecommon.exception.BusinessException
import com.mm.android.mobilecommon.login.LoginModule
import com.mm.android.mobilecommon.utils.StringUtility
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import router.RouteNavigator
import sdk.AppContext

class DDNSConfigViewModel : ViewModel() {

    /**
     * Set to false when each read or write finishes; the SDK read path only clears it and never
     * sets it to true.
     */
    val showLoading = MutableLiveData<Boolean>()
    /**
     * Carries a string resource id, either the save-success or the save-failed text.
     */
    val toastTip = MutableLiveData<Int>()
    val ddnsConfigListLiveData = MutableLiveData<ArrayList<DDNSConfig>>()
    /**
     * Posted false on login or SetConfig failure, or on a BusinessException in the service path;
     * posted true after a write succeeds.
     */
    val saveDDNSConfigSuccessLiveData = MutableLiveData<Boolean>()
    /**
     * Holds the first stored DDNSConfig for the device, or null when the database has none.
     */
    val queryDDNSConfigLiveData = MutableLiveData<DDNSConfig>()


    /**
     * 查询ddns列表
     * @param device 设备信息
     * @param callBack 查询结果的回调
     */
    fun getDDNSConfig(device: Device?, callBack: ((configList: ArrayList<DDNSConfig>?) -> Unit)? = null) {
        // A null device returns at once and the callback is never invoked, so callers waiting on
        // it get no answer.
        val dev = device ?: return
        // 设备id不小于1000000时通过网络接口获取配置
        if (dev.id >= 1000000) {
            // The service route does its own filtering and database save, and it invokes the same
            // callback.
            getDDNSConfigListFromNet(dev, callBack)
            return
        }
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val loginHandle = LoginModule.instance().getLoginHandle(dev)
                // A zero handle means no login session; the callback gets null rather than an
                // empty list, so callers can tell failure from "no entries".
                if (loginHandle.handle == 0L) {
                    // The child coroutine runs the callback on the main thread; withContext waits
                    // for it before the outer coroutine completes.
                    launch(Dispatchers.Main) { callBack?.invoke(null) }
                    showLoading.postValue(false)
                    return@withContext
                }
                val ddnsInfo = NET_DDNS_INFO()
                if (!INetSDK.GetConfig(loginHandle.handle, 1703, -1, ddnsInfo,
                        15000, null)) {
                    launch(Dispatchers.Main) { callBack?.invoke(null) }
                    showLoading.postValue(false)
                    return@withContext
                }
                // 过滤DDNS信息，只赋值有效的内容，用于展示
                val dDDNSConfigList = ArrayList<DDNSConfig>()
                // Every server slot in the SDK block is converted first and then filtered, so
                // empty slots never reach the list.
                ddnsInfo.stuDdnsServer?.forEach {
                    val temp = DDNSConfig()
                    temp.type = StringUtility.byteArray2String(it?.szServerType)
                    temp.alias = StringUtility.byteArray2String(it?.szAlias)
                    temp.enable = if (it?.bEnable == true) 1 else 0
                    temp.address = StringUtility.byteArray2String(it?.szServerIp)
                    temp.domain = StringUtility.byteArray2String(it?.szDomainName)
                    temp.username = StringUtility.byteArray2String(it?.szUserName)
                    temp.password = StringUtility.byteArray2String(it?.szUserPsw)
                    // The device stores the keep-alive time in seconds and the UI shows minutes,
                    // using integer division: 300 becomes 5 and 90 becomes 1.
                    temp.keepTime = (it?.dwAlivePeriod?.toLong() ?: 0) / 60
                    // 跳过别名和类型都为空的配置
                    if (temp.alias.isNotEmpty() || temp.type.isNotEmpty()) {
                        // 地址中包含这两个关键字的配置不展示给用户
                        if (!temp.address.contains("dahua", ignoreCase = true) && !temp.address.contains("quick", ignoreCase = true)) {
                            // Only entries that have an alias or a type and whose address holds
                            // neither hidden keyword are shown.
                            dDDNSConfigList.add(temp)
                        }
                    }
                }
                // 将开启的ddns信息保存到数据库
                saveDDNSConfigToDB(dev, ddnsInfo, true)
                launch(Dispatchers.Main) { callBack?.invoke(dDDNSConfigList) }
                showLoading.postValue(false)
            }
        }
    }


    /**
     * 查询ddns列表，从net侧
     */
    private fun getDDNSConfigListFromNet(device: Device?, callBack: ((configList: ArrayList<DDNSConfig>?) -> Unit)? = null) {
        val dev = device ?: return
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    // Blocking service call with a 15-second timeout; a BusinessException jumps to
                    // the catch below.
                    val ddnsList = AppContext.getDeviceService().getDDNSConfigList(dev.ip, dev.userName, dev.passWord, 15 * 1000)
                    val dDDNSConfigList = ArrayList<DDNSConfig>()
                    // Applies the same alias/type and address-keyword filter as the SDK path.
                    ddnsList.forEach {
                        // 跳过别名和类型都为空的配置
                        if (it.alias.isNotEmpty() || it.type.isNotEmpty()) {
                            // 地址中包含这两个关键字的配置不展示给用户
                            if (!it.address.contains("dahua", ignoreCase = true) && !it.address.contains("quick", ignoreCase = true)) {
                                dDDNSConfigList.add(it)
                            }
                        }
                    }
                    // 将开启的ddns信息保存到数据库
                    saveDDNSConfigToDB(dev, dDDNSConfigList)
                    launch(Dispatchers.Main) { callBack?.invoke(dDDNSConfigList) }
                } catch (e: BusinessException) {
                    // A service failure reports null to the callback, so callers see it the same
                    // way as an SDK failure.
                    launch(Dispatchers.Main) { callBack?.invoke(null) }
                }
                showLoading.postValue(false)
            }
        }
    }

    /**
     * 查询当前设备的联动的云设备列表
     * @param  device 设备信息
     */
    fun getLinkedChannels(device: Device?) {
        // 1、查询联动设备信息——同步.
        val linkedResult = ArrayList<LinkedChanelBeans>()
        // Returns without navigating when either the device or its cloudDevice is null.
        val dev = device ?: return
        val cloudDevice = dev.cloudDevice ?: return
        viewModelScope.launch {
            showLoading.postValue(true)
            withContext(Dispatchers.IO) {
                try {
                    // A null result counts as an empty list, and a BusinessException is swallowed,
                    // so navigation still happens with empty lists.
                    linkedResult.addAll(AppContext.getDeviceService().getLinkedChannels(cloudDevice.userName, cloudDevice.passWord, cloudDevice.sn, 30 * 1000) ?: ArrayList())
                } catch (e: BusinessException) {
                }
                showLoading.postValue(false)
            }
            val linked = ArrayList<LinkedChanelBeans>()
            val unLinked = ArrayList<LinkedChanelBeans>()
            // Splits the results by DeviceInfo.Enable: enabled channels go to the "data" extra and
            // the rest go to "unLinked".
            linkedResult.forEach {
                if (it.DeviceInfo.Enable) {
                    linked.add(it)
                } else {
                    unLinked.add(it)
                }
            }

            // Runs on the main thread after withContext returns, so both lists are complete before
            // they are passed to the activity.
            RouteNavigator.getInstance().build("/DeviceModule/activity/DeviceManagerListActivity")
                .withString("from", "device_add")
                .withSerializable("data", linked)
                .withSerializable("unLinked", unLinked)
                .withSerializable("device", cloudDevice)
                .navigation()
        }
    }

    /**
     * 从本地数据库查询ddns配置
     * @param device 设备信息
     */
    fun queryDDNSConfigFromDB(device: Device?) {
        val dev = device ?: return
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // Posts the first stored record, or null when the query returns null or an empty
                // list, so observers always get a value.
                DeviceManager.instance().queryDDNSConfigByDevice(dev)?.let {
                    if (it.isNotEmpty()) {
                        queryDDNSConfigLiveData.postValue(it[0])
                    } else {
                        queryDDNSConfigLiveData.postValue(null)
                    }
                } ?: queryDDNSConfigLiveData.postValue(null)
            }
        }
    }

    /**
     * 设置ddns配置
     * @param device 设备
     * @param alias 类型或别名
     * @param address 地址
     * @param isOpen 是否开启ddns
     * @param domain 域名
     * @param username 用户名
     * @param password 密码
     * @param keepTime 保活时间
     * @param protocol 协议，仅在通过网络接口设置时使用
     */
    fun setDDNSConfig(device: Device?, alias: String, address: String, isOpen: Boolean, domain: String, username: String, password: String, keepTime: String, protocol: String?) {
        // A null device does nothing, and no failure is posted to toastTip or
        // saveDDNSConfigSuccessLiveData.
        val dev = device ?: return
        // 设备id不小于1000000时通过网络接口设置
        if (dev.id >= 1000000) {
            // The service route builds a DDNSConfig from these values; the SDK route below changes
            // only an existing slot.
            setDDNSConfigFromNet(dev, alias, address, isOpen, domain, username, password, keepTime, protocol)
            return
        }
        viewModelScope.launch {
            showLoading.postValue(true)
            withContext(Dispatchers.IO) {
                val loginHandle = LoginModule.instance().getLoginHandle(dev)
                if (loginHandle.handle == 0L) {
                    toastTip.postValue(R.string.emap_save_failed)
                    saveDDNSConfigSuccessLiveData.postValue(false)
                    showLoading.postValue(false)
                    return@withContext
                }
                // 赋值Ddns信息
                val ddnsInfo = NET_DDNS_INFO()
                // The current block is read first so that SetConfig writes back every slot
                // unchanged except the one edited; on a read failure only the loading flag is
                // cleared.
                if (!INetSDK.GetConfig(loginHandle.handle, 1703, -1, ddnsInfo,
                        15000, null)) {
                    // 获取配置失败时不再设置
                    showLoading.postValue(false)
                    return@withContext
                }
                // 查找相同名称的数组下标
                var index = -1
                // The loop keeps scanning after a match, so the last slot whose alias or server
                // type equals the alias wins: matches at slots 1 and 3 give index 3.
                ddnsInfo.stuDdnsServer.forEachIndexed { i, item ->
                    if (alias == StringUtility.byteArray2String(item.szAlias) || alias == StringUtility.byteArray2String(item.szServerType)) {
                        index = i
                    }
                }
                // With no match the block is still sent to SetConfig unchanged, and a success is
                // reported.
                if (index != -1 && ddnsInfo.stuDdnsServer.size > index) {
                    ddnsInfo.stuDdnsServer[index].bEnable = isOpen
                    // 先清空旧内容，避免新值较短时残留旧字节
                    ddnsInfo.stuDdnsServer[index].szDomainName.fill(0)
                    // Copies at most size - 1 bytes after zero-filling, so the last byte stays 0:
                    // a 70-byte domain into a 64-byte buffer keeps 63 bytes.
                    System.arraycopy(domain.toByteArray(), 0, ddnsInfo.stuDdnsServer[index].szDomainName, 0, minOf(domain.toByteArray().size, ddnsInfo.stuDdnsServer[index].szDomainName.size - 1))
                    ddnsInfo.stuDdnsServer[index].szUserName.fill(0)
                    System.arraycopy(username.toByteArray(), 0, ddnsInfo.stuDdnsServer[index].szUserName, 0, minOf(username.toByteArray().size, ddnsInfo.stuDdnsServer[index].szUserName.size - 1))
                    ddnsInfo.stuDdnsServer[index].szUserPsw.fill(0)
                    System.arraycopy(password.toByteArray(), 0, ddnsInfo.stuDdnsServer[index].szUserPsw, 0, minOf(password.toByteArray().size, ddnsInfo.stuDdnsServer[index].szUserPsw.size - 1))
                    // Minutes become seconds, so "5" gives 300; an empty string gives 0, and
                    // parseInt throws NumberFormatException for text that is not a number.
                    ddnsInfo.stuDdnsServer[index].dwAlivePeriod = if (keepTime.isEmpty()) 0 else Integer.parseInt(keepTime) * 60 // 保活时间传入是分钟,这里转换成秒
                }
                // On success the database is saved from the block just written, before success is
                // posted, so later database reads match the device.
                if (INetSDK.SetConfig(loginHandle.handle, 1703, -1, ddnsInfo,
                        15000, null, null)) {
                    // 将ddns信息保存到数据库,保存开启的ddns信息
                    saveDDNSConfigToDB(dev, ddnsInfo, true)
                    toastTip.postValue(R.string.emap_save_success)
                    saveDDNSConfigSuccessLiveData.postValue(true)
                } else {
                    toastTip.postValue(R.string.emap_save_failed)
                    saveDDNSConfigSuccessLiveData.postValue(false)
                }
                showLoading.postValue(false)
            }
        }
    }


    /**
     * 通过网络接口设置ddns配置
     * 1、提交配置
     * 2、保存到数据库
     * 3、重新查询配置并更新LiveData
     * @param device 设备信息，
     * @param alias 类型或别名
     * @param address 地址
     * @param isOpen 是否开启ddns
     * @param domain 域名
     * @param username 用户名
     * @param password 密码
     * @param keepTime 保活时间
     * @param protocol 协议
     */
    private fun setDDNSConfigFromNet(device: Device?, alias: String, address: String, isOpen: Boolean, domain: String, username: String, password: String, keepTime: String, protocol: String?) {
        val dev = device ?: return
        showLoading.postValue(true)
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    // The service expects a complete record, so every field is filled from the
                    // arguments; keepTime is parsed as given, and empty text gives 0.
                    val asyDDNSInfo = DDNSConfig()
                    asyDDNSInfo.deviceId = dev.ip
                    asyDDNSInfo.alias = alias
                    asyDDNSInfo.address = address
                    asyDDNSInfo.enable = if (isOpen) 1 else 0
                    asyDDNSInfo.domain = domain
                    asyDDNSInfo.username = username
                    asyDDNSInfo.password = password
                    asyDDNSInfo.keepTime = if (keepTime.isEmpty()) 0L else java.lang.Long.parseLong(keepTime)
                    // type 使用传入的协议
                    asyDDNSInfo.type = protocol
                    AppContext.getDeviceService().setDDNSConfig(dev.userName, dev.passWord, asyDDNSInfo, 15 * 1000)
                    // 2、更改数据库信息--将开启的ddns信息保存到数据库
                    val list = ArrayList<DDNSConfig>()
                    list.add(asyDDNSInfo)
                    // Only the submitted record is saved: it is stored if isOpen is true, and
                    // otherwise the device's stored record is deleted.
                    saveDDNSConfigToDB(dev, list)
                    // 3、展示修改成功信息
                    getDDNSConfig(dev) { configList ->
                        toastTip.postValue(R.string.emap_save_success)
                        // Success is posted once the refresh returns, whatever configList holds,
                        // including null; showLoading is cleared inside the callback.
                        saveDDNSConfigSuccessLiveData.postValue(true)
                        showLoading.postValue(false)
                    }
                } catch (e: BusinessException) {
                    // Failure is posted only for a BusinessException raised by setDDNSConfig or by
                    // the database save before the refresh.
                    toastTip.postValue(R.string.emap_save_failed)
                    saveDDNSConfigSuccessLiveData.postValue(false)
                    showLoading.postValue(false)
                }
            }
        }
    }


    /**
     * 将ddnsInfo中第一条开启的ddns信息保存到数据库，没有开启的则删除
     */
    private fun saveDDNSConfigToDB(device: Device?, ddnsInfo: NET_DDNS_INFO?, needSaveToDb: Boolean) {
        // The SDK call sites always pass true, so this guard only matters for other callers.
        if (!needSaveToDb) {
            return
        }
        val dev = device ?: return
        val ddnsInfoTemp = ddnsInfo ?: return
        var dDDNSConfig: SDK_DDNS_SERVER_CFG? = null
        // Keeps the first slot with bEnable set; later enabled slots are ignored.
        ddnsInfoTemp.stuDdnsServer?.forEach {
            if (it.bEnable) {
                if (dDDNSConfig == null) dDDNSConfig = it
            }
        }
        if (dDDNSConfig != null) {
            val temp = DDNSConfig()
            temp.type = StringUtility.byteArray2String(dDDNSConfig?.szServerType)
            temp.alias = StringUtility.byteArray2String(dDDNSConfig?.szAlias)
            temp.enable = if (dDDNSConfig?.bEnable == true) 1 else 0
            temp.address = StringUtility.byteArray2String(dDDNSConfig?.szServerIp)
            // Unlike the display list, the stored record also keeps the server port.
            temp.port = dDDNSConfig?.dwServerPort ?: 0
            temp.domain = StringUtility.byteArray2String(dDDNSConfig?.szDomainName)
            temp.username = StringUtility.byteArray2String(dDDNSConfig?.szUserName)
            temp.password = StringUtility.byteArray2String(dDDNSConfig?.szUserPsw)
            // Seconds are converted to minutes with the same integer division as the display path,
            // so 300 is stored as 5.
            temp.keepTime = (dDDNSConfig?.dwAlivePeriod?.toLong() ?: 0) / 60
            DeviceManager.instance().insertOrUpdateDDNSConfig(dev, temp)
        } else {
            // No enabled slot removes the device's stored record, so the database never keeps a
            // disabled server.
            DeviceManager.instance().deleteDDNSConfigByDevice(dev)
        }
    }


    /**
     * 将列表中第一条开启的ddns信息保存到数据库，没有开启的则删除
     */
    private fun saveDDNSConfigToDB(device: Device?, ddnsList: ArrayList<DDNSConfig>, needSaveToDb: Boolean = true) {
        if (!needSaveToDb) {
            return
        }
        val dev = device ?: return
        // An empty list leaves the database as it is, while a non-empty list with nothing enabled
        // deletes the record.
        if (ddnsList.isEmpty()) {
            return
        }
        // 获取开启的第一条
        val ddnsTempList = ArrayList<DDNSConfig>()
        ddnsList.forEach {
            if (it.enable == 1) {
                ddnsTempList.add(it)
            }
        }
        if (ddnsTempList.isNotEmpty()) {
            // Only the first enabled entry is stored: in [off, on A, on B], A is saved and B is
            // dropped.
            DeviceManager.instance().insertOrUpdateDDNSConfig(dev, ddnsTempList[0])
        } else {
            DeviceManager.instance().deleteDDNSConfigByDevice(dev)
        }

    }
}
