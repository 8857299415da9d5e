package app.talrivik;

import com.company.NetSDK.CFG_EXALARMINPUT_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;

/**
 * Process-wide singleton that relays task results to one listener. Setting a listener replaces the
 * previous one.
 */
public class TalriVikManager implements QueryTalriVikStateTask.QueryStateListener, SetTalriVikConfigTask.SetConfigListener {

    /**
     * While null, results are dropped. Otherwise the listener is held until it is replaced.
     */
    private TalriVikListener listener = null;

    private TalriVikManager() {
    }

    public static TalriVikManager getInstance() {
        // The holder class makes creation lazy and thread-safe on the first call.
        return TalriVikManager.SingletonHolder.INSTANCE;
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
            listener.onTalriVikInfo(errorCode, mLoginHandle, inputState, outPutState, info);
        }
    }

    public void queryTalriVikState(Device device, int channel) {
        // Each call starts a new task, and the results come back through onStateQueried.
        new QueryTalriVikStateTask(device, channel, this).execute();
    }

    public void setTalriVikConfig(Device device, int channel, CFG_EXALARMINPUT_INFO info) {
        new SetTalriVikConfigTask(device, channel, info, this).execute();
    }

    private static class SingletonHolder {
        private static final TalriVikManager INSTANCE = new TalriVikManager();
    }

    public void setListener(TalriVikListener listener) {
        this.listener = listener;
    }

    public interface TalriVikListener {
        void onChannelChanged(int errorCode);

        void onTalriVikInfo(int errorId, LoginHandle mLoginHandle, Integer inputState, Integer outPutState, CFG_EXALARMINPUT_INFO info);
    }
}
