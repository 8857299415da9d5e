/*
 * Manages a device's video encryption switch and its modify and forget-password entries,
 * delegating each action to a ShareActionPresenter and reacting to SettingsView callbacks. Turning
 * the switch off calls `refreshShare`, while turning it on first shows a risk dialog whose confirm
 * calls `updateShare`. The presenter can request `closeSettings`, which shows a
 * VideoEncryDialogFragment for device password entry. Its `onPasswordConfirmed` then calls
 * `sendShare` or `removeShare`, depending on platform type 101, and later callbacks either dismiss
 * the dialog, report errors, or open EncryptionPasswordActivity. A RESULT_OK returned for request
 * code 0 marks the switch as on.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.videoencryption;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_base.helper.DevManagerConstantHelper;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.VideoEncryptionPresenter;
import com.mm.android.devicemodule.devicemanager_base.views.VideoEncryDialogFragment;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dialog.CommonAlertDialogWithTitle;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.mm.android.mobilecommon.utils.StringHelper;

import app.contract.ShareActionPresenter;
import app.contract.SettingsView;

import sdk.AppContext;

import app.res2.DrawableRes2;
import res.IdRes2;
import res.LayoutRes;
import res.StringRes;

/**
 * The generic presenter type is cast to ShareActionPresenter at each call, because initPresenter
 * installs a VideoEncryptionPresenter.
 */
public class VideoEncryptionActivity<T extends ShareActionPresenter> extends BaseMvpFragmentActivity<T> implements SettingsView, View.OnClickListener, VideoEncryDialogFragment.OnDialogActionListener {

    /**
     * Created lazily in closeSettings and reused for later calls; the callbacks below touch it
     * only when it is non-null and visible.
     */
    private VideoEncryDialogFragment dialogFragment;

    private ImageView backImage, switchImage;
    private LinearLayout encryptionContainer;
    private LinearLayout modifyLayout;
    private LinearLayout forgetLayout;


