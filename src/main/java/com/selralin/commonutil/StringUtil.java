package com.selralin.commonutil;

/**
 * 字符串工具
 */
public class StringUtil {

    /** True when the text contains any white space character. */
    public static boolean isWhiteSpace(String text) {
        return text != null && text.matches("(?s).*\\s.*");
    }
}
