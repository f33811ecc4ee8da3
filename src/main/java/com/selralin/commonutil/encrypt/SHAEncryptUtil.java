/*
 * Hashes the UTF-8 bytes of a string with SHA-256 and writes each of the 32 digest bytes as two
 * lowercase hex digits.
 */
package com.selralin.commonutil.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-256 摘要，返回64位小写十六进制字符串
 */
public class SHAEncryptUtil {

    public static String shaEncrypt(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff stops negative bytes from sign-extending, so byte -1 prints as
                // ff rather than a long run of f digits.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this checked exception is rethrown as
            // unchecked.
            throw new IllegalStateException(e);
        }
    }
}
