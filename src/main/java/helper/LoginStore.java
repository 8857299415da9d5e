/*
 * Saves the last signed-in username in the private preferences file "login_store" under one key,
 * so each save overwrites the name stored before.
 */
package helper;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps the name of the last account that signed in. */
public final class LoginStore {
    private static final String PREFS = "login_store";
    private static final String KEY_USERNAME = "last_username";

    private LoginStore() {
    }

    public static void saveUsername(String username, Context context) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so this returns without waiting; a null username removes the key.
        prefs(context).edit().putString(KEY_USERNAME, username).apply();
    }


    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
