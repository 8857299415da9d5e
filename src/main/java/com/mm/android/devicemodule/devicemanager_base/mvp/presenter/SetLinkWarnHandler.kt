/*
 * Reports the result of SetLinkWarnTask to the device link warn view after hiding the wait dialog.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter

import android.os.Message
import app.res2.StringRes
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip
import com.mm.android.mobilecommon.exception.BusinessException

class SetLinkWarnHandler(private val presenter: DeviceLinkWarnPresenter<*>) : LCBusinessHandler() {
    override fun handleBusiness(msg: Message?) {
        presenter.viewRef.get()?.hideProgressDialog()

        if (msg != null && msg.what == 1) {
            // A what 1 message carries the service's Boolean: true calls onLinkWarnSaved, and
            // false shows the save-failed toast.
            val ret = msg.obj as Boolean

            if (ret) {
                presenter.viewRef.get()?.onLinkWarnSaved()
            } else {
                presenter.viewRef.get()?.showToastInfo(StringRes.common_msg_save_cfg_failed, 0)
            }

        } else {
            // Other messages are failures whose obj must be a BusinessException; the tip is built
            // and shown only while the view is still referenced.
            presenter.viewRef.get()?.let { view ->
                val exception = msg?.obj as BusinessException
                val tip = UniBusinessErrorTip.getErrorTip(exception, presenter.viewRef.get()?.getContextInfo())
                view.showToastInfo(tip,0)
            }
        }
    }

}
