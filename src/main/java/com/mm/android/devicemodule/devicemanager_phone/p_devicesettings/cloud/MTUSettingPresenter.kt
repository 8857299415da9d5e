/*
 * Reads and saves a device's MTU setting and shows the phone-side value through a view. All work
 * runs as coroutines on a main-thread scope, while blocking model calls (device login, config
 * read, port lookup, config write) run on Dispatchers.IO. Every device operation logs in first and
 * treats a handle of 0 as failure, reporting the mapped error text instead of continuing. Fetched
 * config JSON is parsed into a DeviceMtuEntity that is handed to the view, and saveMtu later
 * receives an entity to write. uninit cancels the scope, stopping any pending work.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud

import android.text.TextUtils
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.DeviceMtuEntity.ConfigEntity
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.DeviceMtuEntity.ConfigEntity.TableEntity
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.DeviceMtuEntity.ConfigEntity.TableEntity.MtuValue
import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.mvp.BasePresenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import sdk.AppContext

class MTUSettingPresenter<T : MtuSettingView, M : MtuDeviceGateway>(view: T) :
    BasePresenter<T>(view), MtuSettingContractPresenter {
    /**
     * The cast to M is unchecked at runtime because of type erasure.
     */
    val mModel = CloudDeviceNetworkImpl() as M
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope or its other coroutines, and
     * Main lets view calls run on the UI thread.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /**
     * Expects a shape like {"params":{"table":{"DefaultInterface":"eth0","eth0":{"MTU":1500}}}}.
     * Invalid JSON or any missing key throws from JSONObject or its getters, which the catch turns
     * into a null result.
     */
    private fun parseMtuEntityJson(jsonStr: String?): DeviceMtuEntity? {
        var deviceMtuEntity: DeviceMtuEntity? = null
        try {
            val jsonObject = JSONObject(jsonStr)
            deviceMtuEntity = DeviceMtuEntity()
            // Keeps the raw JSON string on the entity alongside the parsed MTU.
            deviceMtuEntity.json = jsonStr
            val `object` = jsonObject.getJSONObject("params")
            if (`object` != null) {
                val configEntity = ConfigEntity()
                val object1 = `object`.getJSONObject("table")
                if (object1 != null) {
                    val tableEntity = TableEntity()
                    val interfaceName = object1.getString("DefaultInterface")
                    tableEntity.name = interfaceName
                    // The interface object is found under the key named by DefaultInterface, so
                    // the two must agree.
                    val interfaceObject = object1.getJSONObject(tableEntity.name)
                    if (interfaceObject != null) {
                        val mtuValue = MtuValue()
                        mtuValue.mtu = interfaceObject.getInt("MTU")
                        tableEntity.mtu = mtuValue
                    }
                    configEntity.table = tableEntity
                }
                deviceMtuEntity.config = configEntity
            }
        } catch (e: Exception) {
            deviceMtuEntity = null
        }
        return deviceMtuEntity
    }

    /**
     * Shows progress, logs in on IO, then writes the entity using the login handle. The progress
     * dialog is hidden on both the failure and success paths.
     */
    override fun saveMtu(device: Device, deviceMtuEntity: DeviceMtuEntity?) {
        scope.launch {
            mView.get()!!.showProgressDialog()
            val response = withContext(Dispatchers.IO) {
                mModel.loginDevice(device)
            }
            // A zero handle means login failed, and errorCode is turned into user-facing text.
            if (response.handle == 0L) {
                mView.get()!!.showToastInfo(
                    AppContext.getAppProvider()
                        .getErrorMessage(response.errorCode, mView.get()!!.contextInfo),
                    0
                )
                mView.get()!!.hideProgressDialog()
                return@launch
            }
            val result = withContext(Dispatchers.IO) {
                mModel.setDeviceMtu(response.handle, deviceMtuEntity)
            }
            mView.get()!!.onSaveResult(result)
            mView.get()!!.hideProgressDialog()
        }
    }

    override fun fetchMtu(domainName: String, device: Device) {
        scope.launch {
            val portAsyncRes = async(Dispatchers.IO) {
                mModel.getPort(domainName)
            }
            var deviceMtuEntity: DeviceMtuEntity? = null
            // Resolves to -1 when the device login fails
            val deviceMtuEntityAsycnRes: Deferred<Int?> = async(Dispatchers.IO) {
                val response = mModel.loginDevice(device)
                if (response.handle == 0L) {
                    // This block runs on IO, so it switches to Main before touching the view.
                    withContext(Dispatchers.Main) {
                        mView.get()?.run {
                            onError(AppContext.getAppProvider().getErrorMessage(response.errorCode, mView.get()?.contextInfo))
                        }
                    }
                    return@async -1
                }
                val mtu = mModel.getDomainName(response.handle)
                if (!TextUtils.isEmpty(mtu)) {
                    deviceMtuEntity = parseMtuEntityJson(mtu)
                }
                // Yields null when the config is empty or fails to parse, and null still passes
                // the -1 check below, so showMtu(null) is called.
                deviceMtuEntity?.config?.table?.mtu?.mtu
            }
            // Both lookups are already running, so the await order only decides which result is
            // waited on first.
            val port = portAsyncRes.await()
            val deviceMtu = deviceMtuEntityAsycnRes.await()
            mView.get()?.showPhoneMtu(port)
            // On login failure the phone MTU is still shown, but the device MTU and entity are
            // left untouched.
            if (deviceMtu != -1) {
                mView.get()?.showMtu(deviceMtu)
                // deviceMtuEntity was written inside the IO coroutine, and await guarantees that
                // write is visible here.
                mView.get()?.setMtuEntity(deviceMtuEntity)
            }
        }
    }

    /**
     * Sequential form of the device half of fetchMtu. An empty config gives a null MTU and a null
     * entity.
     */
    private fun getDeviceNetMtu(device: Device) {
        scope.launch {
            val loginResult = withContext(Dispatchers.IO) {
                mModel.loginDevice(device)
            }
            if (loginResult.handle == 0L) {
                mView.get()!!.onError(
                    AppContext.getAppProvider()
                        .getErrorMessage(loginResult.errorCode, mView.get()!!.contextInfo)
                )
                return@launch
            }
            var deviceMtuEntity: DeviceMtuEntity? = null
            val deviceMtu = withContext(Dispatchers.IO) {
                val mtu = mModel.getDomainName(loginResult.handle)
                if (TextUtils.isEmpty(mtu)) {
                    return@withContext null
                }
                deviceMtuEntity = parseMtuEntityJson(mtu)
                deviceMtuEntity?.config?.table?.mtu?.mtu
            }
            mView.get()!!.showMtu(deviceMtu)
            mView.get()!!.setMtuEntity(deviceMtuEntity)
        }
    }

    /**
     * Looks up the phone-side value for domainName on IO and passes it to the view.
     */
    private fun getPhoneNetMtu(domainName: String) {
        scope.launch {
            val port = withContext(Dispatchers.IO) {
                mModel.getPort(domainName)
            }
            mView.get()!!.showPhoneMtu(port)
        }
    }

    override fun uninit() {
        super.uninit()
        // Cancelling after the base cleanup stops in-flight coroutines from calling the view.
        scope.cancel()
    }
}
