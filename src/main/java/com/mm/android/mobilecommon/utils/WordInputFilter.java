package com.mm.android.mobilecommon.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/** Drops from the typed or pasted text every part that matches the pattern (" " drops spaces, "[^0-9]" all but digits). */
public class WordInputFilter implements InputFilter {

    private final Pattern pattern;

    public WordInputFilter(String regex) {
        this.pattern = Pattern.compile(regex);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String text = source.subSequence(start, end).toString();
        String kept = pattern.matcher(text).replaceAll("");
        return kept.equals(text) ? null : kept;
    }
}
