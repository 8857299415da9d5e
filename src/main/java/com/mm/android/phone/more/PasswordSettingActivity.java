/*
 * Screen for a local password protection setting. A switch turns protection on or off, a row
 * starts a password change, and another row starts a reset by scanning a code with the camera. A
 * further row opens the authorization mode chooser. initData reads the starting state from the
 * presenter: password, protection method, AES flag and auth mode. Each change launches another
 * activity for a result, then onActivityResult or an event-bus message applies it through
 * updateProtectionState, which redraws the switch and rows and writes the method back to the
 * presenter.
 */
package com.mm.android.phone.more;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.phone.devicemanager.DialogActivity;
import com.mm.android.base.views.TableItem;
import com.mm.android.devicemodule.devicemanager_base.views.CaptureActivity;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.LogHelper;

import event.EventNotifier;

import app.contract.PasswordSettingContract;
import app.contract.PasswordSettingView;

import app.presenter.PasswordSettingPresenter;

import app.device.TaskLauncher;

import helper.ActivityHelper;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import task.EasyViewerTask;

@Deprecated
public class PasswordSettingActivity<T extends PasswordSettingContract> extends BaseMvpActivity<T> implements PasswordSettingView, View.OnClickListener {
    /**
     * Request codes for startActivityForResult; onActivityResult tells the returning screens apart
     * only by these values, so each must stay distinct.
     */
    private static final int RESET_PWD_CODE_REQ = 124;
    private static final int PASSWORD_CONFIRM_REQ = 140;
    private static final int PWD_DIALOG_REQ = 142;
    private static final int AUTH_MODE_RESULT = 213;

    // Codes passed to and returned from the password dialog (DialogActivity, type 1) as "method"
    private static final int METHOD_ENABLE = 101;
    private static final int METHOD_DISABLE = 102;
    private static final int METHOD_MODIFY = 103;

    protected PasswordSettingContract presenter;
    private TableItem pwdEnableLayout;
    private View pwdEnableLayoutLine;
    private TableItem pwdModifyLayout;
    private View pwdModifyLayoutLine;
    private ImageView protectPasswdSwitch;
    private View modifyPasswdView;
    private View modifyPasswdViewLine;

    /**
     * Stored password from the presenter; null means none is set yet, which makes toggleProtection
     * open the setup screen instead of the dialog.
     */
    private String password;
    /**
     * Protection state: updateProtectionState treats 0 as off and any other value as on; the code
     * uses 1 when enabling.
     */
    private int method = 0;
    /**
     * Sent to the password dialog as "isAes" together with the password.
     */
    private boolean useAes = false;
    private TextView authModeValue;
    private LinearLayout authModeLayout;
    private TextView authModeTip;
    /**
     * Authorization mode: 0 shows the safe-mode label and hides the tip; any other value shows the
     * compatible-mode label with the tip.
     */
    private int authMode;
    private ImageView arrowView;

    @Override
    protected void initLayout() {
        setContentView(R.layout.pwd_setting_step1);
    }

    @Override
    protected void initPresenter() {
        presenter = new PasswordSettingPresenter<>(this);
    }

    @Override
    protected void initView() {
        ImageView titleLeft = (ImageView) findViewById(R.id.title_left_image);
        titleLeft.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_back_btn_s);
        titleLeft.setOnClickListener(this);
        ((TextView) findViewById(R.id.title_center)).setText(com.mm.android.mobilecommon.R.string.push_type_pwd_safe);

        pwdEnableLayout = (TableItem) findViewById(R.id.pwd_enable_layout);
        pwdEnableLayoutLine = findViewById(R.id.pwd_enable_layout_line);
        pwdModifyLayout = (TableItem) findViewById(R.id.pwd_modify_layout);
        pwdModifyLayoutLine = findViewById(R.id.pwd_modify_layout_line);

