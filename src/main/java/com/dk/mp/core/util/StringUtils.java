/*
 * Null-safe helpers: a whitespace-only string counts as not empty, and checkEmpty turns null into
 * "".
 */
package com.dk.mp.core.util;

/**
 * 字符串工具。
 */
public class StringUtils {

    public static boolean isNotEmpty(String str) {
        return str != null && str.length() > 0;
    }

    public static String checkEmpty(String str) {
        return str == null ? "" : str;
    }
}
