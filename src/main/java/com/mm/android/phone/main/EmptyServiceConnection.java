/*
 * Provides a ServiceConnection whose connect and disconnect callbacks both do nothing, for binding
 * to a service without using its binder.
 */
package com.mm.android.phone.main;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class EmptyServiceConnection implements ServiceConnection {

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }
}
