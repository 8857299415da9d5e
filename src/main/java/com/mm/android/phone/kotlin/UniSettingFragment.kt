/*
 * Builds the "me" tab of the phone app: the account header, shortcut rows to account,
 * device-share, deposit, file, favorite and settings pages, and a strip of recent local media.
 * onActivityCreated runs initData and then setupClickListeners, and onResume calls
 * refreshUserView, which redraws the login state, refreshes the head image and asks the presenter
 * to query local files. showMediaFiles, the SettingView callback, turns a file result into the
 * strip. The head image is read on a worker thread from a cached file or loaded from the account's
 * URL, with remote bitmaps arriving through onHeadBitmapReady; both paths crop it with
 * makeCircleBitmap and post it to the UI thread. EventBus events set the imouLc and
 * needShowUpgrade flags, which steer what the share, deposit and about rows open.
 */
package com.mm.android.phone.kotlin

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.mm.android.devicemodule.devicemanager_phone.p_home.GenerateDevicecardActivity
import com.mm.android.devicemodule.devicemanager_phone.p_home.HomeDeviceShareActivity
import com.mm.android.devicemodule.devicemanager_phone.p_home.MultiDepositActivity
import com.mm.android.devicemodule.devicemanager_phone.widget.UpdateTipDialog
import com.mm.android.messagemodule.phone.PersonMessageActivity
import com.mm.android.mobilecommon.R
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent
import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.entity.user.UniUserInfo
import com.mm.android.mobilecommon.eventbus.event.BaseEvent
import com.mm.android.mobilecommon.eventbus.event.LogoutSuccessEvent
import com.mm.android.mobilecommon.ext.checkStoragePermission
import com.mm.android.mobilecommon.ext.isThirdAccount
import com.mm.android.mobilecommon.mvp.BaseMvpFragment
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle
import com.mm.android.mobilecommon.utils.BitmapHelper
import com.mm.android.mobilecommon.utils.CommonHelper
import com.mm.android.mobilecommon.utils.DHPerformanceEngine
import com.mm.android.mobilecommon.utils.LogHelper
import com.mm.android.mobilecommon.utils.SDCardUtil
import com.mm.android.mobilecommon.utils.SPUtils
import com.mm.android.mobilecommon.utils.StatusBarUtils
import com.mm.android.mobilecommon.widget.MyIconTitleViewGroup
import com.mm.android.phone.account.QRCodeActivity
import com.mm.android.phone.account.UserAccountInfoActivity
import com.mm.android.phone.kotlin.adapter.MyVideoAndImageFileAdapter
import com.mm.android.phone.kotlin.presenter.UniSettingFragmentPresenter
import com.mm.android.phone.main.CCTVMainActivity
import com.mm.android.phone.me.checkTool.CheckToolActivity
import com.mm.android.phone.more.PasswordSettingActivity
import com.nostra13.universalimageloader.core.download.ImageDownloader

import constants.AccountConstants

import contract.BasePresenter2
import contract.SettingView

import headimage.HeadImageLoader

import media.RecentFile

import sdk.AppContext

import app.device.TaskLauncher as ResetRequestHelper

import router.RouteNavigator

import helper.ActivityHelper as LanguageUtils

import java.io.File
import java.util.ArrayList

import kotlinx.android.synthetic.main.uni_setting_layout_new.*

import org.greenrobot.eventbus.EventBus

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.onClick
import org.jetbrains.anko.textResource

/**
 * The fragment is both its presenter's SettingView and HeadImageLoader's callback, so both report
 * back into it; its synthetic view properties can only be used once onCreateView has inflated the
 * layout.
 */
class UniSettingFragment : BaseMvpFragment<BasePresenter2>(), HeadImageLoader.Callback, SettingView {

    /**
     * Created by the first showMediaFiles call and reused afterwards, so later calls only update
     * its image paths and notify it.
     */
    private var fileAdapter: MyVideoAndImageFileAdapter? = null
    /**
     * Set from the isImouLC flag of a DMSSCommonEvent; with platform type 100 it decides whether
     * the share row opens the upgrade page and whether the deposit row shows the upgrade dialog.
     */
    private var imouLc = false
    lateinit var mTitleVg: MyIconTitleViewGroup
    private val loginRequestCode = 20000
    /**
     * Starts from the "needShowUpgrade" argument, follows the upgrade-check event and is cleared
     * on logout; it gates the about red dot and is passed on to the about page.
     */
    private var needShowUpgrade: Boolean = false
    /**
     * Bound to the main looper so the delayed login after the account page returns runs on the UI
     * thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Backing list of the file strip, refilled in place by showMediaFiles with at most nine files
     * plus one trailing marker entry.
     */
    private var fileList: ArrayList<RecentFile> = ArrayList()


