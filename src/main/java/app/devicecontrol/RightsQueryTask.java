/*
 * Asks a device whether its logged-in user holds a given right, on an AsyncTask background thread,
 * and hands the filled result object to a listener on the main thread. The first parameter names
 * the right and is required; an optional second is sent as a one-entry rights list.
 */
package app.devicecontrol;

import android.os.AsyncTask;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_QueryRights;
import com.mm.android.mobilecommon.mm.params.OUT_QueryRights;

public class RightsQueryTask extends AsyncTask<String, String, Integer> {

    private OUT_QueryRights outRights;
    private RightsListener listener;
    protected Device device;

    public RightsQueryTask(Device device, RightsListener listener) {
        this.listener = listener;
        this.device = device;
    }

    @Override
    protected Integer doInBackground(String... params) {

        IN_QueryRights inQueryRights = new IN_QueryRights();
        inQueryRights.nUserName = device.getUserName();
        inQueryRights.right = params[0];
        if (params.length > 1) {
            String[] target = new String[]{params[1]};
            inQueryRights.rights = target;
        }

        // Created before the login check so a login failure can still carry its error code to the
        // listener.
        outRights = new OUT_QueryRights();
        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
        long mLoginHandle = loginHandle.handle;
        if(mLoginHandle == 0){
            outRights.nErrorCode = loginHandle.errorCode;
            return loginHandle.errorCode;
        }
        // The answer goes into nHasRight while the task still returns 0, so the return value only
        // reflects login, not whether the right is held.
        boolean result = CommonConfigServer.instance().queryRights(mLoginHandle, inQueryRights, outRights);

        outRights.nHasRight = result;
        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            if (outRights == null) {
                outRights = new OUT_QueryRights();
                outRights.nErrorCode = result;
            }
            listener.onRightsQueried(outRights);
        }
    }

    public interface RightsListener {
        void onRightsQueried(OUT_QueryRights outRights);
    }
}
