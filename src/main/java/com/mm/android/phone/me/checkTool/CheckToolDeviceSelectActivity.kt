/*
 * Lists the devices returned by DeviceManager.getAllDevice(1) so the user can pick one for the
 * check tool. onCreate inflates the layout, sets up the title bar, then either fills the list or
 * shows the empty layout. Tapping a device opens CheckToolPushActivity with that device when its
 * subscribe flag is 1; otherwise a toast is shown instead.
 */
package com.mm.android.phone.me.checkTool

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.cloud.db.DeviceManager
import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.mm.db.DoorDevice
import ids.ViewIds
import adapter.CheckDeviceSelectAdapter

class CheckToolDeviceSelectActivity : BaseActivity(), AdapterView.OnItemClickListener {

    /**
     * Loaded once in initData and kept so that onItemClick can map a tapped list position back to
     * the same Device the adapter shows; positions index directly into this list.
     */
    private var devices: List<Device>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.mm.android.direct.EasyViewerPro.R.layout.activity_check_device_select)
        initView()
        initData()
    }

    private fun initView() {
        val titleCenter = findViewById<TextView>(ViewIds.title_center)
        titleCenter.setText(com.mm.android.mobilecommon.R.string.dev_device_card_title)
        val leftImg = findViewById<ImageView>(ViewIds.title_left_image)
        leftImg.setOnClickListener { finish() }
        leftImg.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_btn_back)
    }

    private fun initData() {
        devices = DeviceManager.instance().getAllDevice(1)
        // Only a non-null list with zero entries shows the empty layout; any other result,
        // including null, takes the list branch.
        if (devices != null && devices?.size == 0) {
            findViewById<ListView>(ViewIds.device_list).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.empty_layout).visibility = View.VISIBLE
        } else {
            findViewById<ListView>(ViewIds.device_list).visibility = View.VISIBLE
            findViewById<LinearLayout>(ViewIds.empty_layout).visibility = View.GONE
            val adapter = CheckDeviceSelectAdapter(this, com.mm.android.direct.EasyViewerPro.R.layout.activity_check_device_select_item)
            adapter.setData(devices)
            findViewById<ListView>(ViewIds.device_list).adapter = adapter
            findViewById<ListView>(ViewIds.device_list).onItemClickListener = this
        }

    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The item is read as a DoorDevice because the subscribe flag checked next is read from
        // that type.
        val device :DoorDevice= devices?.get(position) as DoorDevice
        if (device.subscribe==1) {
            val intent = Intent()
            intent.setClass(this, CheckToolPushActivity::class.java)
            // The same Device object is put under the "device" extra of the intent that starts
            // CheckToolPushActivity.
            intent.putExtra("device", devices?.get(position))
            goToActivity(intent)
        } else {
            showToast(com.mm.android.mobilecommon.R.string.check_no_subscribe, Toast.LENGTH_SHORT)
        }
    }


}
