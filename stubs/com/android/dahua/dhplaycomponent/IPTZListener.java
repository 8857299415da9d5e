// Stand-in for the vendor's video play component (dhplaycomponent): it keeps state and reports play
// states, and decodes nothing.
package com.android.dahua.dhplaycomponent;

import com.android.dahua.dhplaycomponent.windowcomponent.entity.Direction;

/**
 * PTZ gestures over a window whose PTZ is enabled: a swipe starts a move in its direction.
 */
public abstract class IPTZListener {
    public void onPTZControl(int winIndex, Direction direction, boolean isStop) {
    }
}
