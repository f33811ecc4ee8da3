/*
 * Masks phone numbers for display.
 */
package com.selralin.selfexam.util;

/**
 * 手机号处理
 */
public class PhoneNumUtil {
    /**
     * 隐藏手机号中间四位，如 13812345678 -> 138****5678
     */
    public static String hidePhoneNum(String phone) {
        if (phone == null) {
            return "";
        }
        // Masks every run of 11 consecutive digits anywhere in the string. Text with no such run
        // comes back unchanged; for example, 1381234 stays as it is.
        return phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }
}
