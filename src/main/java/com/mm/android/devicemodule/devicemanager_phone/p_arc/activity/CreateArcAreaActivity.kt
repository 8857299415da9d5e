/*
 * Collects a name for a new area and asks the presenter to create it on the device passed in the
 * launch bundle. The save button stays disabled until the trimmed name is non-empty. Save checks
 * the name with StringHelper.stringFilter, then calls createArea. When the presenter returns the
 * created area through showAreaDetail, it is posted over EventBus as an AreaRoomEvent and the page
 * closes. Most other view callbacks are left empty.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.activity

import android.text.Editable
import android.text.InputFilter
import android.view.View
import android.widget.EditText
import app.calvaza.AreaRoomEvent
import com.mm.android.mobilecommon.entity.arc.ArcCreateAreaReq
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity
import com.mm.android.mobilecommon.mvp.BaseMvpActivity
import com.mm.android.mobilecommon.utils.AppConstant
import com.mm.android.mobilecommon.utils.StringHelper
import com.mm.android.mobilecommon.utils.StringUtils
import com.mm.android.mobilecommon.utils.WordInputFilter
import com.mm.android.mobilecommon.widget.ClearPasswordEditText
import com.mm.android.mobilecommon.widget.CommonTitle
import app.contract.ArcAreaPresenter
import app.contract.AreaEditView
import org.greenrobot.eventbus.EventBus
import app.res2.DrawableRes2
import res.IdRes2
import res.LayoutRes
import res.StringRes

class CreateArcAreaActivity<T:ArcAreaPresenter> : BaseMvpActivity<T>(), AreaEditView {
    val viewCache: MutableMap<Int, View> = LinkedHashMap()
    override fun showAreaEditing() {
    }

    override fun hideAreaEditing() {

    }

    override fun setAreaFlag(deleteArea: Boolean?) {
    }

    /**
     * Posts AreaRoomEvent(detail, 0) only for a non-null detail, but the page finishes in either
     * case.
     */
    override fun showAreaDetail(detail: AreaRoomBean?) {
        if (detail!=null){
            EventBus.getDefault().post(AreaRoomEvent(detail, 0))
        }
        finish()
    }

    override fun setAreaEnabled(update: Boolean?) {
    }

    override fun showAreaSaved() {
    }

    /**
     * Any create error is reported with the offline-device message.
     */
    override fun onAreaEditError() {
        showToastInfo(StringRes.mobile_common_bec_device_offline)
    }

    /**
     * Stays null if the bundle lacks AppConstant.DEVICE. In that case saveAreaName sends no
     * request.
     */
    private var device: DeviceEntity? = null
    override fun initLayout() {
        setContentView(LayoutRes.activity_edit_arc_area)
    }

    override fun initData() {
        if (bundle != null && bundle.containsKey(AppConstant.DEVICE)){
            with(bundle){
                device = getSerializable(AppConstant.DEVICE) as DeviceEntity?
            }
        }
    }

    override fun initPresenter() {
        // The concrete ArcAreaPresenter is cast to T without a check.
        mPresenter = com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcAreaPresenter<CreateArcAreaActivity<T>, app.device.task.ArcAreaApi>(this, this) as T
    }

    override fun initView() {
        initTitle()
    }

    private fun initTitle() {
        findCachedView<CommonTitle>(IdRes2.edit_care_area_title)!!.initView(DrawableRes2.mobile_common_title_back, StringRes.common_save, StringRes.device_arc_area_name)
        findCachedView<CommonTitle>(IdRes2.edit_care_area_title)!!.setVisibleBottom(0)
        findCachedView<CommonTitle>(IdRes2.edit_care_area_title)!!.setTextColorRight(DrawableRes2.selector_mobile_common_title_right)
        // Save starts disabled, and the text listener in bindEvent is what enables it.
        updateTitleState(false)
        findCachedView<CommonTitle>(IdRes2.edit_care_area_title)!!.setOnTitleClickListener { t ->
            when (t) {
                0 -> {
                    finish()
                }
                2 -> {
                    saveAreaName()
                }
            }
        }

    }

    override fun bindEvent() {
        showSoftInputFromWindow(findCachedView<ClearPasswordEditText>(IdRes2.cpt_modify_area_name))
        // Input passes a WordInputFilter built from emoji and symbol code-point ranges and a
        // 30-character length cap.
        findCachedView<ClearPasswordEditText>(IdRes2.cpt_modify_area_name)!!.filters = arrayOf(WordInputFilter("[\\x{1F300}-\\x{1F5FF}\\x{1F600}-\\x{1F64F}\\x{1F900}-\\x{1F9FF}\\x{1F680}-\\x{1F6FF}\\x{2600}-\\x{26FF}\\x{2700}-\\x{27BF}]"), InputFilter.LengthFilter(30))
        findCachedView<ClearPasswordEditText>(IdRes2.cpt_modify_area_name)!!.setTextChangeListener(object : ClearPasswordEditText.ITextChangeListener{
            override fun afterChanged(id: EditText, editable: Editable) {
                // Trimmed, so text made only of spaces keeps save disabled.
                updateTitleState(editable.trim().isNotEmpty())
            }

            override fun beforeChanged(id: EditText, charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            }

            override fun onTextChanged(id: EditText, charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            }

        })

    }


    private fun updateTitleState(rightEnable: Boolean) {
        // Index 2 is the same slot whose click code 2 triggers saveAreaName.
        findCachedView<CommonTitle>(IdRes2.edit_care_area_title)!!.setTitleEnabled(rightEnable, 2)
        findCachedView<CommonTitle>(IdRes2.edit_care_area_title)!!.setTitleSelected(rightEnable, 2)
    }

    /**
     * A name that fails stringFilter gets a toast and focus back on the field. Otherwise a create
     * request is built from the device's sn, userName and realPwd plus the trimmed name, and only
     * when a device is present and the name is non-empty.
     */
    private fun saveAreaName() {
        val name = findCachedView<ClearPasswordEditText>(IdRes2.cpt_modify_area_name)!!.text.toString().trim()
        if (!StringHelper.stringFilter(name)){
            showToastInfo(StringRes.common_name_invalid, 0)
            findCachedView<ClearPasswordEditText>(IdRes2.cpt_modify_area_name)!!.requestFocus()
            return
        }
        device?.let {
            if (StringUtils.notNullNorEmpty(name)){
                mPresenter.createArea(ArcCreateAreaReq(it.sn, it.userName, it.realPwd, name))
            }
        }
    }

    /**
     * 查找视图并缓存，未找到时不缓存
     */
    @Suppress("UNCHECKED_CAST")
    fun <V : View> findCachedView(res: Int): V? {
        var view = viewCache[res]
        if (view == null) {
            view = findViewById(res)
            if (view != null) {
                viewCache[res] = view
            }
        }
        return view as V?
    }
}
