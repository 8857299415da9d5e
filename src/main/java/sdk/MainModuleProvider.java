package sdk;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/** Fragments of the main (home) module that the main screen shows. */
public interface MainModuleProvider {
    Fragment createFragmentForMode(Bundle args, boolean isActived);

    Fragment createEmptyFragment(Bundle args);

    Fragment createSnapshotFragment(Bundle args);

    Fragment createMapFragment(Bundle args);
}
