/*
 * Writes one non-null key and value pair, possibly throwing IOException.
 */
package app.writer;

import androidx.annotation.NonNull;

import java.io.IOException;

public interface KeyValueWriter<T> {

    void write(@NonNull Object key, @NonNull Object value) throws IOException;
}
