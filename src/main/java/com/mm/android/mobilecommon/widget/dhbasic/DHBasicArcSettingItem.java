package com.mm.android.mobilecommon.widget.dhbasic;

import android.content.Context;
import android.util.AttributeSet;

/** A row of the alarm hub's settings that opens another screen: its text and a right arrow. */
public class DHBasicArcSettingItem extends DHBasicTextView {

    public DHBasicArcSettingItem(Context context) {
        this(context, null);
    }

    public DHBasicArcSettingItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DHBasicArcSettingItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getRightTvView().setVisibility(VISIBLE);
        getRightTvView().setText("\u203A");
    }
}
