/*
 * Loads a device's door-station channels and a channel's locks, opens doors and starts talk for a
 * preview screen. Each data call runs on the IO dispatcher inside scope, and the result comes back
 * to the view on the main thread. getAllVTOInfo fills the channel list and clears the locks,
 * getChannelInfo fills one channel's locks, and openVthDoor reports an unlock outcome. All three
 * read the shared model and the view in mView.
 */
package com.mm.android.playmodule.preview.vth

import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity
import com.mm.android.mobilecommon.entity.device.VTOInfo
import com.mm.android.mobilecommon.entity.device.VTOLock
import com.mm.android.mobilecommon.exception.BusinessException
import com.mm.android.mobilecommon.mm.db.Group
import com.mm.android.mobilecommon.utils.LogUtil
import com.mm.android.playmodule.helper.PlayHelper
import app.ixlarix.LivePreviewPresenter
import sdk.AppContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VthAreaPresenter<T : VthLockView, M : VthLockModel>(view: T)
    : LivePreviewPresenter<T, M>(view) {

    /**
     * Main dispatcher plus SupervisorJob, so one failing launch does not cancel the other jobs
     * started from this scope.
     */
    private var scope: CoroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    init {
        // The model is set in the constructor, so the methods below find it in place; the cast to
        // M is unchecked because of type erasure.
        model = VthPreviewStub() as M
    }

    private fun toVtoInfoList(channels: List<ChannelEntity>): List<VTOInfo> {
        val vtoInfos = ArrayList<VTOInfo>()
        // 跳过 0 号通道以及 onlineStatus 不为 0 的通道
        for (i in channels.indices) {
            // Example: channels numbered 0, 1 and 2 with onlineStatus 0, 0 and 1 yield a single
            // VTOInfo, for channel 1.
            if (channels[i].num != 0 && channels[i].onlineStatus == 0) {
                val vtoInfo = VTOInfo()
                vtoInfo.uniqueChannel = channels[i].num
                val deviceInfo = VTOInfo.DeviceInfo()
                deviceInfo.name = channels[i].name
                vtoInfo.deviceInfo = deviceInfo
                vtoInfos.add(vtoInfo)
            }
        }
        return vtoInfos
    }

    /**
     * 获取所有的通道信息，并更新至界面
     */
    fun getAllVTOInfo(device: DeviceEntity) {
        scope.launch {
            val result = withContext(Dispatchers.IO){
                try {
                    val channels = ChannelDao.getInstance(AppContext.getAppProvider().getAppContext(),AppContext.getAccountProvider().getUsername(3))
                            .getChannelListBySN(device.sn)
                    toVtoInfoList(channels)
                }catch (e: BusinessException){
                    LogUtil.d("V1.99","getAllVTOInfo -> exception ${e.errorCode}")
                }
            }
            // On a BusinessException the catch block's value is the Unit returned by LogUtil.d, so
            // result is Unit and showVtoInfos is skipped. clearLocks runs in either case.
            if (result !is Unit) {
                (mView.get() as VthLockView).showVtoInfos((result as List<VTOInfo>).toMutableList())
            }
            (mView.get() as VthLockView).clearLocks()
        }
    }

    fun getChannelInfo(channel: Int ,device: DeviceEntity) {
        scope.launch {
            val result = withContext(Dispatchers.IO){
                try {
                    model?.getVthLocks(channel, device.deviceName, device.passWord, device.sn)
                }catch (e: BusinessException){
                    LogUtil.d("V1.99","getChannelInfo -> exception ${e.errorCode}")
                }
            }
            // A null model yields null rather than Unit, so showVthLocks receives null; only a
            // BusinessException skips this call.
            if (result !is Unit) {
                (mView.get() as VthLockView).showVthLocks((result as List<VTOLock>?)?.toMutableList())
            }
            (mView.get() as VthLockView).hideProgressDialog()
        }
    }

    /**
     * 在指定通道上开始语音对讲
     */
    fun startTalk(channel: Int ,sn: String, winNo: Int, etStartSpeechP2p: Boolean) {
        // talkDispatcher must be set before this is called, or the !! throws a
        // NullPointerException.
        talkDispatcher!!.startTalk(PlayHelper.TalkMode.channel, PlayHelper.TalkType.talk, channel, sn, winNo, etStartSpeechP2p)
    }

    fun openVthDoor(channel: Int ,doorIndex: Int ,device: DeviceEntity) {
        scope.launch {
            val result = withContext(Dispatchers.IO){
                try {
                    model?.openDoor(device.deviceName, channel, device.passWord, doorIndex, device.sn)
                }catch (e: BusinessException){
                    LogUtil.d("V1.99","openVthDoor -> exception ${e.errorCode}")
                    // Returning false makes the view show a failed unlock rather than nothing.
                    false
                }
            }
            (mView.get() as VthLockView).showUnlockResult(result!! ,null)
            (mView.get() as VthLockView).hideProgressDialog()
        }
    }

    /**
     * This presenter does nothing when the talk mode changes.
     */
    override fun setTalkMode(mode: Int) {
    }

    override fun closeAudio(winNo: Int) {
        // 无需处理
    }

    /**
     * Returns an empty list when model is null.
     */
    override fun getGroups(): MutableList<Group> {
        // The stand-in models keep no favourite groups.
        return model?.getGroups(1) ?: mutableListOf()
    }

    /**
     * A stopped recording needs no action here.
     */
    override fun onRecordStopped(index: Int) {
    }

    /**
     * A direct playback needs no action here.
     */
    override fun onDirectPlayback(index: Int) {
    }

    /**
     * A closed window needs no action here.
     */
    override fun onWindowClosed(index: Int) {
    }
}
