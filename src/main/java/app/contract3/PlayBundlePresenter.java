package app.contract3;

import android.os.Bundle;

/**
 * Adds opening a Bundle into a given window with a mode.
 */
public interface PlayBundlePresenter extends PlayPresenter {
    void openWindowBundle(Bundle bundle, int win, int mode);

    /** Stops the local recording of every window (the screen came back). */
    void stopAllRecord();
}
