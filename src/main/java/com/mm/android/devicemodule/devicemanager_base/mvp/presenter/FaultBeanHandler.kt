/*
 * Turns FaultBeanTask's result message into updates on the alarm fault view, hiding the wait
 * dialog first on every outcome.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter

import android.os.Message
import app.contract.AlarmFaultView
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip
import com.mm.android.mobilecommon.entity.alarmbox.AlarmBoxFaultBean
import com.mm.android.mobilecommon.exception.BusinessException

class FaultBeanHandler(private val mPresenter:AlarmFaultPresenter<out AlarmFaultView>) : LCBusinessHandler() {
    override fun handleBusiness(msg: Message?) {
        mPresenter.viewRef.get()?.hideProgressDialog()

        // FaultBeanTask sends what 1 with the fault bean; any other message is treated as a
        // failure whose obj must be a BusinessException.
        if (msg != null && msg.what == 1) {
            mPresenter.viewRef.get()?.showFaultConfig(msg.obj as AlarmBoxFaultBean)
        } else {
            // If the view has already been released, the error tip is not built at all.
            mPresenter.viewRef.get()?.let { view ->
                val exception = msg?.obj as BusinessException
                val tip = UniBusinessErrorTip.getErrorTip(exception, mPresenter.viewRef.get()?.getContextInfo())
                view.showToastInfo(tip,0)
            }
        }
    }
}
