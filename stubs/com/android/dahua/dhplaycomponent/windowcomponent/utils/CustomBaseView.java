// Stand-in for the vendor's video play component (dhplaycomponent): it keeps state and reports play
// states, and decodes nothing.
package com.android.dahua.dhplaycomponent.windowcomponent.utils;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Base of the overlay an app lays over one play window (PlayManagerProxy.setCustomView).
 */
public class CustomBaseView extends FrameLayout {
    public CustomBaseView(Context context) {
        super(context);
    }
}
