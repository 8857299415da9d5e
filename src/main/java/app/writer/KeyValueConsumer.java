/*
 * Callback receiving a non-null key and value; it may throw IOException.
 */
package app.writer;

import androidx.annotation.NonNull;

import java.io.IOException;

public interface KeyValueConsumer<T> {

    void accept(@NonNull Object key, @NonNull Object value) throws IOException;
}
