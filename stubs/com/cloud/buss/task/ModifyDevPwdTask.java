/*
 * Stand-in for the vendor cloud SDK's device password task reached through the P2P device link
 * (com.cloud.buss.task.ModifyDevPwdTask). It changes the device password kept in the in-memory
 * cloud and answers as the device SDK does: 0 on success, -2147483548 (wrong password) when the
 * old password does not match, and -1 otherwise. The device argument is the app's device entity;
 * only its serial number (getSN) is read.
 */
package com.cloud.buss.task;

import android.os.AsyncTask;

import com.cloud.server.CloudServer;

public class ModifyDevPwdTask extends AsyncTask<String, Integer, Integer> {

    public interface OnModifyPwdResultListener {
        void onModifyPwdResult2(int result, String newPwd);
    }

    private static final int NET_LOGIN_ERROR_PASSWORD = 0x80000000 | 100;

    private final Object device;
    private final String oldPwd;
    private final String newPwd;
    private final String key;
    private final OnModifyPwdResultListener listener;

    public ModifyDevPwdTask(Object device, String oldPwd, String newPwd, String key,
                            OnModifyPwdResultListener listener) {
        this.device = device;
        this.oldPwd = oldPwd;
        this.newPwd = newPwd;
        this.key = key;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        CloudServer cloud = CloudServer.instance();
        int code = cloud.modifyDevicePassword(cloud.currentUser(), CloudServer.snOf(device), null, oldPwd, newPwd);
        if (code == CloudServer.OK) {
            return 0;
        }
        return code == CloudServer.OLD_PASSWORD_WRONG ? NET_LOGIN_ERROR_PASSWORD : -1;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            listener.onModifyPwdResult2(result, newPwd);
        }
    }
}
