package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256 of the device data the app stores (addresses, user names, passwords). The key is made
 * from a seed: aesSeed is this install's own seed, made at random on the first start and kept in
 * the app's preferences (init must run first, from the Application).
 * Current form: AES/CBC/PKCS5Padding, key SHA-256(seed), a random IV before the cipher text, all
 * in Base64. The older forms the app may still find stored are read by decryptOld256 (ECB),
 * decryptInsecurely (CBC, zero IV) and decryptInsecurely128 (AES-128 ECB, key MD5(seed)).
 */
public class Aes256Utiles {

    private static final String PREFS = "aes_utiles";
    private static final String KEY_SEED = "seed";

    /** This install's seed; set by init. */
    public static String aesSeed;

    private static final Aes256Utiles INSTANCE = new Aes256Utiles();

    public static Aes256Utiles instance() {
        return INSTANCE;
    }

    /** Loads this install's seed, or makes and saves one on the first start. */
    public synchronized void init(Context context) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String seed = sp.getString(KEY_SEED, null);
        if (TextUtils.isEmpty(seed)) {
            byte[] random = new byte[32];
            new SecureRandom().nextBytes(random);
            seed = StringUtils.toHex(random);
            sp.edit().putString(KEY_SEED, seed).apply();
        }
        aesSeed = seed;
    }

    static byte[] digest(String algorithm, String text) throws Exception {
        if (text == null) {
            throw new IllegalArgumentException("no key seed");
        }
        return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String encrypt(String seed, String text) throws Exception {
        if (text == null) {
            return null;
        }
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(digest("SHA-256", seed), "AES"), new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[iv.length + body.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(body, 0, out, iv.length, body.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String seed, String text) throws Exception {
        if (text == null) {
            return null;
        }
        byte[] data = Base64.decode(text, Base64.NO_WRAP);
        if (data.length <= 16) {
            throw new IllegalArgumentException("not an encrypted text");
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(digest("SHA-256", seed), "AES"),
                new IvParameterSpec(Arrays.copyOfRange(data, 0, 16)));
        return new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
    }

    /** The older form: AES-256/ECB, key SHA-256(seed), Base64. */
    public static String decryptOld256(String seed, String text) throws Exception {
        return ecb(digest("SHA-256", seed), text);
    }

    /** The older form: AES-256/CBC with a zero IV, key SHA-256(seed), Base64. */
    public static String decryptInsecurely(String seed, String text) throws Exception {
        if (text == null) {
            return null;
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(digest("SHA-256", seed), "AES"), new IvParameterSpec(new byte[16]));
        return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    /** The older form: AES-128/ECB, key MD5(seed), Base64. */
    public static String decryptInsecurely128(String seed, String text) throws Exception {
        return ecb(digest("MD5", seed), text);
    }

    static String ecb(byte[] key, String text) throws Exception {
        if (text == null) {
            return null;
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }
}
