package com.talberel.huadesign.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** The small spinner an HDButton shows beside its text while its action runs. */
public class DefaultButtonLoading extends ProgressBar {

    public DefaultButtonLoading(Context context) {
        this(context, null);
    }

    public DefaultButtonLoading(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleSmall);
        setIndeterminate(true);
    }
}
