/*
 * Handles VTH defence requests. getDefenceStatus and setDefence pass their arguments to the device
 * service from AppContext and return its result unchanged, and any BusinessException the service
 * throws reaches the caller. Neither method keeps state or calls the other, so they can be called
 * in any order. The preview-window, login and PTZ overrides inherited through PreviewModelImpl
 * have empty bodies, and the two group lookups return null.
 */
package com.mm.android.playmodule.preview.vth

import android.os.Handler
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity
import com.mm.android.mobilecommon.entity.device.VTHDefenceStatusInfo
import com.mm.android.mobilecommon.exception.BusinessException
import com.mm.android.mobilecommon.mm.db.Group
import com.mm.android.playmodule.dipatcher.PTZDispatcher
import com.mm.android.playmodule.helper.WindowInfo
import app.playback3.PreviewModelImpl
import app.play.ui.PlayController
import sdk.AppContext

class VthDefenceStub : PreviewModelImpl(), VthDefenceModel {
    /**
     * The annotation tells Java callers that BusinessException can escape, since Kotlin itself
     * never forces callers to catch it.
     */
    @Throws(BusinessException::class)
    override fun getDefenceStatus(deviceEntities: List<DeviceEntity>): MutableList<out VTHDefenceStatusInfo>? {
        // The list comes back exactly as the service returns it and may be null; setDefence passes
        // the same 15 * 1000 value to its service call.
        return AppContext.getDeviceService().getVthDefenceStatus(deviceEntities, 15 * 1000)
    }

    @Throws(BusinessException::class)
    override fun setDefence(
        devName: String,
        alarmEnable: Boolean,
        currentProfile: String?,
        devPassword: String,
        profileEnable: Boolean,
        deviceId: String
    ): Boolean {
        // Arguments are forwarded in a different order than declared: devPassword and deviceId
        // follow devName, then the two flags, with currentProfile last. Keep this mapping in step
        // if either signature changes. The Boolean result is the service's answer, returned
        // unchanged.
        return AppContext.getDeviceService().setAlarmProfile(
            devName, devPassword, deviceId,
            alarmEnable, profileEnable, currentProfile, 15 * 1000
        )
    }

    /**
     * Returns null for every devType, so callers must handle a null list.
     */
    override fun getGroups(devType: Int): MutableList<Group>? {
        return null
    }

    /**
     * Returns null for every pos.
     */
    override fun getGroup(pos: Int): Group? {
        return null
    }

    /**
     * This body is empty, so no message is posted to handler, and the same holds for every window,
     * stream and PTZ override below.
     */
    override fun loginDevice(entity: DeviceEntity?, channelId: Int, resolution: Int, into: Int, handler: Handler?) {
    }

    override fun loginByCredentials(deviceSn: String, channelNum: String, handler: Handler) {

    }

    override fun verifyCode(deviceSn: String, channelNum: String, region: String, handler: Handler) {
    }

    /**
     * Although these window operations take a Handler, none of them posts to it here, so a caller
     * waiting for a reply from this class receives nothing.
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
     * Nothing is freed here, and this class declares no fields of its own.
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
