/*
 * Loads a device's door channels and opens a chosen door for an AscDoorView. Each AscDoorService
 * call runs on the IO dispatcher inside a main-thread coroutine scope, and the outcome is then
 * passed to the view. A BusinessException becomes an error tip for the view. uninit cancels the
 * shared scope.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_webasc

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity
import com.mm.android.mobilecommon.exception.BusinessException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import rx.Subscription

class ASCDoorPresenter(var mView: AscDoorView, private var mContext: Context) : IAscDoorPresenter {


    val repository = AscDoorService()

    /**
     * The Main dispatcher keeps view callbacks on the UI thread, and the SupervisorJob stops one
     * failed request from cancelling the others in this scope.
     */
    private var scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    fun onResume() {

    }

    override fun getDoorChannels(deviceEntity: DeviceEntity) {
        scope.launch {
        var errorTip: String? = null
        var errorCode: Int? = null
        // Only BusinessException is caught here, and it turns into a null result with its
        // description kept as the tip.
        val result = withContext(Dispatchers.IO) {
            try {
                repository.getDoorChannels(deviceEntity)
            } catch (e: BusinessException) {
                errorCode = e.errorCode
                errorTip = e.errorDescription
                null
            }
        }
        mView.hideProgressDialog()
        // Null means the call failed, while an empty list means there are no channels, so the list
        // is hidden instead of showing an error.
        if (result != null) {
            if (result.isEmpty()) {
                mView.hideDoorList()
            } else {
                mView.showDoorChannels(result)
            }
        } else {
            mView.showDoorChannelsError(errorTip)
        }

        }

    }

    override fun openDoor(deviceEntity: DeviceEntity, doorIndex: Int) {
        scope.launch {
            var errorTip: String? = null
            var errorCode: Int? = null
            mView.showProgressDialog()
            val result = withContext(Dispatchers.IO) {
                try {
                    repository.openDoor(deviceEntity, doorIndex)
                } catch (e: BusinessException) {
                    errorCode = e.errorCode
                    errorTip = e.errorDescription
                    // A caught failure yields false, so it reaches showDoorError just as a plain
                    // false from the service does, which has a null tip.
                    false
                }
            }
            mView.hideProgressDialog()
            if (result) {
                mView.showOpenDoorSuccess()
            } else {
                mView.showDoorError(errorTip)
            }
        }
    }

    fun addRxSubscription(subscription: Subscription?) {
    }

    override fun dispatchIntentData(intent: Intent?) {
    }

    override fun dispatchBundleData(bundle: Bundle?) {
    }

    override fun uninit() {
        // The scope is never recreated, so launches after this do nothing.
        scope.cancel()
    }
}
