/*
 * Keeps a static reference to the running Application. It is set in attachBaseContext, before
 * onCreate, so getContext works for later callers; called earlier, it throws NullPointerException.
 */
package com.dk.mp.core.application;

import android.app.Application;
import android.content.Context;

/**
 * 应用入口：保存运行中的实例，供 newInstance、getContext 取用。
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }

    public static MyApplication newInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }
}
