/*
 * Writes a nullable string or a boolean, each returning a non-null ScalarWriter for chaining.
 */
package app.writer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

public interface ScalarWriter {

    @NonNull
    ScalarWriter writeString(@Nullable String value) throws IOException;

    @NonNull
    ScalarWriter writeBoolean(boolean value) throws IOException;
}
