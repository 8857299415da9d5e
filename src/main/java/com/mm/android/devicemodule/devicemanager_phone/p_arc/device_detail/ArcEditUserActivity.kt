/*
 * An activity for editing an ARC user, whose fields and lists are filled from the presenter's
 * arcUser. initData loads the bundle into the presenter, and initialize then fills the username,
 * password and holding-code fields and builds the authority and area-room lists. Text listeners
 * keep three filled flags which, together with hasAuthorities, decide whether Save is enabled. The
 * arming-authority screen sends back new lists through onActivityResult under request code 10001.
 * Cards can be swiped off the list, and Save passes the remaining cards plus the removed ones to
 * presenter.saveArcUser. When the view contract's showLoading is called, the screen broadcasts a
 * list refresh and closes.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import app.contract.ArcCardView
import app.contract.ArcUserPresenter
import app.res2.ColorRes
import app.res2.DimenRes
import res.DrawableRes
import res.IdRes
import res.LayoutRes
import res.StringRes
import com.talberel.huadesign.button.HDButton
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcUserPresenter3
import com.mm.android.devicemodule.devicemanager_phone.adapter.ArcCardListAdapter
import com.mm.android.mobilecommon.dialog.CommonAlertDialog
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent
import com.mm.android.mobilecommon.entity.arc.ArcCardBean
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean
import com.mm.android.mobilecommon.entity.arc.mode.AuthorityStatusBean
import com.mm.android.mobilecommon.mvp.BaseMvpActivity
import com.mm.android.mobilecommon.utils.AppConstant
import com.mm.android.mobilecommon.utils.StringUtils
import com.mm.android.mobilecommon.widget.ClearPasswordEditText
import com.mm.android.mobilecommon.widget.CommonTitle
import com.mm.android.mobilecommon.widget.dhbasic.DHBasicTextView
import com.mm.android.mobilecommon.widget.recyclerview.OnItemMenuClickListener
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuCreator
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuItem
import com.mm.android.mobilecommon.widget.recyclerview.SwipeRecyclerView

/**
 * The class is generic over the presenter type, but initPresenter always creates an
 * ArcUserPresenter3 and casts it to T, so any other T is not checked at that point.
 */
class ArcEditUserActivity<T : ArcUserPresenter> : BaseMvpActivity<T>(), ArcCardView {
    private var titleBar: CommonTitle? = null
    private var recyclerView: SwipeRecyclerView? = null
    private var cardAdapter: ArcCardListAdapter? = null
    /**
     * Set only by the username listener in bindEvent. The field starts false, so Save stays
     * disabled until the listener reports text.
     */
    var usernameFilled = false
    var passwordFilled = false
    var holdingCodeFilled = false
    /**
     * Set in initialize when the loaded user's authorityList is non-empty, and recomputed from the
     * returned list in onActivityResult. It is the fourth condition of setSaveEnabled.
     */
    private var hasAuthorities = false
    /**
     * Filled lazily by findViewCached, keyed by view id. A null result is never stored, so a
     * missing id is looked up again on every call.
     */
    var viewCache = mutableMapOf<Int, View?>()
    /**
     * initialize fills this with two entries, Arm with id 0 and Disarm with id 1. onActivityResult
     * replaces the whole list, and Save sends only the selected entries.
     */
    private var authorityStatusList = arrayListOf<AuthorityStatusBean>()
    /**
     * initialize adds one preselected entry for each subsystem of the user, and onActivityResult
     * replaces the list. Save passes on only the entries whose isSelected is true.
     */
    private var areaRoomList = arrayListOf<AreaRoomBean>()
    // Cards swiped off the list; save hands them on flagged, so the hub drops them from the user.
    private val removedCards = arrayListOf<ArcCardBean>()

    /**
     * Adds one delete item to the right-side menu of every row, 75dp wide and as tall as the row.
     * The text colour -0x1 is the ARGB int 0xFFFFFFFF, which is opaque white.
     */
    private val swipeMenuCreator = SwipeMenuCreator { swipeLeftMenu, swipeRightMenu, position ->
        val width = this.resources.getDimensionPixelSize(DimenRes.dp_75)
        swipeRightMenu.addMenuItem(
            SwipeMenuItem(this)
                .setBackground(ColorRes.color_common_btn_delete_bg_h)
                .setImage(DrawableRes.common_body_leftslide_delete_n)
                .setTextColor(-0x1).setTextSize(16)
                .setWidth(width)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
        )
    }

