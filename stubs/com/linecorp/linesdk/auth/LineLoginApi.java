// Stand-in for com.linecorp.linesdk.auth.LineLoginApi (LINE SDK, not served here). The LINE login
// service cannot be reached from here: the login intent opens LineAuthenticationActivity, which
// ends at once with a network error, and the result read from it says so. No login succeeds.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;

public final class LineLoginApi {
    private LineLoginApi() {
    }

    /** A login through the LINE app when it is installed, else through the web. */
    @NonNull
    public static Intent getLoginIntent(@NonNull Context context, @NonNull String channelId,
                                        @NonNull LineAuthenticationParams params) {
        return LineAuthenticationActivity.createIntent(context, channelId, params);
    }

    /** A login through the web only. */
    @NonNull
    public static Intent getLoginIntentWithoutLineAppAuth(@NonNull Context context, @NonNull String channelId,
                                                          @NonNull LineAuthenticationParams params) {
        return LineAuthenticationActivity.createIntent(context, channelId, params);
    }

    /** Reads the result that the login activity returned. */
    @NonNull
    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        if (intent == null) {
            return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, null, new LineApiError("Callback intent is null"));
        }
        String code = intent.getStringExtra(LineAuthenticationActivity.EXTRA_RESPONSE_CODE);
        String message = intent.getStringExtra(LineAuthenticationActivity.EXTRA_ERROR_MESSAGE);
        LineApiResponseCode responseCode = LineApiResponseCode.CANCEL;
        if (code != null) {
            try {
                responseCode = LineApiResponseCode.valueOf(code);
            } catch (IllegalArgumentException e) {
                responseCode = LineApiResponseCode.INTERNAL_ERROR;
            }
        }
        if (responseCode == LineApiResponseCode.SUCCESS) {
            // Only the login activity writes this result, and it never reports a success.
            responseCode = LineApiResponseCode.INTERNAL_ERROR;
        }
        return new LineLoginResult(responseCode, null, new LineApiError(message));
    }
}
