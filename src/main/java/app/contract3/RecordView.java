/*
 * Playback view that adds record mode, running and enabled state, and clearing.
 */
package app.contract3;

public interface RecordView extends PlaybackView {
    void setRecordEnabled(boolean isEnabled);

    void setRecordMode(boolean isRecordMode);

    void setRecordRunning(boolean isRunning);

    void clearRecord();
}
