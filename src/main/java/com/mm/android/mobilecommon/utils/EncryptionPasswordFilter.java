package com.mm.android.mobilecommon.utils;

import android.text.InputFilter;
import android.text.Spanned;

/** The video encryption password takes only printable ASCII letters, digits and symbols (no space). */
public class EncryptionPasswordFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        boolean changed = false;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (c > ' ' && c < 0x7f) {
                kept.append(c);
            } else {
                changed = true;
            }
        }
        return changed ? kept.toString() : null;
    }
}
