/*
 * Writes one property value into a RecordWriter, in object (nullable), long and int forms; each
 * returns a non-null PropertyWriter, so calls can chain.
 */
package app.writer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

public interface PropertyWriter {

    @NonNull
    PropertyWriter writeObject(@NonNull RecordWriter recordWriter, @Nullable Object value)
            throws IOException;

    @NonNull
    PropertyWriter writeLong(@NonNull RecordWriter recordWriter, long value) throws IOException;

    @NonNull
    PropertyWriter writeInt(@NonNull RecordWriter recordWriter, int value) throws IOException;
}
