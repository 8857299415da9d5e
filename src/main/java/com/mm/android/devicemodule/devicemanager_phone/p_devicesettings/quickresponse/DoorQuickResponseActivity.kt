/*
 * Shows a device's quick-response ring list in two lists: default rings in a plain RecyclerView,
 * and custom rings in a SwipeRecyclerView whose rows can be swiped to delete. Setup runs through
 * initView, which finds the views, then bindEvent, which attaches adapters and listeners, then
 * initData, which reads deviceSN from the bundle and asks the presenter for data. The presenter
 * calls back through RingtoneView2 methods: showRingtone fills both adapters, and the other
 * callbacks show toasts or change the placeholder. The custom-ring button opens
 * CustomRingRecordActivity and asks for the list again when it returns RESULT_OK.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.quickresponse

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.contract.ChannelPresenter
import app.contract.RingtoneView2
import app.res2.DimenRes
import app.res2.DrawableRes2
import res.IdRes2
import res.LayoutRes
import res.StringRes
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ReplyPresenter
import com.mm.android.devicemodule.devicemanager_phone.adapter.QuickResponseAdapter
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.alarmsound.CustomRingRecordActivity
import com.mm.android.mobilecommon.dialog.CommonAlertDialog
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig
import com.mm.android.mobilecommon.mvp.BaseMvpActivity
import com.mm.android.mobilecommon.utils.StringUtils
import com.mm.android.mobilecommon.widget.CommonTitle
import com.mm.android.mobilecommon.widget.recyclerview.OnItemMenuClickListener
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuCreator
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuItem
import com.mm.android.mobilecommon.widget.recyclerview.SwipeRecyclerView

class DoorQuickResponseActivity<T : ChannelPresenter>() : BaseMvpActivity<T>(), RingtoneView2 {

    private var titleView: CommonTitle? = null
    private var defaultRecyclerView: RecyclerView? = null
    private var customSwipeRecyclerView: SwipeRecyclerView? = null
    private var defaultAdapter: QuickResponseAdapter? = null
    private var customAdapter: QuickResponseAdapter? = null
    /**
     * Set only in initData. It is passed to every presenter call, so it stays null if the bundle
     * has no non-empty deviceSN.
     */
    private var deviceSn: String? = null
    /**
     * Holds the last config given to showRingtone, even a null or empty one, and is forwarded to
     * the recording screen.
     */
    private var ringstoneConfig: RingstoneConfig? = null

    override fun initLayout() {
        setContentView(LayoutRes.activity_door_quick_response)
    }

    override fun initPresenter() {
        // Unchecked cast: ReplyPresenter must satisfy whatever T the activity is created with.
        mPresenter = ReplyPresenter(this) as T
    }

    override fun initView() {
        initTitle()
        defaultRecyclerView = findViewById(IdRes2.rv_default)
        customSwipeRecyclerView = findViewById(IdRes2.srv)
    }

    private fun initTitle() {
        titleView = findViewById(IdRes2.title)
        titleView!!.setVisibleBottom(0)
        //设置标题栏图片和外观 第一个参数是返回按钮，第二是添加按钮，第三个是保存按钮
        titleView!!.initView(DrawableRes2.mobile_common_title_back, DrawableRes2.selector_home_menu_add_device, 0)
        titleView!!.setTitleTextCenter(getString(StringRes.door_quick_response))
        titleView!!.setOnTitleClickListener { id -> onTitleClick(id) }
    }

    private fun onTitleClick(id: Int) {
        when (id) {
            // Id 0 closes the screen; id 2 opens recording only while fewer than three custom
            // rings are listed.
            0 -> finish()
            2 -> if (canAddCustomRing()) {
                startCustomRingRecord(10000)
            } else {
                showToastInfo(StringRes.device_manager_quick_response_is_limit)
            }
        }
    }

    private fun canAddCustomRing(): Boolean {
        // Returns false before bindEvent has created the adapter, so the add button then only
        // shows the limit toast.
        if (customAdapter == null) {
            return false
        }
        val data = customAdapter!!.datas
        var customCount = 0
        for (bean in data) {
            if (TextUtils.equals(bean.ringMode, RingstoneConfig.RingType.custom.name)) {
                customCount += 1
            }
        }
        // Example: two rows in custom mode give 2 < 3, which is true; a third row makes it false.
        return customCount < 3
    }

    private fun startCustomRingRecord(reqCode: Int) {
        val intent = Intent(this, CustomRingRecordActivity::class.java)
        // Writes into this activity's own bundle, so RelateType stays there after the call and is
        // copied with all other extras.
        getBundle().putString("RelateType", "reply")
        intent.putExtras(getBundle())
        intent.putExtra("config", ringstoneConfig)
        // The request code must match the 10000 checked in onActivityResult.
        startActivityForResult(intent, reqCode)
    }

    override fun initData() {
        // Assigns deviceSn through also() while testing it. The request runs only when the value
        // is non-empty.
        if (getBundle() != null && getBundle().containsKey("deviceSN") && StringUtils.notNullNorEmpty(getBundle().getString("deviceSN").also { deviceSn = it })) {
            // The no-content placeholder stays visible until showRingtone gets a non-empty list.
            showNoContent()
            mPresenter.removeChannel(deviceSn)
        }
    }

    override fun bindEvent() {
        defaultRecyclerView!!.layoutManager = LinearLayoutManager(this)
        defaultAdapter = QuickResponseAdapter(LayoutRes.adapter_door_quick_response)
        defaultRecyclerView!!.adapter = defaultAdapter
        defaultAdapter!!.setOnItemClickListener { view, position -> onDefaultItemClick(view, position) }

        customSwipeRecyclerView!!.layoutManager = LinearLayoutManager(this)
        customSwipeRecyclerView!!.setSwipeMenuCreator(menuCreator)
        customSwipeRecyclerView!!.setOnItemMenuClickListener(menuItemClickListener)
        customAdapter = QuickResponseAdapter(LayoutRes.adapter_door_quick_response)
        customSwipeRecyclerView!!.adapter = customAdapter
        customAdapter!!.setOnItemClickListener { view, position -> onCustomItemClick(view, position) }
    }

    private fun onDefaultItemClick(view: View?, position: Int) {
        // Passes the bean's index, not the row position, together with the serial.
        mPresenter.setChannelName(deviceSn, (defaultAdapter!!.getData(position) as RingstoneConfig.RingBean).index)
    }

    private fun onCustomItemClick(view: View?, position: Int) {
        mPresenter.setChannelName(deviceSn, (customAdapter!!.getData(position) as RingstoneConfig.RingBean).index)
    }

    private val menuCreator = SwipeMenuCreator { _, rightMenu, _ ->
        val height: Int = resources.getDimensionPixelSize(DimenRes.dp_75)
        val deleteItem = SwipeMenuItem(this@DoorQuickResponseActivity)
            .setBackground(DrawableRes2.selector_red)
            .setText(getString(StringRes.message_message_deletemsg))
            .setTextColor(Color.WHITE)
            .setTextSize(16)
            .setWidth(height)
            .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
        rightMenu.addMenuItem(deleteItem)
    }

    private val menuItemClickListener = OnItemMenuClickListener { menuBridge, position ->
        menuBridge.closeMenu()
        // Only a menu reporting direction -1 opens the confirmation. menuCreator adds items to the
        // right menu only.
        if (menuBridge.getDirection() == -1) {
            CommonAlertDialog.Builder(this)
                .setMessage(StringRes.message_msg_del_confirm)
                .setCancelable(false)
                .setNegativeButton(StringRes.common_cancel, null)
                .setPositiveButton(StringRes.common_title_del) { _, _ ->
                    mPresenter.setChannelRange(deviceSn, (customAdapter!!.getData(position) as RingstoneConfig.RingBean).index, position)
                }
                .show()
        }
    }

    override fun onRefresh() {
        showToast(StringRes.talking_tip)
    }

    override fun showRingtone(config: RingstoneConfig?) {
        ringstoneConfig = config
        // A null or empty list leaves the placeholder and both adapters as they were.
        if (config == null || config.list == null || config.list.size <= 0) return
        hideNoContent()
        showDefaultRings(config)
        showCustomRings(config)
    }

    private fun showDefaultRings(config: RingstoneConfig) {
        if (config.list == null || config.list.size <= 0) return
        val defaultList = arrayListOf<RingstoneConfig.RingBean>()
        for (bean in config.list) {
            // The match ignores case. Example: modes default, custom, CUSTOM give one default row
            // and two custom rows.
            if ("default".equals(bean.ringMode, true)) {
                defaultList.add(bean)
            }
        }
        // The section tip is shown only when the filter matched, and the adapter is refreshed only
        // then.
        if (defaultList.size > 0) {
            findCachedView<TextView>(IdRes2.tv_default_tips)!!.visibility = View.VISIBLE
            defaultAdapter!!.refreshDatas(defaultList as MutableList<RingstoneConfig.RingBean>)
        }
    }

    private fun showCustomRings(config: RingstoneConfig) {
        if (config.list == null || config.list.size <= 0) return
        val customList = arrayListOf<RingstoneConfig.RingBean>()
        for (bean in config.list) {
            if ("custom".equals(bean.ringMode, true)) {
                customList.add(bean)
            }
        }
        if (customList.size > 0) {
            findCachedView<TextView>(IdRes2.tv_custom_tips)!!.visibility = View.VISIBLE
            customAdapter!!.refreshDatas(customList as MutableList<RingstoneConfig.RingBean>)
        }
    }

    override fun onReset() {
        showToast(getString(StringRes.message_message_deletefailed))
    }

    override fun setVolume(position: Int) {
        customAdapter!!.removeData(position)
        // Rebinds rows from the removed position to the end, so the positions held by the rows
        // below it stay current.
        customAdapter!!.notifyItemRangeChanged(position, customAdapter!!.dataSize)
        // Hides the custom tip once the last custom row is removed.
        updateCustomTips()
    }

    private fun updateCustomTips() {
        if (customAdapter!!.dataSize <= 0) {
            findCachedView<TextView>(IdRes2.tv_custom_tips)!!.visibility = View.GONE
        } else {
            findCachedView<TextView>(IdRes2.tv_custom_tips)!!.visibility = View.VISIBLE
        }
    }

    override fun onLoadStart() {
        // Shows the get-failed toast, then swaps the placeholder to the connection-failed image
        // and text.
        showToast(getString(StringRes.text_get_failed))
        showNetworkError()
    }

    override fun onLoadEnd() {
        showToast(getString(StringRes.mobile_common_bec_operate_fail))
    }

    private fun hideNoContent() {
        findCachedView<RelativeLayout>(IdRes2.ll_no_content)!!.visibility = View.GONE
    }

    private fun showNoContent() {
        findCachedView<ImageView>(IdRes2.iv_no_content)!!.setImageResource(DrawableRes2.common_no_content_image_bg)
        findCachedView<TextView>(IdRes2.tv_no_content_tip)!!.text = getString(StringRes.common_no_project)
        findCachedView<RelativeLayout>(IdRes2.ll_no_content)!!.visibility = View.VISIBLE
    }

    private fun showNetworkError() {
        findCachedView<ImageView>(IdRes2.iv_no_content)!!.setImageResource(DrawableRes2.common_no_content_nowifi_bg)
        findCachedView<TextView>(IdRes2.tv_no_content_tip)!!.text = getString(StringRes.common_connect_failed)
        findCachedView<RelativeLayout>(IdRes2.ll_no_content)!!.visibility = View.VISIBLE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Repeats the removeChannel request that initData makes, only after recording returns
        // RESULT_OK.
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            mPresenter.removeChannel(deviceSn)
        }
    }

    /**
     * Keyed by view id. The first lookup that finds a view fixes the entry for the life of the
     * activity.
     */
    private var viewCache = mutableMapOf<Int, View>()

    // Finds a view by id and caches it; views that are not found are not cached.
    fun <T : View> findCachedView(resId: Int): T? {
        // The non-local return inside getOrPut leaves the map unchanged when the view is missing.
        // The as? cast gives null if the cached view is not of type T.
        return viewCache.getOrPut(resId) {
            findViewById(resId) ?: return null
        } as? T
    }

}
