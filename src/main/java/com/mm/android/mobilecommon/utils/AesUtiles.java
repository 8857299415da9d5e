package com.mm.android.mobilecommon.utils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The oldest AES form of stored device passwords: AES-128/ECB whose key is the seed's UTF-8 bytes
 * cut or zero-padded to 16, Base64.
 */
public class AesUtiles {

    public static String decrypt(String seed, String text) throws Exception {
        if (seed == null) {
            throw new IllegalArgumentException("no key seed");
        }
        byte[] key = Arrays.copyOf(seed.getBytes(StandardCharsets.UTF_8), 16);
        return Aes256Utiles.ecb(key, text);
    }
}
