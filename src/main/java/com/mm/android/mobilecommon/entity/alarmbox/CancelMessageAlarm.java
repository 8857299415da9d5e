/*
 * doInBackground runs off the main thread: it gets the device's login handle from LoginModule,
 * builds one ALARM_CONTROL per alarm output port with state 0, and sends them in a single
 * INetSDK.IOControl call. onPostExecute then passes the Integer result to the listener on the main
 * thread.
 */
package com.mm.android.mobilecommon.entity.alarmbox;

import android.os.AsyncTask;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;

/**
 * Cancels the running alarm of an alarm box: logs in and switches every alarm output (siren,
 * relay) off. The listener gets 0, or the login's or the SDK's error code.
 */
public class CancelMessageAlarm extends AsyncTask<Void, Void, Integer> {

    private static final int IO_ALARM_OUTPUT = 2;
    private static final int WAIT_TIME = 5000;

    public interface OnCancelMessageAlarmListener {
        void onCancelMessageAlarmResult(int number);
    }

    private final Device device;
    private final OnCancelMessageAlarmListener listener;

    public CancelMessageAlarm(Device device, OnCancelMessageAlarmListener listener) {
        this.device = device;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        LoginHandle handle = LoginModule.instance().getLoginHandle(device);
        // With a zero handle no IOControl call is made; the login's errorCode is returned instead.
        if (handle.handle == 0) {
            return handle.errorCode;
        }
        // A null deviceInfo gives 0 ports, and an empty array is still sent. With nAlarmOutPortNum
        // 3, the entries get index 0, 1 and 2, each with state 0.
        int count = handle.deviceInfo == null ? 0 : handle.deviceInfo.nAlarmOutPortNum;
        ALARM_CONTROL[] outputs = new ALARM_CONTROL[count];
        for (int i = 0; i < count; i++) {
            outputs[i] = new ALARM_CONTROL();
            outputs[i].index = (short) i;
            outputs[i].state = 0;
        }
        // GetLastError is read only when IOControl returns false, straight after that call.
        return INetSDK.IOControl(handle.handle, IO_ALARM_OUTPUT, outputs, WAIT_TIME) ? 0 : INetSDK.GetLastError();
    }

    @Override
    protected void onPostExecute(Integer result) {
        // A null listener is allowed; the result is then dropped.
        if (listener != null) {
            listener.onCancelMessageAlarmResult(result);
        }
    }
}
