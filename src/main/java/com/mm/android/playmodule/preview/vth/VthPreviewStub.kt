/*
 * Handles VTH lock requests. getVthLocks fetches the locks of one channel and openDoor opens one
 * door index, each by passing its arguments to the device service from AppContext and returning
 * that result unchanged. startAudioTalk is the one method that reports through a Handler: it
 * checks a channel ability and posts the answer back. The class declares no fields, so these calls
 * share no state and need no order. The preview, login and PTZ overrides have empty bodies, and
 * the group lookups return null.
 */
package com.mm.android.playmodule.preview.vth

import android.os.Handler
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity
import com.mm.android.mobilecommon.entity.device.VTOLock
import com.mm.android.mobilecommon.exception.BusinessException
import com.mm.android.mobilecommon.mm.db.Group
import com.mm.android.playmodule.dipatcher.PTZDispatcher
import com.mm.android.playmodule.helper.PlayHelper
import com.mm.android.playmodule.helper.WindowInfo
import app.playback3.PreviewModelImpl
import app.play.ui.PlayController
import sdk.AppContext

class VthPreviewStub : PreviewModelImpl(), VthLockModel {
    /**
     * A BusinessException from the service passes straight through, and the annotation declares it
     * for Java callers.
     */
    @Throws(BusinessException::class)
    override fun getVthLocks(
        channel: Int,
        devName: String,
        devPassword: String,
        deviceId: String?,
    ): List<VTOLock>? {
        // A null deviceId is passed on as it is, and the returned list may itself be null.
        return AppContext.getDeviceService().getChannelLocks(channel, devName, devPassword, deviceId, 15 * 1000)
    }

    @Throws(BusinessException::class)
    override fun openDoor(
        devName: String,
        channel: Int,
        devPassword: String,
        doorIndex: Int,
        deviceId: String?,
    ): Boolean {
        // Arguments keep their declared order here, and the Boolean is the service's result,
        // returned unchanged.
        return AppContext.getDeviceService().openDoor(devName, channel, devPassword, doorIndex, deviceId, 15 * 1000)
    }

    /**
     * Returns null for any devType.
     */
    override fun getGroups(devType: Int): MutableList<Group>? {
        return null
    }

    /**
     * Returns null for any pos.
     */
    override fun getGroup(pos: Int): Group? {
        return null
    }

    override fun loginDevice(entity: DeviceEntity?, channelId: Int, resolution: Int, into: Int, handler: Handler?) {
    }

    override fun loginByCredentials(deviceSn: String, channelNum: String, handler: Handler) {

    }

    override fun verifyCode(deviceSn: String, channelNum: String, region: String, handler: Handler) {
    }

    /**
     * This method overrides nothing, so it can only be reached through a VthPreviewStub reference.
     */
    fun startAudioTalk(
        loginHandle: Int,
        deviceSn: String,
        fromLocal: Boolean,
        channelNum: Int,
        handler: Handler
    ) {
        // When fromLocal is false the method returns without posting, so a handler waiting for
        // message 1 receives nothing. When it is true, the ability check runs synchronously on the
        // calling thread, and only its result is delivered on the handler's thread through
        // sendToTarget. This model is passed to hasChannelAbility together with the login handle,
        // serial and channel.
        if (fromLocal) {
            // Posts whether the channel supports AudioTalkV1 as message 1
            handler.obtainMessage(1,
                PlayHelper.hasChannelAbility(
                    loginHandle,
                    deviceSn,
                    channelNum,
                    DeviceEntity.Ability.AudioTalkV1.name,
                    this
                )
            ).sendToTarget()
        }
    }

    /**
     * These window overrides have empty bodies, so nothing is posted to their handlers.
     */
    override fun openPreviewWindow(windowInfo: WindowInfo, `open`: Boolean, handler: Handler) {
    }

    override fun refreshWindow(windowInfo: WindowInfo, handler: Handler) {
    }

    override fun pauseWindow(windowInfo: WindowInfo, handler: Handler) {
    }

    override fun setWindowMode(windowInfo: WindowInfo, handler: Handler, mode: Int) {
    }

    override fun setWindowAudio(windowInfo: WindowInfo, `open`: Boolean, handler: Handler) {
    }

    override fun setWindowMute(windowInfo: WindowInfo, incomingCalls: Boolean, handler: Handler) {
    }

    override fun setWindowRecording(windowInfo: WindowInfo, `open`: Boolean, handler: Handler) {
    }

    override fun changeStreamType(windowInfo: WindowInfo, streamType: Int, handler: Handler) {
    }

    /**
     * The PTZ calls, including operatePtz and setPtzSpeed, ignore all their arguments here.
     */
    override fun sendPtzCommand(
        isShow: Boolean,
        presetNo: Int,
        speed: Byte,
        command: Int,
        info: WindowInfo?,
        handler: Handler?
    ) {
    }

    override fun operatePtz(
        type: PTZDispatcher.PtzOperationType?,
        start: Boolean,
        info: WindowInfo?,
        longPress: Boolean,
        speed: Int
    ) {
    }

    override fun setPtzSpeed(code: Int, start: Boolean, param1: Byte, param2: Byte, windowInfo: WindowInfo) {
    }

    override fun openStream(
        windowIndex: Int,
        playController: PlayController,
        policy: Int,
        handler: Handler
    ) {
    }

    override fun setWindowStream(windowInfo: WindowInfo, doorIndex: Int, handler: Handler, type: Int) {
    }

    override fun setWindowDevice(windowInfo: WindowInfo, clientLocalTime: String, handler: Handler) {
    }

    override fun setWindowSource(
        windowInfo: WindowInfo,
        enable: Boolean,
        clientLocalTime: String,
        handler: Handler
    ) {
    }

    override fun closeWindow(windowInfo: WindowInfo, handler: Handler) {
    }

    override fun openWindowsBatch(
        bindCloudCamera: Boolean,
        streamType: Int,
        windowInfos: List<WindowInfo>,
        handler: Handler
    ) {
    }

    override fun setPreviewEnabled(previewEnabled: Boolean, handler: Handler) {
    }

    override fun stopWindow(windowInfo: WindowInfo, handler: Handler) {
    }

    /**
     * Nothing is released here, and this class declares no fields of its own.
     */
    override fun releaseAll() {
    }

    override fun queryCallStatus(windowInfo: WindowInfo, handler: Handler, channel: Int) {
    }

    override fun queryDeviceTalkState(windowInfo: WindowInfo, handler: Handler) {
    }

    override fun operateBec(windowInfo: WindowInfo, handler: Handler) {
    }

    override fun loadWindowChannels(isCloud: Boolean, handler: Handler) {
    }

    override fun saveWindowChannels(isCloud: Boolean, splitMode: Int, windowInfos: List<WindowInfo>, handler: Handler) {
    }
}
