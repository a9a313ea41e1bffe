/*
 * Writes info-level messages under the "mp" tag; a null message is logged as "null".
 */
package com.dk.mp.core.util;

import android.util.Log;

/**
 * 日志。
 */
public class Logger {

    public static void info(String msg) {
        Log.i("mp", String.valueOf(msg));
    }
}
