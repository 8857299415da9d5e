/*
 * Stand-in for the vendor cloud SDK's unbind task (com.cloud.buss.task.UnBindDeviceTask): the
 * signed-in owner removes the device from the in-memory cloud; 20000 on success. The device
 * argument (the app's device) is only carried along.
 */
package com.cloud.buss.task;

import android.os.AsyncTask;

import com.cloud.server.CloudServer;

public class UnBindDeviceTask extends AsyncTask<String, Integer, Integer> {

    public interface OnUnBindDeviceResultListener {
        void onUnBindDeviceResult(int result);
    }

    private final String sn;
    private final Object device;
    private final OnUnBindDeviceResultListener listener;

    public UnBindDeviceTask(String sn, Object device, OnUnBindDeviceResultListener listener) {
        this.sn = sn;
        this.device = device;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        CloudServer cloud = CloudServer.instance();
        return cloud.unbindDevice(cloud.currentUser(), sn);
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            listener.onUnBindDeviceResult(result);
        }
    }
}