    /**
     * Not cancelable, so the user must choose; only the Open button reaches the presenter, passing
     * the SettingPassword type name and a null second argument.
     */
    private void showRiskTipDialog() {
        new CommonAlertDialog
                .Builder(this)
                .setMessage(StringRes.device_manager_encryption_risk_tip_content)
                .setCancelable(false)
                .setPositiveButton(StringRes.common_button_open, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        ((ShareActionPresenter) mPresenter).updateShare(DevManagerConstantHelper.PasswordType.SettingPassword.name(), null);
                    }
                })
                .setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                    }
                })
                .show();
    }

    /**
     * 弹出修改密码的Dialog
     */
    private void showModifyPasswordDialog() {
        UniUserInfo uniUserInfo = AppContext.getUserProvider().getUserInfo();
        String msg;
        // Masks the email when one is present and falls back to the masked phone; with no user
        // info the format string is used without an argument.
        if (uniUserInfo != null) {
            msg = getString(StringRes.custom_send_code_to_mail_tip,
                    TextUtils.isEmpty(uniUserInfo.getEmail()) ? StringHelper.getSecretPhone(uniUserInfo.getPhone()) : StringHelper.getSecretEmail(uniUserInfo.getEmail()));
        } else {
            msg = getString(StringRes.custom_send_code_to_mail_tip);
        }
        new CommonAlertDialogWithTitle
                .Builder(this)
                .setTile(StringRes.custom_modify_video_encryption_passwrd)
                .setMessage(msg)
                .setPositiveButton(StringRes.common_confirm, new CommonAlertDialogWithTitle.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialogWithTitle dialog, int which) {
                        ((ShareActionPresenter) mPresenter).stopShare();
                    }
                })
                .setNegativeButton(StringRes.common_cancel, new CommonAlertDialogWithTitle.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialogWithTitle dialog, int which) {
                    }
                })
                .setCancelable(false)
                .show();

    }

    @Override
    public void showSettingsEnabled(boolean enabled) {
        // Only a disable request while the dialog is on screen stops its loading and dismisses it;
        // every other call leaves it alone.
        if (!enabled && dialogFragment != null && dialogFragment.isVisible()) {
            dialogFragment.hideLoading();
            dialogFragment.dismiss();
        }

    }

    @Override
    public void showSettingsText(boolean isConfirm, String settingPassword) {
        // Skipped while the activity is finishing, to avoid touching UI that is being torn down.
        if (isFinishing()) {
            return;
        }
        if (dialogFragment != null && dialogFragment.isVisible()) {
            // A confirmed check passes the setting password on to cancelShare and leaves loading
            // shown; a failed one clears both spinners and shows the wrong-password toast.
            if (isConfirm) {
                ((ShareActionPresenter) mPresenter).cancelShare(settingPassword);
            } else {
                dialogFragment.hideLoading();
                hideProgressDialog();
                showToast(StringRes.login_psw_error);
            }
        }
    }

    @Override
    public void showSettingsError(String errorMsg) {

    }


    @Override
    public void onPasswordConfirmed(int devicePwdLen, String devicePwd) {
        // Loading is shown before the presenter call so the dialog stays busy until a callback
        // hides or dismisses it.
        if (dialogFragment != null)
            dialogFragment.showLoading();

        if (AppContext.getAppProvider().getPlatformType() == 101) {
            ((ShareActionPresenter) mPresenter).sendShare(devicePwd);
        }else {
            ((ShareActionPresenter) mPresenter).removeShare(devicePwd);
        }

    }

    @Override
    public void restoreSettings(Bundle bundle) {
        // Starts EncryptionPasswordActivity without waiting for a result, as saveSettingsState
        // does; only openSettingsDetail asks for one.
        Intent intent = new Intent(this, EncryptionPasswordActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void showSettingsFlag(boolean flag) {
        switchImage.setSelected(flag);
        encryptionContainer.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    @Override
    public void saveSettingsState(Bundle bundle) {
        Intent intent = new Intent(this, EncryptionPasswordActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void openSettingsDetail(Bundle bundle) {
        Intent intent = new Intent(this, EncryptionPasswordActivity.class);
        intent.putExtras(bundle);
        // Request code 0 is the one onActivityResult checks to turn the switch on.
        startActivityForResult(intent, 0);
    }

    @Override
    public void closeSettings() {
        // Not cancelable, so it closes only through dismiss calls in this class.
        if (dialogFragment == null) {
            dialogFragment = new VideoEncryDialogFragment(this);
            dialogFragment.setCancelable(false);
        }
        // Returns early if the fragment is already attached or on its way out, because showing the
        // same fragment instance again would fail.
        if (dialogFragment.isAdded() || dialogFragment.isVisible() || dialogFragment.isRemoving()) {
            return;
        }
        dialogFragment.show(getSupportFragmentManager(), dialogFragment.getClass().getName());
    }

    @Override
    public void cancel() {
        // Relies on closeSettings having created the fragment first, because a null field throws
        // here.
        dialogFragment.dismiss();
    }

    @Override
    protected void initData() {
        ((ShareActionPresenter) mPresenter).dispatchIntentData(getIntent());
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.device_module_device_video_encryption);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new VideoEncryptionPresenter<>(this);
    }

    @Override
    protected void initView() {
        backImage = (ImageView) findViewById(IdRes2.title_left_image);
        backImage.setBackgroundResource(DrawableRes2.title_btn_back);
        backImage.setOnClickListener(this);
        ImageView rightImage = (ImageView) findViewById(IdRes2.title_right_image);
        // The refresh icon is set but kept invisible, so it holds its space in the title bar
        // without being shown.
        rightImage.setVisibility(View.INVISIBLE);
        rightImage.setBackgroundResource(DrawableRes2.common_nav_refresh_n);
        TextView center = (TextView) findViewById(IdRes2.title_center);
        center.setText(StringRes.device_module_custom_video_encryption);

        encryptionContainer = (LinearLayout) findViewById(IdRes2.device_custom_video_encryption_container);
        switchImage = (ImageView) findViewById(IdRes2.device_custom_video_switch);
        modifyLayout = (LinearLayout) findViewById(IdRes2.device_custom_video_encryption_modify);
        forgetLayout = (LinearLayout) findViewById(IdRes2.device_custom_video_encryption_forget);

        switchImage.setOnClickListener(this);
        modifyLayout.setOnClickListener(this);
        forgetLayout.setOnClickListener(this);
    }

    @Override
    public void showSettingsTitle(String msg) {
        if (isFinishing()) {
            return;
        }
        if (dialogFragment != null && dialogFragment.isVisible()) {
            dialogFragment.hideLoading();
            showToast(msg);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK changes state; any other result leaves the switch and the container as
        // they were.
        if (requestCode == 0) {
            switch (resultCode) {
                case RESULT_OK:
                    showSettingsFlag(true);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.device_custom_video_switch) {
            // The switch's selected state, set by showSettingsFlag, decides whether this tap turns
            // encryption off or starts the flow that turns it on.
            if (switchImage.isSelected()) {
                //关闭视频加密
                ((ShareActionPresenter) mPresenter).refreshShare();
            } else {
                //打开视频加密
                showRiskTipDialog();
            }
        } else if (id == IdRes2.device_custom_video_encryption_modify) {
            ((ShareActionPresenter) mPresenter).startShare();
        } else if (id == IdRes2.device_custom_video_encryption_forget) {
            showModifyPasswordDialog();
        } else if (id == IdRes2.title_left_image) {
            finish();
        }
    }

}
