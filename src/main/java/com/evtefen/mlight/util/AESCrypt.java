/*
 * Symmetric string encryption used for the config and the saved custom servers: the key string is
 * hashed with SHA-256 into a 32-byte AES key, encrypt returns Base64 without line breaks and
 * decrypt reverses both steps.
 */
package com.evtefen.mlight.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** AES/CBC with the SHA-256 of the key string and a zero IV; the text travels as Base64. */
public final class AESCrypt {
    public static String encrypt(String key, String text) throws Exception {
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public static String decrypt(String key, String text) throws Exception {
        // Surrounding whitespace is trimmed before decoding; a wrong key or damaged text throws
        // from doFinal.
        return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text.trim(), Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        // Any key string, whatever its length, maps to 32 bytes, so AES-256 is used.
        byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(new byte[16]));
        return cipher;
    }
}
