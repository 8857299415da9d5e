/*
 * Lists the VTO entries of one device in a two-column grid and lets the user preview, talk to,
 * unlock or configure each one. The device comes from the fragment arguments in bindEvent.
 * loadDevice asks VthAreaPresenter for every VTO, and the list comes back through showVtoInfos, or
 * through clearLocks when there is nothing to show. A pull-to-refresh or a channel-rename event
 * runs the same load again. Unlocking goes through the presenter to showVthLocks, which opens a
 * full-screen popup with two door buttons, and the door result comes back through
 * showUnlockResult. Most VthLockView window and playback callbacks have empty bodies because this
 * page draws no video.
 */
package com.mm.android.playmodule.preview.vth.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import router.RouteNavigator
import com.android.dahua.dhplaycomponent.windowcomponent.window.CellWindow
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao
import com.mm.android.mobilecommon.dmss.AppDefine
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity
import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.entity.device.VTOInfo
import com.mm.android.mobilecommon.entity.device.VTOLock
import com.mm.android.mobilecommon.eventbus.event.BaseEvent
import com.mm.android.mobilecommon.mvp.BaseFragmentKt
import com.mm.android.mobilecommon.utils.AppConstant
import com.mm.android.mobilecommon.utils.UIUtils
import com.mm.android.playmodule.R
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher
import com.mm.android.playmodule.helper.PlayHelper
import com.mm.android.playmodule.preview.vth.VthAreaPresenter
import com.mm.android.playmodule.preview.vth.VthLockView
import com.mm.android.playmodule.preview.vth.VthPreviewStub
import com.mm.android.playmodule.preview.vth.activity.VTHHomeActivity
import com.mm.android.playmodule.preview.vth.adapter.DeviceVTHAreaAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import sdk.AppContext

class DeviceVtoAreaFragment : BaseFragmentKt(), VthLockView, OnRefreshListener {
    /**
     * Adapter index of the item whose talk button was last pressed; it stays -1 until onTalkClick
     * runs, and setTalkType reads it.
     */
    var selectedPosition=-1
    private var adapter: DeviceVTHAreaAdapter?=null
    private var popupWindow: PopupWindow?=null

    /**
     * Set in bindEvent from the arguments bundle; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mDeviceEntity: DeviceEntity

    /**
     * On the JVM the getter is named getPresenterInternal, so Java code sees that name instead of
     * getMPresenter.
     */
    @get:JvmName("getPresenterInternal")
    lateinit var mPresenter: VthAreaPresenter<DeviceVtoAreaFragment, VthPreviewStub>

    lateinit var mRefreshLayout: SmartRefreshLayout

    lateinit var mRv: RecyclerView

