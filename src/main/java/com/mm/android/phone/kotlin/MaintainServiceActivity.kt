/*
 * Shows a pull-to-refresh list of MaintainServiceInfo entries loaded through a
 * MaintainServicePresenter. The first load in initData and every pull-down both call
 * loadServiceList on the presenter, which answers through onLoadSuccess or onLoadFailed; both of
 * these end the refresh animation and toggle the no-data view. The view fields start null and are
 * filled in initView, while the adapter is created in bindEvent, so the !! uses depend on those
 * having run first.
 */
package com.mm.android.phone.kotlin

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mm.android.mobilecommon.R
import com.mm.android.mobilecommon.entity.MaintainServiceInfo
import com.mm.android.mobilecommon.mvp.BaseMvpActivity
import com.mm.android.mobilecommon.utils.LogUtil
import com.mm.android.mobilecommon.widget.CommonTitle
import com.mm.android.phone.adapter.MaintainServiceAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import app.contract.MaintainServiceContract
import app.contract.MaintainServiceView
import kotlinx.android.synthetic.main.activity_maintain_service.*
import com.scwang.smartrefresh.layout.api.RefreshLayout
import app.presenter.MaintainServicePresenter
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * 运营商服务界面
 */
class MaintainServiceActivity<T : MaintainServiceContract> : BaseMvpActivity<T>(), MaintainServiceView, OnRefreshListener {

    private var titleView: CommonTitle? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: MaintainServiceAdapter? = null
    private var refreshLayout: SmartRefreshLayout? = null

    private fun initTitle() {
        titleView!!.initView(R.drawable.mobile_common_title_back, 0, 0)
        titleView!!.setTitleTextCenter(getString(R.string.maintain_service))
        titleView!!.setVisibleBottom(View.VISIBLE)
        // Only a click reported with id 0 closes the screen.
        titleView!!.setOnTitleClickListener { id ->
            if (id == 0) {
                finish()
            }
        }
    }

    private fun finishRefresh() {
        // SmartRefreshLayout's finishRefresh(int) ends the header animation after the given delay,
        // here 800 ms; the ?. skips the call while refreshLayout is still null.
        refreshLayout?.finishRefresh(800)
    }

    private fun hideNoData() {
        ll_no_data.visibility = View.GONE
    }

    private fun showNoData() {
        ll_no_data.visibility = View.VISIBLE
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        requestData()
    }

    private fun requestData() {
        mPresenter.loadServiceList()
    }

    override fun onLoadFailed() {
        finishRefresh()
        showNoData()
        showToastInfo(R.string.text_get_failed)
    }

    /**
     * An empty list only shows the no-data view; the adapter keeps whatever rows it already had.
     */
    override fun onLoadSuccess(datas: List<MaintainServiceInfo>) {
        LogUtil.i("获取运营商数据成功")
        finishRefresh()
        if (datas.size > 0) {
            hideNoData()
            adapter!!.refreshDatas(datas)
        } else {
            showNoData()
        }
    }

    override fun bindEvent() {
        // Only pull-down refresh is enabled and load-more is switched off, so each loadServiceList
        // call supplies the whole list.
        refreshLayout!!.setEnableRefresh(true)
        refreshLayout!!.setEnableAutoLoadMore(false)
        refreshLayout!!.setEnableLoadMore(false)
        refreshLayout!!.setOnRefreshListener(this)
        srh_head.setBackgroundColor(resources.getColor(com.mm.android.direct.EasyViewerPro.R.color.color_common_all_page_bg))
        recyclerView!!.layoutManager = LinearLayoutManager(this)
        adapter = MaintainServiceAdapter(this, com.mm.android.direct.EasyViewerPro.R.layout.adapter_maintain_service)
        recyclerView!!.adapter = adapter
    }

    override fun initData() {
        showProgressDialog(R.string.common_msg_wait, false)
        requestData()
    }

    override fun initLayout() {
        setContentView(com.mm.android.direct.EasyViewerPro.R.layout.activity_maintain_service)
    }

    override fun initPresenter() {
        // The concrete presenter is cast to the type parameter T to fill mPresenter.
        mPresenter = MaintainServicePresenter(this) as T
    }

    override fun initView() {
        titleView = findViewById(androidx.media.R.id.title)
        initTitle()
        recyclerView = findViewById(com.mm.android.direct.EasyViewerPro.R.id.rv_maintain_service)
        refreshLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.srl)
    }
}
