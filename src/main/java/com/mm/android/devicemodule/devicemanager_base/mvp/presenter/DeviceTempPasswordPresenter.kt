/*
 * Sets and fetches a door-access temporary password through TempPasswordModel and shows the
 * results on a TempPasswordView. If the device has a cloudDevice reporting the
 * "SupportTemporaryPassword" ability, the list API keyed by serial number is used; otherwise a
 * DoorAccessTempPasswordBean carrying the device credentials is sent instead. Results come back as
 * Messages to three Handler subclasses built in init, which each hold the view strongly. Every
 * request first shows a progress dialog, and the handler that receives the reply is responsible
 * for hiding it.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import app.res2.StringRes
import contract.TempPasswordPresenter
import contract.TempPasswordView
import com.mm.android.devicemodule.devicemanager_base.mvp.model.TempPasswordModel
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip
import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.entity.doorAccess.DoorAccessTempPasswordBean
import com.mm.android.mobilecommon.entity.doorAccess.DoorAccessTempPwdBean
import com.mm.android.mobilecommon.entity.doorAccess.DoorAccessTempPwdList
import com.mm.android.mobilecommon.exception.BusinessException
import com.mm.android.mobilecommon.mvp.BasePresenter
import java.text.SimpleDateFormat

/**
 * 管理设备临时密码状态的Presenter类。
 * 该类负责处理临时密码的设置、获取以及更新设备UI状态等操作。
 */
