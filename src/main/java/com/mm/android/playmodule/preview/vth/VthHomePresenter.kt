/*
 * Drives a VTH device screen. Each action launches a coroutine on the main thread, does model or
 * database work on the IO dispatcher, then reports to the view held in mView. Defence changes and
 * status loads show a wait dialog around the work and turn a BusinessException into an error
 * description. Successful results are written to the account's DeviceDao.
 */
package com.mm.android.playmodule.preview.vth

import app.ixlarix.LivePreviewPresenter
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity
import com.mm.android.mobilecommon.exception.BusinessException
import com.mm.android.mobilecommon.mm.db.Group
import com.mm.android.playmodule.helper.PlayHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import resources.StringRes
import sdk.AppContext

class VthHomePresenter<T : VthDefenceView, M : VthDefenceModel>(view: T) : LivePreviewPresenter<T, M>(view) {

    /**
     * Because the scope uses the Main dispatcher, view calls made after withContext run on the UI
     * thread; all launches share one Job.
     */
    private val scope = CoroutineScope(Dispatchers.Main + Job())

    init {
        // The model is always a VthDefenceStub whatever M is; with type erasure this cast is not
        // checked here.
        @Suppress("UNCHECKED_CAST")
        model = VthDefenceStub() as M
    }

    /**
     * The view gets showAlarmResult and then hideProgressDialog. errorTip is non-null only when a
     * BusinessException was caught, and result is then false.
     */
    fun changeAlarmStatus(alarmEnable: Boolean, currentProfile: String, profileEnable: Boolean, device: DeviceEntity) {
        scope.launch {
            (mView.get() as? VthDefenceView)?.showProgressDialog(StringRes.common_msg_wait, false)
            var errorTip: String? = null
            val result = withContext(Dispatchers.IO) {
                try {
                    // The device serial is passed as the deviceId argument.
                    model?.setDefence(device.deviceName, alarmEnable, currentProfile, device.passWord, profileEnable, device.sn)!!.also {
                        if (it) {
                            // Only a true result updates the stored alarm flag and profile, so the
                            // cache follows what the device accepted.
                            DeviceDao.getInstance(context, AppContext.getAccountProvider().getUsername(3)).updateVTHDeviceDefence(device.sn, alarmEnable, currentProfile)
                        }
                    }
                } catch (e: BusinessException) {
                    errorTip = e.errorDescription
                    // A caught failure reports false along with the exception's description.
                    false
                }
            }
            (mView.get() as? VthDefenceView)?.showAlarmResult(result, currentProfile, errorTip)
            (mView.get() as? VthDefenceView)?.hideProgressDialog()
        }
    }

    fun loadDefenceStatus(deviceEntity: DeviceEntity) {
        // getDefenceStatus takes a list, so the single device is wrapped in a one-element list.
        val list = arrayListOf<DeviceEntity>().apply{add(deviceEntity)}
        scope.launch {
            (mView.get() as? VthDefenceView)?.showProgressDialog(StringRes.common_msg_wait, false)
            var errorTip: String? = null
            val result = withContext(Dispatchers.IO) {
                try {
                    model?.getDefenceStatus(list).also {
                        // Stored unless the device answered with an empty list
                        if (it?.size != 0) {
                            DeviceDao.getInstance(context, AppContext.getAccountProvider().getUsername(3)).updateVTHDevice(it)
                        }
                    }
                } catch (e: BusinessException) {
                    errorTip = e.errorDescription
                    null
                }
            }
            (mView.get() as? VthDefenceView)?.showDefenceStatus(result)
            (mView.get() as? VthDefenceView)?.hideProgressDialog()
        }
    }

    /**
     * Preview is shown only when channel 0 of this serial is cached with a non-null ability that
     * lacks "NCMT". A missing record or a null ability yields false.
     */
    fun judgeShowPreview(device: DeviceEntity) {
        scope.launch {
            val result = withContext(Dispatchers.IO) {
                val channelInfo = ChannelDao.getInstance(context, AppContext.getAccountProvider().getUsername(3)).getChannelBySNAndNum(device.sn, 0)
                if (channelInfo != null && channelInfo.ability != null) {
                    !channelInfo.ability.contains("NCMT")
                } else {
                    false
                }
            }
            (mView.get() as? VthDefenceView)?.showPreviewState(result)
        }
    }

    fun startTalk(channel: Int, deviceSn: String) {
        // Starts a device talk of type talk on the given channel and serial, with the remaining
        // two arguments fixed.
        talkDispatcher!!.startTalk(PlayHelper.TalkMode.device, PlayHelper.TalkType.talk, channel, deviceSn, -1, true)
    }

    // -------------- 接口方法 -----------------

    override fun getGroups(): MutableList<Group> {
        // The stand-in models keep no favourite groups.
        return model?.getGroups(1) ?: mutableListOf()
    }

    /**
     * This override and the four after it have empty bodies, so those callbacks do nothing on this
     * screen.
     */
    override fun setTalkMode(talkMode: Int) {
    }

    override fun closeAudio(windowId: Int) {
    }

    override fun onWindowClosed(windowId: Int) {
    }

    override fun onRecordStopped(windowId: Int) {
    }

    override fun onDirectPlayback(windowId: Int) {
    }
}
