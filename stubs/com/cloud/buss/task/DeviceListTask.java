/*
 * Stand-in for the vendor cloud SDK's device-list task (com.cloud.buss.task.DeviceListTask). It
 * fetches the account's cloud devices from the in-memory cloud (com.cloud.server.CloudServer),
 * hands them to the app's local store, and reports 20000, or 40004 when the SDK is not signed in.
 * The app passes its user id and login name; the list is that of the account the SDK's session
 * (CloudBussiness, set by the sign-in) belongs to. Like the SDK it tells the app when the account's
 * device list query runs and when it is over, with its result and whether the user asked for it
 * (QueryDeviceListEvent), then reports the result to its callback.
 */
package com.cloud.buss.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.cloud.server.CloudServer;
import com.mm.android.mobilecommon.eventbus.event.QueryDeviceListEvent;

import org.greenrobot.eventbus.EventBus;

public class DeviceListTask extends AsyncTask<String, Integer, Integer> {

    public interface DeviceListCallBack {
        void deviceListResult(int result);
    }

    private final String userName;
    private final String token;
    private final DeviceListCallBack callBack;
    private boolean manualRefresh;

    public DeviceListTask(Context context, String userName, String token, DeviceListCallBack callBack) {
        this.userName = userName;
        this.token = token;
        this.callBack = callBack;
    }

    public void setIsManualRefresh(boolean manualRefresh) {
        this.manualRefresh = manualRefresh;
    }

    @Override
    protected void onPreExecute() {
        queryStarted();
    }

    @Override
    protected Integer doInBackground(String... params) {
        return fetch();
    }

    static void queryStarted() {
        EventBus.getDefault().post(new QueryDeviceListEvent("CODE_QUERY_DEVICE_ING"));
    }

    static void queryOver(int result, boolean manualRefresh) {
        Bundle bundle = new Bundle();
        bundle.putInt("CODE_QUERY_DEVICE_RESULT_INTEGER", result);
        EventBus.getDefault().post(new QueryDeviceListEvent("CODE_QUERY_DEVICE_OVER", bundle, manualRefresh));
    }

    static int fetch() {
        CloudServer cloud = CloudServer.instance();
        String user = cloud.currentUser();
        if (user == null) {
            return CloudServer.NOT_LOGGED_IN;
        }
        CloudServer.LocalStore store = cloud.getLocalStore();
        if (store != null) {
            store.saveDevices(user, cloud.devicesOf(user));
        }
        return CloudServer.OK;
    }

    @Override
    protected void onPostExecute(Integer result) {
        queryOver(result, manualRefresh);
        if (callBack != null) {
            callBack.deviceListResult(result);
        }
    }
}
