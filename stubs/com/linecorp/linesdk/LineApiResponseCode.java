// Stand-in for com.linecorp.linesdk.LineApiResponseCode (LINE SDK, not served here): how a LINE
// call ended.
package com.linecorp.linesdk;

public enum LineApiResponseCode {
    SUCCESS,
    CANCEL,
    NETWORK_ERROR,
    INTERNAL_ERROR
}
