/*
 * Encrypts text with AES in ECB mode with PKCS5 padding. The key is the MD5 digest of the key
 * string's UTF-8 bytes, and the result is Base64 without line breaks.
 */
package com.jalroria.android.host.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密工具类
 */

public class EncryptUtil {

    /**
     * AES 加密，密钥为 key 的 UTF-8 字节的 MD5(16 字节)，结果 Base64(无换行)
     */
    public static String AESEncode(String key, String text) {
        try {
            // A key string of any length maps to exactly 16 bytes, so AES-128 is used.
            byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            byte[] encoded = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encoded, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Checked security exceptions are rethrown unchecked, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}
