/*
 * View contract that both displays channel state and hands back the current ChannelEntity,
 * DeviceEntity and channel index.
 */
package app.contract;

import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface ChannelView extends IBaseView {
    void setChannel(int position);

    void setStreamType(int position);

    ChannelEntity getChannel();

    DeviceEntity getDevice();

    /**
     * These are five positional booleans with no names at the call site, so the arguments must
     * follow this declaration's order exactly.
     */
    void setRecordPermissions(boolean canDelete, boolean canViewFilesByTime, boolean canViewFilesByFile, boolean canViewFilesByEvent, boolean canViewFilesBySystem);

    /**
     * Uses the same five-boolean positional form as setRecordPermissions, this time for playback
     * controls.
     */
    void setPlayPermissions(boolean canBroadcast, boolean canMute, boolean canTalk, boolean canSnapshot, boolean canEnableAudio);

    /**
     * The same positional five-boolean rule applies to person detection: shown, error, loading, state, changed.
     */
    void setPersonDetect(boolean on, boolean error, boolean loading, boolean status, boolean showChanged);

    void setLive(boolean isLive);

    int getChannelIndex();

    void setCount(int count);

    void setMode(int mode);
}
