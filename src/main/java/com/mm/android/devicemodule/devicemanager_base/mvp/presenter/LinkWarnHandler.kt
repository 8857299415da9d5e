/*
 * Shows the linkage settings fetched by LinkWarnTask on the device link warn view, hiding the wait
 * dialog on every outcome.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter

import android.os.Message
import app.res2.StringRes
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler
import com.mm.android.mobilecommon.entity.alarmbox.LinkWarnBean

class LinkWarnHandler(private val presenter: DeviceLinkWarnPresenter<*>) : LCBusinessHandler() {

    override fun handleBusiness(msg: Message?) {
        presenter.viewRef.get()?.hideProgressDialog()

        // A what 1 message carries a LinkWarnBean; any other message only shows a toast and never
        // reads obj.
        if (msg != null && msg.what == 1) {
            val data = msg.obj as LinkWarnBean

            presenter.viewRef.get()?.showLinkWarn(data)
        } else {
            presenter.viewRef.get()?.showToastInfo(StringRes.common_msg_save_cfg_failed, 0)
        }
    }
}
