/*
 * Adds nothing to ExtraHolder; the constructor just forwards its tag.
 */
package app.playback2;

import app.bundle.ExtraHolder;

public class PlaybackError extends ExtraHolder {

    public PlaybackError(String tag) {
        super(tag);
    }
}