        pwdEnableLayout.setTitleText(com.mm.android.mobilecommon.R.string.local_cfg_pwd_protect);
        pwdModifyLayout.setTitleText(com.mm.android.mobilecommon.R.string.remote_type_account_pwd_modify);

        pwdEnableLayout.setContentBackgroundRes(com.mm.android.mobilecommon.R.drawable.table_first_item);
        pwdModifyLayout.setContentBackgroundRes(com.mm.android.mobilecommon.R.drawable.table_last_item);

        pwdEnableLayout.setIconVisibility(View.GONE);
        pwdModifyLayout.setIconVisibility(View.GONE);

        // Turns the enable row's arrow into a 46x29 dp switch image with a 12 dp right margin; the
        // same arrow view then takes clicks, which onClick routes by the view's id.
        pwdEnableLayout.setArrowBackgroundRes(R.drawable.common_body_switch);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                pwdEnableLayout.getArrow().getLayoutParams();
        params.width = ActivityHelper.dp2px(getApplicationContext(), 46.0F);
        params.height = ActivityHelper.dp2px(getApplicationContext(), 29.0F);
        params.setMargins(0, 0, ActivityHelper.dp2px(getApplicationContext(), 12.0F), 0);
        pwdEnableLayout.getArrow().setLayoutParams(params);
        arrowView = pwdEnableLayout.getArrow();
        arrowView.setOnClickListener(this);
        pwdModifyLayout.setOnClickListener(this);

        findViewById(R.id.pwd_reset_layout).setOnClickListener(this);

        authModeValue = (TextView) findViewById(R.id.authoriztion_mode_value);
        authModeLayout = findViewById(R.id.authoriztion_mode_layout);
        authModeLayout.setOnClickListener(this);

        authModeTip = findViewById(R.id.authoriztion_mode_tip);

        protectPasswdSwitch = findViewById(R.id.protect_passwd_switch);
        protectPasswdSwitch.setOnClickListener(this);