    /**
     * Does nothing when no user name is stored. Otherwise a worker thread first shows a cached
     * local image, if storage permission is granted and the file exists, and then, when photos may
     * be loaded and the URL begins with "http", starts a remote load whose bitmap arrives in
     * onHeadBitmapReady; both can happen in one call, the remote image then replacing the cached
     * one.
     */
    private fun refreshHeadImage() {
        // 如果是头像更换时，显示更新的头像

        if (!AppContext.getUserProvider().getUsername().isNullOrEmpty()) {
            // Disk reads and scaling stay off the UI thread; each view update is posted back
            // through runOnUiThread, and if activity is null by then the update is skipped.
            Thread {
                if (requireActivity().checkStoragePermission()) {
                    // The cached head image is the account's numeric user id followed by ".0" in
                    // the thumbnail folder, as the account page saves it.
                    var mPhotoFile: File =
                        File(
                            SDCardUtil.getThumbPath(),
                            AppContext.getUserProvider().userInfo.userId.toString().toLowerCase() + ".0"
                        )
                    // Example: a user id of 12345 gives the file name "12345.0" inside the
                    // thumbnail folder.
                    if (mPhotoFile.exists()) {
                        LogHelper.d("blue", "mPhotoFile exist", null)
                        if (!TextUtils.isEmpty(ImageDownloader.Scheme.FILE.wrap(mPhotoFile.path))) {
                            val myFacePhoto =
                                BitmapHelper.getImage(mPhotoFile.path)
                            if (myFacePhoto != null) {
                                var circleBitmap =
                                    makeCircleBitmap(myFacePhoto)
                                activity?.runOnUiThread {
                                    logined_icon?.setImageBitmap(circleBitmap)
                                    (title_vg as? MyIconTitleViewGroup)?.mIconIv?.setImageBitmap(circleBitmap)
                                }
                            }
                        }
                    } else {
                        // The remote load below still runs in this case, so a URL-based head image
                        // can still appear.
                        AppContext.getUserProvider().saveHeadIconPath("")
                        LogHelper.d("blue", "mPhotoFile not exist", null)
                    }
                }
                // This step runs whether or not storage permission was granted, since it sits
                // outside the permission check.
                val handleHeadImg = AppContext.getUserProvider().userInfo.headIconUrl
                LogHelper.d("blue", "handleHeadImg = $handleHeadImg", null)
                // Only URLs starting with "http" are loaded; any other value is ignored, leaving
                // the cached or default image in place.
                if (CommonHelper.isLoadPhoto() && handleHeadImg.startsWith(
                        "http"
                    )
                ) {
                    LogHelper.d("blue", "handleHeadImg reload", null)
                    HeadImageLoader.load(
                        this@UniSettingFragment,
                        handleHeadImg
                    )
                }
            }.start()
        }
    }

    companion object {
        private const val LOGIN_REQUEST_CODE: Int = 20000
    }


    /**
     * Handles the result of the scan page opened with request code 124: it shows a progress
     * dialog, runs the reset request task with the scanner's "result" extra, then reports the
     * outcome in a toast.
     */
    private fun handleScanResult(data: Intent?) {
        if (data != null) {
            showProgressDialog(com.mm.android.direct.EasyViewerPro.R.layout.common_progressdialog_layout)
            ResetRequestHelper.runEasyViewerTask({ result, error ->
                dismissProgressDialog()
                // Only a result of 1 counts as success; any other value shows the failure text
                // with the error appended in parentheses, for example "(5)" after the text for an
                // error of 5.
                if (result == 1) {
                    toast(R.string.more_reset_request_success, Toast.LENGTH_SHORT)
                } else {
                    toast(
                        getString(R.string.more_reset_request_failed)
                                + "(" + error + ")", Toast.LENGTH_SHORT
                    )
                }
            }, data.getStringExtra("result"), "EasyViewerPlus")
        }
    }

