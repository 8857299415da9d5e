// Stand-in for com.linecorp.linesdk.Scope (LINE SDK, not served here): a permission that a LINE
// login asks for.
package com.linecorp.linesdk;

public final class Scope {
    /** The user's profile: the scope of a plain login. */
    public static final Scope PROFILE = new Scope("profile");

    private final String code;

    private Scope(String code) {
        this.code = code;
    }
}
