/*
 * Immutable result of verifying an access token, made up of a channel id, an expiry in
 * milliseconds and the granted scopes. Equality and hashing cover all three fields.
 */
package app.galvenia;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;

import lineapi.AuthScope;

public final class AccessTokenVerificationResult {
    @NonNull
    private final String channelId;
    public final long expiresInMillis;
    @NonNull
    public final List<AuthScope> scopes;

    public AccessTokenVerificationResult(@NonNull String channelId, long expiresInMillis, @NonNull List<AuthScope> scopes) {
        this.channelId = channelId;
        this.expiresInMillis = expiresInMillis;
        // Wrapped as an unmodifiable view, so callers can't change the scopes through this object.
        this.scopes = Collections.unmodifiableList(scopes);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires the exact same class, not a subclass. The class is final, so the two tests
        // agree.
        if (o != null && AccessTokenVerificationResult.class == o.getClass()) {
            AccessTokenVerificationResult accessTokenVerificationResult = (AccessTokenVerificationResult) o;
            return this.expiresInMillis == accessTokenVerificationResult.expiresInMillis && this.channelId.equals(accessTokenVerificationResult.channelId) && this.scopes.equals(accessTokenVerificationResult.scopes);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int hashCode = this.channelId.hashCode() * 31;
        long expiry = this.expiresInMillis;
        // Folds the long into an int the same way Long.hashCode does. For example, expiresInMillis
        // = 2^32 + 5 gives (2^32 + 5) ^ 1 = 2^32 + 4, which casts to 4.
        return (hashCode + (int) (expiry ^ (expiry >>> 32))) * 31 + this.scopes.hashCode();
    }

    @Override
    public final String toString() {
        return "AccessTokenVerificationResult{channelId='" + this.channelId + "', expiresInMillis=" + this.expiresInMillis + ", scopes=" + this.scopes + '}';
    }
}