    /**
     * Receives the remotely loaded head image started by HeadImageLoader.load in refreshHeadImage,
     * crops it to a circle and shows it in both the header icon and the title bar icon.
     */
    override fun onHeadBitmapReady(bitmap: Bitmap?) {
        // 更新UI的操作需要在主线程执行
        var circleBitmap = makeCircleBitmap(bitmap!!)
        activity?.runOnUiThread {
            logined_icon?.setImageBitmap(circleBitmap)
            (title_vg as? MyIconTitleViewGroup)?.mIconIv?.setImageBitmap(circleBitmap)
        }
    }

    /**
     * The maintenance row and its divider line are shown only when the preference provider reports
     * dcloud online and the platform type is 101; otherwise both are gone.
     */
    private fun updateMaintainVisibility() {
        if (AppContext.getPreferenceProvider().isDcloudOnline() && AppContext.getAppProvider().getPlatformType() == 101) {
            ll_maintain_service.visibility = View.VISIBLE
            line.visibility = View.VISIBLE
        } else {
            ll_maintain_service.visibility = View.GONE
            line.visibility = View.GONE
        }
    }

    /**
     * The about red dot needs all four conditions at once: a pending upgrade, the new platform,
     * platform type 100 and a stored user name.
     */
    private fun updateAboutRedDot() {
        if (needShowUpgrade && AppContext.getPreferenceProvider().isNewPlatform() && AppContext.getAppProvider().getPlatformType() == 100 && !TextUtils.isEmpty(
                AppContext.getUserProvider().getUsername()
            )
        ) {
            about_red_img.visibility = View.VISIBLE
        } else {
            about_red_img.visibility = View.GONE
        }
    }

    /**
     * Used by the title bar name, icon and arrow: without a user name it starts login, otherwise
     * it opens the account page with "from" set to "0", without waiting for a result.
     */
    private fun openAccountInfo() {
        if (TextUtils.isEmpty(AppContext.getUserProvider().getUsername())) {
            login()
        } else {
            goToActivity(
                Intent(
                    context,
                    UserAccountInfoActivity::class.java
                ).putExtra("from", "0")
            )
        }
    }

