/*
 * Drives one card-enrollment attempt for a device user. On start it loads the launch bundle into
 * the presenter, sends either a bind or a save request, and starts a countdown from 30 shown in a
 * text view. The presenter reports back through the CardView callbacks: a returned card opens the
 * confirmation screen and closes this one, and an empty result simply closes it. Cancel stops the
 * countdown and asks the presenter to load the device's users. Tapping the timer icon once retry
 * is offered restarts the countdown and resends the same request.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.contract.DeviceUserPresenter
import app.contract.CardView
import app.res2.DrawableRes2
import res.IdRes2
import res.LayoutRes
import res.StringRes
import com.talberel.huadesign.button.HDButton
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcUserPresenter
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent
import com.mm.android.mobilecommon.entity.arc.ArcCardBean
import com.mm.android.mobilecommon.mvp.BaseMvpActivity
import com.mm.android.mobilecommon.utils.AppConstant
import com.mm.android.mobilecommon.widget.CommonTitle
import com.mm.android.mobilecommon.widget.SimpleHandlerCountdownHelper
import org.greenrobot.eventbus.EventBus

class ArcAddNewCardActivity<T : DeviceUserPresenter> : BaseMvpActivity<T>(), CardView {
    private var titleBar: CommonTitle? = null
    /**
     * Null until startCountdown finds a device in the presenter, so later uses go through a safe
     * call or a local null check.
     */
    private var countdownHelper: SimpleHandlerCountdownHelper? = null
    /**
     * Guards against a second finish when a callback arrives while the screen is already closing.
     */
    private fun finishIfNotFinishing() {
        if (!isFinishing) finish()
    }

    override fun onDestroy() {
        // Stops the countdown before teardown; the safe call covers the case where no request was
        // sent and no helper exists.
        countdownHelper?.stop()
        super.onDestroy()
    }

    override fun initLayout() {
        setContentView(LayoutRes.activity_arc_add_new_card)
    }

    override fun initPresenter() {
        // Unchecked cast: the concrete presenter has to satisfy T for later calls to work.
        mPresenter = ArcUserPresenter(this, this) as T
    }

    override fun initData() {
        // Must run before startCountdown, which reads the device and user that this bundle fills
        // in.
        mPresenter.dispatchBundleData(bundle)
        startCountdown()
    }

    override fun initView() {
        titleBar = findViewById(IdRes2.title)
        initTitle()
    }

    override fun bindEvent() {
        findViewById<HDButton>(IdRes2.btn_cancel).setOnClickListener { v -> onCancelClick(v) }
        findViewById<ImageView>(IdRes2.iv_time_down).setOnClickListener { v -> onRetryClick(v) }
    }

    override fun showCardLoading() {
        showToast(StringRes.device_soft_ap_step7_confirm_error_tips1)
    }

    override fun hideCardLoading() {
        showToast(StringRes.cancel_add_card_failed)
    }

    override fun showCard(bean: ArcCardBean?) {
        if (bean != null) {
            val bundle = Bundle()
            bundle.putSerializable("Arc_Card_Bean", bean)
            // The confirmation screen receives isUserValid under the key from_arc_home, together
            // with the card and device.
            bundle.putBoolean("from_arc_home", mPresenter.isUserValid)
            bundle.putSerializable(AppConstant.DEVICE, mPresenter.device)
            goToActivity(ArcAddCardConfirmActivity::class.java, bundle)
            // Closes this screen so that back from the confirmation screen does not return to a
            // finished attempt.
            finishIfNotFinishing()
        }
    }

    override fun showCardEmpty() {
        finishIfNotFinishing()
    }

    override fun hideCardEmpty() {
    }

    override fun onCardError() {
        EventBus.getDefault().post(DeviceManagerCommonEvent("device_arc_add_card_success"))
        finish()
    }

    private fun initTitle() {
        titleBar!!.initView(DrawableRes2.mobile_common_title_back, 0, 0)
        titleBar!!.setTitleTextCenter(getString(StringRes.add_card))
        titleBar!!.setVisibleBottom(0)
        titleBar!!.setOnTitleClickListener { id: Int -> onTitleClick(id) }
    }

    private fun onTitleClick(id: Int) {
        when (id) {
            0 -> finish()
        }
    }

    private fun onCancelClick(view: View) {
        // Stops the countdown before asking the presenter for the device's users; without a device
        // nothing is requested.
        countdownHelper?.stop()
        val device = mPresenter.device
        if (device != null) {
            mPresenter.loadUserDevice(device)
        }
    }

    // Only acts once the countdown has run out and offers a retry
    private fun onRetryClick(view: View) {
        val helper = countdownHelper
        if (helper != null && "try_again" == helper.status) {
            // Restarts from 30 and repeats the choice made in startCountdown, so a retry resends
            // either the bind or the save.
            helper.reStart(30)
            val device = mPresenter.device
            val user = mPresenter.user
            if (device != null && mPresenter.isUserValid) {
                mPresenter.bindUserDevice(device, user)
            } else if (device != null && user != null) {
                mPresenter.saveUserDevice(device, user.id.toString(), user.card, user.group)
            }
        }
    }

    /**
     * Picks the request. A device plus a valid user sends a bind; otherwise a device plus a
     * non-null user sends a save with the user's id as a string, its card and group. With no
     * device, or an invalid and null user, nothing is sent and no helper is created, so retry and
     * cancel do nothing.
     */
    private fun startCountdown() {
        val device = mPresenter.device
        val user = mPresenter.user
        if (device != null && mPresenter.isUserValid) {
            mPresenter.bindUserDevice(device, user)
            // The two branches differ only in which request is sent and which end handler is
            // attached.
            countdownHelper = SimpleHandlerCountdownHelper(30, findViewById<TextView>(IdRes2.tv_countdown))
            countdownHelper!!.setHelperListener { onCountdownEndedAfterBind() }
            countdownHelper!!.start()
        } else if (device != null && user != null) {
            mPresenter.saveUserDevice(device, user.id.toString(), user.card, user.group)
            countdownHelper = SimpleHandlerCountdownHelper(30, findViewById<TextView>(IdRes2.tv_countdown))
            countdownHelper!!.setHelperListener { onCountdownEndedAfterRequest() }
            countdownHelper!!.start()
        }
    }

    private fun onCountdownEndedAfterBind() {
        // Both end handlers put the retry text into the countdown view.
        findViewById<TextView>(IdRes2.tv_countdown).setText(StringRes.mobile_common_download_manager_retry)
    }

    private fun onCountdownEndedAfterRequest() {
        findViewById<TextView>(IdRes2.tv_countdown).setText(StringRes.mobile_common_download_manager_retry)
    }
}
