/*
 * Edits or creates an area for a device. Data comes in through the launching bundle. The title
 * bar's right button saves, and a delete row removes the area after the user confirms. The
 * handlers set in bindEvent read the device, mode flag, area and area list that initData stores,
 * so initData must run before any click. Save and delete go to the presenter as requests built
 * from the device's serial number, user name and password. The presenter answers through the
 * AreaEditView callbacks, which post an AreaRoomEvent on EventBus and close the screen.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.activity

import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import app.calvaza.AreaRoomEvent
import com.mm.android.mobilecommon.dialog.CommonAlertDialog
import com.mm.android.mobilecommon.entity.arc.ArcCreateAreaReq
import com.mm.android.mobilecommon.entity.arc.ArcDeleteArcReq
import com.mm.android.mobilecommon.entity.arc.ArcDeviceReq
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity
import com.mm.android.mobilecommon.mvp.BaseMvpActivity
import com.mm.android.mobilecommon.utils.AppConstant
import com.mm.android.mobilecommon.utils.GateWayNameInputFilter
import com.mm.android.mobilecommon.utils.StringUtils
import app.contract.ArcAreaPresenter
import app.contract.AreaEditView
import kotlinx.android.synthetic.main.activity_create_arc_area.*
import org.greenrobot.eventbus.EventBus
import app.res2.DrawableRes2
import res.LayoutRes
import res.StringRes

class EditArcAreaActivity<P : ArcAreaPresenter> : BaseMvpActivity<P>(), AreaEditView {
    /**
     * Device whose serial number, user name and password go into every request; if it is null,
     * save only closes the screen and delete does nothing.
     */
    private var device: DeviceEntity? = null
    /**
     * Set from the "create_new_area" bundle flag; when true, save creates a new area and the
     * delete row is hidden.
     */
    private var createNewArea: Boolean = false
    /**
     * Area being edited; it is renamed in place before a rename request and is the payload of the
     * AreaRoomEvent posted on success.
     */
    private var areaBean: AreaRoomBean? = null
    /**
     * Every area of the device, used only by hasDefenceSetting before a delete.
     */
    private var allAreas: ArrayList<AreaRoomBean>? = null
    override fun initLayout() {
        setContentView(LayoutRes.activity_create_arc_area)
    }

    public override fun initView() {
        initTitle()
    }

    public override fun initData() {
        // Each bundle key is read only if present, so a missing key leaves the field at its
        // default of null or false.
        if (bundle != null && bundle.containsKey(AppConstant.DEVICE)) {
            device = bundle.getSerializable(AppConstant.DEVICE) as DeviceEntity?
        }
        if (bundle != null && bundle.containsKey("create_new_area")) {
            createNewArea = bundle.getBoolean("create_new_area")
            if (this.isCreateMode) {
                rl_delete.setVisibility(View.GONE)
            }
        }
        if (bundle != null && bundle.containsKey("arcArea")) {
            areaBean = bundle.getSerializable("arcArea") as AreaRoomBean?
            if (areaBean != null) {
                tv_area_name.setText(areaBean!!.getName())
                // An area with id 0 cannot be deleted here, so its delete row is hidden.
                if (areaBean!!.getId() == 0) {
                    rl_delete.setVisibility(View.GONE)
                }
                if (areaBean!!.getZone() != null) {
                    // An area that still has zones keeps its delete row visible but disabled; for
                    // example, with two zones the button shows but does not respond.
                    if (areaBean!!.getZone().size > 0) {
                        rtv_delete_area.setEnabled(false)
                    }
                }
            }
        }
        if (bundle != null && bundle.containsKey("allAreaDatas")) {
            allAreas = bundle.getSerializable("allAreaDatas") as ArrayList<AreaRoomBean>?
        }
    }

    override fun initPresenter() {
        // The concrete presenter is cast to P without a check, so P must be a type that this
        // presenter satisfies.
        mPresenter = com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcAreaPresenter<EditArcAreaActivity<P>, app.device.task.ArcAreaApi>(this, this) as P
    }

    private val isCreateMode: Boolean
        /**
         * 是否为创建房间/区域
         */
        get() = createNewArea

    private fun initTitle() {
        val titleBar = create_care_area_title
        titleBar.initView(DrawableRes2.mobile_common_title_back, StringRes.common_save, StringRes.device_arc_area_setting)
        titleBar.setVisibleBottom(View.VISIBLE)
        titleBar.setTextColorRight(DrawableRes2.selector_mobile_common_title_right)
        // Index 2 is the right-hand save button, the same code that onTitleClick sends to
        // submitArea.
        updateTitleState(true)
        titleBar.setOnTitleClickListener { requestCode: Int -> this.onTitleClick(requestCode) }
    }

    private fun updateTitleState(enable: Boolean) {
        val titleBar = create_care_area_title
        titleBar.setTitleEnabled(enable, 2)
        titleBar.setTitleSelected(enable, 2)
    }

    private fun onTitleClick(requestCode: Int) {
        when (requestCode) {
            // Code 0 is the back button and code 2 the save button; other codes are ignored.
            0 -> finish()
            2 -> submitArea()
            else -> {}
        }
    }

    private fun submitArea() {
        val edittext = tv_area_name
        val name = edittext.text.toString()
        // A name of only spaces, such as "   ", trims to empty, so the user is told to enter a
        // name and the field takes focus again.
        if (TextUtils.isEmpty(name.trim())) {
            showToastInfo(StringRes.device_soft_ap_step8_device_name_null, 0)
            edittext.requestFocus()
            return
        }
        // Without a device no request can be built, so the screen closes without saving.
        if (device == null || !StringUtils.notNullNorEmpty(name)) {
            finish()
            return
        } else {
            saveArea(name)
        }
    }

    private fun saveArea(name: String?) {
        if (this.isCreateMode) {
            mPresenter.createArea(ArcCreateAreaReq(device!!.getSN(), device!!.getUserName(), device!!.getRealPwd(), name))
        } else {
            // An unchanged name needs no request, so the screen just closes.
            if (name == areaBean!!.getName()) {
                finish()
                return
            }
            // The bean is renamed before the request is sent, so the event posted on success
            // carries the new name.
            areaBean!!.setName(name)
            mPresenter.bindDeviceToArea(ArcDeviceReq(device!!.getSN(), device!!.getUserName(), device!!.getRealPwd()), areaBean)
        }
    }

    public override fun bindEvent() {
        rtv_delete_area.setOnClickListener(View.OnClickListener { v: View? ->
            if (device == null || this.isCreateMode) {
                return@OnClickListener
            }
            // Deletion is refused while any enabled area is in one of the modes that
            // hasDefenceSetting checks.
            if (!hasDefenceSetting()) {
                showToastInfo(StringRes.defence_is_setting_please_dis)
                return@OnClickListener
            } else {
                val builder = CommonAlertDialog.Builder(this)
                builder.setMessage(StringRes.common_msg_del_confirm)
                // Only the confirm button sends the delete request with the area's id; cancel just
                // closes the dialog.
                builder.setPositiveButton(StringRes.common_confirm) { dialog: CommonAlertDialog?, which: Int ->
                    mPresenter.deleteArc(ArcDeleteArcReq(device!!.getSN(), device!!.getUserName(), device!!.getRealPwd(), areaBean!!.getId()))
                }.setNegativeButton(StringRes.common_cancel) { dialog: CommonAlertDialog, which: Int -> dialog.cancel() }.show()
            }
        })
        // Names pass the gateway-name filter and are capped at 63 characters.
        tv_area_name.setFilters(arrayOf<InputFilter?>(GateWayNameInputFilter(), InputFilter.LengthFilter(63)))
    }

    /**
     * 所有区域有没有设置防御模式
     *
     * @return true 可以，false：不可以
     */
    private fun hasDefenceSetting(): Boolean {
        // Returns on the first enabled area whose mode is "p1" or "T" in any letter case. For
        // example, an enabled area in mode "P1" gives false, while a disabled area in mode "T" is
        // skipped. An empty list gives true.
        for (areaRoomBean in allAreas!!) {
            if (areaRoomBean.isEnable && ("p1".equals(
                    areaRoomBean.mode, ignoreCase = true
                ) || "T".equals(areaRoomBean.mode, ignoreCase = true))
            ) {
                return false
            }
        }
        return true
    }

    override fun showAreaEditing() {
        showToast(StringRes.device_function_control_failed)
    }

    override fun hideAreaEditing() {
    }


    override fun showAreaSaved() {
    }

    override fun setAreaFlag(isDelete: Boolean?) {
        // A true flag posts the area with code -1; the screen closes either way.
        if (isDelete!!) {
            EventBus.getDefault().post(AreaRoomEvent(areaBean, -1))
        }
        finish()
    }

    override fun setAreaEnabled(enable: Boolean?) {
        // A true flag posts the area with code 1; the screen closes either way.
        if (enable!!) {
            EventBus.getDefault().post(AreaRoomEvent(areaBean, 1))
        }
        finish()
    }

    override fun onAreaEditError() {
        showToastInfo(StringRes.mobile_common_bec_device_offline)
    }

    override fun showAreaDetail(areaRoomBean: AreaRoomBean) {
        // Posts the area supplied by the presenter with code 0, which sets this result apart from
        // the -1 and 1 events.
        EventBus.getDefault().post(AreaRoomEvent(areaRoomBean, 0))
        finish()
    }

    companion object
}