    /**
     * Wires every row of the layout once, after initData has set mTitleVg; it also acts on the
     * launch arguments and hooks the scroll view to the title bar.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    private fun setupClickListeners() {
        logining_btn.onClick {
            login()
        }
        // The icon and the name open the account page for a result, so a RESULT_OK with
        // loginRequestCode makes onActivityResult start login again.
        logined_icon.onClick {
            DHPerformanceEngine.uploadEventReport(
                context,
                DHPerformanceEngine.EventID.mine_account_manager.toString()
            )
            goToActivityForResult(
                Intent(
                    context,
                    UserAccountInfoActivity::class.java
                ).putExtra("from", "0"),
                loginRequestCode
            )
        }
        logined_name.onClick {
            DHPerformanceEngine.uploadEventReport(
                context,
                DHPerformanceEngine.EventID.mine_account_manager.toString()
            )
            goToActivityForResult(
                Intent(
                    context,
                    UserAccountInfoActivity::class.java
                ).putExtra("from", "0"),
                loginRequestCode
            )
        }

        user_card.onClick {
            DHPerformanceEngine.uploadEventReport(
                context,
                DHPerformanceEngine.EventID.mine_qr_code.toString()
            )
            goToActivity(Intent(context, QRCodeActivity::class.java))
        }

        local_config.onClick {
            DHPerformanceEngine.uploadEventReport(
                context,
                DHPerformanceEngine.EventID.mine_setting.toString()
            )
            goToActivity(Intent(context, UniLocalSettingActivity::class.java))
        }

        general_setting.onClick {
            DHPerformanceEngine.uploadEventReport(
                context,
                DHPerformanceEngine.EventID.mine_general_setting.toString()
            )
            goToActivity(Intent(context, UniGeneralSettingActivity::class.java))
        }

        sys_msg.onClick {
            goToActivity(Intent(context, PersonMessageActivity::class.java))
        }

        pwd_protect.onClick {
            goToActivityForResult(
                Intent(
                    context,
                    PasswordSettingActivity::class.java
                ), 1
            )
        }

        ll_maintain_service.onClick {
            DHPerformanceEngine.uploadEventReport(
                context,
                DHPerformanceEngine.EventID.mine_maintain_service.toString()
            )
            goToActivity(MaintainServiceActivity::class.java)
        }

        help.onClick {
            DHPerformanceEngine.uploadEventReport(
                context,
                DHPerformanceEngine.EventID.mine_help.toString()
            )
            goToActivity(Intent(context, UniNewHelperActivity::class.java))
        }

        suggestion_feedback.onClick {
            goToActivity(Intent(context, UniFeedbackActivity::class.java))
        }

        mine_setting_privacy.onClick {
            DHPerformanceEngine.uploadEventReport(
                context,
                DHPerformanceEngine.EventID.mine_privacy.toString()
            )
            goToActivity(Intent(context, UniPrivacyActivity::class.java))
        }

        about.onClick {
            DHPerformanceEngine.uploadEventReport(
                context,
                DHPerformanceEngine.EventID.mine_about.toString()
            )
            val intent = Intent(context, UniAboutActivity::class.java)
            intent.putExtra("needShowUpgrade", isNeedShowUpgrade())
            goToActivity(intent)
        }

        more_func.onClick {
            goToActivity(Intent(context, UniMoreFuncActivity::class.java))
        }
        check_tool.onClick {
            DHPerformanceEngine.uploadEventReport(
                context,
                DHPerformanceEngine.EventID.mine_tool_housekeeper.toString()
            )
            goToActivity(Intent(context, CheckToolActivity::class.java))
        }

        // Launch arguments can jump straight on: "general_goto" equal to 1 opens general settings
        // at once, and a true "sys_push" opens the message page after a 300 ms delay.
        if (arguments != null) {
            if (requireArguments().getInt("general_goto", -1) == 1) {
                goToActivity(Intent(context, UniGeneralSettingActivity::class.java))
            }

            Handler().postDelayed({
                if (requireArguments().getBoolean("sys_push")) {
                    goToActivity(Intent(context, PersonMessageActivity::class.java))
                }
            }, 300)
        }

        // The title bar views are reached through mTitleVg, which initData casts from title_vg, so
        // this method must run after initData or the lateinit field throws.
        mTitleVg.mUserNameTv.onClick {
            openAccountInfo()
        }

        mTitleVg.mIconIv.onClick {
            openAccountInfo()
        }
        mTitleVg.mArrowIv.onClick {
            openAccountInfo()
        }

        // Logged-out users are sent to login and the report event is skipped; the deposit row uses
        // the same guard.
        device_share_ll.onClick {
            if (!AppContext.getUserProvider().isLoggedIn()) {
                login()
                return@onClick
            }
            DHPerformanceEngine.uploadEventReport(
                context,
                DHPerformanceEngine.EventID.mine_device_share.toString()
            )
            // Platform type 100 on the new platform without the imouLc flag goes to the upgrade
            // page from the fragment provider; every other combination opens the share page.
            if (AppContext.getAppProvider().getPlatformType() == 100 && !isImouLc() && AppContext.getPreferenceProvider().isNewPlatform()) {
                goToActivity(AppContext.getFragmentProvider().getUpgradePage())
            } else {
                val intent = Intent(context, HomeDeviceShareActivity::class.java)
                goToActivity(intent)
            }
        }
        // For platform type 100 the deposit row never opens the deposit page: without the new
        // platform it shows a not-supported toast, and with it either the non-cancelable upgrade
        // dialog when imouLc is set or the upgrade page otherwise. Other platform types open the
        // deposit page with the current device list.
        device_multi_deposit_ll.onClick {
            if (!AppContext.getUserProvider().isLoggedIn()) {
                login()
                return@onClick
            }
            DHPerformanceEngine.uploadEventReport(
                context,
                DHPerformanceEngine.EventID.mine_batch_managed.toString()
            )
            if (AppContext.getAppProvider().getPlatformType() == 100) {
                if (isImouLc()) {
                    if (!AppContext.getPreferenceProvider().isNewPlatform()){
                        Toast.makeText(mContext, getString(R.string.verify_pwd_not_support), Toast.LENGTH_LONG).show()
                    }else{
                        //弹出升级窗口
                        val updateTipDialog = UpdateTipDialog(activity)
                        updateTipDialog.isCancelable = false // 设置为不可取消
                        updateTipDialog.show(activity!!.supportFragmentManager, "UpdateTipDialog")
                    }

                } else {
                    if (!AppContext.getPreferenceProvider().isNewPlatform()){
                        Toast.makeText(mContext, getString(R.string.verify_pwd_not_support), Toast.LENGTH_LONG).show()
                    }else{
                        goToActivity(AppContext.getFragmentProvider().getUpgradePage())
                    }
                }
            } else {
                val intent =
                    Intent(context, MultiDepositActivity::class.java)
                intent.putExtra("devices",
                    loadDeviceList() as ArrayList<Device>
                )
                goToActivity(intent)
            }
        }

        create_device_card_ll.onClick {
            DHPerformanceEngine.uploadEventReport(
                context,
                DHPerformanceEngine.EventID.mine_device_export.toString()
            )
            val intent = Intent(context, GenerateDevicecardActivity::class.java)
            intent.putExtra("devices",
                loadDeviceList() as ArrayList<Device>
            )
            goToActivity(intent)
        }

        // The file text and its arrow open the same settings host page with index type 6 and a
        // bundle whose "from_home_page" is false; the favorite row uses the same host with index
        // type 8.
        my_file_tv.onClick {
            DHPerformanceEngine.uploadEventReport(
                context,
                DHPerformanceEngine.EventID.mine_files.toString()
            )

            var mBundle = Bundle()
            mBundle.putBoolean("from_home_page", false)
            val intent = Intent(mContext, AppContext.getFragmentProvider().getSettingsActivityClass())
            intent.putExtra("index_type", 6)
            intent.putExtra("index_params", mBundle)
            goToActivity(intent)
        }
        my_file_arrow.onClick {
            DHPerformanceEngine.uploadEventReport(
                context,
                DHPerformanceEngine.EventID.mine_files.toString()
            )

            var mBundle = Bundle()
            mBundle.putBoolean("from_home_page", false)

            val intent = Intent(mContext, AppContext.getFragmentProvider().getSettingsActivityClass())
            intent.putExtra("index_type", 6)
            intent.putExtra("index_params", mBundle)
            goToActivity(intent)

        }

        // Each scroll passes the new vertical offset to the title bar, so it follows the page's
        // vertical scroll position.
        my_scrollview.setOnScrollChangeListener { view, scrollX, scrollY, scrollX2, scrollY2 ->
            mTitleVg.setTitleScrollY(scrollY)
        }

        favorite_ll.onClick {
            DHPerformanceEngine.uploadEventReport(
                context,
                DHPerformanceEngine.EventID.home_menu_favorite.toString()
            )
            val intent = Intent(mContext, AppContext.getFragmentProvider().getSettingsActivityClass())
            intent.putExtra("index_type", 8)
            val bundle = Bundle()
            bundle.putBoolean("from_home_page", false)
            intent.putExtra("index_params", bundle)
            goToActivity(intent)
        }

        // Unlike the icon and name, this arrow opens the account page without a request code, so
        // returning from it does not take the relogin path.
        arrorw_next_iv.onClick {
            DHPerformanceEngine.uploadEventReport(
                context,
                DHPerformanceEngine.EventID.mine_account_manager.toString()
            )
            goToActivity(
                Intent(
                    context,
                    UserAccountInfoActivity::class.java
                ).putExtra("from", "0")
            )
        }
    }

    /**
     * Reads the device list held by the host activity; the cast is only done after the type check.
     */
    private fun loadDeviceList(): List<Device> {
        val act: Activity = mActivity
        // When the host is not CCTVMainActivity, or it holds no list yet (no device shown on
        // Home), an empty list is returned, and the deposit and card pages then receive no devices.
        if (act is CCTVMainActivity<*>) {
            return (mActivity as CCTVMainActivity<*>).deviceList ?: ArrayList<Device>()
        }
        return ArrayList<Device>()
    }

