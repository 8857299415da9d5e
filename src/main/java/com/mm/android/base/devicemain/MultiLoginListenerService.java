package com.mm.android.base.devicemain;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.mm.android.mobilecommon.utils.LogHelper;

/**
 * Bound by the main screen for as long as it lives (CCTVMainActivity binds it in initData and
 * unbinds it in onDestroy). The binding keeps the app's process at the priority of a bound service
 * while the main screen is in the back stack, so the account's login listeners keep running.
 */
public class MultiLoginListenerService extends Service {

    private final IBinder binder = new Binder();

    @Override
    public void onCreate() {
        super.onCreate();
        LogHelper.d("MultiLogin", "listener service created", null);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        LogHelper.d("MultiLogin", "listener service destroyed", null);
        super.onDestroy();
    }
}
