// Stand-in for androidx.viewbinding.ViewBinding (the view binding runtime of the Android Gradle
// plugin, not served here): the interface that every generated *Binding class implements.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    /** The outermost view of the bound layout. */
    @NonNull
    View getRoot();
}
