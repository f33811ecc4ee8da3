package com.selralin.commonutil.encrypt;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Opens the server's answers: the text is Base64 of AES/ECB/PKCS5Padding ciphertext of the UTF-8
 * body, keyed with the 16-byte MD5 digest of the UTF-8 key string.
 */
public class EncryptUtil {

    public static String decrypt(String key, String text) throws Exception {
        byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
        byte[] plain = cipher.doFinal(Base64.decode(text.trim(), Base64.DEFAULT));
        return new String(plain, StandardCharsets.UTF_8);
    }
}
