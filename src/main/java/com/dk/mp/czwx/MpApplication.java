package com.dk.mp.czwx;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.dk.mp.core.application.MyApplication;
import com.dk.mp.main.home.receiver.NetworkConnectChangedReceiver;

/**
 * Application class for this build: MyApplication, plus the receiver of connectivity changes,
 * registered at start (a receiver declared in the manifest no longer gets them).
 */
public class MpApplication extends MyApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(new NetworkConnectChangedReceiver(), filter);
    }
}