    /**
     * The menu is closed first. Only direction -1 leads to the delete confirmation, and every
     * other direction is ignored.
     */
    private val onItemMenuClickListener = OnItemMenuClickListener { bridge, adapterPosition ->
        bridge.closeMenu()
        val direction = bridge.direction
        if (direction == -1) {
            val builder = CommonAlertDialog.Builder(this)
            builder.setMessage(StringRes.common_msg_del_confirm)
            builder.setPositiveButton(
                StringRes.common_confirm
            ) { dialog, which ->
                val cards = ArrayList<ArcCardBean>(cardAdapter!!.datas)
                val removed = cards.removeAt(adapterPosition)
                removed.result = true
                removedCards.add(removed)
                // If that was the last card, showCards hides the card container rather than
                // showing an empty list.
                showCards(cards)
            }.setNegativeButton(
                StringRes.common_cancel
            ) { dialog, which -> dialog.cancel() }
                .show()
        }
    }

    private fun setTitleText(title: String?) {
        titleBar?.setTitleTextCenter(title)
    }

    /**
     * The isFinishing check keeps finish from being called a second time while the activity is
     * already closing.
     */
    private fun finishActivity() {
        if (!isFinishing) {
            this.finish()
        }
    }

    private fun initTitle() {
        titleBar!!.initView(DrawableRes.mobile_common_title_back, DrawableRes.selector_home_menu_add_device, 0)
        titleBar!!.setTitleTextCenter(getString(StringRes.text_arc_add_new_user))
        titleBar!!.setVisibleBottom(0)
        // 0: back button, 2: add-card button
        titleBar!!.setOnTitleClickListener { position ->
            when (position) {
                // Position 0 is the back button, and it closes the screen without saving.
                0 -> {
                    this@ArcEditUserActivity.finish()
                }
                2 -> goToAddCard()
            }
        }
    }

    private fun goToAddCard() {
        // If either the device or the user was not loaded from the bundle, the tap does nothing
        // and gives no message.
        if (mPresenter!!.deviceEntity != null && mPresenter!!.arcUser != null) {
            val bundle = Bundle()
            bundle.putSerializable("Arc_User_Bean", mPresenter!!.arcUser)
            bundle.putSerializable(AppConstant.DEVICE, mPresenter!!.deviceEntity)
            goToActivity(ArcAddNewCardActivity::class.java, bundle)
        }
    }

    private fun showCardLayout() {
        // The !! throws if the layout has no ll_card view, and the same holds for hideCardLayout.
        val view = findViewCached<LinearLayout>(IdRes.ll_card)
        view!!.visibility = View.VISIBLE
    }

    private fun hideCardLayout() {
        val view = findViewCached<LinearLayout>(IdRes.ll_card)
        view!!.visibility = View.GONE
    }

    /**
     * The method takes the four flags as arguments instead of reading the fields, and Save is
     * enabled only when all four are true. For example, a name and a password with an empty
     * holding code leave Save disabled.
     */
    private fun setSaveEnabled(
        usernameFilled: Boolean,
        passwordFilled: Boolean,
        holdingCodeFilled: Boolean,
        hasAuthorities: Boolean
    ) {
        val view = findViewCached<HDButton>(IdRes.btn_save)
        view!!.isEnabled = usernameFilled && passwordFilled && holdingCodeFilled && hasAuthorities
    }

    /**
     * Keeps the input order and returns a new list. An empty input gives an empty list.
     */
    private fun filterSelectedAreaRooms(areaRoomBeans: List<AreaRoomBean>): ArrayList<AreaRoomBean> {
        val selectedAreaRoomBeans = arrayListOf<AreaRoomBean>()
        for (item in areaRoomBeans) {
            if (item.isSelected) {
                selectedAreaRoomBeans.add(item)
            }
        }
        return selectedAreaRoomBeans
    }

    private fun filterSelectedAuthorities(authorityStatusBeans: List<AuthorityStatusBean>): ArrayList<AuthorityStatusBean> {
        val selectedAuthorityStatusBeans = arrayListOf<AuthorityStatusBean>()
        for (item in authorityStatusBeans) {
            if (item.isSelected) {
                selectedAuthorityStatusBeans.add(item)
            }
        }
        return selectedAuthorityStatusBeans
    }

