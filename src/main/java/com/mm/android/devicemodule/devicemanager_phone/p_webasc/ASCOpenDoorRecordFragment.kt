/*
 * Shows the open-door records of one access-control device in a pull-to-refresh list. newInstance
 * stores the DeviceEntity in the arguments, initPresenter reads it back and builds the presenter,
 * and initData asks for the first page. The presenter answers through showOpenDoorRecords,
 * showEmptyView or showRecordsError, and each of these ends the pull-to-refresh state. A full page
 * is cut to pageSize and gets a trailing entry, and the adapter's load-more action opens
 * AccessControlOpenRecordActivity for the whole history.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_webasc

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import app.accesscontrol.AccessRecordAdapter
import com.mm.android.direct.EasyViewerPro.R
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.handmark.pulltorefresh.library.PullToRefreshListView
import com.mm.android.devicemodule.devicemanager_base.entity.AccessControlOpenRecord
import com.mm.android.devicemodule.devicemanager_phone.p_accesscontrol.AccessControlOpenRecordActivity
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity
import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.mvp.BaseMvpFragment
import com.mm.android.mobilecommon.utils.AppConstant
import android.widget.ListView

class ASCOpenDoorRecordFragment : BaseMvpFragment<OpenDoorRecordPresenter>(), OpenDoorRecordView,
    PullToRefreshBase.OnRefreshListener2<ListView> {
    private var listView: PullToRefreshListView? = null

    private var device: Device? = null

    private var deviceEntity: DeviceEntity? = null

    private var adapter: AccessRecordAdapter? = null

    private var norecord_rl_container: RelativeLayout? = null

    private var records: java.util.ArrayList<AccessControlOpenRecord>? = null

    private var noRecordText: TextView? = null

    /**
     * This is never changed here, so every request asks for page 0.
     */
    private var page = 0

    private val pageSize = 50


    override fun initPresenter() {
        // The non-null cast throws if the arguments lack the entity, so the fragment must be made
        // through newInstance.
        deviceEntity = arguments?.get(AppConstant.BUNDLE_KEY) as DeviceEntity
        device = deviceEntity!!.toDevice()
        mPresenter = ASCOpenDoorRecordPresenter(this, mContext)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return LayoutInflater.from(context).inflate(R.layout.device_module_asc_open_door_record, container, false)
    }

    override fun initView(view: View) {
        norecord_rl_container = view.findViewById(R.id.norecord_rl_container)
        listView = view.findViewById(R.id.access_control_recyclerview)
        norecord_rl_container = view.findViewById(R.id.norecord_rl_container)
        noRecordText = view.findViewById(R.id.norecord_tv)
        listView!!.setOnRefreshListener(this)
        adapter = AccessRecordAdapter(records, context, 2)
        adapter!!.setDevice(device)
        listView!!.setAdapter(adapter)
        // The device passed on here is the one derived in initPresenter.
        adapter!!.setLoadMoreListener {
            val intent = Intent(context, AccessControlOpenRecordActivity::class.java)
            intent.putExtra("device", device)
            startActivity(intent)
        }
    }

    fun refreshRecords() {
        listView?.setRefreshing()
    }


    override fun initData() {
        mPresenter.dispatchBundleData(arguments)
        // Records are reset before the first request, and showContent and showOpenDoorRecords rely
        // on this list being non-null.
        records = ArrayList()
        if (mPresenter != null && deviceEntity != null) {
            showProgressDialog(R.string.common_msg_wait, false)
            mPresenter.getAcsOpenDoorRecords(deviceEntity!!, page)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun showOpenDoorRecords(list: ArrayList<AccessControlOpenRecord>) {
        completeRefresh()
        records!!.clear()
        // The list is changed in place. Sixty items are cut to 50 and then the -1 entry makes 51.
        // Exactly 50 also gets the entry and makes 51. Thirty items stay as they are.
        if (list.size >= pageSize) {
            while (list.size > pageSize) {
                list.removeAt(pageSize)
            }
            // trailing placeholder entry that opens the full record list
            list.add(AccessControlOpenRecord(-1))
        }
        if (list.size > 0) {
            // The fragment now keeps the list it received instead of its earlier one.
            records = list
            adapter!!.setRecords(list)
            showContent(true)
        } else {
            showContent(false)
        }
    }

    /**
     * This is null-safe because the view may not exist when a result arrives.
     */
    private fun completeRefresh() {
        if (null != listView) {
            listView!!.onRefreshComplete()
        }
    }

    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>?) {

    }

    /**
     * This reloads the same first page, which replaces the shown records instead of adding to
     * them.
     */
    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>?) {
        mPresenter.getAcsOpenDoorRecords(deviceEntity!!, page)
    }

    override fun showEmptyView() {
        completeRefresh()
        showContent(false)
    }

    /**
     * Both branches show the same generic text, and the error string itself is never displayed.
     */
    override fun showRecordsError(error: String?) {
        completeRefresh()
        if (TextUtils.isEmpty(error)) {
            toast(resources.getString(R.string.text_get_failed))
        } else {
            toast(resources.getString(R.string.text_get_failed))
        }
    }

    /**
     * True shows the list and hides the no-record panel. False clears the held records, redraws
     * the adapter and shows the no-record message in place of the list.
     */
    fun showContent(flag: Boolean) {
        if (flag) {
            norecord_rl_container!!.visibility = View.GONE
            listView!!.visibility = View.VISIBLE
        } else {
            records!!.clear()
            adapter!!.notifyDataSetChanged()
            listView!!.visibility = View.INVISIBLE
            norecord_rl_container!!.visibility = View.VISIBLE
            noRecordText!!.text = context!!.getText(R.string.device_function_open_door_record_no)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * The entity is stored as Serializable under AppConstant.BUNDLE_KEY, the key that
         * initPresenter casts back.
         */
        fun newInstance(deviceEntity: DeviceEntity): ASCOpenDoorRecordFragment {

            val OpenDoorRecordFragment = ASCOpenDoorRecordFragment()
            val args = Bundle()
            args.putSerializable(AppConstant.BUNDLE_KEY, deviceEntity)
            OpenDoorRecordFragment.arguments = args
            return OpenDoorRecordFragment
        }

    }

}
