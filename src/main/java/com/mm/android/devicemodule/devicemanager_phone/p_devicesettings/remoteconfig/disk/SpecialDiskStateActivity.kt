/*
 * Lists the storage disks of the device passed in the intent and lets the user format one after
 * entering the device password. A presenter loads the disks, and its callbacks fill or patch the
 * adapter rows. These callbacks are showStorageList, showStorage, updateStorage, showFormatResult
 * and showEmpty. bindEvent creates the adapter and initData reads the device and sets the reset
 * listener, so bindEvent must run before initData. Both the first load and pull-to-refresh go
 * through loadStorageList.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.disk

import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.contract.SolarStorageView
import app.contract.StorageSettingsPresenter
import app.res2.ColorRes
import app.res2.DrawableRes2
import res.IdRes2
import res.LayoutRes
import res.StringRes
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.StoragePresenter
import com.mm.android.devicemodule.devicemanager_phone.adapter.SpecialDiskStateAdapter
import com.mm.android.mobilecommon.dialog.CommonEnterPasswordDialog
import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.entity.solarIpc.SolarIPCStorage
import com.mm.android.mobilecommon.mvp.BaseMvpActivity
import com.mm.android.mobilecommon.widget.CommonTitle
import com.mm.android.mobilecommon.widget.SmartRefreshHeader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * T is fixed by initPresenter's unchecked cast of a StoragePresenter, and each presenter call
 * casts mPresenter back to StorageSettingsPresenter.
 */
