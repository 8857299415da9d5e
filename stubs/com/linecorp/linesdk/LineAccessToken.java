// Stand-in for com.linecorp.linesdk.LineAccessToken (LINE SDK, not served here): the access token
// that a successful LINE login hands over.
package com.linecorp.linesdk;

public class LineAccessToken {
    private final String tokenString;

    public LineAccessToken(String tokenString) {
        this.tokenString = tokenString;
    }

    public String getTokenString() {
        return tokenString;
    }
}
