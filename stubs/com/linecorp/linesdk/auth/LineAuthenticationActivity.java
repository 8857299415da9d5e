// Stand-in for com.linecorp.linesdk.auth.LineAuthenticationActivity (LINE SDK, not served here):
// the screen that would run the LINE login. The LINE service cannot be reached from here, so it
// ends at once and hands back a network error.
package com.linecorp.linesdk.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.linecorp.linesdk.LineApiResponseCode;

public class LineAuthenticationActivity extends Activity {
    static final String EXTRA_CHANNEL_ID = "channel_id";
    static final String EXTRA_RESPONSE_CODE = "response_code";
    static final String EXTRA_ERROR_MESSAGE = "error_message";
    static final String EXTRA_ACCESS_TOKEN = "access_token";
    static final String EXTRA_USER_ID = "user_id";

    static Intent createIntent(Context context, String channelId, LineAuthenticationParams params) {
        return new Intent(context, LineAuthenticationActivity.class).putExtra(EXTRA_CHANNEL_ID, channelId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent()
                .putExtra(EXTRA_RESPONSE_CODE, LineApiResponseCode.NETWORK_ERROR.name())
                .putExtra(EXTRA_ERROR_MESSAGE, "The LINE login service cannot be reached");
        setResult(RESULT_CANCELED, result);
        finish();
    }
}