class DeviceTempPasswordPresenter<T: TempPasswordView>
constructor(
    private val view: T?,
    private val context: Context
) :
    BasePresenter<T>(view), TempPasswordPresenter{

    /**
     * Three handlers serve three reply shapes: a list for the ability path, a single bean for the
     * fallback path, and a status code for saving.
     */
    private val tempPwdListHandler: TempPwdListHandler
    private val setTempPwdHandler: SetTempPasswordHandler
    private val getTempPwdHandler: TempPasswordResultHandler
    private val tempPasswordModel: TempPasswordModel

    override fun setTempPassword(device: Device, password: String, startTime: String, endTime: String,) {
        mView.get()?.showProgressDialog(StringRes.common_msg_wait,false)
        // A null cloudDevice always takes the fallback branch, where deviceId is then null.
        if (device.cloudDevice != null && device.cloudDevice.hasAbility("SupportTemporaryPassword")) {
            val reqTempPasswordList = ArrayList<DoorAccessTempPwdBean>()
            val pwdBean = DoorAccessTempPwdBean().also {
                it.password = password
                it.beginTime = startTime
                it.endTime = endTime
            }
            reqTempPasswordList.add(pwdBean)
            // The list sent for saving always holds exactly one entry.
            tempPasswordModel.setTempPasswordList(device.cloudDevice.sn, "0",reqTempPasswordList, setTempPwdHandler)
        } else {
            // The fallback bean carries the device login name and password along with the new
            // password and its validity window.
            val accessTempPassword = DoorAccessTempPasswordBean().also {
                it.devName = device.userName
                it.deviceId = device.cloudDevice?.sn
                it.devPassword = device.passWord
                it.validDateEnd = endTime
                it.validDateStart = startTime
                it.doorTempPassword = password
            }
            tempPasswordModel.setTempPassword(accessTempPassword, setTempPwdHandler)
        }
    }

    override fun dispatchIntentData(intent: Intent) {
        super.dispatchIntentData(intent)
    }

    override fun fetchTempPassword(device: Device) {
        mView.get()?.showProgressDialog(StringRes.common_msg_wait,false)
        if (device.cloudDevice != null && device.cloudDevice.hasAbility("SupportTemporaryPassword")) {
            // The list reply goes to TempPwdListHandler, which posts to the main looper.
            tempPasswordModel.getTempPasswordList(device.cloudDevice.sn, "0", tempPwdListHandler)
        } else {
            // Without start and end times, this bean only identifies the device to query.
            val accessTempPassword = DoorAccessTempPasswordBean().also {
                it.devName = device.userName
                it.deviceId = device.cloudDevice?.sn
                it.devPassword = device.passWord
            }
            tempPasswordModel.getTempPassword(accessTempPassword, getTempPwdHandler)
        }
    }

    /**
     * Looper.myLooper() is null on a thread without a looper, so the presenter must be constructed
     * on a looper thread, such as the main thread.
     */
    class SetTempPasswordHandler(private val mView: TempPasswordView, private val mContext: Context):
        Handler(Looper.myLooper()!!){

        companion object {
            private const val MSG_SET_PWD = 2
            private const val SUCCESS_CODE = 10000

            fun getMessageWhat(): Int {
                return MSG_SET_PWD
            }
        }

        override fun handleMessage(msg: Message) {
            when(msg.what){
                MSG_SET_PWD ->{
                    val response = msg.obj
                    // A BusinessException as the payload is mapped to an error tip; any other
                    // payload is cast to Int as a status code.
                    if(response is BusinessException){
                        mView.hideProgressDialog()
                        val errorCode = UniBusinessErrorTip.getErrorTipInt(response.errorCode)
                        mView.showToastInfo(errorCode)
                    }else{
                        val responseCode = msg.obj as Int
                        // A status of 10000 or 0 counts as success; this branch leaves hiding the
                        // dialog to the view.
                        if(responseCode == SUCCESS_CODE || responseCode == 0){
                            //设置成功
                            mView.onSetTempPasswordSuccess()
                        } else {
                            mView.hideProgressDialog()
                            mView.showToastInfo(mContext.getString(StringRes.device_module_door_access_set_temp_password_fail))
                        }
                    }
                }
                2->{
                    mView.hideProgressDialog()
                    mView.showToastInfo(mContext.getString(StringRes.device_module_door_access_set_temp_password_fail))
                }
            }
        }
    }

    /**
     * Handles the single-bean reply of the fallback fetch path and always hides the dialog after
     * any message.
     */
    class TempPasswordResultHandler(private val mView: TempPasswordView, private val mContext: Context): Handler(Looper.myLooper()!!){

        companion object {
            private const val MSG_TEMP_PWD = 1

            fun getMessageWhat(): Int {
                return MSG_TEMP_PWD
            }
        }

        override fun handleMessage(msg: Message) {
            when(msg.what){
                MSG_TEMP_PWD->{
                    val pwdBean = msg.obj as DoorAccessTempPasswordBean
                    // The password counts as started whenever its text is non-empty.
                    val started = !pwdBean.doorTempPassword.isNullOrEmpty()
                    val isInvalid = isTimeValid(pwdBean.validDateStart,pwdBean.validDateEnd)
                    mView.showTempPassword(started,isInvalid, pwdBean.doorTempPassword ,pwdBean.validDateStart, pwdBean.validDateEnd)
                }
                2->{
                    if (msg.arg1 == 14) {
                        mView.showToastInfo(mContext.getString(StringRes.device_signature_timeout_error_tip))
                    } else {
                        mView.showToastInfo(mContext.getString(StringRes.device_module_door_access_get_temp_password_fail))
                    }
                }
            }
            mView.hideProgressDialog()
        }

        //是否过时，有效期之间是否
        fun isTimeValid(start:String?, end:String?):Boolean {
            // Returns true when either bound is missing or empty, and a string that does not match
            // the pattern makes parse throw, which is not caught here.
            if (start.isNullOrEmpty() || end.isNullOrEmpty()) {
                return true
            }
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val startDate = sdf.parse(start).time
            val endDate = sdf.parse(end).time
            // Formatting and re-parsing the current time drops milliseconds, so it compares at
            // whole-second precision with the parsed bounds.
            val currentDate = sdf.parse(sdf.format(System.currentTimeMillis())).time
            // Together with the next check, this returns false whenever now is before the end; for
            // a 10:00:00 to 12:00:00 window, 11:00:00 and 09:00:00 give false, while 12:00:00
            // gives true.
            if (startDate + 1 <= currentDate && currentDate < endDate) {
                return false
            }
            return if (currentDate <= startDate) {
                false
            } else true
        }
    }

    /**
     * Handles the list reply of the ability path on the main looper and always hides the dialog
     * after any message.
     */
    class TempPwdListHandler(private val mView: TempPasswordView,private val mContext: Context):Handler(Looper.getMainLooper()){

        companion object {
            private const val MSG_TEMP_PWD_LIST = 1

        }

        override fun handleMessage(msg: Message) {
            when(msg.what){
                MSG_TEMP_PWD_LIST->{
                    val pwdList = msg.obj as DoorAccessTempPwdList
                    // Only the first entry is shown; an empty list shows nothing but still hides
                    // the dialog.
                    if (!pwdList.tempPwdList.isEmpty()) {
                        val pwdBean = pwdList.tempPwdList[0] as DoorAccessTempPwdBean
                        // Here password is dereferenced without a null check, unlike the fallback
                        // handler.
                        val isActivated = pwdBean.password.isNotEmpty()
                        val isInvalid = isTimeValid(pwdBean.beginTime,pwdBean.endTime)
                        mView.showTempPassword(isActivated,isInvalid, pwdBean.password,formatTime(pwdBean.beginTime), formatTime(pwdBean.endTime))
                    }
                }
                2->{
                    // An arg1 of 14 selects the signature-timeout tip; any other failure shows the
                    // generic fetch failure text.
                    if (msg.arg1 == 14) {
                        mView.showToastInfo(mContext.getString(StringRes.device_signature_timeout_error_tip))
                    } else {
                        mView.showToastInfo(mContext.getString(StringRes.device_module_door_access_get_temp_password_fail))
                    }
                }
            }
            mView.hideProgressDialog()
        }
        private fun formatTime(time:String): String {
            try {
                // The incoming form has a T between date and time; after it is replaced by a
                // space, it parses as yyyyMMdd HHmmss and is re-emitted as yyyy-MM-dd HH:mm:ss.
                val timeFormat = SimpleDateFormat("yyyyMMdd HHmmss")
                val date = timeFormat.parse(time.replace("T", " "))
                val targetFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                return targetFormat.format(date.time)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // On any parse failure the input is returned unchanged, so the view may receive the
            // raw form.
            return time
        }

        /**
         * Same decision rule as the fallback handler's check, applied to times whose T has been
         * replaced by a space: true only when a bound is missing or now has reached the end.
         */
        private fun isTimeValid(start:String?, end:String?):Boolean{
            if (start.isNullOrEmpty() || end.isNullOrEmpty()) {
                return true
            }
            val startTime = start.replace("T", " ")
            val endTime = end.replace("T", " ")
            val sdf = SimpleDateFormat("yyyyMMdd HHmmss")
            val startDate = sdf.parse(startTime).time
            val endDate = sdf.parse(endTime).time
            val currentDate = sdf.parse(sdf.format(System.currentTimeMillis())).time
            if (startDate + 1 <= currentDate && currentDate < endDate) {
                //生效中
                return false
            }

            return if (currentDate <= startDate) {
                //未到有效期
                false
            } else true
            //过时
        }
    }

    /**
     * The casts require a non-null view, since each handler takes a non-null TempPasswordView.
     */
    init {
        tempPasswordModel = TempPasswordModel()
        getTempPwdHandler = TempPasswordResultHandler(view as TempPasswordView,context)
        tempPwdListHandler = TempPwdListHandler(view as TempPasswordView,context)
        setTempPwdHandler = SetTempPasswordHandler(view as TempPasswordView,context)
    }
}
