/*
 * Hashes a string with MD5 and renders the 16-byte digest as 32 lowercase hex characters,
 * returning the input unchanged if MD5 is unavailable.
 */
package com.selralin.selfexam.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * md5工具
 */
public class MD5Util {

    public static String MD5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer("");
            for (int i = 0; i < messageDigest.length; i++) {
                int value = messageDigest[i];
                // Java bytes are signed, so -1 becomes 255 and prints "ff". A value such as 10
                // gets a leading 0 and prints "0a", which keeps every byte at two characters.
                if (value < 0)
                    value = 256 + value;
                if (value < 16)
                    hexString.append("0");
                hexString.append(Integer.toHexString(value));
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return s;
    }
}
