/*
 * Starts the Mobile Ads SDK and creates the app-open manager when the process starts, and installs
 * MultiDex when the base context is attached. attachBaseContext runs before onCreate, so MultiDex
 * is in place before the SDK and manager load their classes. The manager sits in a static field
 * and lives as long as the process.
 */
package com.dalladex.wildanimalphotoeditor.openadclasses;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MyApplication extends Application {
    private static AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        appOpenManager = new AppOpenManager(this);
    }

    @Override
    public final void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        try {
            MultiDex.install(this);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
