/*
 * Saves a device's alarm linkage switches through RxThread and posts the service's result to
 * SetLinkWarnHandler as message what 1.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter

import com.mm.android.mobilecommon.exception.BusinessException
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe
import sdk.AppContext

class SetLinkWarnTask(private val mHandler: SetLinkWarnHandler,private val presenter: DeviceLinkWarnPresenter<*>, private val event: Boolean,private val emailEnable:Boolean) :
    BaseRxOnSubscribe(mHandler) {
    @Throws(BusinessException::class)
    override fun doTask() {
        // event and emailEnable go to the service unchanged, alongside deviceEntity's serial
        // number, getUserName and getRealPwd, so deviceEntity must already be loaded.
        val result = AppContext.getDeviceService().setLinkWarn(
            presenter.deviceEntity!!.sn,
            presenter.deviceEntity!!.getUserName(),
            presenter.deviceEntity!!.getRealPwd(), event,emailEnable, 15000)

        mHandler.obtainMessage(1, result).sendToTarget()
    }

}
