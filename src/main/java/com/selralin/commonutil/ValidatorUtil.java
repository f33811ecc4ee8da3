package com.selralin.commonutil;

import java.util.regex.Pattern;

/**
 * 输入校验：手机号、密码、特殊字符
 */
public class ValidatorUtil {
    /** 11 digits starting with 1 and a second digit from 3 to 9. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /** 6 to 16 letters, digits or underscores. */
    private static final Pattern PASSWORD = Pattern.compile("^\\w{6,16}$");
    /** Anything but letters, digits, underscores and CJK characters. */
    private static final Pattern SPECIAL_CHAR = Pattern.compile("[^\\w\\u4e00-\\u9fa5\\s]");

    public static boolean isMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    public static boolean isPassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    public static boolean isSpecialChar(String text) {
        return text != null && SPECIAL_CHAR.matcher(text).find();
    }
}