        modifyPasswdView = findViewById(R.id.modify_passwd_view);
        modifyPasswdViewLine = findViewById(R.id.modify_passwd_view_line);
        modifyPasswdView.setOnClickListener(this);
    }

    /**
     * Re-applies the current method to the switch and rows, then reads the auth mode from the
     * presenter and sets the label and tip; method must already be loaded when this runs.
     */
    protected void refreshAuthMode() {
        updateProtectionState(method);
        authMode = presenter.getAuthMode();
        int resId = authMode == 0 ? com.mm.android.mobilecommon.R.string.gx_auth_safe_mode
                : com.mm.android.mobilecommon.R.string.gx_auth_compatible_mode;

        String value = getString(resId);
        authModeValue.setText(value);
        if (authMode == 0) {
            authModeTip.setVisibility(View.GONE);
        } else {
            authModeTip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {
        // Reloads all state from the presenter; also called after the setup screen returns OK, so
        // the new password is picked up.
        password = presenter.getPassword();
        method = presenter.getProtectMethod();
        useAes = presenter.isAes();
        refreshAuthMode();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PASSWORD_CONFIRM_REQ) {
            if (resultCode == RESULT_OK) {
                // Setup finished: protection is switched on (1) and stored, then initData reloads
                // the password and method.
                method = 1;

                updateProtectionState(1);
                notifyMethodChanged(method);

                initData();
            } else {
                // Cancelled: redraw with the unchanged method so the switch goes back to its
                // previous state.
                updateProtectionState(method);
            }
        } else if (requestCode == PWD_DIALOG_REQ) {
            if (resultCode == RESULT_OK) {
                // The dialog's reply is read only on Lollipop or newer; on older versions an OK
                // result changes nothing here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Local that hides the field: it holds the dialog's returned code (101 to
                    // 103), not the 0/1 state.
                    int method = data.getIntExtra("method", 0);
                    switch (method) {
                        case METHOD_ENABLE:
                            updateProtectionState(1);
                            break;
                        case METHOD_DISABLE:
                            updateProtectionState(0);
                            break;
                        case METHOD_MODIFY:
                            // Modify leads on to the password setup screen rather than changing
                            // the state here.
                            startPasswordConfirm();
                            break;
                    }
                }
            }
        } else if (requestCode == RESET_PWD_CODE_REQ && data != null) {
            // The scanner returned a code under "result", which is passed to TaskLauncher while a
            // progress dialog shows until the callback hides it. errCode 1 counts as success; any
            // other code shows the failure text followed by msg in brackets.
            LogHelper.i("settingopt", "PasswordSettingActivity.onActivityResult, return from " +
                    "CaptureActivity...", null);
            showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_wait, false);
            TaskLauncher.runEasyViewerTask(new EasyViewerTask.TaskCallback() {
                @Override
                public void onResult(int errCode, String msg) {
                    hideProgressDialog();
                    if (errCode == 1) {
                        showToastInfo(com.mm.android.mobilecommon.R.string.more_reset_request_success, 20000);
                    } else {
                        showToastInfo(getString(com.mm.android.mobilecommon.R.string.more_reset_request_failed) + "(" + msg
                                + ")", 0);
                    }

                }
            }, data.getStringExtra("result"), "EasyViewerPlus");
        } else if (requestCode == AUTH_MODE_RESULT && data != null) {
            // Mode chosen in ChangeAuthModeActivity; a missing extra falls back to 0, the safe
            // mode. The label logic matches refreshAuthMode but does not ask the presenter.
            authMode = data.getIntExtra("authModeValue", 0);
            int resId = authMode == 0 ? com.mm.android.mobilecommon.R.string.gx_auth_safe_mode
                    : com.mm.android.mobilecommon.R.string.gx_auth_compatible_mode;

            String value = getString(resId);
            authModeValue.setText(value);
            if (authMode == 0) {
                authModeTip.setVisibility(View.GONE);
            } else {
                authModeTip.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                exitWithAnimation();
                break;
            case R.id.pwd_reset_layout:
                // Without camera permission, an alert naming the app is shown, and its button asks
                // for the permission. The name comes from the manifest meta-data "app_name" and
                // stays empty if the lookup throws. The scanner opens only from the grant
                // callback; with permission already held, it opens at once below.
                if (!HiPermission.checkPermission(this, Manifest.permission.CAMERA)) {
                    String name = "";
                    try {
                        PackageManager packageManager = getPackageManager();
                        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                        name = applicationInfo.metaData.getString("app_name");
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    String tips = String.format(getString(com.mm.android.mobilecommon.R.string.permission_camera_tips), name);
                    new CommonAlertDialog.Builder(this)
                            .setMessage(tips)
                            .setPositiveButton(com.mm.android.mobilecommon.R.string.smartconfig_next, new CommonAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int which) {
                                    HiPermission.create(PasswordSettingActivity.this)
                                            .checkSinglePermission(Manifest.permission.CAMERA, new PermissionCallback() {
                                                @Override
                                                public void onClose() {

                                                }

                                                @Override
                                                public void onFinish() {

                                                }

                                                @Override
                                                public void onDeny(String permission, int position) {
                                                    Toast.makeText(PasswordSettingActivity.this,
                                                            com.mm.android.mobilecommon.R.string.permission_refused_tips, Toast.LENGTH_LONG).show();
                                                }

                                                @Override
                                                public void onGuarantee(String permission, int position) {
                                                    Intent intent = new Intent(PasswordSettingActivity.this, CaptureActivity.class);
                                                    intent.putExtra("type", "resetPwd");
                                                    startActivityForResult(intent, RESET_PWD_CODE_REQ);
                                                }
                                            });
                                }
                            }).show();
                    // Returns so the scanner isn't opened before permission is granted;
                    // onGuarantee opens it instead.
                    return;
                }
                Intent intent = new Intent(this, CaptureActivity.class);
                intent.putExtra("type", "resetPwd");
                startActivityForResult(intent, RESET_PWD_CODE_REQ);
                break;
            // The switch and the enable row's arrow both lead to the same toggle.
            case R.id.protect_passwd_switch:
            case R.id.device_arrow:
                toggleProtection();
                break;
            case R.id.pwd_modify_layout:
            case R.id.modify_passwd_view:
                startPwdDialog(METHOD_MODIFY);
                break;
            case R.id.authoriztion_mode_layout:
                // Passes the current mode so the chooser can show it; its reply comes back under
                // AUTH_MODE_RESULT.
                Intent inte=new Intent(this, ChangeAuthModeActivity.class);
                inte.putExtra("type", "authrizationMode");
                inte.putExtra("auth_mode", authMode);
                startActivityForResult(inte,AUTH_MODE_RESULT);
                break;
        }
    }

    /**
     * With no password yet, setup runs first. Otherwise the dialog is asked to enable when method
     * is 0 and to disable when it is anything else.
     */
    private void toggleProtection() {
        if (password == null) {
            startPasswordConfirm();
        } else {
            startPwdDialog(method == 0 ?
                    METHOD_ENABLE :
                    METHOD_DISABLE);
        }
    }

    /**
     * Opens DialogActivity as type 1 with the stored password, the requested code and the AES
     * flag; its reply comes back under PWD_DIALOG_REQ.
     */
    private void startPwdDialog(int method) {
        Intent intent = new Intent();
        intent.putExtra("password", password);
        intent.putExtra("type", 1);
        intent.putExtra("method", method);
        intent.putExtra("isAes", useAes);
        intent.setClass(this, DialogActivity.class);
        startActivityForResult(intent, PWD_DIALOG_REQ);
    }

    private void startPasswordConfirm() {
        Intent intent = new Intent();
        intent.setClass(this, PasswordConfirmActivity.class);
        startActivityForResult(intent, PASSWORD_CONFIRM_REQ);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    /**
     * Single place that applies a state: stores it, selects the switch when non-zero, hides the
     * modify rows when off, shows them when on, and writes the value to the presenter. Example: 0
     * leaves the switch unselected and the modify view gone.
     */
    private void updateProtectionState(int method) {
        this.method = method;

        protectPasswdSwitch.setSelected(method != 0);
        if (this.method == 0) {
            pwdEnableLayout.setContentBackgroundRes(R.color.color_common_all_page_bg);
            pwdModifyLayout.setVisibility(View.GONE);
            modifyPasswdView.setVisibility(View.GONE);
            modifyPasswdViewLine.setVisibility(View.GONE);
        } else {
            pwdEnableLayout.setContentBackgroundRes(R.color.color_common_all_page_bg);
            modifyPasswdView.setVisibility(View.VISIBLE);
            modifyPasswdViewLine.setVisibility(View.VISIBLE);
        }

        notifyMethodChanged(this.method);
    }

    private void exitWithAnimation() {
        finish();
        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
    }

    private void notifyMethodChanged(int method) {
        presenter.setProtectMethod(method);
    }

    /**
     * The back key leaves with the same slide-out animation as the title back button and consumes
     * the event.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitWithAnimation();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Same handling of dialog codes as the PWD_DIALOG_REQ result, but delivered by the event bus
     * on the main thread; only EventNotifier events with code "pwd_protection_right" are acted on.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        if (event instanceof EventNotifier && "pwd_protection_right".equals(event.getCode())) {
            int method = ((EventNotifier) event).getIntent().getIntExtra("method", 0);
            switch (method) {
                case METHOD_ENABLE:
                    updateProtectionState(1);
                    break;
                case METHOD_DISABLE:
                    updateProtectionState(0);
                    break;
                case METHOD_MODIFY:
                    startPasswordConfirm();
                    break;
            }
        }
    }

}
