/*
 * Confirms adding a card to a device user. The presenter holds the device, user and card read from
 * the launching bundle, and this screen shows them and lets the user pick a different associated
 * user. Picking opens ArcCardAssociatedUserActivity with request code 10001. The chosen
 * ArcUserBean comes back in onActivityResult and is passed to the presenter. Confirm appends the
 * card's id to the user's card list and sends the user through the presenter. The CardView
 * callbacks then show a toast, and one of them also posts an EventBus event and closes the screen.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcUserPresenter
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent
import com.mm.android.mobilecommon.entity.arc.ArcCardBean
import com.mm.android.mobilecommon.entity.arc.ArcUserBean
import com.mm.android.mobilecommon.mvp.BaseMvpActivity
import com.mm.android.mobilecommon.utils.AppConstant
import com.mm.android.mobilecommon.widget.CommonTitle
import app.contract.CardView
import app.contract.DeviceUserPresenter
import kotlinx.android.synthetic.main.activity_arc_add_card_confirm.*
import org.greenrobot.eventbus.EventBus
import app.res2.ColorRes
import app.res2.DrawableRes2
import res.IdRes2
import res.LayoutRes
import res.StringRes

class ArcAddCardConfirmActivity<P : DeviceUserPresenter>() : BaseMvpActivity<P>(), CardView {

    /**
     * Found in initView; initTitle and its click listener need it to be set first.
     */
    private var titleBar: CommonTitle? = null

    override fun initLayout() {
        setContentView(LayoutRes.activity_arc_add_card_confirm)
    }

    override fun initPresenter() {
        // The concrete presenter is cast to P without a check, so P must be a type that
        // ArcUserPresenter satisfies.
        mPresenter = ArcUserPresenter(this, this) as P
    }

    override fun initView() {
        titleBar = findViewById<CommonTitle?>(IdRes2.title)
        initTitle()
    }

    private fun initTitle() {
        // Only the back icon is passed; the two zero arguments leave the other resources empty,
        // and the centre text is set from add_card instead.
        titleBar!!.initView(
            DrawableRes2.mobile_common_title_back, 0,
            0
        )
        titleBar!!.setTitleTextCenter(getString(StringRes.add_card))
        titleBar!!.setVisibleBottom(View.VISIBLE)
        titleBar!!.setOnTitleClickListener { requestCode: Int ->
            this.onTitleBackClick(requestCode)
        }
    }

    override fun bindEvent() {
        btn_confirm.setOnClickListener(View.OnClickListener { v: View? ->
            if (mPresenter.getDevice() != null && mPresenter.getUser() != null && mPresenter.getCard() != null) {
                if (mPresenter.getUser().getCard() == null) {
                    // A user with no card list gets an empty one so that the id can be added.
                    mPresenter.getUser().setCard(ArrayList())
                }
                // A card id the user already has is rejected with a toast. Otherwise the id is
                // appended to the user's list and the updated user is sent through
                // unbindUserDevice.
                if (!mPresenter.getUser().getCard()
                        .contains(mPresenter.getCard().cardId)
                ) {
                    mPresenter.getUser().getCard().add(mPresenter.getCard().cardId)
                    mPresenter.unbindUserDevice(mPresenter.getDevice(), mPresenter.getUser())
                } else {
                    showToast(StringRes.request_card_error)
                }
            }
        })
        tv_associated_users.setOnClickListener(View.OnClickListener { v: View? ->
            val bundle = Bundle()
            bundle.putSerializable(AppConstant.DEVICE, mPresenter.getDevice())
            // Request code 10001 is matched in onActivityResult to read back the chosen user.
            goToActivityForResult(ArcCardAssociatedUserActivity::class.java, bundle, 10001)
        })
    }

    override fun initData() {
        // The presenter must parse the bundle first, because every getter below reads what it
        // stored.
        mPresenter.dispatchBundleData(bundle)
        // When isUserValid is true, the row asks for a selection, shows its arrow and the card id
        // is filled in. Otherwise it shows the presenter's user name with no arrow.
        if (mPresenter.isUserValid()) {
            tv_associated_users.let {
                it.setLeftText(getString(StringRes.add_device_please_select))
                it.setLeftTextColor(getResources().getColor(ColorRes.color_common_level2_text))
                it.showRightIvView(true)
            }
            tv_card_id.setText(mPresenter.getCard().cardId)
        } else {
            tv_associated_users.let {
                it.setLeftText(mPresenter.getUser().getName())
                it.setLeftTextColor(getResources().getColor(ColorRes.color_common_all_tabbar_text_n))
                it.showRightIvView(false)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from the user picker is handled, and a result without a bundle
        // is ignored.
        if (requestCode == 10001 && resultCode == RESULT_OK) {
            val b = data!!.getBundleExtra(AppConstant.BUNDLE_KEY)
            if (b != null) {
                val bean = b.getSerializable("Arc_User_Bean") as ArcUserBean?

                mPresenter.saveUser(bean)
                showAssociatedUser(bean)
            }
        }
    }

    private fun showAssociatedUser(user: ArcUserBean?) {
        // A null user leaves the row unchanged.
        if (user != null) {
            tv_associated_users.let {
                it.setLeftText(user.getName())
                it.setLeftTextColor(getResources().getColor(ColorRes.color_common_all_tabbar_text_n))
                it.showRightIvView(true)
            }
        }
    }

    override fun showCardLoading() {}

    override fun hideCardLoading() {}

    override fun showCard(card: ArcCardBean?) {

    }

    override fun showCardEmpty() {
    }

    override fun hideCardEmpty() {
        showToast(StringRes.emap_save_failed)
    }

    override fun onCardError() {
        showToast(StringRes.emap_save_success)
        finishAfterRelayEnable()
    }

    private fun finishAfterRelayEnable() {
        // If the screen is already finishing, no second relay-enable event is posted.
        if (!isFinishing()) {
            EventBus.getDefault().post(DeviceManagerCommonEvent("device_arc_part_modify_relay_enable"))
            finish()
        }
    }

    private fun onTitleBackClick(status: Int){
        when(status){
            // Only code 0, the back button, is handled.
            0 -> finish()
        }
    }

}
