/*
 * Base screen that other activities extend to share lifecycle wiring, navigation, toasts and
 * dialogs. onCreate registers the activity with EventBus, the AppManager list and a local
 * broadcast receiver, then styles the system bars unless a subclass overrides initImmerse to
 * return false; onDestroy undoes each registration and closes the keyboard and progress dialog. A
 * local "logout_by_auth_error" broadcast sends the user to login, posts LogoutSuccessEvent and
 * clears the user provider's cache and login data. The navigation helpers start activities with a
 * slide transition and can carry a Bundle under AppConstant.BUNDLE_KEY, which getBundle reads back
 * in the started screen. The progress dialog is one held fragment that show calls reuse and hide
 * calls drop.
 */
package com.mm.android.mobilecommon.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.gyf.immersionbar.ImmersionBar;
import com.mm.android.mobilecommon.AppManager;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.dialog.BaseCenterDialog;
import com.mm.android.mobilecommon.base.dialog.ProgressDialogFragment;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.LogoutSuccessEvent;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;

import sdk.AppContext;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseActivity extends AppCompatActivity {

    private static final String TAG = "BaseActivity";

    /**
     * Single progress fragment shared by every show and hide call; null means none is held, and
     * hideProgressDialogFragment resets it so the next show builds a fresh fragment.
     */
    ProgressDialogFragment progressDialogFragment;
    /**
     * Replaced by a newly built Toast on each showToast call rather than reused.
     */
    private Toast mToast;
    /**
     * Holds the builder of the most recent alert; each showAlertDialog call replaces it.
     */
    private CommonAlertDialog.Builder mDialog;
    /**
     * Registered in onCreate and unregistered in onDestroy, so every created, not yet destroyed
     * instance of this class receives the broadcast and runs the logout steps below.
     */
    private final BroadcastReceiver mLocalReceiver = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            LogHelper.d("hsv", "mLocalReceiver", null);
            if (intent == null) {
                return;
            }
            LogHelper.d("hsv", "intent getAction == " + intent.getAction(), null);
            // Comparing from the literal means an intent with a null action simply fails the
            // check.
            if ("logout_by_auth_error".equals(intent.getAction())) {
                //重新登录页面
                String strToastMsg = BaseActivity.this.getResources().getString(R.string.user_login_token_invalid);
                // A missing extra defaults to 0, which keeps the invalid-token message; only -1
                // blanks it, e.g. ERROR_CODE_INT = -1 passes "" to goToLogin.
                int errorCode = intent.getIntExtra("ERROR_CODE_INT", 0);
                if (errorCode == -1) {
                    strToastMsg = "";
                }
                String loginStyle = "normal";
                // Each option keeps its default when its extra is absent; hasExtra returning true
                // means getExtras is non-null here.
                if (intent.hasExtra("action_login_style")) {
                    loginStyle = intent.getExtras().getString("action_login_style");
                }
                boolean mustRegisterDCloud = false;
                if (intent.hasExtra("action_must_register_dcloud")) {
                    mustRegisterDCloud = intent.getExtras().getBoolean("action_must_register_dcloud");
                }
                boolean bGoRegister = false;
                if (intent.hasExtra("action_go_register")) {
                    bGoRegister = intent.getExtras().getBoolean("action_go_register");
                }
                LogHelper.d("hsv", "loginStyle == " + loginStyle + " mustRegisterDCloud ==" + mustRegisterDCloud + "bGoRegister == " + bGoRegister, null);
                // The receiver's context is used for navigation; the event post and the cache and
                // login-data clearing run only after goToLogin returns.
                AppContext.getUserProvider().goToLogin(context, strToastMsg, 0, loginStyle, mustRegisterDCloud, bGoRegister);
                EventBus.getDefault().post(new LogoutSuccessEvent(null));
                LogHelper.d("blue", "CCTVMain loginout mLocalReceiver", null);
                AppContext.getUserProvider().clearCache();
                AppContext.getUserProvider().clearLoginData();
            }
        }
    };

    /**
     * Every finish plays the back-slide pair, matching the forward slide used by the goToActivity
     * helpers.
     */
    public void finish() {
        super.finish();
        this.overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
    }

    /**
     * Public name for hiding; this, dismissProgressDialog and onDestroy all end in
     * hideProgressDialogFragment.
     */
    public void hindProgressDialog() {
        hideProgressDialogFragment();
    }

    /**
     * With no fragment held this only resets the field; in both cases the field ends null so a
     * later show creates a new fragment with a new tip.
     */
    protected void hideProgressDialogFragment() {
        if (progressDialogFragment != null) {
            progressDialogFragment.dismissFromAnyThread();
        }
        progressDialogFragment = null;
    }

    /**
     * The content view's window token is used, so the keyboard closes whichever view holds focus;
     * the call is made when the manager reports active or some view has focus.
     */
    protected void hindSoftKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive() || getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);
        }
    }

    /**
     * Default style: the bars take the common list background colour.
     */
    private void initImmersionBar(boolean fitsSystemWindows) {
        initImmersionBar(R.color.color_common_all_page_list_bg, fitsSystemWindows);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape uses the horizontal background colour without fitsSystemWindows padding; any
        // other orientation restores the default colour with padding. Unlike onCreate, this path
        // does not consult initImmerse().
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            initImmersionBar(R.color.color_common_horizontal_bg, false);
        } else {
            initImmersionBar(true);
        }
        LogUtil.d(TAG, "onConfigurationChanged newConfig:" + newConfig);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus rejects registering a class with no @Subscribe method, and onMessageEvent
        // supplies one; unregister happens in onDestroy.
        EventBus.getDefault().register(this);
        AppManager.getAppManager().addActivity(this);
        registerLocalReceiver();
        // Subclasses return false from initImmerse to style the bars themselves.
        if (initImmerse()) {
            initImmersionBar(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown mirrors onCreate; the second hide call below finds the field already null and
        // only resets it.
        hindSoftKeyboard();
        hindProgressDialog();
        dismissProgressDialog();
        EventBus.getDefault().unregister(this);
        unregisterLocalReceiver();
        AppManager.getAppManager().removeActivity(this);
    }

    /**
     * Main-thread subscriber with an empty body, so register succeeds; subclasses override it to
     * react to BaseEvent posts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard is closed whenever the screen leaves the foreground.
        hindSoftKeyboard();
    }

    /**
     * Keeps the dialog fully opaque and dims what lies behind it by 0.7; the dialog must already
     * have a window or getWindow() gives null.
     */
    protected void setDialogAttribute(BaseCenterDialog dialog) {
        Window window = dialog.getWindow();
        // 设置显示透明度
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.alpha = 1F;
        //设置掩体颜色
        attributes.dimAmount = 0.7f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(attributes);
    }

    /**
     * Non-cancelable single-button alert; the button's listener adds no action of its own.
     */
    protected void showAlertDialog(String message, String positiveBtnText) {
        mDialog = new CommonAlertDialog.Builder(this);
        mDialog.setCancelable(false);
        mDialog.setMessage(message);
        mDialog.setPositiveButton(positiveBtnText, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {

            }
        }).show();
    }

    protected void showInputMethod() {
        InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is forced onto the focused view when the manager is inactive or some view
        // has focus.
        if (!inputMethodManager.isActive() || getCurrentFocus() != null) {
            inputMethodManager.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_FORCED);
        }
    }

    public void showProgressDialog(String tip, boolean isCancelable) {
        // Routes to showProgressDialogFragment with this activity as the host.
        showProgressDialogFragment(this, tip);
    }

    /**
     * This method use to show progress dialog fragment view
     */
    protected void showProgressDialogFragment(FragmentActivity context, String progressTip) {
        // The tip is applied only when the fragment is created, so a call while one is held keeps
        // the earlier tip: show("A") then show("B") still shows A until a hide. An empty tip
        // leaves the fragment's own default.
        if (progressDialogFragment == null) {
            progressDialogFragment = new ProgressDialogFragment();
            if (!TextUtils.isEmpty(progressTip)) {
                progressDialogFragment.setProgressTip(progressTip);
            }
        }
        // Repeated calls while it is up, or while its show is still pending, do nothing.
        progressDialogFragment.showUnlessShown(context, "");
    }

    /**
     * 弹出软键盘
     */
    public void showSoftInputFromWindow(EditText editText) {
        // Focusable-in-touch-mode lets requestFocus succeed on touch devices; the window mode then
        // requests the keyboard shown.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public void showToast(int resId, int time) {
        String msg = getString(resId);
        // time is passed on as the errorCode argument of the two-argument showToast.
        showToast(msg, time);
    }

    protected void initImmersionBar(int barColor, boolean fitsSystemWindows) {
        // autoDarkModeEnable lets ImmersionBar pick the bar icon tone against barColor.
        ImmersionBar.with(this).barColor(barColor).autoDarkModeEnable(true)
                .fitsSystemWindows(fitsSystemWindows)
                .init();
    }

    private void registerLocalReceiver() {

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
                .getInstance(this);
        IntentFilter filter = new IntentFilter();
        // The filter holds only the auth-error action, and LocalBroadcastManager delivers only
        // broadcasts sent inside this app process.
        filter.addAction("logout_by_auth_error");
        localBroadcastManager.registerReceiver(mLocalReceiver, filter);
    }

    private void unregisterLocalReceiver() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Must pair with registerLocalReceiver, since the same receiver instance is the key.
        localBroadcastManager.unregisterReceiver(mLocalReceiver);
    }

    /*
     * 该方法用于关闭菊花状进度框
     */
    protected void dismissProgressDialog() {
        hideProgressDialogFragment();
    }

    public void showProgressDialog(int messageId, boolean isCancelable) {
        String message = getString(messageId);
        showProgressDialog(message, isCancelable);
    }

    public void goToActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    public Bundle getBundle() {
        Intent intent = getIntent();
        // Gives null when the activity was started without a Bundle under BUNDLE_KEY.
        return intent.getBundleExtra(AppConstant.BUNDLE_KEY);
    }

    protected boolean initImmerse() {
        // Hook read once in onCreate; override to return false to skip the default bar styling.
        return true;
    }

    public void goToActivity(Class cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    public void goToActivityForResult(Class cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, cls);
        intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    protected void showToast(final String msg, final int errorCode) {
        // Built on the UI thread so callers on any thread can use it; with the error-icon option
        // on, errorCode 20000 swaps the image background and any other code keeps the layout's
        // default image.
        this.runOnUiThread(new Runnable() {
            public void run() {
                if (AppContext.getAppProvider().shouldShowErrorIcon()) {
                    mToast = Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT);
                    View toastView = getLayoutInflater().inflate(R.layout.toast_layout_with_error, null);
                    TextView textView = toastView.findViewById(R.id.toast_text);
                    textView.setText(msg);
                    ImageView imgView = toastView.findViewById(R.id.toast_img);
                    if (errorCode == 20000) {
                        imgView.setBackgroundResource(R.drawable.common_body_prompt_successful_n);
                    }
                    mToast.setView(toastView);
                    mToast.setGravity(Gravity.CENTER, 0, 0);
                    mToast.show();
                } else {
                    mToast = Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT);
                    View toastView = getLayoutInflater().inflate(R.layout.toast_layout, null);
                    TextView textView = toastView.findViewById(R.id.toast_text);
                    textView.setText(msg);
                    mToast.setView(toastView);
                    mToast.setGravity(Gravity.CENTER, 0, 0);
                    mToast.show();
                }
            }
        });
    }

    public void showToast(String msg) {
        final String msgString = msg;

        // Plain layout with no icon, built and shown on the UI thread like the errorCode variant.
        this.runOnUiThread(new Runnable() {
            public void run() {
                mToast = Toast.makeText(BaseActivity.this, msgString, Toast.LENGTH_SHORT);
                View toastView = getLayoutInflater().inflate(R.layout.toast_layout, null);
                TextView textView = toastView.findViewById(R.id.toast_text);
                textView.setText(msgString);
                mToast.setView(toastView);
                mToast.setGravity(Gravity.CENTER, 0, 0);
                mToast.show();
            }
        });

    }

    public void goToActivity(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    /** The id may name a string (shown as the tip) or the progress layout (the loading text). */
    protected void showProgressDialog(int messageId) {
        String tip = this.getResources().getString(R.string.play_module_common_tip_loading);
        // The 0 test runs first because getResourceTypeName throws for an id that names no
        // resource; e.g. a string id shows its text, while 0 or a layout id keeps the default
        // loading text.
        if (messageId != 0 && "string".equals(getResources().getResourceTypeName(messageId))) {
            tip = getString(messageId);
        }
        showProgressDialogFragment(this, tip);
    }

    public void showToast(int messageId) {
        String msg = getString(messageId);
        showToast(msg);
    }

    public void goToActivity(Class cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        // The bundle is stored under BUNDLE_KEY so the started screen can read it with getBundle.
        intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    protected void showAlertDialog(int messageId, int positiveBtnTextId) {
        // Both ids are resolved here, so each must name a string resource.
        String msg = getString(messageId);
        String positiveBtnText = getString(positiveBtnTextId);
        showAlertDialog(msg, positiveBtnText);
    }
}
