/*
 * Holds either a platform Fragment or an androidx Fragment. Each constructor sets one field and
 * leaves the other null.
 */
package app.galvenia;

import android.app.Fragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class FragmentHolder {
    @Nullable
    public Fragment fragment;
    @Nullable
    public androidx.fragment.app.Fragment supportFragment;

    public FragmentHolder(@NonNull Fragment fragment) {
        this.fragment = fragment;
    }

    public FragmentHolder(@NonNull androidx.fragment.app.Fragment supportFragment) {
        this.supportFragment = supportFragment;
    }
}
