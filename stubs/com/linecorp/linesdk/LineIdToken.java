// Stand-in for com.linecorp.linesdk.LineIdToken (LINE SDK, not served here): the OpenID token of
// a LINE login, held as its raw string.
package com.linecorp.linesdk;

public class LineIdToken {
    private final String rawString;

    public LineIdToken(String rawString) {
        this.rawString = rawString;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LineIdToken && rawString.equals(((LineIdToken) o).rawString);
    }

    @Override
    public int hashCode() {
        return rawString.hashCode();
    }
}