    /**
     * Starts the login flow: reports the event, picks platform type 101 or 100 from the
     * new-platform flag, resets client info with the current host and language and empty user,
     * password and token, sets the account client constants, and routes to the login page with
     * slide animations and "from" set to 0.
     */
    private fun login() {
        DHPerformanceEngine.uploadEventReport(
            context,
            DHPerformanceEngine.EventID.mine_login.toString()
        )
        if (AppContext.getPreferenceProvider().isNewPlatform()) {
            AppContext.getAppProvider().setPlatformType(101)
        } else {
            AppContext.getAppProvider().setPlatformType(100)
        }
        val address = AppContext.getAppProvider().getHost()
        val type = "phone"
        val user = ""
        val pwd = ""
        val token = ""
        val language = LanguageUtils.getLanguage(getActivity())

        AppContext.getAppProvider().initClientInfo(address, type, user, pwd, token, language, 1)

        AppContext.getAppProvider().setClientInfo(
            AccountConstants.CLIENT_ID,
            AccountConstants.CLIENT_SECRET
        )
        RouteNavigator.getInstance().build("/UserModule/activity/UserLoginActivity").withTransition(
            com.mm.android.direct.EasyViewerPro.R.anim.activity_right,
            com.mm.android.direct.EasyViewerPro.R.anim.activity_left
        )
            .withInt("from", 0).navigation(getActivity())
    }


