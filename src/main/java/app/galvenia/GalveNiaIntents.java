/*
 * Builds login intents with the LINE SDK and carries a list of pending results.
 */
package app.galvenia;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.linecorp.linesdk.auth.LineAuthenticationParams;

import java.util.ArrayList;

public final class GalveNiaIntents {
    public static int defaultMode = 1;

    @NonNull
    public static Intent createIntent(@NonNull Activity activity, boolean primaryFlow, @NonNull final String channelId, @NonNull final LineAuthenticationParams lineAuthenticationParams) {
        // A true primaryFlow gives the standard login intent. A false one gives the intent that
        // does not use LINE app authentication. Channel id and params pass through unchanged.
        return primaryFlow ? com.linecorp.linesdk.auth.LineLoginApi.getLoginIntent(activity, channelId, lineAuthenticationParams) : com.linecorp.linesdk.auth.LineLoginApi.getLoginIntentWithoutLineAppAuth(activity, channelId, lineAuthenticationParams);
    }

    @NonNull
    public ArrayList<Object> pendingResults = new ArrayList<>();
}
