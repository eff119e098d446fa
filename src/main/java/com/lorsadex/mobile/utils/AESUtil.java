/*
 * Encrypts text with AES/CBC/PKCS5Padding and returns it as Base64 with no line breaks. The IV
 * string must be 16 UTF-8 bytes, as getIvUrl gives; otherwise init fails and an
 * IllegalStateException is thrown.
 */
package com.lorsadex.mobile.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {
    public static final String KEY = "c7h1t2u5p8a3y6k9";

    public static String encrypt(String msg, String iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"), new IvParameterSpec(iv.getBytes("UTF-8")));
            return Base64.encodeToString(cipher.doFinal(msg.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