    /**
     * Redraws everything that depends on login state; onResume calls it on every resume and logout
     * calls it again, so it must give the same result when run repeatedly.
     */
    private fun refreshUserView() {
        updateMaintainVisibility()
        val empty = TextUtils.isEmpty(AppContext.getUserProvider().getUsername())
        // An empty user name counts as logged out: the login prompt layout shows and the logged-in
        // layout hides.
        logined_layout.visibility = if (empty) View.GONE else View.VISIBLE
        logining_layout.visibility = if (empty) View.VISIBLE else View.GONE

        // The displayed name is the nickname, falling back to the email when the nickname is
        // empty; the DeviceManagerCommonEvent branch uses the same fallback.
        var userInfo = AppContext.getUserProvider().userInfo
        var userName = userInfo.getNickName()
        if (TextUtils.isEmpty(userName)) {
            userName = userInfo.getEmail()
        }
        logined_name.text = if (empty) "" else userName

        // The second section is anchored below whichever header is visible; when logged out the
        // title bar and header icon also return to the default account drawable.
        if (empty) {
            val layoutParams =
                my_part2_ll.layoutParams as RelativeLayout.LayoutParams
            layoutParams.addRule(RelativeLayout.BELOW, com.mm.android.direct.EasyViewerPro.R.id.logining_layout)
            (title_vg as MyIconTitleViewGroup).setLoginName(mContext.getString(R.string.my_module_not_login))
            (title_vg as MyIconTitleViewGroup).mIconIv
                .setImageResource(R.drawable.me_body_account)
            logined_icon.setImageResource(R.drawable.me_body_account)
        } else {
            val layoutParams =
                my_part2_ll.layoutParams as RelativeLayout.LayoutParams
            layoutParams.addRule(RelativeLayout.BELOW, com.mm.android.direct.EasyViewerPro.R.id.logined_layout)
            (title_vg as MyIconTitleViewGroup).setLoginName(userName)
        }

        // When the OEM build needs no cloud account both headers are hidden, overriding the choice
        // made above.
        if (!OEMMoudle.instance().isNeedCloudAccount()) {
            logined_layout.visibility = View.GONE
            logining_layout.visibility = View.GONE
        }


        if ("EasyViewerPlus" == "EasyViewerLite" || "EasyViewerPlus" == "Lite" || AppContext.getAppProvider().isLocalMode()) {
            title.visibility = View.VISIBLE
            title_left_image.visibility = View.GONE
            title_center.textResource = R.string.common_setting
            login_area.visibility = View.GONE

            local_config.backgroundResource = R.drawable.cameralist_list_bg_selector
        } else {
            title.visibility = View.GONE
            login_area.visibility = View.VISIBLE
            local_config.backgroundResource = R.drawable.cameralist_list_bg_selector
        }

        if (OEMMoudle.instance().isCustomVersion()) {
            help_des.text = getString(R.string.fun_help)
        }

        // The head image and the red dot are refreshed on each call, so changes made on other
        // pages show on return.
        refreshHeadImage()
        updateAboutRedDot()


        // Passes 9, the same number of files that showMediaFiles keeps in the strip.
        mPresenter.queryLocalFiles(9)
        // The deposit row follows the stored country setting, defaulting to visible when nothing
        // is stored; initView applies the same rule.
        device_multi_deposit_ll.visibility = if (SPUtils.get(
                "select_country_support_deposit",
                "is_support_deposit", true
            ) as Boolean
        ) View.VISIBLE else View.GONE
    }

