/*
 * Keeps a field's UTF-8 byte count within maxBytes. It counts the bytes that stay outside the
 * edited range, then lets the whole insert through, refuses it, or cuts it to the longest run of
 * whole code points that fits.
 */
package com.mm.android.mobilecommon.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.nio.charset.StandardCharsets;

/** Keeps a name within a number of UTF-8 bytes (the devices keep names in byte arrays of that size). */
public class NameLengthFilter implements InputFilter {

    private final int maxBytes;

    public NameLengthFilter(int maxBytes) {
        this.maxBytes = maxBytes;
    }

    private static int bytes(CharSequence s) {
        return s.toString().getBytes(StandardCharsets.UTF_8).length;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Only the text outside dstart..dend stays, so replacing a selection frees that
        // selection's bytes.
        int kept = bytes(dest.subSequence(0, dstart)) + bytes(dest.subSequence(dend, dest.length()));
        int room = maxBytes - kept;
        if (room <= 0) {
            return "";
        }
        CharSequence in = source.subSequence(start, end);
        if (bytes(in) <= room) {
            return null;
        }
        // Stepping by code point never splits a surrogate pair. With room 4 and the input "aé€"
        // (1, 2 and 3 bytes), "aé" is kept because adding "€" would need 6 bytes.
        int i = 0;
        int used = 0;
        while (i < in.length()) {
            int cp = Character.codePointAt(in, i);
            int len = new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8).length;
            if (used + len > room) {
                break;
            }
            used += len;
            i += Character.charCount(cp);
        }
        return in.subSequence(0, i);
    }
}
