// Stand-in for the vendor's video play component (dhplaycomponent): it keeps state and reports play
// states, and decodes nothing.
package com.android.dahua.dhplaycomponent.common;

/**
 * Play states reported through IMediaPlayListener.onPlayeStatusCallback.
 */
public enum PlayStatusType {
    eStreamStartRequest,
    eStreamPlayed,
    ePlayEnd,
    ePlayOver,
    ePlayFailed,
    eBadFile,
    eStatusTimeOut,
    eStatusUnknow
}
