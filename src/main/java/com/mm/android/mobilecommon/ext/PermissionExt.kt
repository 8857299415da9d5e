/*
 * Wraps runtime permission checks and requests as Context extensions that report a yes/no result
 * through a callback. Each request function first checks the permission. If it is missing, it
 * shows a CommonAlertDialog with the caller's message, and only the confirm button goes on to ask
 * HiPermission, through requestSinglePermission or requestMultiPermission. Storage maps to a
 * different permission per SDK level: partial media access from UPSIDE_DOWN_CAKE,
 * READ_MEDIA_IMAGES from TIRAMISU, and WRITE_EXTERNAL_STORAGE below that. The callback may run
 * before the call returns (already granted) or later from a dialog button, so callers must act
 * inside it.
 */
package com.mm.android.mobilecommon.ext

import android.Manifest
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import com.mm.android.mobilecommon.R
import com.mm.android.mobilecommon.dialog.CommonAlertDialog
import com.mm.android.mobilecommon.permission.HiPermission
import com.mm.android.mobilecommon.permission.MultiPermissionCallback
import me.weyye.hipermission.PermissionItem

/**
 * Most checks in this file go through here; requestMultiPermission leaves the check to
 * HiPermission.
 */
fun Context.checkSinglePermission(permission: String): Boolean {
    return HiPermission.checkPermission(this, permission)
}

/**
 * On UPSIDE_DOWN_CAKE this returns false when only user-selected media access was granted, since
 * it tests READ_MEDIA_IMAGES alone.
 */
fun Context.checkStoragePermission(): Boolean {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        checkSinglePermission(Manifest.permission.READ_MEDIA_IMAGES)
    } else {
        checkSinglePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }
}

@Suppress("unused")
fun Context.hasReadUserSelectedPermission(): Boolean {
    return checkSinglePermission(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
}

/**
 * From Q upward this reports true without checking or prompting. Below Q it uses the
 * WRITE_EXTERNAL_STORAGE dialog flow with permanentDenied false, so cancelling reports false.
 */
fun Context.requestStoragePermissionQ(tipMsg: String, callback: (Boolean) -> Unit) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        callback(true)
    } else {
        requestStoragePermission(tipMsg, false, callback)
    }
}

/**
 * permanentDenied only changes the cancel button: when true, cancelling invokes nothing, so l
 * never runs. Confirm passes l to requestSinglePermission, which reports the system result.
 */
@RequiresApi(Build.VERSION_CODES.TIRAMISU)
fun Context.requestAudioPermission(tipMsg: String, permanentDenied:Boolean, l : ((Boolean)->Unit)? = null) {
    if (!checkSinglePermission(Manifest.permission.READ_MEDIA_AUDIO)) {
        val builder = CommonAlertDialog.Builder(this).setMessage(tipMsg)
        builder.setPositiveButton(R.string.common_confirm) { _, _ ->
            requestSinglePermission(Manifest.permission.READ_MEDIA_AUDIO, l)
        }
        builder.setNegativeButton(R.string.common_cancel) { _, _ ->
            if (!permanentDenied){
                //被拒绝
                l?.invoke(false)
            }
        }.show()
    } else {
        //已经获取权限
        l?.invoke(true)
    }
}

/**
 * Same dialog-then-request flow as requestAudioPermission, for READ_MEDIA_VIDEO.
 */
@RequiresApi(Build.VERSION_CODES.TIRAMISU)
fun Context.requestVideoPermission(tipMsg: String, permanentDenied:Boolean, l : ((Boolean)->Unit)? = null) {
    if (!checkSinglePermission(Manifest.permission.READ_MEDIA_VIDEO)) {
        val builder = CommonAlertDialog.Builder(this).setMessage(tipMsg)
        builder.setPositiveButton(R.string.common_confirm) { _, _ ->
            requestSinglePermission(Manifest.permission.READ_MEDIA_VIDEO, l)
        }
        builder.setNegativeButton(R.string.common_cancel) { _, _ ->
            if (!permanentDenied){
                //被拒绝
                l?.invoke(false)
            }
        }.show()
    } else {
        //已经获取权限
        l?.invoke(true)
    }
}

