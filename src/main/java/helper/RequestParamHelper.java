package helper;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The common parameters the app sends with an account request: the client's type, version, model
 * and language.
 */
public final class RequestParamHelper {

    private RequestParamHelper() {
    }

    public static Map<String, String> getRequestParam(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("clientType", "phone");
        params.put("clientVersion", ActivityHelper.getVersionName(context));
        params.put("terminalModel", Build.MODEL);
        params.put("language", Locale.getDefault().getLanguage());
        return params;
    }
}