    /**
     * Fills the file summary text with the image and video counts and rebuilds the strip list.
     * Example: twelve recent files keep the first nine plus a type-3 marker, ten entries in all;
     * five files give six entries; no files give just a type-4 marker.
     */
    override fun showMediaFiles(
        imagePathList: ArrayList<String>,
        videoPathList: ArrayList<String>,
        filePathList: ArrayList<RecentFile>
    ) {

        my_file_content.text = String.format(
            getString(R.string.my_module_picture_and_video),
            imagePathList.size,
            videoPathList.size
        )
        // fileList is cleared and refilled rather than replaced, so the same list object is handed
        // to the adapter on every call.
        fileList.clear()
        if (filePathList.isEmpty()) {
            fileList.addAll(filePathList)
            fileList.add(RecentFile(4, null))
        } else if (filePathList.size <= 9) {
            fileList.addAll(filePathList)
            fileList.add(RecentFile(3, null))
        } else {
            for (i in 0..8) {
                fileList.add(filePathList[i])
            }
            fileList.add(RecentFile(3, null))
        }

        // The adapter and a horizontal layout manager are set up once; later calls only pass the
        // new image paths and notify a full data change.
        if (fileAdapter == null) {
            fileAdapter = MyVideoAndImageFileAdapter(fileList, mContext, this, imagePathList)
            val linearLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            linearLayoutManager.setRecycleChildrenOnDetach(true)
            my_file_content_rv.layoutManager = linearLayoutManager
            my_file_content_rv.adapter = fileAdapter
        } else {
            fileAdapter?.imagePaths = imagePathList
            fileAdapter?.notifyDataSetChanged()
        }
    }




    /**
     * Reads the upgrade flag from the arguments, applies any sticky DMSSCommonEvent through
     * onMessageEvent, binds mTitleVg, hides the title bar when the account is hidden or the app is
     * in local mode, and starts the first file query.
     */
    override fun initData() {
        if (arguments != null) {
            needShowUpgrade = requireArguments().getBoolean("needShowUpgrade")
        }
        // The main screen posts the account's upgrade check sticky, so a tab created after it
        // still takes its isImouLC value.
        EventBus.getDefault().getStickyEvent(DMSSCommonEvent::class.java)?.let { onMessageEvent(it) }
        // Must run before setupClickListeners, which reads this lateinit field.
        mTitleVg = title_vg as MyIconTitleViewGroup
        val login_switch =
            AppContext.getPreferenceProvider().isAccountHidden() || AppContext.getAppProvider().isLocalMode()
        if (login_switch) {
            mTitleVg.visibility = View.GONE
        }

        mPresenter.queryLocalFiles(9)
    }

    override fun initPresenter() {
        mPresenter = UniSettingFragmentPresenter(this, mContext)
    }

    /**
     * Applies the same deposit-row visibility rule as refreshUserView.
     */
    override fun initView(view: View) {
        device_multi_deposit_ll.visibility = if (SPUtils.get(
                "select_country_support_deposit",
                "is_support_deposit", true
            ) as Boolean
        ) View.VISIBLE else View.GONE
    }

