package app.devicedetail

import android.view.View
import app.contract.DeviceSettingView
import app.device.panel.VthDetailsPanel
import app.device.panel.VthFunctionPanel
import app.device.task.DeviceQueryApi
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DevicePresenter
import com.mm.android.mobilecommon.entity.db.Device

/**
 * Opens the detail page of a cloud device inside the settings screen's root view: the panel
 * binds the rows of that view, shows each row by its state code, then wires its clicks.
 * Device type 17 gets the detail panel, gateways (types 19 and 20) the function panel.
 */
class DeviceDetailLauncher private constructor(
    private val view: DeviceSettingView,
    private val rootView: View,
    private val device: Device,
    private val presenter: DevicePresenter<DeviceSettingView, DeviceQueryApi>
) {

    fun openDetail() {
        show(VthDetailsPanel(view.getActivity(), rootView, device, presenter, view))
    }

    fun openGatewayDetail() {
        show(VthFunctionPanel(view.getActivity(), rootView, device, presenter, view))
    }

    private fun show(panel: DeviceDetailBaseView) {
        panel.loadData()
        panel.refreshView()
    }

    companion object {
        fun create(
            view: DeviceSettingView,
            rootView: View,
            device: Device,
            presenter: DevicePresenter<DeviceSettingView, DeviceQueryApi>
        ): DeviceDetailLauncher = DeviceDetailLauncher(view, rootView, device, presenter)
    }
}
