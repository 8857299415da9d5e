/*
 * Reads and saves a device's alarm linkage settings for a view. dispatchIntentData must run first:
 * it takes the Device from the intent, looks up the stored DeviceEntity with the same serial
 * number and shows its parsed capabilities. The load and save tasks then read the serial number,
 * getUserName and getRealPwd from deviceEntity. Their handlers update the view through viewRef.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter

import android.content.Context
import android.content.Intent
import app.contract.DeviceLinkWarnOps
import app.contract.DeviceLinkWarnView
import app.res2.StringRes
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao
import com.mm.android.mobilecommon.dmss.gson.Gsoner
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity
import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.mvp.BasePresenter
import com.mm.android.mobilecommon.thread.RxThread
import com.mm.android.mobilecommon.utils.AppConstant
import java.lang.ref.WeakReference
import sdk.AppContext

/**
 * @function 联动告警
 */
class DeviceLinkWarnPresenter<T : DeviceLinkWarnView>(view: T, private val context: Context) :
    BasePresenter<T>(view), DeviceLinkWarnOps {

    private var device: Device? = null

    /**
     * Read by LinkWarnTask and SetLinkWarnTask, which dereference it with !!, so it must be set
     * before loadLinkWarn or setLinkWarn is called; only this class assigns it.
     */
    var deviceEntity: DeviceEntity? = null
        private set

    /**
     * 供处理器访问视图
     */
    val viewRef: WeakReference<T>
        get() = mView

    override fun dispatchIntentData(intent: Intent) {
        super.dispatchIntentData(intent)

        // The intent must carry a Device under AppConstant.DEVICE, because the next statement
        // dereferences it with !!.
        device = intent.getSerializableExtra(AppConstant.DEVICE) as Device?

        deviceEntity =
            DeviceDao.getInstance(context, AppContext.getAccountProvider().getUsername(3)).getDeviceBySN(
                device!!.cloudDevice.sn
            )
        mView.get()?.showDeviceCaps(
            Gsoner.getInstance().fromJson(deviceEntity?.caps, DeviceCaps::class.java)
        )
    }


    /**
     * 获取联动告警
     */
    override fun loadLinkWarn() {
        mView.get()?.showProgressDialog(StringRes.common_msg_wait, false)

        val mRxThread = LinkWarnTask(LinkWarnHandler(this), this)
        addRxSubscription(RxThread().createThread(mRxThread))
    }

    /**
     * 保存联动告警
     */
    override fun setLinkWarn(event: Boolean, emailEnable: Boolean) {
        mView.get()?.showProgressDialog(StringRes.common_msg_wait, false)

        val mRxThread =
            SetLinkWarnTask(SetLinkWarnHandler(this),this, event, emailEnable)
        addRxSubscription(RxThread().createThread(mRxThread))
    }

}