class SpecialDiskStateActivity<T : StorageSettingsPresenter?> : BaseMvpActivity<T>(), SolarStorageView,
    OnRefreshListener {
    private var commonTitle: CommonTitle? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: SpecialDiskStateAdapter? = null
    private var refreshLayout: SmartRefreshLayout? = null
    /**
     * Set only in initData; loadStorageList and the password check read it, so neither may run
     * earlier.
     */
    lateinit var mDevice: Device

    /**
     * finishRefresh(800) ends the pull-to-refresh animation after an 800 ms delay; it runs on both
     * list and empty results, so the header never keeps spinning.
     */
    private fun stopRefreshing() {
        if (refreshLayout != null) {
            refreshLayout!!.finishRefresh(800)
        }
    }

    private fun initTitle() {
        commonTitle!!.initView(DrawableRes2.mobile_common_title_back, 0, 0)
        commonTitle!!.setTitleTextCenter(getString(StringRes.remote_type_storage))
        commonTitle!!.setVisibleBottom(View.VISIBLE)
        // Only click id 0 acts, as back; any other id is ignored.
        commonTitle!!.setOnTitleClickListener { v: Int ->
            when (v) {
                0 -> finish()
            }
        }
    }

    /**
     * Results come back asynchronously through showStorageList or showEmpty, not through a return
     * value.
     */
    private fun loadStorageList() {
        (mPresenter as StorageSettingsPresenter).loadStorage(mDevice)
    }

    private fun formatDisk(storage: SolarIPCStorage) {
        // The action only runs after the device password has been entered correctly
        CommonEnterPasswordDialog.Builder(this).setMessage(StringRes.device_add_input_pwd)
            .setPositiveButton(
                StringRes.mobile_common_confirm,
                object : CommonEnterPasswordDialog.OnClickListener {
                    // On a mismatch nothing is sent to the device; only an error toast is shown.
                    // A cloud device keeps its password encrypted.
                    override fun onEditClick(passWord: String) {
                        // If cloudDevice or its realPwd is null, the stored local password is
                        // compared instead; the match is exact and case-sensitive.
                        if ((mDevice.cloudDevice?.realPwd ?: mDevice.getPassWord()) == passWord) {
                            // The outcome of the format request is reported later through
                            // showFormatResult.
                            val presenter = mPresenter as StorageSettingsPresenter?
                            presenter?.saveStorage(mDevice, storage)
                        } else {
                            showToastInfo(StringRes.text_device_vto_pwd_error)
                        }
                    }

                    // The positive button's work is done in onEditClick, so this click hook is
                    // left empty.
                    override fun onClick(dialog: CommonEnterPasswordDialog, which: Int) {}
                }).setNegativeButton(StringRes.mobile_common_cancel)
            .setIsEditMode(true).show()
    }

    private fun hideEmptyView() {
        findViewById<RelativeLayout>(IdRes2.ll_no_data).visibility = View.GONE
    }

    private fun showEmptyView() {
        findViewById<RelativeLayout>(IdRes2.ll_no_data).visibility = View.VISIBLE
    }

    /**
     * Only stops the refresh header; the no-data view is shown only by showStorageList.
     */
    override fun showEmpty() {
        stopRefreshing()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadStorageList()
    }

    /**
     * Patches only the status of the first row whose id matches, and redraws just that row; an
     * unknown id changes nothing.
     */
    override fun showStorage(storage: SolarIPCStorage?) {
        var i = 0
        val len = adapter!!.getDatas().size
        while (i < len) {
            if ((adapter!!.getData(i) as SolarIPCStorage).id == storage!!.id) {
                adapter!!.getDatas().get(i).status = storage.status
                adapter!!.notifyItemChanged(i)
                break
            }
            i++
        }
    }

    /**
     * Only pull-to-refresh is enabled, and both load-more modes are off because the whole list
     * comes back at once.
     */
    override fun bindEvent() {
        refreshLayout!!.setEnableRefresh(true)
        refreshLayout!!.setEnableAutoLoadMore(false)
        refreshLayout!!.setEnableLoadMore(false)
        refreshLayout!!.setOnRefreshListener(this)
        val smartRefreshHeader =
            findViewById<SmartRefreshHeader>(IdRes2.srh_head)
        smartRefreshHeader
            .setBackgroundColor(resources.getColor(ColorRes.color_common_all_page_bg))
        recyclerView!!.setLayoutManager(LinearLayoutManager(this))
        adapter = SpecialDiskStateAdapter(
            this,
            LayoutRes.adapter_special_device_disk_state
        )
        recyclerView!!.setAdapter(adapter)
    }

    /**
     * A null or empty list shows the no-data view without replacing the adapter's previous rows.
     */
    override fun showStorageList(sDCards: MutableList<SolarIPCStorage>?) {
        stopRefreshing()
        if (null != sDCards && sDCards.size > 0) {
            hideEmptyView()
            adapter!!.refreshDatas(sDCards)
        } else {
            showEmptyView()
        }
    }

    override fun initData() {
        mDevice = intent.getSerializableExtra(
            "device"
        ) as Device
        showProgressDialog(StringRes.common_msg_wait, false)
        loadStorageList()
        // Each reset tap on a row opens the password dialog for that row's storage.
        adapter!!.setResetListener { storage -> formatDisk(storage) }
    }

    override fun initLayout() {
        setContentView(LayoutRes.special_device_module_disk_state)
    }

    override fun initPresenter() {
        mPresenter = StoragePresenter(this) as T
    }

    override fun initView() {
        commonTitle =
            findViewById(IdRes2.title)
        initTitle()
        recyclerView = findViewById(IdRes2.rv)
        refreshLayout =
            findViewById(IdRes2.srl)
    }

    /**
     * message is ignored; only the success flag picks which toast is shown.
     */
    override fun showFormatResult(success: Boolean, message: String?) {
        if (success) {
            showToast(getString(StringRes.dev_sdcard_format_success))
        } else {
            showToast(getString(StringRes.device_manager_format_fail))
        }
    }

    /**
     * Copies usedBytes and totalBytes into the first row with the same id and redraws it; other
     * fields keep their old values.
     */
    override fun updateStorage(storage: SolarIPCStorage?) {
        var i = 0
        val len = adapter!!.getDatas().size
        while (i < len) {
            if ((adapter!!.getData(i) as SolarIPCStorage).id == storage!!.id) {
                adapter!!.getDatas().get(i).usedBytes = storage.usedBytes
                adapter!!.getDatas().get(i).totalBytes = storage.totalBytes
                adapter!!.notifyItemChanged(i)
                break
            }
            i++
        }
    }
}
