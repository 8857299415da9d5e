// Stand-in for com.linecorp.linesdk.LineApiError (LINE SDK, not served here): why a LINE call
// failed.
package com.linecorp.linesdk;

public class LineApiError {
    private final String message;

    public LineApiError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "LineApiError{message='" + message + "'}";
    }
}
