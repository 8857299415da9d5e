/*
 * Play view for a control panel. It reports a control result with its Bundle and shows text with a
 * loading flag. It also sets the panel's index, grid size, playing state, mode, volume, date range
 * and speed.
 */
package app.contract3;

import android.os.Bundle;

public interface PlayControlView extends PlayCommonView {

    void showControlBundle(boolean isSuccess, Bundle bundle);

    void showControlText(String text, boolean isLoading);

    void setControlIndex(int index);

    void setControlSize(int rowSize, int colSize);

    void setControlPlaying(boolean isPlay);

    void setControlMode(int modeIndex);

    void setControlVolume(int volume);

    void setControlRange(int startDate, int endDate, int time);

    void setControlSpeed(float speed);

    void dismissControls();

    void hideControls();

    void resetControls();

    void setControlActive(boolean isActive);


}
