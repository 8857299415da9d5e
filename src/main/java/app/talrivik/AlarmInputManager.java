/*
 * Single shared entry point that starts alarm input query and config tasks and forwards their
 * callbacks to one registered listener. Each call starts a new task. Results reach only the
 * listener set at callback time and are dropped when none is set.
 */
package app.talrivik;

import com.company.NetSDK.CFG_EXALARMINPUT_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;

public class AlarmInputManager implements QueryAlarmInputStateTask.QueryStateListener, SetAlarmInputConfigTask.SetConfigListener {

    /**
     * Only one listener is held; setListener replaces any earlier one, and passing null stops
     * delivery.
     */
    private AlarmInputListener listener = null;

    private AlarmInputManager() {
    }

    public static AlarmInputManager getInstance() {
        return AlarmInputManager.SingletonHolder.INSTANCE;
    }

    @Override
    public void onConfigSet(int errorCode) {
        if (listener != null) {
            listener.onChannelChanged(errorCode);
        }
    }

    @Override
    public void onStateQueried(int errorCode, LoginHandle mLoginHandle, Integer inputState, Integer outPutState, CFG_EXALARMINPUT_INFO info) {
        if (listener != null) {
            listener.onAlarmInputInfo(errorCode, mLoginHandle, inputState, outPutState, info);
        }
    }

    public void queryAlarmInputState(Device device, int channel) {
        new QueryAlarmInputStateTask(device, channel, this).execute();
    }

    public void setAlarmInputConfig(Device device, int channel, CFG_EXALARMINPUT_INFO info) {
        // The config task reports back through onConfigSet above.
        new SetAlarmInputConfigTask(device, channel, info, this).execute();
    }

    private static class SingletonHolder {
        private static final AlarmInputManager INSTANCE = new AlarmInputManager();
    }

    public void setListener(AlarmInputListener listener) {
        this.listener = listener;
    }

    public interface AlarmInputListener {
        void onChannelChanged(int errorCode);

        void onAlarmInputInfo(int errorId, LoginHandle mLoginHandle, Integer inputState, Integer outPutState, CFG_EXALARMINPUT_INFO info);
    }
}
