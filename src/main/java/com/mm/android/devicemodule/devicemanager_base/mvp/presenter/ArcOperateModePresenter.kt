/*
 * Saves an operation mode for a device part off the main thread and reports the outcome to the
 * view. Each updateOperationMode call launches its own coroutine in a Main-dispatcher scope backed
 * by a SupervisorJob, so one failed call does not cancel the others. The view calls run on Main
 * around a model call that runs on IO, and onDestroy cancels every pending call.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter

import com.mm.android.devicemodule.devicemanager_base.mvp.construct.ArcOperateModeConstruct
import com.mm.android.devicemodule.devicemanager_base.mvp.model.ArcOperateModeModel
import com.mm.android.mobilecommon.exception.BusinessException
import com.mm.android.mobilecommon.mvp.BasePresenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ArcOperateModePresenter<T : ArcOperateModeConstruct.View, M : ArcOperateModeConstruct.Model>(view: T) : BasePresenter<T>(view), ArcOperateModeConstruct.Presenter {
    val model: M
    override fun onDestroy() {
        scope.cancel()
    }

    override fun updateOperationMode(
        sn: String?,
        userName: String?,
        password: String?,
        partSn: String?,
        mode: String?
    ) {
        scope.launch {
            var errorTip: String? = null
            // The model call runs on IO; the view updates around it run on the Main scope.
            (mView.get() as ArcOperateModeConstruct.View).showProgressDialog()
            val isSuccess = withContext(Dispatchers.IO){
                try {
                    // Every argument must be non-null here; a BusinessException from the model
                    // becomes a false result instead of escaping the coroutine.
                    model.updateOperationMode(sn!!, userName!!, password!!, partSn!!, mode!!)
                } catch (e: BusinessException) {
                    errorTip = e.errorDescription
                    false
                }
            }
            (mView.get() as ArcOperateModeConstruct.View).onOperationModeSaved(isSuccess)
            (mView.get() as ArcOperateModeConstruct.View).hideProgressDialog()
        }
    }

    /**
     * This property is initialized before the init block and before any launch can happen; once
     * onDestroy has cancelled it, later launches never run their bodies.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    init {
        model = ArcOperateModeModel() as M
    }
}
