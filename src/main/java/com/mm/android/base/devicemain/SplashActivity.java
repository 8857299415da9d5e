/*
 * Runs the launch sequence: it loads all devices and verifies the app signature. It then walks
 * through an optional password lock, a one-time guide and a country check before opening the main
 * screen and closing itself. Stages chain through handler message 1, request codes handled in
 * onActivityResult, and password events from the event bus. Each stage starts the next only when
 * the previous screen returns. The device lists are held in fields until the main page is
 * launched. A background thread copies snapshot files on its own, outside this sequence.
 */
package com.mm.android.base.devicemain;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.Toast;

import com.mm.android.base.views.SplashCountrySelectActivity;
import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.cache.WeakDataHolder;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.ext.PermissionExtKt;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.phone.devicemanager.DialogActivity;
import com.mm.logic.utility.SignCheck;

import app.main.DeviceListPresenter;
import event.EventNotifier;
import kotlin.Unit;
import helper.ActivityHelper;
import util.CountryUtil;
import sdk.AppContext;
import contract.DeviceListPresenterContract;
import contract.DeviceListViewContract;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SplashActivity<T extends DeviceListPresenterContract> extends BaseMvpActivity<T> implements DeviceListViewContract {

    /**
     * Set after the signature check passes and read only when the main page is launched; null
     * until showDevices is called.
     */
    private List<Device> topDevices;
    private List<Device> originalDevices;
    /**
     * Bound to the main looper, so the steps it runs are on the UI thread. Message 1 starts the
     * password-lock check; message 2 asks for storage permission first.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                SplashActivity.this.checkPasswordLock();
            } else if (msg.what == 2) {
                PermissionExtKt.requestStoragePermission(SplashActivity.this, String.format(SplashActivity.this.getString(R.string.permission_storage_tips), ActivityHelper.getAppName(SplashActivity.this)), this::onPermissionResult);
            }

        }

        // Granted or not, the sequence continues with message 1; a refusal only adds a toast.
        // Returns null because the Kotlin callback's type is Unit.
        private Unit onPermissionResult(Boolean isGtanted) {
            if (isGtanted) {
                SplashActivity.this.handler.sendEmptyMessage(1);
            } else {
                Toast.makeText(SplashActivity.this, R.string.permission_refused_tips, Toast.LENGTH_LONG).show();
                SplashActivity.this.handler.sendEmptyMessage(1);
            }

            return null;
        }
    };


    private boolean checkSignLegal() {
        // A failed signature check finishes the activity, and the false result stops
        // verifyAndDisplay from storing devices or starting the sequence.
        boolean b = (new SignCheck(this)).check();
        if (!b) {
            LogHelper.d("blue", "signature verify fail", null);
            this.finish();
        }

        return b;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        if (event instanceof EventNotifier) {
            if ("pwd_protection_right".equals(event.getCode())) {
                this.showSplashEndCheck();
            } else if ("pwd_protection_cancel".equals(event.getCode())) {
                LogHelper.d("blue", "finish5", null);
                this.finish();
            }
        }

    }

    /**
     * With no country stored, the selector opens as request 3. A stored country that needs no
     * selection goes straight to the main page. Otherwise the selected flag is cleared and the
     * selector opens unless the fragment provider reports a changed country. Request 3's result
     * always leads to enterMainPage.
     */
    private void showSplashEndCheck() {
        if ("".equals(CountryUtil.getCountry(this))) {
            CountryUtil.setCountrySelected(this, false);
            Intent intent = new Intent();
            intent.setClass(this.getApplicationContext(), SplashCountrySelectActivity.class);
            this.startActivityForResult(intent, 3);
        } else if (!CountryUtil.needsCountrySelect(this)) {
            this.enterMainPage();
        } else {
            CountryUtil.setCountrySelected(this, false);
            if (AppContext.getFragmentProvider().isCountryChanged()) {
                this.enterMainPage();
                return;
            }

            Intent intent = new Intent();
            intent.setClass(this.getApplicationContext(), SplashCountrySelectActivity.class);
            this.startActivityForResult(intent, 3);
        }

    }

    private void checkPasswordLock() {
        // The lock is on only when isOpen is exactly 1. The stored password, which may be null,
        // and its AES flag go to the dialog, whose result returns as request 1.
        SharedPreferences sharedPreferences = this.getSharedPreferences("dss_password", Context.MODE_PRIVATE);
        String pwd = sharedPreferences.getString("password", null);
        boolean isAesPassWord = sharedPreferences.getBoolean("isAes", false);
        int isOpen = sharedPreferences.getInt("isOpen", 0);
        if (isOpen == 1) {
            Intent intent = new Intent();
            intent.putExtra("type", 1);
            intent.putExtra("password", pwd);
            intent.putExtra("isAes", isAesPassWord);
            intent.setClass(this.getApplicationContext(), DialogActivity.class);
            this.startActivityForResult(intent, 1);
        } else {
            this.checkGuide();
        }

    }

    private void checkGuide() {
        // The guide shows only while not yet shown, for a user who is neither logged in nor has a
        // password. It is marked shown before launch, so an interrupted launch does not show it
        // again.
        boolean showBigDesGuide = !CountryUtil.isGuideShown(this);
        if (showBigDesGuide && !AppContext.getUserProvider().isLoggedIn() && !AppContext.getUserProvider().hasPassword()) {
            CountryUtil.setGuideShown(this, true);
            Intent intent = new Intent();
            intent.setClass(this.getApplicationContext(), NewSplashGuideActivity.class);
            this.startActivityForResult(intent, 10);
        } else {
            this.showSplashEndCheck();
        }

    }

    private void startCopyTask() {
        // Copying runs on a plain thread, off the UI thread.
        new Thread(() -> {
            this.copySnapshotFiles();
        }).start();
    }

    private void launchMainAndFinish(String position) {
        Bundle bundle = new Bundle();
        bundle.putString("Position", position);
        // The lists must be ArrayList instances or these casts throw ClassCastException; the main
        // screen reads them back by these keys.
        WeakDataHolder.getInstance().saveData("topDevices", (ArrayList)this.topDevices);
        WeakDataHolder.getInstance().saveData("originalDevices", (ArrayList)this.originalDevices);
        AppContext.getFragmentProvider().navigateToMain(this, bundle);
        LogHelper.d("blue", "finish3", null);
        this.finish();
    }

    private void enterMainPage() {
        CountryUtil.setSplashShown(this.getApplicationContext(), true);
        // The position comes from the "in_memory_position" preferences and is "-1" when none is
        // saved.
        SharedPreferences sharedPreferences = this.getSharedPreferences("in_memory_position", Context.MODE_PRIVATE);
        String position = sharedPreferences.getString("position", "-1");
        this.launchMainAndFinish(position);
    }

    private void copySnapshotFiles() {
        // Without a stored country, the copy is skipped but still marked done.
        if (!TextUtils.isEmpty(CountryUtil.getCountry(this))) {
            if (!CountryUtil.isSnapshotCopied(this)) {
                try {
                    LogHelper.d("blue", "copy file start", null);
                    FileUtils.copyFolder(Environment.getExternalStorageDirectory().getPath() + "/snapshot/",
                            SDCardUtil.getAppSDCardPath() + "/snapshot/");
                    LogHelper.d("blue", "copy file over", null);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Marked done in finally, so a copy that throws is not retried.
                    CountryUtil.setSnapshotCopied(this, true);
                }
            }
        } else {
            CountryUtil.setSnapshotCopied(this, true);
        }

    }

    protected void initLayout() {
    }

    protected void initView() {
    }

    protected void initData() {
        startCopyTask();
    }

    protected void initPresenter() {
        // Unchecked cast to T; the presenter receives this activity as its view.
        mPresenter = (T) new DeviceListPresenter<>(this);
    }

    /**
     * Request codes: 1 password dialog, 2 password lock again, 3 country selection, 10 guide.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            LogHelper.d("blue", "requestCode = 1", null);
            // The password result is acted on only from API 21. RESULT_OK continues to the guide,
            // and any other result closes the splash.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (resultCode == Activity.RESULT_OK) {
                    this.checkGuide();
                } else {
                    LogHelper.d("blue", "finish4", null);
                    this.finish();
                }
            }
        } else if (requestCode == 2) {
            checkPasswordLock();
        } else if (requestCode == 3) {
            enterMainPage();
        } else if (requestCode == 4) {
            this.showSplashEndCheck();
        } else if (requestCode == 10) {
            this.showSplashEndCheck();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Launched again while the task already exists
        if ((this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            LogHelper.d("blue", "finish1", null);
            this.finish();
        } else {
            this.setContentView(com.mm.android.direct.EasyViewerPro.R.layout.splash);
            ((DeviceListPresenterContract)this.mPresenter).loadDevicesByType(DeviceConstantHelper.DeviceType.all);
            ImageView mWidth1ImageView = findViewById(com.mm.android.direct.EasyViewerPro.R.id.splash_width_bottom);
            ImageView mWidthImageView = findViewById(com.mm.android.direct.EasyViewerPro.R.id.splash_width);
            mWidth1ImageView.setBackgroundResource(R.drawable.splash_width_bottom_oversea_plus);
            mWidthImageView.setBackgroundResource(R.drawable.splash_width_oversea_plus);
            ActivityHelper.setupWindow(this);
        }
    }

    protected void onDestroy() {
        // Unregisters from EventBus so password events no longer reach a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is ignored on the splash screen
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setDevices(List<Device> topDevices, List<Device> originalDevices) {
        this.topDevices = topDevices;
        this.originalDevices = originalDevices;
        // Posts message 1 instead of calling checkPasswordLock directly, so the check runs on the
        // main looper.
        handler.sendEmptyMessage(1);
    }


    private void verifyAndDisplay(List<Device> topDeviceList, List<Device> originalDeviceList) {
        if (this.checkSignLegal()) {
            this.setDevices(topDeviceList, originalDeviceList);
        }
    }

    @Override
    public void showDevices(List<Device> topDeviceList, List<Device> originalDeviceList) {
        this.verifyAndDisplay(topDeviceList, originalDeviceList);
    }

}