    // Scales the bitmap to 400x400 and crops it to a circle
    fun makeCircleBitmap(bitmap: Bitmap): Bitmap {
        // Scaling to a square ignores the aspect ratio, so an 800x600 image is stretched to
        // 400x400 before cropping.
        val size = 400
        val newBitmap: Bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true)
        val circleBitmap: Bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas: Canvas = Canvas(circleBitmap)
        val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // An opaque circle of radius 200 centred at (200, 200) is drawn first; the paint is then
        // reset so only the transfer mode applies to the bitmap.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint)
        paint.reset()
        // SRC_IN keeps the scaled image only where the circle was drawn, leaving the corners
        // transparent in the ARGB_8888 result.
        paint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.SRC_IN))
        canvas.drawBitmap(newBitmap, 0f, 0f, paint)
        return circleBitmap
    }


    /**
     * initData must come before setupClickListeners because the listeners use mTitleVg; both run
     * after the view has been inflated, so the synthetic views exist.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        initData()
        setupClickListeners()
    }

    /**
     * Request code 124 carries a scan result; a RESULT_OK from the account page opened with
     * loginRequestCode starts login again after 100 ms on the main handler.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 124 && data != null) {
            handleScanResult(data)
        }
        if (resultCode == Activity.RESULT_OK && requestCode == loginRequestCode) {
            handler.postDelayed({
                login()
            }, 100)
        }
    }

    /**
     * Tints the status bar with the page's top colour when the fragment is created;
     * onHiddenChanged switches it as the tab is hidden or shown.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarColor(getActivity(), resources.getColor(R.color.color_me_top_bg_n))
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflating with a null parent means no container layout params are applied to the root
        // view.
        return layoutInflater.inflate(com.mm.android.direct.EasyViewerPro.R.layout.uni_setting_layout_new, null)
    }

    /**
     * z is true when the fragment becomes hidden: the bar gets the common list background colour,
     * and showing the tab again restores the top colour.
     */
    override fun onHiddenChanged(z: Boolean) {
        super.onHiddenChanged(z)
        if (z) {
            StatusBarUtils.setStatusBarColor(
                getActivity(),
                resources.getColor(com.mm.android.direct.EasyViewerPro.R.color.color_common_all_page_list_bg)
            )
        } else {
            StatusBarUtils.setStatusBarColor(
                getActivity(),
                resources.getColor(R.color.color_me_top_bg_n)
            )
        }
    }

    /**
     * The scroll-to-top code is checked first, for any event type; DMSSCommonEvent codes then
     * refresh the head image, the red dot, the upgrade flags or the file strip, logout resets the
     * user view and the red dot, and DeviceManagerCommonEvent refreshes only the displayed name.
     */
    override fun onMessageEvent(baseEvent: BaseEvent?) {
        super.onMessageEvent(baseEvent)
        if ("device_list_smooth_scroll_top".equals(baseEvent!!.code, ignoreCase = true)) {
            my_scrollview.smoothScrollTo(0, 0)
        } else if (baseEvent is DMSSCommonEvent) {

            if (DMSSCommonEvent.USER_HEAD_IMG_UPDATE == baseEvent.code) {
                refreshHeadImage()
            } else if (DMSSCommonEvent.UPDATE_PLATFORM_ACTION == baseEvent.code) {
                updateAboutRedDot()
            } else if (DMSSCommonEvent.CHECKUPGRADERESULT_ACTION == baseEvent.code) {
                // A missing bundle leaves needShowUpgrade as it was, but the red dot is recomputed
                // either way.
                if (baseEvent.bundle != null) {
                    needShowUpgrade = baseEvent.bundle.getBoolean("bool_param")
                }
                updateAboutRedDot()
            } else if (DMSSCommonEvent.CHECKUPGRADERESULT_ACTION2.equals(baseEvent.code, ignoreCase = true)) {
                // A missing "isImouLC" key reads as false.
                imouLc = baseEvent.bundle.getBoolean("isImouLC", false)
            } else if (DMSSCommonEvent.DELETE_LOCAL_VIDEO_IMAGE_FILE == baseEvent.code) {
                mPresenter.queryLocalFiles(9)
            }

        } else if (baseEvent is LogoutSuccessEvent) {
            // needShowUpgrade is cleared after refreshUserView, and the red dot is hidden
            // directly, whatever refreshUserView computed from the old flag.
            refreshUserView()
            needShowUpgrade = false
            about_red_img.visibility = View.GONE
        } else if (baseEvent is DeviceManagerCommonEvent) {
            val userInfo: UniUserInfo = AppContext.getUserProvider().userInfo
            var userName = userInfo.getNickName()
            if (TextUtils.isEmpty(userName)) {
                userName = userInfo.getEmail()
            }
            logined_name.text = userName
        }
    }

    /**
     * Every resume redraws the user view; the QR card row is hidden for third-party accounts and
     * shown otherwise.
     */
    override fun onResume() {
        super.onResume()
        refreshUserView()
        if (isThirdAccount()) {
            user_card.visibility = View.GONE
        } else {
            user_card.visibility = View.VISIBLE
        }
    }

    /**
     * Read by the share and deposit row handlers.
     */
    public fun isImouLc(): Boolean {
        return imouLc
    }

    /**
     * Read when opening the about page, which receives it as the "needShowUpgrade" extra.
     */
    public fun isNeedShowUpgrade(): Boolean {
        return needShowUpgrade
    }
}
