package security;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mm.android.mobilecommon.utils.Aes256Utiles;
import com.mm.android.mobilecommon.utils.LogHelper;

/**
 * Encryption of the passwords the app keeps, with this install's AES key (Aes256Utiles, whose
 * init must run first). MyApplication calls init and then, once the app's services are set up,
 * onAppStarted, which brings an app-lock password still stored in plain text ("dss_password",
 * isAes false) into the encrypted form that new passwords are saved in.
 */
public final class PasswordEncryptor {

    private static final String LOCK_PREFS = "dss_password";

    private static Context appContext;

    private PasswordEncryptor() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The encrypted form of a password, or null when it can't be encrypted. */
    public static String encrypt(String password) {
        if (password == null) {
            return null;
        }
        try {
            return Aes256Utiles.encrypt(Aes256Utiles.aesSeed, password);
        } catch (Exception e) {
            LogHelper.e("PasswordEncryptor", "encrypt failed: " + e.getMessage(), null);
            return null;
        }
    }

    public static void onAppStarted(Context context) {
        Context c = context != null ? context : appContext;
        if (c == null) {
            return;
        }
        SharedPreferences prefs = c.getSharedPreferences(LOCK_PREFS, Context.MODE_PRIVATE);
        String password = prefs.getString("password", null);
        if (TextUtils.isEmpty(password) || prefs.getBoolean("isAes", false)) {
            return;
        }
        String encrypted = encrypt(password);
        if (encrypted != null) {
            // Both values go in one commit, so the stored text and its flag never disagree.
            prefs.edit().putString("password", encrypted).putBoolean("isAes", true).commit();
        }
    }
}
