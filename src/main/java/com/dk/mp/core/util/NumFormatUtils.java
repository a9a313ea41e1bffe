/*
 * Parses trimmed text as an int. Null, blank, non-numeric or out-of-range input all fall into the
 * catch and yield 0.
 */
package com.dk.mp.core.util;

/**
 * 数字转换：不是数字时为 0。
 */
public class NumFormatUtils {

    public static int stringToInt(String str) {
        try {
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
