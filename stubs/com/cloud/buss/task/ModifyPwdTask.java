/*
 * Stand-in for the vendor cloud SDK's device password task for platform-2 devices
 * (com.cloud.buss.task.ModifyPwdTask): changes the device password kept in the in-memory cloud.
 * 20000 on success, 3036 when the old password is wrong.
 */
package com.cloud.buss.task;

import android.os.AsyncTask;

import com.cloud.server.CloudServer;

public class ModifyPwdTask extends AsyncTask<String, Integer, Integer> {

    public interface ModifyPwdListener {
        void onModifyPwdResult(int result, String newPwd);
    }

    private final String sn;
    private final String devUser;
    private final String oldPwd;
    private final String newPwd;
    private final ModifyPwdListener listener;

    public ModifyPwdTask(String sn, String devUser, String oldPwd, String newPwd, ModifyPwdListener listener) {
        this.sn = sn;
        this.devUser = devUser;
        this.oldPwd = oldPwd;
        this.newPwd = newPwd;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        CloudServer cloud = CloudServer.instance();
        return cloud.modifyDevicePassword(cloud.currentUser(), sn, devUser, oldPwd, newPwd);
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            listener.onModifyPwdResult(result, newPwd);
        }
    }
}
