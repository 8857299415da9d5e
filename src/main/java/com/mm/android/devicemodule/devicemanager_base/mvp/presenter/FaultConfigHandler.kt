/*
 * Reports the result of FaultConfigTask to the alarm fault view, always hiding the wait dialog
 * first.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter

import android.os.Message
import app.contract.AlarmFaultView
import app.res2.StringRes
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip
import com.mm.android.mobilecommon.exception.BusinessException

class FaultConfigHandler(private val mPresenter:AlarmFaultPresenter<out AlarmFaultView>, private val faultCfgCatalog:String) : LCBusinessHandler() {

    override fun handleBusiness(msg: Message?) {
        mPresenter.viewRef.get()?.hideProgressDialog()

        if (msg != null && msg.what == 1) {
            // A what 1 message carries the Boolean returned by the device service: true passes the
            // saved catalog to onFaultConfigSaved, and false shows a generic failure toast.
            val ret = msg.obj as Boolean

            if (ret) {
                mPresenter.viewRef.get()?.onFaultConfigSaved(faultCfgCatalog)
            } else {
                mPresenter.viewRef.get()?.showToastInfo(StringRes.device_function_control_failed)
            }

        } else {
            // Any other message is taken as a failure whose obj must be a BusinessException, which
            // is mapped to a user-facing tip.
            mPresenter.viewRef.get()?.let { view ->
                val exception = msg?.obj as BusinessException
                val tip = UniBusinessErrorTip.getErrorTip(exception, mPresenter.viewRef.get()?.getContextInfo())
                view.showToastInfo(tip,0)
            }
        }
    }

}
