// Stand-in for com.linecorp.linesdk.auth.LineLoginApi (LINE SDK, not served here). The login intent
// opens LineAuthenticationActivity, which ends at once with a network error, and the result read from
// it says so; LINE's page answering the request (SUCCESS with the user's access token and id, as a
// run's `signin line ID` answers it) is read as a success with its credential.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;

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
        String accessToken = intent.getStringExtra(LineAuthenticationActivity.EXTRA_ACCESS_TOKEN);
        if (responseCode == LineApiResponseCode.SUCCESS && accessToken != null
                && intent.getStringExtra(LineAuthenticationActivity.EXTRA_USER_ID) != null) {
            return new LineLoginResult(responseCode, new LineCredential(new LineAccessToken(accessToken)), null);
        }
        if (responseCode == LineApiResponseCode.SUCCESS) {
            // A success without the user's access token and id is no answer of LINE's.
            responseCode = LineApiResponseCode.INTERNAL_ERROR;
        }
        return new LineLoginResult(responseCode, null, new LineApiError(message));
    }
}
