package callback;

import com.mm.android.mobilecommon.utils.AppConstant;

/**
 * Receives the defence (arming) state worked out for a device: DefenceStatusChecker reports it
 * here, and the settings and edit screens go on only when the device is disarmed.
 */
public interface ChannelQueryArgs {
    void onDefenceState(AppConstant.Defence defence);
}
