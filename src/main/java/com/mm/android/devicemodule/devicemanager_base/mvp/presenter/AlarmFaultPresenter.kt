/*
 * Loads and saves a device's alarm-box fault configuration through RxThread tasks. Each call shows
 * a wait dialog and then pairs a task with a handler that holds this presenter. The handler hides
 * the dialog and reports back to the view through viewRef.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter

import android.content.Context
import app.contract.AlarmFaultOps
import app.contract.AlarmFaultView
import app.res2.StringRes
import com.mm.android.mobilecommon.mvp.BasePresenter
import com.mm.android.mobilecommon.thread.RxThread
import java.lang.ref.WeakReference

/**
 * @function 报警故障
 */
class AlarmFaultPresenter<T : AlarmFaultView>(view: T, context: Context) : BasePresenter<T>(view), AlarmFaultOps {

    /**
     * 供处理器访问视图
     */
    val viewRef: WeakReference<T>
        get() = mView

    /**
     * 获取报警故障信息
     */
    override fun loadFaultBean(deviceId: String) {
        mView.get()?.showProgressDialog(StringRes.common_msg_wait,false)

        val mRxThread = FaultBeanTask(FaultBeanHandler(this), deviceId)
        addRxSubscription(RxThread().createThread(mRxThread))
    }

    /**
     * 报警配置保存
     */
    override fun saveFaultConfig(deviceId: String, faultCfgCatalog: String, event: Boolean) {
        mView.get()?.showProgressDialog(StringRes.common_msg_wait,false)

        // The catalog goes to both the task, which sends it to the device service, and the
        // handler, which hands it back to the view on success.
        val mRxThread = FaultConfigTask(FaultConfigHandler(this, faultCfgCatalog), deviceId, faultCfgCatalog, event)
        addRxSubscription(RxThread().createThread(mRxThread))
    }
}
