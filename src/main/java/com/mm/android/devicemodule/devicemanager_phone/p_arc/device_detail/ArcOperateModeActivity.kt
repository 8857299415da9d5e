/*
 * Lets the user choose the operation mode of one alarm part, either Panic or Control, and saves it
 * through the presenter. The device, the part and the part's current info come from the screen's
 * bundle. The current mode preselects the matching check icon and seeds selectedMode. Tapping an
 * area changes only that local selection, and the confirm action sends the device credentials, the
 * part serial and selectedMode to the presenter. On success the new mode is posted on the EventBus
 * and the screen closes; on failure a toast appears and the user can try again.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcOperateModePresenter
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity
import com.mm.android.mobilecommon.mvp.BaseMvpActivity
import com.mm.android.mobilecommon.widget.CommonTitle
import com.mm.android.devicemodule.devicemanager_base.mvp.construct.ArcOperateModeConstruct
import app.res2.ColorRes
import app.res2.DrawableRes2
import resources.IdRes2
import resources.LayoutRes
import resources.StringRes
import org.greenrobot.eventbus.EventBus

class ArcOperateModeActivity<T : ArcOperateModeConstruct.Presenter> : BaseMvpActivity<T>(), ArcOperateModeConstruct.View, View.OnClickListener {


    private var device: DeviceEntity? = null
    private var devicePart: AlarmPartEntity? = null
    private var partInfo: ArcPartInfo? = null
    private var panicIcon: ImageView? = null
    private var controlIcon: ImageView? = null
    /**
     * Starts as the part's current mode and changes when an area is tapped.
     */
    private var selectedMode: String? = null

    override fun initLayout() {
        setContentView(LayoutRes.activity_operate_mode)
    }

    override fun initData() {
        initBundle()
        // A null mode, or any mode other than "Panic" or "Control", shows neither icon. That mode
        // is still sent unchanged if the user confirms without tapping an area.
        selectedMode = partInfo?.operationMode
        if (TextUtils.equals(partInfo?.operationMode, "Panic")) {
            panicIcon?.visibility = View.VISIBLE
        } else if (TextUtils.equals(partInfo?.operationMode, "Control")) {
            controlIcon?.visibility = View.VISIBLE
        }
    }

    private fun initBundle() {
        // All three entries must be present: a null bundle or a missing entry fails at its
        // non-null cast.
        val bundle = bundle
        device = bundle?.getSerializable("device") as DeviceEntity
        devicePart = bundle.getSerializable("device_part") as AlarmPartEntity
        partInfo = bundle.getSerializable("ArcPartInfo") as ArcPartInfo
    }

    override fun initPresenter() {
        mPresenter = ArcOperateModePresenter<ArcOperateModeConstruct.View, ArcOperateModeConstruct.Model>(this) as T
    }

    override fun initView() {
        initTitle()
        findViewById<LinearLayout>(IdRes2.area_panic).setOnClickListener(this)
        findViewById<LinearLayout>(IdRes2.area_control).setOnClickListener(this)
        panicIcon = findViewById(IdRes2.iv_panic)
        controlIcon = findViewById(IdRes2.iv_control)
    }

    private fun initTitle() {
        val title = findViewById<CommonTitle>(IdRes2.title)
        title.initView(
            DrawableRes2.mobile_common_title_back,
            StringRes.common_confirm,
            StringRes.operate_mode
        )
        title.setTextColorRight(ColorRes.color_common_default_main_bg)
        title.setOnTitleClickListener { view: Int ->
            this.onTitleClick(
                view
            )
        }
    }


    /**
     * Id 0 closes the screen, id 2 submits the selection, and every other id is ignored.
     */
    private fun onTitleClick(view: Int) {
        when (view) {
            0 -> finish()
            2 -> {
                // Each of these values is null when its entity or field is null, and all of them
                // are passed to the presenter as they are.
                val sn = device?.sn
                val uuid = device?.userName
                val password = device?.realPwd
                val mac = devicePart?.sn
                mPresenter.updateOperationMode(sn, uuid, password, mac, selectedMode)
            }
            else -> {}
        }
    }

    /**
     * The two icons are kept mutually exclusive, so exactly one shows after a tap on either area;
     * taps on any other view change nothing.
     */
    override fun onClick(view: View?) {
        val id = view?.id
        if (id == IdRes2.area_panic) {
            panicIcon?.visibility = View.VISIBLE
            controlIcon?.visibility = View.GONE
            selectedMode = "Panic"
        } else if (id == IdRes2.area_control) {
            panicIcon?.visibility = View.GONE
            controlIcon?.visibility = View.VISIBLE
            selectedMode = "Control"
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is notified only after the base class has finished its own teardown.
        mPresenter.onDestroy()
    }

    override fun onOperationModeSaved(success: Boolean) {
        if (success) {
            val bundle = Bundle()
            // The event carries the mode under "operation_mode" together with the action string
            // below, so a receiver has to match both.
            bundle.putString("operation_mode", selectedMode)
            EventBus.getDefault().post(
                DeviceManagerCommonEvent(
                    "device_arc_part_single_button_operation_mode",
                    bundle
                )
            )
            finish()
        } else {
            // On failure the screen stays open with the selection kept, so confirm can be pressed
            // again.
            showToast(getString(StringRes.emap_save_failed))
        }
    }

}
