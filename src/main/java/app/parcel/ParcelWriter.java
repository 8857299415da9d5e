/*
 * Writes fields into a Parcel in a tagged layout: each field starts with an int header whose low
 * 16 bits hold the field id and whose high 16 bits hold the payload size. Fixed-size values put
 * their size straight in the header, while variable values put 0xffff there, write a placeholder
 * length int and the payload, then go back and patch the length. A whole object is framed the same
 * way, so beginObjectHeader and finishObjectHeader must be paired with the returned start position
 * passed back.
 */
package app.parcel;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.List;

public class ParcelWriter {
    public static int beginObjectHeader(@NonNull Parcel parcel) {
        // The returned position must be kept and handed to finishObjectHeader after all fields are
        // written, so the total length can be patched in.
        return beginVariableHeader(parcel, 20293);
    }

    public static void finishObjectHeader(@NonNull Parcel parcel, int start) {
        finishVariableHeader(parcel, start);
    }

    public static void writeBoolean(@NonNull Parcel parcel, int fieldId, boolean value) {
        // A boolean is stored as a full 4-byte int, so its header records size 4; for field 7 the
        // header is 7 | 4 << 16 = 0x00040007.
        writeHeader(parcel, fieldId, 4);
        parcel.writeInt(value ? 1 : 0);
    }

    public static void writeBundle(@NonNull Parcel parcel, int fieldId, @NonNull Bundle value, boolean writeNull) {
        // A null value writes a zero-size header only when writeNull is true; otherwise the field
        // is left out of the parcel entirely.
        if (value == null) {
            if (writeNull) {
                writeHeader(parcel, fieldId, 0);
            }

        } else {
            // The reused fieldId variable now holds the payload start position, which
            // finishVariableHeader needs.
            fieldId = beginVariableHeader(parcel, fieldId);
            parcel.writeBundle(value);
            finishVariableHeader(parcel, fieldId);
        }
    }

    public static void writeFloat(@NonNull Parcel parcel, int fieldId, float value) {
        writeHeader(parcel, fieldId, 4);
        parcel.writeFloat(value);
    }

