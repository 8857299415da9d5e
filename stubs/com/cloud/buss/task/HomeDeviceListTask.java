/*
 * Stand-in for the vendor cloud SDK's home device-list task (com.cloud.buss.task.HomeDeviceListTask):
 * the same fetch as DeviceListTask, from the in-memory cloud. Like the SDK it tells the app that the
 * account's device list query runs and when it is over, with its result (QueryDeviceListEvent), and
 * reports the result to its callback.
 */
package com.cloud.buss.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.QueryDeviceListEvent;

import org.greenrobot.eventbus.EventBus;

public class HomeDeviceListTask extends AsyncTask<String, Integer, Integer> {

    public interface HomeDeviceListCallBack {
        void deviceListResult(int result);
    }

    private final String userName;
    private final String token;
    private final HomeDeviceListCallBack callBack;

    public HomeDeviceListTask(Context context, String userName, String token, HomeDeviceListCallBack callBack) {
        this.userName = userName;
        this.token = token;
        this.callBack = callBack;
    }

    @Override
    protected void onPreExecute() {
        EventBus.getDefault().post(new QueryDeviceListEvent("CODE_QUERY_DEVICE_ING"));
    }

    @Override
    protected Integer doInBackground(String... params) {
        return DeviceListTask.fetch();
    }

    @Override
    protected void onPostExecute(Integer result) {
        Bundle bundle = new Bundle();
        bundle.putInt("CODE_QUERY_DEVICE_RESULT_INTEGER", result);
        EventBus.getDefault().post(new QueryDeviceListEvent("CODE_QUERY_DEVICE_OVER", bundle));
        if (callBack != null) {
            callBack.deviceListResult(result);
        }
    }
}
