/*
 * Holds one static EncryptedPreferences store for the encryption salt. initialize prepares that
 * store once, on a background thread, with the application context.
 */
package app.galvenia;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.concurrent.Executors;

import linecrypto.EncryptedPreferences;

public final class EncryptedPreferencesHolder {
    private static final EncryptedPreferences saltStore = new EncryptedPreferences("com.linecorp.linesdk.sharedpreference.encryptionsalt");
    private static volatile boolean initialized = false;

    public static
    @NonNull
    EncryptedPreferences getSaltStore() {
        // Returns the same static instance whether or not its prepare step has finished.
        return saltStore;
    }


    private static final class InitTask implements Runnable {
        @NonNull
        private final Context appContext;

        InitTask(@NonNull Context context) {
            this.appContext = context;
        }

        @Override
        public final void run() {
            EncryptedPreferencesHolder.saltStore.prepare(this.appContext);
        }
    }


    public static void initialize(@NonNull Context context) {
        if (!initialized) {
            initialized = true;
            // Uses the application context so the background task does not keep the caller's
            // context alive. Only the first call starts a task, and later calls return at once.
            Executors.newSingleThreadExecutor().execute(new InitTask(context.getApplicationContext()));
        }
    }
}
