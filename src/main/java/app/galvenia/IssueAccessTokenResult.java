/*
 * Immutable result of issuing an access token, made up of the token, the granted scopes and an
 * optional id token. Equality and hashing cover all three, and a null id token is handled as its
 * own value.
 */
package app.galvenia;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.linecorp.linesdk.LineIdToken;

import java.util.Collections;
import java.util.List;

import lineapi.AuthScope;
import linetoken.AccessTokenStore;

public final class IssueAccessTokenResult {
    @NonNull
    public final AccessToken accessToken;
    @NonNull
    public final List<AuthScope> scopes;
    @Nullable
    public final LineIdToken idToken;

    public IssueAccessTokenResult(@NonNull AccessToken accessToken, @NonNull List<AuthScope> list, @Nullable LineIdToken lineIdToken) {
        this.accessToken = accessToken;
        this.scopes = Collections.unmodifiableList(list);
        this.idToken = lineIdToken;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || IssueAccessTokenResult.class != obj.getClass()) {
            return false;
        }
        IssueAccessTokenResult issueAccessTokenResult = (IssueAccessTokenResult) obj;
        if (!this.accessToken.equals(issueAccessTokenResult.accessToken) || !this.scopes.equals(issueAccessTokenResult.scopes)) {
            return false;
        }
        LineIdToken lineIdToken = this.idToken;
        // Two results with null id tokens are equal here, while one null and one non-null are not.
        return lineIdToken != null ? lineIdToken.equals(issueAccessTokenResult.idToken) : issueAccessTokenResult.idToken == null;
    }

    @Override
    public final int hashCode() {
        int hashCode = ((this.accessToken.hashCode() * 31) + this.scopes.hashCode()) * 31;
        LineIdToken lineIdToken = this.idToken;
        // A null id token adds 0 to the hash, which keeps it consistent with equals.
        return hashCode + (lineIdToken != null ? lineIdToken.hashCode() : 0);
    }

    @Override
    public final String toString() {
        // Prints whatever AccessTokenStore.maskedValue() returns in place of the token itself.
        return "IssueAccessTokenResult{accessToken=" + AccessTokenStore.maskedValue() + ", scopes=" + this.scopes + ", idToken=" + this.idToken + '}';
    }
}
