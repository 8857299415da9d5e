package com.mm.android.mobilecommon.mm.base;

import android.os.AsyncTask;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;

/**
 * A device SDK task: in the background it logs in to mLoginDevice (set by the subclass) and runs
 * doTask with the login handle. When the login fails, doTask is skipped and the result is the
 * login's error code. The result (0 = success, else an SDK error code) goes to onPostExecute.
 */
public abstract class BaseTask extends AsyncTask<String, Integer, Integer> {

    protected Device mLoginDevice;

    protected abstract Integer doTask(LoginHandle loginHandle, String... params);

    @Override
    protected Integer doInBackground(String... params) {
        if (mLoginDevice == null) {
            return -1;
        }
        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(mLoginDevice);
        if (loginHandle.handle == 0) {
            return loginHandle.errorCode;
        }
        return doTask(loginHandle, params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
    }
}
