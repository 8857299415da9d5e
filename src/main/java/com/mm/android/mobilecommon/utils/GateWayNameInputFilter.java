package com.mm.android.mobilecommon.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Names of alarm hubs, their parts, areas and users: drops emoji and other symbols outside the
 * basic plane, and the characters names may not hold (see StringHelper.stringFilter).
 */
public class GateWayNameInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        boolean changed = false;
        int i = start;
        while (i < end) {
            int cp = Character.codePointAt(source, i);
            int n = Character.charCount(cp);
            int type = Character.getType(cp);
            boolean drop = n > 1 || type == Character.OTHER_SYMBOL || type == Character.SURROGATE
                    || !StringHelper.stringFilter(new String(Character.toChars(cp)));
            if (drop) {
                changed = true;
            } else {
                kept.appendCodePoint(cp);
            }
            i += n;
        }
        return changed ? kept.toString() : null;
    }
}
