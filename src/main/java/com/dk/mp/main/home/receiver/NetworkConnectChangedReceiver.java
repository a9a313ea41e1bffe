/*
 * Turns Wi-Fi and connectivity broadcasts into app-wide network signals. Wi-Fi on/off changes and
 * Wi-Fi link changes are only logged. A general connectivity change is sent on through
 * BroadcastUtil, using the application context, as "checknetwork_true" or "checknetwork_false". An
 * intent carries one action, so at most one of the three independent checks runs per delivery.
 * getConnectionType only supplies the label for the log lines.
 */
package com.dk.mp.main.home.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiManager;
import android.os.Parcelable;
import android.util.Log;

import com.dk.mp.core.application.MyApplication;
import com.dk.mp.core.util.BroadcastUtil;

/**
 * 监听wifi和移动数据连接情况
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // 这个监听wifi的打开与关闭，与wifi的连接无关
        if(WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            // The default 0 is used when the extra is absent, and the raw value is only logged.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            Log.e("TAG", "wifiState:" + wifiState);
        }
        // 这个监听wifi的连接状态即是否连上了一个有效无线路由
        if(WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            // The extra may be missing, so it is checked for null before the cast to NetworkInfo.
            if (null != parcelableExtra) {
                NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                State state = networkInfo.getState();
                boolean isConnected = state == State.CONNECTED;
                Log.e("TAG", "isConnected:" + isConnected);
                }
        }
        // 接收一个设备的网络与其他设备连通状态改变的广播
        //接受3G的状态，因为wifi跟3G是可以同时打开的
        if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())){
            // 获得网络连接信息
            NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            if(info != null){
                // Both the CONNECTED state and isAvailable must hold. A connected network of any
                // type other than Wi-Fi or mobile sends nothing.
                if (State.CONNECTED==info.getState() && info.isAvailable()) {
                    if(info.getType() == ConnectivityManager.TYPE_WIFI||info.getType() ==ConnectivityManager.TYPE_MOBILE){
                        Log.i("TAG", getConnectionType(info.getType())+"连上");
                        BroadcastUtil.sendBroadcast(MyApplication.getContext(), "checknetwork_true");
                    }
                }else if(intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)){
                    // A drop is reported only when EXTRA_NO_CONNECTIVITY is true, meaning no
                    // network is left at all. One network dropping while another stays up sends no
                    // broadcast.
                    Log.i("TAG", getConnectionType(info.getType())+"断开");
                    BroadcastUtil.sendBroadcast(MyApplication.getContext(), "checknetwork_false");
                }
            }
        }
    }

    /**
     * Any type other than mobile or Wi-Fi gets an empty label, so the log shows only the suffix.
     * For example, TYPE_WIFI gives "WIFI网络连上".
     */
    private String getConnectionType(int type){
        String connType = "";
        if(type == ConnectivityManager.TYPE_MOBILE){
            connType = "3G网络数据";
        }else if(type == ConnectivityManager.TYPE_WIFI){
            connType = "WIFI网络";
        }
        return connType;
    }

}
