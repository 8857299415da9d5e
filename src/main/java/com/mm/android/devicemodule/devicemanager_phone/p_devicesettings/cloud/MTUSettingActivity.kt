/*
 * Screen for reading and editing a device's MTU. initData reads the Device from the intent, shows
 * a wait dialog and asks the presenter to fetch values. Results come back through showMtu,
 * showPhoneMtu, setMtuEntity and onError, and two of those load-or-error callbacks hide the
 * dialog. Editing the MTU field toggles the save button. Saving writes the typed number into the
 * stored entity and hands it to saveMtu, whose outcome arrives in onSaveResult.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import org.jetbrains.anko.enabled
import org.jetbrains.anko.toast
import app.res2.DrawableRes2
import app.res2.IdRes2
import app.res2.LayoutRes2
import app.res2.StringRes2
import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.mvp.BaseMvpActivity
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle

class MTUSettingActivity<T : MtuSettingContractPresenter> : BaseMvpActivity<T>(), MtuSettingView,
        View.OnClickListener {

    /**
     * Filled by setMtuEntity; onClick writes the typed MTU into it, so saving before it arrives
     * passes null to saveMtu.
     */
    private var mtuEntity: DeviceMtuEntity? = null

    /**
     * Assigned in initData; calling getDevice earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var device: Device

    private var saveButton : TextView? = null
    private var mtuEditText : EditText? = null

    /**
     * Public because the public inline findViewCached reads it, and Kotlin does not allow public
     * inline functions to use non-public members.
     */
    var viewCache = mutableMapOf<Int, View>()

    private fun addEditTextWatcher() {
        mtuEditText?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Runs on every change, including text set by showMtu, so the button state tracks
                // loaded values too.
                updateSaveButton()
            }

            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

        })
    }

    private fun initTitle() {
        findViewById<TextView>(IdRes2.title_center).setText(StringRes2.device_module_mtu_title)
        val backButton = findViewById<ImageView>(IdRes2.title_left_image)
        backButton.setBackgroundResource(DrawableRes2.title_back_btn_s)
        backButton.setOnClickListener(this)
        saveButton = findViewById(IdRes2.title_right_text)
        saveButton?.setText(StringRes2.common_save)
        saveButton?.setVisibility(View.VISIBLE)
        saveButton?.setOnClickListener(this)
    }

    private fun updateSaveButton() {
        val str = mtuEditText?.text.toString()
        // Enabled only for non-empty text that parses to a non-zero number. "0" or "00" disable
        // the button and "1500" enables it; a disabled button is drawn at half alpha.
        if(str.isEmpty() || Integer.parseInt(str) == 0) {
            saveButton?.let { it.enabled = false }
            saveButton?.setAlpha(0.5f)
        } else {
            saveButton?.let { it.enabled = true }
            saveButton?.setAlpha(1f)
        }
    }

    // Outstanding load results; the progress dialog is hidden when this reaches zero.
    private var pendingRequests = 2

    override fun onSaveResult(success: Boolean) {
        if (success) {
            toast(StringRes2.emap_save_success)
            // Only success closes the screen; a failure leaves the typed value in place for
            // another try.
            finish()
        } else {
            toast(StringRes2.emap_save_failed)
        }
    }

    override fun showPhoneMtu(mtu: Int) {
        // pendingRequests starts at 2 and is shared with showMtu and onError. The first of these
        // callbacks drops it to 1, and the second reaches 0 and hides the dialog.
        if (--pendingRequests == 0) {
            hindProgressDialog()
        }
        findViewCached<TextView>(IdRes2.phone_mtu_tv)!!.setText(mtu.toString())
    }

    override fun setMtuEntity(entity: DeviceMtuEntity?) {
        mtuEntity = entity
    }

    override fun onError(tip: String) {
        if (--pendingRequests == 0) {
            hindProgressDialog()
        }
        toast(tip)
    }

    override fun initData() {

        // The launching intent must carry a serializable Device under "device"; the cast throws if
        // it is absent or of another type.
        device = intent.getSerializableExtra("device") as Device
        showProgressDialog(StringRes2.common_msg_wait, false)

        val p2pServerDomainName = OEMMoudle.instance().p2pInfo.p2PServer

        // The P2P server domain from the OEM module is passed so the presenter can reach the
        // device.
        mPresenter.fetchMtu(p2pServerDomainName, getDevice())
    }

    override fun initLayout() {
        setContentView(LayoutRes2.device_module_device_mtu_tool)
    }

    override fun initPresenter() {
        // The presenter is built with this view and MtuDeviceGateway as type arguments, then cast
        // unchecked to T.
        mPresenter = MTUSettingPresenter<MTUSettingActivity<T>, MtuDeviceGateway>(this) as T
    }

    override fun initView() {
        initTitle()
        mtuEditText = findViewById(IdRes2.device_mtu_et)
        addEditTextWatcher()
    }

    fun getDevice(): Device {
        return device
    }

    fun setDevice(device: Device) {
        this.device = device
    }

    override fun onClick(v: View?) {
        when (v!!.getId()) {
            IdRes2.title_left_image -> finish()
            IdRes2.title_right_text ->
                if (!TextUtils.isEmpty(findViewCached<EditText>(IdRes2.device_mtu_et)!!.text)) {
                    mtuEntity?.config?.table?.mtu?.mtu = findViewCached<EditText>(IdRes2.device_mtu_et)!!.text.toString().toInt()
                    mPresenter.saveMtu(getDevice(), mtuEntity)
                }
        }
    }

    // Looks views up by id once and caches them.
    inline fun <reified T: View> findViewCached(id: Int): T? {
        // A cache miss falls back to findViewById.
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view == null) {
                // A failed lookup is not cached, so the next call searches again.
                return null
            }
            viewCache[id] = view
        }
        return view as T?
    }

    override fun showMtu(mtu: Int?) {

        if (--pendingRequests == 0) {
            hindProgressDialog()
        }

        // A null mtu leaves the field empty; the text change also fires the watcher, updating the
        // save button.
        findViewCached<EditText>(IdRes2.device_mtu_et)!!.setText(mtu?.toString())

    }
}
