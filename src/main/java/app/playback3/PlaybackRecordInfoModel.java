/*
 * Reuses PreviewModelImpl's storage unchanged, also typed as DataSource.
 */
package app.playback3;

public class PlaybackRecordInfoModel extends PreviewModelImpl implements DataSource {
    private final String modelName = "PlayBackRecordInfoModel";
}
