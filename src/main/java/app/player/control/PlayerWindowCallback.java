/*
 * Declares the player-window operations an implementation must provide: selecting a window,
 * setting the split count, playing a device channel, PTZ control, record queries, alerts and
 * stopping all playback. Windows arrive either as a WindowInfo or as an int index, so an
 * implementation has to handle both forms.
 */
package app.player.control;

import android.content.Context;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.helper.WindowInfo;

import java.util.Date;

/**
 * Callback interface for controlling window selection, playback, and PTZ operations.
 */
public interface PlayerWindowCallback {
    void setWindowSelected(WindowInfo windowInfo, boolean bLinkage);

    void setSplitMode(int iCount);

    void playDevice(Device device, int channel, int iStream, int iForword, String strFlag);

    void updateWindowState(int window, boolean selected, int linkage, boolean full);

    void controlPtz(PTZDispatcher.PtzOperationType ptzOperationType, boolean begin, WindowInfo windowInfo, boolean puls);

    void stopAll();

    void showAlert(String title, int type, Context context);

    void setWindowIndex(int window, WindowInfo windowInfo);

    void queryRecords(int iWindow, Date queryBeginDate, Date queryEndDate, int recordFileType, int iStreamType);

    /**
     * Takes exactly the same parameter list as controlPtz.
     */
    void controlPtzAux(PTZDispatcher.PtzOperationType ptzOperationType, boolean begin, WindowInfo windowInfo, boolean puls);
}
