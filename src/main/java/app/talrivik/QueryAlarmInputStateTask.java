/*
 * Reads a device's alarm input and output states and its extended alarm input config for one
 * channel, then reports all of them with an error code to a listener. BaseTask supplies the login
 * handle to doTask. The two state queries run first and the config fetch last. A failed state
 * query returns the SDK's last error.
 */
package app.talrivik;

import android.annotation.SuppressLint;

import com.company.NetSDK.CFG_EXALARMINPUT_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

/**
 * new Integer gives objects distinct from the cached values Integer.valueOf may share; the
 * annotation silences the lint warning about that constructor.
 */
@SuppressLint("UseValueOf")
public class QueryAlarmInputStateTask extends BaseTask {

    private QueryStateListener listener;
    private Integer inputState;
    private Integer outputState;
    private CFG_EXALARMINPUT_INFO info;
    private int channelId;
    private LoginHandle loginHandle;

    public QueryAlarmInputStateTask(Device mLoginDevice, int channelId, QueryStateListener listener) {
        this.mLoginDevice = mLoginDevice;
        this.channelId = channelId;
        this.listener = listener;
        info = new CFG_EXALARMINPUT_INFO();
        inputState = new Integer(0);
        outputState = new Integer(0);
    }

    @Override
    protected Integer doTask(LoginHandle mLoginHandle, String... params) {
        // Kept so onPostExecute can hand the handle to the listener.
        loginHandle = mLoginHandle;
        // 查询一个或多个报警输入通道的状态
        if (!INetSDK.QueryIOControlState(mLoginHandle.handle, 1, null, inputState, 5000))
        {
            return INetSDK.GetLastError();
        }
        // 查询一个或多个报警输出通道的状态
        if (!INetSDK.QueryIOControlState(mLoginHandle.handle, 2, null, outputState, 5000))
        {
            return INetSDK.GetLastError();
        }

        // A failure of either state query stops early.
        // The config fetch also releases the login.
        return AlarmInputConfigFetcher.getInstance().fetchAlarmInputConfig(info, mLoginDevice, channelId);
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            listener.onStateQueried(result, loginHandle, inputState, outputState, info);
        }
    }

    public interface QueryStateListener {
        void onStateQueried(int errorCode, LoginHandle mLoginHandle, Integer inputState, Integer outPutState, CFG_EXALARMINPUT_INFO info);
    }
}
