package com.mm.android.mobilecommon.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter for a number field: keeps an edit only when the resulting text is empty or a whole
 * number between min and max (inclusive), or the start of one that further digits can bring into range.
 */
public class InputFilterMinMax implements InputFilter {
    private final int min;
    private final int max;

    public InputFilterMinMax(String min, String max) {
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (result.isEmpty()) {
            return null;
        }
        try {
            int value = Integer.parseInt(result);
            if ((value >= min && value <= max) || canReach(value)) {
                return null;
            }
        } catch (NumberFormatException ignored) {
            // not a number: refused below
        }
        return "";
    }

    private boolean canReach(int value) {
        if (value <= 0) {
            return false;
        }
        for (long lo = value, hi = value; lo <= max; lo *= 10, hi = hi * 10 + 9) {
            if (hi >= min) {
                return true;
            }
        }
        return false;
    }
}
