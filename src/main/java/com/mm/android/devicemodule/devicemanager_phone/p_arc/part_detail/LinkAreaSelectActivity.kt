/*
 * Lets the user pick which areas of a scene are linked, shown as a checklist of rooms. onCreate
 * builds the list adapter first, then the view model observers, then reads the device, part and
 * mode from the launch data, then sets up the title bar and save button. On each resume it either
 * shows the scene passed in for modification or asks the view model for scene details, whose first
 * scene fills the list. Row taps and the title's select-all toggle change each AreaInfosItem's
 * available value in place, and save returns the whole SceneBeanInfo as "modifybean".
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mm.android.devicemodule.R
import com.mm.android.devicemodule.databinding.ActivityLinkAreaBinding
import com.mm.android.devicemodule.devicemanager_base.mvvm.vm.LinkAreaSelectViewModel
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo
import com.mm.android.mobilecommon.entity.arc.AreaInfosItem
import com.mm.android.mobilecommon.entity.arc.SceneBeanInfo
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity
import state.UiState

class LinkAreaSelectActivity : BaseActivity() {
    private lateinit var binding: ActivityLinkAreaBinding
    private lateinit var mAdapter: AreaLinkAdapter
    private lateinit var viewModel: LinkAreaSelectViewModel
    private var device: DeviceEntity? = null
    private var devicePart: AlarmPartEntity? = null
    private var arcPartInfo: ArcPartInfo? = null
    private var modifyMode: Boolean? = null
    /**
     * Starts as an empty instance so save has something to return before any data arrives; it is
     * replaced by the modify bean or by the first scene from the view model.
     */
    private var sceneBeanInfo: SceneBeanInfo = SceneBeanInfo()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLinkAreaBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // initData must run first because the observers set up in initViewModel and the title
        // click handler both use mAdapter.
        initData()
        initViewModel()
        initBundle()
        initTitle()
        initListeners()
    }

    private fun initBundle() {
        val bundle = bundle
        // The three entities come from the base activity's bundle, while flag and modifybean are
        // read straight from the intent extras.
        device = bundle?.getSerializable("device") as DeviceEntity
        devicePart = bundle.getSerializable("device_part") as AlarmPartEntity
        arcPartInfo = bundle.getSerializable("ArcPartInfo") as ArcPartInfo
        // Any flag other than "modify", including a missing one, picks the load-from-device path
        // in onResume.
        modifyMode = intent.getStringExtra("flag") == "modify"
        if (modifyMode!!) {
            sceneBeanInfo =
                intent.getSerializableExtra("modifybean") as SceneBeanInfo
        }
    }

    override fun onResume() {
        super.onResume()
        // The title starts as clear and switches to select all as soon as one row has available 1.
        // For example, values [0,2,1] give select all, while [0,2,2] or [2,null] keep clear, since
        // 0 and null rows are skipped.
        if (modifyMode!!) {
            binding.titleBinding.titleRightText.text = resources.getString(R.string.subscribe_clear)
            for (item in sceneBeanInfo.areaInfos!!) {
                if (item.available == 0) continue
                if (item.available == 1) {
                    binding.titleBinding.titleRightText.text = resources.getString(R.string.fav_select_all)
                    break
                }
            }
            // The adapter keeps this same list, so row changes edit the bean that save returns.
            mAdapter.setItems(sceneBeanInfo.areaInfos!!)
        } else {
            // This runs on every resume, so coming back to the screen reloads the details; the
            // result arrives through getSceneList in initViewModel.
            viewModel.getSceneDetails(
                device?.getSN()!!,
                device?.getUserName()!!,
                device?.getRealPwd()!!,
                arcPartInfo?.sn!!,
                1
            )
        }
    }

    private fun initListeners() {
        binding.saveButton.setOnClickListener {
            val intent = Intent()
            // sceneBeanInfo already holds the edits because the adapter's list is its areaInfos
            // list.
            intent.putExtra("modifybean", sceneBeanInfo)
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    private fun initTitle() {
        with(binding.titleBinding) {
            titleLeftImage.setImageResource(R.drawable.title_manage_back_btn)
            titleCenterText.text = resources.getString(R.string.link_area)
            titleLeftImage.setOnClickListener {
                finish()
            }

            titleRightText.text = resources.getString(R.string.fav_select_all)
            titleRightText.visibility = View.VISIBLE
            titleRightText.setOnClickListener {
                // The title text itself serves as the toggle state: select all marks rows as
                // selected, and any other text clears them.
                if (TextUtils.equals(
                        resources.getString(R.string.fav_select_all),
                        titleRightText.text
                    )
                ) {
                    mAdapter.getData().forEach {
                        // Rows with available 0 stay not selectable; null rows count as selectable
                        // and become 2.
                        if (it.available == null || it.available != 0) {
                            it.available = 2
                        }
                    }
                    titleRightText.text = resources.getString(R.string.subscribe_clear)
                } else {
                    mAdapter.getData().forEach {
                        if (it.available == null || it.available != 0) {
                            it.available = 1
                        }
                    }
                    titleRightText.text = resources.getString(R.string.fav_select_all)
                }
                // The whole list is redrawn because every row's value may have changed.
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    private fun initData() {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        binding.recyclerView.layoutManager = layoutManager

        mAdapter = AreaLinkAdapter(this)
        binding.recyclerView.adapter = mAdapter
    }

    /**
     * Shows one row per AreaInfosItem without copying the list, so changes made here land in the
     * caller's objects.
     */
    class AreaLinkAdapter(
        private val context: Context,
        private var data: ArrayList<AreaInfosItem> = arrayListOf()
    ) :
        RecyclerView.Adapter<AreaLinkAdapter.MyViewHolder>() {
        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            holder.nameView.text = data[position].roomName
            // A tap flips the icon and writes 2 or 1 back into the item; the title text is not
            // updated here.
            holder.selectView.setOnClickListener {
                holder.selectView.isSelected = !holder.selectView.isSelected
                if (holder.selectView.isSelected) {
                    data[position].available = 2
                } else {
                    data[position].available = 1
                }
            }

            // available: 0 = not selectable, 1 = unselected, 2 = selected
            when (data[position].available) {
                // A null available is shown as an unselected, selectable row.
                2 -> {
                    holder.selectView.isEnabled = true
                    holder.itemView.alpha = 1f
                    holder.selectView.isSelected = true
                }
                1, null -> {
                    holder.selectView.isEnabled = true
                    holder.itemView.alpha = 1f
                    holder.selectView.isSelected = false
                }
                0 -> {
                    // A disabled icon gets no taps, so a row with available 0 cannot be changed
                    // from the list.
                    holder.selectView.isEnabled = false
                    holder.itemView.alpha = 0.5f
                    holder.selectView.isSelected = false
                }
            }
        }

        fun getData(): ArrayList<AreaInfosItem> {
            return data
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val itemView: View =
                LayoutInflater.from(context).inflate(R.layout.layout_select_item, null)
            return MyViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            return data.size
        }

        /**
         * Keeps the given list reference rather than a copy, then redraws all rows.
         */
        fun setItems(list: ArrayList<AreaInfosItem>) {
            this.data = list
            notifyDataSetChanged()
        }

        class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val nameView = itemView.findViewById<TextView>(R.id.item_name)!!
            val selectView = itemView.findViewById<ImageView>(R.id.item_select)!!
        }

    }

    private fun initViewModel() {
        viewModel = ViewModelProvider(this).get(LinkAreaSelectViewModel::class.java)
        // Only the first scene in the result is used; if it has no areas, the list and bean keep
        // their previous contents.
        viewModel.getSceneList().observe(this) {
            if (it[0].areaInfos.isNullOrEmpty()) {
                return@observe
            }
            sceneBeanInfo = it[0]
            mAdapter.setItems(sceneBeanInfo.areaInfos!!)
        }
        viewModel.exceptionLiveData.observe(this) {
            // Errors are shown as a toast built from the shared error tip lookup.
            showToast(UniBusinessErrorTip.getErrorTip(it, this))
        }

        // Loading shows the wait dialog, and both success and failure close it.
        viewModel.stateLiveData.observe(this) {
            when (it) {
                is UiState.Loading -> {
                    showProgressDialog(R.string.common_msg_wait, false)
                }
                is UiState.Success -> {
                    hindProgressDialog()
                }
                is UiState.Failure -> {
                    hindProgressDialog()
                }
            }
        }

    }
}
