/*
 * Stand-in for the vendor cloud SDK's share-cancel task (com.cloud.buss.task.UnShareConfigTask):
 * the user (numeric or open user id, or the account name) drops the shares of the given devices in the in-memory
 * cloud. The list holds the app's device entities; only their serial numbers (getSN) are read.
 * 20000 when every share was ended.
 */
package com.cloud.buss.task;

import android.os.AsyncTask;

import com.cloud.server.CloudServer;

import java.util.ArrayList;
import java.util.List;

public class UnShareConfigTask extends AsyncTask<Integer, Integer, Integer> {

    public interface OnShareConfigResultListener {
        void onShareConfigResult(int result);
    }

    private final String userId;
    private final List<?> devices;
    private final OnShareConfigResultListener listener;

    public UnShareConfigTask(String userId, List<?> devices, OnShareConfigResultListener listener) {
        this.userId = userId;
        this.devices = devices == null ? new ArrayList<>() : new ArrayList<>(devices);
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        CloudServer cloud = CloudServer.instance();
        CloudServer.Account account = cloud.getAccountById(userId);
        if (account == null) {
            account = cloud.findAccount(userId); // the app's user provider gives its account name as the user id
        }
        if (account == null || cloud.currentUser() == null) {
            return CloudServer.NOT_LOGGED_IN;
        }
        int result = CloudServer.OK;
        for (Object device : devices) {
            int code = cloud.unshareDevice(CloudServer.snOf(device), account.username);
            if (code != CloudServer.OK) {
                result = code;
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            listener.onShareConfigResult(result);
        }
    }
}