    /**
     * The first lookup of an id goes through findViewById, and later lookups come from viewCache.
     * The cast to T is unchecked, so asking for the wrong type fails only where the result is
     * used.
     */
    fun <T : View?> findViewCached(id: Int): T? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view == null) {
                return null
            }
            viewCache[id] = view
        }
        return view as T?
    }

    /**
     * This callback reports a failed save with a toast.
     */
    override fun showNoCards() {
        showToast(StringRes.emap_save_failed)
    }

    /**
     * Hides the card container.
     */
    override fun showAddCard() {
        hideCardLayout()
    }

    /**
     * This needs recyclerView from initView, because the !! on recyclerView throws if it is still
     * null.
     */
    override fun bindEvent() {
        recyclerView!!.layoutManager = LinearLayoutManager(this)
        recyclerView!!.setSwipeMenuCreator(swipeMenuCreator)
        recyclerView!!.setOnItemMenuClickListener(onItemMenuClickListener)
        cardAdapter = ArcCardListAdapter(LayoutRes.adapter_simple_text_with_line)
        recyclerView!!.adapter = cardAdapter
        val editView = findViewCached<ClearPasswordEditText>(IdRes.device_edit_username)
        editView!!.setTextChangeListener(object : ClearPasswordEditText.ITextChangeListener {
            override fun beforeChanged(owner: EditText, s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun onTextChanged(owner: EditText, s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterChanged(owner: EditText, s: Editable) {
                // afterChanged also fires when initialize calls setText, so prefilled values set
                // this flag without any typing.
                usernameFilled = s.isNotEmpty()
                setSaveEnabled(usernameFilled, passwordFilled, holdingCodeFilled, hasAuthorities)
            }
        })
        val pwdEditView = findViewCached<ClearPasswordEditText>(IdRes.cpet_device_edit_user_pwd)
        pwdEditView!!.setTextChangeListener(object : ClearPasswordEditText.ITextChangeListener {
            override fun beforeChanged(owner: EditText, s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun onTextChanged(owner: EditText, s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterChanged(owner: EditText, s: Editable) {
                passwordFilled = s.isNotEmpty()
                setSaveEnabled(usernameFilled, passwordFilled, holdingCodeFilled, hasAuthorities)
            }
        })
        val holdingCodeEditView = findViewCached<ClearPasswordEditText>(IdRes.cpet_device_edit_user_holding_code)
        holdingCodeEditView!!.setTextChangeListener(object : ClearPasswordEditText.ITextChangeListener {
            override fun beforeChanged(owner: EditText, s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun onTextChanged(owner: EditText, s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterChanged(owner: EditText, s: Editable) {
                holdingCodeFilled = s.isNotEmpty()
                setSaveEnabled(usernameFilled, passwordFilled, holdingCodeFilled, hasAuthorities)
            }
        })

        val saveBtn = findViewCached<HDButton>(IdRes.btn_save)
        saveBtn!!.setOnClickListener {
            val password =
                findViewCached<ClearPasswordEditText>(IdRes.cpet_device_edit_user_pwd)!!.text.toString().trim()
            // An empty password passes this check, while a trimmed password of 1 to 3 characters
            // is rejected. For example, "  12 " becomes "12" and is refused, but "" is allowed.
            if (StringUtils.notNullNorEmpty(password)) {
                if (password.length < 4) {
                    showToast(StringRes.text_arc_add_new_user_input_pwd_rule)
                    return@setOnClickListener
                }
            }
            val holdingCode =
                findViewCached<ClearPasswordEditText>(IdRes.cpet_device_edit_user_holding_code)!!.text.toString()
                    .trim()
            // The holding code follows the same rule: an empty code is allowed, and 1 to 3
            // characters after trimming is refused.
            if (StringUtils.notNullNorEmpty(holdingCode)) {
                if (holdingCode.length < 4) {
                    showToast(StringRes.text_arc_add_new_user_input_holding_code_rule)
                    return@setOnClickListener
                }
            }
            val username =
                findViewCached<ClearPasswordEditText>(IdRes.device_edit_username)!!.text.toString().trim()
            // Nothing is saved unless both the device and the user are present. A null user id is
            // passed as a null string.
            if (mPresenter!!.deviceEntity != null && mPresenter!!.arcUser != null) {
                // The last argument is the visible cards plus the swiped-off ones, so the
                // presenter gets kept and removed cards in one list.
                mPresenter!!.saveArcUser(
                    mPresenter!!.deviceEntity,
                    mPresenter!!.arcUser.id?.toString(),
                    username,
                    password,
                    holdingCode,
                    filterSelectedAuthorities(authorityStatusList),
                    filterSelectedAreaRooms(areaRoomList),
                    cardAdapter!!.datas + removedCards
                )
            }
        }
        val armingAuthorityView = findViewCached<DHBasicTextView>(IdRes.dtv_arc_user_arming_authority)
        // Opens the picker with the current lists. The picker returns its lists under the same two
        // keys, and onActivityResult reads them.
        armingAuthorityView!!.setOnClickListener {
            val bundle = Bundle()
            bundle.putSerializable(AppConstant.DEVICE, mPresenter!!.deviceEntity)
            bundle.putSerializable("Arc_AuthorityStatusList", authorityStatusList)
            bundle.putSerializable("Arc_CalvaZaList", areaRoomList)
            bundle.putBoolean("from_arc_edit_user", true)
            // request code checked in onActivityResult
            goToActivityForResult(
                ArmingAuthorityActivity::class.java,
                bundle,
                10001
            )
        }
    }

    /**
     * This callback is the exit after a save: it broadcasts the refresh event for the user list
     * and then closes the screen.
     */
    override fun showLoading() {
        DeviceManagerCommonEvent("refresh_arc_user_manager_list_action").notifyEvent()
        finishActivity()
    }

    override fun initData() {
        // dispatchBundleData must run first, because every later step reads deviceEntity and
        // arcUser from the presenter.
        mPresenter!!.dispatchBundleData(bundle)
        // If the user has no name, the title stays at the add-new-user text set in initTitle.
        if (mPresenter!!.arcUser != null && StringUtils.notNullNorEmpty(mPresenter!!.arcUser.name)) {
            setTitleText(mPresenter!!.arcUser.name)
        }
        if (mPresenter!!.deviceEntity != null) {
            mPresenter!!.setDevice(mPresenter!!.deviceEntity)
        }
        initialize()
    }

    override fun initLayout() {
        setContentView(LayoutRes.activity_arc_edit_user)
    }

    override fun initPresenter() {
        mPresenter = ArcUserPresenter3(this, this) as T
    }

    override fun initView() {
        // Save starts disabled and is enabled only through setSaveEnabled.
        val saveBtn = findViewCached<HDButton>(IdRes.btn_save)
        saveBtn!!.isEnabled = false
        titleBar = this.findViewById(IdRes.title)
        recyclerView = this.findViewById(IdRes.rv_card)
        initTitle()
    }

    private fun initialize() {
        // This appends to the lists and does not clear them, so calling it more than once would
        // duplicate entries.
        if (mPresenter!!.arcUser != null) {
            if (mPresenter!!.arcUser.authorityList != null) {
                // Any non-empty authorityList sets the flag, even one that holds neither "Arm" nor
                // "Disarm".
                if (mPresenter!!.arcUser.authorityList.size > 0) {
                    hasAuthorities = true
                }
                // Both entries are always added, and membership sets each one's selected state.
                // For example, ["Disarm"] gives Arm(0, false) and Disarm(1, true).
                if (mPresenter!!.arcUser.authorityList.contains("Arm")) {
                    authorityStatusList.add(AuthorityStatusBean(0, true, "Arm"))
                } else {
                    authorityStatusList.add(AuthorityStatusBean(0, false, "Arm"))
                }
                if (mPresenter!!.arcUser.authorityList.contains("Disarm")) {
                    authorityStatusList.add(
                        AuthorityStatusBean(
                            1,
                            true,
                            "Disarm"
                        )
                    )
                } else {
                    authorityStatusList.add(
                        AuthorityStatusBean(
                            1,
                            false,
                            "Disarm"
                        )
                    )
                }
            }
            // Every subsystem of the user starts selected.
            if (mPresenter!!.arcUser.subSystems != null && mPresenter!!.arcUser.subSystems.size > 0) {
                for (item in mPresenter!!.arcUser.subSystems) {
                    val temp = AreaRoomBean(item)
                    temp.isSelected = true
                    areaRoomList.add(temp)
                }
            }
            val usernameView = findViewCached<ClearPasswordEditText>(IdRes.device_edit_username)
            // Each setText call fires that field's listener from bindEvent, which updates its
            // filled flag and the Save state.
            usernameView!!.setText(mPresenter!!.arcUser.name)
            val passwordView = findViewCached<ClearPasswordEditText>(IdRes.cpet_device_edit_user_pwd)
            passwordView!!.setText(mPresenter!!.arcUser.password)
            val holdingCodeView = findViewCached<ClearPasswordEditText>(IdRes.cpet_device_edit_user_holding_code)
            holdingCodeView!!.setText(mPresenter!!.arcUser.duressPassword)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result for request code 10001 with RESULT_OK is handled. A cancelled picker
        // leaves the lists and the Save state unchanged.
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            // The returned lists replace the fields wholesale, and the casts to ArrayList are
            // unchecked.
            authorityStatusList =
                data!!.getSerializableExtra("Arc_AuthorityStatusList") as ArrayList<AuthorityStatusBean>
            areaRoomList = data.getSerializableExtra("Arc_CalvaZaList") as ArrayList<AreaRoomBean>
            // Save is raised only when at least one returned authority is selected; an empty or
            // all-unselected result clears the flag and disables the button.
            hasAuthorities = authorityStatusList.isNotEmpty() && filterSelectedAuthorities(authorityStatusList).size > 0
            setSaveEnabled(usernameFilled, passwordFilled, holdingCodeFilled, hasAuthorities)
        }
    }

    override fun showCards(cards: List<ArcCardBean>?) {
        // Cards are shown and the adapter is refreshed only for a non-empty list. A null or empty
        // list hides the card container.
        if (cards != null && cards.size > 0) {
            showCardLayout()
            cardAdapter!!.refreshDatas(cards)
        } else {
            hideCardLayout()
        }
    }
}
