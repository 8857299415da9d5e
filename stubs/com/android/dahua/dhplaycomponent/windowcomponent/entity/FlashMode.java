// Stand-in for the vendor's video play component (dhplaycomponent): it keeps state and reports play
// states, and decodes nothing.
package com.android.dahua.dhplaycomponent.windowcomponent.entity;

/**
 * How a toolbar button blinks.
 */
public enum FlashMode {
    Normal, Shining
}