    /**
     * Both views exist only after showVthLocks has inflated a popup, and each call to it rebinds
     * them to the newest popup.
     */
    lateinit var mUnlock1IV:ImageView
    lateinit var mUnlock2IV:ImageView
    /**
     * Depends on mDeviceEntity having been assigned in bindEvent. It shows a blocking wait dialog
     * before the first load, and showVtoInfos or clearLocks take that dialog down again.
     */
    override fun initData() {
        mPresenter.recreateTalkDispatcher()
        if(mDeviceEntity!=null){
            showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_wait, false)
            loadDevice(mDeviceEntity)
        }
    }

    override fun initPresenter() {
        mPresenter=VthAreaPresenter(this)
    }

    override fun initView(view: View) {
        mRefreshLayout=view.findViewById(R.id.srl)
        // Only pull-down refresh is used; paging is switched off, so the whole list is reloaded
        // every time.
        mRefreshLayout.setEnableRefresh(true)

        mRefreshLayout.setEnableAutoLoadMore(false)

        mRefreshLayout.setEnableLoadMore(false)

        // A pull gesture calls onRefresh, which reloads the VTO list. mRefreshLayout.finishRefresh() is called
        // in showVtoInfos and clearLocks after each load.
        mRefreshLayout.setOnRefreshListener(this)

        mRv=view.findViewById(R.id.rv)
    }

    /**
     * A pull gesture runs the same full load as the first one, and finishRefresh in showVtoInfos
     * or clearLocks stops the spinner.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        if(mDeviceEntity!=null){
            loadDevice(mDeviceEntity!!)
        }
    }

    override fun bindEvent() {
        // Throws if the fragment was created without arguments; the value under
        // AppConstant.BUNDLE_KEY must be a serialized DeviceEntity or the cast fails.
        val bundle: Bundle = arguments!!
        mDeviceEntity = bundle.getSerializable(AppConstant.BUNDLE_KEY) as DeviceEntity
        mRv.layoutManager=GridLayoutManager(mContext,2)
        adapter= DeviceVTHAreaAdapter(R.layout.adapter_device_vth_area)
        mRv.adapter=adapter
        adapter!!.setItemActionListener(object : DeviceVTHAreaAdapter.ItemActionListener {
            override fun onPreviewClick(position: Int, info: VTOInfo) {
                if(mDeviceEntity!=null){
                    // Looks up the locally stored channel by device serial and the VTO's
                    // uniqueChannel. A missing channel and a channel whose ability string contains
                    // "NCMT" both end in the same "not supported" toast.
                    var vtoChannel=ChannelDao.getInstance(AppContext.getAppProvider().getAppContext(),AppContext.getAccountProvider().getUsername(3)).getChannelBySNAndNum(mDeviceEntity.sn,info!!.uniqueChannel)
                    if(vtoChannel!=null){
                        if(vtoChannel!!.ability.contains("NCMT")){
                            Toast.makeText(context, getString(R.string.livepreview_function_paas_not_support), Toast.LENGTH_SHORT).show()
                        }else{
                            // Cloud preview of this VTO: the play screen receives the device
                            // serial and the VTO channel number, and the door play type is passed
                            // as the enum ordinal.
                            var bundle= Bundle()
                            bundle.putString("previewType", "cloud")
                            bundle.putString("deviceSN", mDeviceEntity!!.sn)
                            bundle.putInt("vth_vto_channel_num",adapter!!.getData(position)!!.uniqueChannel)
                            startPlayWithBundle(bundle, AppDefine.PlayType.door.ordinal)
                        }
                    }else{
                        Toast.makeText(context, getString(R.string.livepreview_function_paas_not_support), Toast.LENGTH_SHORT).show()
                    }
                }
            }

            override fun onUnlockClick(position: Int, info: VTOInfo) {
                // The lock list for this channel reaches the page through showVthLocks, which
                // builds the unlock popup from it.
                showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_wait, false)
                mPresenter.getChannelInfo(info!!.uniqueChannel,mDeviceEntity)
            }

            override fun onTalkClick(position: Int, info: VTOInfo) {
                // Ignores rapid repeated taps so that overlapping talk requests are not started.
                if (UIUtils.isFastDoubleClick()) {
                    return
                }
                // The host must be a VTHHomeActivity, otherwise the cast throws; without a
                // presenter on it nothing happens.
                if (mDeviceEntity == null || (mActivity as VTHHomeActivity<*>).presenter == null) {
                    return
                }
                (mActivity as VTHHomeActivity<*>).presenter.stopTalk()
                // The first argument is the device id plus 1000000, e.g. id 7 gives 1000007. The
                // position is then stored so that setTalkType can update this item later.
                mPresenter.startTalk(mDeviceEntity!!.id + 1000000,mDeviceEntity!!.sn,adapter!!.getData(position)!!.uniqueChannel,false)
                selectedPosition=position
            }

            override fun onMoreClick(position: Int, info: VTOInfo) {
                val navigator = RouteNavigator.getInstance().build("/DeviceModule/activity/ DeviceFunctionCombineActivity")
                // The detail screen gets the device as a Device entity together with this VTO's
                // channel number, and the flag tells it that it was opened from a play page.
                navigator.withSerializable("device", mDeviceEntity.toDevice())
                navigator.withInt("channelNum", info!!.uniqueChannel).withBoolean("is_from_play_page", true).navigation()
            }

        })
    }

    /**
     * Adds the two display flags to every bundle before the play provider starts playback with the
     * given type.
     */
    fun startPlayWithBundle(bundle: Bundle, type: Int) {
        bundle.putBoolean("play_show_settings", true)
        bundle.putBoolean("play_show_none", false)
        AppContext.getPlayProvider().startPlay(bundle, type, mContext);
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.device_vth_area_fragment, container, false)
    }

    /**
     * Stops any talk started from this page once the fragment is no longer visible.
     */
    override fun onStop() {
        super.onStop()
        mPresenter.stopTalk()
    }


    override fun onMessageEvent(event: BaseEvent?) {
        super.onMessageEvent(event)
        // Reloads the VTO list when a channel is renamed, so that the grid shows the new names.
        if(event!!.code=="mofify_channel_name_action"){
            loadDevice(mDeviceEntity)
        }
    }
    /**
     * The VthLockView callbacks with empty bodies leave this page unchanged; only those with
     * bodies below act on it.
     */
    override fun setWindowIndex(index: Int) {
    }

    override fun refreshView() {
    }

    override fun resetView() {
    }

    override fun setFullScreen(isFullscreen: Boolean) {
    }

    /**
     * The end point of a load that produced no list: it removes the wait dialog and the refresh
     * spinner. The empty placeholder is shown only when the adapter holds a list and that list is
     * empty; a null adapter or null data hides it.
     */
    override fun clearLocks() {
        hideProgressDialog()
        mRefreshLayout.finishRefresh()
        var isEmpty=false;
        if(adapter?.datas?.isEmpty() == true){
            isEmpty=true
        }
        requireView().findViewById<RelativeLayout>(R.id.ll_no_area).visibility=if(isEmpty) View.VISIBLE else View.GONE
    }

    override fun showEmpty() {
    }

    override fun updateTimeAndStamp(won: Int, startTime: Long, endTime: Long) {
    }

    override fun updatePlayTime(index: Int, time: Long) {
    }

    override fun showPlayError(winId: Int) {
    }

    override fun showDeviceChannel(paramDevice: Device?, paramInt: Int) {
    }

    override fun showError() {
    }

    override fun dismissPopups() {
    }

    override fun showStatus(index: Int, status: Int, errorTip: String?) {
    }

    override fun showWarning(warningTip: String?) {
    }

    override fun showMessage(msg: String?, isShow: Boolean) {
    }

    override fun onMemoryOverflow() {
    }

    // This page shows no play windows: play results and events of windows pass it by.
    override fun onPlayResult(index: Int, code: Int, msg: String?) {
    }

    override fun onPlayStatus(index: Int, code: Int) {
    }

    override fun onPlayEvent(index: Int, code: Int, bundle: Bundle?) {
    }

    override fun onErrorCode(code: Int) {
    }

    override fun resetWindows() {
    }

    override fun showSplitState(index: Int, count: Int) {
    }

    override fun setProgress(position: Int) {
    }

    override fun showProgress(index: Int) {
    }

    override fun setSnapEnabled(enabled: Boolean) {
    }

    override fun setPtzEnabled(enabled: Boolean) {
    }

    override fun setStreamEnabled(enabled: Boolean) {
    }

    override fun setTalkEnabled(enabled: Boolean) {
    }

    override fun setRecordState(state: Boolean, show: Boolean) {
    }

    override fun setPlayControlVisible(visible: Boolean) {
    }

    override fun setLocked(isLock: Boolean) {
    }

    override fun setPreviewEnabled(enable: Boolean) {
    }

    override fun resetPlayer() {
    }

    override fun setPlaying(isPlaying: Boolean) {
    }

    override fun setStreamPlaying(isPlaying: Boolean) {
    }

    override fun showConfigView(show: Boolean) {
    }

    override fun setMute(isMute: Boolean) {
    }

    override fun hideProgress() {
    }

    override fun dismissMenu() {
    }

    override fun dismissDialog() {
    }

    override fun showControls() {
    }

    override fun setTalkState(type: Int) {
    }

    /**
     * Applies to the item stored by onTalkClick. hangUp becomes true only when both flags are
     * true, e.g. ifDoorLock=true with hangUp=false gives false, and only that grid cell is
     * redrawn.
     */
    override fun setTalkType(ifDoorLock: Boolean, hangUp: Boolean, talkMode: PlayHelper.TalkMode?) {
        var vth=adapter!!.datas[selectedPosition]
        (vth as VTOInfo).hangUp=ifDoorLock && hangUp
        adapter?.notifyItemChanged(selectedPosition)
    }

    override fun showVthLocks(locks: MutableList<VTOLock>?) {
        // A null lock list is treated as empty, which leaves both door buttons disabled.
        val unlockList: MutableList<VTOLock> = locks ?: mutableListOf()
        var view=layoutInflater.inflate(R.layout.popup_window_vto_unlock,null)
        // A new popup is created on each call and replaces the reference, so showUnlockResult and
        // the close button act only on the latest one.
        popupWindow= PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
        mUnlock1IV=view.findViewById(R.id.vto_unlock_1_iv)
        mUnlock1IV.setOnClickListener{ unlockDoor(unlockList,0)}
        mUnlock2IV=view.findViewById(R.id.vto_unlock_2_iv)
        mUnlock2IV.setOnClickListener{ unlockDoor(unlockList,1)}
        view.findViewById<ImageView>(R.id.dismiss_popup_iv).setOnClickListener {
            popupWindow!!.dismiss()
        }
        // Must follow the two findViewById calls above, because it reads both lateinit button
        // fields.
        updateUnlockButtons(unlockList)
        val attributes = activity!!.window.attributes //透明度0.0-1.0 1为完全不透明 全透明:0.0f
        attributes.alpha = 0.2f //半透明
        activity!!.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND) //一定要设置，否则背景不会变暗
        activity!!.window.attributes = attributes
        popupWindow!!.showAsDropDown(activity!!.window.decorView)
        // The dismiss listener puts the window alpha back to 1, so the dim is undone however the
        // popup closes: close button, successful unlock or system dismissal.
        popupWindow!!.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                val attributes = activity!!.window.attributes
                attributes.alpha = 1f //全透明：0.0f 完全不透明
                activity!!.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND) //一定要设置，否则背景不会变暗
                activity!!.window.attributes = attributes
            }

        })
    }

    override fun hideLoading() {
    }

    override fun showLoadingMask() {
    }

    override fun onViewReady() {
    }

    override fun onAllWindowsCleared() {
    }

    override fun onWindowStopped() {
    }

    override fun refreshToolbar() {
    }

    override fun setPlayingState(playing: Boolean) {
    }

    override fun showFishEyeMode(enabled: Boolean) {
    }

    /**
     * Hands the runnable to the UI thread of the host activity; when the runnable is null or the
     * fragment is detached, nothing runs.
     */
    override fun postPlayAction(runnable: Runnable?) {
        if (runnable != null) {
            activity?.runOnUiThread(runnable)
        }
    }

    override fun hideWindowTitle() {
    }

    override fun setWindowSize(width: Int, height: Int) {
    }

    override fun onWindowClick(winIndex: Int, type: WindowOperationDispatcher.WinClickType?) {
    }

    override fun onTouch(winIndex: Int, event: MotionEvent?) {
    }

    override fun onMovingWindow(winIndex: Int, x: Float, y: Float) {
    }

    override fun onMoveWindowBegin(winIndex: Int) {
    }

    /**
     * Returning false reports that the window move was not handled.
     */
    override fun onMoveWindowEnd(winIndex: Int, x: Float, y: Float): Boolean {
        return false
    }

    override fun onWindowDBClick(windowIndex: Int, action: Int) {
    }

    override fun onWindowFling(windowIndex: Int, e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float) {
    }

    override fun showSnapshotResult(window: CellWindow?, change: String?, force: Boolean) {
    }

    override fun onFishEyeWindowUserClick(winId: Int, x: Float, y: Float) {
    }

    override fun onFishEyeWindowUserMoveBegin(winId: Int, x: Float, y: Float) {
    }

    override fun onFishEyeWindowUserMoving(winId: Int, x: Float, y: Float) {
    }

    override fun onFishEyeWindowUserMoveEnd(winId: Int, x: Float, y: Float) {
    }

    override fun onFishEyeZoomBegin(winId: Int) {
    }

    override fun onFishEyeZooming(winId: Int, zoom: Float) {
    }

    override fun onWindowSelected(index: Int) {
    }

    override fun onFileTime(winId: Int, time: Long, total: Long) {
    }

    override fun onResolutionChanged(winId: Int, width: Int, height: Int) {
    }

    override fun onWindowData(winId: Int, type: Int, data: Bundle?) {
    }

    override fun onSplitNumber(index: Int, splitCount: Int, source: Int, times: Int) {
    }

    override fun onPageChange(pageNumber: Int, pageCount: Int, curWinId: Int) {
    }

    override fun onSelectWinIndexChange(previousIndex: Int, winIndex: Int) {
    }

    override fun setWindowState(winId: Int, selected: Boolean) {
    }

    override fun setWindowIds(winIds: MutableList<Int>?, type: String?) {
    }

    override fun setWindowTitle(position: Int, windowName: String?) {
    }

    override fun setWindowEnabled(winId: Int, enable: Boolean) {
    }

    override fun setWindowCount(winId: Int) {
    }

    /**
     * No playback runs on this page, so the reported play time is always zero.
     */
    override fun getCurrentOnPlayTime(): Long {
        return 0L
    }

    /**
     * On success the popup is closed, which also restores the window alpha. On failure it stays
     * open so that the user can try again.
     */
    override fun showUnlockResult(isSuccess: Boolean, doorId: String?) {
        if(isSuccess){
            showToastInfo(com.mm.android.playmodule.R.string.open_door_success)
            popupWindow?.dismiss()
        }else{
            showToastInfo(com.mm.android.playmodule.R.string.open_door_failed)
        }
    }

    /**
     * The placeholder shows only for a non-null empty list; a null list hides it and is passed to
     * the adapter unchanged.
     */
    override fun showVtoInfos(vtoInfoList: MutableList<VTOInfo>?) {
        if(vtoInfoList!=null && vtoInfoList!!.isEmpty()){
            requireView().findViewById<RelativeLayout>(R.id.ll_no_area).visibility=View.VISIBLE
        }else{
            requireView().findViewById<RelativeLayout>(R.id.ll_no_area).visibility=View.GONE
        }
        adapter?.refreshDatas(vtoInfoList)
        mRefreshLayout.finishRefresh()
    }

    /**
     * 开门
     */
    private fun unlockDoor(unlockList: MutableList<out VTOLock>,doorNum:Int) {
        // Sends an open request for each lock on the chosen access channel, so two locks on
        // channel 0 give two requests. When no lock matches, no request is sent.
        showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_wait, false)
        for (lock in unlockList){
            if(lock.accessControlChannel==doorNum){
                mPresenter.openVthDoor(lock.channelId,lock.accessControlChannel,mDeviceEntity)
            }
        }
    }
    /**
     * 加载设备的VTO信息
     */
    private fun loadDevice(deviceEntity: DeviceEntity) {
        // Every reload goes through here: from initData, a pull refresh or a channel-rename event.
        mPresenter.getAllVTOInfo(deviceEntity)
    }


    /**
     * Resets both buttons to disabled with their "_d" images, then enables button 1 for a lock on
     * access channel 0 and button 2 for a lock on channel 1; other channels are ignored. For
     * example, locks on channels 1 and 3 enable only the second button.
     */
    private fun updateUnlockButtons(unlockList: MutableList<out VTOLock>) {
        mUnlock1IV.setClickable(false)
        mUnlock2IV.setClickable(false)
        mUnlock1IV.setImageResource(R.drawable.vto_mainpop_unlock_1_d)
        mUnlock2IV.setImageResource(R.drawable.vto_mainpop_unlock_2_d)
        for (lock in unlockList){
            if(lock.accessControlChannel==0){
                mUnlock1IV.setClickable(true)
                mUnlock1IV.setImageResource(R.drawable.vto_mainpop_unlock_1_n)
                continue
            }
            if(lock.accessControlChannel==1){
                mUnlock2IV.setClickable(true)
                mUnlock2IV.setImageResource(R.drawable.vto_mainpop_unlock_2_n)
                continue
            }
        }

    }
}