    public static void writeBinder(@NonNull Parcel parcel, int fieldId, @NonNull IBinder value, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                writeHeader(parcel, fieldId, 0);
            }

        } else {
            fieldId = beginVariableHeader(parcel, fieldId);
            parcel.writeStrongBinder(value);
            finishVariableHeader(parcel, fieldId);
        }
    }

    public static void writeInt(@NonNull Parcel parcel, int fieldId, int value) {
        writeHeader(parcel, fieldId, 4);
        parcel.writeInt(value);
    }

    public static void writeIntArray(@NonNull Parcel parcel, int fieldId, @NonNull int[] value, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                writeHeader(parcel, fieldId, 0);
            }

        } else {
            fieldId = beginVariableHeader(parcel, fieldId);
            parcel.writeIntArray(value);
            finishVariableHeader(parcel, fieldId);
        }
    }

    public static void writeLong(@NonNull Parcel parcel, int fieldId, long value) {
        writeHeader(parcel, fieldId, 8);
        parcel.writeLong(value);
    }

    public static void writeParcel(@NonNull Parcel parcel, int fieldId, @NonNull Parcel value, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                writeHeader(parcel, fieldId, 0);
            }

        } else {
            fieldId = beginVariableHeader(parcel, fieldId);
            // Copies all of the other parcel's bytes, from offset 0 up to its dataSize, as this
            // field's payload.
            parcel.appendFrom(value, 0, value.dataSize());
            finishVariableHeader(parcel, fieldId);
        }
    }

    public static void writeParcelable(@NonNull Parcel parcel, int fieldId, @NonNull Parcelable value, int flags, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                writeHeader(parcel, fieldId, 0);
            }

        } else {
            fieldId = beginVariableHeader(parcel, fieldId);
            value.writeToParcel(parcel, flags);
            finishVariableHeader(parcel, fieldId);
        }
    }

    public static void writeString(@NonNull Parcel parcel, int fieldId, @NonNull String value, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                writeHeader(parcel, fieldId, 0);
            }

        } else {
            fieldId = beginVariableHeader(parcel, fieldId);
            parcel.writeString(value);
            finishVariableHeader(parcel, fieldId);
        }
    }

    public static void writeStringArray(@NonNull Parcel parcel, int fieldId, @NonNull String[] value, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                writeHeader(parcel, fieldId, 0);
            }

        } else {
            fieldId = beginVariableHeader(parcel, fieldId);
            parcel.writeStringArray(value);
            finishVariableHeader(parcel, fieldId);
        }
    }

    public static void writeStringList(@NonNull Parcel parcel, int fieldId, @NonNull List<String> value, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                writeHeader(parcel, fieldId, 0);
            }

        } else {
            fieldId = beginVariableHeader(parcel, fieldId);
            parcel.writeStringList(value);
            finishVariableHeader(parcel, fieldId);
        }
    }

    public static <T extends Parcelable> void writeParcelableArray(@NonNull Parcel parcel, int fieldId, @NonNull T[] value, int flags, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                writeHeader(parcel, fieldId, 0);
            }

        } else {
            fieldId = beginVariableHeader(parcel, fieldId);
            int length = value.length;
            // The element count comes first so a reader knows how many slots follow; each slot is
            // either a single 0 int for a null element or a length-prefixed Parcelable.
            parcel.writeInt(length);

            for (int index = 0; index < length; ++index) {
                Parcelable item = (Parcelable) value[index];
                if (item == null) {
                    parcel.writeInt(0);
                } else {
                    writeParcelableSlot(parcel, item, flags);
                }
            }

            finishVariableHeader(parcel, fieldId);
        }
    }

    public static <T extends Parcelable> void writeParcelableList(@NonNull Parcel parcel, int fieldId, @NonNull List<T> value, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                writeHeader(parcel, fieldId, 0);
            }

        } else {
            fieldId = beginVariableHeader(parcel, fieldId);
            int size = value.size();
            parcel.writeInt(size);

            for (int index = 0; index < size; ++index) {
                Parcelable item = (Parcelable) value.get(index);
                if (item == null) {
                    parcel.writeInt(0);
                } else {
                    // List elements are written with flags 0, while the array variant passes its
                    // flags argument through.
                    writeParcelableSlot(parcel, item, 0);
                }
            }

            finishVariableHeader(parcel, fieldId);
        }
    }

    // Writes a header with the 0xffff length marker and a length placeholder; returns the payload start
    private static int beginVariableHeader(Parcel parcel, int fieldId) {
        // OR with -65536 sets the high 16 bits to 0xffff, marking a variable-length field; for
        // field 3 the header int is 0xffff0003.
        parcel.writeInt(fieldId | -65536);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    // Fills in the length placeholder written before the payload
    private static void finishVariableHeader(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        // start - 4 is the placeholder written by beginVariableHeader; a payload running from
        // position 8 to 20 stores 12 there, then the position returns to the end so later writes
        // append.
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    private static void writeHeader(Parcel parcel, int fieldId, int size) {
        // size << 16 puts the byte count in the high half; for a long, size 8 gives 0x00080000 |
        // fieldId.
        parcel.writeInt(fieldId | size << 16);
    }

    private static void writeParcelableSlot(Parcel parcel, Parcelable item, int flags) {
        // Writes a length int followed by the item's bytes; the 1 written first only reserves that
        // int, which is then overwritten with dataEnd - dataStart once the item has been written.
        int slotStart = parcel.dataPosition();
        parcel.writeInt(1);
        int dataStart = parcel.dataPosition();
        item.writeToParcel(parcel, flags);
        int dataEnd = parcel.dataPosition();
        parcel.setDataPosition(slotStart);
        parcel.writeInt(dataEnd - dataStart);
        parcel.setDataPosition(dataEnd);
    }
}
