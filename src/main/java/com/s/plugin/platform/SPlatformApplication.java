/*
 * Initializes the channel SDK with the Application context as soon as the process starts.
 */
package com.s.plugin.platform;

import android.app.Application;

import com.zenneto.gm.sdk.init.PzSdk;

/**
 * 初始化渠道SDK的Application
 */
public class SPlatformApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        PzSdk.init(this);
    }

}
