package com.dk.mp.core.util.encrypt;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64（UTF-8，不换行）。
 */
public class Base64Utils {

    /**
     * Encodes with android.util.Base64; a null str throws NullPointerException from getBytes.
     */
    public static String getBase64(String str) {
        return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