/**
 * Same flow for READ_MEDIA_IMAGES; requestStoragePermission uses it on TIRAMISU.
 */
@RequiresApi(Build.VERSION_CODES.TIRAMISU)
fun Context.requestImagesPermission(tipMsg: String,  permanentDenied: Boolean, l: ((Boolean) -> Unit)? = null) {
    if (!checkSinglePermission(Manifest.permission.READ_MEDIA_IMAGES)) {
        val builder = CommonAlertDialog.Builder(this).setMessage(tipMsg)
        builder.setPositiveButton(R.string.common_confirm) { _, _ ->
            requestSinglePermission(Manifest.permission.READ_MEDIA_IMAGES, l)
        }
        builder.setNegativeButton(R.string.common_cancel) { _, _ ->
            if (!permanentDenied){
                //被拒绝
                l?.invoke(false)
            }
        }.show()
    } else {
        //已经获取权限
        l?.invoke(true)
    }
}

/**
 * Prompts only when READ_MEDIA_IMAGES is missing, then requests it together with
 * READ_MEDIA_VISUAL_USER_SELECTED in one multi-permission call.
 */
@RequiresApi(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
fun Context.requestMediaUserSelectedPermission(tipMsg: String,  permanentDenied: Boolean, callback: ((Boolean) -> Unit)? = null) {
    if (!checkSinglePermission(Manifest.permission.READ_MEDIA_IMAGES)) {
        val builder = CommonAlertDialog.Builder(this).setMessage(tipMsg)
        builder.setPositiveButton(R.string.common_confirm) { _, _ ->
            requestMultiPermission(mutableListOf(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED))
            { aBoolean, _ ->
                if (aBoolean == true) {
                    //已经获取权限
                    callback?.invoke(true)
                }else if(checkSinglePermission(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)) {
                    callback?.invoke(true)
                }else {
                    callback?.invoke(false)
                }
            }
        }
        builder.setNegativeButton(R.string.common_cancel) { _, _ ->
            if (!permanentDenied) {
                //被拒绝
                callback?.invoke(false)
            }
        }.show()
    } else {
        //已经获取权限
        callback?.invoke(true)
    }
}

/**
 * Fixes permanentDenied to false, so cancelling the dialog always reports false.
 */
fun Context.requestStoragePermission(tipMsg: String, callback: (Boolean) -> Unit) {
    requestStoragePermission(tipMsg, false, callback)
}

/**
 * Chooses the flow by SDK level, checking the newest first so that UPSIDE_DOWN_CAKE gets the
 * partial-access flow rather than the TIRAMISU one. Below TIRAMISU the dialog flow for
 * WRITE_EXTERNAL_STORAGE is written inline.
 */
fun Context.requestStoragePermission(tipMsg: String,  permanentDenied: Boolean, callback: (Boolean) -> Unit) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
        requestMediaUserSelectedPermission(tipMsg, permanentDenied, callback)
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        requestImagesPermission(tipMsg, permanentDenied, callback)
    } else {
        if (!checkSinglePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            val builder = CommonAlertDialog.Builder(this).setMessage(tipMsg)
            builder.setPositiveButton(R.string.common_confirm) { _, _ ->
                requestSinglePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, callback)
            }
            builder.setNegativeButton(R.string.common_cancel) { _, _ ->
                if (!permanentDenied){
                    //被拒绝
                    callback(false)
                }
            }.show()
        } else {
            //已经获取权限
            callback(true)
        }
    }
}

/**
 * Fixes permanentDenied to false, so cancelling reports false.
 */
fun Context.requestCameraPermission(tipMsg: String,  callback: ((Boolean) -> Unit)) {
    requestCameraPermission(tipMsg, false, callback)
}

/**
 * Same dialog-then-request flow for CAMERA; with permanentDenied true, cancelling leaves callback
 * uncalled.
 */
fun Context.requestCameraPermission(tipMsg: String, permanentDenied: Boolean, callback: ((Boolean) -> Unit)) {
    if (!checkSinglePermission(Manifest.permission.CAMERA)) {
        val builder = CommonAlertDialog.Builder(this).setMessage(tipMsg)
        builder.setPositiveButton(R.string.common_confirm) { _, _ ->
            requestSinglePermission(Manifest.permission.CAMERA, callback)
        }
        builder.setNegativeButton(R.string.common_cancel) { _, _ ->
            if (!permanentDenied){
                //被拒绝
                callback(false)
            }
        }.show()
    } else {
        //已经获取权限
        callback(true)
    }
}


