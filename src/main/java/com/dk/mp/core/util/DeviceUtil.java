/*
 * Reports whether a connected network is active, using the application context's connectivity
 * service, and converts dp to px. checkNet2 returns the same result as checkNet.
 */
package com.dk.mp.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dk.mp.core.application.MyApplication;

/**
 * 设备相关：网络状态、尺寸换算。
 */
public class DeviceUtil {

    public static boolean checkNet() {
        ConnectivityManager manager = (ConnectivityManager) MyApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network counts as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean checkNet2() {
        return checkNet();
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to nearest. For example, 3 dp at density 1.5 is
        // 4.5, plus 0.5 is 5.0, giving 5 rather than 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
