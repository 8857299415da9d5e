/*
 * Immutable pair of a one-time id and password whose text form hides both values.
 */
package app.galvenia;

import androidx.annotation.NonNull;

public final class OneTimeIdAndPassword {
    @NonNull
    public final String id;
    @NonNull
    public final String password;

    public OneTimeIdAndPassword(@NonNull String id, @NonNull String password) {
        this.id = id;
        this.password = password;
    }

    @Override
    public final String toString() {
        // Both values are replaced by a fixed mask, so logs never show the id or password.
        return "OneTimeIdAndPassword{id='#####', password='#####'}";
    }
}
