package com.dalladex.wildanimalphotoeditor.openadclasses;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.google.android.gms.ads.MobileAds;

public class MyApplication extends Application {
    /**
     * The static field keeps the manager, and its registered callbacks, alive for the process.
     */
    private static AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        MobileAds.initialize(this, new MyApplication$1());
        appOpenManager = new AppOpenManager(this);
    }

    @Override
    public final void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        try {
            // Secondary dex files must be installed here, before onCreate uses their classes. A
            // failure is printed, not rethrown.
            MultiDex.install(this);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
