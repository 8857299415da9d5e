package app.contract3;

import android.os.Bundle;

/**
 * Adds opening a Bundle into a given window with a mode.
 */
public interface PlayBundlePresenter extends PlayPresenter {
    void openWindowBundle(Bundle bundle, int win, int mode);
}
