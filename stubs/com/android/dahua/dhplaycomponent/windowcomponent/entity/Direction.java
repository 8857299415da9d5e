// Stand-in for the vendor's video play component (dhplaycomponent): it keeps state and reports play
// states, and decodes nothing.
package com.android.dahua.dhplaycomponent.windowcomponent.entity;

/**
 * PTZ direction of a swipe over a window.
 */
public enum Direction {
    Up, Down, Left, Right
}
