package app.contract3;

import android.os.Bundle;

/**
 * A playback presenter whose windows' day and record type travel as a Bundle (the date page's
 * keys: "seria_param" the day, "type" the PBRecordType).
 */
public interface PlaybackBundlePresenter extends PlayBundlePresenter {
    /** The selected window's day and record type. */
    Bundle getBundle();

    /** The screen shows the day and record type of bundle (a record camera was put in a window). */
    void updateBundle(Bundle bundle);
}
