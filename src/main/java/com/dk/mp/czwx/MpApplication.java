package com.dk.mp.czwx;

import android.content.Context;

import com.dk.mp.core.application.MyApplication;

/**
 * Application class for this build; behaviour comes entirely from MyApplication.
 */
public class MpApplication extends MyApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
}
