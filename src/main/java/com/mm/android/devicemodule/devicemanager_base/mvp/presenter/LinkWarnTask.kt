/*
 * Fetches a device's alarm linkage settings through RxThread and posts them to LinkWarnHandler as
 * message what 1.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter

import com.mm.android.mobilecommon.exception.BusinessException
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe
import sdk.AppContext

class LinkWarnTask(private val mHandler: LinkWarnHandler,private val presenter: DeviceLinkWarnPresenter<*>) :
    BaseRxOnSubscribe(mHandler) {
    @Throws(BusinessException::class)
    override fun doTask() {
        // The serial number and login values come from the presenter's deviceEntity, so
        // dispatchIntentData must have set it before this runs.
        val result = AppContext.getDeviceService().getLinkWarn(
            presenter.deviceEntity!!.sn,
            presenter.deviceEntity!!.getUserName(),
            presenter.deviceEntity!!.getRealPwd(), 15000)

        mHandler.obtainMessage(1, result).sendToTarget()
    }

}
