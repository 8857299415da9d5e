/*
 * Shows the signed-in user's account page: avatar, nickname, a masked phone or email, and rows for
 * password change, data export, cancellation, third-party binding and logout. The base-class hooks
 * initData, initLayout and initView fetch the user info, build the photo helper and wire the click
 * handlers. onResume then reloads the avatar and text and decides which rows are visible. A new
 * avatar travels from the head-row popup's event, through a permission request, to the photo
 * helper; its bytes arrive on takePhotoHandler, are uploaded as Base64, saved to the local
 * thumbnail file and redrawn as a circle. Logout clears device and push records on a worker
 * thread, then finishes with RESULT_OK.
 */
package com.mm.android.phone.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mm.android.direct.gdmssphone.MyApplication;
import store.DeviceStore;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.DatabaseHelper;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.LogoutSuccessEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.ext.PermissionExtKt;
import com.mm.android.mobilecommon.ext.ThirdLoginExtKt;
import com.mm.android.mobilecommon.mm.db.PushManager;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.BitmapHelper;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.CountryHelper;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.TakePhotoSimple;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.usermodule.account.AccountNickNameActivity;
import com.mm.android.usermodule.account.UpdatePasswordActivity;
import com.mm.android.usermodule.bind.AccountBindThirdAccountActivity;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import router.RouteNavigator;
import util.ToastUtil;
import sdk.AppContext;

/**
 * Account page activity; the field references below are looked up once in initView and reused by
 * the refresh and visibility methods.
 */
public class UserAccountInfoActivity extends BaseMvpActivity {

