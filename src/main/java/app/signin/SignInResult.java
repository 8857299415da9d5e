/*
 * Google Sign-In Result that pairs a nullable signed-in account with its status.
 */
package app.signin;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.Hide;

public class SignInResult implements Result {
    private GoogleSignInAccount account;
    private Status status;

    @Hide
    public SignInResult(@Nullable GoogleSignInAccount googleSignInAccount, @NonNull Status status) {
        this.account = googleSignInAccount;
        this.status = status;
    }

    @Nullable
    public GoogleSignInAccount getSignInAccount() {
        return this.account;
    }

    @NonNull
    @Override
    public Status getStatus() {
        return this.status;
    }
}
