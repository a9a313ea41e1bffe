/*
 * Sends and receives broadcasts through LocalBroadcastManager, so they stay inside this app's
 * process. A single action is wrapped into an array and shares the array overload.
 */
package com.dk.mp.core.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 应用内广播（LocalBroadcastManager）。
 */
public class BroadcastUtil {

    public static void sendBroadcast(Context context, String action) {
        sendBroadcast(context, action, new Intent());
    }

    public static void sendBroadcast(Context context, String action, Intent intent) {
        // The passed intent is changed in place: any action it had is replaced, while its extras
        // ride along.
        intent.setAction(action);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void registerReceiver(Context context, BroadcastReceiver receiver, String action) {
        registerReceiver(context, receiver, new String[]{action});
    }

    /**
     * All actions go into one filter; an empty array registers a receiver that matches nothing.
     */
    public static void registerReceiver(Context context, BroadcastReceiver receiver, String[] actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        // Removes the receiver from every action it was registered for.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }
}