    private ImageView titleLeft;
    private TextView titleCenter;
    private ImageView titleRight;
    private LinearLayout headLayout;
    private LinearLayout nickNameLayout;
    private LinearLayout modifyPasswordLayout;
    private View exportLine;
    private LinearLayout cancellationLayout;
    private View cancellationLine;
    private View exportView;
    private TextView nickNameText;
    private TextView tagText;
    private TextView emailText;
    private ImageView headImage;
    /**
     * Set by each loadHeadImage call from the current user id. The upload success path writes the
     * new image to this path, so the reload that follows reads it back.
     */
    private File headFile;
    /**
     * Read once in initData. refreshAccountInfo and updateThirdAccountVisibility read it, and the
     * nickname screen receives it serialized.
     */
    private UniUserInfo userInfo;
    private ImageView headArrow;
    private ImageView nickNameArrow;
    private ImageView emailArrow;
    private LinearLayout emailLayout;
    private View modifyPasswordLine;
    private View thirdLoginLayout;
    private TakePhotoSimple takePhoto;
    /**
     * Static, so it is shared by every instance of this activity. onDestroy drops everything
     * queued on it, which includes a logout posted from the confirm button but not yet run.
     */
    private static final Handler postHandler = new Handler();
    /**
     * Receives results from TakePhotoSimple on the main thread. Only a what of 1 carrying non-null
     * image bytes starts an upload; any other message is ignored.
     */
    private final Handler takePhotoHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 1){
                byte[] data = (byte[]) msg.obj;
                if (data != null){
                    uploadHeadImage(data);
                }
            }
        }
    };

    private static void openAccountCancellation(View v) {
        RouteNavigator.getInstance()
                .build("/UserModule/activity/AccountCancellationActivity")
                .navigate();
    }

    private void openThirdAccountBinding(View v) {
        goToActivity(AccountBindThirdAccountActivity.class);
    }

    /**
     * Camera permission callback from onMessageEvent. On grant it disables the app's password
     * check before opening the camera; onDestroy sets that flag back to false.
     */
    private Unit onCameraPermissionResult(Boolean isGranted) {
        if (isGranted) {
            MyApplication.getInstance().setPasswordCheckDisabled(true);
            takePhoto.goCamera();
        }else {
            showToastInfo(R.string.permission_refused_tips);
        }
        return null;
    }

    /**
     * Storage permission callback. On grant it opens the picture picker, whose image also comes
     * back through takePhotoHandler.
     */
    private Unit onStoragePermissionResult(Boolean isGranted) {
        if (isGranted) {
            takePhoto.goPictures();
        }else {
            showToastInfo(R.string.permission_refused_tips);
        }
        return null;
    }

    private static void openThirdAccountBindPage(View v) {
        RouteNavigator.getInstance()
                .build("/UserModule/activity/ThirdAccountBindActivity")
                .navigate();
    }

    /**
     * The cancel button takes no action here.
     */
    private static void onLogoutCancelled(CommonAlertDialog dialog, int which) {
    }

    /**
     * Starts two things at once. A worker thread clears local data and closes the page, while the
     * server logout request is sent straight away. The two are not ordered against each other.
     */
    private void logout(){
        new Thread(new Runnable(){
            @Override
            public void run() {
                // The device list is read for the current account's username before
                // DatabaseHelper.clearHelper runs further down in the same thread.
                List<DeviceEntity> list = DeviceDao.getInstance(
                        AppContext.getAppProvider().getAppContext(), AppContext.getAccountProvider().getUsername(3))
                        .getDeviceList();
                for (DeviceEntity deviceEntity : list) {
                    // Each device is removed both from DeviceStore, by its converted id, and from
                    // the push records.
                    DeviceStore.getInstance().deleteById(deviceEntity.toDevice().getId());
                    // PushManager entries are keyed by the entity id plus 1000000, not by the id
                    // that toDevice() gives to DeviceStore.
                    PushManager.instance().delPushByDeviceId(deviceEntity.getId() + 1000000);
                }
                LogHelper.i("blue","onHandleLogout logout",null);
                ToastUtil.logout(UserAccountInfoActivity.this);
                EventBus.getDefault().post(new LogoutSuccessEvent(null));
                // Runs after the loop and after LogoutSuccessEvent is posted, so the DAO reads
                // above finish before the helper is cleared.
                DatabaseHelper.clearHelper();
                setResult(Activity.RESULT_OK);
                UserAccountInfoActivity.this.finish();
            }
        }).start();

        // The reply handler is empty, so the result of the server logout never affects the local
        // cleanup or the UI.
        AppContext.getUserProvider().logout(new LCBusinessHandler(){
            @Override
            public void handleBusiness(Message msg) {

            }
        });
    }

    /**
     * Applies the third-party-account rules. Such accounts lose the password, cancellation, export
     * and third-login rows. The head and nickname arrows become INVISIBLE, which keeps their
     * space, and those rows lose their click listeners. The email arrow shows and the email row
     * opens the binding page. For other accounts the export row is shown only when the phone is
     * empty. Example: a normal account with a phone set keeps the password row but hides export.
     */
    private void updateThirdAccountVisibility() {
        boolean isThirdAccount = ThirdLoginExtKt.isThirdAccount();
        headArrow.setVisibility(isThirdAccount ? View.INVISIBLE : View.VISIBLE);
        nickNameArrow.setVisibility(!isThirdAccount ? View.VISIBLE : View.INVISIBLE);
        emailArrow.setVisibility(isThirdAccount ? View.VISIBLE : View.GONE);
        modifyPasswordLayout.setVisibility(isThirdAccount ? View.GONE : View.VISIBLE);
        modifyPasswordLine.setVisibility(isThirdAccount ? View.GONE : View.VISIBLE);
        cancellationLayout.setVisibility(isThirdAccount ? View.GONE : View.VISIBLE);
        cancellationLine.setVisibility(isThirdAccount ? View.GONE : View.VISIBLE);
        exportView.setVisibility(isThirdAccount || !TextUtils.isEmpty(userInfo.getPhone()) ? View.GONE : View.VISIBLE);
        exportLine.setVisibility(isThirdAccount || !TextUtils.isEmpty(userInfo.getPhone()) ? View.GONE : View.VISIBLE);
        thirdLoginLayout.setVisibility(isThirdAccount ? View.GONE : View.VISIBLE);
        if (isThirdAccount) {
            headLayout.setOnClickListener(null);
            nickNameLayout.setOnClickListener(null);
            emailLayout.setOnClickListener(v -> openThirdAccountBindPage(v));
        }
        // The third-login row can only still be visible for a non-third-party account; it stays
        // shown only if third-party login is also supported.
        if (thirdLoginLayout.getVisibility() == View.VISIBLE) {
            thirdLoginLayout.setVisibility(ThirdLoginExtKt.isSupportThirdLogin(this) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Produces a 400x400 round avatar. The source is scaled to that square whatever its aspect
     * ratio. An anti-aliased filled circle is drawn first, then the bitmap is drawn with SRC_IN,
     * so only pixels inside the circle survive and the corners stay transparent.
     */
    private Bitmap toCircleBitmap(Bitmap bitmap) {
        int width = 400;
        int height = 400;
        Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 400 / 2.0f gives 200, so the circle centred at (200, 200) with radius 200 touches all
        // four edges.
        int radius = (int) (width / 2.0f);
        canvas.drawCircle(radius, radius, radius, paint);
        // reset also clears the anti-alias flag; only the transfer mode matters for the bitmap
        // draw.
        paint.reset();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(scaleBitmap, 0, 0, paint);
        return output;
    }

    /**
     * Uploads the raw image bytes as Base64. Base64.DEFAULT inserts line breaks into the encoded
     * text. Success needs both arg1 == 0 and a UniUserInfo in obj; otherwise a failure toast is
     * shown. A non-zero arg1 shows an error tip only when obj is a BusinessException, and nothing
     * otherwise.
     */
    private void uploadHeadImage(byte[] data) {
        showProgressDialog(getString(R.string.common_msg_wait), false);
        String uploadInfo = Base64.encodeToString(data, Base64.DEFAULT);
        AppContext.getUserProvider().uploadUserIcon(uploadInfo, new LCBusinessHandler(this){
            @Override
            public void handleBusiness(Message msg) {
                hindProgressDialog();
                if (msg.arg1 == 0){
                    if (msg.obj != null && msg.obj instanceof UniUserInfo){
                        showToastInfo(R.string.user_account_info_update_success);
                        // The bitmap is decoded from the same bytes that were sent, not from the
                        // server reply.
                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        CommonHelper.savePhotoToLocal(headFile.getPath(),bitmap);
                        // Tells other listeners the avatar changed, then loadHeadImage redraws
                        // this page from the file just saved.
                        new DMSSCommonEvent(DMSSCommonEvent.USER_HEAD_IMG_UPDATE).notifyEvent();
                        loadHeadImage();
                    }else {
                        showToastInfo(R.string.user_account_info_update_failed);
                    }
                }else {
                    if (msg.obj instanceof BusinessException){
                        String error = UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj,
                                UserAccountInfoActivity.this);
                        showToastInfo(error);
                    }
                }
            }
        });
    }

    /**
     * The avatar file sits in the thumbnail directory, named by the user id plus ".0". When
     * BitmapHelper.getImage yields null, the image view keeps whatever it showed before.
     */
    private void loadHeadImage() {
        headFile = new File(SDCardUtil.getThumbPath(), AppContext.getUserProvider().getUserInfo().getUserId() + ".0");
        String uri = ImageDownloader.Scheme.FILE.wrap(headFile.getPath());
        if (!TextUtils.isEmpty(uri)) {
            Bitmap bitmap = BitmapHelper.getImage(headFile.getPath());
            if (bitmap != null) {
                Bitmap bit = toCircleBitmap(bitmap);
                headImage.setImageBitmap(bit);
            }
        }
    }

    /**
     * The label (tagText) and the value (emailText) are chosen separately, both by whether the
     * country supports phone accounts. With a supported country and both phone and email set, the
     * label names the phone number while the value shows the masked email. With only a phone set,
     * both refer to the phone.
     */
    private void refreshAccountInfo() {
        nickNameText.setText(userInfo.getNickName());
        String country = AppContext.getUserProvider().getCountry(this);
        if (CountryHelper.supportPhone(country)) {
            if (!TextUtils.isEmpty(userInfo.getPhone())) {
                tagText.setText(R.string.user_account_info_phone_number);
            } else if (!TextUtils.isEmpty(userInfo.getEmail())) {
                tagText.setText(R.string.user_account_info_email_address);
            } else {
                // Neither phone nor email is set: the label joins both names with "/" and the
                // value below becomes empty.
                String emailAddress = getString(R.string.user_account_info_email_address);
                String phoneNumber = getString(R.string.user_account_info_phone_number);
                tagText.setText(emailAddress + "/" + phoneNumber);
            }

        } else {
            // Countries without phone support always label the row as an email address.
            tagText.setText(R.string.user_account_info_email_address);
        }
        if (CountryHelper.supportPhone(country)) {
            if (!TextUtils.isEmpty(userInfo.getEmail())) {
                emailText.setText(StringHelper.getSecretEmail(userInfo.getEmail()));
            } else {
                emailText.setText(!TextUtils.isEmpty(userInfo.getPhone()) ? StringHelper.getSecretPhone(userInfo.getPhone()) : "");
            }
        } else {
            // In that case only a masked email or an empty string is shown, even when a phone
            // exists.
            emailText.setText(!TextUtils.isEmpty(userInfo.getEmail()) ? StringHelper.getSecretEmail(userInfo.getEmail()) : "");
        }
    }


    /**
     * The logout is posted to the shared handler instead of being called directly, so it runs
     * after this dialog callback returns. If onDestroy runs first, the post is removed.
     */
    private void onLogoutConfirmed(CommonAlertDialog dialog, int which) {
        postHandler.post(() -> logoutNow());
    }

    /**
     * Confirmation dialog for the logout row. Only the positive button leads to logout.
     */
    private void showLogoutDialog(View v) {
        new CommonAlertDialog.Builder(this)
                .setMessage(R.string.logout_toast)
                .setNegativeButton(com.mm.android.direct.EasyViewerPro.R.string.common_cancel, (dialog, which) -> UserAccountInfoActivity.onLogoutCancelled(dialog, which))
                .setPositiveButton(com.mm.android.direct.EasyViewerPro.R.string.common_confirm, (dialog, which) -> onLogoutConfirmed(dialog, which))
                .show();
    }


    private static void openAccountInfoExport(View v) {
        RouteNavigator.getInstance()
                .build("/UserModule/activity/AccountInfoExportActivity")
                .navigate();
    }


    private void logoutNow() {
        logout();
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {
        // TakePhotoSimple receives takePhotoHandler so that picked or captured images come back as
        // what == 1 messages carrying bytes.
        userInfo = AppContext.getUserProvider().getUserInfo();
        takePhoto = new TakePhotoSimple(this, takePhotoHandler);
        takePhoto.setActivity(this);
    }

    @Override
    protected void initLayout() {
        setContentView(com.mm.android.direct.EasyViewerPro.R.layout.user_account_info);

    }

    @Override
    protected void initView() {
        titleLeft = findViewById(com.mm.android.direct.EasyViewerPro.R.id.title_left_image);
        titleLeft.setBackgroundResource(R.drawable.title_btn_back);
        titleLeft.setVisibility(View.VISIBLE);
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleCenter = findViewById(com.mm.android.direct.EasyViewerPro.R.id.title_center);
        titleCenter.setText(R.string.user_account_manager);
        titleRight = findViewById(R.id.title_right_image);
        titleRight.setVisibility(View.INVISIBLE);

        headImage = findViewById(com.mm.android.direct.EasyViewerPro.R.id.account_head_img);
        nickNameText = findViewById(com.mm.android.direct.EasyViewerPro.R.id.account_nick_name);
        tagText = findViewById(com.mm.android.direct.EasyViewerPro.R.id.account_tag_name);
        emailText = findViewById(com.mm.android.direct.EasyViewerPro.R.id.account_email_name);

        headLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.account_head);
        headLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PopWindowFactory().createPopWindow(UserAccountInfoActivity.this, PopWindowFactory.PopWindowType.OPTION5);
            }
        });

        nickNameLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.account_nick_name_layout);
        // Opened with request code 2 and the current userInfo. onActivityResult refreshes the text
        // when that screen returns RESULT_OK.
        nickNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(UserAccountInfoActivity.this, AccountNickNameActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("USER_INFO", userInfo);
                intent.putExtras(bundle);
                startActivityForResult(intent, 2);
            }
        });

        modifyPasswordLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.modify_account_password);
        modifyPasswordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserAccountInfoActivity.this, UpdatePasswordActivity.class);
                String password = "123456";
                intent.putExtra("password", password);
                intent.putExtras(getIntent().getExtras());
                startActivity(intent);
            }
        });
        modifyPasswordLine = findViewById(com.mm.android.direct.EasyViewerPro.R.id.modify_account_password_line);

        // The logout row goes through the confirmation dialog. The static open* methods navigate
        // by route path and ignore the clicked view.
        findViewById(com.mm.android.direct.EasyViewerPro.R.id.account_logout).setOnClickListener(v -> showLogoutDialog(v));
        exportView = findViewById(com.mm.android.direct.EasyViewerPro.R.id.account_info_export);
        exportView.setOnClickListener(v -> openAccountInfoExport(v));
        exportLine = findViewById(com.mm.android.direct.EasyViewerPro.R.id.account_info_export_line);
        cancellationLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.account_cancellation);
        cancellationLayout.setOnClickListener(v -> openAccountCancellation(v));
        cancellationLine = findViewById(com.mm.android.direct.EasyViewerPro.R.id.account_cancellation_line);
        thirdLoginLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.third_login_layout);
        thirdLoginLayout.setOnClickListener(v -> openThirdAccountBinding(v));
        headArrow = findViewById(com.mm.android.direct.EasyViewerPro.R.id.account_head_arrow);
        nickNameArrow = findViewById(com.mm.android.direct.EasyViewerPro.R.id.account_nick_name_arrow_iv);
        emailArrow = findViewById(com.mm.android.direct.EasyViewerPro.R.id.account_email_name_arrow_iv);
        emailLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.account_email_layout);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to the photo helper first, so camera and gallery results reach
        // it whatever their request code.
        takePhoto.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            refreshAccountInfo();
            // After a nickname change the export row is hidden if the user's own country supports
            // phone accounts and a phone is set.
            if (CountryHelper.supportPhone(userInfo.getCountry()) && !TextUtils.isEmpty(userInfo.getPhone())) {
                exportView.setVisibility(View.GONE);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Because postHandler is static, this also removes callbacks posted by any other instance
        // of this activity.
        if (postHandler != null) {
            postHandler.removeCallbacksAndMessages(null);
        }
        // Reverses the flag set when camera permission was granted.
        MyApplication.getInstance().setPasswordCheckDisabled(false);
        super.onDestroy();
        hindProgressDialog();
    }

    /**
     * Handles the plain String "logout" on the main thread. It blanks the saved login info with
     * two empty strings, then runs the same logout as the confirm button, without a dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(String code) {
        if ("logout".equals(code)) {
            AppContext.getUserProvider().saveLoginInfo("", "");
            logout();
        }
    }

    /**
     * The head-row popup reports the user's choice back as a DMSSCommonEvent code. The photograph
     * choice asks for camera permission and the pictures choice asks for storage permission; each
     * prompt is formatted with the app name.
     */
    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof DMSSCommonEvent) {
            if (DMSSCommonEvent.POPWINDOW_FROM_PHOTOGRAPH.equals(event.getCode())) {
                PermissionExtKt.requestCameraPermission(this, String.format(getString(R.string
                        .permission_camera_head_tips), UIUtils.getAppName(this)), (isGranted) -> onCameraPermissionResult(isGranted));
            } else if (DMSSCommonEvent.POPWINDOW_FROM_PICTUIRES.equals(event.getCode())) {
                PermissionExtKt.requestStoragePermission(this, String.format(getString(R.string.permission_storage_picture_head_tips), UIUtils.getAppName(this)), (isGranted) -> onStoragePermissionResult(isGranted));
            }
        }
    }

    /**
     * loadHeadImage runs on every resume, so headFile matches the current user before any upload
     * can write to it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadHeadImage();
        refreshAccountInfo();
        // The export row is hidden when the country supports phone accounts and a phone is set.
        if (userInfo != null && CountryHelper.supportPhone(userInfo.getCountry()) && !TextUtils.isEmpty(userInfo.getPhone())) {
            exportView.setVisibility(View.GONE);
        }
        // When the platform type is 101, updateThirdAccountVisibility runs last and decides the
        // export row's final state from the account type and the phone alone. On any other
        // platform only the third-login row is changed.
        if (AppContext.getAppProvider().getPlatformType() == 101) {
            updateThirdAccountVisibility();
        } else {
            thirdLoginLayout.setVisibility(View.GONE);
        }
    }
}
