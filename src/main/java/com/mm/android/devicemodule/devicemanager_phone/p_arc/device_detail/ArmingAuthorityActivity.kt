/*
 * Lets the user pick which of two authorities (arm and disarm, at index 0 and 1) and which rooms
 * apply, and returns both choices to the caller when the title's back icon is tapped. The
 * presenter owns the authority status list and any previously chosen rooms. The activity mirrors
 * that state into two icon rows and a room list shown through ArmingAuthorityAdapter. The
 * presenter feeds the room list back through showRooms or showNoRooms. Both the icons and the room
 * items refuse to clear the last selected entry, so at least one stays selected. New rooms come
 * back from CreateAllocationAreaActivity and are appended already selected.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.contract.AreaAuthorityPresenter
import app.contract.AreaAuthorityView
import res.DrawableIds
import res.LayoutIds
import res.StringIds
import res.ViewIds
import com.talberel.huadesign.button.HDButton
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcAuthorityPresenter
import com.mm.android.devicemodule.devicemanager_phone.adapter.ArmingAuthorityAdapter
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.CreateAllocationAreaActivity
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean
import com.mm.android.mobilecommon.entity.arc.mode.AuthorityStatusBean
import com.mm.android.mobilecommon.mvp.BaseMvpActivity
import com.mm.android.mobilecommon.utils.AppConstant
import com.mm.android.mobilecommon.widget.CommonTitle
import com.mm.android.mobilecommon.widget.dhbasic.DHBasicTextView
import java.io.Serializable

class ArmingAuthorityActivity<T : AreaAuthorityPresenter> : BaseMvpActivity<T>(), AreaAuthorityView {
    private lateinit var titleView: CommonTitle
    private lateinit var roomRecyclerView: RecyclerView
    private lateinit var adapter: ArmingAuthorityAdapter
    private fun initTitle() {
        titleView.initView(DrawableIds.mobile_common_title_back, 0, 0)
        titleView.setTitleTextCenter(getString(StringIds.text_arc_user_arming_authority))
        titleView.setVisibleBottom(0)
        // Position 0 is the back icon. It sends the full presenter status list and every room in
        // the adapter, selected or not, back as RESULT_OK, so the caller must read each isSelected
        // flag.
        titleView.setOnTitleClickListener { position ->
            if (position == 0) {
                val intent = Intent()
                intent.putExtra("Arc_AuthorityStatusList", mPresenter.getAuthorityStatuses() as Serializable)
                intent.putExtra("Arc_CalvaZaList", adapter.getDatas() as ArrayList<AreaRoomBean>)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun addAreaRoom(bean: AreaRoomBean) {
        // A newly created room counts as chosen. A full refresh is used because the row is
        // appended past the end of the existing data.
        bean.isSelected = true
        adapter.getDatas().add(bean)
        adapter.notifyDataSetChanged()
    }

    // A selected authority can only be cleared while another one stays selected.
    private fun bindRightIconListeners() {
        findViewById<DHBasicTextView>(ViewIds.dbtv_arming_authority).setRightIconClickListener { view ->
            if (!view.isSelected) {
                view.isSelected = !view.isSelected
            } else {
                if (!isAuthorityExclusive(0)) {
                    view.isSelected = !view.isSelected
                }
            }
            // The view state is copied into the presenter list by position (0 for arm, 1 for
            // disarm). The size guards skip the copy when that entry is missing, leaving the icon
            // and the list out of step.
            if (mPresenter.getAuthorityStatuses() != null && mPresenter.getAuthorityStatuses().size > 0) {
                mPresenter.getAuthorityStatuses()[0].isSelected = view.isSelected
            }
        }
        findViewById<DHBasicTextView>(ViewIds.dbtv_disarm_authority).setRightIconClickListener { view ->
            if (!view.isSelected) {
                view.isSelected = !view.isSelected
            } else {
                if (!isAuthorityExclusive(1)) {
                    view.isSelected = !view.isSelected
                }
            }
            if (mPresenter.getAuthorityStatuses() != null && mPresenter.getAuthorityStatuses().size > 1) {
                mPresenter.getAuthorityStatuses()[1].isSelected = view.isSelected
            }
        }
    }

    /**
     * Keeps list order and returns a new list. An empty input gives an empty list.
     */
    private fun filterSelectedRooms(datas: List<AreaRoomBean>): ArrayList<AreaRoomBean> {
        val list = ArrayList<AreaRoomBean>()
        for (bean in datas) {
            if (bean.isSelected) {
                list.add(bean)
            }
        }
        return list
    }

    private fun filterSelectedAuthorities(authorityStatus: List<AuthorityStatusBean?>): ArrayList<AuthorityStatusBean?> {
        val list = ArrayList<AuthorityStatusBean?>()
        for (bean in authorityStatus) {
            // A null element throws here, so the status list must hold no nulls.
            if (bean!!.isSelected) {
                list.add(bean)
            }
        }
        return list
    }

    // True when no authority other than the given index is selected.
    private fun isAuthorityExclusive(index: Int): Boolean {
        for (bean in mPresenter.getAuthorityStatuses()) {
            // Matches on each bean's own index field, not its position in the list. A bean whose
            // index equals the argument is skipped even if it sits at another position.
            if (index != bean!!.index && bean.isSelected) {
                return false
            }
        }
        return true
    }

    // True when no room other than the one at the given position is selected.
    private fun isRoomExclusive(position: Int): Boolean {
        // Rooms are compared by id, so duplicate ids count as the clicked room and are ignored.
        // Example: ids 5 (selected) and 7 (selected), clicking 5 gives false because 7 is
        // selected.
        for (bean in adapter.getDatas()) {
            val id = bean.id
            if (id != (adapter.getData(position) as AreaRoomBean).id) {
                if (bean.isSelected) {
                    return false
                }
            }
        }
        return true
    }

    private fun mergeSelectedRooms(areaRoomBeanList: List<AreaRoomBean>): List<AreaRoomBean> {
        // Earlier choices win when the presenter already holds rooms with at least one selected.
        // Only matching ids are set true; other incoming rooms keep whatever flag they arrived
        // with. Example: stored {1 selected, 2 not}, incoming 1, 2, 3 → room 1 set true, 2 and 3
        // untouched.
        if (mPresenter.getAreaRooms() != null && mPresenter.getAreaRooms().size > 0) {
            val list = mPresenter.getAreaRooms()
            if (filterSelectedRooms(list).size > 0) {
                for (bean in filterSelectedRooms(mPresenter.getAreaRooms())) {
                    if (bean.isSelected) {
                        for (bean1 in areaRoomBeanList) {
                            if (bean.id == bean1.id) {
                                bean1.isSelected = true
                            }
                        }
                    }
                }
                return areaRoomBeanList
            }
        }
        // With no earlier selection, the default depends on isAuthorized: authorized clears every
        // room, unauthorized selects all of them.
        if (mPresenter.isAuthorized) {
            for (bean in areaRoomBeanList) {
                bean.isSelected = false
            }
        } else {
            for (bean in areaRoomBeanList) {
                bean.isSelected = true
            }
        }
        return areaRoomBeanList
    }

    private fun initAuthorityStatus() {
        // If any stored status is selected, only the icons of the selected entries are switched
        // on; icons for unselected entries are left as the layout set them.
        if (mPresenter.getAuthorityStatuses() != null && mPresenter.getAuthorityStatuses().size > 0) {
            val list = mPresenter.getAuthorityStatuses()
            val list1 = filterSelectedAuthorities(list)
            if (list1.size > 0) {
                val list2 = mPresenter.getAuthorityStatuses()
                val list3 = filterSelectedAuthorities(list2)
                for (bean in list3) {
                    if (bean!!.isSelected) {
                        if (bean.index == 0) {
                            findViewById<DHBasicTextView>(ViewIds.dbtv_arming_authority).setRightIvSelect(true)
                        } else if (bean.index == 1) {
                            findViewById<DHBasicTextView>(ViewIds.dbtv_disarm_authority).setRightIvSelect(true)
                        }
                    } else {
                        if (bean.index == 0) {
                            findViewById<DHBasicTextView>(ViewIds.dbtv_arming_authority).setRightIvSelect(false)
                        } else if (bean.index == 1) {
                            findViewById<DHBasicTextView>(ViewIds.dbtv_disarm_authority).setRightIvSelect(false)
                        }
                    }
                }
                return
            }
        }
        // Reached when the list is empty or nothing in it is selected. It is rebuilt as exactly
        // two entries, index 0 "Arm" and index 1 "Disarm", all off when authorized and all on
        // otherwise. The icons are set to match, so view and list agree.
        mPresenter.getAuthorityStatuses().clear()
        if (mPresenter.isAuthorized) {
            findViewById<DHBasicTextView>(ViewIds.dbtv_arming_authority).setRightIvSelect(false)
            mPresenter.getAuthorityStatuses().add(AuthorityStatusBean(0, false, "Arm"))
            findViewById<DHBasicTextView>(ViewIds.dbtv_disarm_authority).setRightIvSelect(false)
            mPresenter.getAuthorityStatuses().add(AuthorityStatusBean(1, false, "Disarm"))
        } else {
            findViewById<DHBasicTextView>(ViewIds.dbtv_arming_authority).setRightIvSelect(true)
            mPresenter.getAuthorityStatuses().add(AuthorityStatusBean(0, true, "Arm"))
            findViewById<DHBasicTextView>(ViewIds.dbtv_disarm_authority).setRightIvSelect(true)
            mPresenter.getAuthorityStatuses().add(AuthorityStatusBean(1, true, "Disarm"))
        }
    }

    private fun showRoomList() {
        findViewById<LinearLayout>(ViewIds.ll_room).visibility = View.VISIBLE
    }

    private fun hideRoomList() {
        findViewById<LinearLayout>(ViewIds.ll_room).visibility = View.GONE
    }

    override fun showNoRooms() {
        hideRoomList()
    }

    override fun showRooms(list: List<AreaRoomBean>?) {
        // A null or empty list hides the room section, the same as showNoRooms. Otherwise the
        // earlier selection is merged into the incoming beans before the adapter replaces its
        // data.
        if (list != null && list.size > 0) {
            showRoomList()
            adapter.refreshDatas(mergeSelectedRooms(list))
        } else {
            hideRoomList()
        }
    }

    override fun bindEvent() {
        bindRightIconListeners()
        roomRecyclerView.layoutManager = LinearLayoutManager(this)
        adapter = ArmingAuthorityAdapter(LayoutIds.adapter_arming_authority)
        roomRecyclerView.adapter = adapter
        // A tap selects an unselected room. A selected room is cleared only if another room stays
        // selected, so the last selected room cannot be unticked.
        adapter.setOnItemClickListener { view, position ->
            if (!(adapter.getData(position) as AreaRoomBean).isSelected) {
                (adapter.getData(position) as AreaRoomBean).isSelected = !(adapter.getData(position) as AreaRoomBean).isSelected
                adapter.notifyItemChanged(position)
            } else {
                if (!isRoomExclusive(position)) {
                    (adapter.getData(position) as AreaRoomBean).isSelected = !(adapter.getData(position) as AreaRoomBean).isSelected
                    adapter.notifyItemChanged(position)
                }
            }
        }
        findViewById<HDButton>(ViewIds.btn_create_new_area).setOnClickListener { view ->
            val bundle = Bundle()
            bundle.putSerializable("device", mPresenter.getDeviceEntity())
            // Request code 10001 must match the check in onActivityResult, or the created room is
            // never added.
            goToActivityForResult(CreateAllocationAreaActivity::class.java, bundle, 10001)
        }
    }

    override fun hideLoading() {
        showToastInfo(StringIds.mobile_common_bec_device_offline)
    }

    override fun initData() {
        // initAuthorityStatus runs last, after the bundle has gone to the presenter, so it checks
        // whatever status list exists at that point.
        mPresenter.dispatchBundleData(getBundle())
        mPresenter.setDevice(mPresenter.getDeviceEntity())
        initAuthorityStatus()
    }

    override fun initLayout() {
        setContentView(LayoutIds.actvity_arming_authority)
    }

    override fun initPresenter() {
        // The cast is unchecked; T is always filled with an ArcAuthorityPresenter, whatever the
        // type argument says.
        mPresenter = ArcAuthorityPresenter(this, this) as T
    }

    override fun initView() {
        // The title must be found before initTitle, which uses the lateinit field at once.
        titleView = findViewById(ViewIds.title)
        initTitle()
        roomRecyclerView = findViewById(ViewIds.rv_room)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Other request codes and cancelled results are ignored. A missing bundle is skipped
        // silently.
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            // A RESULT_OK with no intent throws here. A bundle without "calvaZaBean" throws on
            // the non-null assertion below.
            val bundle = intent!!.getBundleExtra(AppConstant.BUNDLE_KEY)
            if (bundle != null) {
                val bean = bundle.getSerializable("calvaZaBean") as AreaRoomBean?
                addAreaRoom(bean!!)
            }
        }
    }
}
