package task;

import android.os.AsyncTask;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_OUT_PWD_SPECI;

/**
 * Asks an uninitialised device on the LAN, by its MAC address, for its password rules (length,
 * character types) before the init step sets a password.
 */
public class MacResetTask extends AsyncTask<String, Void, Integer> {

    /** The result code for rules read. */
    public static final int OK = 20000;
    private static final int TIMEOUT = 5000;

    private final String mac;
    private final PwdSpecCallback callback;
    private final NET_OUT_PWD_SPECI outInfo = new NET_OUT_PWD_SPECI();

    public MacResetTask(String mac, PwdSpecCallback callback) {
        this.mac = mac;
        this.callback = callback;
    }

    @Override
    protected Integer doInBackground(String... params) {
        return INetSDK.GetPwdSpecification(mac, outInfo, TIMEOUT) ? OK : INetSDK.GetLastError();
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (callback != null) {
            callback.onPwdSpecResult(result, outInfo);
        }
    }
}