/**
 * Fixes permanentDenied to false, so cancelling reports false.
 */
fun Context.requestLocationPermission(tipMsg: String,  callback: ((Boolean) -> Unit)) {
    requestLocationPermission(tipMsg, false, callback)
}

/**
 * Only ACCESS_FINE_LOCATION is checked and requested; coarse location alone still counts as not
 * granted here.
 */
fun Context.requestLocationPermission(tipMsg: String, permanentDenied: Boolean, callback: ((Boolean) -> Unit)) {
    if (!checkSinglePermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
        val builder = CommonAlertDialog.Builder(this).setMessage(tipMsg)
        builder.setPositiveButton(R.string.common_confirm) { _, _ ->
            requestSinglePermission(Manifest.permission.ACCESS_FINE_LOCATION, callback)
        }
        builder.setNegativeButton(R.string.common_cancel) { _, _ ->
            if (!permanentDenied){
                //被拒绝
                callback(false)
            }
        }.show()
    } else {
        //已经获取权限
        callback(true)
    }
}

//通知请求区分Android版本
fun Context.requestNotificationPermission(l: ((Boolean) -> Unit)? = null) {
    // Below TIRAMISU there is no runtime notification permission, so l gets true without a check.
    // From TIRAMISU the system request is made directly, with no explanatory dialog first.
    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU) {
        if (!checkSinglePermission(Manifest.permission.POST_NOTIFICATIONS)) {
            requestSinglePermission(Manifest.permission.POST_NOTIFICATIONS, l)
        } else {
            //已经获取权限
            l?.invoke(true)
        }
    }else{
        l?.invoke(true)
    }
}

/**
 * Only onDeny and onGuarantee forward a result; the list, close and finish callbacks are empty. If
 * HiPermission ends through one of those alone, callback never runs.
 */
fun Context.requestSinglePermission(permission: String, callback: ((Boolean) -> Unit)? = null) {
    HiPermission.create(this)
        .checkSinglePermission(permission, object : MultiPermissionCallback {
            override fun onDeny(permission: String, position: Int) {
                //被拒绝
                callback?.invoke(false)
            }

            override fun onGuarantee(permission: String, position: Int) {
                callback?.invoke(true)
            }

            override fun onClose() {

            }

            override fun onFinish() {

            }

            override fun onDenyList(denyList: MutableList<String>?) {

            }

            override fun onGuaranteeList(guaranteeList: MutableList<String>?) {

            }

        })
}

/**
 * 多权限时的接口,列表应当是动态的
 */
fun Context.requestMultiPermission(permissionItems: MutableList<String>,
                                   callback: ((Boolean?, MutableList<String>?) -> Unit)? = null
) {
    // Each permission string becomes a PermissionItem in its original order. The items are
    // gathered in tempList and copied into permissionList, which is then set on the request.
    HiPermission.create(this).apply {
            val tempList = mutableListOf<PermissionItem>()

            val permissionList = mutableListOf<PermissionItem>()
            permissionList.addAll(tempList.also {
                for (i in permissionItems.indices) {
                    it.add(PermissionItem(permissionItems[i]))
                }
            })

            this.permissions(permissionList)
        }.checkMutiPermission(object : MultiPermissionCallback {
            override fun onClose() {
                //用户关闭权限申请
            }

            override fun onFinish() {
                //所有权限申请完成
            }

            override fun onDeny(permission: String, position: Int) {
                //单个权限拒绝回调
            }

            override fun onGuarantee(permission: String, position: Int) {
                //单个权限允许回调
            }

            // Reports false together with the denied names. onGuaranteeList reports true with a
            // null list, so a list is passed only on denial.
            override fun onDenyList(denyList: MutableList<String>?) {
                //申请的权限中有被拒绝的
                callback?.invoke(false, denyList)
            }

            override fun onGuaranteeList(guaranteeList: MutableList<String>?) {
                //申请的权限全部允许
                callback?.invoke(true, null)
            }

        })
}
